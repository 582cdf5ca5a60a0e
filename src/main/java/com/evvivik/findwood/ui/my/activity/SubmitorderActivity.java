/*
 * Runs the order-confirmation screen: it gets a pre-order from the server, shows its products,
 * prices and address or pickup point, and then sends the final order. initData picks the source.
 * Pay type 2 reloads an existing order by id through getData, and any other type builds a new
 * pre-order from the passed Sku list through creatordre. Both feed SetData, which stores
 * mPreOrderData and fills the views. Server prices are handled in cents, while the chosen credit
 * mCreditExtensionPrice is held in yuan and multiplied by 100 inside amount(), which the freight,
 * credit, unload and address changes each call to recompute the total. Submit validates and hands
 * off to reateWechatAppOrder, which routes to the cashier desk or the payment result screen.
 */
package com.evvivik.findwood.ui.my.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.KeyBoardUtils;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AddressBean;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.CeateOrderRequest;
import com.evvivik.findwood.bean.CreateOrderT;
import com.evvivik.findwood.bean.CreatePreOrder;
import com.evvivik.findwood.bean.GetUserCreditExtension;
import com.evvivik.findwood.bean.PageList;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.pay.CashierDeskActivity;
import com.evvivik.findwood.ui.my.pay.PaymentResultActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.view.bean.Sku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * initData uses views that initView looks up, so the base class has to call initView before
 * initData.
 */
public class SubmitorderActivity extends BaseActivity implements View.OnClickListener {

    //服务类型
    private int mPaytype;

    //服务商品
    private ArrayList<Sku> mData;
    //提交订单商品列表
    private RecyclerView mRecyler;

    /**
     * Holds the product rows; SetData replaces its contents with the pre-order's product infos.
     */
    private SubmitorderAdapter mSubmitorderAdapter;

    //地址布局
    private LinearLayout mAddressLayout;
    //提示售完
    private ImageView mStatus;
    //地址信息
    private TextView mAddress;
    //地址详情
    private TextView mAddressdetails;
    //昵称 手机号
    private TextView mNamePhone;
    //添加地址布局
    private LinearLayout mSetaddressLayout;
    //商品价格
    private TextView mTvMoney1;
    //运费
    private TextView mTvMoney2;
    //条目1
    private LinearLayout mLayout1;
    //条目2
    private LinearLayout mLayout2;
    //条目3
    private LinearLayout mLayout3;
    //价格
    private TextView mTvMoney3;
    /*自提相关*/
    //自提布局
    private LinearLayout mZitilayout;
    /**
     * Pickup-point region line (province, city, area), filled from the pre-order address when the
     * delivery type is 2.
     */
    private TextView mZitiaddress;
    /**
     * Pickup-point detailed address, filled alongside mZitiaddress.
     */
    private TextView mZitiaddressdetails;
    //卸货服务布局
    private LinearLayout mXiehoulayout;
    /**
     * Unload-service label; clicking it opens the unload dialog through xiehuo, and it shows
     * either the unload fee or the no-unload message.
     */
    private TextView mXiehou;
    //实付款
    private TextView mPayPrice;
    private LinearLayout mNote;
    /**
     * Row whose click makes the remark field focusable, focuses it and opens the keyboard.
     */
    private RelativeLayout mNote1;
    /**
     * Free-text remark, sent as "remark" when the order is created.
     */
    private EditText mEdNote;
    //底部购物车
    private TextView mSubmitprice;
    //提交
    private TextView mSubmit;
    //Vip节省
    private LinearLayout mViplayout;
    //Vip名称
    private TextView mVipName;
    //Vip价格
    private TextView mVipDiscounts;
    //配送方式
    private int mDistributiontype;
    //是否卸货0未选1是2否
    private int mUnloadPricetype = 0;
    //代金券额度
    private double mCreditExtensionPrice = 0;
    /**
     * Pre-order returned by the server, with prices in cents; it is null until SetData succeeds,
     * and onClick and Submit return early while it is null.
     */
    private CreatePreOrder.DataBean mPreOrderData;
    /**
     * Address picked from the address list (request code 1); when set it takes precedence over the
     * pre-order's own address in Submit and reateWechatAppOrder.
     */
    private AddressBean mUserAddress;
    //总金额
    private double mPrice;
    /**
     * Freight in cents; SetData seeds it from the pre-order, and getFreightPrice replaces it after
     * an address change.
     */
    private double mFreightPrice = 0;
    //用户可用代金券
    private int mUserCreditExtension = 0;
    //代金券布局 用户维护手机号不展示
    private LinearLayout mGroupVoucherAmount;
    //代金券金额
    private TextView mTvMoneyVoucherAmount;
    /**
     * Order id from the intent, read only by getData when the type is 2.
     */
    private int mId;
    private View mLine;
    private LinearLayout mGourp;
    /**
     * When this is non-empty, creatordre sends it as the pre-order command, and after a successful
     * order the screen reports RESULT_OK to its caller.
     */
    private String clipboardText;//口令

    /**
     * Launches without a result, so clipboardText stays null: creatordre sends no command and no
     * result is set on success. The extra keys must match those read in initData.
     */
    public static void startActivity(Context mContext, ArrayList<Sku> mdata, int mDistributiontype, int type, int id) {
        Intent intent = new Intent(mContext, SubmitorderActivity.class);
        intent.putExtra("data", mdata);
        intent.putExtra("distributiontype", mDistributiontype);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    /**
     * Launches for a result under request code 1000 and carries a command string; the caller
     * receives RESULT_OK once the order is created.
     */
    public static void startActivity(Activity mContext, ArrayList<Sku> mdata, int mDistributiontype, int type, int id, String clipboardText) {
        Intent intent = new Intent(mContext, SubmitorderActivity.class);
        intent.putExtra("data", mdata);
        intent.putExtra("distributiontype", mDistributiontype);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("clipboardText", clipboardText);
        mContext.startActivityForResult(intent, 1000);
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_submitorder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        commonTitleView.setTitle("提交订单");
        mAddressLayout = findViewById(R.id.addressLayout);
        mStatus = findViewById(R.id.status);
        mAddress = findViewById(R.id.address);
        mAddressdetails = findViewById(R.id.addressdetails);
        mNamePhone = findViewById(R.id.name_phone);
        mSetaddressLayout = findViewById(R.id.setaddressLayout);
        mRecyler = findViewById(R.id.recyler);
        mTvMoney1 = findViewById(R.id.tv_money_1);
        mTvMoney2 = findViewById(R.id.tv_money_2);
        mGroupVoucherAmount = findViewById(R.id.group_voucherAmount);
        mTvMoneyVoucherAmount = findViewById(R.id.tv_money_voucherAmount);
        mXiehoulayout = findViewById(R.id.xiehoulayout);
        mXiehou = findViewById(R.id.xiehou);
        mPayPrice = findViewById(R.id.payPrice);
        mNote = findViewById(R.id.note);
        mNote1 = findViewById(R.id.note1);
        mEdNote = findViewById(R.id.ed_note);
        mSubmitprice = findViewById(R.id.submitprice);
        mSubmit = findViewById(R.id.submit);

        // Referral-code field, prefilled from BaseApp.referralCode when that is non-empty; Submit
        // accepts it only when empty or exactly 4 characters long.
        etCode = findViewById(R.id.et_code);
        if (!TextUtils.isEmpty(BaseApp.referralCode)) {
            etCode.setText(BaseApp.referralCode);
        }
        // Each listed view routes into onClick, which ignores every click until the pre-order has
        // loaded.
        mAddressLayout.setOnClickListener(this);
        mSetaddressLayout.setOnClickListener(this);
        mNote1.setOnClickListener(this);
        mTvMoneyVoucherAmount.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mSubmitorderAdapter = new SubmitorderAdapter();
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mRecyler.setAdapter(mSubmitorderAdapter);
        mTvMoney3 = findViewById(R.id.tv_money_3);
        /*自提设置*/
        mZitilayout = findViewById(R.id.zitilayout);
        mZitiaddress = findViewById(R.id.zitiaddress);
        mZitiaddressdetails = findViewById(R.id.zitiaddressdetails);
        mLayout1 = findViewById(R.id.layout1);
        mLayout2 = findViewById(R.id.layout2);
        mLayout3 = findViewById(R.id.layout3);
        mGourp = findViewById(R.id.gourp);
        mLine = findViewById(R.id.line);

        // The unload label also needs the shared listener so that a tap can open the unload
        // dialog.
        mXiehou.setOnClickListener(this);
        mViplayout = findViewById(R.id.viplayout);
        mVipName = findViewById(R.id.vipName);
        mVipDiscounts = findViewById(R.id.vip_discounts);
        // Fetches the user's available credit at the same time as the pre-order; if the credit
        // dialog opens before this reply arrives, it receives the starting value 0.
        getCreditExtension();
    }


    private EditText etCode;

    @Override
    protected void initData() {
        // Must be present whenever the type is not 2, because creatordre reads its size and items.
        mData = (ArrayList<Sku>) getIntent().getSerializableExtra("data");
        // Defaults to 0 when absent; both 0 and 2 take the else branch below, the same as pickup.
        mDistributiontype = getIntent().getIntExtra("distributiontype", 0);
        mPaytype = getIntent().getIntExtra("type", 0);
        mId = getIntent().getIntExtra("id", 0);
        clipboardText = getIntent().getStringExtra("clipboardText");
        /*配送方式1送货上门2到店自提*/
        if (mDistributiontype == 1) {
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.VISIBLE);
            mLayout3.setVisibility(View.VISIBLE);
            mTvMoneyVoucherAmount.setVisibility(View.VISIBLE);
            mXiehoulayout.setVisibility(View.VISIBLE);
        } else {
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.GONE);
            mLayout3.setVisibility(View.GONE);
            mTvMoneyVoucherAmount.setVisibility(View.VISIBLE);
            mXiehoulayout.setVisibility(View.GONE);
        }
        // Type 2 reloads an existing order by mId; any other type creates a new pre-order from
        // mData.
        if (mPaytype == 2) {
            getData();
        } else {
            creatordre();
        }
    }

    /**
     * Asks the server for freight on the current pre-order to the picked address, using both
     * mPreOrderData's order id and mUserAddress's id, so both must be set before the call.
     */
    private void getFreightPrice() {
        HttpUtils.getHttpUtils().calculateFreightPrice(UserConfig.getToken(),
                mPreOrderData.getOrderId(), mUserAddress.getId())
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void error(String error) {
                ToastUtils.Toast(error);
            }

            @Override
            public void onNext(@NonNull BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    // The reply data is cast to double and stored in cents, then the freight row
                    // and the total are refreshed.
                    mFreightPrice = (double) baseBean.getData();
                    mTvMoney2.setText("¥" + NumberFormateTool.divString(mFreightPrice, 100));
                    amount();
                } else {
                    ToastUtils.Toast(baseBean.getMsg());
                }

            }
        });


    }

    /**
     * Loads an existing order by mId and passes the reply to SetData with type "2", which restores
     * the credit and unload choices saved on that order.
     */
    private void getData() {
        HttpUtils.getHttpUtils().pay(UserConfig.getToken(), mId).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<CreatePreOrder>() {
            @Override
            public void onNext(@NonNull CreatePreOrder preOrder) {
                // No success check here, because SetData itself ignores an unsuccessful reply.
                SetData(preOrder, "2");
            }

            @Override
            public void error(String error) {
                ToastUtils.Toast(error);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void amount() {
        /*金额计算*/
        mPrice = 0;
        // Home-delivery total is goods + freight − full reduction − credit×100, plus the unload
        // fee only when unloading is chosen (1). Example: goods 10000, freight 500, reduction
        // 1000, credit 20.0 and unload 300 gives 10000+500−1000−2000+300 = 7800 cents.
        if (mDistributiontype == 1) {
            if (mUnloadPricetype == 1) {
                mPrice = mPreOrderData.getPrice()
                        + mFreightPrice
                        - (mPreOrderData.getFullReductionPrice())
                        - (mCreditExtensionPrice * 100)
                        + (mPreOrderData.getUnloadPrice());
            } else {
                mPrice = mPreOrderData.getPrice()
                        + mFreightPrice
                        - mPreOrderData.getFullReductionPrice()
                        - mCreditExtensionPrice * 100;
            }
        } else {
            // Any other delivery type adds no freight or unload fee, so only the reduction and the
            // credit are subtracted.
            mPrice = mPreOrderData.getPrice()
                    - mPreOrderData.getFullReductionPrice()
                    - mCreditExtensionPrice * 100;
        }
        // Rank 0 hides the member row; any other rank shows the member name and discount and
        // subtracts getDiscountPrice from the total.
        if (mPreOrderData.getUserRank() == 0) {
            mViplayout.setVisibility(View.GONE);
        } else {
            String memberPositionName = UserConfig.getString("memberPositionName");
            // If building the text with the stored member name throws, the fallback shows a plain
            // VIP label with the same discount.
            try {
                // getDiscount is divided by 10 for the 折 figure, so a discount of 85 shows as 8.5.
                mVipName.setText(memberPositionName + "享" + NumberFormateTool.divString(mPreOrderData.getDiscount(), 10) + "折");
            } catch (Exception e) {
                mVipName.setText("VIP享" + NumberFormateTool.divString(mPreOrderData.getDiscount(), 10) + "折");
            }
            mViplayout.setVisibility(View.VISIBLE);
            mVipDiscounts.setText("-¥" + NumberFormateTool.divString(mPreOrderData.getDiscountPrice(), 100));
            // Subtracted last, so in the example above a discount price of 780 brings 7800 down to
            // 7020 cents.
            mPrice = mPrice - mPreOrderData.getDiscountPrice();
        }
        // Both price views show mPrice/100. reateWechatAppOrder later parses mSubmitprice's text
        // to decide whether payment is needed, so that view carries no currency sign.
        mPayPrice.setText("¥" + NumberFormateTool.divString(mPrice, 100));
        mSubmitprice.setText("" + NumberFormateTool.divString(mPrice, 100));
    }

    /**
     * Builds a pre-order from the stored area id, the delivery type, the optional command and one
     * (num, productId) entry per Sku. It posts this as JSON and passes a successful reply to
     * SetData with type "1".
     */
    private void creatordre() {
        int areaId = UserConfig.getInt("areaId");
        CreateOrderT postBody = new CreateOrderT();
        postBody.setAreaId(areaId);
        postBody.setPickUpType(mDistributiontype);//自提
        if (!StringUtil.isEmpty(clipboardText)) {
            postBody.setCommand(clipboardText);
        }
        ArrayList<CreateOrderT.ListBean> listBeans = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            listBeans.add(new CreateOrderT.ListBean(mData.get(i).getNum(), mData.get(i).getProductId()));
        }
        postBody.setList(listBeans);
        RequestBody body = JsonUtils.toJson(new Gson().toJson(postBody));
        HttpUtils.getHttpUtils().createPreOrder(body, UserConfig.getUser().getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<CreatePreOrder>() {
            @Override
            public void onNext(@NonNull CreatePreOrder preOrder) {
                if (preOrder.isSuccess()) {
                    SetData(preOrder, "1");
                } else {
                    // A rejected pre-order shows the server message and closes the screen, since
                    // there is nothing left to confirm.
                    ToastUtils.Toast(preOrder.getMsg());
                    finish();
                }
            }

            @Override
            public void error(String error) {
                // On a transport error the screen stays open with mPreOrderData null, so onClick
                // ignores all clicks.
                ToastUtils.Toast(error);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void SetData(CreatePreOrder preOrder, String type) {
        if (preOrder.isSuccess()) {
            mPreOrderData = preOrder.getData();
            mFreightPrice = mPreOrderData.getFreightPrice();
            mSubmitorderAdapter.setNewData(preOrder.getData().getProductInfos());
            mTvMoney1.setText("¥" + NumberFormateTool.divString(mPreOrderData.getPrice(), 100));
            mTvMoney2.setText("¥" + NumberFormateTool.divString(mPreOrderData.getFreightPrice(), 100));
            // The reduction row appears only when the full-reduction amount is positive.
            if (mPreOrderData.getFullReductionPrice() > 0) {
                mTvMoney3.setText("-¥" + NumberFormateTool.divString(mPreOrderData.getFullReductionPrice(), 100));
                mLayout3.setVisibility(View.VISIBLE);
            } else {
                mLayout3.setVisibility(View.GONE);
            }

            /*收缩地址*/
            AddressBean address = mPreOrderData.getAddress();

            /*设置代金券*/
            //特殊处理  可用代金券变化
            boolean flag = false;
            // For an existing order, the credit already applied is checked against the credit now
            // available. If less is available, the choice is cleared and the user must pick again.
            // Otherwise a saved positive credit is converted from cents to yuan, so a saved 2000
            // becomes 20.0.
            if (type.equals("2")) {
                //如果后台的代金券 小于已经使用的代金券
                if (mPreOrderData.getCreditExtensionPrice() < mPreOrderData.getOrderCreditExtensionPrice()) {
                    //设置代金券提示
                    mCreditExtensionPrice = 0;
                    mTvMoneyVoucherAmount.setText("找木授信余额发生变化，请重新选择");
                    mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.red));
                    // Marks that the saved credit was dropped, so the total shown below is rebuilt
                    // without it.
                    flag = true;
                } else if (mPreOrderData.getOrderCreditExtensionPrice() > 0) {
                    //将使用后的钱设置进去
                    mCreditExtensionPrice = Double.parseDouble(NumberFormateTool.divString(mPreOrderData.getOrderCreditExtensionPrice(), 100));
                    mTvMoneyVoucherAmount.setText("-¥" + NumberFormateTool.divString(mPreOrderData.getOrderCreditExtensionPrice(), 100));
                    mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.red));
                } else if (mPreOrderData.getCreditExtensionPrice() <= 0) {
                    mTvMoneyVoucherAmount.setText("无可用");
                    mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.f999999));
                } else if (mPreOrderData.getCreditExtensionPrice() > 0) {
                    mTvMoneyVoucherAmount.setText("去选择");
                    mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.f999999));
                }


                //卸货服务
                /*是否需要卸货*/
                if (mPreOrderData.getOrderUnloadPrice() > 0) {
                    // A saved unload fee marks unloading as chosen (1); otherwise it is recorded
                    // as declined (2), so Submit will not reopen the unload dialog.
                    mUnloadPricetype = 1;
                    mXiehou.setText("  ¥" + NumberFormateTool.divString(mPreOrderData.getOrderUnloadPrice(), 100));
                    mXiehou.setTextColor(getResources().getColor(R.color.red));
                } else {
                    mUnloadPricetype = 2;
                    mXiehou.setText("本次无需卸货服务");
                    mXiehou.setTextColor(getResources().getColor(R.color.red));
                }

                //如果代金券发生变化
                if (flag) {
                    // Temporary total without credit. The amount() call below recomputes the total
                    // and overwrites both price views in either branch.
                    double  price = mPreOrderData.getPrice()
                            + mFreightPrice
                            - mPreOrderData.getFullReductionPrice()
                            + mPreOrderData.getUnloadPrice();
                    mPayPrice.setText("¥" + NumberFormateTool.divString(price, 100));
                    mSubmitprice.setText("" + NumberFormateTool.divString(price, 100));
                } else {
                    // Otherwise the server's own total is shown first.
                    mPayPrice.setText("¥" + NumberFormateTool.divString(mPreOrderData.getTotalPrice(), 100));
                    mSubmitprice.setText("" + NumberFormateTool.divString(mPreOrderData.getTotalPrice(), 100));
                }
                amount();
            } else {
                // A new pre-order is totalled with no credit and with unloading not yet chosen
                // (0), so amount() leaves out the unload fee.
                amount();
                if (mPreOrderData.getCreditExtensionPrice() > 0) {
                    mTvMoneyVoucherAmount.setText("去选择");
                } else {
                    mTvMoneyVoucherAmount.setText("无可用");
                }

                //配送方式1送货上门2到店自提
                if (mPreOrderData.getUnloadPrice() > 0 && mDistributiontype == 1) {
                    mXiehoulayout.setVisibility(View.VISIBLE);
                } else {
                    mUnloadPricetype = 2;
                    mXiehoulayout.setVisibility(View.GONE);
                }
            }

            /*配送方式1送货上门2到店自提*/
            if (mDistributiontype == 2) {
                mAddressLayout.setVisibility(View.GONE);
                mSetaddressLayout.setVisibility(View.GONE);
                mZitilayout.setVisibility(View.VISIBLE);
                if (address != null) {
                    mZitiaddress.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
                    mZitiaddressdetails.setText(address.getDetAddress());
                }
            } else {
                if (address != null) {
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mSetaddressLayout.setVisibility(View.GONE);
                    mZitilayout.setVisibility(View.GONE);
                    mAddress.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
                    mAddressdetails.setText(address.getDetAddress());
                    mNamePhone.setText(address.getConsignee() + "  " + address.getLinkPhone());
                } else {
                    mAddressLayout.setVisibility(View.GONE);
                    mSetaddressLayout.setVisibility(View.VISIBLE);
                    mZitilayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            UserBean.DataBean user = UserConfig.getUser();
            if (user != null) {
                if (user.getMobile().equals("13000000000")) {
                    mGroupVoucherAmount.setVisibility(View.GONE);
                } else {
                    mGroupVoucherAmount.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (mPreOrderData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.addressLayout:
            case R.id.setaddressLayout:
                // Opens the address list with type "1" under request code 1; the picked address
                // comes back in onActivityResult.
                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
                break;
            case R.id.note1:
                // The remark field is made focusable here, before it requests focus and the
                // keyboard opens.
                mEdNote.setFocusable(true);
                mEdNote.setFocusableInTouchMode(true);
                mEdNote.requestFocus();
                KeyBoardUtils.openKeybord(mEdNote, this);
                break;
            case R.id.submit:
                Submit();
                break;
            case R.id.tv_money_voucherAmount:
                /*
                 * 代金券
                 * */
                int price;
                int fullReductionPrice;
                // The credit cap base is goods plus the unload fee (when unloading is chosen),
                // minus the full reduction and, for members, the discount; freight is left out.
                // Example: goods 10000, unload 300 chosen, reduction 1000 and discount 780 gives
                // 8520 cents.
                if (mUnloadPricetype == 1) {
                    price = mPreOrderData.getPrice() + mPreOrderData.getUnloadPrice();
                    fullReductionPrice = mPreOrderData.getFullReductionPrice();
                } else {
                    price = mPreOrderData.getPrice();
                    fullReductionPrice = mPreOrderData.getFullReductionPrice();
                }

                double pledgePrice = price - fullReductionPrice;
                if (mPreOrderData.getUserRank() != 0) {
                    pledgePrice = pledgePrice - mPreOrderData.getDiscountPrice();
                }
                // The dialog receives the user's available credit and this base. The amount it
                // returns is in yuan, is shown as is, and is fed to amount(), which multiplies it
                // by 100.
                DialogHelper.pledge(this, mUserCreditExtension, pledgePrice, new DialogHelper.PledgeListener() {
                    @Override
                    public void onListener(Double price) {
                        mCreditExtensionPrice = price;
                        mTvMoneyVoucherAmount.setText("-¥" + price);
                        mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.red));
                        amount();
                    }
                });
                break;
            /*点击卸货服务*/
            case R.id.xiehou:
                xiehuo();
                break;
        }
    }

    /**
     * Requests the first page of 10 credit records and keeps only the reply's price as the user's
     * available credit; an unsuccessful reply leaves it at 0.
     */
    private void getCreditExtension() {
        PageList.PageList2 requestBody=new PageList.PageList2();
        requestBody.setPageBO(new PageList.PageList2.PageBOBean(1,10));
        Gson gson=new Gson();
        String s = gson.toJson(requestBody);

        HttpUtils.getHttpUtils().getUserCreditExtension(UserConfig.getToken(),JsonUtils.toJson(s)).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetUserCreditExtension>() {
                    @Override
                    public void onNext(@NonNull GetUserCreditExtension getUserCreditExtension) {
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


    /**
     * 是否需要卸货
     */
    private void xiehuo() {
        // Opens the unload dialog with the fee and the current choice. The callback stores the new
        // choice (1 yes, 2 no), reports it to the server and recomputes the total.
        DialogHelper.xiehou(this, mPreOrderData.getUnloadPrice(), mUnloadPricetype, new DialogHelper.XiehouListener() {
            @Override
            public void type(int xiehou) {
                mUnloadPricetype = xiehou;
                if (xiehou == 1) {
                    mXiehou.setText("¥" + NumberFormateTool.divString(mPreOrderData.getUnloadPrice(), 100));
                    mXiehou.setTextColor(getResources().getColor(R.color.red));
                    isDischargeCargo(1);
                } else if (xiehou == 2) {
                    mXiehou.setText("本次无需卸货服务");
                    mXiehou.setTextColor(getResources().getColor(R.color.red));
                    isDischargeCargo(2);
                }
                //卸货成功  替换代金券提示
                if (mPreOrderData.getUnloadPrice() != 0 && mCreditExtensionPrice != 0) {
                    mCreditExtensionPrice = 0;
                    mTvMoneyVoucherAmount.setText("请重新填写找木授信");
                    mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.red));

                }
                amount();
            }
        });

    }

    /**
     * Records the unload choice (1 or 2) on the pre-order at the server. Only the server message
     * is shown, whatever the outcome, and local state stays as the dialog set it.
     */
    private void isDischargeCargo(int unloadPricetype) {
        HttpUtils.getHttpUtils().isDischargeCargo(UserConfig.getToken(), mPreOrderData.getOrderId(), unloadPricetype)
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(@NonNull BaseBean baseBean) {
                ToastUtils.Toast(baseBean.getMsg());
            }

            @Override
            public void error(String error) {
                ToastUtils.Toast(error);
            }
        });

    }

    /**
     * Checks, in order: a loaded pre-order; an address, either the pre-order's or a picked one; a
     * referral code that is empty or exactly 4 characters; and, for home delivery, an unload
     * decision. When that decision is missing, the unload dialog opens instead of submitting.
     */
    private void Submit() {
        if (mPreOrderData == null) {
            return;
        }

        /*验证地址*/
        if (mPreOrderData.getAddress() == null) {
            if (mUserAddress == null) {
                ToastUtils.Toast("请选择收货地址");
                return;
            }
        }

        if (!TextUtils.isEmpty(etCode.getText().toString()) && etCode.getText().toString().length() != 4) {
            ToastUtils.Toast("请输入4位推荐码");
            return;
        }


        if (mUnloadPricetype == 0 && mDistributiontype == 1) {
            xiehuo();
            return;
        }

        /*创建订单*/
        CeateOrderRequest ceateOrderRequest = new CeateOrderRequest();
        // This request is attached to mPreOrderData, but the order itself is sent from the map
        // built in reateWechatAppOrder.
        ceateOrderRequest.setRemark(mEdNote.getText().toString());
        if (mUserAddress != null) {
            ceateOrderRequest.setAddressId(mUserAddress.getId());
        } else {
            // Reached only when the pre-order has an address, because the address check above
            // returns otherwise.
            ceateOrderRequest.setAddressId(mPreOrderData.getAddress().getId());
        }
        ceateOrderRequest.setOrderId(mPreOrderData.getOrderId());
        mPreOrderData.setCeateOrderRequest(ceateOrderRequest);
        reateWechatAppOrder(mPreOrderData);
    }

    /**
     * 创建订单
     */
    private void reateWechatAppOrder(CreatePreOrder.DataBean order) {
        // Builds the order body: the address id (omitted for pickup, with the picked address
        // first), remark, freight in cents, the unload fee only when chosen, the order id, the
        // credit converted to cents, and the referral code when it is exactly 4 characters.
        Map<String, Object> mMap = new HashMap<>();
        if (mDistributiontype != 2) {
            if (mUserAddress != null) {
                mMap.put("addressId", mUserAddress.getId());
            } else {
                mMap.put("addressId", mPreOrderData.getAddress().getId());
            }
        }
        mMap.put("remark", mEdNote.getText().toString());
        //运费
        mMap.put("freightPrice", mFreightPrice);
        //卸货费
        if (mUnloadPricetype == 1) {
            mMap.put("unloadPrice", mPreOrderData.getUnloadPrice());
        } else {
            mMap.put("unloadPrice", 0);
        }
        mMap.put("orderId", order.getOrderId());


        //代金卷金额
        if (mCreditExtensionPrice > 0) {
            // Credit in yuan times 100 gives cents, so 20.5 yuan is sent as 2050.
            mMap.put("creditExtensionPrice", NumberFormateTool.div(mCreditExtensionPrice * 100, 1));
        } else {
            mMap.put("creditExtensionPrice", mCreditExtensionPrice * 100);
        }
        if (!TextUtils.isEmpty(etCode.getText().toString()) && etCode.getText().toString().length() == 4) {
            mMap.put("referralCode", etCode.getText().toString());
        }


        HttpUtils.getHttpUtils().createWechatAppOrder(JsonUtils.toJson(mMap), UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(@NonNull BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    // The displayed payable text decides the route. Above 0 opens the cashier desk
                    // with the order id, amount and expire time; 0 or less goes straight to the
                    // payment result screen and closes this one.
                    if (Double.parseDouble(mSubmitprice.getText().toString()) > 0) {
                        /*收银台*/
                        CashierDeskActivity.startActivity(SubmitorderActivity.this, order.getOrderId(),
                                mSubmitprice.getText().toString(), order.getExpireTime(), mSubmitprice.getText().toString(), 1);
                        // A caller that passed a command receives RESULT_OK and this screen
                        // closes; without a command it stays open behind the cashier desk.
                        if (!StringUtil.isEmpty(clipboardText)) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        PaymentResultActivity.startActivity(SubmitorderActivity.this, mPreOrderData.getOrderId());
                        if (!StringUtil.isEmpty(clipboardText)) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                    // Only pay type 1 posts RangerEvent.CarFragment event "4" after a successful
                    // order.
                    if (mPaytype == 1) {
                        RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("4", null));
                    }
                } else {
                    ToastUtils.Toast(baseBean.getMsg(), 1);
                }
            }

            @Override
            public void error(String error) {
                ToastUtils.Toast(error);
            }
        });

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the address list. The picked address replaces the shown one, the credit is
        // reset and the total recomputed, then freight is fetched for the new address. Any
        // exception in this block is caught and ignored.
        if (requestCode == 1) {
            try {
                mUserAddress = (AddressBean) data.getSerializableExtra("data");
                if (mUserAddress != null) {
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mSetaddressLayout.setVisibility(View.GONE);
                    mAddress.setText(mUserAddress.getProvince() + "  " + mUserAddress.getCity() + "  " + mUserAddress.getArea());
                    mAddressdetails.setText(mUserAddress.getDetAddress());
                    mNamePhone.setText(mUserAddress.getConsignee() + "  " + mUserAddress.getLinkPhone());
                } else {
                    mAddressLayout.setVisibility(View.GONE);
                    mSetaddressLayout.setVisibility(View.VISIBLE);
                }
                mTvMoneyVoucherAmount.setTextColor(getResources().getColor(R.color.f999999));
                if (mPreOrderData.getCreditExtensionPrice() > 0) {
                    mTvMoneyVoucherAmount.setText("去选择");
                } else {
                    mTvMoneyVoucherAmount.setText("无可用");
                }

                //重置优惠券金额
                mCreditExtensionPrice = 0;
                // amount() first runs with the old freight; getFreightPrice then stores the new
                // freight and calls amount() again when its reply arrives.
                amount();
                getFreightPrice();

            } catch (Exception e) {

            }

        } else if (requestCode == 1000) {
            // A result for request code 1000 makes this screen return RESULT_OK to its own caller
            // and close.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
