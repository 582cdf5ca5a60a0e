/*
 * Builds a toast view in code and shows it briefly at the screen centre: the platform info icon
 * over white message text, on a rounded translucent black panel. It takes the context from
 * BaseApp, so callers pass only the message.
 */
package com.evvivik.findwood.uilt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivik.findwood.base.BaseApp;

/**
 * A centred toast with an icon above the message.
 */
public class ZIToastUitl {

    public static void showToastWithImg(String msg) {
        Context context = BaseApp.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp times density: at density 2 the padding is 32 px, the corner radius 16 px
        // and the gap under the icon 16 px.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_info);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The view set here replaces the default one made by makeText.
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
