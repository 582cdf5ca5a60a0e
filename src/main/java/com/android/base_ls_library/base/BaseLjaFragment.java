/*
 * Base fragment that holds back initData until its view exists and the fragment is marked visible
 * to the user, and runs it at most once per instance. onCreateView only inflates the layout and
 * binds the presenter. onViewCreated sets isPrepare, fills mList and runs initView and
 * initListener. onActivityCreated and setUserVisibleHint both call onVisibleToUser, which checks
 * readiness and the fist flag before loading.
 */
package com.android.base_ls_library.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.android.base_ls_library.R;
import com.android.base_ls_library.basemvp.BaseMvpView;
import com.android.base_ls_library.basemvp.BasePresenter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public abstract class BaseLjaFragment<V extends BaseMvpView, P extends BasePresenter>
        extends Fragment implements BaseMvpView {

    protected P mPresenter;
    public Context mContext;
    /**
     * Set in onViewCreated and never cleared; it stops loading before initView has run, since
     * setUserVisibleHint can arrive before the view exists.
     */
    protected boolean isPrepare;
    /**
     * Becomes true after the first initData and is never reset, so later visibility changes or a
     * rebuilt view do not load again.
     */
    private boolean fist = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(setLayoutId(), null);
        mContext = getActivity();
        mPresenter = initPresenter();
        if (null != mPresenter) {
            mPresenter.bind(this);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // As in BaseFragment, the presenter goes with the view; a recreated view binds a fresh one.
        if (null != mPresenter) {
            mPresenter.onDestory();
            mPresenter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImmersionBar = ImmersionBar.with(this);
        // Marks the view as ready, but initData still waits for onVisibleToUser.
        isPrepare = true;
        mList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mList.add("");
        }
        initView(view);
        initListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment shown directly, where the user-visible hint keeps its default of true
        // and no hint change follows.
        onVisibleToUser();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager the hint changes when the page becomes current; before onViewCreated, the
        // isPrepare check makes this call do nothing.
        onVisibleToUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A hide or show change does not reach onVisibleToUser, so it never starts the one-time
        // load.
        super.onHiddenChanged(hidden);
    }

    // 视图就绪且对用户可见时，只加载一次数据
    private void onVisibleToUser() {
        // For example, an off-screen pager page gets past onActivityCreated without loading; when
        // it is swiped in, setUserVisibleHint(true) finds isPrepare true and fist false, so it
        // calls initData once and sets fist.
        if (isPrepare && getUserVisibleHint()) {
            if (!fist) {
                initData();
                fist = true;
            }
        }
    }

    public void setStatus() {
        // Works like BaseActivity.setStatus but on the host activity's window, so it needs the
        // fragment to be attached.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getActivity().getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        //设置状态栏和导航栏图标颜色
        int flags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        int setSystemUi = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(setSystemUi);
    }

    protected abstract void initData();

    protected void initListener() {

    }

    protected abstract void initView(View view);

    protected abstract P initPresenter();

    protected abstract int setLayoutId();

    /**
     * Refilled with ten empty strings each time onViewCreated runs.
     */
    public ArrayList<String> mList;
    private ImmersionBar mImmersionBar;
}
