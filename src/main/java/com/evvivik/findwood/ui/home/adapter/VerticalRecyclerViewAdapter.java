/*
 * Shows each string as a row's name text. The row's line view is looked up but left unchanged, so
 * it keeps the visibility set in vertical_itme.
 */
package com.evvivik.findwood.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;

public class VerticalRecyclerViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public VerticalRecyclerViewAdapter() {
        super(R.layout.vertical_itme);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        View line = helper.getView(R.id.line);
        TextView name = helper.getView(R.id.name);
        name.setText(item);

    }
}
