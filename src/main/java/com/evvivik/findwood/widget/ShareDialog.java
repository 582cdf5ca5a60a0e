/*
 * Shows an action sheet, built with ActionSheetDialog's helpers, with a grey heading row, a WeChat
 * friend row and a cancel row.
 */
package com.evvivik.findwood.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet offering to share with a WeChat friend.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, ClickListener clickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView wechat = ActionSheetDialog.row(context, "微信好友", Color.parseColor("#333333"));
        wechat.setOnClickListener(v -> {
            // Dismisses first, then calls the listener; the listener is not checked for null, so
            // the constructor must be given one.
            dismiss();
            clickListener.onWechatFriend();
        });
        TextView cancel = ActionSheetDialog.row(context, "取消", Color.parseColor("#333333"));
        cancel.setOnClickListener(v -> dismiss());
        // The heading row gets no click listener, so tapping it does nothing.
        root.addView(ActionSheetDialog.row(context, "分享给好友", Color.parseColor("#999999")), ActionSheetDialog.rowParams(context, 0));
        root.addView(wechat, ActionSheetDialog.rowParams(context, 0));
        root.addView(cancel, ActionSheetDialog.rowParams(context, 1));
        ActionSheetDialog.setSheetContent(this, root);
    }

    public interface ClickListener {
        void onWechatFriend();
    }
}
