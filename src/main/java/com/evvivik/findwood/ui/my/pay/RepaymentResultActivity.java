/*
 * Shows the repayment-complete screen that RepaymentActivity opens. Its only control, submit,
 * hands MainActivity.class to AppManager.finishForActivity. The library BaseActivity is used with
 * the empty view and presenter types, and since initPresenter returns null and initData is empty,
 * the screen has no presenter and loads no data.
 */
package com.evvivik.findwood.ui.my.pay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.base_ls_library.base.BaseActivity;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.AppManager;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.StatusBarUtil;
import com.evvivik.findwood.main.MainActivity;

/**
 * 还款结果
 */
public class RepaymentResultActivity extends BaseActivity<EmptyView, EmptyPresenter> {
    private TextView mSubmit;

    /**
     * The parameter is typed as RepaymentActivity, so only that screen can launch this one through
     * this helper.
     */
    public static void startActivity(RepaymentActivity activity) {
        activity.startActivity(new Intent(activity, RepaymentResultActivity.class));
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_repayment_result;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentForImageView(RepaymentResultActivity.this, null);
        setStatusBar(true);
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishForActivity(MainActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }
}
