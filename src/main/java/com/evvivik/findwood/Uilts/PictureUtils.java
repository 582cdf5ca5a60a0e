/*
 * Opens the picture picker in two modes, a direct camera capture or a single-image gallery. Both
 * use the shared Glide engine and compress the result.
 */
package com.evvivik.findwood.Uilts;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * One compressed photo from PictureSelector; the result comes to onActivityResult under requestCode.
 */
public class PictureUtils {

    public static void openCamera(Activity activity, int requestCode) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .forResult(requestCode);
    }

    /**
     * Gallery mode with the in-grid camera option turned off, so only existing images can be
     * picked.
     */
    public static void openAluamOne(Activity activity, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isCompress(true)
                .forResult(requestCode);
    }
}
