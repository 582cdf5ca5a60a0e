/*
 * Second step of the after-sale form for type 2: it lists the order's products, lets the user tick
 * rows and change quantities, and turns the choice into a CreateAfterSaleT for
 * AfterSalesInformationActivity4. onResume fetches the order detail, fills the adapter and sets
 * the refund-amount hint and filter from the order price. Every tick, quantity change or
 * select-all writes into the ProductsBean rows and then calls calculate, which puts the selected
 * total into tvPrice. That text is later read back as the request price. An OK result from the
 * next step is passed up and closes this screen.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.text.InputFilter;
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
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.InputFilterMinMax;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.CreateAfterSaleT;
import com.evvivik.findwood.bean.DetailBean;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 填写售后信息
 */
public class AfterSalesInformationActivity2 extends BaseActivity {
    private CheckBox cbAll;
    private EditText etMoney;
    private EditText etMeassage;
    private TextView mSave;
    private RecyclerView mRecycler;
    private AfterSalesInformationAdapter mAdapter;
    private TextView tvPrice;
    /**
     * Set from the TYPE and CAUSE extras in initData with -1 as the default, and copied unchanged
     * into the request.
     */
    private int type = 0;
    private int cause = 0;
    /**
     * Null until the order detail loads; save only gets past its checks with rows in the adapter,
     * and rows only come from a successful load, so this is set by the time the request is built.
     */
    private DetailBean.DataBean mDataBean;

    @Override
    protected void initView() {
        mRecycler = findViewById(R.id.list);
        cbAll = findViewById(R.id.cb_all);
        etMoney = findViewById(R.id.et_money);
        etMeassage = findViewById(R.id.et_message);
        mSave = findViewById(R.id.save);
        tvPrice = findViewById(R.id.tv_price);

        mAdapter = new AfterSalesInformationAdapter();
        mAdapter.type = 2;
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);

        mAdapter.setAddnumLisenter(new AfterSalesInformationAdapter.addnumLisenter() {
            @Override
            public void num(int nums, ProductsBean productsBean, int position) {
                // Each quantity callback stores the new count on the row, rebinds that position
                // and recomputes the total, so tvPrice follows the edited counts.
                productsBean.setNum(nums);
                mAdapter.setData(position, productsBean);
                calculate();

            }
        });


        //PICKERADD
        mAdapter.setPickerViewLisenter(new AfterSalesInformationAdapter.PickerViewLisenter() {
            @Override
            public void Pickeradd(int nums, ProductsBean productsBean, int position) {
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


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The check state is taken from the row's CheckBox view after the click; a row
                // without that view is treated as unticked.
                CheckBox checkBox = view.findViewById(R.id.is_check);
                ProductsBean data = (ProductsBean) adapter.getData().get(position);
                if (checkBox != null && checkBox.isChecked()) {
                    data.setCheckStatus(true);
                } else {
                    data.setCheckStatus(false);

                }
                mAdapter.setData(position, data);
                calculate();

                // Select-all is ticked only if every row is ticked after this change; a single
                // unticked row clears it.
                boolean all = true;
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    if (!mAdapter.getData().get(i).isCheckStatus()) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    cbAll.setChecked(true);
                } else {
                    cbAll.setChecked(false);

                }
            }
        });

        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rows, select-all cannot stay ticked, so the click is undone.
                if (mAdapter.getData().size() > 0) {
                    allCheck();

                } else {
                    cbAll.setChecked(false);

                }
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true when at least one product is selected
                boolean hasChecked = false;
                // With no rows the loop finds nothing, so the empty case and the none-ticked case
                // show the same prompt.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).isCheckStatus()) {
                        hasChecked = true;
                        break;
                    }
                }
                if (mAdapter.getData().size() == 0) {
                    ToastUtils.Toast("请选择需要退货退款的商品");
                    return;
                }
                if (!hasChecked) {
                    ToastUtils.Toast("请选择需要退货退款的商品");
                    return;
                }
                // The remark must be non-empty; the request takes its amount from tvPrice, so
                // etMoney is not read on this path.
                if (TextUtils.isEmpty(etMeassage.getText().toString())) {
                    ToastUtils.Toast("请填写售后备注");
                    return;
                }

                createOrderAfterSale();

            }
        });


    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_after_sales_information2;
    }


    @Override
    protected void initData() {
        commonTitleView.setTitle("填写售后信息（2/3）");
        type = getIntent().getIntExtra("TYPE", -1);
        cause = getIntent().getIntExtra("CAUSE", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the order until it has come, so selections and quantity edits made before leaving
        // for the next step are kept on return.
        if (mDataBean != null) {
            return;
        }
        HttpUtils.getHttpUtils().getOrderDetail(UserConfig.getToken(), getIntent().getIntExtra("ORDER_ID", 0))
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<DetailBean>() {
                    @Override
                    public void onNext(DetailBean detailBean) {
                        if (detailBean.isSuccess()) {
                            mDataBean = detailBean.getData();
                            // Prices are in hundredths of a yuan: an order price of 4580 becomes
                            // 45.8 for the hint and 45 after the int cast for the filter's upper
                            // bound.
                            etMoney.setHint("请填写退款金额(0~" + NumberFormateTool.div(mDataBean.getPrice(), 100.0) + "元)");
                            etMoney.setFilters(new InputFilter[]{new InputFilterMinMax(0f,
                                    Integer.valueOf((int) NumberFormateTool.div(mDataBean.getPrice(),
                                            100.0)))});
                            // Each product's editable num starts at its ordered quantity, so the
                            // first total counts the full quantity of every ticked row.
                            for (int i = 0; i < detailBean.getData().getProductInfos().size(); i++) {
                                detailBean.getData().getProductInfos().get(i).setNum(detailBean.getData().getProductInfos().get(i).getProductNum());
                            }
                            // calculate runs after the rows are set, since it reads the adapter's
                            // data.
                            mAdapter.setNewData(detailBean.getData().getProductInfos());
                            calculate();
                        }
                    }

                    @Override
                    public void error(String message) {

                    }
                });
    }

    /**
     * 创建订单售后
     */

    private void createOrderAfterSale() {
        CreateAfterSaleT createAfterSaleT = new CreateAfterSaleT();
        createAfterSaleT.setAfterSaleType(type);
        createAfterSaleT.setAfterSaleReason(cause);
        createAfterSaleT.setUserRemark(etMeassage.getText().toString());
        // The amount sent is the selected-rows total shown in tvPrice, converted back to cents,
        // not the value typed in etMoney. For example, "25.5" becomes 2550, rounded so that
        // "19.99" is not cut to 1998.
        createAfterSaleT.setPrice((int) Math.round(Double.valueOf(tvPrice.getText().toString()) * 100));
        createAfterSaleT.setOrderNo(mDataBean.getOrderNo());

        // Only ticked rows become request products, each with its current num, which may differ
        // from the ordered quantity, and a list built from its sku name and value entries.
        List<CreateAfterSaleT.OrderAfterSaleProductBean> orderAfterSaleProductBeans = new ArrayList<>();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).isCheckStatus()) {
                List<CreateAfterSaleT.OrderAfterSaleProductBean.SkuBean> skuBeanList = new ArrayList<>();
                for (int j = 0; j < mAdapter.getData().get(i).getSku().size(); j++) {
                    skuBeanList.add(new CreateAfterSaleT.OrderAfterSaleProductBean.SkuBean(mAdapter.getData().get(i).getSku().get(j).getName(),
                            mAdapter.getData().get(i).getSku().get(j).getValue(),
                            mAdapter.getData().get(i).getSku().get(j).getValues()));
                }

                orderAfterSaleProductBeans.add(new CreateAfterSaleT.OrderAfterSaleProductBean(mAdapter.getData().get(i).getProductId(),
                        mAdapter.getData().get(i).getNum(),
                        mAdapter.getData().get(i).getProductPrice(),
                        mAdapter.getData().get(i).getSpuId(),
                        mAdapter.getData().get(i).getName(),
                        mAdapter.getData().get(i).getCover(),
                        skuBeanList));
            }
        }

        createAfterSaleT.setOrderAfterSaleProduct(orderAfterSaleProductBeans);

        Intent intent = new Intent(AfterSalesInformationActivity2.this, AfterSalesInformationActivity4.class);
        intent.putExtra("CreateAfterSaleT", createAfterSaleT);
        // Request code 1 matches the check in onActivityResult, which passes an OK result on.
        startActivityForResult(intent, 1);

        Gson gson = new Gson();
        // After the next screen is started, the built request is also serialized with Gson and
        // handed to JsonUtils.toJson.
        JsonUtils.toJson(gson.toJson(createAfterSaleT));
    }


    /**
     * @function 全选事件
     */

    private void allCheck() {
        List<ProductsBean> list = mAdapter.getData();
        List<ProductsBean> tem = new ArrayList<>();
        // cbAll has already switched its state when this click handler runs, so its current value
        // is the state applied to every row.
        if (cbAll.isChecked()) {
            for (int i = 0; i < list.size(); i++) {
                ProductsBean productsBean = list.get(i);
                productsBean.setCheckStatus(true);
                tem.add(productsBean);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                ProductsBean productsBean = list.get(i);
                productsBean.setCheckStatus(false);
                tem.add(productsBean);
            }
        }
        // The same row objects are put back into the adapter as a new list, refreshing all rows at
        // once before the total is recomputed.
        mAdapter.setNewData(tem);
        calculate();

    }

    /**
     * description:计算价格
     */

    private void calculate() {
        List<ProductsBean> goods = mAdapter.getData();
        // Sums price × num over ticked rows in hundredths of a yuan, then divides by 100 for
        // display. For example, ticked rows of 1250×2 and 300×1 give 2800, shown as 28 yuan.
        // Unticked rows add nothing, so no ticks gives 0.
        int totalPrice = 0;
        //合计
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).isCheckStatus()) {
                totalPrice += goods.get(i).getProductPrice() * goods.get(i).getNum();
            }
        }
        tvPrice.setText(("" + NumberFormateTool.div(totalPrice, 100d, 2)));


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Setting OK before finishing lets AfterSalesInformationActivity1, which started this step
        // with request code 1, close as well.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK,new Intent());
            this.finish();

        }
    }
}
