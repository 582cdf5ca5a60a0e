/*
 * Shows toasts with the application context, so callers need no Activity. The int overload first
 * resolves a string resource. The main overload skips null or empty text, then picks the thread.
 */
package com.android.base_ls_library.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.base_ls_library.base.BaseApp;

/**
 * Toasts from any thread; the toast itself is always shown on the main thread.
 */
public class ToastUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void Toast(String msg) {
        Toast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void Toast(int resId) {
        Toast(BaseApp.getRes().getString(resId));
    }

    public static void Toast(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, the toast is posted to the main looper's handler instead of being
        // shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            android.widget.Toast.makeText(BaseApp.getInstance(), msg, duration).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(BaseApp.getInstance(), msg, duration).show();
                }
            });
        }
    }
}
