/*
 * Three boxes with colons between them show hh:mm:ss. setDownTime starts a CountDownTimer that
 * redraws them each second, and detaching cancels it. Hours do not wrap at 24, so 30 hours show as
 * 30:00:00. The constructor calls the subclass getters before the subclass's own fields are
 * initialised, so those getters must not depend on them.
 */
package com.evvivik.findwood.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the time left as hh:mm:ss, each part in its own box, counting down once a second.
 * Subclasses give the size, colours ("AARRGGBB" without '#') and corner radius (dp).
 */
public abstract class BaseCountDownTimerView extends LinearLayout {
    private TextView hour, minute, second;
    private CountDownTimer timer;

    public BaseCountDownTimerView(Context context) {
        this(context, null);
    }

    public BaseCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        hour = addBox();
        addColon();
        minute = addBox();
        addColon();
        second = addBox();
        show(0);
    }

    /**
     * Taken as pixels, not sp.
     */
    protected abstract int getTextSize();

    protected abstract String getTextColor();

    protected abstract String getBackgroundColor();

    protected abstract String getStrokeColor();

    protected abstract int getCornerRadius();

    private TextView addBox() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // Getters return colours without '#'; Color.parseColor throws IllegalArgumentException on
        // a malformed one, here inside the constructor.
        bg.setColor(Color.parseColor("#" + getBackgroundColor()));
        bg.setStroke((int) density, Color.parseColor("#" + getStrokeColor()));
        bg.setCornerRadius(getCornerRadius() * density);
        TextView box = new TextView(getContext());
        box.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        box.setTextColor(Color.parseColor("#" + getTextColor()));
        box.setGravity(Gravity.CENTER);
        box.setBackground(bg);
        box.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        addView(box);
        return box;
    }

    private void addColon() {
        TextView colon = new TextView(getContext());
        colon.setText(":");
        colon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        colon.setTextColor(Color.parseColor("#" + getTextColor()));
        // Raw pixels, unlike the density-scaled box padding.
        colon.setPadding(4, 0, 4, 0);
        addView(colon);
    }

    private void show(long millis) {
        // Truncates to whole seconds: 3,725,900 ms is 3725 s, shown as 01:02:05.
        long s = millis / 1000;
        hour.setText(String.format("%02d", s / 3600));
        minute.setText(String.format("%02d", s / 60 % 60));
        second.setText(String.format("%02d", s % 60));
    }

    /**
     * Starts counting down from the given time left, in milliseconds; a running count is replaced.
     */
    public void setDownTime(long millis) {
        // Cancels a running count so two timers never redraw the boxes together.
        if (timer != null) {
            timer.cancel();
        }
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Ends on 00:00:00 whatever the last tick showed.
                show(0);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates to a detached view; after reattaching, counting resumes only through a new
        // setDownTime call.
        if (timer != null) {
            timer.cancel();
        }
    }
}
