/*
 * Shows each string as one chip by setting it as the text of the content view in search_item. It
 * is used for both the history and popular keyword lists.
 */
package com.evvivik.findwood.ui.search;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;

public class SearchHotAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHotAdapter() {
        super(R.layout.search_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv = helper.getView(R.id.content);
        tv.setText(item);
    }
}
