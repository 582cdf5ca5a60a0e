/*
 * Reply to creating a repayment order; BaseBean's data holds only the new order's id as an int.
 */
package com.evvivik.findwood.bean;

public class CreateCreditExtensionRepaymentOrder extends BaseBean<CreateCreditExtensionRepaymentOrder.DataBean> {
    public static class DataBean {
        private int creditExtensionOrderId;

        public int getCreditExtensionOrderId() {
            return creditExtensionOrderId;
        }
    }
}
