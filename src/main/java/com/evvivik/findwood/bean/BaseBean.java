package com.evvivik.findwood.bean;

/** The server's reply envelope; the typed replies extend it with the type of their data. */
public class BaseBean<T> {
    private int code;
    private boolean success;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
