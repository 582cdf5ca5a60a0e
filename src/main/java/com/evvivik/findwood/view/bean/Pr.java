package com.evvivik.findwood.view.bean;

public class Pr {
    private boolean success;
    private String msg;
    private ProductData data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ProductData getData() {
        return data;
    }
}
