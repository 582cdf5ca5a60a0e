/*
 * Write-only request body for placing an order: an area id, a pick-up type, a command string and a
 * list of products with quantities.
 */
package com.evvivik.findwood.bean;

import java.util.List;

public class CreateOrderT {
    private int areaId;
    private int pickUpType;
    private String command;
    private List<ListBean> list;

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setPickUpType(int pickUpType) {
        this.pickUpType = pickUpType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int num;
        private int productId;

        /**
         * Takes the quantity first, then the product id: new ListBean(3, 1001) means three units
         * of product 1001.
         */
        public ListBean(int num, int productId) {
            this.num = num;
            this.productId = productId;
        }
    }
}
