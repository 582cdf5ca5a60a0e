/*
 * Supplies fixed styling to BaseCountDownTimerView by overriding its hooks: text size 40, colour
 * strings for text, background and stroke, and a corner radius of 1. The three constructors only
 * pass their arguments on to the base class.
 */
package com.evvivik.findwood.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Description:倒计时
 */
public class CountDownTimerView extends BaseCountDownTimerView {
    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getTextSize() {
        return 40;
    }

    @Override
    protected String getTextColor() {
        return "ffffa419";
    }

    @Override
    protected String getBackgroundColor() {
        // Background and stroke return the same string, so the border matches the fill.
        return "FFFFF1E7";
    }

    @Override
    protected String getStrokeColor() {
        return "FFFFF1E7";
    }

    @Override
    protected int getCornerRadius() {
        return 1;
    }
}
