/*
 * Shows one after-sale request, loaded on every resume by the AFTER_SALE_ID extra, and fills the
 * order number, amounts, type, reason, remark, time, product rows and uploaded photos from it. The
 * audit status decides which layouts and buttons are visible. When the status is not 7, a second
 * request fetches the flow's steps by flowId and marks each step that the current flowStep has
 * reached. The left button confirms through a CenterDialog and then calls the terminate endpoint.
 * The right button opens AfterSalesInformationActivity1 and closes this screen. mData holds the
 * last loaded record; the cancel action and the error handler both read it.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.TimeUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AfterSaleStateBean;
import com.evvivik.findwood.bean.AfterSalesDetails;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.PicBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.ImageActivity;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleDetailsActivity extends BaseActivity {
    private RecyclerView rvDataList;
    /**
     * Read from the "OrderId" extra and used only to forward to AfterSalesInformationActivity1
     * under a different key, "ORDER_ID".
     */
    private int mOrderId;
    private AfterSaleOrderDetailAdapter mAfterSaleOrderDetailAdapter;
    private TextView tvOrderNo;
    private TextView tvAfterMoney;
    private RecyclerView rvStateList;
    private TextView rightFunction;
    private LinearLayout function;
    private TextView tvType;
    private TextView tvCause;
    private TextView tvMoney;
    private TextView tvRemark;
    private TextView tvReject;
    private RecyclerView picRecycler;
    private PicAdapter picAdapter;
    private TextView leftFunction;
    private ConstraintLayout mConstrain1;
    private AfterSalesStateAdapter mAfterSalesStateAdapter;
    /**
     * Reused across loads. It is cleared before each refill so repeated resumes do not stack
     * duplicate steps.
     */
    private List<AfterSaleStateBean.StateBean> stateList = new ArrayList<>();
    private String mOrderNo;
    private TextView tvRejectRemark;
    private TextView tvTime;
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;
    private LinearLayout mLayout4;
    private LinearLayout mLayout5;
    private LinearLayout mLayout6;
    private LinearLayout mLayout7;
    private LinearLayout mLayout8;
    /**
     * Handed to PicAdapter at construction, then cleared and refilled in place by getData, with
     * notifyDataSetChanged called afterwards.
     */
    private ArrayList<PicBean> picList = new ArrayList<>();
    private CenterDialog mCenterDialog;
    /**
     * Null until the first successful load. The error handler uses that null to decide whether to
     * close the screen.
     */
    private AfterSalesDetails.AfterSalesDetailsBean mData;
    /**
     * Defaults to -1 when the extra is absent. That value is still sent to the server as is.
     */
    private int mAfterSaleId;

    /**
     * Sets "OrderId" and "AFTER_SALE_ID", the extra the request itself is loaded by.
     */
    public static void startActivity(Context context, int orderId, int afterSaleId) {
        Intent intent = new Intent(context, AfterSaleDetailsActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("AFTER_SALE_ID", afterSaleId);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_after_sales_details;

    }

    @Override
    protected void initView() {
        commonTitleView.setTitle("售后详情");
        mConstrain1 = findViewById(R.id.constrain1);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvAfterMoney = findViewById(R.id.tv_after_money);
        rvStateList = findViewById(R.id.rv_state_list);
        rvDataList = findViewById(R.id.rv_list);
        picRecycler = findViewById(R.id.pic_list);
        tvTime = findViewById(R.id.tv_time);
        tvCause = findViewById(R.id.tv_cause);
        tvMoney = findViewById(R.id.tv_money);
        tvRemark = findViewById(R.id.tv_remark);
        tvReject = findViewById(R.id.tv_reject);
        tvType = findViewById(R.id.tv_type);
        tvRejectRemark = findViewById(R.id.tv_reject_remark);
        leftFunction = findViewById(R.id.left_function);
        rightFunction = findViewById(R.id.right_function);
        function = findViewById(R.id.function);
        mLayout1 = findViewById(R.id.layout1);
        mLayout2 = findViewById(R.id.layout2);
        mLayout3 = findViewById(R.id.layout3);
        mLayout4 = findViewById(R.id.layout4);
        mLayout5 = findViewById(R.id.layout5);
        mLayout6 = findViewById(R.id.layout6);
        mLayout7 = findViewById(R.id.layout7);
        mLayout8 = findViewById(R.id.layout8);
        mAfterSaleOrderDetailAdapter = new AfterSaleOrderDetailAdapter();
        rvDataList.setLayoutManager(new LinearLayoutManager(AfterSaleDetailsActivity.this));
        rvDataList.setAdapter(mAfterSaleOrderDetailAdapter);
        // Photos are laid out three to a row.
        picRecycler.setLayoutManager(new GridLayoutManager(AfterSaleDetailsActivity.this, 3));
        picAdapter = new PicAdapter(AfterSaleDetailsActivity.this, picList, 6, 3);
        picAdapter.visibility = View.INVISIBLE;
        picRecycler.setAdapter(picAdapter);
        picAdapter.setmItemClickListener(new PicAdapter.ItemClickListener() {
            @Override
            public void itemDeleteClick(int position) {

            }

            @Override
            public void itemClick(int position) {
                // Opens the tapped photo by its URL. Delete and add callbacks do nothing here,
                // since the list is display-only.
                ImageActivity.startActivity(AfterSaleDetailsActivity.this, picList.get(position).getPicUrl());
            }

            @Override
            public void itemAddClick() {
            }
        });
        mAfterSalesStateAdapter = new AfterSalesStateAdapter();
        inilstener();
    }

    private void inilstener() {
        mAfterSaleOrderDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        leftFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and kept. The listener is set again on every click,
                // each time with the same confirm and cancel actions.
                if (mCenterDialog == null) {
                    mCenterDialog = new CenterDialog(AfterSaleDetailsActivity.this, R.style.DialogTheme,
                            "提示", "确定取消售后？", getResources().getString(R.string.cancle),
                            getResources().getString(R.string.sure), "1");
                }
                mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                    @Override
                    public void confirm() {
                        mCenterDialog.dismiss();
                        // Cancels using the id of the record last loaded into mData, after the
                        // dialog is dismissed.
                        afterSaleCancel(mData.getId());
                    }

                    @Override
                    public void cancel() {
                        mCenterDialog.dismiss();
                    }
                });
                mCenterDialog.show();

            }
        });
        rightFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id goes out under "ORDER_ID", not the "OrderId" key this screen reads.
                // finish then removes this screen from the back stack.
                Intent intent = new Intent(AfterSaleDetailsActivity.this, AfterSalesInformationActivity1.class);
                intent.putExtra("ORDER_ID", mOrderId);
                startActivity(intent);
                finish();
            }
        });
    }

    private void afterSaleCancel(int id) {
        //调用终止售后接口
        HttpUtils.getHttpUtils().terminateFlowByUserCancel(UserConfig.getToken(), id)
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                // On success the detail request is fired again and the screen is then finished. A
                // failed cancel only shows the server message and keeps the screen open.
                if (baseBean.isSuccess()) {
                    getData();
                    finish();
                } else {
                    ToastUtils.Toast(baseBean.getMsg());
                }
            }

            @Override
            public void error(String e) {
                ToastUtils.Toast(e);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extras are read here rather than in initView, so each resume reloads the same
        // request. Absent extras fall back to 0 and -1.
        mOrderId = getIntent().getIntExtra("OrderId", 0);
        mAfterSaleId = getIntent().getIntExtra("AFTER_SALE_ID", -1);
        getData();
    }

    private void getData() {
        HttpUtils.getHttpUtils().getAppOrderAfterSaleById(UserConfig.getToken(), mAfterSaleId)
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<AfterSalesDetails>() {
            @Override
            public void onNext(AfterSalesDetails afterSalesDetails) {
                // A successful reply whose data is null is handled like a failure: the message is
                // shown and the screen closes.
                if (afterSalesDetails.isSuccess() && afterSalesDetails.getData() != null) {
                    // Made visible again on every load, because status 6 below hides it. This way
                    // a status change between resumes is reflected.
                    function.setVisibility  (View.VISIBLE);
                    mData = afterSalesDetails.getData();
                    // Adapter type must be set before setNewData, because convert reads it when
                    // rows bind. afterSaleType 2 maps to adapter type 2; any other value maps to
                    // 1. For example, a 3 takes adapter type 1 here and the second label at the
                    // type check below.
                    if (mData.getAfterSaleType() == 2) {
                        mAfterSaleOrderDetailAdapter.type = 2;
                    } else {
                        mAfterSaleOrderDetailAdapter.type = 1;
                    }
                    mAfterSaleOrderDetailAdapter.setNewData(afterSalesDetails.getData().getReturnGoodsProduct());
                    tvOrderNo.setText(afterSalesDetails.getData().getOrderNo());
                    // The after-sale amount is divided by 100 and shown after a leading space. The
                    // same figure is written to tvMoney further down.
                    tvAfterMoney.setText(" " + NumberFormateTool.divString(afterSalesDetails.getData().getAmountAfterSale(), 100.0));
                    tvRemark.setText(afterSalesDetails.getData().getUserRemark());
                    // The creation time is formatted as year-month-day hour:minute:second.
                    tvTime.setText(TimeUtil.getTimeStringType(afterSalesDetails.getData().getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
                    if (afterSalesDetails.getData().getAfterSaleType() == 1) {
                        tvType.setText("退货退款");
                    } else {
                        tvType.setText("仅退款");
                    }
                    // Only a reason of exactly 1 gets the first label; every other value, 0
                    // included, gets the second.
                    if (afterSalesDetails.getData().getAfterSaleReason() == 1) {
                        tvCause.setText("质量问题");
                    } else {
                        tvCause.setText("非质量问题");
                    }
                    tvMoney.setText(" " + NumberFormateTool.divString(afterSalesDetails.getData().getAmountAfterSale(), 100.0));
                    // The photos arrive as one comma-separated string of URLs. When it is empty,
                    // picList is left empty.
                    picList.clear();
                    if (!TextUtils.isEmpty(afterSalesDetails.getData().getUserUploadImagesList())) {
                        String[] split = afterSalesDetails.getData().getUserUploadImagesList().split(",");
                        for (int i = 0; i < split.length; i++) {
                            picList.add(new PicBean(split[i]));
                        }
                    }
                    picAdapter.notifyDataSetChanged();
                    // Status 7 hides layouts 1, 5 and 6 and shows layouts 2 and 7. It also swaps
                    // the left button for the right one and fills the time from updatedTime plus
                    // the reject reason. Every other status does the reverse. Layouts 3, 4 and 8
                    // are not touched here.
                    if (mData.getAuditStatus() == 7) {
                        mLayout1.setVisibility(View.GONE);
                        mLayout5.setVisibility(View.GONE);
                        mLayout6.setVisibility(View.GONE);
                        mLayout2.setVisibility(View.VISIBLE);
                        mLayout7.setVisibility(View.VISIBLE);
                        leftFunction.setVisibility(View.GONE);
                        rightFunction.setVisibility(View.VISIBLE);
                        tvReject.setText(TimeUtil.getTimeStringType(afterSalesDetails.getData().getUpdatedTime(), "yyyy-MM-dd HH:mm:ss"));
                        tvRejectRemark.setText(afterSalesDetails.getData().getRejectReason());
                    } else {
                        mLayout1.setVisibility(View.VISIBLE);
                        mLayout5.setVisibility(View.VISIBLE);
                        mLayout6.setVisibility(View.VISIBLE);
                        mLayout2.setVisibility(View.GONE);
                        mLayout7.setVisibility(View.GONE);
                        leftFunction.setVisibility(View.VISIBLE);
                        rightFunction.setVisibility(View.GONE);
                    }
                    //判断是否售后完成
                    if (mData.getAuditStatus() == 5) {
                        // These checks run after the block above, so they override it. Status 5
                        // hides only the left button, and status 6 hides the whole button bar.
                        leftFunction.setVisibility(View.GONE);
                    } else if (mData.getAuditStatus() == 6) {
                        function.setVisibility(View.GONE);
                    }
                    //判断是否售后拒绝
                    if (mData.getAuditStatus() == 7) {
                        // With status 7 the step list is hidden and the flow request is skipped
                        // entirely. Any other status shows the list and fetches the steps by
                        // flowId.
                        mConstrain1.setVisibility(View.VISIBLE);
                        rvStateList.setVisibility(View.GONE);
                    } else {
                        mConstrain1.setVisibility(View.GONE);
                        rvStateList.setVisibility(View.VISIBLE);
                        //根据flowId查询售后列表
                        HttpUtils.getHttpUtils().queryFlowByFlowId(UserConfig.getToken(), mData.getFlowId())
                                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<AfterSaleStateBean>() {
                            @Override
                            public void onNext(AfterSaleStateBean afterSaleStateBean) {
                                if (afterSaleStateBean.isSuccess()) {
                                    // The list is cleared before refilling so a second reply does
                                    // not append to the first.
                                    stateList.clear();
                                    // One column per step keeps every step in a single row; at
                                    // least one, as the grid takes no zero.
                                    rvStateList.setLayoutManager(new GridLayoutManager(AfterSaleDetailsActivity.this, Math.max(1, afterSaleStateBean.getData().size())));
                                    rvStateList.setAdapter(mAfterSalesStateAdapter);
                                    // Each step's value is a comma-separated list of step numbers,
                                    // and each part, like flowStep, must parse as an integer. A
                                    // step is marked when flowStep reaches any of its parts. For
                                    // example, flowStep 4 and value "2,5" mark the step because 4
                                    // >= 2, even though 5 fails.
                                    for (int i = 0; i < afterSaleStateBean.getData().size(); i++) {
                                        //根据售后步骤判断当前步骤用颜色区分开

                                        String[] split = afterSaleStateBean.getData().get(i).getValue().split(",");
                                        for (int j = 0; j < split.length; j++) {
                                            Integer flowStep = Integer.valueOf(mData.getFlowStep());
                                            if (flowStep >= Integer.valueOf(split[j])) {
                                                // Only ever set to true here; the beans come fresh
                                                // from each reply.
                                                afterSaleStateBean.getData().get(i).setCheck(true);
                                            }
                                        }
                                        stateList.add(afterSaleStateBean.getData().get(i));
                                    }
                                    // stateList is handed to the adapter after every step has been
                                    // checked.
                                    mAfterSalesStateAdapter.setNewData(stateList);
                                } else {
                                    ToastUtils.Toast(afterSaleStateBean.getMsg());
                                }
                            }

                            @Override
                            public void error(String e) {
                                ToastUtils.Toast(e);
                            }
                        });
                    }
                } else {
                    // A failed detail load shows the server message and closes the screen.
                    ToastUtils.Toast(afterSalesDetails.getMsg());
                    finish();
                }

            }

            // Network errors show the message; with nothing loaded yet the screen closes.
            @Override
            public void error(String e) {
                ToastUtils.Toast(e);
                // Once a record has been shown, a later network error leaves the screen open with
                // the old data.
                if (mData == null) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }
}
