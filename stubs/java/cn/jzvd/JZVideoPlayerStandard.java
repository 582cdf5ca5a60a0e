// Stand-in for JiaoZiVideoPlayer's JZVideoPlayerStandard (cn.jzvd): the player with a thumbnail, title and start button.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JZVideoPlayerStandard extends JZVideoPlayer {
    public ImageView thumbImageView;
    private final TextView titleTextView;

    /**
     * Only a thumbnail and a title are added; the library's standard player also has loading, back
     * and bottom-progress views.
     */
    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        titleTextView.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        thumbImageView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? View.GONE : View.VISIBLE);
    }
}
