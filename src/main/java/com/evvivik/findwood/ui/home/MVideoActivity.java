/*
 * Shows the "url" extra either as a playing video or as a still image, depending on the "type"
 * extra. BaseActivity supplies the layout through setLayoutRes and provides commonTitleView, which
 * initView sets to the matching title. Type 1 hides the image, configures the
 * JZVideoPlayerStandard and starts playback at once. Any other type hides the player and loads the
 * URL with GlideEngine. Back presses go to the player first, and onPause releases every player.
 */
package com.evvivik.findwood.ui.home;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.base.BaseActivity;

public class MVideoActivity extends BaseActivity {


    private JZVideoPlayerStandard mVideoPlayer;
    private ImageView mImage;
    private RelativeLayout mRlayout;


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_mvideo;
    }

    @Override
    protected void initView() {
        mVideoPlayer = findViewById(R.id.videoPlayer);
        mImage = findViewById(R.id.image);
        mRlayout = findViewById(R.id.Rlayout);
       String  url = getIntent().getStringExtra("url");
        // A missing extra defaults to 0, which selects the image branch.
        int type = getIntent().getIntExtra("type",0);
        if (type==1){
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            // An exception from setDataSource is caught here, and execution continues with the
            // metadata calls below.
            try {
                retr.setDataSource(url);
            } catch (RuntimeException ex) {
                // Assume this is a corrupt video file
            }
            String rotation = retr .extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION );// 获取旋转角度
            String width = retr .extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH );// 获取宽度
            String height = retr .extractMetadata (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT );// 获取高度
            // The catch is needed because release is declared to throw IOException.
            try {
                retr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mVideoPlayer.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            commonTitleView.setTitle("视频");
            // Both are static flags, so they affect every JZVideoPlayerStandard, not only this
            // one.
            JZVideoPlayerStandard.SAVE_PROGRESS = false;
            JZVideoPlayerStandard.TOOL_BAR_EXIST =false;
            JZVideoPlayerStandard.hideSupportActionBar(this);
            mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The empty string is the player's title; SCREEN_LAYOUT_LIST is the non-fullscreen
            // layout mode.
            mVideoPlayer.setUp(url, JZVideoPlayer.SCREEN_LAYOUT_LIST,"");
            JZUtils.getAppCompActivity(this).getSupportActionBar();
            JZVideoPlayerStandard.hideSupportActionBar(this);
            mVideoPlayer.startVideo();
        }else {
            mVideoPlayer.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            commonTitleView.setTitle("图片");
            GlideEngine.loadImage(mImage,url);
        }
    }

    @Override
    protected void initData() {
    }


    // 点击系统返回键
    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself, and then the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    // 切换到其他应用比如桌面,防止其上播放

    @Override
    protected void onPause() {
        super.onPause();
        // releaseAllVideos is static and stops every player, not just mVideoPlayer.
        JZVideoPlayer.releaseAllVideos();
    }

}
