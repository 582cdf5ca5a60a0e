// Stand-in for JiaoZiVideoPlayer's JZVideoPlayer (cn.jzvd): a video view playing a URL on the platform's MediaPlayer.
package cn.jzvd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class JZVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static boolean SAVE_PROGRESS = true;
    public static boolean TOOL_BAR_EXIST = true;

    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSE = 3;
    protected static final int STATE_COMPLETE = 4;
    protected static final int STATE_ERROR = 5;

    private static JZVideoPlayer sCurrentPlayer;

    protected int currentState = STATE_NORMAL;
    protected int currentScreen;
    protected String url;
    protected final ImageView startButton;
    private MediaPlayer mediaPlayer;
    private Surface surface;

    /**
     * Only a texture view and a start button are added; the library's player inflates a layout
     * that also has a seek bar, time labels and a fullscreen button.
     */
    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUp(String url, int screen, Object... objects) {
        release();
        this.url = url;
        this.currentScreen = screen;
        setState(STATE_NORMAL);
    }

    public void startVideo() {
        releaseAllVideos();
        sCurrentPlayer = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (SAVE_PROGRESS) {
                    mp.seekTo(progress().getInt(url, 0));
                }
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progress().edit().remove(url).apply();
                setState(STATE_COMPLETE);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            setState(STATE_ERROR);
        }
    }

    /**
     * This stub starts playing at once on any network, while the library's start button first
     * shows a mobile-data warning when the URL is remote and Wi-Fi is off.
     */
    private void onStartClick() {
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
        } else if (currentState == STATE_PAUSE) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentState != STATE_PREPARING) {
            startVideo();
        }
    }

    protected void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == STATE_PREPARING ? View.INVISIBLE : View.VISIBLE);
    }

    private void release() {
        if (mediaPlayer != null) {
            if (SAVE_PROGRESS && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
                progress().edit().putInt(url, mediaPlayer.getCurrentPosition()).apply();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_NORMAL);
        }
    }

    private SharedPreferences progress() {
        return getContext().getSharedPreferences("JZVD_PROGRESS", Context.MODE_PRIVATE);
    }

    /**
     * Always false here, since the stub has no fullscreen or tiny-window mode to leave; the
     * library's backPress closes such a window and returns true.
     */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.release();
            sCurrentPlayer = null;
        }
    }

    public static void hideSupportActionBar(Context context) {
        if (TOOL_BAR_EXIST) {
            AppCompatActivity activity = JZUtils.getAppCompActivity(context);
            ActionBar actionBar = activity == null ? null : activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
