/*
 * Passes error logs straight to android.util.Log.e.
 */
package com.android.base_ls_library.utils;

import android.util.Log;

public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
