/*
 * Base fragment for the MVP setup. onCreateView inflates the subclass layout, stores the host
 * activity as mContext, and creates and binds the presenter. It then runs initView, initListener
 * and initData before returning the root. onDestroyView tears the presenter down and clears it, so
 * a recreated view gets a new presenter.
 */
package com.android.base_ls_library.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.base_ls_library.basemvp.BaseMvpView;
import com.android.base_ls_library.basemvp.BasePresenter;

public abstract class BaseFragment<V extends BaseMvpView, P extends BasePresenter>
        extends Fragment implements BaseMvpView {

    protected P mPresenter;
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(setLayoutId(), null);
        mContext = getActivity();
        mPresenter = initPresenter();
        if (null != mPresenter) {
            mPresenter.bind(this);
        }
        // initView receives the newly inflated root because getView() still returns null until
        // onCreateView returns.
        initView(mRootView);
        initListener();
        initData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mPresenter) {
            mPresenter.onDestory();
            // Cleared so the fragment keeps no destroyed presenter while it outlives its view.
            mPresenter = null;
        }
    }

    protected abstract void initData();

    protected void initListener() {

    }

    protected abstract void initView(View view);

    protected abstract P initPresenter();

    protected abstract int setLayoutId();
}
