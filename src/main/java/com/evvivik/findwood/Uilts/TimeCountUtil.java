/*
 * A CountDownTimer that writes the remaining time into a TextView on each tick. It stops itself
 * once the owning activity is finishing.
 */
package com.evvivik.findwood.Uilts;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down in a TextView: type 2 shows minutes and seconds ("29分59秒"), any other type
 * hours, minutes and seconds ("00:29:59"); at the end it shows finishText.
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity activity;
    private final TextView textView;
    private final int type;
    private final String finishText;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView textView, int type, String finishText) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
        this.type = type;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Cancelling keeps the timer from writing to a screen that is closing. After cancel,
        // onFinish is not called, so finishText is never shown.
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        long seconds = millisUntilFinished / 1000;
        if (type == 2) {
            // Minutes are not capped at 59: 3725 s shows "62分05秒".
            textView.setText(String.format(Locale.CHINA, "%02d分%02d秒", seconds / 60, seconds % 60));
        } else {
            // Example: 3725 s is 1 h, 2 min and 5 s, shown as "01:02:05".
            textView.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
    }

    @Override
    public void onFinish() {
        textView.setText(finishText);
    }
}
