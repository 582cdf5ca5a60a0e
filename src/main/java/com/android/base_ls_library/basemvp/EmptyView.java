/*
 * A view type with no methods, paired with EmptyPresenter.
 */
package com.android.base_ls_library.basemvp;

public interface EmptyView extends BaseMvpView {
}
