package com.evvivik.findwood.base;

import android.content.Context;

import com.evvivik.findwood.bean.UserBean;
import com.orhanobut.hawk.Hawk;

/**
 * The signed-in user and the app's settings, kept in Hawk.
 */
public class UserConfig {
    private static final String USER = "user";

    public static void setUser(UserBean.DataBean user) {
        Hawk.put(USER, user);
    }

    /** The signed-in user; an empty one (no token) when nobody is signed in. */
    public static UserBean.DataBean getUser() {
        UserBean.DataBean user = Hawk.get(USER);
        return user == null ? new UserBean.DataBean() : user;
    }

    public static String getToken() {
        return getUser().getToken();
    }

    /** Signs the user out on this device. */
    public static void clearUser(Context context) {
        Hawk.delete(USER);
        Hawk.delete("memberPositionName");
    }

    public static void putString(String key, String value) {
        Hawk.put(key, value);
    }

    /** The stored text, or "" when there is none. */
    public static String getString(String key) {
        return Hawk.get(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        Hawk.put(key, value);
    }

    /** The stored number, or 0 when there is none. */
    public static int getInt(String key) {
        return Hawk.get(key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        Hawk.put(key, value);
    }
}
