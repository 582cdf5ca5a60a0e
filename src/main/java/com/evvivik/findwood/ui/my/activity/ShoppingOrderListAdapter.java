/*
 * Binds each order in the shopping order list to one row: it fills a nested list of the order's
 * products, builds the price summary and paid-amount texts, and sets the status label and the two
 * action buttons from the order status code. The view fields are reassigned on every convert call,
 * so they only point at the row currently being bound and carry no state between rows. Clicks on
 * the two buttons go to the host through the adapter's child-click mechanism, while clicks on a
 * product row open the order details screen directly.
 */
package com.evvivik.findwood.ui.my.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.OrderList;
import com.evvivik.findwood.bean.ProductsBean;

import java.util.List;

/**
 * Rows come from the shopping_order_list_item layout, and each bound item is an
 * OrderList.ListBean.
 */
public class ShoppingOrderListAdapter extends BaseQuickAdapter<OrderList.ListBean, BaseViewHolder> {
    private RecyclerView mRecyclerView;
    private TextView tvAfterSaleReject;
    private TextView tvAfterSaleState;
    private TextView mLeftFunction;
    private TextView mRightFunction;
    private TextView mOrderState,mTv_money,mPayPrice;
    public ShoppingOrderListAdapter() {
        super(R.layout.shopping_order_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderList.ListBean item) {
        tvAfterSaleReject = helper.getView(R.id.tv_after_sale_reject);
        tvAfterSaleState = helper.getView(R.id.tv_after_sale_state);
        mOrderState = helper.getView(R.id.order_state);
        mLeftFunction = helper.getView(R.id.left_function);
        mRightFunction = helper.getView(R.id.right_function);
        mTv_money = helper.getView(R.id.tv_money);
        mPayPrice = helper.getView(R.id.payPrice);
        TextView tvfukung = helper.getView(R.id.tvfukuan);
        mRecyclerView = helper.getView(R.id.recyclerView);
        // Registering both buttons as child-click targets lets the host's item-child click
        // listener receive them with the row position. The host decides the action from the
        // current button text.
        helper.addOnClickListener(R.id.left_function);
        helper.addOnClickListener(R.id.right_function);
        // A fresh product adapter and layout manager are created on every bind, so a recycled row
        // never shows the previous order's products.
        ShoppingOrderListDetailAdapter adapter = new ShoppingOrderListDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        adapter.setNewData(item.getProductInfos());
        // Any product row click opens the details of the enclosing order, using item's id rather
        // than the clicked product.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderDetailsActivity.startActivity(mContext,item.getId());
            }
        });

        // getProductInfos must not be null, because both setNewData above and this loop use it. An
        // empty list gives a subtotal of 0.
        List<ProductsBean> productInfos = item.getProductInfos();
        double productsPrice = 0;
        // Subtotal is the sum of price times quantity. For example, prices 1500 and 2000 with
        // quantities 2 and 1 give 3000 + 2000 = 5000.
        for (int i=0;i<productInfos.size();i++){
            productsPrice = productsPrice+(productInfos.get(i).getProductPrice()*productInfos.get(i).getProductNum());
        }
        // The headline total adds unload and freight charges to the product subtotal. Discounts
        // are not subtracted here and are shown as separate segments instead.
        String price = "总价 ¥ " + NumberFormateTool.div(productsPrice+item.getUnloadPrice()+item.getFreightPrice(),100,2);
        // The discount segment appears only when either reduction is positive, and it shows their
        // sum.
        if (item.getFullReductionPrice()>0 || item.getDiscountPrice()>0){
            price = price+",优惠 ¥ "+NumberFormateTool.div(item.getFullReductionPrice()+item.getDiscountPrice(),100,2);
        }
        if (item.getCreditExtensionPrice()>0){
            price = price +",找木授信支付 ¥ "+NumberFormateTool.div(item.getCreditExtensionPrice(),100,2);
        }
        mTv_money.setText(price);
        String diffType = "";
        // Only one difference note is shown. A refund of difference takes precedence over an
        // amount still to be made up when both are positive.
        if (item.getRefundDifferencePrice()>0){
            diffType=",退还差价 ¥"+NumberFormateTool.div(item.getRefundDifferencePrice(),100,2);
        }else if (item.getMakeDifferencePrice()>0){
            diffType=",需补价差 ¥"+NumberFormateTool.div(item.getMakeDifferencePrice(),100,2);
        }
        mPayPrice.setText(NumberFormateTool.div(item.getAmountPaid(),100,2)+diffType);
        // Both buttons, both after-sale notes and the paid label are reset before the status
        // branches. A recycled row would otherwise keep buttons or notes from another order, and
        // each branch re-shows only what it needs.
        mLeftFunction.setVisibility(View.GONE);
        mRightFunction.setVisibility(View.GONE);
        tvAfterSaleState.setVisibility(View.GONE);
        tvAfterSaleReject.setVisibility(View.GONE);
        tvfukung.setText(",实付款");
        // For status 0, the paid figure written above is replaced with the unpaid amount, and the
        // label changes to match.
        if (item.getOrderStatus()==0){
            mOrderState.setText(mContext.getResources().getString(R.string.multilingual_Order_2));
            mLeftFunction.setText("取消订单");
            mRightFunction.setText("去付款");
            tvfukung.setText(",剩余付款");
            mPayPrice.setText(NumberFormateTool.div(item.getUnpaidAmount(),100,2)+diffType);
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.VISIBLE);
        }else if (item.getOrderStatus()==1){
            mOrderState.setText(mContext.getResources().getString(R.string.multilingual_Order_3));
        }else if (item.getOrderStatus()==2){
            mOrderState.setText(mContext.getResources().getString(R.string.multilingual_Order_6));
            mRightFunction.setText("申请售后");
            mRightFunction.setVisibility(View.VISIBLE);
        }else if (item.getOrderStatus()==3){
            mOrderState.setText("已取消");
        }else if (item.getOrderStatus()==4){
            mOrderState.setText("交易关闭");
        }else if (item.getOrderStatus()==6){//待分配
            mLeftFunction.setText("取消订单");
            mLeftFunction.setVisibility(View.VISIBLE);
            mOrderState.setText("待分配司机");
        }else if (item.getOrderStatus()==7){//待装货
            mOrderState.setText("待装货");
            mLeftFunction.setText("联系司机");
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.GONE);
        }else if (item.getOrderStatus()==8){//装货中
            mOrderState.setText("装货中");
            mLeftFunction.setText("联系司机");
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.GONE);
        }else if (item.getOrderStatus()==9) {//配送中
            mOrderState.setText("配送中");
            mLeftFunction.setText("联系司机");
            mRightFunction.setText("追踪物流");
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.GONE);
        }else if (item.getOrderStatus()==10){
            mOrderState.setText("已送达");
            mLeftFunction.setText("联系司机");
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.GONE);
        }else if(item.getOrderStatus()==11){//待接单
            mLeftFunction.setText("取消订单");
            mLeftFunction.setVisibility(View.VISIBLE);
            mOrderState.setText("待接单");
        }else if (item.getOrderStatus() == 12){//待买家确认
            mOrderState.setText("待买家确认");
            mLeftFunction.setText("取消订单");
            mRightFunction.setText("去确认");
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.VISIBLE);
        }else if(item.getOrderStatus()==13){//调拨中
            mOrderState.setText("调拨中");
            mLeftFunction.setText("取消订单");
            mLeftFunction.setVisibility(View.VISIBLE);
        }else if(item.getOrderStatus()==14){//取消订单审核中
            mOrderState.setText("取消订单审核中");
            mLeftFunction.setVisibility(View.GONE);
            mRightFunction.setVisibility(View.GONE);
        }else if (item.getOrderStatus()==15){//售后中
            mOrderState.setText("售后中");
            mLeftFunction.setText("取消售后");
            mRightFunction.setText("售后详情");
            mLeftFunction.setVisibility(View.VISIBLE);
            mRightFunction.setVisibility(View.VISIBLE);
            // Audit status 6 adds a note asking the user to submit the after-sale request again.
            // The else branch keeps the note hidden.
            if (item.getAuditStatus() == 6) {
                tvAfterSaleReject.setText("售后审核失败，请重新提交售后申请");
                tvAfterSaleReject.setVisibility(View.VISIBLE);
            } else {
                tvAfterSaleReject.setVisibility(View.GONE);
            }
        }else if (item.getOrderStatus()==16){
            // The refund amount is shown only when audit status is 1 and an after-sale id other
            // than -1 is present. Audit status 2 shows a closed note instead, and every other
            // audit value hides the line.
            if (item.getAuditStatus() == 1 && item.getOrderAfterSaleId() != -1) {
                tvAfterSaleState.setVisibility(View.VISIBLE);
                tvAfterSaleState.setText("退款金额：￥" + NumberFormateTool.div(item.getAmountRefunded(),100,2));
            } else if (item.getAuditStatus() == 2) {
                tvAfterSaleState.setVisibility(View.VISIBLE);
                tvAfterSaleState.setText("售后关闭");
            } else {
                tvAfterSaleState.setVisibility(View.GONE);
            }
            mOrderState.setText(mContext.getResources().getString(R.string.multilingual_Order_4));
        }
    }
}
