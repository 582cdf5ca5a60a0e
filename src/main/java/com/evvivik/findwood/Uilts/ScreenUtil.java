/*
 * Converts dp to pixels with the app context's density, rounding to the nearest pixel.
 */
package com.evvivik.findwood.Uilts;

import com.evvivik.findwood.base.BaseApp;

public class ScreenUtil {

    public static int dip2px(float dp) {
        return (int) (dp * BaseApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
