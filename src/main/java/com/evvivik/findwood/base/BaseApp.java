package com.evvivik.findwood.base;

import android.content.Context;

import com.evvivik.findwood.R;
import com.orhanobut.hawk.Hawk;

import cn.finalteam.galleryfinal.FunctionConfig;

/**
 * The app's Application: storage, the server address and state shared between screens.
 */
public class BaseApp extends com.android.base_ls_library.base.BaseApp {
    /** The special-sale code last taken from the clipboard. */
    public static String clipboardText;
    /** The referral code to prefill on the next order. */
    public static String referralCode;
    /** Gallery options for picking one photo. */
    public static FunctionConfig singeGallConfig;
    private static String baseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        baseUrl = getString(R.string.base_url);
        singeGallConfig = new FunctionConfig.Builder().build();
    }

    public static Context getContext() {
        return getInstance();
    }

    /** Switches the server the app talks to from now on. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
