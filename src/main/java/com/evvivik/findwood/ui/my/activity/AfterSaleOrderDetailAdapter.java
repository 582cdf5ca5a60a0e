/*
 * Binds each returned product of an after-sale request into one row: cover image, name, SKU values
 * joined by "*", unit price divided by 100, and a supplier tag when one is present. The public
 * type field picks the refund line. Type 1 shows the count together with the refund amount; any
 * other value shows the count alone. AfterSaleDetailsActivity sets type before passing in new
 * data.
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
import com.evvivik.findwood.bean.AfterSalesDetails;
import com.evvivik.findwood.bean.SkuBean;

import java.util.List;

class AfterSaleOrderDetailAdapter extends BaseQuickAdapter<AfterSalesDetails.AfterSalesDetailsBean.ReturnGoodsProductBean,
        BaseViewHolder> {
    /**
     * Read on every bind, so a change only reaches rows bound after it. The details screen sets it
     * before setNewData.
     */
    public int type = 1;
    public AfterSaleOrderDetailAdapter() {
        super(R.layout.item_after_sale_order_detail);
    }
    @Override
    protected void convert(BaseViewHolder helper, AfterSalesDetails.AfterSalesDetailsBean.ReturnGoodsProductBean item) {
        ImageView good_pic = helper.getView(R.id.good_pic);
        TextView item_name = helper.getView(R.id.item_name);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvMoney = helper.getView(R.id.tv_money);
        TextView tvNumber = helper.getView(R.id.tv_number);
        TextView tvRefund = helper.getView(R.id.tv_refund);
        TextView tv_label = helper.getView(R.id.tv_label);
        GlideEngine.loadImage(good_pic, item.getProductCover());
        item_name.setText(item.getProductName());
        List<SkuBean> skuBeans = item.getProductSku();
        StringBuffer sb = new StringBuffer();
        // The separator goes between values only. For example, values "Red" and "L" give "Red*L",
        // and an empty SKU list gives an empty line.
        for (int i = 0; i < skuBeans.size(); i++) {
            sb.append(skuBeans.get(i).getValue());
            if (i != skuBeans.size() - 1) {
                sb.append("*");
            }
        }
        tvContent.setText(sb.toString());
        tvMoney.setText("" + NumberFormateTool.divString(item.getProductPrice(), 100.0));
        tvNumber.setText("x" + item.getProductNum());
        // Both branches are needed because rows are recycled. Without the GONE branch, a tag from
        // an earlier item would stay visible.
        if (!StringUtil.isEmpty(item.getSupplierTag())) {
            tv_label.setText(item.getSupplierTag());
            tv_label.setVisibility(View.VISIBLE);
        } else {
            tv_label.setVisibility(View.GONE);
        }
        // tvNumber is filled above but always hidden here; the count is shown in the refund line
        // instead.
        tvNumber.setVisibility(View.GONE);
        if (type == 1) {
            // Per-unit price times the count, divided by 100. For example, a unit price of 1250
            // and a count of 3 show 37.5.
            tvRefund.setText("售后数量：" + item.getProductNum() + "    售后金额:" + NumberFormateTool.div(item.getProductPrice() * item.getProductNum(), 100.0));
        } else {
            tvRefund.setText("售后数量：" + item.getProductNum());
        }
    }
}
