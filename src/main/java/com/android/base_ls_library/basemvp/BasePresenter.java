/*
 * Holds one view from bind() until onDestory() sets it back to null.
 */
package com.android.base_ls_library.basemvp;

public abstract class BasePresenter<V extends BaseMvpView> {
    protected V mView;

    public void bind(V view) {
        mView = view;
    }

    public void onDestory() {
        mView = null;
    }
}
