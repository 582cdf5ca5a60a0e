/*
 * Bottom sheet built in code by Builder: each added item becomes a white row in its colour, with a
 * cancel row set apart beneath. Clicking an item dismisses the sheet and reports its index and
 * text to the listener. The package-visible static helpers place the sheet and make the rows.
 */
package com.evvivik.findwood.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row under them.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Private, so Builder.show is the only way to make one.
     */
    private ActionSheetDialog(Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builder.items.size(); i++) {
            final int which = i;
            final String item = builder.items.get(i);
            // addSheetItem grows items and colors together, so index i is also row i's colour
            // resource.
            TextView row = row(builder.activity, item, ContextCompat.getColor(builder.activity, builder.colors.get(i)));
            row.setOnClickListener(v -> {
                // Dismisses first, then reports which, the index in the order items were added.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onItemClick(which, item);
                }
            });
            // Rows sit 1 dp apart over the grey root, so the gaps act as dividers; cancel gets 8
            // dp.
            root.addView(row, rowParams(builder.activity, 1));
        }
        TextView cancel = row(builder.activity, "取消", Color.parseColor("#333333"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, rowParams(builder.activity, 8));
        setSheetContent(this, root);
    }

    /** Makes root (a column of rows on grey) the dialog's content, along the bottom of the screen. */
    static void setSheetContent(Dialog dialog, LinearLayout root) {
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window leaves the root's grey as the only backdrop, spanning the full
        // width at content height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    static TextView row(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    static LinearLayout.LayoutParams rowParams(Context context, int topDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp high with a topDp margin, scaled by density: at density 3, topDp 1 gives a 150 px
        // row with a 3 px gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        lp.topMargin = (int) (topDp * density);
        return lp;
    }

    public static class Builder {
        private Activity activity;
        /**
         * Cancelable unless setCancelable(false), which stops the back key closing the sheet.
         */
        private boolean cancelable = true;
        private List<String> items = new ArrayList<>();
        private List<Integer> colors = new ArrayList<>();
        private OnItemClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Appends each string with the same colour resource; rows keep call order, so call again
         * for other colours.
         */
        public Builder addSheetItem(String[] items, int colorRes) {
            for (String item : items) {
                this.items.add(item);
                colors.add(colorRes);
            }
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            // A new dialog per call, built from the Builder's state at that moment.
            new ActionSheetDialog(this).show();
        }

        public interface OnItemClickListener {
            void onItemClick(int which, String item);
        }
    }
}
