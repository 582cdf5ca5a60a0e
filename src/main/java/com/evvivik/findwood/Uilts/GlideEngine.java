/*
 * Loads images with Glide in two ways: through static helpers that take the view's own context,
 * and as the ImageEngine the picture picker calls. One shared instance is created lazily and
 * handed to the picker.
 */
package com.evvivik.findwood.Uilts;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Glide image loading: for the app's image views and as PictureSelector's image engine.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    /** Loads a URL, a path or any other model Glide takes. */
    public static void loadImage(ImageView imageView, Object model) {
        Glide.with(imageView.getContext()).load(model).into(imageView);
    }

    /**
     * An int model is taken as a drawable resource id.
     */
    public static void loadImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers are decoded as bitmaps, scaled to 180x180 pixels and centre-cropped to
        // fill the thumbnail.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells are decoded at 200x200 and centre-cropped. The override keeps each decoded
        // thumbnail small when many are on screen.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
