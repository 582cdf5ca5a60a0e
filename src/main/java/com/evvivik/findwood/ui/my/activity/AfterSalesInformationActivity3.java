/*
 * Runs the second step of an after-sales request. It loads the order's products, lets the user
 * pick rows and quantities, keeps a refund total, and packs the choices into a CreateAfterSaleT
 * for step 3. onResume fetches the order detail once and fills the adapter. Every quantity change,
 * row toggle or select-all writes into the adapter's ProductsBean list and then calls calculate(),
 * which rebuilds tvPrice from the checked rows. The save button checks that a row is selected and
 * a remark is given. createOrderAfterSale then reads that same list and tvPrice and starts step 3
 * with request code 1, and a RESULT_OK from step 3 closes this screen too.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.CreateAfterSaleT;
import com.evvivik.findwood.bean.DetailBean;
import com.evvivik.findwood.bean.OrderList;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后信息
 */
public class AfterSalesInformationActivity3 extends BaseActivity {

    /**
     * Select-all box: after each row toggle it is set to checked only when every row is checked,
     * and clicking it drives allCheck.
     */
    private CheckBox cbAll;
    private RecyclerView mRecycler;
    private AfterSalesInformationAdapter mAdapter;
    /**
     * Order detail from the server. It stays null until the first successful load, which is what
     * onResume tests, and createOrderAfterSale reads the order number from it.
     */
    private DetailBean.DataBean mDataBean;
    private OrderList.ListBean mListBean;
    private EditText etMessage;
    private TextView mSave,tvPrice;
    /**
     * Sent unchanged as afterSaleType; initData sets it from the TYPE extra, or to -1 when that
     * extra is missing.
     */
    private int type = 0;//售后类型
    /**
     * Sent unchanged as afterSaleReason; initData sets it from the CAUSE extra, or to -1 when that
     * extra is missing.
     */
    private int cause = 0;//售后原因

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_after_sales_information3;
    }

    @Override
    protected void initView() {
        mRecycler = findViewById(R.id.list);
        cbAll = findViewById(R.id.cb_all);
        tvPrice = findViewById(R.id.tv_price);
        etMessage = findViewById(R.id.et_message);
        mSave = findViewById(R.id.save);

        mAdapter = new AfterSalesInformationAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(etMessage.getText().toString())){
                    ToastUtils.Toast("请填写售后金额");
                }
            }
        });



        /**
         * 数量输入的监听
         */
        mAdapter.setAddnumLisenter(new AfterSalesInformationAdapter.addnumLisenter() {
            @Override
            public void num(int nums, ProductsBean productsBean, int position) {
                // The typed count is stored in the row's bean as given, with no bounds check here,
                // and then the row is redrawn and the total recomputed.
                productsBean.setNum(nums);
                mAdapter.setData(position, productsBean);

                calculate();
            }
        });

        /**
         * 加减数量的监听
         */
        mAdapter.setPickerViewLisenter(new AfterSalesInformationAdapter.PickerViewLisenter() {
            @Override
            public void Pickeradd(int nums, ProductsBean productsBean, int position) {
                // Plus and minus both store the count the adapter passes in, so the stepping
                // itself happens in the adapter.
                productsBean.setNum(nums);
                mAdapter.setData(position, productsBean);

                calculate();
            }

            @Override
            public void Pickersub(int nums, ProductsBean productsBean, int position) {
                productsBean.setNum(nums);
                mAdapter.setData(position, productsBean);

                calculate();
            }
        });

        /**
         * Item的选择状态
         */
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // findViewById on the clicked child returns the child itself when it is the
                // is_check box, so the new tick state is read from it. Any other child gives null,
                // and the row is marked unchecked.
                CheckBox cbGoodsCheck = view.findViewById(R.id.is_check);
                ProductsBean productsBean = (ProductsBean) adapter.getData().get(position);

                if (cbGoodsCheck != null && cbGoodsCheck.isChecked()) {
                    productsBean.setCheckStatus(true);
                } else {
                    productsBean.setCheckStatus(false);
                }
                mAdapter.setData(position, productsBean);
                calculate();

                boolean all = true;//定义是否全选
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (!mAdapter.getData().get(i).isCheckStatus()) {
                        all = false;
                        break;//只要有一个是未选中那么不是全选
                    }
                }

                if (all) {
                    cbAll.setChecked(true);
                } else {
                    cbAll.setChecked(false);
                }
            }
        });

        /**
         * 全选的状态
         */
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to select, so the box is forced back to unchecked
                // instead of staying ticked.
                if (mAdapter.getData().size() > 0) {
                    allCheck();
                } else {
                    cbAll.setChecked(false);
                }
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The loop leaves hasChecked true if any row is checked, or if the list is empty.
                 // The size check below handles the empty case first.
                 boolean hasChecked = true;//定义是否选中一个
                 for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).isCheckStatus()) {
                        hasChecked = true;
                        break;//只要有一个选中即可
                    }else{
                        hasChecked = false;
                    }
                }
                if(mAdapter.getData().size() == 0){
                    ToastUtils.Toast("请选择需要退货退款的商品");
                    return;
                }
                 if(!hasChecked){
                    ToastUtils.Toast("请选择需要退货退款的商品");
                    return;
                 }
                 if (TextUtils.isEmpty(etMessage.getText().toString())){
                     ToastUtils.Toast("请填写售后备注");
                     return;
                 }

                 createOrderAfterSale();

            }
        });
    }

    /**
     * Builds the request from the checked rows only. Each one carries its current num, unit price,
     * spuId, name, cover and a copy of every sku's name, value and values. Unchecked rows are left
     * out entirely.
     */
    private void createOrderAfterSale() {
        CreateAfterSaleT createAfterSaleT = new CreateAfterSaleT();
        createAfterSaleT.setAfterSaleType(type);
        createAfterSaleT.setAfterSaleReason(cause);
        createAfterSaleT.setUserRemark(etMessage.getText().toString());
        // Converts the displayed yuan total back to whole cents, rounded. For example "39.98"
        // becomes 3998. It relies on calculate() having written a plain number to tvPrice.
        createAfterSaleT.setPrice((int)Math.round(Double.valueOf(tvPrice.getText().toString())* 100));
        // The adapter is filled only by the order-detail load. The save handler returns early on
        // an empty list, so mDataBean is already set when this runs.
        createAfterSaleT.setOrderNo(mDataBean.getOrderNo());
        ArrayList<CreateAfterSaleT.OrderAfterSaleProductBean>  orderAfterSaleProduct = new ArrayList<>();

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if(mAdapter.getData().get(i).isCheckStatus()){
                List<CreateAfterSaleT.OrderAfterSaleProductBean.SkuBean> skuBeans = new ArrayList<>();
                for (int i1 = 0; i1 < mAdapter.getData().get(i).getSku().size(); i1++) {
                    skuBeans.add(new CreateAfterSaleT.OrderAfterSaleProductBean.SkuBean(
                            mAdapter.getData().get(i).getSku().get(i1).getName(),
                            mAdapter.getData().get(i).getSku().get(i1).getValue(),
                            mAdapter.getData().get(i).getSku().get(i1).getValues()));
                }
                orderAfterSaleProduct.add(new CreateAfterSaleT.OrderAfterSaleProductBean(mAdapter.getData().get(i).getProductId(),
                        mAdapter.getData().get(i).getNum(),
                        mAdapter.getData().get(i).getProductPrice(),
                        mAdapter.getData().get(i).getSpuId(),
                        mAdapter.getData().get(i).getName(),
                        mAdapter.getData().get(i).getCover(),skuBeans));
            }
        }
        createAfterSaleT.setOrderAfterSaleProduct(orderAfterSaleProduct);
        Intent intent =  new Intent(this, AfterSalesInformationActivity4.class);
        intent.putExtra("CreateAfterSaleT",createAfterSaleT);
        // Request code 1 is what onActivityResult matches to close this screen after step 3
        // succeeds.
        startActivityForResult(intent,1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order detail is loaded until it has come, so edited quantities and selections are
        // kept on a later resume, including the return from step 3.
        if (mDataBean != null) {
            return;
        }
        HttpUtils.getHttpUtils().getOrderDetail(UserConfig.getToken(),getIntent().getIntExtra("ORDER_ID",0))
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<DetailBean>() {
                    @Override
                    public void onNext(DetailBean response) {

                        if (response.isSuccess()){
                            mDataBean = response.getData();


                            // Each product's editable num starts at the ordered quantity, so
                            // quantities and totals begin from what was bought.
                            for (int i = 0; i < response.getData().getProductInfos().size(); i++) {
                                response.getData().getProductInfos().get(i).setNum(response.getData().getProductInfos().get(i).getProductNum());
                            }

                            mAdapter.setNewData(response.getData().getProductInfos());
                            calculate();
                        }
                    }

                    @Override
                    public void error(String msg) {

                    }
                });
    }

    @Override
    protected void initData() {
        commonTitleView.setTitle("填写售后信息（2/3）");
        // Both extras fall back to -1 when the caller did not supply them.
        type = getIntent().getIntExtra("TYPE",-1);
        cause = getIntent().getIntExtra("CAUSE",-1);

    }


    /**
     * 全选
     */
    private void allCheck() {
        // A click toggles the box before onClick runs, so isChecked() here already gives the new
        // state, and every row is set to match it. The rebuilt list holds the same bean objects
        // and is passed to setNewData so all rows redraw.
        List<ProductsBean> datas = mAdapter.getData();
        List<ProductsBean> orderBeans = new ArrayList<>();

        if (cbAll.isChecked()) {
            //全选
            for (int i = 0; i < datas.size(); i++) {
                ProductsBean productsBean = datas.get(i);
                productsBean.setCheckStatus(true);
                orderBeans.add(productsBean);
            }
        } else {
            //不全选
            for (int i = 0; i < datas.size(); i++) {
                ProductsBean productsBean = datas.get(i);
                productsBean.setCheckStatus(false);
                orderBeans.add(productsBean);
            }
        }
        mAdapter.setNewData(orderBeans);
        calculate();
    }

    /**
     * 价格计算
     */
    private void calculate() {
        List<ProductsBean> goods = mAdapter.getData();
        /** 总价 */
        int totalPrice = 0;

        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).isCheckStatus()) {
                // Prices are in cents, and each checked row adds price × num. For example, rows of
                // 1999 × 2 and 500 × 1 give 4498, which is shown in yuan through
                // NumberFormateTool.div.
                totalPrice = totalPrice + (goods.get(i).getProductPrice() * goods.get(i).getNum());
            }
        }
        tvPrice.setText(""+ NumberFormateTool.div(totalPrice,100.0,2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When step 3 reports RESULT_OK, this screen also returns RESULT_OK to its caller and
        // closes, so the whole flow unwinds.
        if(resultCode == RESULT_OK && requestCode == 1){
            setResult(RESULT_OK, new Intent());//通过setResult来设置ResultCode和所带的数据

            finish();
        }
    }
}
