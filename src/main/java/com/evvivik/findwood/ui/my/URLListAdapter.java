/*
 * Binds each URLBean to a row showing its name and its URL through BaseQuickAdapter. This adapter
 * registers no child-click ids.
 */
package com.evvivik.findwood.ui.my;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.URLBean;

public class URLListAdapter extends BaseQuickAdapter<URLBean, BaseViewHolder> {
    public URLListAdapter() {
        super(R.layout.url_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, URLBean item) {
        // Views are looked up on every bind through the holder's cache, then filled straight from
        // the bean.
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_url = helper.getView(R.id.tv_url);
        ImageView status = helper.getView(R.id.status);
        tv_name.setText(item.getName());
        tv_url.setText(item.getUrl());
    }
}
