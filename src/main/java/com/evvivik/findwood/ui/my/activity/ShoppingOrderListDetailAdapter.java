/*
 * Binds one product of an order into the nested list used by the order list rows, showing its
 * cover image, name, optional supplier tag, SKU values, unit price and quantity. It has no state
 * of its own, so each row is built entirely from its ProductsBean.
 */
package com.evvivik.findwood.ui.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.bean.SkuBean;

import java.util.List;

class ShoppingOrderListDetailAdapter extends BaseQuickAdapter<ProductsBean, BaseViewHolder> {

    public ShoppingOrderListDetailAdapter() {
        super(R.layout.shopping_order_list_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsBean item) {
        ImageView imageView = helper.getView(R.id.good_pic);
        TextView itemName = helper.getView(R.id.item_name);
        TextView tvLabel = helper.getView(R.id.tv_label);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_number = helper.getView(R.id.tv_number);
        GlideEngine.loadImage(imageView, item.getCover());
        itemName.setText(item.getName());
        // The tag view is shown only for a non-empty supplier tag and hidden otherwise, so
        // recycled rows don't keep a stale tag.
        if(!StringUtil.isEmpty(item.getSupplierTag())){
            tvLabel.setText(item.getSupplierTag());
            tvLabel.setVisibility(View.VISIBLE);
        }else{
            tvLabel.setVisibility(View.GONE);
        }
        List<SkuBean> skus = item.getSku();
        StringBuffer stringBuffer = new StringBuffer();
        // SKU values are joined with a separator between entries and none after the last. Values
        // 2, 3 and 4 give "2*3*4", and an empty list gives an empty text.
        for (int i = 0; i < skus.size(); i++) {
            stringBuffer.append(skus.get(i).getValue());
            if (i!=skus.size()-1){
                stringBuffer.append("*");
            }
        }
        tvContent.setText(stringBuffer.toString());
        // The unit price uses scale 0 here, while the order row totals use scale 2.
        tv_money.setText("" + NumberFormateTool.div(item.getProductPrice(), 100.0, 0));
        tv_number.setText("x" + item.getProductNum());
    }
}
