// Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface): keeps the device's alias in its preferences.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static final String PREFS = "jpush";

    /** Binds this device to alias; sequence identifies the request, as in the real API. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
