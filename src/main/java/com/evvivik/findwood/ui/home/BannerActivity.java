/*
 * A picture viewer that reads a list of ImageType under "url" and a start index under "position"
 * from the intent. The list fills an XBanner whose items load their images through GlideEngine,
 * with autoplay stopped and the banner moved to the start index. The same list also produces one
 * PhtonIamgeFragment per image, each with type 2, shown in a PhotoViewPager through FragAdapter.
 */
package com.evvivik.findwood.ui.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.stx.xhb.xbanner.XBanner;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.bean.ImageType;
import com.evvivik.findwood.main.FragAdapter;
import com.evvivik.findwood.ui.fragment.PhtonIamgeFragment;
import com.evvivik.findwood.widget.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends BaseActivity {
    private XBanner mBanner;
    private PhotoViewPager mPhotoViewPager;
    private int mPosition;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_banner;
    }

    @Override
    protected void initView() {
        mBanner = findViewById(R.id.banner);
        mPhotoViewPager = findViewById(R.id.PhotoViewPager);
    }

    @Override
    protected void initData() {
        // The intent must carry this list; a missing extra gives null, and the calls on it below
        // throw.
        ArrayList<ImageType> url = (ArrayList<ImageType>) getIntent().getSerializableExtra("url");
        mPosition = getIntent().getIntExtra("position", 0);
        commonTitleView.setTitle("图片");
        mBanner.setBannerData(R.layout.image2, url);
        mBanner.stopAutoPlay();
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageType o = (ImageType) model;
                GlideEngine.loadImage(view.findViewById(R.id.image), o.getUrl());
            }

        });
        // Autoplay is stopped a second time after the image loader is attached, before the banner
        // is moved to the requested index.
        mBanner.stopAutoPlay();
        mBanner.setBannerCurrentItem(mPosition);
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < url.size(); i++) {
            // Each fragment carries its own URL in its arguments, so pages rebuilt by the pager
            // still know which image to show.
            fragments.add(new PhtonIamgeFragment(url.get(i).getUrl(),2));
        }

        FragAdapter fragAdapter = new FragAdapter(getSupportFragmentManager(), fragments);
        mPhotoViewPager.setAdapter(fragAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby images are not
        // reloaded while swiping.
        mPhotoViewPager.setOffscreenPageLimit(5);
    }
}
