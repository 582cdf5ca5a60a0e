/*
 * Binds strings to the home_itme product-card layout also used by HomeAdapter. convert only looks
 * up the card's views and writes nothing to them, so each row keeps the layout's own content.
 */
package com.evvivik.findwood.ui.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;

public class InifAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public InifAdapter() {
        super(R.layout.home_itme);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView goodPic = helper.getView(R.id.good_pic);
        TextView itemName = helper.getView(R.id.item_name);
        TextView price = helper.getView(R.id.price);
        ImageView add = helper.getView(R.id.add);

    }
}
