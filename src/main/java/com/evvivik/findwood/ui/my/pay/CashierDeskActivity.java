/*
 * Runs a cashier screen where the user pays one order in one or more parts through WeChat or
 * Alipay. initData reads the order from the launch intent, starts an expiry countdown and fills
 * the amount fields, and a text watcher keeps mPayPrice and the unpaid preview in step as the user
 * types. Submit checks the typed amount against the total or the amount left, stores it in
 * mSubmittedPrice and asks the server for pay parameters. Alipay results come back through
 * mHandler and RangerEvent.CashierDeskActivity events through onEventMainThread, and both subtract
 * mSubmittedPrice from what remains; payConut decides whether that base is mTotalPrice or
 * mRemainingPrice.
 */
package com.evvivik.findwood.ui.my.pay;

import android.content.ComponentName;
import android.content.Context;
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
import com.android.base_ls_library.utils.AppManager;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.AuthResult;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.PayResult;
import com.evvivik.findwood.Uilts.PlatformUtil;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.Uilts.TimeCountUtil;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.WxChatBean;
import com.evvivik.findwood.bean.WxPayCodeBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.BaseObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.widget.CommonTitleView;
import com.evvivik.findwood.widget.OrderPayMoneyDialog;
import com.evvivik.findwood.widget.ShareDialog;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Cashier screen for one order, which can be paid in several parts. mTotalPrice is the order total
 * and mUnpaidPrice the unpaid amount it opened with. mSubmittedPrice is the amount sent with the
 * last submit, mPayPrice the amount on the pay button, and mRemainingPrice what remains after the
 * payments that succeeded here.
 */
public class CashierDeskActivity extends BaseActivity implements View.OnClickListener {

    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";
    private CheckBox mTvWeixin, mTvZfb;
    private TextView mSubmit, mPayMinuteTime, mPaySecondTime, mPrice,unpidPrice;
    private CommonTitleView mCommonTitleView;
    private int mId;
    private String mTotalPrice,mUnpaidPrice;
    private long mExpireTime;
    private CenterDialog mCenterDialog;
    private LinearLayout llFriend,llPay,llUnpaid;
    /**
     * Written again by setPay on every method switch. submit and the title's right action branch
     * on it, and any value other than 1 or 2 makes submit send nothing.
     */
    int pay = 1;// 1 微信，2 支付宝
    OrderPayMoneyDialog payMoneyDialog = null;
    private int mType;
    private String mSubmittedPrice;
    private String mZhifubao,mPayPrice,mRemainingPrice;
    /**
     * The message code the Alipay worker thread posts to mHandler with the result map of payV2.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Any value other than 1 opens the screen in remainder mode, with payConut at 2 and the unpaid
     * amount as the base.
     */
    private int orderPayType = 1;
    private TextView tvSF;
    private EditText etPrice;

    /**
     * Sets no unpaidMoney, orderPayType or type, so initData falls back to orderPayType 1 and type
     * 0, which means full-total mode with the pay endpoints that take an amount.
     */
    public static void startActivity(Context context, int id, String price, long expireTime) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("expireTime", expireTime);
        context.startActivity(intent);
    }

    /**
     * The only entry point that passes unpaidMoney. Pairing it with an orderPayType other than 1
     * opens the screen on that remainder instead of the total.
     */
    public static void startActivity(Context context, int id,String price,long expireTime,String unpaidMoney,int orderPayType) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("expireTime", expireTime);
        intent.putExtra("unpaidMoney",unpaidMoney);
        intent.putExtra("orderPayType",orderPayType);
        context.startActivity(intent);
    }

    /**
     * With type 2, both pay methods call the make-up-difference endpoints, which take only the
     * order id and ignore the typed amount.
     */
    public static void startActivity(Context context, int id, String price, long expireTime, int type) {
        Intent intent = new Intent(context, CashierDeskActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("price", price);
        intent.putExtra("expireTime", expireTime);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_cashier_desk;
    }

    @Override
    protected void initView() {
        // Registration lets onEventMainThread receive pay result events. onDestroy undoes it, and
        // the check keeps a second initView from registering again.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().register(this);
        }
        setShowTitle(false);
        mSubmit = findViewById(R.id.submit);
        mTvWeixin = findViewById(R.id.tv_weixin);
        mTvZfb = findViewById(R.id.tv_zfb);
        mTvWeixin.setOnClickListener(this);
        mTvZfb.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        llFriend = findViewById(R.id.llFriend);
        llFriend.setOnClickListener(this);

        tvSF = findViewById(R.id.tvSF);
        etPrice = findViewById(R.id.etPrice);
        mPrice = findViewById(R.id.price);

        mPayMinuteTime = findViewById(R.id.payMinuteTime);
        mPaySecondTime = findViewById(R.id.paySecondTime);
        llPay = findViewById(R.id.llPay);
        llUnpaid = findViewById(R.id.llUnpaid);
        unpidPrice = findViewById(R.id.unpidPrice);
        mCommonTitleView = findViewById(R.id.CommonTitleView);// 自定义标题栏
        mCommonTitleView.setTitle("收银台");
        mCommonTitleView.setOnLiftClick(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });
        // Asks for a WeChat QR code for the typed amount. With Alipay selected it only shows a
        // toast.
        mCommonTitleView.setOnRightClick(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                if(pay ==1){
                    createCode();
                }else if(pay==2){
                    ToastUtils.Toast("支付宝付款二维码暂不支持");
                }
            }
        });
        mCommonTitleView.setRightGone();
    }

    @Override
    protected void initData() {
        // Missing extras fall back to id 0, expire time 0 and type 0.
        mId = getIntent().getIntExtra("id", 0);
        mTotalPrice = getIntent().getStringExtra("price");
        mExpireTime = getIntent().getLongExtra("expireTime", 0);
        mType = getIntent().getIntExtra("type", 0);

        mUnpaidPrice = getIntent().getStringExtra("unpaidMoney");//未付金额
        orderPayType = getIntent().getIntExtra("orderPayType",1);

        long currTime = System.currentTimeMillis();
        // mExpireTime is compared with the current epoch milliseconds, so the difference is the
        // countdown length. For example, an expiry 15 minutes away gives 900000 ms, which ticks
        // every 1000 ms into mPaySecondTime.
        long time= mExpireTime-currTime;
        hourMinuSecTimeCountUtil = new TimeCountUtil(this, time, 1000, mPaySecondTime, 2, "");
        hourMinuSecTimeCountUtil.start();
        // Full-total mode puts the total into every field and leaves mRemainingPrice null. Because
        // payConut stays 1, all arithmetic uses mTotalPrice until a payment succeeds.
        if(orderPayType ==1){
            mPrice.setText(""+mTotalPrice);
            etPrice.setText(""+mTotalPrice);
            unpidPrice.setText(""+mTotalPrice);
            mPayPrice=mTotalPrice;
            setPay(1,mPayPrice);
        }else{
            // Opening with a remainder due makes mUnpaidPrice the starting point. It is also copied
            // into mRemainingPrice so the first subtraction starts from it.
            payConut =2;
            tvSF.setText("剩余付款");
            mPrice.setText(""+mTotalPrice);
            etPrice.setText(""+mUnpaidPrice);
            unpidPrice.setText(""+mUnpaidPrice);
            mPayPrice=mUnpaidPrice;
            mRemainingPrice = mUnpaidPrice;
            setPay(1,mPayPrice);
        }
        initListener();
    }

    /**
     * Only onTextChanged does work. It runs for user typing and also, synchronously, for every
     * etPrice.setText in this class.
     */
    private void initListener() {
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared text, or a lone ".", is ignored, so mPayPrice and the button keep their
                // last amount.
                if(!StringUtil.isEmpty(s.toString()) && !s.toString().equals(".")){
                    // Any non-empty text becomes mPayPrice, even one above the limit. The caps are
                    // enforced only when submit is pressed.
                    mPayPrice=s.toString();
                    // Typing exactly the unpaid figure restores the label to mUnpaidPrice and only
                    // updates the button.
                    if(s.toString().equals(unpidPrice.getText().toString())){
                        unpidPrice.setText(mUnpaidPrice);
                        setPay(pay,mPayPrice);
                    }else if(s.toString().equals("0")){
                        setPay(pay,"0");
                    }else{
                        // mUnpaidPrice is overwritten with each preview, so after the first edit
                        // it holds the last preview, not the opening amount. A typed amount above
                        // the base gives a negative preview, e.g. 100 and 120 show -20.
                        if(payConut==1){
                            // Live preview of what would stay unpaid, e.g. total 100 and typed 30
                            // show 70. After the first payment the base is mRemainingPrice, not the total.
                            mUnpaidPrice = ""+new BigDecimal(mTotalPrice).subtract(new BigDecimal(s.toString()));
                            unpidPrice.setText(mUnpaidPrice);
                        }else{
                            mUnpaidPrice = ""+new BigDecimal(mRemainingPrice).subtract(new BigDecimal(s.toString()));
                            unpidPrice.setText(mUnpaidPrice);
                        }
                        setPay(pay,mPayPrice);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The dialog is built on the first call only, so its message keeps the countdown text read at
     * that moment. Confirm closes the submit-order screen and this one, and cancel only dismisses.
     */
    private void showLeaveDialog() {
        if (mCenterDialog == null)
            mCenterDialog = new CenterDialog(this, R.style.DialogTheme, "确定离开收银台？", "您的订单在" + mPaySecondTime.getText().toString() + "内未支付将被取消，请尽快完成支付", "继续支付", "确认离开", "3");
        mCenterDialog.show();
        mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
            @Override
            public void confirm() {
                AppManager.getAppManager().finishActivity(SubmitorderActivity.class);
                mCenterDialog.dismiss();
                finish();

            }

            @Override
            public void cancel() {
                mCenterDialog.dismiss();
            }
        });

    }

    /**
     * 支付成功返回码
     */
    private Handler mHandler = new Handler() {
        // The Handler is created on the main thread with the activity, so the Alipay worker thread
        // posts here and the views are changed on the main thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.Toast("支付成功");
                        //支付成功后刷新界面
                        if(payConut==1){
                            // Works the same as in onEventMainThread. For example, total 100 and
                            // submitted 30 leave 70, and a later submit of 70 leaves 0.
                            mRemainingPrice = ""+new BigDecimal(mTotalPrice).subtract(new BigDecimal(mSubmittedPrice));
                        }else{
                            mRemainingPrice = ""+new BigDecimal(mRemainingPrice).subtract(new BigDecimal(mSubmittedPrice));
                        }
                        payConut = 2;
                        // compareTo is used rather than equals, because BigDecimal equals also
                        // compares scale and would treat "0.00" as different from zero.
                        int remainderSign = new BigDecimal(mRemainingPrice).compareTo(BigDecimal.ZERO);
                        if(remainderSign==0){
                            //支付完成
                            llPay.setVisibility(View.VISIBLE);
                            llUnpaid.setVisibility(View.VISIBLE);
                            unpidPrice.setText("0");
                            mSubmit.setText("支付");
                        }else{
                            llUnpaid.setVisibility(View.VISIBLE);
                            tvSF.setText("剩余实付款");
                            unpidPrice.setText(""+mRemainingPrice);
                            // etPrice.setText runs the text watcher at once, and the watcher
                            // relabels the button through setPay. The next line then replaces that
                            // label, so the two lines must stay in this order.
                            etPrice.setText(""+mRemainingPrice);
                            mSubmit.setText("继续支付¥"+mRemainingPrice);
                        }
                        ToastUtils.Toast("成功");
                        // A zero remainder opens the result screen and finishes both the
                        // submit-order screen and this screen through AppManager.
                        if(remainderSign==0){
                            PaymentResultActivity.startActivity(CashierDeskActivity.this, mId);
                            AppManager.getAppManager().finishActivity(SubmitorderActivity.class);
                            AppManager.getAppManager().finishActivity(CashierDeskActivity.class);
                        }
                    } else {
                        ToastUtils.Toast("支付失败");
                        llUnpaid.setVisibility(View.VISIBLE);
                        tvSF.setText("实付款");
                        if(payConut==1){
                            unpidPrice.setText(""+mTotalPrice);
                        }else{
                            // In remainder mode the label shows what would be left if the failed
                            // amount had gone through. For example, remaining 70 and submitted 30
                            // show 40.
                            unpidPrice.setText(""+new BigDecimal(mRemainingPrice).subtract(new BigDecimal(mSubmittedPrice)));
                        }
                        etPrice.setText(""+mSubmittedPrice);
                        mSubmit.setText("重新支付¥"+mSubmittedPrice);
                    }
                    break;
                }
                // Success here only shows a toast. Failure resets the fields the same way as a
                // failed payment.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.Toast("授权成功");
                    } else {
                        ToastUtils.Toast("授权失败");
                        llUnpaid.setVisibility(View.VISIBLE);
                        tvSF.setText("实付款");
                        if(payConut==1){
                            unpidPrice.setText(""+mTotalPrice);
                        }else{
                            unpidPrice.setText(""+new BigDecimal(mRemainingPrice).subtract(new BigDecimal(mSubmittedPrice)));
                        }
                        etPrice.setText(""+mSubmittedPrice);
                        mSubmit.setText("重新支付¥"+mSubmittedPrice);
                    }
                    break;
                }
                // Once a message with code 0 arrives, it posts itself again every 1000 ms and
                // passes the expiry time to setSecond, which only logs.
                case 0:
                    long time = System.currentTimeMillis();
                    long out = mExpireTime;
                    setSecond(out);
                    sendEmptyMessageDelayed(0,1000);
                default:
                    break;
            }
        }
    };

    private TimeCountUtil hourMinuSecTimeCountUtil;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llFriend:
                friendLink();
                break;
            case R.id.submit:
                //调取支付接口
                if (StringUtil.isEmpty(etPrice.getText().toString())) {
                    ToastUtils.Toast("实付金额不能为空");
                    return;
                }
                // compareTo returns -1, 0 or 1, so only an amount strictly above zero gets
                // through. "0", a lone "." and negative amounts are rejected.
                if (!etPrice.getText().toString().equals(".") && new BigDecimal(etPrice.getText().toString()).compareTo(BigDecimal.ZERO)==1){

                }else{
                    ToastUtils.Toast("输入金额不合法");
                    return;
                }
                // A first payment is capped at the order total. Later payments are capped at what
                // was left before this payment.
                if (payConut==1){
                    if(new BigDecimal(etPrice.getText().toString()).compareTo(new BigDecimal(mTotalPrice))==1){
                        ToastUtils.Toast("输入金额大于付款金额");
                        return;
                    }
                }else{
                    if(new BigDecimal(etPrice.getText().toString()).compareTo(new BigDecimal(mRemainingPrice))==1){
                        ToastUtils.Toast("输入金额大于付款金额");
                        return;
                    }
                }

                // The amount is captured before the request, so the result handlers subtract the
                // amount actually sent even if etPrice is edited while paying.
                mSubmittedPrice = etPrice.getText().toString();
                submit(etPrice.getText().toString());
                break;
            case R.id.tv_weixin:
                // Switching the method keeps mPayPrice and only changes the checkboxes and the
                // button label.
                setPay(1, mPayPrice);
                pay = 1;
                break;
            case R.id.tv_zfb:
                setPay(2, mPayPrice);
                pay = 2;
                break;
        }
    }

    /**
     * Routes by pay: 1 goes to WeChat and 2 to Alipay.
     */
    private void submit(String price) {
        if (pay == 1) {
            wechatAppOrderPayParam(mId,price);

        } else if (pay == 2) {
            aliAppOrderPayParam(price);
        }
    }

    /**
     * 1 until a payment succeeds, or until the screen opens with orderPayType other than 1. From
     * then on it is 2, and remaining amounts are worked out from mRemainingPrice instead of the total
     * mTotalPrice.
     */
    int payConut = 1;
    /**
     * Turns milliseconds into whole minutes, e.g. 150000 gives 2, and only logs the result.
     */
    private void setSecond(long out) {
        //分钟
        long minute = out/1000/60;
        Log.i("TAG","hour:"+minute*60);
        Log.i("TAG","minute:"+minute);
    }


    /**
     * 支付宝 普通订单支付
     */
    private void aliAppOrderPayParam(String price) {
        // The make-up-difference endpoint takes the order id only, so price is not sent in this
        // branch.
        if (mType == 2) {
            HttpUtils.getHttpUtils().orderMakeUpDifferencealiAppOrderPayParam(UserConfig.getToken(), mId)
                    .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseObserver<ResponseBody>(){
                @Override
                public void onNext(ResponseBody responseBody) {
                    // The data field is passed unchanged to payV2 as the order string.
                    String data = JsonUtils.ResponseBodyToString(responseBody,"data");
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(CashierDeskActivity.this);
                            Map<String, String> result = alipay.payV2(data, true);
                            Log.i("msp", result.toString());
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

                @Override
                protected void subscribe(Disposable d) {

                }

                @Override
                public void error(String msg) {
                    ToastUtils.Toast(msg);
                }
            });
        } else {//普通支付
            // Converts the amount to integer cents, e.g. "12.34" gives 1234. intValue truncates,
            // so "0.015" becomes 1.
            int money = new BigDecimal(price).multiply(new BigDecimal(100)).intValue();
            HttpUtils.getHttpUtils().aliAppOrderPayParamMost(UserConfig.getToken(), mId,money)
                    .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseObserver<ResponseBody>(){
                @Override
                public void onNext(ResponseBody responseBody) {
                    String data = JsonUtils.ResponseBodyToString(responseBody,"data");
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(CashierDeskActivity.this);
                            Map<String, String> result = alipay.payV2(data, true);
                            Log.i("msp", result.toString());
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

                @Override
                protected void subscribe(Disposable d) {

                }

                @Override
                public void error(String msg) {
                    ToastUtils.Toast(msg);
                }
            });
        }
    }



    /**
     * Both branches only launch the WeChat client with a PayReq built from the server's fields.
     * sendReq returns no pay result to this method.
     */
    private void wechatAppOrderPayParam(int mId,String price) {
        if (mType == 2) {
            HttpUtils.getHttpUtils().orderMakeUpDifferencewechatAppOrderPayParam(UserConfig.getToken(), mId)
                    .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<WxChatBean>() {
                @Override
                public void onNext(WxChatBean bean) {
                    // A response that is not successful does nothing in this branch. The normal
                    // branch below shows bean.getMsg().
                    if(bean.isSuccess()){
                        WxChatBean.DataBean data = bean.getData();
                        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
                        PayReq request = new PayReq();
                        request.appId = data.getAppid();
                        request.partnerId = data.getPartnerId();
                        request.prepayId = data.getPrepayId();
                        request.nonceStr = data.getNonceStr();
                        request.timeStamp = data.getTimestamp();
                        request.packageValue = data.getPackageVal();
                        request.sign = data.getSign();
                        msgApi.sendReq(request);
                    }
                }

                @Override
                public void error(String msg) {
                    ToastUtils.Toast(msg);
                }
            });
        } else {//普通支付
            // Same cents conversion as the Alipay call, e.g. "5.5" gives 550.
            int money = new BigDecimal(price).multiply(new BigDecimal(100)).intValue();
            HttpUtils.getHttpUtils().wechatAppOrderPayParamMore(UserConfig.getToken(), mId,money)
                    .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<WxChatBean>() {
                @Override
                public void onNext(WxChatBean bean) {
                    if (bean.isSuccess()) {
                        WxChatBean.DataBean data = bean.getData();
                        final IWXAPI msgApi = WXAPIFactory.createWXAPI(CashierDeskActivity.this, "YOUR_WECHAT_APP_ID", false);
                        PayReq request = new PayReq();
                        request.appId = data.getAppid();
                        request.partnerId = data.getPartnerId();
                        request.prepayId = data.getPrepayId();
                        request.nonceStr = data.getNonceStr();
                        request.timeStamp = data.getTimestamp();
                        request.packageValue = data.getPackageVal();
                        request.sign = data.getSign();
                        msgApi.sendReq(request);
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
    }


    /**
     * type is 1 for WeChat and 2 for Alipay. Both checkboxes are set every time so they behave as a
     * single choice. Any other value only updates pay.
     */
    private void setPay(int type, String price) {
        pay = type;
        if (type == 2) {
            mTvWeixin.setChecked(false);
            mTvZfb.setChecked(true);
            mSubmit.setText("支付宝支付¥"+price);
        } else if (type == 1) {
            mTvWeixin.setChecked(true);
            mTvZfb.setChecked(false);
            mSubmit.setText("微信支付¥"+price);
        }
    }

    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    /**
     * The event bus is unregistered and the countdown cancelled so that neither is left running
     * after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().unregister(this);
        }
        if(hourMinuSecTimeCountUtil!=null){
            hourMinuSecTimeCountUtil.cancel();
        }
    }

    /**
     * Delivered on the main thread, so views are changed directly. Type "1" runs the same success
     * bookkeeping as the Alipay handler, and any other type resets the fields for a retry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.CashierDeskActivity eventBean) {
        if (eventBean.type.equals("1")) {
            //支付成功后刷新界面
            if(payConut==1){
                mRemainingPrice = ""+new BigDecimal(mTotalPrice).subtract(new BigDecimal(mSubmittedPrice));
            }else{
                mRemainingPrice = ""+new BigDecimal(mRemainingPrice).subtract(new BigDecimal(mSubmittedPrice));
            }
            payConut = 2;
            int remainderSign = new BigDecimal(mRemainingPrice).compareTo(BigDecimal.ZERO);
            if(remainderSign==0){
                //支付完成
                llPay.setVisibility(View.VISIBLE);
                llUnpaid.setVisibility(View.VISIBLE);
                unpidPrice.setText("0");
                mSubmit.setText("支付");
            }else{
                llUnpaid.setVisibility(View.VISIBLE);
                tvSF.setText("剩余实付款");
                unpidPrice.setText(""+mRemainingPrice);
                etPrice.setText(""+mRemainingPrice);
                mSubmit.setText("继续支付¥"+mRemainingPrice);
            }
            ToastUtils.Toast("成功");
            // As in mHandler, only a zero remainder leaves the screen. Otherwise the user stays to
            // pay the rest.
            if(remainderSign==0){
                PaymentResultActivity.startActivity(CashierDeskActivity.this, mId);
                AppManager.getAppManager().finishActivity(SubmitorderActivity.class);
                AppManager.getAppManager().finishActivity(CashierDeskActivity.class);
            }
        } else {
            ToastUtils.Toast("授权失败");
            llUnpaid.setVisibility(View.VISIBLE);
            tvSF.setText("实付款");
            if(payConut==1){
                unpidPrice.setText(mTotalPrice);
            }else{
                unpidPrice.setText(""+new BigDecimal(mRemainingPrice).subtract(new BigDecimal(mSubmittedPrice)));
            }
            etPrice.setText(""+mSubmittedPrice);
            mSubmit.setText("重新支付¥"+mSubmittedPrice);
        }
    }



    /**
     * Sends the typed amount in cents, converted the same way as in the pay calls, and shows the
     * returned data as a QR code through DialogHelper.
     */
    private void createCode() {
        HttpUtils.getHttpUtils().wechatAppOrderPayQRCodeV3(UserConfig.getToken(), mId,new BigDecimal(etPrice.getText().toString()).multiply(new BigDecimal(100)).intValue()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(
                new BaseNoObserver<WxPayCodeBean>() {
                    @Override
                    public void onNext(WxPayCodeBean bean) {
                        if (bean.isSuccess()) {
                            DialogHelper.createQRCode(CashierDeskActivity.this, bean.getData());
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
     * Kept so friendLink builds the share dialog only once.
     */
    ShareDialog shareDialog = null;

    /**
     * The dialog is created and shown only on the first successful response, and its listener
     * keeps the link from that response.
     */
    private void friendLink() {
        HttpUtils.getHttpUtils().friendLink(UserConfig.getUser().getToken(), mId).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                final String friendLink = (String) baseBean.getData();
                Log.e("friendLink==", friendLink);
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(CashierDeskActivity.this, new ShareDialog.ClickListener() {
                        @Override
                        public void onWechatFriend() {
                            shareWechatFriend(CashierDeskActivity.this, friendLink);
                        }
                    });
                    shareDialog.show();
                }

            }

            @Override
            public void error(String msg) {
                ToastUtils.Toast(msg);
            }
        });
    }

    public void shareWechatFriend(Context mContext, String friendLink) {
        //首先判断有没安装微信
        if (PlatformUtil.isInstallApp(mContext, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", "我在找木网购买了个商品，请你帮我付个款吧\n "+friendLink);
            intent.putExtra("Kdescription", TextUtils.isEmpty(friendLink)?"":friendLink);
            // FLAG_ACTIVITY_NEW_TASK lets the share start even when the given context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            ToastUtils.Toast("您需要安装微信客户端");
        }
    }


}
