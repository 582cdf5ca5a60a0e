package com.evvivik.findwood.ui.home.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.bean.ImageType;

/**
 * Shows a row of images from ImageType URLs and marks the row at selectedPosition with the
 * bg_brand background. Every other row gets plain white.
 */
public class CommodityAdapter extends BaseQuickAdapter<ImageType, BaseViewHolder> {
    public CommodityAdapter() {
        super(R.layout.commodity_item);
    }
    /**
     * selectedPosition starts at 0, so the first item is highlighted before setSelectedPosition is
     * ever called.
     */
    int  selectedPosition;
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, so the old selection is cleared along with the new one being drawn.
        notifyDataSetChanged();
    }



    @Override
    protected void convert(BaseViewHolder helper, ImageType item) {
        ImageView image = helper.getView(R.id.image);
        LinearLayout layout = helper.getView(R.id.layout);
        GlideEngine.loadImage(image,item.getUrl());
        // Comparing with the current adapter position means only one row matches at a time.
        if (selectedPosition==helper.getAdapterPosition()){
            layout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_brand));
        }else {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

    }
}
