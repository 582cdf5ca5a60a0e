package com.evvivik.findwood.bean;

public class RepaymentBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int price;

        public int getPrice() {
            return price;
        }
    }
}
