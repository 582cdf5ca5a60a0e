package com.android.base_ls_library.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import imageloader.libin.com.images.loader.ImageLoader;

import java.io.File;

/**
 * 使用ImageLoader加载图片
 */
public class ImageLoaderUtils {


    /**
     * A blank url loads nothing, so the view keeps whatever it showed before.
     */
    public static void loadUrl(Context context, String url, ImageView imageView){
        if (!StringUtil.isBlank(url)){
            if(url.contains("http:") || url.contains("https:")){
                ImageLoader.with(context).
                        url(url)
                        .scale(2)
                        .into(imageView);
            }else{
                ImageLoader.with(context).
                        url("http:" + url)
                        .scale(2)
                        .into(imageView);
            }

        }

    }

    /**
     * Like loadUrl, but the url is passed unchanged with no scheme added.
     */
    public static void loadUrlLocal(Context context, String url, ImageView imageView){
        if (!StringUtil.isBlank(url)){
            ImageLoader.with(context).
                    url(url)
                    .scale(2)
                    .into(imageView);
        }

    }

    /**
     * 默认加载
     * @param context
     * @param url   网络加载地址
     * @param placeholder 默认图
     * @param error 错误图
     * @param imageView ImageView
     */
    public static void loadUrl(Context context, String url, int placeholder,
                               int error, ImageView imageView){
        // A blank url again leaves the view untouched, and neither placeholder nor error is
        // applied.
        if (!StringUtil.isBlank(url)){

            ImageLoader.with(context).
                    url(url)
                    .placeHolder(placeholder)
                    .error(error)
                    .scale(2)
                    .into(imageView);
        }

    }

    /**
     * One resource serves as both the placeholder and the error image.
     */
    public static void loadUrl(Context context, String url, int placeholderError, ImageView imageView){
        if (!StringUtil.isBlank(url)){

            // With a url, only the error image is set, so nothing is drawn while loading.
            ImageLoader.with(context).
                    url(url)
                    .error(placeholderError)
                    .scale(2)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);
        }else {
            // A blank url still starts a request without a url. The view is then reset to
            // placeholderError instead of keeping an old image.
            ImageLoader.with(context).
                    placeHolder(placeholderError)
                    .error(placeholderError)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .scale(2)
                    .into(imageView);
        }

    }

    /**
     * 加载磁盘图片
     * @param context
     * @param url   网络加载地址
     * @param placeholder 默认图
     * @param error 错误图
     * @param imageView ImageView
     */
    public static void loadCache(Context context, String url, int placeholder,
                                 int error, ImageView imageView){
        // There is no blank check here. url goes to the loader as given, null or empty included.
        ImageLoader.with(context).
                url(url)
                .placeHolder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .scale(2)
                .into(imageView);

    }

    /**
     * 网络加载
     * @param context
     * @param url 网络加载地址
     * @param imageView ImageView
     */
    public static void loadCache(Context context, String url, ImageView imageView){
        // Same as above, without placeholder or error images.
        ImageLoader.with(context).
                url(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .scale(2)
                .into(imageView);
    }

    /**
     * 加载本地
     * @param context
     * @param res 图片资源
     * @param placeholder 默认图
     * @param imageView ImageView
     */
    public static void loadRes(Context context, int res, int placeholder, ImageView imageView){
        ImageLoader.with(context).
                res(res)
                .placeHolder(placeholder)
                .scale(2)
                .into(imageView);
    }

    /**
     * 加载本地
     * @param context
     * @param res 图片资源
     * @param imageView ImageView
     */
    public static void loadRes(Context context, int res, ImageView imageView){
        ImageLoader.with(context).
                res(res)
                .scale(2)
                .into(imageView);
    }

    /**
     * 加载文件夹中图片
     * @param context
     * @param file 文件
     * @param placeholder 默认图
     * @param imageView  ImageView
     */
    public static void loadFile(Context context, File file, int placeholder, ImageView imageView){
        ImageLoader.with(context).
                file(file)
                .placeHolder(placeholder)
                .scale(2)
                .into(imageView);
    }

    /**
     * 加载raw下的图
     * @param context
     * @param rawName  文件名字
     * @param placeholder 默认图
     * @param imageView  ImageView
     */
    public static void loadRaw(Context context, String rawName, int placeholder, ImageView imageView){
        // rawName is a file name under res/raw, not a resource id.
        ImageLoader.with(context).
                raw(rawName)
                .placeHolder(placeholder)
                .scale(2)
                .into(imageView);
    }

    /**
     * 加载assets下的图
     * @param context
     * @param assertName 文件名字
     * @param placeholder 默认图
     * @param imageView ImageView
     */
    public static void loadAsserts(Context context, String assertName, int placeholder, ImageView imageView){
        // assertName is a path inside the assets folder.
        ImageLoader.with(context).
                asserts(assertName)
                .placeHolder(placeholder)
                .scale(2)
                .into(imageView);
    }

    /**
     * 圆角
     * @param context
     * @param url 网络地址
     * @param placeholder  默认图
     * @param error  错误图
     * @param corner  圆角
     * @param imageView  ImageView
     */
    public static void loadRectRoundCorner(Context context, String url, int placeholder,
                                           int error, int corner, ImageView imageView){
        // corner is passed to rectRoundCorner as is, with no dp-to-px step like the one in
        // GIldeImageLoaderUtils.
        ImageLoader.with(context).
                url(url)
                .placeHolder(placeholder)
                .error(error)
                .scale(2)
                .rectRoundCorner(corner)
                .into(imageView);
    }

    /**
     * 圆图
     * @param context
     * @param url   网络地址
     * @param placeholder 默认图
     * @param error 错误图
     * @param imageView ImageView
     */
    public static void loadRound(Context context, String url, int placeholder, int error, ImageView imageView){
        ImageLoader.with(context).
                url(url)
                .placeHolder(placeholder)
                .error(error)
                .scale(2)
                .asCircle()
                .into(imageView);
    }

    /**
     * 模糊
     * @param context
     * @param url  网络地址
     * @param placeholder 默认图
     * @param error  错误图
     * @param bitmapPool  模糊程度
     * @param imageView  ImageView
     */
    public static void loadBlur(Context context, String url, int placeholder,
                                int error, int bitmapPool, ImageView imageView){
        // bitmapPool is passed to blur() as the blur amount.
        ImageLoader.with(context).
                url(url)
                .placeHolder(placeholder)
                .error(error)
                .scale(2)
                .blur(bitmapPool)
                .into(imageView);
    }




}
