/*
 * Adapter for SearchListBean rows inflating search_item2. convert binds no fields, so each row
 * shows the layout exactly as inflated.
 */
package com.evvivik.findwood.ui.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.SearchListBean;

public class SearchAdapter extends BaseQuickAdapter<SearchListBean, BaseViewHolder> {


    public SearchAdapter() {
        super(R.layout.search_item2);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SearchListBean item) {


    }
}
