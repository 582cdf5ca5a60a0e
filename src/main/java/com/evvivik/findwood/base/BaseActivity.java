package com.evvivik.findwood.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.base_ls_library.utils.AppManager;
import com.evvivik.findwood.widget.CommonTitleView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

import butterknife.ButterKnife;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * The app's screens: a title bar above the layout from setLayoutRes(), then initView() and
 * initData() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    /** The title bar + content column. */
    protected LinearLayout rootLayout;
    protected CommonTitleView commonTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        commonTitleView = new CommonTitleView(this);
        rootLayout.addView(commonTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density + 0.5f)));
        View content = getLayoutInflater().inflate(setLayoutRes(), rootLayout, false);
        rootLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(rootLayout);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    protected abstract int setLayoutRes();

    protected abstract void initView();

    protected abstract void initData();

    public boolean isShowTitleView() {
        return commonTitleView.getVisibility() == View.VISIBLE;
    }

    /** Shows or hides the title bar (for screens whose layout has its own). */
    public void setShowTitle(boolean showTitle) {
        commonTitleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }

    /** Dark (true) or light status bar text. */
    public void setStatusBar(boolean dark) {
        ImmersionBar.with(this).statusBarDarkFont(dark, 0.2f).init();
    }

    /** Receives the photos a picker returns. */
    public interface PicBack {
        void picBack(ArrayList<PhotoInfo> photoInfos);
    }
}
