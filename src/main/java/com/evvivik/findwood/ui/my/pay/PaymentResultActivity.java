/*
 * Shows the result screen after a payment and offers two ways out. The order id comes in as the
 * "id" extra set by startActivity and is read in initData, which also clears BaseApp.referralCode.
 * "order_back" closes the order-submission and cashier screens held by AppManager along with this
 * one, while "order" opens OrderDetailsActivity for the stored id.
 */
package com.evvivik.findwood.ui.my.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.AppManager;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.ui.my.activity.OrderDetailsActivity;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;

/**
 * 支付结果
 */
public class PaymentResultActivity extends BaseActivity implements View.OnClickListener {

    private String type = "1";
    private int mId;
    private LinearLayout mPaymentResult;
    private TextView mOrderBack;
    private TextView mOrder;

    public static void startActivity(Context activity, int id) {
        Intent intent = new Intent(activity, PaymentResultActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_payment_result;
    }

    @Override
    protected void initView() {
        setStatusBar(true);
        commonTitleView.setTitle("支付结果");
        mPaymentResult = findViewById(R.id.payment_result);
        mOrderBack = findViewById(R.id.order_back);
        mOrder = findViewById(R.id.order);
        mOrderBack.setOnClickListener(this);
        mOrder.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When the extra is missing the id is 0, and that 0 is passed on to OrderDetailsActivity
        // unchanged.
        mId = getIntent().getIntExtra("id", 0);
        // Resets the referral code shared on BaseApp as soon as this result screen loads.
        BaseApp.referralCode = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back:
                // Finishing SubmitorderActivity and CashierDeskActivity before this screen keeps
                // back navigation from returning to the order flow that has just been paid.
                AppManager.getAppManager().finishActivity(SubmitorderActivity.class);
                AppManager.getAppManager().finishActivity(CashierDeskActivity.class);
                finish();
                break;
            case R.id.order:
                OrderDetailsActivity.startActivity(this,mId);
                finish();
                break;
        }
    }
}
