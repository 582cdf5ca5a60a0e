/*
 * Binds a product card showing its cover image, name and price. The price is divided by 100 for
 * display. It shows as a range when the minimum and maximum differ, or as a single value when they
 * match. The add button's clicks are routed through the adapter's child-click listener.
 */
package com.evvivik.findwood.ui.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.bean.ProductsBean;

public class HomeAdapter extends BaseQuickAdapter<ProductsBean, BaseViewHolder> {
    public HomeAdapter() {
        super(R.layout.home_itme);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsBean item) {
        ImageView goodPic = helper.getView(R.id.good_pic);
        TextView itemName = helper.getView(R.id.item_name);
        TextView price = helper.getView(R.id.price);
        ImageView add = helper.getView(R.id.add);
        GlideEngine.loadImage(goodPic, item.getCover());
        itemName.setText(item.getName());
        // With min 1990 and max 2990, this shows the quotients for 19.90 and 29.90, as formatted
        // by divString, joined by "-".
        if (item.getMinPrice()!=item.getMaxPrice()){
            price.setText(NumberFormateTool.divString(item.getMinPrice(),100.0)+"-"+NumberFormateTool.divString(item.getMaxPrice(),100.0));
        }else {
            price.setText(""+NumberFormateTool.divString(item.getMinPrice(),100.0));
        }
        // Registers the add view so its taps go to the adapter's OnItemChildClickListener instead
        // of the item click.
        helper.addOnClickListener(R.id.add);
    }
}
