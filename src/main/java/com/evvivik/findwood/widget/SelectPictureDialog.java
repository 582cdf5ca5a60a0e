package com.evvivik.findwood.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Asks whether a picture comes from the camera or the album. The file a new photo goes to is
 * named from the prefix and kept in picFile, where the caller reads it after the camera returns.
 */
public class SelectPictureDialog extends Dialog {
    public static File picFile;
    private OnCheck onCheck;

    public SelectPictureDialog(Context context, String prefix) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int h = (int) (50 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView camera = row(context, "拍照");
        camera.setOnClickListener(v -> {
            dismiss();
            picFile = newFile(context, prefix);
            if (onCheck != null) {
                onCheck.onCamera(picFile);
            }
        });
        TextView album = row(context, "从相册选择");
        album.setOnClickListener(v -> {
            dismiss();
            if (onCheck != null) {
                onCheck.onAlbum(newFile(context, prefix));
            }
        });
        TextView cancel = row(context, "取消");
        cancel.setOnClickListener(v -> dismiss());
        root.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        lp.topMargin = (int) density;
        root.addView(album, lp);
        LinearLayout.LayoutParams lpCancel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        lpCancel.topMargin = (int) (8 * density);
        root.addView(cancel, lpCancel);
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F2F2F2")));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView row(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private static File newFile(Context context, String prefix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A camera intent that writes the photo to picFile.
     */
    public static Intent openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        return intent;
    }

    public void setOnCheck(OnCheck onCheck) {
        this.onCheck = onCheck;
    }

    public interface OnCheck {
        void onAlbum(File file);

        void onCamera(File file);
    }
}
