/*
 * Callback a caller implements to receive either a result of type T or a failure message.
 */
package com.evvivik.findwood.net;

public interface MyCallBack<T> {
    void OnSucceed(T t);
   void onFailr(String msg);
}
