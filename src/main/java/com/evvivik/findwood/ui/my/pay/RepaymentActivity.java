/*
 * Lets the user repay an outstanding credit balance through WeChat Pay or Alipay, or switch to an
 * offline repayment screen. On start it fetches the outstanding amount in cents into
 * mRepaymentprice and shows it divided by 100. submit converts the typed amount to cents and
 * checks it against zero and against the balance. It then creates a repayment order and requests
 * payment parameters for the channel held in pay before launching the matching SDK. The Alipay
 * result is posted from a worker thread to mHandler for a toast, and a
 * RangerEvent.RepaymentActivity event of type "1" closes this screen and opens
 * RepaymentResultActivity.
 */
package com.evvivik.findwood.ui.my.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.AuthResult;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.PayResult;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.CreateCreditExtensionRepaymentOrder;
import com.evvivik.findwood.bean.RepaymentBean;
import com.evvivik.findwood.bean.WxChatBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.activity.OfflineCreditRepaymentActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRepayment;
    private EditText mEtRepaymentMoney;
    private TextView mSubmit;
    private CheckBox mTvWeixin;
    private CheckBox mTvZfb;
    private LinearLayout mLayoutWeixin, mLayoutZfb;
    private LinearLayout mllOffline;

    /**
     * Holds the selected channel, where 1 is WeChat and 2 is Alipay. Only setPay writes it, and
     * the order callback in submit reads it.
     */
    int pay = 1;
    /**
     * Outstanding balance in cents. It stays 0 until getrepayment succeeds, so before then every
     * positive amount fails the balance check in submit.
     */
    private int mRepaymentprice;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_repayment;
    }

    @Override
    protected void initView() {
        // Registers with the default EventBus so that onEventMainThread can receive the repayment
        // event, and onDestroy unregisters it.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().register(this);
        }
        commonTitleView.setTitle("授信还款");
        mEtRepaymentMoney = findViewById(R.id.et_repayment_money);
        mTvWeixin = findViewById(R.id.tv_weixin);
        mTvZfb = findViewById(R.id.tv_zfb);
        mSubmit = findViewById(R.id.submit);
        mTvRepayment = findViewById(R.id.tv_repayment);
        // WeChat is the default channel. This call can come before the layouts are looked up
        // because it only touches the two check boxes.
        setPay(1);
        mLayoutWeixin = findViewById(R.id.layout_weixin);
        mLayoutZfb = findViewById(R.id.layout_zfb);
        mllOffline = findViewById(R.id.llOffline);

        mEtRepaymentMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //删除开头的“.”
                if (s.toString().trim().indexOf(".") == 0) {
                    int index = s.toString().trim().indexOf(".");
                    s.delete(index, index + 1);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData() {
        // Click listeners are attached here rather than in initView, and then the balance is
        // loaded.
        mTvWeixin.setOnClickListener(this);
        mTvZfb.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mLayoutWeixin.setOnClickListener(this);
        mLayoutZfb.setOnClickListener(this);
        mllOffline.setOnClickListener(this);
        getrepayment();
    }

    //获取授信还款初始化信息
    private void getrepayment() {
        HttpUtils.getHttpUtils().getUserRepaymentOrderPrice(UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<RepaymentBean>() {
                    @Override
                    public void error(String e) {
                        ToastUtils.Toast(e);
                    }

                    @Override
                    public void onNext(RepaymentBean baseBean) {
                        if (baseBean.isSuccess()) {
                            // The balance is kept in cents for the comparison in submit, and only
                            // the label shows it divided by 100. A reply that is not successful
                            // leaves both the field and the label as they were.
                            mRepaymentprice = baseBean.getData().getPrice();
                            mTvRepayment.setText(" " +
                                    NumberFormateTool.divString(baseBean.getData().getPrice(), 100.0));
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit://提交
                submit();
                break;
            case R.id.layout_weixin:
                setPay(1);
                break;
            case R.id.layout_zfb:
                setPay(2);
                break;
            case R.id.tv_weixin:
                setPay(1);
                break;
            case R.id.tv_zfb:
                setPay(2);
                break;
            case R.id.llOffline:
                // The offline screen receives the raw typed text under "price", which may be
                // empty, and the balance in cents under "mRepaymentprice". Neither value is
                // validated here.
                startActivity(new Intent(this, OfflineCreditRepaymentActivity.class)
                        .putExtra("price", mEtRepaymentMoney.getText().toString())
                        .putExtra("mRepaymentprice", mRepaymentprice));
                break;
        }
    }

    //授信支付
    private void submit() {
        if (StringUtil.isBlank(mEtRepaymentMoney.getText().toString())) {
            ToastUtils.Toast("请输入还款金额");
            return;
        }
        // The typed amount is rounded half-up to two decimals and then scaled to cents. For
        // example, "12.345" becomes 12.35 and then 1235, while "0.004" becomes 0.00 and then 0,
        // which the next check rejects.
        BigDecimal bigDecimal = new BigDecimal(mEtRepaymentMoney.getText().toString());

        // 换算为分，用 BigDecimal 计算以避免浮点误差
        int repayment_price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal.valueOf(100)).intValue();

        if (repayment_price <= 0) {
            ToastUtils.Toast("输入的还款金额不能为零");
            return;
        }
        // Both values are in cents, so a balance of 5000 accepts any typed amount up to "50.00".
        if (repayment_price > mRepaymentprice) {
            ToastUtils.Toast("输入的还款金额不可大于未还款金额");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The server receives the amount as whole cents under "price".
        map.put("price", repayment_price);
        HttpUtils.getHttpUtils().createCreditExtensionRepaymentOrder(UserConfig.getToken(), map)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<CreateCreditExtensionRepaymentOrder>() {
                    @Override
                    public void error(String e) {
                        ToastUtils.Toast(e);
                    }

                    @Override
                    public void onNext(CreateCreditExtensionRepaymentOrder baseBean) {
                        // pay is read when the order comes back, not when submit was pressed.
                        // Switching method while the request is in flight changes the channel
                        // used. An unsuccessful reply shows the server's message.
                        if (!baseBean.isSuccess()) {
                            ToastUtils.Toast(baseBean.getMsg());
                        } else if (pay == 1) {
                            wechatAppOrderPayParam(baseBean.getData().getCreditExtensionOrderId());
                        } else if (pay == 2) {
                            aliAppOrderPayParam(baseBean.getData().getCreditExtensionOrderId());
                        }
                    }
                });
    }

    //支付宝支付接口
    private void aliAppOrderPayParam(int id) {
        // The reply is a raw body, and its "data" string is the order information handed to the
        // Alipay SDK.
        HttpUtils.getHttpUtils().creditExtensionRepaymentOrderaliAppOrderPayParam(UserConfig.getToken(), id)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<ResponseBody>() {
                    @Override
                    public void error(String e) {
                        ToastUtils.Toast(e);
                    }

                    @Override
                    public void onNext(ResponseBody baseBean) {
                        String mZhifubao = JsonUtils.ResponseBodyToString(baseBean, "data");

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // the separate thread started below rather than in this callback.
                                PayTask alipay = new PayTask(RepaymentActivity.this);
                                Map<String, String> result = alipay.payV2(mZhifubao, true);
                                Log.i("msp", result.toString());

                                // The result map travels as obj with what set to SDK_PAY_FLAG, and
                                // handleMessage casts it back to a map.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    //微信支付接口
    private void wechatAppOrderPayParam(int id) {
        HttpUtils.getHttpUtils().creditExtensionRepaymentOrderwechatAppOrderPayParam(UserConfig.getToken(), id)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<WxChatBean>() {
                    @Override
                    public void error(String e) {
                        ToastUtils.Toast(e);
                    }

                    @Override
                    public void onNext(WxChatBean baseBean) {
                        // Only a successful reply starts WeChat Pay; any other reply is dropped
                        // without a message to the user.
                        if (baseBean.isSuccess()) {
                            WxChatBean.DataBean data = baseBean.getData();
                            // The API object is created with a null app id, and the request
                            // carries the appId returned by the server.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
                            PayReq request = new PayReq();
                            request.appId = data.getAppid();
                            request.partnerId = data.getPartnerId();
                            request.prepayId = data.getPrepayId();
                            //随机串，防重发
                            request.nonceStr = data.getNonceStr();
                            //时间戳，防重发
                            request.timeStamp = data.getTimestamp();
                            request.packageValue = data.getPackageVal();
                            request.sign = data.getSign();
                            // sendReq only hands the request to WeChat; the payment outcome does
                            // not come back through this method.
                            msgApi.sendReq(request);
                        }
                    }
                });
    }

    /**
     * Values other than 1 and 2 are stored in pay but leave both check boxes unchanged.
     */
    private void setPay(int type) {
        pay = type;
        if (type == 2) {
            mTvWeixin.setChecked(false);
            mTvZfb.setChecked(true);
        } else if (type == 1) {
            mTvWeixin.setChecked(true);
            mTvZfb.setChecked(false);
        }

    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    //支付宝回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendEmptyMessageDelayed(0, 1000);
                    break;
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status "9000" shows success; every other status shows failure.
                        ToastUtils.Toast("成功");
                    } else {
                        ToastUtils.Toast("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.Toast("授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.Toast("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEventMainThread(RangerEvent.RepaymentActivity event) {
        if (event.type.equals("1")) {
            finish();
            RepaymentResultActivity.startActivity(this);
        }
    }

}
