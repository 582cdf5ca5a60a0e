package com.evvivik.findwood.widget;

import android.app.Activity;
import android.app.Dialog;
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

    private ActionSheetDialog(Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < builder.items.size(); i++) {
            final int which = i;
            final String item = builder.items.get(i);
            TextView row = row(item, ContextCompat.getColor(builder.activity, builder.colors.get(i)));
            row.setOnClickListener(v -> {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onItemClick(which, item);
                }
            });
            root.addView(row, rowParams(1));
        }
        TextView cancel = row("取消", Color.parseColor("#333333"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, rowParams(8));
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private LinearLayout.LayoutParams rowParams(int topDp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
        lp.topMargin = (int) (topDp * density);
        return lp;
    }

    public static class Builder {
        private Activity activity;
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
            new ActionSheetDialog(this).show();
        }

        public interface OnItemClickListener {
            void onItemClick(int which, String item);
        }
    }
}
