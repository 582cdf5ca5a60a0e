/*
 * Loads an image, given as a drawable resource id or a URL string, into an ImageView with Glide,
 * showing defaultRes as a placeholder until the load finishes. The plain, circle-cropped and
 * rounded-corner variants each build a new RequestOptions, add their transformation to it and pass
 * it through Glide.with(context).load(...).apply(options).into(imageView). No state is kept
 * between calls, so each call stands on its own.
 */
package com.android.base_ls_library.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片工具类
 * 使用Glide加载图片
 */
public class GIldeImageLoaderUtils {

    public static void setImage(Context context, int res, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes);
        Glide.with(context).load(res).apply(options).into(imageView);
    }
    public static void setImage(Context context, String url, ImageView imageView, int defaultRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    public static void setCircleImage(Context context, String url, ImageView imageView, int defaultRes) {
        // circleCrop applies to the loaded image only; the placeholder is drawn without cropping.
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes).circleCrop();
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    /** 圆形图片*/
    public static void setCircleImage(Context context, int res, ImageView imageView, int defaultRes){
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes).circleCrop();
        Glide.with(context).load(res).apply(options).into(imageView);
    }
    /** 圆角图片*/
    public static void setRoundCornerImage(Context context, String url, ImageView imageView, int dp, int defaultRes){
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultRes);
        // The corner radius arrives in dp and dp2px converts it to pixels before the
        // transformation receives it. The second argument is a margin of 0, so the corners are
        // rounded right at the image edge.
        options.transform(new RoundedCornersTransformation(ButtonUtils.SystemUtil.dp2px(dp),0));
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    /** 圆角图片*/
    public static void setRoundCornerImage(Context context, int res, ImageView imageView, int dp, int defaultRes){
        RequestOptions options = new RequestOptions()
                .placeholder(defaultRes)
                .transform(new RoundedCornersTransformation(ButtonUtils.SystemUtil.dp2px(dp),0));
        Glide.with(context).load(res).apply(options).into(imageView);
    }
}
