/*
 * Draws one step of a horizontal after-sales progress bar per state, with the icon, label and
 * connector colours depending on whether the state is checked. Connector lines are cut off at both
 * ends of the list, so the first step has no left line and the last has no right line.
 */
package com.evvivik.findwood.ui.my.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.bean.AfterSaleStateBean;

class AfterSalesStateAdapter extends BaseQuickAdapter<AfterSaleStateBean.StateBean, BaseViewHolder> {

    public AfterSalesStateAdapter() {
        super(R.layout.item_after_sales_state);
    }

    @Override
    protected void convert(BaseViewHolder helper, AfterSaleStateBean.StateBean item) {
        ImageView iv_state = helper.getView(R.id.iv_state);
        TextView tv_state_name = helper.getView(R.id.tv_state_name);
        View line_left = helper.getView(R.id.line_left);
        View line_right = helper.getView(R.id.line_right);

        // Checked steps get the selected icon, white text and orange connectors; unchecked steps
        // get a grey icon, text and connectors.
        if(item.isCheck()){
            GlideEngine.loadImage(iv_state,R.drawable.icon_select_2);
            tv_state_name.setTextColor(Color.parseColor("#FFFFFF"));
            line_left.setBackgroundColor(Color.parseColor("#FFA400"));
            line_right.setBackgroundColor(Color.parseColor("#FFA400"));
        }else{
            GlideEngine.loadImage(iv_state,R.drawable.icon_n);
            tv_state_name.setTextColor(Color.parseColor("#999999"));
            line_left.setBackgroundColor(Color.parseColor("#999999"));
            line_right.setBackgroundColor(Color.parseColor("#999999"));
        }

        tv_state_name.setText(item.getAlias());

        // Both lines are made visible again first because rows are recycled and may still hold a
        // GONE from an end position.
        line_left.setVisibility(View.VISIBLE);
        line_right.setVisibility(View.VISIBLE);
        // With three states, position 0 hides its left line, position 2 its right line and
        // position 1 keeps both. With a single state only the left line is hidden, since the first
        // branch wins.
        if (helper.getAbsoluteAdapterPosition() == 0) {
            //头部
            line_left.setVisibility(View.GONE);
        } else if (helper.getAbsoluteAdapterPosition() == getData().size() - 1) {
            //尾部
            line_right.setVisibility(View.GONE);
        }

    }
}
