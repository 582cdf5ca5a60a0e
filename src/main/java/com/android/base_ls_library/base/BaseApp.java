package com.android.base_ls_library.base;

import android.app.Application;
import android.content.res.Resources;

/**
 * Application base: keeps the running instance for code that has no Context at hand.
 */
public class BaseApp extends Application {
    private static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public static Resources getRes() {
        return instance.getResources();
    }
}
