package com.evvivik.findwood.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds the push alias (the user id) so pushes reach this user on this device.
 */
public class PushAlias {
    private static PushAlias instance;
    private final Context context;
    private int sequence;

    private PushAlias(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAlias getInstance(Context context) {
        if (instance == null) {
            instance = new PushAlias(context);
        }
        return instance;
    }

    public void setAlias(String alias) {
        JPushInterface.setAlias(context, ++sequence, alias);
    }
}
