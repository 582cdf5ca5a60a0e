/*
 * Checks whether the logged-in user has an unpaid repayment and, if so, shows a reminder dialog.
 * The constructor builds the dialog once. Its confirm button opens RepaymentActivity and its
 * cancel button only dismisses. The two query methods send the user's token to the
 * repayment-amount endpoint. When the returned price is above zero they tell the caller true and
 * show the dialog; otherwise they tell the caller false. The second method does this only when the
 * device date is the 10th.
 */
package com.evvivik.findwood.uilt;

import android.content.Context;
import android.content.Intent;

import com.android.base_ls_library.utils.TimeUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.RepaymentBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;

public class RepaymentUilts {
    private final Context mContext;
    private CenterDialog mRepaymentDialog;
    /**
     * This flag is only read and written through its getter and setter. Nothing in this class
     * changes it.
     */
    private boolean mDialogshow = false;
    /**
     * This listener is stored by setOnDialogListener. The query methods use the listener passed to
     * them instead.
     */
    onDialogListener mOnDialogListener;

    public boolean isDialogshow() {
        return mDialogshow;
    }

    public void setDialogshow(boolean dialogshow) {
        mDialogshow = dialogshow;
    }

    public RepaymentUilts(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        intitDialog();
    }

    public void intitDialog() {
        // The null check keeps a repeat call from creating a second dialog. The click listener
        // below is replaced on every call.
        if (mRepaymentDialog == null)
            mRepaymentDialog = new CenterDialog(mContext, R.style.DialogTheme, "提示",
                    "您有找木授信未完成还款，请尽快操作还款。",
                    mContext.getResources().getString(R.string.cancle),
                    "去还款", "1");
        mRepaymentDialog.setOnClikListener(new CenterDialog.OnClikListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(mContext, RepaymentActivity.class);
                // Starts the repayment screen and then closes the reminder.
                mContext.startActivity(intent);
                mRepaymentDialog.dismiss();
            }

            @Override
            public void cancel() {
                mRepaymentDialog.dismiss();
            }
        });
    }

    public void getUserRepaymentOrderPrice(onDialogListener onDialogListener) {
        // Requests the outstanding amount with the current user token. The dialog must already
        // exist, which the constructor ensures.
        HttpUtils.getHttpUtils().getUserRepaymentOrderPrice(UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<RepaymentBean>() {

            @Override
            public void error(String msg) {

                // On a request error only a toast is shown, and the listener is not called.
                ToastUtils.Toast(msg);
            }

            @Override
            public void onNext(RepaymentBean repaymentBean) {
                // If the response reports failure, neither the listener nor the dialog is
                // triggered.
                if (repaymentBean.isSuccess()) {
                    //待还金额大于0时需要还款
                    if (repaymentBean.getData().getPrice() > 0) {
                        // The caller is told before the dialog is shown, so it can react to the
                        // same decision.
                        if (onDialogListener != null)
                            onDialogListener.onDialog(true);
                        mRepaymentDialog.show();
                    } else {
                        if (onDialogListener != null)
                            onDialogListener.onDialog(false);
                    }
                }
            }

        });
    }

    /**
     * 仅在每月10号查询待还金额
     */
    public void getUserRepaymentOrderPrice2(onDialogListener onDialogListener) {
        // The "dd" pattern gives a two-digit day of the month, so only the 10th matches. For
        // example, the 9th gives "09" and nothing happens. On non-matching days no request is sent
        // and the listener is never called.
        String time = TimeUtil.getTime(System.currentTimeMillis(), "dd");
        if (time.equals("10")) {
            HttpUtils.getHttpUtils().getUserRepaymentOrderPrice(UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<RepaymentBean>() {

                @Override
                public void error(String msg) {

                    ToastUtils.Toast(msg);
                }

                @Override
                public void onNext(RepaymentBean repaymentBean) {
                    if (repaymentBean.isSuccess()) {
                        //待还金额大于0时需要还款
                        if (repaymentBean.getData().getPrice() > 0) {
                            if (onDialogListener != null)
                                onDialogListener.onDialog(true);
                            // Same handling as the unrestricted query: a positive price shows the
                            // reminder.
                            mRepaymentDialog.show();
                        } else {
                            if (onDialogListener != null)
                                onDialogListener.onDialog(false);
                        }
                    }
                }

            });
        }
    }

    public void setOnDialogListener(onDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    /**
     * hasRepayment is true only when the returned price is above zero.
     */
    public interface onDialogListener {
        void onDialog(boolean hasRepayment);
    }
}
