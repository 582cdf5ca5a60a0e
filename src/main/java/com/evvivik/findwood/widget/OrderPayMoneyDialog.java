package com.evvivik.findwood.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The cashier desk declares one of these but never opens it.
 */
public class OrderPayMoneyDialog extends Dialog {
    public OrderPayMoneyDialog(Context context) {
        super(context);
    }
}
