/*
 * Lists area entries and highlights the one chosen through setselect. The constructor's type fixes
 * the mode for the adapter's lifetime. Type 1 shows each entry's city and draws an indicator view
 * beside the selected row. Other types show the area name without touching the indicator. In both
 * modes the selected row gets a grey background and green text.
 */
package com.evvivik.findwood.ui.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.GetAreaByAreaCode2;

public class ArddressAdapter extends BaseQuickAdapter<GetAreaByAreaCode2.DataBean, BaseViewHolder> {

    int type;
    /**
     * -1 matches no adapter position, so no row is highlighted until setselect is called.
     */
    private int selectedPosition=-1;

    public ArddressAdapter(int type) {
        super(R.layout.arddress_itme);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAreaByAreaCode2.DataBean item) {
        TextView name = helper.getView(R.id.name);
        LinearLayout lineGroup = helper.getView(R.id.line_group);
        View line = helper.getView(R.id.line);
        View lienView = helper.getView(R.id.view_lien);
        // Hidden in every row, whatever the type.
        line.setVisibility(View.GONE);
        if (type == 1) {
            name.setText(item.getCity());
            if (selectedPosition==helper.getAdapterPosition()){
                 lienView.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the indicator's space, so selected and
                // unselected rows line up.
                lienView.setVisibility(View.INVISIBLE);
            }
        } else {
            name.setText(item.getArea());

        }
        // Both branches reset colours because recycled rows carry over the previous styling.
        if (selectedPosition==helper.getAdapterPosition()){
            lineGroup.setBackgroundColor(mContext.getResources().getColor(R.color.F6F6F6));
            name.setTextColor(mContext.getResources().getColor(R.color.color28C18D));
        }else {
            lineGroup.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            name.setTextColor(mContext.getResources().getColor(R.color.color_333333));

        }
    }

    public  void setselect(int position){
        this.selectedPosition=position;
        // A full refresh is needed so the previously selected row also loses its highlight.
        notifyDataSetChanged();
    }
}
