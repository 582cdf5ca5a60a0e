/*
 * Shows a paged, pull-to-refresh list of the user's shopping orders, filtered by a status string,
 * and maps each row's left and right buttons to actions chosen by the order's numeric status.
 * Every reload goes through getdata, which turns the state into a status code and calls
 * getOrderList to build a ten-item page request. The response is handed to
 * EmptyViewUtils.changeRefreshState, whose return value becomes the next page number in mPage.
 * Refresh, load-more, resume, setData and a successful cancel all either reset mPage to 1 or keep
 * it before calling getdata. mBean holds the last clicked row for the dialog and payment
 * callbacks.
 */
package com.evvivik.findwood.ui.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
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
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.OrderList;
import com.evvivik.findwood.bean.PageList;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.pay.CashierDeskActivity;
import com.evvivik.findwood.uilt.RepaymentUilts;

import java.util.ArrayList;

//我的订单
public class ShoppingOrderListFragment extends BaseLjaFragment<EmptyView, EmptyPresenter> implements EmptyView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mSwipeView;
    private RecyclerView mRecyclerview;
    /**
     * Next page to request, counted from 1. It is set back to 1 before a full reload; otherwise it
     * is replaced by whatever changeRefreshState returns after each successful page.
     */
    private int mPage = 1;
    private CenterDialog mCenterDialog;
    private CenterDialog mCallDriverDialog;
    private ShoppingOrderListAdapter mOrderListAdapter;
    /**
     * Row from the most recent child click. Dialog and payment callbacks read this field when they
     * run, not when they were created, so they act on whichever row was clicked last.
     */
    private OrderList.ListBean mBean;

    /**
     * Factory used to create one list per status tab; the status must be set here, before the
     * fragment resumes and fetches.
     */
    public static ShoppingOrderListFragment getInstance(String mState) {
        ShoppingOrderListFragment fragment = new ShoppingOrderListFragment();
        fragment.setState(mState);
        return fragment;
    }

    /**
     * Status filter as a decimal string. A blank value means no filter and becomes -1 in getdata;
     * any other value goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException.
     */
    private String state = "";
    private boolean isPrepared = false;

    public void setState(String state) {
        this.state = state;
    }

    @Override
    protected EmptyPresenter initPresenter() {
        // No presenter is created; every request is made directly from this fragment through
        // HttpUtils.
        return null;
    }

    @Override
    protected void initView(View view) {
        isPrepared = true;
        mSwipeView = view.findViewById(R.id.swipe_view);
        mRecyclerview = view.findViewById(R.id.recyclerview);
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        // 刷新事件,下拉刷新 ，下拉后 重新开始访问
        mSwipeView.setOnRefreshListener(this);

        mOrderListAdapter = new ShoppingOrderListAdapter();
        //线性布局
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置adapter
        mRecyclerview.setAdapter(mOrderListAdapter);
        // Scrolling to the end of the list calls onLoadMoreRequested, which fetches the page
        // currently stored in mPage.
        mOrderListAdapter.setOnLoadMoreListener(this);
        //条目里面包含的子view的点击事件
        mOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the row is the one shown at
                // the moment of the click.
                mBean = (OrderList.ListBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.left_function: //取消订单
                        // Left button by status: 0, 6, 11, 12 or 13 asks to cancel the order; 7 to
                        // 10 offers to call the driver; 15 asks to cancel the after-sale request;
                        // any other status does nothing.
                        if (mBean.getOrderStatus() == 0 || mBean.getOrderStatus() == 12 ||
                                mBean.getOrderStatus() == 6 || mBean.getOrderStatus() == 11 ||
                                mBean.getOrderStatus() == 13) {
                            // 弹窗 相关内容 CenterDialog对话框，每次按当前条目重新创建
                            //弹窗 文字提示内容
                            mCenterDialog = new CenterDialog(getActivity(), R.style.DialogTheme, "提示",
                                    "确定取消订单？", getResources().getString(R.string.cancle),
                                    getResources().getString(R.string.sure), "1");
                            // 对弹窗 监听点击事件
                            mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                                @Override
                                public void confirm() {
                                    //取消弹出框
                                    mCenterDialog.dismiss();
                                    // The dialog is dismissed first, and then the cancel request
                                    // is sent for the clicked order's id.
                                    orderdel(mBean.getId());
                                }

                                @Override
                                public void cancel() {
                                    //取消弹出框
                                    mCenterDialog.dismiss();
                                }
                            });
                            mCenterDialog.show();
                        } else if (mBean.getOrderStatus() == 7 | mBean.getOrderStatus() == 8 |
                                mBean.getOrderStatus() == 9 | mBean.getOrderStatus() == 10) {
                            // 弹窗 相关内容 CenterDialog对话框，显示当前条目的司机电话
                            //弹窗 文字提示内容
                            mCallDriverDialog = new CenterDialog(getActivity(),
                                    R.style.DialogTheme, "提示", mBean.getDriverMobile(),
                                    "取消", "拨打", "1");
                            // 对弹窗 监听点击事件
                            mCallDriverDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                                // Confirm places a direct call, which needs the CALL_PHONE runtime
                                // permission.
                                @Override
                                public void confirm() {
                                    //拨打司机电话
                                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        // Without the permission, the permission is requested with
                                        // request code 100 and the method returns without
                                        // dismissing the dialog, so the user can tap 拨打 again once
                                        // it is granted.
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    // The driver's mobile number goes straight into a tel: URI;
                                    // ACTION_CALL dials it without showing the dialer first.
                                    Uri data = Uri.parse("tel:" + mBean.getDriverMobile());
                                    intent.setData(data);
                                    startActivity(intent);
                                    //拨打完成dialog消失
                                    mCallDriverDialog.dismiss();
                                }

                                @Override
                                public void cancel() {
                                    mCallDriverDialog.dismiss();
                                }
                            });
                            mCallDriverDialog.show();
                        } else if (mBean.getOrderStatus() == 15) {// 取消售后
                            // Status 15 marks an after-sale in progress, so the cancellation goes
                            // to the after-sale id and not to the order id.
                            mCenterDialog = new CenterDialog(getActivity(), R.style.DialogTheme, "提示",
                                    "确定取消售后？", getResources().getString(R.string.cancle),
                                    getResources().getString(R.string.sure), "1");
                            mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                                @Override
                                public void confirm() {//确定取消
                                    mCenterDialog.dismiss();
                                    //售后取消接口
                                    afterSaleCancel(mBean.getOrderAfterSaleId());
                                }

                                @Override
                                public void cancel() { //放弃取消
                                    mCenterDialog.dismiss();
                                }
                            });
                            mCenterDialog.show();
                        }
                        break;

                    case R.id.right_function:  //去支付

                        // Right button by status: 0 pays, 9 does nothing, 12 opens order
                        // confirmation, 2 opens after-sale information, and 15 or 16 opens
                        // after-sale details.
                        if (mBean.getOrderStatus() == 0) { //去支付 到收银台
                            // The cashier opens only when RepaymentUilts reports no outstanding
                            // repayment; when one exists, this callback does nothing.
                            new RepaymentUilts(getActivity()).getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
                                @Override
                                public void onDialog(boolean hasRepayment) {
                                    if (!hasRepayment) {
                                        // The expiry time is compared with
                                        // System.currentTimeMillis, so it is treated as epoch
                                        // milliseconds; once it has passed, the user only gets a
                                        // toast.
                                        if (System.currentTimeMillis() < mBean.getExpireTime()) {

                                            // Prices are in cents and are divided by 100 to two
                                            // decimals. For example, a payPrice of 12345 becomes
                                            // "123.45". With nothing paid yet, the full price is
                                            // charged in mode 1; otherwise the unpaid amount is
                                            // charged in mode 2.
                                            if (mBean.getAmountPaid() == 0) {
                                                //全款支付
                                                CashierDeskActivity.startActivity(getActivity(), mBean.getId(), NumberFormateTool.div(mBean.getPayPrice(), 100.0, 2) + "",
                                                        mBean.getExpireTime(), NumberFormateTool.div(mBean.getPayPrice(), 100.0, 2) + "", 1);

                                            } else {
                                                //分期付款
                                                CashierDeskActivity.startActivity(getActivity(), mBean.getId(), NumberFormateTool.div(mBean.getPayPrice(), 100.0, 2) + "",
                                                        mBean.getExpireTime(), NumberFormateTool.div(mBean.getUnpaidAmount(), 100.0, 2) + "", 2);
                                            }

                                        } else {
                                            // The order is not cancelled here; the message only
                                            // tells the user that the payment window has closed.
                                            ToastUtils.Toast("超过支付时间，订单已取消");
                                        }
                                    }
                                }
                            });
                        } else if (mBean.getOrderStatus() == 9) {

                        } else if (mBean.getOrderStatus() == 12) {
                            //创建意图
                            Intent intent = new Intent(getActivity(), ConfirmanorderActivity.class);
                            //添加参数
                            intent.putExtra("data", mBean);
                            Log.e("sadsdasd", "onItemChildClick: " + mBean.getId());
                            //开启新的Activity
                            startActivity(intent);
                        } else if (mBean.getOrderStatus() == 2) {
                            Intent intent = new Intent(getActivity(), AfterSalesInformationActivity1.class);
                            intent.putExtra("data", mBean);
                            // The order id is sent both inside the serialized bean and as a
                            // separate ORDER_ID extra.
                            intent.putExtra("ORDER_ID", mBean.getId());
                            Log.e("sadsdasd", "onItemChildClick: " + mBean.getId());
                            //开启新的Activity
                            startActivity(intent);
                        } else if (mBean.getOrderStatus() == 15 || mBean.getOrderStatus() == 16) {
                            Intent intent = new Intent(getActivity(), AfterSaleDetailsActivity.class);
                            intent.putExtra("data", mBean);//数据
                            intent.putExtra("OrderId", mBean.getId());//订单id   ---> 订单详情
                            // The after-sale id is passed alongside the order id so the details
                            // screen can load the after-sale record.
                            intent.putExtra("AFTER_SALE_ID", mBean.getOrderAfterSaleId());
                            Log.e("sadsdasd", "onItemChildClick: " + mBean.getId());
                            //开启新的Activity
                            startActivity(intent);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Ends the user's after-sale flow. On success, the list is cleared and page 1 is reloaded so
     * the row shows its new status; on failure, the server message is shown.
     */
    private void afterSaleCancel(int orderAfterSaleId) {
        HttpUtils.getHttpUtils().terminateFlowByUserCancel(UserConfig.getToken(), orderAfterSaleId)
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                if (bean.isSuccess()) {
                    mPage = 1;
                    mOrderListAdapter.setNewData(new ArrayList<>());
                    getdata();
                } else {
                    ToastUtils.Toast(bean.getMsg());
                }
            }

            @Override
            public void error(String errMsg) {
                ToastUtils.Toast(errMsg);
            }
        });
    }

    /**
     * Cancels an order and reloads page 1 whatever the response says, without clearing the adapter
     * first, and then shows the server's message.
     */
    private void orderdel(int orderId) {
        HttpUtils.getHttpUtils().cancelOrder(UserConfig.getToken(), orderId)
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                mPage = 1;
                getdata();
                ToastUtils.Toast(bean.getMsg());
            }

            @Override
            public void error(String errMsg) {
                ToastUtils.Toast(errMsg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, so changes made on the payment or
        // detail screens show up on return. initView has already created the adapter by this
        // point.
        mPage = 1;
        mOrderListAdapter.setNewData(new ArrayList<>());
        getdata();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_shopping_order_list;
    }

    private void getdata() {
        // A blank state means all orders and is sent as -1.
        if (StringUtil.isBlank(state)) {//状态
            getOrderList(mPage, -1);
        } else {
            getOrderList(mPage, Integer.parseInt(state));
        }
        Log.e("sadasd", "initData: " + state);
    }

    private void getOrderList(int page, int orderStatus) {
        String json;
        // For -1, the body holds only the paging object with a page size of 10. Any other status
        // also sets a status field, parsed again from state, which gives the same value as
        // orderStatus.
        if (orderStatus == -1) {
            PageList.PageList2 mPageBOBean = new PageList.PageList2();
            PageList.PageList2.PageBOBean pageBOBean = new PageList.PageList2.PageBOBean(page, 10);
            mPageBOBean.setPageBO(pageBOBean);
            Gson gson = new Gson();
            json = gson.toJson(mPageBOBean);
        } else {
            PageList mPageBOBean = new PageList();
            PageList.PageBOBean pageBOBean = new PageList.PageBOBean(page, 10);
            mPageBOBean.setPageBO(pageBOBean);
            mPageBOBean.setStatus(Integer.parseInt(state));
            //Gson 序列化
            Gson gson = new Gson();
            json = gson.toJson(mPageBOBean);
        }
        //访问接口
        HttpUtils.getHttpUtils().getOrderList(JsonUtils.toJson(json), UserConfig.getUser().getToken())
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<OrderList>() {
            // The page is sent as a JSON body with the user's token, and the result comes back
            // through BaseNoObserver.
            @Override
            public void onNext(OrderList orderList) {
                if (orderList.isSuccess()) {
                    // The "暂无数据" empty view is attached only when the first page comes back empty;
                    // an empty later page does not replace the list.
                    if (mPage == 1 && orderList.getList().size() == 0) {
                        mOrderListAdapter.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), "暂无数据"));
                    }
                    // The list, the swipe view, the current page and the page size of 10 are
                    // handed to changeRefreshState, and the page number it returns is kept for the
                    // next fetch.
                    mPage = EmptyViewUtils.changeRefreshState(mOrderListAdapter, mSwipeView, mPage, orderList.getList(), 10, 1);
                } else {
                    // On a failed response, refreshFailed resets the list and swipe state, mPage
                    // keeps its value, and the server message is shown.
                    EmptyViewUtils.refreshFailed(mOrderListAdapter, mSwipeView);
                    ToastUtils.Toast(orderList.getMsg());
                }
            }

            @Override
            public void error(String errMsg) {
                //请求错误返回
                EmptyViewUtils.refreshFailed(mOrderListAdapter, mSwipeView);
                // A transport error is handled the same way as a failed response, with the error
                // text shown.
                ToastUtils.Toast(errMsg);
            }
        });
    }


    @Override
    public void onRefresh() { //刷新
        // Pull-to-refresh restarts at page 1 without clearing the adapter first.
        mPage = 1;
        getdata();
    }

    @Override
    public void onLoadMoreRequested() { //加载更多
        // Load-more leaves mPage as changeRefreshState last set it and fetches that page.
        getdata();
    }

    /**
     * Public entry point that clears the list and reloads from page 1, the same as onResume.
     */
    public void setData() {
        mPage = 1;
        mOrderListAdapter.setNewData(new ArrayList<>());
        getdata();
    }
}
