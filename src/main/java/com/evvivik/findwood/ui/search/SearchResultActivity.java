/*
 * Shows product search results for a query, paging them ten at a time in a swipe-to-refresh list,
 * and lets the user add a tapped product to the cart or order it directly. The query comes from
 * the launching intent in initData, and later from the search button or the keyboard action. Each
 * of these resets page to 1, stores the text in mContent and calls getdata; refresh and load-more
 * then reuse mContent and the shared page counter. Tapping a product opens a SKU dialog whose
 * result goes either to addCar, which builds a cart request body by hand, or to sumit, which asks
 * for a delivery type before opening the order screen.
 */
package com.evvivik.findwood.ui.search;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.base.BaseActivity;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.KeyBoardUtils;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.Uilts.StatusBarUtil;
import com.evvivik.findwood.base.SearchBean;
import com.evvivik.findwood.base.SearchListBean;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.HomeBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.uilt.RepaymentUilts;
import com.evvivik.findwood.view.ProductSkuDialog;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索结果界面
 **/

public class SearchResultActivity extends BaseActivity<EmptyView, EmptyPresenter> implements EmptyView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private RecyclerView mRecyler;
    private EditText mSearchEdit;
    private TextView mSearch;
    private RelativeLayout mSearchLayout;
    private ImageView mSearchDelete;
    private SwipeRefreshLayout mSwipeView;
    private ImageView mBack;
    /**
     * Page number sent in the next search request. Search actions and refresh set it to 1, and
     * getdata replaces it with whatever EmptyViewUtils.changeRefreshState returns after each
     * successful load.
     */
    private int page = 1;
    private CollectAdapter mCollectAdapter;
    /**
     * Read from the intent's "type" extra with a default of 0, and set back to 0 by the keyboard
     * search action.
     */
    private int mType;
    private HomeBean.DataBean mData;
    /**
     * Last submitted query text. Refresh and load-more search this again rather than whatever is
     * currently typed in the edit box.
     */
    private String mContent;
    private ProductSkuDialog mDialog;
    @Override
    protected int setLayoutRes() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        //状态栏沉浸
        StatusBarUtil.setTransparentForImageView(this, null);
        setStatusBar(true);
        mRecyler = findViewById(R.id.recyler);
        mBack = findViewById(R.id.back);
        mSearchEdit = findViewById(R.id.search_edit);
        mSwipeView = findViewById(R.id.swipe_view);
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mType = getIntent().getIntExtra("type", 0);
        mSearchLayout = findViewById(R.id.search_layout);
        mSearchDelete = findViewById(R.id.search_delete);

        mCollectAdapter = new CollectAdapter();
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mRecyler.setAdapter(mCollectAdapter);
        mCollectAdapter.setOnLoadMoreListener(this);
        mSearch = findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input only shows a toast. Otherwise page goes back to 1 so the new query
                // starts on its first page, and the text is kept in mContent for later refresh and
                // load-more calls.
                if (!StringUtil.isBlank(mSearchEdit.getText().toString())) {
                    page = 1;
                    mContent = mSearchEdit.getText().toString();
                    getdata(mSearchEdit.getText().toString());
                } else {
                    ToastUtils.Toast("请输入搜索内容");
                }
            }
        });
        mCollectAdapter.setOnClik(new CollectAdapter.onClik() {
            @Override
            public void onCliek(ProductData product) {
                showSkuDialog(product);
            }
        });
    }
    /**
     * Opens a new SKU dialog for the product on each tap. On confirm, type 1 sends the chosen sku
     * and quantity to addCar together with the product, and any other type goes to sumit for
     * direct ordering.
     */
    private void showSkuDialog(ProductData bean) {
        mDialog = new ProductSkuDialog(SearchResultActivity.this);
        mDialog.setData(bean, new ProductSkuDialog.Callback() {
            @Override
            public void onSkuSelect(Sku sku, int num) {

            }

            @Override
            public void onAdded(Sku sku, int num, int type) {
                if (type == 1) {
                    addCar(sku, num, bean);
                } else {
                    sumit(sku, num);
                }
            }

            @Override
            public void onSelect(String skuAttrs) {

            }

            @Override
            public void reUnSelect() {

            }
        });
        mDialog.show();
    }
    /**
     * Copies each key/value pair of the chosen sku into a map, so a repeated key keeps its last
     * value, then builds the cart body by hand. When spuBean is null, nothing is sent.
     */
    private void addCar(Sku sku, int num, ProductData spuBean) {
        Log.e(TAG, "addCar: " + sku);
        HashMap<String, Object> hashMap = new HashMap<>();
        for (int i = 0; i < sku.getSku().size(); i++) {
            hashMap.put(sku.getSku().get(i).getKey(),sku.getSku().get(i).getValue());
        }

        if (spuBean != null) {
            // 创建购物车参数
            LinkedHashMap<String, Object> cartData = new LinkedHashMap<>();
            cartData.put("productSku", JsonUtils.toObject(hashMap));   // 商品信息
            cartData.put("spuId", spuBean.getId());   // 商品信息
            cartData.put("areaId", UserConfig.getInt("areaId")); // 区域
            cartData.put("num", num);   // 商品数量
            // 格式化添加购物车数据
            StringBuffer params = new StringBuffer("{");
            Set<Map.Entry<String, Object>> entries = cartData.entrySet();

            // Entries come out in insertion order, and num, inserted last, is the only one written
            // without a trailing comma, so it must stay last for the closing brace to end the
            // object. productSku is appended unquoted, while the other values are written as
            // quoted strings: for spuId 12, areaId 3 and num 2 the tail reads
            // "spuId":"12","areaId":"3","num":"2"}.
            for (Map.Entry<String, Object> entry : entries) {
                System.out.println("\" " + entry.getKey() + ", value = " + entry.getValue());
                if (!entry.getKey().equals("productSku")){
                    if (!entry.getKey().equals("num")) {
                        params.append("\"" + entry.getKey() + "\"");
                        params.append(":");
                        params.append("\"" + entry.getValue() + "\"");
                        params.append(",");
                    } else {
                        params.append("\"" + entry.getKey() + "\"");
                        params.append(":");
                        params.append("\"" + entry.getValue() + "\"");
                    }

                } else {
                    params.append("\"" + entry.getKey() + "\" ");
                    params.append(":");
                    params.append(entry.getValue());
                    params.append(",");
                }
            }
            params.append("}");
            String carData = params.toString();
            Log.e(TAG, "addCar: " + carData);
            sendaddCar(carData);
        }
    }
    /**
     * Posts the body with the user token through the RxUtils scheduler helper. A successful
     * response toasts and posts a CarFragment event, a response that is not successful gives no
     * feedback here, and request errors show their message.
     */
    private void sendaddCar(String carData) {
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson(carData), UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void error(String errorMsg) {
                        ToastUtils.Toast(errorMsg);
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if (response.isSuccess()) {
                            ToastUtils.Toast("加入购物车成功");
                            RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("3",null));
                        }
                    }
                });
    }
    /**
     * The delivery-type dialog opens only when RepaymentUilts reports hasRepayment as false.
     */
    private void sumit(Sku sku, int num) {
        RepaymentUilts repaymentUilts = new RepaymentUilts(this);
        repaymentUilts.getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
            @Override
            public void onDialog(boolean hasRepayment) {
                if (!hasRepayment){
                    //显示选择购配送方式弹窗
                    DialogHelper.DistributionType(SearchResultActivity.this, new DialogHelper.DistributionListener() {
                        @Override
                        public void type(int type) {
                            // The order screen receives a one-item list holding this sku, with the
                            // quantity written onto the sku through setNum before it is passed on
                            // with the chosen delivery type.
                            ArrayList<Sku> arrayList = new ArrayList<>();
                            sku.setNum(num);
                            arrayList.add(sku);
                            SubmitorderActivity.startActivity(SearchResultActivity.this, arrayList, type, 3,0);
                        }
                    });

                }
            }
        });
    }
    /**
     * Fills the edit box with the intent's content extra and searches it immediately, relying on
     * initView having already assigned mSearchEdit.
     */
    @Override
    protected void initData() {
        mContent = getIntent().getStringExtra("content");
        mSearchEdit.setText(mContent);
        getdata(mContent);
    }

    /**
     * Builds the request from the stored areaId, the query text and a page of size 10 at the
     * current page number, then serialises it with Gson and sends it with the user token.
     */
    private void getdata(String content) {
        int areaId = UserConfig.getInt("areaId");
        SearchBean bean = new SearchBean();
        bean.setAreaId(areaId);
        bean.setName(content);
        bean.setPageBO(new SearchBean.PageBOBean(page,10));
        String json = new Gson().toJson(bean);
        HttpUtils.getHttpUtils().searchProduct(JsonUtils.toJson(json), UserConfig.getToken()).compose((RxUtils.rxObserableSchedulerHelper()))
                .subscribe(new BaseNoObserver<SearchListBean>() {
                    @Override
                    public void error(String errorMsg) {
                        // A failed request leaves page unchanged, so a following load-more asks
                        // for the same page again.
                        EmptyViewUtils.refreshFailed(mCollectAdapter, mSwipeView);
                        ToastUtils.Toast(errorMsg);
                    }

                    @Override
                    public void onNext(SearchListBean response) {
                        List<ProductData> data = response.getList();
                        // An empty first page shows the no-data empty view. The helper then
                        // updates the refresh and load-more state and returns the page to use
                        // next, which is stored back into page.
                        if (page == 1 && data.size()==0){
                            mCollectAdapter.setEmptyView(EmptyViewUtils.getEmptyView(SearchResultActivity.this,"暂无数据"));
                        }
                       page = EmptyViewUtils.changeRefreshState(mCollectAdapter, mSwipeView, page, data, 10,1);
                    }
                });
    }

    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action is consumed and closes the keyboard. Non-blank text also
                // resets mType and page and starts a new search, while blank text, unlike the
                // search button, shows no toast.
                if (!StringUtil.isBlank(mSearchEdit.getText().toString())) {
                    String strSearch = mSearchEdit.getText().toString();
                    mType = 0;
                    page = 1;
                    mContent = strSearch;
                    getdata(strSearch);
                }
                //隐藏软键盘
                KeyBoardUtils.closeKeybord(mSearchEdit, SearchResultActivity.this);
                return true;
            }
        });

    }

    /**
     * Load-more does not reset page, so it fetches the page number left by the last successful
     * response, for the same mContent.
     */
    @Override
    public void onLoadMoreRequested() {
        getdata(mContent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Pull-to-refresh restarts the stored query from page 1.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getdata(mContent);

    }
}
