package com.android.base_ls_library.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }
}
