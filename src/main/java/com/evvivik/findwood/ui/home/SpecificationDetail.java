/*
 * Grid adapter of the value strings for one specification, drawing the value equal to id as
 * selected. setId returns this for chaining and does not redraw, so the caller must refresh the
 * adapter after changing it.
 */
package com.evvivik.findwood.ui.home;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;

public class SpecificationDetail extends BaseQuickAdapter<String, BaseViewHolder> {

    private String id;

    public String getId() {
        // A null id becomes "", so convert can call equals on it without a null check.
        return id==null?"":id;
    }

    public SpecificationDetail setId(String id) {
        this.id = id;
        return this;
    }


    public SpecificationDetail() {
        super(R.layout.specification_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView content = helper.getView(R.id.tv_content);
        content.setText(item);
        // Both branches set colour and background because recycled views keep the previous row's
        // styling.
        if (getId().equals(item)){
            content.setTextColor(mContext.getResources().getColor(R.color.yidong));
            content.setBackgroundResource(R.drawable.bg_botton_specifion);
        }else {
            content.setTextColor(mContext.getResources().getColor(R.color.black));
            content.setBackgroundResource(R.drawable.bg_hint);
        }
    }
}
