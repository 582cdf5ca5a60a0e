/*
 * A presenter with no behaviour of its own, bound to an EmptyView.
 */
package com.android.base_ls_library.basemvp;

public class EmptyPresenter extends BasePresenter<EmptyView> {
}
