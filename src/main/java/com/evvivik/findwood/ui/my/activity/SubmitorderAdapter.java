/*
 * Binds each ordered product to a row with its cover, name, joined SKU values, price and quantity.
 */
package com.evvivik.findwood.ui.my.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.bean.SkuBean;

import java.util.List;

public class SubmitorderAdapter extends BaseQuickAdapter<ProductsBean, BaseViewHolder> {

    public SubmitorderAdapter() {
        super(R.layout.submitorder_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsBean item) {
        ImageView good_pic = helper.getView(R.id.good_pic);
        TextView item_name = helper.getView(R.id.item_name);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_number = helper.getView(R.id.tv_number);
        GlideEngine.loadImage(good_pic, item.getCover());
        item_name.setText(item.getName());
        List<SkuBean> sku = item.getSku();
        String content = "";
        // SKU values are joined with no separator, so "A" and "B" display as "AB". An empty SKU
        // list leaves the text empty.
        for (int i = 0; i < sku.size(); i++) {
            content = content + sku.get(i).getValue();
        }
        tv_content.setText(content);
        // The price is divided by 100 and shown with no decimal places, after a leading space.
        tv_money.setText(" " + NumberFormateTool.div(item.getProductPrice(), 100.0, 0));
        tv_number.setText("x" + item.getProductNum());
    }
}
