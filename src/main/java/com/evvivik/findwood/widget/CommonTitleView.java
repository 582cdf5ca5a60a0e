/*
 * Builds a fixed title bar in code: a back icon pinned to the start edge, a single-line title
 * centred in the bar, and a text action pinned to the end edge that starts hidden. The two click
 * handlers read mLeftListener and mRightListener at tap time, so the setters can be called in any
 * order, before or after the view is attached. Tapping the icon runs the left listener if one is
 * set and otherwise finishes the hosting activity.
 */
package com.evvivik.findwood.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * A title bar: back arrow on the left (finishes the activity unless a listener is set), the
 * title in the middle and an optional text action on the right.
 */
public class CommonTitleView extends RelativeLayout {
    private ImageView mLeft;
    private TextView mTitle;
    private TextView mRight;
    private OnTitleClickListener mLeftListener;
    private OnTitleClickListener mRightListener;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 48 dp height is reused as the icon's square size and as the action's height, so all
        // three children line up on one row.
        int height = dp(48);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(height);

        mLeft = new ImageView(context);
        Drawable back = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setTint(Color.parseColor("#333333"));
        mLeft.setImageDrawable(back);
        mLeft.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeft, leftParams);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the icon only closes the screen when the context is an
                // Activity; in any other context a tap does nothing.
                if (mLeftListener != null) {
                    mLeftListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Capped at 220 dp so a long title ends in an ellipsis instead of running under the icon
        // or the action.
        mTitle.setMaxWidth(dp(220));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mRight = new TextView(context);
        mRight.setTextColor(Color.parseColor("#333333"));
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRight.setGravity(Gravity.CENTER);
        mRight.setPadding(dp(15), 0, dp(15), 0);
        // Hidden until setRightString shows it; GONE rather than INVISIBLE, so it takes no space.
        mRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRight, rightParams);
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListener != null) {
                    mRightListener.onClick(v);
                }
            }
        });
    }

    /**
     * Rounds to the nearest pixel: at density 1.33, dp(15) gives 19.95 + 0.5, truncated to 20,
     * where plain truncation would give 19.
     */
    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Replaces the default back action. */
    public void setOnLiftClick(OnTitleClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnRightClick(OnTitleClickListener listener) {
        mRightListener = listener;
    }

    /** Shows text on the right and what tapping it does. */
    public void setRightString(String text, OnTitleClickListener listener) {
        // Replaces any listener set through setOnRightClick; passing null leaves the action shown
        // but inert.
        mRight.setText(text);
        mRight.setVisibility(VISIBLE);
        mRightListener = listener;
    }

    /**
     * Only hides the action; its text and listener stay until a later setRightString overwrites
     * both.
     */
    public void setRightGone() {
        mRight.setVisibility(GONE);
    }

    public interface OnTitleClickListener {
        void onClick(View v);
    }
}
