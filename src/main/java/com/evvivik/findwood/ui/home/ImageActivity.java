/*
 * Full-screen image viewer. startActivity puts a URL into the "image" extra, and initView reads it
 * back and loads it into a PhotoView through GlideEngine under the title 图片.
 */
package com.evvivik.findwood.ui.home;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.third.photoview.PhotoView;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.base.BaseActivity;

public class ImageActivity extends BaseActivity {
    private PhotoView mImage;

    /**
     * The extra key "image" must match the key initView reads back.
     */
    public static void startActivity(Context context ,String url){
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("image",url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mImage = findViewById(R.id.image);
        commonTitleView.setTitle("图片");
        // A missing extra gives null here, which is passed on to GlideEngine as is.
        String image = getIntent().getStringExtra("image");
        GlideEngine.loadImage(mImage,image);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_image;
    }
    
}
