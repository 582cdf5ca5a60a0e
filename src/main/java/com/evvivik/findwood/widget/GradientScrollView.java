/*
 * Adds nothing to ScrollView: each constructor passes its arguments straight to the matching
 * superclass one, so it behaves exactly like a plain ScrollView.
 */
package com.evvivik.findwood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the product detail screens.
 */
public class GradientScrollView extends ScrollView {
    public GradientScrollView(Context context) {
        super(context);
    }

    public GradientScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
