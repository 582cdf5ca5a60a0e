/*
 * Write-only request body that confirms an order by its id, with an address id and a remark; it
 * has setters and no getters.
 */
package com.evvivik.findwood.bean;

public class CeateOrderRequest {
    private int orderId;
    private int addressId;
    private String remark;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
