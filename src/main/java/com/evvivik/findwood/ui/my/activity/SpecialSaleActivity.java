/*
 * Shows a searchable list of special-sale products for the selected area. The user sets a quantity
 * on each row, and a running item count and total stay at the bottom. Every quantity change,
 * whether from the row picker, the edit dialog or the cart dialog, is written into the row's
 * ProductData, and then calculate() rereads the whole adapter list. The adapter data therefore
 * holds the selected quantities. getData() reloads that list from the server using the shared
 * fields areaId, content and page. Checkout turns each row with a positive quantity into an Sku
 * and opens the order screen after the login and repayment checks.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.SearchBean;
import com.evvivik.findwood.base.SpecialSaleListBean;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.ArddressActivity;
import com.evvivik.findwood.ui.home.SpecialCommodityDetailsActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.uilt.RepaymentUilts;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.widget.NoDoubleClickListener;
import com.evvivik.findwood.widget.SpecialSaleCarDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 特卖界面
 * */
public class SpecialSaleActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private RelativeLayout mLlLeftContainer;
    private ImageView mIvLeftIcon;
    private TextView mTvLeftText;
    private SwipeRefreshLayout mSwipeView;
    private RecyclerView mRecycler;
    /**
     * Page number sent by getData(). Only the pull-to-refresh handler sets it, back to 1, and a
     * load-more request sends whatever value it currently holds.
     */
    private int page = 1;
    private SpecialSaleAdapter mSpecialSaleAdapter;
    private TextView tvSearch;
    private EditText searchEdit;
    /**
     * Search text sent as the name filter. It is updated on every edit, but a non-empty value only
     * reaches the server when the search button is tapped.
     */
    private String content = "";
    private TextView tvContent;
    private TextView tvCarNum;
    private TextView tvCar;
    private TextView tvBuyer;
    /**
     * This default is overwritten in initData() by the saved "areaId", and later by area events.
     */
    private int areaId = 103;
    @Override
    protected int setLayoutRes() {
        return R.layout.activity_special_sale;
    }

    @Override
    protected void initView() {
        commonTitleView.setTitle("特卖专区");
        // Registering here lets the two @Subscribe handlers below receive area and cart events;
        // onDestroy unregisters again.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mLlLeftContainer = findViewById(R.id.rl_location);
        mIvLeftIcon = findViewById(R.id.iv_left_icon);
        mTvLeftText = findViewById(R.id.tv_location);
        mSwipeView = findViewById(R.id.swipe_view);
        mRecycler = findViewById(R.id.recycler);
        tvSearch = findViewById(R.id.tv_search);
        searchEdit = findViewById(R.id.search_edit);
        tvContent = findViewById(R.id.tv_content);
        tvCarNum = findViewById(R.id.tv_car_num);
        tvCar = findViewById(R.id.tv_car);
        tvBuyer = findViewById(R.id.tv_buyer);

        //输入框输入事件
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty text is only stored and reveals the search button. Clearing the box
                // stores the empty string and reloads at once, so the unfiltered list comes back
                // without a tap.
                if (!StringUtil.isEmpty(s.toString())) {
                    tvSearch.setVisibility(View.VISIBLE);
                    content = s.toString();
                } else {
                    content = s.toString();
                    tvSearch.setVisibility(View.GONE);
                    getData();
                }

            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getData();
            }
        });
        mSpecialSaleAdapter = new SpecialSaleAdapter(SpecialSaleActivity.this);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mSpecialSaleAdapter);
        mSpecialSaleAdapter.setOnLoadMoreListener(this);
        mSpecialSaleAdapter.setOnClick(new SpecialSaleAdapter.onClick() {
            @Override
            public void onClick(ProductData productData) {
                // Only rows with a positive quantity are collected, so the detail screen gets the
                // current selection plus the clicked product through the sticky event before it
                // starts.
                List<ProductData> list = new ArrayList<>();
                for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                    if (mSpecialSaleAdapter.getData().get(i).getNum() > 0) {
                        list.add(mSpecialSaleAdapter.getData().get(i));
                    }
                }
                RangerEvent.getInstance().getEventBus().postSticky(RangerEvent.mSpecialSaleActivity.obtain(list, productData));
                Intent intent = new Intent(mContext, SpecialCommodityDetailsActivity.class);
                intent.putExtra("id", productData.getSpuId());
                intent.putExtra("ProductData", productData);
                // Request code 1000 is matched in onActivityResult, where RESULT_OK triggers a
                // reload.
                startActivityForResult(intent, 1000);
            }
        });
        mSpecialSaleAdapter.setAddnumLisenter(new SpecialSaleAdapter.addnumLisenter() {
            @Override
            public void num(int num, ProductData productData, int AdapterPosition) {
                // The typed quantity is written into the row's data and the row is rebound, before
                // calculate() rereads every row for the totals.
                productData.setNum(num);
                mSpecialSaleAdapter.setData(AdapterPosition, productData);
                calculate();
            }
        });
        mSpecialSaleAdapter.setPickerViewLisenter(new SpecialSaleAdapter.PickerViewLisenter() {
            @Override
            public void Pickeradd(int count, ProductData productData, int Position) {
                // Both picker directions pass the count to store, so add and subtract are handled
                // the same way: store it, rebind the row, recompute.
                productData.setNum(count);
                mSpecialSaleAdapter.setData(Position, productData);
                calculate();
            }

            @Override
            public void Pickersub(int count, ProductData productData, int Position) {
                productData.setNum(count);
                mSpecialSaleAdapter.setData(Position, productData);
                calculate();
            }
        });
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 before reloading.
                page = 1;
                getData();

            }
        });
        //地区切换
        mLlLeftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArddressActivity.startActivity(SpecialSaleActivity.this);

            }
        });
        tvCar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The cart dialog receives only rows whose quantity is above zero; an empty list
                // is still passed when nothing is selected.
                List<ProductData> list = new ArrayList<>();
                for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                    if (mSpecialSaleAdapter.getData().get(i).getNum() > 0) {
                        list.add(mSpecialSaleAdapter.getData().get(i));
                    }
                }
                SpecialSaleCarDialog specialSaleCarDialog = new SpecialSaleCarDialog(SpecialSaleActivity.this, list, new SpecialSaleCarDialog.ClickListener() {
                    @Override
                    public void itemSpecialSale(ProductData productData) {
                        // An edit made in the dialog replaces each adapter row whose id matches
                        // the returned product, and the totals are then recomputed.
                        for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                            if (mSpecialSaleAdapter.getData().get(i).getId()==productData.getId()) {
                                mSpecialSaleAdapter.setData(i, productData);
                                calculate();
                            }
                        }
                    }

                    @Override
                    public void itemSpecialSaleBuyer() {
                        // The flag stays true only when no row has a positive quantity, and in
                        // that case checkout stops with a toast.
                        boolean falg = true;
                        for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                            if (mSpecialSaleAdapter.getData().get(i).getNum() > 0) {
                                falg = false;
                                break;
                            }
                        }

                        if (falg) {
                            ToastUtils.Toast("请添加商品数量");
                            return;
                        }
                        // A blank token sends the user to login. Otherwise the repayment check
                        // runs first, and the order flow continues only when it reports no
                        // repayment.
                        if (!StringUtil.isBlank(UserConfig.getToken())) {
                            new RepaymentUilts(SpecialSaleActivity.this).getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
                                @Override
                                public void onDialog(boolean hasRepayment) {
                                    if (!hasRepayment) {
                                        DialogHelper.DistributionType(SpecialSaleActivity.this, new DialogHelper.DistributionListener() {
                                            @Override
                                            public void type(int type) {
                                                // After the user picks a distribution type, each
                                                // selected row becomes an Sku of id and quantity.
                                                // The list is built at this point, so it reflects
                                                // the quantities at the moment of choice.
                                                ArrayList<Sku> list = new ArrayList<>();
                                                for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                                                    if (mSpecialSaleAdapter.getData().get(i).getNum() > 0) {
                                                        list.add(new Sku(mSpecialSaleAdapter.getData().get(i).getId(), mSpecialSaleAdapter.getData().get(i).getNum()));
                                                    }
                                                }
                                                SubmitorderActivity.startActivity(SpecialSaleActivity.this, list, type, 3, 0, BaseApp.clipboardText);

                                            }
                                        });

                                    }
                                }
                            });
                        } else {
                            JumpActivity.jump(SpecialSaleActivity.this, LoginActivity.class);
                        }
                    }
                });
                specialSaleCarDialog.show();

            }
        });
        tvBuyer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // These are the same checkout steps as the cart dialog's buy action: require a
                // positive quantity on some row, then login, the repayment check, the distribution
                // type and the order screen.
                boolean falg = true;
                for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                    if (mSpecialSaleAdapter.getData().get(i).getNum() > 0) {
                        falg = false;
                        break;
                    }
                }

                if (falg) {
                    ToastUtils.Toast("请添加商品数量");
                    return;
                }
                if (!StringUtil.isBlank(UserConfig.getToken())) {
                    new RepaymentUilts(SpecialSaleActivity.this).getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
                        @Override
                        public void onDialog(boolean hasRepayment) {
                            if (!hasRepayment) {
                                DialogHelper.DistributionType(SpecialSaleActivity.this, new DialogHelper.DistributionListener() {
                                    @Override
                                    public void type(int type) {
                                        ArrayList<Sku> list = new ArrayList<>();
                                        for (int i = 0; i < mSpecialSaleAdapter.getData().size(); i++) {
                                            if (mSpecialSaleAdapter.getData().get(i).getNum() > 0) {
                                                list.add(new Sku(mSpecialSaleAdapter.getData().get(i).getId(), mSpecialSaleAdapter.getData().get(i).getNum()));
                                            }
                                        }
                                        SubmitorderActivity.startActivity(SpecialSaleActivity.this, list, type, 3, 0, BaseApp.clipboardText);
                                    }
                                });

                            }
                        }
                    });
                } else {
                    JumpActivity.jump(SpecialSaleActivity.this, LoginActivity.class);
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The saved area replaces the default 103 before the first load.
        areaId = UserConfig.getInt("areaId");
        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The district label is refreshed from saved settings on every resume, so a change made on
        // the area screen shows when the user returns.
        if (!StringUtil.isBlank(UserConfig.getString("District"))) {
            mTvLeftText.setText(UserConfig.getString("District"));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeFragment event) {
        // Types "1" and "2" are handled the same way: set the label from saved settings, take the
        // area id from the event and reload. Other types are ignored.
        if (event.type.equals("1")) {
            mTvLeftText.setText(UserConfig.getString("District"));
            areaId = event.dataBean.getAreaId();
            getData();
        } else if (event.type.equals("2")) {
            mTvLeftText.setText(UserConfig.getString("District"));
            areaId = event.dataBean.getAreaId();
            getData();
        }

    }

    /**
     * Sends the area, search text and page with a page size of 9999, so one request is expected to
     * return the whole list. The JSON is built by Gson and passed through JsonUtils.toJson
     * together with the user token.
     */
    private void getData() {
        SearchBean searchBean = new SearchBean();
        searchBean.setAreaId(areaId);
        searchBean.setName(content);
        searchBean.setPageBO(new SearchBean.PageBOBean(page, 9999));
        String json = new Gson().toJson(searchBean);
        HttpUtils.getHttpUtils()
                .getPageListByLateSaleProduct(UserConfig.getToken(), JsonUtils.toJson(json))
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<SpecialSaleListBean>() {
                    @Override
                    public void onNext(SpecialSaleListBean data) {
                        if (data.isSuccess()) {
                            // A successful load resets the shown total to ￥0 and hides the count
                            // badge, so the bottom bar no longer shows the previous selection's
                            // totals.
                            tvContent.setText("￥0");
                            tvCarNum.setVisibility(View.GONE);
                            List<ProductData> list = data.getData().getList();
                            // The empty view is set only when page 1 comes back empty.
                            // changeRefreshState then applies the list and the refresh state using
                            // the same page size of 9999.
                            if (page == 1 && list.size() == 0) {
                                mSpecialSaleAdapter.setEmptyView(EmptyViewUtils.getEmptyView(SpecialSaleActivity.this, "暂无数据"));
                            }
                            EmptyViewUtils.changeRefreshState(mSpecialSaleAdapter, mSwipeView, page, list, 9999, 1);

                        } else {
                            // A server-side failure and a transport error both stop the refresh
                            // through refreshFailed and show the message.
                            EmptyViewUtils.refreshFailed(mSpecialSaleAdapter, mSwipeView);
                            ToastUtils.Toast(data.getMsg());
                        }
                    }

                    @Override
                    public void error(String msg) {
                        EmptyViewUtils.refreshFailed(mSpecialSaleAdapter, mSwipeView);
                        ToastUtils.Toast(msg);

                    }
                });
    }

    /**
     * 计算合计
     */
    private void calculate() {
        // Only rows with a positive quantity count, each adding quantity times special-sale price,
        // and the sum is divided by 100 for display. For example, 3 units at 1250 and 2 at 800
        // give a count of 5 and 3750 + 1600 = 5350, shown as 53.50.
        List<ProductData> productBeans = mSpecialSaleAdapter.getData();
        int money = 0;
        int productNum = 0;
        for (int i = 0; i < productBeans.size(); i++) {
            //获取商品数量
            if (productBeans.get(i).getNum() > 0) {
                productNum += productBeans.get(i).getNum();
                money += productBeans.get(i).getSpecialSalePrice() * productBeans.get(i).getNum();
            }
        }
        // The badge is hidden when nothing is selected, but its text is still set, so it reads 0.
        if (productNum > 0) {
            tvCarNum.setVisibility(View.VISIBLE);
        } else {
            tvCarNum.setVisibility(View.GONE);
        }
        tvCarNum.setText("" + productNum);
        tvContent.setText("￥" + NumberFormateTool.div(money, 100.0, 2));

    }


    @Override
    public void onLoadMoreRequested() {
        // Reuses getData() with the current page and search text.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initView, so a destroyed activity no longer receives
        // events.
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.mSpecialSaleActivity event) {
        // Only an event without a product triggers this: it redraws every row and recomputes the
        // totals from the current adapter data. Events carrying a product, like the one posted on
        // a row click, do nothing here.
        if (event.productData == null) {
            if (mSpecialSaleAdapter != null) {
                mSpecialSaleAdapter.notifyDataSetChanged();
            }
            calculate();


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the detail screen started from a row click; only a RESULT_OK return reloads
        // the list.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            getData();
        }
    }
}
