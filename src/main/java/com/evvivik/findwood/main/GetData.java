/*
 * Minimal reply with a success flag and an int data value, and no message.
 */
package com.evvivik.findwood.main;

public class GetData {
    private boolean success;
    private int data;

    public boolean isSuccess() {
        return success;
    }

    public int getData() {
        return data;
    }
}
