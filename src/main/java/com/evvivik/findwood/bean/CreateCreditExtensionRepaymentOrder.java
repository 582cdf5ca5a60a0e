package com.evvivik.findwood.bean;

public class CreateCreditExtensionRepaymentOrder {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int creditExtensionOrderId;

        public int getCreditExtensionOrderId() {
            return creditExtensionOrderId;
        }
    }
}
