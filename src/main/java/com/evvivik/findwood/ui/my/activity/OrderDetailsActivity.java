/*
 * Shows one order's details: onResume reads the order id from the launching intent, and getData
 * fetches the order, keeps it in data and orderStatus1, and fills the views from it. The status
 * code picks the status label, which of the two action buttons show and with what text, and
 * whether the hint and pickup code appear. The click handlers in inilstener read the same two
 * fields to choose their action, so they match the buttons getData labelled. Cancelling an order
 * reloads the page, cancelling an after-sale closes it, and the other actions open further screens
 * or dial the driver, after which onResume fetches the order again.
 */
package com.evvivik.findwood.ui.my.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.TimeUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AfterSalesDetails;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.DetailBean;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.ui.my.pay.CashierDeskActivity;
import com.evvivik.findwood.uilt.RepaymentUilts;

/**
 * Views are bound in initView and filled by getData; until the first successful response there is
 * no order data behind them.
 */
public class OrderDetailsActivity extends BaseActivity {


    private TextView mOrderStatus;
    private TextView mCreateTime;
    private TextView mNamePhone;
    private TextView mAddress;
    private RecyclerView mRecyler;
    private LinearLayout mLayout1;
    private TextView mTvMoney1;
    private LinearLayout mLayout2;
    private TextView mTvMoney2;
    private LinearLayout mLayout3;
    private TextView mTvMoney3;
    private LinearLayout mLayout4;
    private TextView mTvMoney4;
    private LinearLayout mLayout5;
    private TextView mTvMoney5;
    private View mLine;
    private TextView mTvsX;
    private TextView mPayPrice;
    private TextView mOrderNo;
    private TextView mOrdercreateTime;
    private TextView mPayMode;

    /**
     * Lists the order's products; getData fills it and the item click handler reads rows back from
     * it by position.
     */
    private ShoppingOrderListDetailAdapter mShoppingOrderListDetailAdapter;
    private LinearLayout mFunction;
    private TextView mLeftFunction;
    private TextView mRightFunction;
    /**
     * Shared by the cancel-order and cancel-after-sale paths of the left button; it is built on
     * first use and kept, and each click installs a fresh listener so confirm acts on the order
     * currently loaded.
     */
    private CenterDialog mCenterDialog;
    /**
     * Read from the "OrderId" extra in onResume and again after a cancel; it is 0 when the extra
     * is missing, and that value is still sent to the detail request.
     */
    private int orderId;
    private TextView mPayTime;
    private LinearLayout mLayout8;
    private TextView mTvTuihuan;
    private LinearLayout mLayout9;
    private TextView mTuihuanPayPrice;
    private ImageView mSh;
    private ImageView mZt;
    /**
     * Latest order payload from getData; null before the first successful load, and both button
     * handlers read it, so they depend on that load having finished.
     */
    private DetailBean.DataBean data;
    private LinearLayout mLayout6;
    private LinearLayout mLayout7;
    private TextView mRemark;
    private LinearLayout mViplayout;
    private TextView mVipName;
    private TextView mVipDiscounts;
    /**
     * Status code of the last loaded order, read by both button handlers; it starts at 0, so the
     * status-0 paths are the ones taken until a load sets it.
     */
    private int orderStatus1;
    /**
     * Dialog for calling the driver, built the first time the left button reaches its branch and
     * reused after that.
     */
    private CenterDialog mCallDriverDialog;
    private TextView tvHint;
    private TextView amountRefunded;
    private LinearLayout linear1;
    private TextView tvAfterSaleState;

    /**
     * Starts this screen for one order; the id travels under "OrderId", the same key onResume
     * reads, so the two must stay in step.
     */
    public static void startActivity(Context context, int orderid) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("OrderId", orderid);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_order_details;
    }

    /**
     * Left empty because loading happens in onResume, which repeats each time the screen returns
     * to the front.
     */
    @Override
    protected void initData() {

    }


    private TextView tvCode;

    @Override
    protected void initView() {
        commonTitleView.setTitle("订单详情");
        mOrderStatus = findViewById(R.id.OrderStatus);
        mCreateTime = findViewById(R.id.createTime);
        mNamePhone = findViewById(R.id.name_phone);
        mAddress = findViewById(R.id.address);
        mRecyler = findViewById(R.id.recyler);
        mLayout1 = findViewById(R.id.layout1);
        mTvMoney1 = findViewById(R.id.tv_money_1);
        mLayout2 = findViewById(R.id.layout2);
        mTvMoney2 = findViewById(R.id.tv_money_2);
        mLayout3 = findViewById(R.id.layout3);
        mTvMoney3 = findViewById(R.id.tv_money_3);
        mLayout4 = findViewById(R.id.layout4);
        mTvMoney4 = findViewById(R.id.tv_money_4);
        mLayout5 = findViewById(R.id.layout5);
        mTvMoney5 = findViewById(R.id.tv_money_5);
        mLine = findViewById(R.id.line);
        mTvsX = findViewById(R.id.tvs_x);
        mPayPrice = findViewById(R.id.payPrice);
        mOrderNo = findViewById(R.id.orderNo);
        mOrdercreateTime = findViewById(R.id.OrdercreateTime);
        mPayMode = findViewById(R.id.payMode);
        mPayTime = findViewById(R.id.payTime);
        mTvTuihuan = findViewById(R.id.tv_tuihuan);
        mTuihuanPayPrice = findViewById(R.id.tuihuan_payPrice);
        amountRefunded = findViewById(R.id.amountRefunded);
        linear1 = findViewById(R.id.linear1);


        mFunction = findViewById(R.id.function);
        mLeftFunction = findViewById(R.id.left_function);
        mRightFunction = findViewById(R.id.right_function);
        tvAfterSaleState = findViewById(R.id.tv_after_sale_state);
        tvCode = findViewById(R.id.tv_code);

        // The adapter and the two buttons must exist before inilstener runs, since it attaches
        // listeners to them; the views looked up after that call are used only by getData.
        mShoppingOrderListDetailAdapter = new ShoppingOrderListDetailAdapter();
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mRecyler.setAdapter(mShoppingOrderListDetailAdapter);
        mRemark = findViewById(R.id.remark);
        inilstener();
        mSh = findViewById(R.id.sh);
        mZt = findViewById(R.id.zt);
        mLayout6 = findViewById(R.id.layout6);
        mLayout7 = findViewById(R.id.layout7);
        mLayout8 = findViewById(R.id.layout8);
        mLayout9 = findViewById(R.id.layout9);
        mViplayout = findViewById(R.id.viplayout);
        mVipName = findViewById(R.id.vipName);
        mVipDiscounts = findViewById(R.id.vip_discounts);
        tvHint = findViewById(R.id.tv_hint);

    }

    /**
     * Attaches the three click handlers. Both button handlers branch on orderStatus1 at click
     * time, so a status added to getData's labels needs a matching branch here.
     */
    private void inilstener() {
        mShoppingOrderListDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the product screen for the tapped row, passing its spuId under "id".
                ProductsBean productsBean = mShoppingOrderListDetailAdapter.getData().get(position);
                Intent intent = new Intent(OrderDetailsActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("id", productsBean.getSpuId());
                startActivity(intent);
            }
        });
        mLeftFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the statuses whose left button getData labels as cancelling the order;
                // the cancel is sent only after the dialog is confirmed.
                if (orderStatus1 == 0 || orderStatus1 == 12 || orderStatus1 == 6 || orderStatus1 == 11 || orderStatus1 == 13) {
                    if (mCenterDialog == null) {
                        mCenterDialog = new CenterDialog(OrderDetailsActivity.this, R.style.DialogTheme, "提示", "确定取消订单？", getResources().getString(R.string.cancle), getResources().getString(R.string.sure), "1");
                    }
                    // The listener is replaced on every click even though the dialog instance is
                    // reused, so confirm always works on the order held in data at that moment.
                    mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                        @Override
                        public void confirm() {
                            mCenterDialog.dismiss();
                            // orderdel reloads the details once the server answers, so the page
                            // moves on to the new status.
                            orderdel(data.getId());
                        }

                        @Override
                        public void cancel() {
                            mCenterDialog.dismiss();
                        }
                    });
                    mCenterDialog.show();
                } else if (orderStatus1 == 15) {
                    ToastUtils.Toast("取消售后");
                    if (mCenterDialog == null) {
                        mCenterDialog = new CenterDialog(OrderDetailsActivity.this, R.style.DialogTheme, "提示", "确定取消售后？", getResources().getString(R.string.cancle), getResources().getString(R.string.sure), "1");
                    }
                    mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                        @Override
                        public void confirm() {
                            mCenterDialog.dismiss();
                            // Cancels by the after-sale id rather than the order id; on success
                            // afterSaleCancel closes this screen.
                            afterSaleCancel(data.getOrderAfterSaleId());
                        }

                        @Override
                        public void cancel() {
                            mCenterDialog.dismiss();
                        }
                    });
                    mCenterDialog.show();
                } else {
                    // Every other status lands here, including 7 to 10 where getData labels this
                    // button for contacting the driver; the driver's mobile number goes where the
                    // cancel dialogs pass their question.
                    if (mCallDriverDialog == null) {
                        mCallDriverDialog = new CenterDialog(OrderDetailsActivity.this, R.style.DialogTheme, "提示", data.getDriverMobile(), "取消", "拨打", "1");
                    }
                    mCallDriverDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                        @Override
                        public void confirm() {
                            // Without CALL_PHONE the permission is requested with request code 100
                            // and the method returns with the dialog still open, so the user taps
                            // confirm again once it is granted.
                            if (ActivityCompat.checkSelfPermission(OrderDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(OrderDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                                return;
                            }
                            // ACTION_CALL places the call directly, which is why the permission
                            // check above comes first; the number is read from data at tap time,
                            // not from when the dialog was built.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + data.getDriverMobile()));

                            startActivity(intent);
                            mCallDriverDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            mCallDriverDialog.dismiss();
                        }
                    });
                    mCallDriverDialog.show();
                }
            }
        });
        mRightFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 is unpaid: RepaymentUilts is asked first whether the user has an
                // outstanding repayment, and only a false answer goes on to payment.
                if (orderStatus1 == 0) {

                    RepaymentUilts uilts = new RepaymentUilts(OrderDetailsActivity.this);
                    uilts.getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
                        @Override
                        public void onDialog(boolean hasRepayment) {
                            if (!hasRepayment) {
                                // expireTime is compared with the current time in epoch
                                // milliseconds, so it must use that unit; once it has passed, a
                                // toast is shown and nothing opens.
                                if (System.currentTimeMillis() < data.getExpireTime()) {
                                    // With nothing paid yet the full pay price is passed as both
                                    // amounts with mode 1; after a part payment the second amount
                                    // is the unpaid balance and the mode is 2. For example,
                                    // payPrice 10000 with unpaidAmount 4000 passes amounts of 100
                                    // and 40.
                                    if (data.getAmountPaid() == 0) {
                                        CashierDeskActivity.startActivity(OrderDetailsActivity.this, data.getId(), NumberFormateTool.div(data.getPayPrice(), 100.0, 2) + "", data.getExpireTime(), NumberFormateTool.div(data.getPayPrice(), 100.0, 2) + "", 1);
                                    } else {
                                        CashierDeskActivity.startActivity(OrderDetailsActivity.this, data.getId(), NumberFormateTool.div(data.getPayPrice(), 100.0, 2) + "", data.getExpireTime(), NumberFormateTool.div(data.getUnpaidAmount(), 100.0, 2) + "", 2);
                                    }
                                } else {
                                    ToastUtils.Toast("超过支付时间，订单已取消");
                                }
                            }
                        }
                    });
                } else if (orderStatus1 == 12) {//待确认
                    // Status 12 hands the whole order payload to the confirmation screen under
                    // "datainfo", so DataBean has to be Serializable or Parcelable for this
                    // putExtra to compile.
                    Intent intent = new Intent(OrderDetailsActivity.this, ConfirmanorderActivity.class);
                    intent.putExtra("datainfo", data);
                    Log.e("sadsdasd", "onItemChildClick: " + data.getId());
                    startActivity(intent);

                } else if (orderStatus1 == 9) {
                } else if (orderStatus1 == 2) {//申请售后
                    // Status 2 starts an after-sale application for this order, keyed "ORDER_ID".
                    Intent intent = new Intent(OrderDetailsActivity.this, AfterSalesInformationActivity1.class);
                    intent.putExtra("ORDER_ID", data.getId());
                    startActivity(intent);
                } else  if (orderStatus1 == 15) {//售后详情
                    // Statuses 15 and 16 both open the after-sale details with the order id and
                    // the after-sale id; for 16 the button only shows when getData found an
                    // approved after-sale.
                    Intent intent = new Intent(OrderDetailsActivity.this, AfterSaleDetailsActivity.class);
                    intent.putExtra("OrderId", data.getId());
                    intent.putExtra("AFTER_SALE_ID", data.getOrderAfterSaleId());
                    startActivity(intent);
                }else if (orderStatus1 == 16){
                    Intent intent = new Intent(OrderDetailsActivity.this, AfterSaleDetailsActivity.class);
                    intent.putExtra("OrderId", data.getId());
                    intent.putExtra("AFTER_SALE_ID", data.getOrderAfterSaleId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks the server to end the after-sale flow; a success result closes this screen, while a
     * failure message or an error is only toasted and the screen stays as it was.
     */
    private void afterSaleCancel(int orderAfterSaleId) {
        HttpUtils.getHttpUtils().terminateFlowByUserCancel(UserConfig.getToken(), orderAfterSaleId)
                . compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.isSuccess()) {
                            finish();
                        } else {
                            ToastUtils.Toast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void error(String error) {
                        ToastUtils.Toast(error);
                    }
                });
    }

    /**
     * Sends the cancel request; onNext does not check isSuccess, so any answer reloads the order
     * and toasts the returned message.
     */
    private void orderdel(int id) {
        HttpUtils.getHttpUtils().cancelOrder(UserConfig.getToken(), id)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Re-reads the id from the launching intent before reloading, the same way
                        // onResume does.
                        orderId = getIntent().getIntExtra("OrderId", 0);
                        getData();
                        ToastUtils.Toast(baseBean.getMsg());
                    }

                    @Override
                    public void error(String error) {
                        ToastUtils.Toast(error);
                    }
                });
    }

    /**
     * Runs on first display and again on return from the cashier, confirmation, after-sale or
     * dialer screens, so the page shows the status those actions left behind.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orderId = getIntent().getIntExtra("OrderId", 0);
        getData();
    }

    /**
     * Fetches the order and redraws the page in three steps: reset a few views, run one branch per
     * status for the label and buttons, then fill the fields common to all statuses such as
     * amounts, address, payment mode, remark, products and member discount. A response with
     * isSuccess false changes nothing on screen.
     */
    private void getData() {
        HttpUtils.getHttpUtils().getOrderDetail(UserConfig.getToken(), orderId)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<DetailBean>() {
                    @Override
                    public void onNext(DetailBean detailBean) {
                        if (detailBean.isSuccess()) {
                            data = detailBean.getData();
                            // Kept for the click handlers, which must agree with the labels set
                            // below.
                            orderStatus1 = data.getOrderStatus();
                            // Only the button bar, hint and pickup code are reset before each
                            // status branch. The two buttons keep whatever visibility and text an
                            // earlier branch gave them, unless the current branch sets them again.
                            mFunction.setVisibility(View.GONE);
                            tvHint.setVisibility(View.GONE);
                            tvCode.setVisibility(View.GONE);
                            // The amount paid, for every status; status 0 replaces it with the unpaid
                            // amount below.
                            mPayPrice.setText(" ¥ " + NumberFormateTool.div(data.getAmountPaid(), 100.0, 2));

                            if (orderStatus1 == 0) {
                                // Unpaid order: the buttons read cancel and pay, the hint shows,
                                // and the total line switches to the remaining balance.
                                mOrderStatus.setText(mContext.getResources().getString(R.string.multilingual_Order_2));
                                mLeftFunction.setText("取消订单");
                                mRightFunction.setText("去付款");
                                mTvsX.setText("剩余付款:");
                                // Replaces the paid amount set above, written without the " ¥ "
                                // prefix; unpaidAmount is divided by 100.0 like every other amount
                                // on this page.
                                mPayPrice.setText(NumberFormateTool.div(data.getUnpaidAmount(), 100.0, 2) + "");
                                mFunction.setVisibility(View.VISIBLE);
                                tvHint.setVisibility(View.VISIBLE);
                            } else if (orderStatus1 == 1) {
                                // Status 1 gets only a label and the pickup code; the button bar
                                // stays hidden from the reset above.
                                mOrderStatus.setText(mContext.getResources().getString(R.string.multilingual_Order_3));
                                // This status and several others show the pickup code; the others
                                // leave it hidden.
                                tvCode.setVisibility(View.VISIBLE);
                                tvCode.setText("取货码：" + data.getPickUpCode());
                            } else if (orderStatus1 == 2) {
                                // Received order: the left button is hidden and the right one
                                // offers an after-sale application, which the right handler opens
                                // with this order's id.
                                mOrderStatus.setText("已收货");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.GONE);
                                mRightFunction.setText("申请售后");
                                mRightFunction.setVisibility(View.VISIBLE);
                                tvCode.setVisibility(View.VISIBLE);
                                tvCode.setText("取货码：" + data.getPickUpCode());
                            } else if (orderStatus1 == 3) {
                                // Statuses 3 and 4 get only a label, so the button bar stays
                                // hidden.
                                mOrderStatus.setText("已取消");
                            } else if (orderStatus1 == 4) {
                                mOrderStatus.setText("交易关闭");
                            } else if (orderStatus1 == 6) {

                                // Awaiting driver assignment: only the left button shows, and the
                                // left handler treats status 6 as an order cancellation.
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.GONE);
                                mLeftFunction.setText("取消订单");
                                mOrderStatus.setText("待分配司机");
                                tvCode.setVisibility(View.VISIBLE);
                                tvCode.setText("取货码：" + data.getPickUpCode());
                            } else if (orderStatus1 == 7) {
                                // Statuses 7 to 10 show a contact-driver left button; none of them
                                // is in the left handler's cancel lists, so a tap opens the call
                                // dialog.
                                mOrderStatus.setText("待装货");
                                mLeftFunction.setText("联系司机");
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.GONE);
                                mFunction.setVisibility(View.VISIBLE);
                            } else if (orderStatus1 == 8) {
                                mOrderStatus.setText("装货中");
                                mLeftFunction.setText("联系司机");
                                mRightFunction.setText("追踪物流");
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.GONE);
                                mFunction.setVisibility(View.VISIBLE);
                                tvCode.setVisibility(View.VISIBLE);
                                tvCode.setText("取货码：" + data.getPickUpCode());
                            } else if (orderStatus1 == 9) {
                                mOrderStatus.setText("配送中");
                                mLeftFunction.setText("联系司机");
                                mRightFunction.setText("追踪物流");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.GONE);
                                tvCode.setVisibility(View.VISIBLE);
                                tvCode.setText("取货码：" + data.getPickUpCode());
                            } else if (orderStatus1 == 10) {
                                mOrderStatus.setText("已送达");
                                mLeftFunction.setText("联系司机");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.GONE);
                                tvCode.setVisibility(View.VISIBLE);
                                tvCode.setText("取货码：" + data.getPickUpCode());
                            } else if (orderStatus1 == 11) {
                                // Awaiting acceptance: the left button cancels and the hint shows,
                                // as with statuses 0 and 12.
                                mOrderStatus.setText("待接单");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.GONE);
                                mLeftFunction.setText("取消订单");
                                tvHint.setVisibility(View.VISIBLE);
                            } else if (orderStatus1 == 12) {
                                // Awaiting buyer confirmation: cancel on the left, confirm on the
                                // right, which opens ConfirmanorderActivity; the price difference
                                // line is filled after the branch.
                                mOrderStatus.setText("待买家确认");
                                mLeftFunction.setText("取消订单");
                                mRightFunction.setText("去确认");
                                mTvsX.setText("需付款");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setVisibility(View.VISIBLE);
                                tvHint.setVisibility(View.VISIBLE);
                            } else if (orderStatus1 == 13) {
                                // In transfer: cancellable through the left button, like 6 and 11.
                                mOrderStatus.setText("调拨中");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setText("取消订单");
                                mRightFunction.setVisibility(View.GONE);
                            } else if (orderStatus1 == 14) {
                                // Cancellation under review: no action is offered, so both buttons
                                // and the bar are hidden.
                                mOrderStatus.setText("取消订单审核中");
                                mLeftFunction.setVisibility(View.GONE);
                                mRightFunction.setVisibility(View.GONE);
                                mFunction.setVisibility(View.GONE);
                            } else if (orderStatus1 == 15) {
                                // After-sale in progress: the left button cancels the after-sale
                                // and the right one opens its details.
                                mOrderStatus.setText("售后中");
                                mFunction.setVisibility(View.VISIBLE);
                                mLeftFunction.setText("取消售后");
                                mLeftFunction.setVisibility(View.VISIBLE);
                                mRightFunction.setText("售后详情");
                                mRightFunction.setVisibility(View.VISIBLE);
                                // Statuses 15 and 16 show the receiving time here; the others
                                // show the update time, written after the branch.
                                mCreateTime.setText(TimeUtil.getTimeStringType(data.getOrderReceivingTime(), "yyyy-MM-dd HH:mm:ss"));
                                tvAfterSaleState.setVisibility(View.VISIBLE);
                                // An audit status of 6 shows a resubmit message with no further
                                // request; any other value fetches the after-sale record, so this
                                // label fills in only when that second response arrives.
                                if (data.getAuditStatus() == 6){
                                    tvAfterSaleState.setText("售后审核失败，请重新提交售后申请");
                                }else {
                                    HttpUtils.getHttpUtils().getAppOrderAfterSaleById(UserConfig.getToken(),data.getOrderAfterSaleId())
                                            .compose(RxUtils.rxObserableSchedulerHelper())
                                            .subscribe(new BaseNoObserver<AfterSalesDetails>() {
                                                @Override
                                                public void error(String error) {
                                                    ToastUtils.Toast(error);
                                                }

                                                @Override
                                                public void onNext(AfterSalesDetails afterSalesDetails) {
                                                    // On success the after-sale amount is shown divided
                                                    // by 100.0; a failure toasts the message and leaves
                                                    // the label with whatever text it had.
                                                    if (afterSalesDetails.isSuccess()){
                                                        tvAfterSaleState.setText("售后金额：￥" + NumberFormateTool.div(afterSalesDetails.getData().getAmountAfterSale(), 100.0, 2) );
                                                    }else {
                                                        ToastUtils.Toast(afterSalesDetails.getMsg());
                                                    }
                                                }
                                            });
                                }
                            } else if (orderStatus1 == 16) {
                                mCreateTime.setText(TimeUtil.getTimeStringType(data.getOrderReceivingTime(), "yyyy-MM-dd HH:mm:ss"));
                                mOrderStatus.setText("已完成");
                                // Only audit status 1 together with an after-sale id other than -1
                                // shows the refunded amount and the after-sale details button;
                                // otherwise a completed order shows just its label with the bar
                                // hidden.
                                if (data.getAuditStatus() == 1 && data.getOrderAfterSaleId() != -1) {
                                    linear1.setVisibility(View.VISIBLE);
                                    amountRefunded.setText("已退款：￥" + NumberFormateTool.div(data.getAmountRefunded(), 100.0, 2) );
                                    mFunction.setVisibility(View.VISIBLE);
                                    mRightFunction.setText("售后详情");
                                    mLeftFunction.setVisibility(View.GONE);
                                    mRightFunction.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any other status code leaves the label as it was and writes the
                                // paid amount again, the same value set before the branch.
                                mPayPrice.setText(" ¥ " + NumberFormateTool.div(data.getAmountPaid(), 100.0, 2));
                            }
                            // Every status but 15 and 16, which show the receiving time set above.
                            if (orderStatus1 != 15 && orderStatus1 != 16) {
                                mCreateTime.setText(TimeUtil.getTimeStringType(data.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
                            }
                            if (orderStatus1 == 12) {
                                // For status 12 a positive refund difference takes precedence over
                                // a make-up difference; when neither is positive both labels keep
                                // their earlier text.
                                if (data.getRefundDifferencePrice() > 0) {
                                    mTvTuihuan.setText(",退还差价");
                                    mTuihuanPayPrice.setText(" ¥ " + NumberFormateTool.div(data.getRefundDifferencePrice(), 100.0, 2));
                                } else if (data.getMakeDifferencePrice() > 0) {
                                    mTvTuihuan.setText(",需补价差");
                                    mTuihuanPayPrice.setText(" ¥ " + NumberFormateTool.div(data.getMakeDifferencePrice(), 100.0, 2));
                                }

                            }

                            // Everything from here on is independent of status; the three times
                            // are formatted from the server's timestamps with one shared pattern.
                            mOrderNo.setText(data.getOrderNo());
                            mOrdercreateTime.setText(TimeUtil.getTimeStringType(data.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                            mPayTime.setText(TimeUtil.getTimeStringType(data.getPayTime(), "yyyy-MM-dd HH:mm:ss"));
                            // These rows use divString rather than div; the sign prefixes show
                            // freight as added and full reduction and credit extension as
                            // subtracted.
                            mTvMoney1.setText("¥" + NumberFormateTool.divString(data.getPrice(), 100.0));
                            mTvMoney2.setText("+" + "¥" + NumberFormateTool.divString(data.getFreightPrice(), 100.0));
                            mTvMoney3.setText("-" + "¥" + NumberFormateTool.divString(data.getFullReductionPrice(), 100.0));
                            mTvMoney4.setText("-" + "¥" + NumberFormateTool.divString(data.getCreditExtensionPrice(), 100.0));
                            // These rows are hidden when zero or negative and shown again when a
                            // refresh brings a positive amount.
                            if (data.getFullReductionPrice() <= 0) {
                                mLayout3.setVisibility(View.GONE);
                            } else {
                                mLayout3.setVisibility(View.VISIBLE);
                            }
                            if (data.getFreightPrice() <= 0) {
                                mLayout2.setVisibility(View.GONE);
                            } else {
                                mLayout2.setVisibility(View.VISIBLE);
                            }
                            // Pickup type 2 hides the unloading-fee row and the sh icon, shows zt,
                            // and reuses the two text views with the street detail in mAddress and
                            // the region in mNamePhone.
                            if (data.getPickUpType() == 2) {
                                mLayout5.setVisibility(View.GONE);
                                mSh.setVisibility(View.GONE);
                                mZt.setVisibility(View.VISIBLE);
                                //自提
                                mAddress.setText(data.getAddress().getDetAddress());
                                mNamePhone.setText(data.getAddress().getProvince() + " " + data.getAddress().getCity() + " " + data.getAddress().getArea());
                            } else {
                                //卸货费
                                if (data.getUnloadPrice() > 0) {
                                    // The unloading-fee row shows only for a positive fee and is
                                    // hidden again when a later load brings zero.
                                    mLayout5.setVisibility(View.VISIBLE);
                                    mTvMoney5.setText("+" + "¥" + NumberFormateTool.divString(data.getUnloadPrice(), 100.0));
                                } else {
                                    mLayout5.setVisibility(View.GONE);
                                }
                                // Other pickup types swap the icons back and show the consignee
                                // with phone, then the full address from province down to street
                                // detail.
                                mSh.setVisibility(View.VISIBLE);
                                mZt.setVisibility(View.GONE);
                                mNamePhone.setText(data.getAddress().getConsignee() + " " + data.getAddress().getLinkPhone());
                                mAddress.setText(data.getAddress().getProvince() + " " + data.getAddress().getCity() + " " + data.getAddress().getArea() + " " + data.getAddress().getDetAddress());
                            }

                            // Credit extension at zero or less hides its deduction row; a positive
                            // amount on a later refresh shows it again.
                            if (data.getCreditExtensionPrice() <= 0) {
                                mLayout4.setVisibility(View.GONE);
                            } else {
                                mLayout4.setVisibility(View.VISIBLE);
                            }
                            // Pay modes 1 and 2 name Alipay and WeChat; 0 and 3 clear the text,
                            // and any other value leaves the earlier text in place.
                            if (data.getPayMode() == 0) {
                                mPayMode.setText("");
                            } else if (data.getPayMode() == 1) {
                                mPayMode.setText("支付宝");
                            } else if (data.getPayMode() == 2) {
                                mPayMode.setText("微信");
                            } else if (data.getPayMode() == 3) {
                                mPayMode.setText("");
                            }
                            // A pay price of zero or less hides both rows 8 and 9; a positive one
                            // shows them again.
                            if (data.getPayPrice() <= 0) {
                                mLayout8.setVisibility(View.GONE);
                                mLayout9.setVisibility(View.GONE);
                            } else {
                                mLayout8.setVisibility(View.VISIBLE);
                                mLayout9.setVisibility(View.VISIBLE);
                            }
                            // A blank remark shows a placeholder instead of an empty line.
                            if (StringUtil.isBlank(data.getRemark())) {
                                mRemark.setText("无");
                            } else {
                                mRemark.setText(data.getRemark());
                            }
                            // setNewData replaces the product rows, so the item click handler
                            // indexes into this latest list.
                            mShoppingOrderListDetailAdapter.setNewData(data.getProductInfos());

                            // A user rank of 1 shows the member discount row, naming the member
                            // position; any other rank hides it.
                            if (data.getUserRank() == 1) {
                                mViplayout.setVisibility(View.VISIBLE);
                                mVipName.setText(data.getMemberPositionName() + "专享");
                                mVipDiscounts.setText("-¥" + NumberFormateTool.divString(data.getDiscountPrice(), 100.0));
                            } else {
                                mViplayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Errors are ignored here, so the last loaded order stays on screen and data
                    // keeps its previous value.
                    @Override
                    public void error(String error) {
                    }
                });
    }


}
