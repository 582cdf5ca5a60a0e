package com.evvivik.findwood.bean;

import java.util.List;

public class GetUserAddress {
    private boolean success;
    private String msg;
    private List<AddressBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<AddressBean> getData() {
        return data;
    }
}
