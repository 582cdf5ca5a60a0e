/*
 * Builds a three-row action sheet (camera, album, cancel) with ActionSheetDialog's helpers, and
 * each row dismisses the dialog first. The camera row creates a new file, stores it in the static
 * picFile and passes it to onCamera, so openCameraIntent must be called only after that; until
 * then picFile is null. The album row passes a freshly named file to onAlbum without touching
 * picFile.
 */
package com.evvivik.findwood.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Asks whether a picture comes from the camera or the album. The file a new photo goes to is
 * named from the prefix and kept in picFile, where the caller reads it after the camera returns.
 */
public class SelectPictureDialog extends Dialog {
    /**
     * Static, so every instance shares it and it outlives the dialog; each camera tap replaces it.
     */
    public static File picFile;
    private OnCheck onCheck;

    public SelectPictureDialog(Context context, String prefix) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView camera = ActionSheetDialog.row(context, "拍照", Color.parseColor("#333333"));
        camera.setOnClickListener(v -> {
            dismiss();
            picFile = newFile(context, prefix);
            // The callback is optional; without one, a tap just closes the dialog.
            if (onCheck != null) {
                onCheck.onCamera(picFile);
            }
        });
        TextView album = ActionSheetDialog.row(context, "从相册选择", Color.parseColor("#333333"));
        album.setOnClickListener(v -> {
            dismiss();
            if (onCheck != null) {
                onCheck.onAlbum(newFile(context, prefix));
            }
        });
        TextView cancel = ActionSheetDialog.row(context, "取消", Color.parseColor("#333333"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(camera, ActionSheetDialog.rowParams(context, 0));
        root.addView(album, ActionSheetDialog.rowParams(context, 1));
        root.addView(cancel, ActionSheetDialog.rowParams(context, 8));
        ActionSheetDialog.setSheetContent(this, root);
    }

    /**
     * Creates the app's external pictures directory if needed and names the file from the prefix
     * plus the current milliseconds. Two calls within the same millisecond therefore get the same
     * name, and nothing is written to the file here.
     */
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
        // The camera app writes the photo to this path, so the caller reads picFile once the
        // result comes back.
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
