/*
 * Makes the status bar transparent with the content laid out beneath it. It can then push one view
 * down by the status bar height, read from the system dimension.
 */
package com.evvivik.findwood.Uilts;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Lets the content draw under a transparent status bar (for a header image); needOffsetView, if
     * given, is moved down by the status bar height.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        // The translucent flag would draw a tinted scrim, and setStatusBarColor takes effect only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set. That is why the order is clear, add, then
        // colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // The view's layout params must be MarginLayoutParams or this cast throws. The height
            // is added to the existing margin, so calling this twice offsets the view twice.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system dimension is missing, which leaves the view where it was.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
