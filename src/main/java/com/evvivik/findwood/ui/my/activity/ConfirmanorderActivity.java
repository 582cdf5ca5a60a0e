/*
 * Shows the price difference of a changed order and lets the user settle it: a positive difference
 * is paid, optionally partly from the user's credit, and a zero or negative one is refunded.
 * initData reads the order from one of two intent extras, fills the amount and breakdown views,
 * then calls getData, which fetches the available credit into mUserCreditExtension for the credit
 * dialog. The submit button calls confirmOrderRefundDifferencePrice, which either confirms the
 * refund or creates a make-up order and opens the payment result or cashier screen. Server amounts
 * are integer cents, shown divided by 100.
 */
package com.evvivik.findwood.ui.my.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.ButtonUtils;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.ToastUtils;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.DetailBean;
import com.evvivik.findwood.bean.GetUserCreditExtension;
import com.evvivik.findwood.bean.OrderList;
import com.evvivik.findwood.bean.PageList;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.pay.CashierDeskActivity;
import com.evvivik.findwood.ui.my.pay.PaymentResultActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.widget.LoadingDialog;

import java.util.List;

public class ConfirmanorderActivity extends BaseActivity implements View.OnClickListener {

    private TextView mDetail, mMoney, mZhaomuprice, mSendback, mSubmit, mTvHint;
    private LinearLayout mShouxin;
    private List<String> mUpdateContent;
    /**
     * Credit amount chosen in the pledge dialog, in whole currency units rather than cents; it
     * stays 0 until the dialog reports a value, so submitting without opening the dialog sends 0
     * credit.
     */
    private double mCreditExtensionPrice;
    /**
     * Available credit in cents, filled asynchronously by getData; if the dialog is opened before
     * that response arrives it receives 0.
     */
    private int mUserCreditExtension = 0;
    /**
     * Make-up amount in cents; zero or below selects the refund display here and the refund
     * request on submit.
     */
    private int mDifferencePrice;
    /**
     * Order id sent to both server calls and passed on to the payment screens.
     */
    private int mId;
    private OrderList.ListBean mListBean;
    private DetailBean.DataBean mDatainfo;
    private LoadingDialog loadingDialog;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_confirmanorder;
    }

    @Override
    protected void initView() {
        mDetail = findViewById(R.id.detail);
        mMoney = findViewById(R.id.money);
        mZhaomuprice = findViewById(R.id.zhaomuprice);
        mShouxin = findViewById(R.id.shouxin);
        mSendback = findViewById(R.id.sendback);
        mSubmit = findViewById(R.id.submit);
        mTvHint = findViewById(R.id.tv_hint);
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        commonTitleView.setTitle("确认订单");
        // Either extra may carry the order; when both are present the datainfo block runs second
        // and its values overwrite those taken from the list item.
        mListBean = (OrderList.ListBean) getIntent().getSerializableExtra("data");
        mDatainfo = (DetailBean.DataBean) getIntent().getSerializableExtra("datainfo");
        loadingDialog = new LoadingDialog(this, rootLayout);
        if (mListBean != null) {
            mId = mListBean.getId();
            mUpdateContent = mListBean.getUpdateContent();
            mDifferencePrice = mListBean.getMakeDifferencePrice();
            if (mListBean.getMakeDifferencePrice() <= 0) {
                mSendback.setVisibility(View.VISIBLE);
                mShouxin.setVisibility(View.GONE);
                // Cash part of the refund is the total refund minus the part returned to credit,
                // e.g. a refund of 1500 with 500 to credit gives 1000, shown as 5 to credit and 10
                // in cash after dividing by 100.
                int price = mListBean.getRefundDifferencePrice() - mListBean.getRefundDifferenceCreditExtensionPrice();
                // Pay mode 2 labels the cash part as a WeChat Pay refund, mode 1 as an Alipay
                // refund, and any other value names both.
                if (mListBean.getPayMode() == 2) {
                    mSendback.setText("找木授信退回￥" + NumberFormateTool.divString(mListBean.getRefundDifferenceCreditExtensionPrice(), 100.0)
                            + "\n微信支付退回￥" + NumberFormateTool.divString(price, 100.0));
                } else if (mListBean.getPayMode() == 1) {
                    mSendback.setText("找木授信退回￥" + NumberFormateTool.divString(mListBean.getRefundDifferenceCreditExtensionPrice(), 100.0)
                            + "\n支付宝支付退回￥" + NumberFormateTool.divString(price, 100.0));
                } else {
                    mSendback.setText("找木授信退回￥" + NumberFormateTool.divString(mListBean.getRefundDifferenceCreditExtensionPrice(), 100.0)
                            + "\n微信支付或者支付宝支付退回￥" + NumberFormateTool.divString(price, 100.0));
                }
                mTvHint.setText("将退款");
                mMoney.setText(NumberFormateTool.divString(mListBean.getRefundDifferencePrice(), 100.0) + "");
            } else {
                mTvHint.setText("实付款");
                mMoney.setText(NumberFormateTool.divString(mListBean.getMakeDifferencePrice(), 100.0) + "");
            }
        }

        if (mDatainfo != null) {
            mId = mDatainfo.getId();
            mUpdateContent = mDatainfo.getUpdateContent();
            mDifferencePrice = mDatainfo.getMakeDifferencePrice();
            // Same display rules as the list-item block above, applied to the detail payload.
            if (mDatainfo.getMakeDifferencePrice() <= 0) {
                mSendback.setVisibility(View.VISIBLE);
                mShouxin.setVisibility(View.GONE);
                int price = mDatainfo.getRefundDifferencePrice() - mDatainfo.getRefundDifferenceCreditExtensionPrice();
                if (mDatainfo.getPayMode() == 2) {
                    mSendback.setText("找木授信退回￥" + NumberFormateTool.divString(mDatainfo.getRefundDifferenceCreditExtensionPrice(), 100.0)
                            + "\n微信支付退回￥" + NumberFormateTool.divString(price, 100.0));

                } else if (mDatainfo.getPayMode() == 1) {
                    mSendback.setText("找木授信退回￥" + NumberFormateTool.divString(mDatainfo.getRefundDifferenceCreditExtensionPrice(), 100.0)
                            + "\n支付宝支付退回￥" + NumberFormateTool.divString(price, 100.0));
                } else {
                    mSendback.setText("找木授信退回￥" + NumberFormateTool.divString(mDatainfo.getRefundDifferenceCreditExtensionPrice(), 100.0)
                            + "\n微信支付或者支付宝支付退回￥" + NumberFormateTool.divString(price, 100.0));
                }
                mTvHint.setText("将退款");
                mMoney.setText(NumberFormateTool.divString(mDatainfo.getRefundDifferencePrice(), 100.0) + "");
            } else {
                mTvHint.setText("实付款");
                mMoney.setText(NumberFormateTool.divString(mDatainfo.getMakeDifferencePrice(), 100.0) + "");
            }
        }
        // Joins the change lines with no separator; requires that one of the two extras was
        // present, since mUpdateContent is otherwise still null here.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mUpdateContent.size(); i++) {
            buffer.append(mUpdateContent.get(i));
        }
        mDetail.setText(buffer.toString());
        mShouxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the available credit and the difference, both in cents; the callback
                // stores the chosen amount and shows it unformatted.
                DialogHelper.pledge(ConfirmanorderActivity.this, mUserCreditExtension, mDifferencePrice, new DialogHelper.PledgeListener() {
                    @Override
                    public void onListener(Double price) {
                        mCreditExtensionPrice = price;
                        mZhaomuprice.setText(price + "");
                    }
                });
            }
        });
        getData();
    }

    private void getData() {
        PageList.PageList2 pageList2 = new PageList.PageList2();
        // Requests only the first page of 10, because only the credit price in the response is
        // read here.
        pageList2.setPageBO(new PageList.PageList2.PageBOBean(1, 10));
        String s = new Gson().toJson(pageList2);
        HttpUtils.getHttpUtils().getUserCreditExtension(UserConfig.getToken(), JsonUtils.toJson(s)).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetUserCreditExtension>() {
                    @Override
                    public void onNext(GetUserCreditExtension getUserCreditExtension) {
                        // On an unsuccessful response mUserCreditExtension keeps its previous
                        // value, 0 on first load.
                        if (getUserCreditExtension.isSuccess()) {
                            mUserCreditExtension = getUserCreditExtension.getData().getPrice();
                        }
                    }

                    @Override
                    public void error(String error) {
                        ToastUtils.Toast(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The double-click guard keeps a repeated tap from sending a second request; the
                // loading dialog is dismissed by whichever callback runs.
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    confirmOrderRefundDifferencePrice();
                }
                break;
        }
    }

    /**
     * 确认退差价，或创建补差价订单
     */
    private void confirmOrderRefundDifferencePrice() {

        // Refund path: the server only needs the order id to confirm the refund.
        if (mDifferencePrice <= 0) {
            HttpUtils.getHttpUtils().confirmOrderRefundDifferencePrice(UserConfig.getToken(), mId).compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<BaseBean>() {
                        @Override
                        public void error(String error) {
                            loadingDialog.dismiss();
                            ToastUtils.Toast(error);

                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            loadingDialog.dismiss();
                            // An unsuccessful response dismisses the dialog without a message and
                            // leaves the screen open so the user can submit again.
                            if (baseBean.isSuccess()) {
                                ToastUtils.Toast(baseBean.getMsg());
                                finish();
                            }
                        }
                    });
        } else {
            // Converts the chosen credit to cents with rounding, e.g. 12.345 becomes 1234.5 and
            // rounds to 1235.
            HttpUtils.getHttpUtils().orderMakeUpDifferencecreate(UserConfig.getToken(), mId, (int) Math.round(mCreditExtensionPrice * 100)).compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<BaseBean>() {
                        @Override
                        public void error(String error) {
                            loadingDialog.dismiss();
                            ToastUtils.Toast(error);
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            loadingDialog.dismiss();
                            if (baseBean.isSuccess()) {
                                // Credit covering the whole difference skips the cashier; e.g. a
                                // difference of 5000 with credit 50.0 gives 5000 and goes straight
                                // to the payment result.
                                if (mDifferencePrice == (int) Math.round(mCreditExtensionPrice * 100)) {
                                    PaymentResultActivity.startActivity(ConfirmanorderActivity.this, mId);
                                } else {
                                    // Payment deadline set to 30 minutes (1,800,000 ms) from now;
                                    // the remaining due is the difference minus credit in cents,
                                    // e.g. 5000 minus 20.0 × 100 leaves 3000, passed as 30.
                                    long time = System.currentTimeMillis() + 30 * 60 * 1000;
                                    CashierDeskActivity.startActivity(ConfirmanorderActivity.this, mId, NumberFormateTool.divString(mDifferencePrice - (mCreditExtensionPrice * 100), 100.0), time, 2);
                                }
                                // Finishing in both branches removes this screen from the back
                                // stack once the make-up order exists.
                                finish();
                            }
                        }
                    });
        }


    }
}
