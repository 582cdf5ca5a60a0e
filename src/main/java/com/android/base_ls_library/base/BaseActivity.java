/*
 * Base activity for the MVP setup. onCreate sets the subclass layout, creates the presenter
 * through initPresenter and binds this activity to it, and registers the activity with AppManager.
 * It then runs initView, initData and initListener in that order. onDestroy lets the presenter
 * tear down before the framework destroys the activity. The status-bar helpers change the window
 * directly or go through the ImmersionBar instance that onCreate creates.
 */
package com.android.base_ls_library.base;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.base_ls_library.R;
import com.android.base_ls_library.basemvp.BaseMvpView;
import com.android.base_ls_library.basemvp.BasePresenter;
import com.android.base_ls_library.utils.AppManager;
import com.android.base_ls_library.utils.KeyBoardUtils;
import com.android.base_ls_library.utils.RLog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

/**
 * 封装MVP-ACTIVITY。
 */

public abstract class BaseActivity<V extends BaseMvpView, P extends BasePresenter>
        extends AppCompatActivity implements BaseMvpView {
    public String TAG = "ls";
    protected P mPresenter;
    public View view_head;
    public boolean statusBar = false;
    public ArrayList<String> mList;
    boolean isShowTitleView;
    public boolean isShowTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(setLayoutRes());
        // Created here, so setStatusBar only works once this onCreate has run.
        mImmersionBar = ImmersionBar.with(this);
        mPresenter = initPresenter();
        // initPresenter may return null for screens without a presenter, and each later use of
        // mPresenter checks for that.
        if (mPresenter != null) {
            mPresenter.bind(this);
        }
        // Replaces the default "ls" with the concrete class name, so a subclass named
        // LoginActivity gets TAG "LoginActivity".
        TAG = getClass().getSimpleName();
        RLog.e("Activity", "This is ------->" + getClass().getSimpleName());
        AppManager.getAppManager().addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Filled with ten empty strings so that subclasses can set indexes 0 to 9 without adding
        // to the list first.
        mList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mList.add("");
        }
        // The hooks run after the layout is set and the presenter is bound, so initView can find
        // views and initData can use mPresenter.
        initView();
        initData();
        initListener();
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    protected abstract int setLayoutRes();

    protected abstract void initView();

    protected abstract void initData();

    protected void initListener() {

    }

    protected abstract P initPresenter();


    @Override
    protected void onDestroy() {
        if (null != mPresenter) {
            // The presenter is torn down before super.onDestroy, while the activity is still
            // alive.
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    /**
     * 默认为false 不显示分割线
     */
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    protected void onPause() {
        // The soft keyboard is hidden each time the activity leaves the foreground.
        KeyBoardUtils.hideSoftInput(this);
        super.onPause();
    }

    private ImmersionBar mImmersionBar;

    public boolean isStatusBar() {
        return statusBar;
    }

    /**
     * 设置状态栏字体是否为深色
     *
     * @param statusbar
     */
    public void setStatusBar(boolean statusbar) {
        // Goes through the ImmersionBar from onCreate, and init() applies the configured font
        // colour to the window.
        mImmersionBar.statusBarDarkFont(statusbar, 0.2f).init();
    }

    /**
     * 白色状态栏和导航栏，深色图标
     */
    public void setStatus() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        //设置状态栏和导航栏图标颜色
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing keeps the flags already on the decor view and adds the light-bar flags, which
        // draw dark icons on the white bars set above.
        int setSystemUi = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(setSystemUi);
    }
}
