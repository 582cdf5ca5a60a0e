/*
 * Static helpers: a double-tap guard built on one shared timestamp, a countdown that disables a
 * TextView until it ends, debug logging, and dp-to-pixel and connectivity lookups through the
 * application instance.
 */
package com.android.base_ls_library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.android.base_ls_library.base.BaseApp;

public class ButtonUtils {
    private static long lastClickTime;

    /** True when called again within 800 ms of the previous call. */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: calls at 1000 and 1500 ms make the second return true (500 < 800). The
        // timestamp moves even when a click is judged fast, so a run of rapid taps keeps returning
        // true.
        boolean fast = time - lastClickTime < 800;
        lastClickTime = time;
        return fast;
    }

    /**
     * Disables the view and shows the seconds left ("59s"); at the end shows text and enables it again.
     */
    public static void countDown(final TextView view, long millisInFuture, long countDownInterval, final String text) {
        view.setEnabled(false);
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 999 ms left shows "59s".
                view.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setEnabled(true);
            }
        }.start();
    }

    public static class Logger {
        public static void logD(String tag, String msg) {
            Log.d(tag, msg);
        }
    }

    public static class SystemUtil {
        public static int dp2px(int dp) {
            // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.75 is
            // 8.25, then 8.75, giving 8.
            return (int) (dp * BaseApp.getRes().getDisplayMetrics().density + 0.5f);
        }

        public static boolean isNetworkConnected() {
            ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null result means there is no active network, which counts as not connected.
            return info != null && info.isConnected();
        }
    }
}
