/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list. It keeps a bottom bar
 * (select-all box, total price, submit button) in step with each row's check state. Rows, check
 * flags and quantities all live in the adapter's ProductData list. Quantity and SKU edits go to
 * the server per row, and calculatePrice and detection recompute the bar from that list after each
 * change. The field type switches the bar between checkout mode (1) and delete mode (2), so submit
 * either leads to the order screen or deletes the checked rows. EventBus CarFragment events can
 * also reload the cart, change the area or trigger a delete; the fragment registers in initView
 * and unregisters in onDestroy.
 */
package com.evvivik.findwood.ui.car;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.base.BaseLjaFragment;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.ShoppingCart;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.ArddressActivity;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.uilt.RepaymentUilts;
import com.evvivik.findwood.uilt.ZIToastUitl;
import com.evvivik.findwood.view.ProductSkuDialog;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own pull-to-refresh listener and as the click listener for the select-all box and
 * the submit button; initPresenter supplies no presenter.
 */
public class ShoppingCartFragment extends BaseLjaFragment<EmptyView, EmptyPresenter> implements EmptyView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView mExemption;
    private SwipeRefreshLayout mSwipeView;
    private RecyclerView mRecommendRecycler;
    private CarAdapter mCarAdapter;
    private LinearLayout mBoomlayout;
    private LinearLayout mAddontems;
    private CheckBox mIsCheck;
    private LinearLayout mHeji;
    private TextView mPrice;
    private TextView mSubmit;
    /**
     * The value "1" selects the location header: the district text and address icon in onResume,
     * and the address picker on a left-side tap. Any other value shows a back icon that finishes
     * the host activity.
     */
    private String title = "1";
    private RelativeLayout mRootView;
    private RelativeLayout mLlLeftContainer;
    private ImageView mIvLeftIcon;
    private TextView mTvLeftText;
    private TextView mTvTitle;
    private RelativeLayout mLlRightContainer;
    private TextView mTvRightText;
    /**
     * 1 is checkout mode and 2 is delete mode. It decides the submit label, whether the total row
     * is shown, and whether submit deletes or checks out.
     */
    private int type = 1;
    private CenterDialog mCenterDialog;
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();

    public ShoppingCartFragment() {
    }

    /**
     * The title is kept in the arguments too, so a fragment the system recreates reads it back in
     * initView.
     */
    public ShoppingCartFragment(String title) {
        this.title = title;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        setArguments(bundle);
    }
    /**
     * Goes through the title constructor, then sets a new arguments bundle with the same title in
     * place of the one the constructor set.
     */
    public static ShoppingCartFragment newInstance(String title){
        ShoppingCartFragment fragment = new ShoppingCartFragment(title);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initView(View contentView) {
        // Reads the title back from the arguments, keeping the field's current value as the
        // default when the key is absent.
        title = getArguments().getString("title", title);
        // Registers this fragment so onEventMainThread receives CarFragment events; onDestroy
        // reverses it.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRootView = contentView.findViewById(R.id.root_view);
        mExemption = contentView.findViewById(R.id.exemption);
        mSwipeView = contentView.findViewById(R.id.swipe_view);
        mRecommendRecycler = contentView.findViewById(R.id.recommend_recycler);
        mBoomlayout = contentView.findViewById(R.id.boomlayout);
        mIsCheck = contentView.findViewById(R.id.is_check);
        mHeji = contentView.findViewById(R.id.heji);
        mPrice = contentView.findViewById(R.id.price);
        mSubmit = contentView.findViewById(R.id.submit);
        // The adapter's list is the only record of row state. Check status and num are stored in
        // each ProductData and read back by calculatePrice, detection, submit and delete.
        mCarAdapter = new CarAdapter();
        mRecommendRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecommendRecycler.setAdapter(mCarAdapter);
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(this);
        mIsCheck.setOnClickListener(this);
        mSubmit.setOnClickListener(this);

        //---标题
        mLlLeftContainer = contentView.findViewById(R.id.ll_left_container);
        mIvLeftIcon = contentView.findViewById(R.id.iv_left_icon);
        mTvLeftText = contentView.findViewById(R.id.tv_left_text);
        mTvTitle = contentView.findViewById(R.id.tv_title);
        mLlRightContainer = contentView.findViewById(R.id.ll_right_container);
        mTvRightText = contentView.findViewById(R.id.tv_right_text);

        // In the location header case, tapping the left side opens the address picker. Otherwise
        // it closes the host activity.
        mLlLeftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equals("1")){
                    ArddressActivity.startActivity(getActivity());
                }else {
                    getActivity().finish();
                }
            }
        });

        // Entering delete mode hides the total and relabels submit without a count, which the next
        // calculatePrice adds. Leaving it clears mIDslist, recomputes the price and count in
        // checkout wording, shows the total again and resyncs the select-all box.
        mTvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 1){
                    type = 2;
                    mTvRightText.setText("完成");
                    mSubmit.setText("删除");
                    mHeji.setVisibility(View.INVISIBLE);
                }else {
                    mTvRightText.setText("管理");
                    type = 1;
                    mIDslist.clear();
                    calculatePrice();
                    mHeji.setVisibility(View.VISIBLE);
                    detection();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Loads the cart for the stored area id. Pull-to-refresh, a successful delete, a SKU edit
        // and event type "3" all come back here.
        getCarData(UserConfig.getInt("areaId"));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the district text picks up changes made on other screens. On a
        // notched screen the root view's top margin is set to each notch rectangle's top in turn,
        // so the last rectangle wins, before ImmersionBar treats the view as a title bar.
        if (title.equals("1")){
            notchScreenManager.getNotchInfo(getActivity(), new INotchScreen.NotchScreenCallback() {
                @Override
                public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                    Log.i("RoundedImageView", "Is this screen notch? " + notchScreenInfo.hasNotch);
                    if (notchScreenInfo.hasNotch) {
                        for (Rect rect : notchScreenInfo.notchRects) {
                            Log.i("RoundedImageView", "notch screen Rect =  " + rect.toShortString());
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            layoutParams.topMargin = rect.top;
                            mRootView.setLayoutParams(layoutParams);
                            ImmersionBar.setTitleBar(getActivity(), mRootView);
                        }
                    }else {
                        ImmersionBar.setTitleBar(getActivity(), mRootView);

                    }
                }
            });
            mTvLeftText.setText(UserConfig.getString("District"));
            mIvLeftIcon.setImageResource(R.drawable.icon_address);
        }else {
            mIvLeftIcon.setImageResource(R.drawable.icon_back);
        }
    }
    @Override
    protected void initListener() {
        super.initListener();

        // Sends the new count to the server without waiting for the reply, then writes it into the
        // row, redraws that row and recomputes the total. A failed request only shows a toast, so
        // the local count stays changed.
        mCarAdapter.setAddnumLisenter(new CarAdapter.addnumLisenter() {
            @Override
            public void num(int num, ProductData bean,int position) {
                enterTheNumberof(num,bean.getId());
                bean.setNum(num);
                mCarAdapter.setData(position,bean);
                calculatePrice();
            }
        });
        // The picker's plus and minus follow the same path as typed quantities: server update
        // first, then the local row, then the total.
        mCarAdapter.setPickerViewLisenter(new CarAdapter.PickerViewLisenter() {
            @Override
            public void Pickeradd(int num, ProductData bean,int position) {
                enterTheNumberof(num,bean.getId());
                bean.setNum(num);
                mCarAdapter.setData(position,bean);
                calculatePrice();

            }

            @Override
            public void Pickersub(int num, ProductData bean,int position) {
                enterTheNumberof(num,bean.getId());
                bean.setNum(num);
                mCarAdapter.setData(position,bean);
                calculatePrice();
            }
        });

        // For the is_check child, view is the check box itself, so its state after the tap becomes
        // the row's check status. The total and the select-all box then follow. A tap on
        // tv_content opens the SKU dialog instead.
        mCarAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox checkBox = view.findViewById(R.id.is_check);
                ProductData item = (ProductData) adapter.getData().get(position);
                if (view.getId() == R.id.is_check) {
                    if (checkBox.isChecked()) {
                        item.setCheckStatus(true);
                    } else {
                        item.setCheckStatus(false);
                    }
                    mCarAdapter.setData(position, item);
                    calculatePrice();
                    detection();
                }else if (view.getId() == R.id.tv_content){
                    showSkuDialog(item);
                }
            }
        });

        // A tap on the row body opens the product detail screen by the row's spu id, not its cart
        // id.
        mCarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductData data = (ProductData) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                intent.putExtra("id",data.getSpuId());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * onAdded builds the body {"id":<row id>,"productSku":<JSON of the SKU's key/value map>} by
     * hand. Only a successful SKU update sends the chosen quantity, and only a reply to that
     * second call reloads the cart. The dialog's other callbacks do nothing.
     */
    private void showSkuDialog(ProductData item){
        ProductSkuDialog dialog= new ProductSkuDialog(getActivity());
        dialog.setData2(item, new ProductSkuDialog.Callback() {
            @Override
            public void onAdded(Sku sku, int quantity,int position) {
                // If a key appears twice in the SKU, the later value overwrites the earlier one in
                // the map.
                HashMap<String, Object> map=new HashMap<>();
                for (int i = 0; i < sku.getSku().size(); i++) {
                    map.put(sku.getSku().get(i).getKey(),sku.getSku().get(i).getValue());
                }
                String productSku=JsonUtils.toObject(map);
                StringBuffer params=new StringBuffer();
                params.append("{\"id\":");
                params.append(item.getId());
                params.append(",\"productSku\":");
                params.append(productSku);
                params.append("}");
                HttpUtils.getHttpUtils().updateSku(UserConfig.getToken(),JsonUtils.toJson(params.toString()))
                        .compose(RxUtils.rxObserableSchedulerHelper())
                        .subscribe(new BaseNoObserver<BaseBean>() {
                            @Override
                            public void onNext(BaseBean bean) {
                                if (bean.isSuccess()){
                                    ToastUtils.Toast("修改成功");
                                    // The reply to the quantity update is not checked for success;
                                    // any onNext reloads the cart.
                                    HttpUtils.getHttpUtils().updateNum(UserConfig.getToken(),item.getId(),quantity)
                                            .compose(RxUtils.rxObserableSchedulerHelper())
                                            .subscribe(new BaseNoObserver<BaseBean>() {
                                                @Override
                                                public void onNext(BaseBean bean) {
                                                    initData();
                                                }

                                                @Override
                                                public void error(String msg) {
                                                    ToastUtils.Toast(msg);
                                                }
                                            });
                                }else {
                                    ToastUtils.Toast(bean.getMsg());
                                }
                            }

                            @Override
                            public void error(String msg) {
                                ToastUtils.Toast(msg);
                            }
                        });

            }

            @Override
            public void onSelect(String s) {

            }

            @Override
            public void onSkuSelect(Sku sku,int position) {
            }

            @Override
            public void reUnSelect() {

            }
        });
        dialog.show();
    }
    /**
     * Sends one row's new count as a map of id and num. Success is ignored and errors only show a
     * toast, so callers update the row locally without waiting.
     */
    private void enterTheNumberof(int num, int id) {
        HashMap<String, Object> params=new HashMap<>();
        params.put("id",id);
        params.put("num",num);
        HttpUtils.getHttpUtils().updateNum(UserConfig.getToken(),params) .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                    }
                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    /**
     * On success the select-all box, price and submit label are reset to zero before the new rows
     * are shown. These values are not recomputed from the incoming rows.
     */
    private void getCarData(int areaId) {
        HttpUtils.getHttpUtils().shoppingCart(UserConfig.getUser().getToken(),areaId)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<ShoppingCart>() {
                    @Override
                    public void onNext(ShoppingCart bean) {
                        if (bean.isSuccess()){
                            mIsCheck.setChecked(false);
                            mPrice.setText("0");
                            mSubmit.setText("结算(0)");
                            // The refresh spinner is stopped in all three outcomes: success, a
                            // server failure, and a request error.
                            EmptyViewUtils.setRefreshing(mSwipeView);

                            //商品列表
                            if (bean.getData().getProducts() != null && bean.getData().getProducts().size() > 0){
                                mCarAdapter.setNewData(bean.getData().getProducts());
                            }else {
                                mCarAdapter.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),"暂无商品"));
                                mCarAdapter.setNewData(new ArrayList<>());
                            }

                            //满减优惠
                            if (bean.getData().getSpecialOffers() != null && bean.getData().getSpecialOffers().size() > 0){
                                if (bean.getData().getSpecialOffers() != null) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (int i = 0; i < bean.getData().getSpecialOffers().size(); i++) {
                                        if (i != bean.getData().getSpecialOffers().size() - 1) {
                                            stringBuffer.append("满" + NumberFormateTool.divString(bean.getData().getSpecialOffers().get(i).getFullPrice(), 100.0) + "减" + NumberFormateTool.divString(bean.getData().getSpecialOffers().get(i).getSubtractPrice(), 100.0) + ", ");
                                        } else {
                                            stringBuffer.append("满" + NumberFormateTool.divString(bean.getData().getSpecialOffers().get(i).getFullPrice(), 100.0) + "减" + NumberFormateTool.divString(bean.getData().getSpecialOffers().get(i).getSubtractPrice(), 100.0));
                                        }
                                    }
                                    mExemption.setText(stringBuffer.toString());
                                    mExemption.setVisibility(View.VISIBLE);
                                }
                            }else {
                                mExemption.setVisibility(View.GONE);
                            }
                        }else {
                            EmptyViewUtils.setRefreshing(mSwipeView);
                            ToastUtils.Toast(bean.getMsg());
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                        EmptyViewUtils.setRefreshing(mSwipeView);

                    }
                });
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // With no rows the tap is undone, so the select-all box cannot stay checked over an
            // empty list.
            case R.id.is_check:
                if (mCarAdapter.getData().size() > 0){
                    allCheck();
                }else {
                    mIsCheck.setChecked(false);
                }
                break;
            case R.id.submit:
                // Collects the checked rows; they are only used here to test whether anything is
                // selected.
                ArrayList<ProductData> goodlist = new ArrayList<>();
                for (int i = 0; i < mCarAdapter.getData().size(); i++) {
                    if (mCarAdapter.getData().get(i).isCheckStatus()) {
                        goodlist.add(mCarAdapter.getData().get(i));
                    }
                }
                if (goodlist.size() <= 0) {
                    ZIToastUitl.showToastWithImg("您还没有选择商品哦");
                } else {
                    // In delete mode the user confirms in a dialog before delete runs. In checkout
                    // mode a delivery-type dialog comes first.
                    if (type == 2) {
                        mCenterDialog = new CenterDialog(getActivity(),R.style.DialogTheme, "提示", "是否删除商品", getResources().getString(R.string.cancle), getResources().getString(R.string.sure), "1");
                        mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                            @Override
                            public void confirm() {
                                mCenterDialog.dismiss();
                                delete();
                            }
                            @Override
                            public void cancel() {
                                mCenterDialog.dismiss();
                            }
                        });
                        mCenterDialog.show();
                    } else {
                        // The type chosen in the dialog shadows the mode field and is handed to
                        // submit as the delivery choice.
                        DialogHelper.DistributionType(getActivity(), new DialogHelper.DistributionListener() {
                            @Override
                            public void type(int type) {
                                submit(type);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order screen only when RepaymentUilts reports hasRepayment as false. Each checked
     * row adds a Sku of its product id and current num, and the delivery type from the dialog is
     * passed along.
     */
    private void submit(int type) {

        new RepaymentUilts(getActivity()).getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
            @Override
            public void onDialog(boolean hasRepayment) {
                if (!hasRepayment) {
                    List<ProductData> list = mCarAdapter.getData();
                    ArrayList<Sku> mlist = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isCheckStatus()) {
                            mlist.add(new Sku(list.get(i).getProductId(), list.get(i).getNum()));
                            list.get(i).getProductNum();
                        }
                    }
                    SubmitorderActivity.startActivity(getActivity(), mlist,type,1,0);
                }
            }
        });

    }

    /**
     * Holds cart row ids (getId), not product ids. delete fills it and leaving delete mode clears
     * it.
     */
    private ArrayList<Integer> mIDslist = new ArrayList<>();

    /**
     * Collects the checked row ids afresh in mIDslist and sends them as a JSON array, e.g. [3,7].
     * Event type "4" also calls this.
     */
    public void delete() {
        mIDslist.clear();
        List<ProductData> beans = mCarAdapter.getData();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isCheckStatus()) {
                mIDslist.add(beans.get(i).getId());
            }
        }
        Gson gson = new Gson();
        String s = gson.toJson(mIDslist);
        HttpUtils.getHttpUtils().delete(UserConfig.getToken(), JsonUtils.toJson(s))
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    // A successful reply resets to checkout mode and reloads. A failure or an
                    // error only shows its message.
                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.isSuccess()) {
                            type = 1;
                            mTvRightText.setText("管理");
                            initData();
                            mHeji.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.Toast(bean.getMsg());
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    /**
     * Uses the box's state after the tap: checked marks every row and unchecked clears every row.
     * The same ProductData objects are set on the adapter again in a new list so every row
     * redraws, then the total and count follow.
     */
    private void allCheck() {
        List<ProductData> bean = mCarAdapter.getData();
        ArrayList<ProductData> beans = new ArrayList<>();
        if (mIsCheck.isChecked()) {
            for (int i = 0; i < bean.size(); i++) {
                ProductData item = bean.get(i);
                item.setCheckStatus(true);
                beans.add(item);
            }
        } else {
            for (int i = 0; i < bean.size(); i++) {
                ProductData item = bean.get(i);
                item.setCheckStatus(false);
                beans.add(item);
            }
        }
        mCarAdapter.setNewData(beans);
        calculatePrice();
    }

    /**
     * Sums price × num over the checked rows as an int and counts them. For example, rows (price
     * 1250, num 2, checked) and (800, 1, unchecked) give jiesuan 2500 and total 1. The box is then
     * unchecked, the price shows 2500 divided by 100 to two places, and the label ends in (1).
     */
    private void calculatePrice() {
        List<ProductData> bean = mCarAdapter.getData();
        int total = 0;
        int jiesuan = 0;
        List<Integer> list = new ArrayList<>();
        ArrayList<Boolean> unchecked = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).isCheckStatus()) {
                jiesuan += bean.get(i).getPrice() * bean.get(i).getNum();
                total++;
                list.add(bean.get(i).getId());
            } else {
                unchecked.add(false);
            }
        }

        // The select-all box is checked only when rows exist and none of them is unchecked.
        if (bean.size() > 0) {
            if (unchecked.size() > 0) {
                mIsCheck.setChecked(false);
            } else {
                mIsCheck.setChecked(true);
            }
        } else {
            mIsCheck.setChecked(false);
        }
        // In delete mode the price text is left untouched, because the total row is hidden there.
        if (type == 1){
            mPrice.setText(NumberFormateTool.div(jiesuan, 100.0,2) + "");
            mSubmit.setText("去结算" + "(" + total + ")");
        }else {
            mSubmit.setText("删除"  + "(" + total + ")");

        }
    }

    /**
     * Applies the same select-all rule as calculatePrice without touching the total, stopping at
     * the first unchecked row. An empty list leaves the box unchecked.
     */
    private void detection() {
        List<ProductData> bean = mCarAdapter.getData();
        boolean jiances = true;
        for (int i = 0; i < bean.size(); i++) {
            if (bean.get(i).isCheckStatus() == false) {
                jiances = bean.get(i).isCheckStatus();
                break;
            }
        }
        if (bean.size()>0){
            if (jiances) {
                mIsCheck.setChecked(true);
            } else {
                mIsCheck.setChecked(false);
            }
        }else {
            mIsCheck.setChecked(false);
        }

    }
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Delivered on the main thread, so the handler can update views directly. Nothing happens when
     * no token is stored. Type "2" shows the stored district and loads the cart for the event's
     * area id, "3" reloads with the stored area id, "4" deletes the checked rows, and any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CarFragment cb) {
        if (StringUtil.isBlank(UserConfig.getToken())){
            return;
        }
        if (cb.type.equals("2")){
            mTvLeftText.setText(UserConfig.getString("District"));
            getCarData(cb.dataBean.getAreaId());
        }else if (cb.type.equals("3")){
            initData();
        }else if (cb.type.equals("4")){ //删除
            delete();
        }

    }
}
