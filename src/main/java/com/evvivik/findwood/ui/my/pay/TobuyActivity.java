/*
 * Shows the confirmation screen for an order already identified by an id. On start it fetches that
 * pre-order from the server and fills in the product list, price rows, remark and address. On
 * submit it posts an order-creation request and, if that succeeds, opens the cashier screen. The
 * type extra decides which rows and which address block are visible. The loaded pre-order
 * (mPreOrderData) and an address picked on another screen (mUserAddress) are the shared state that
 * submission reads. All amounts arrive as integers and are divided by 100 before display.
 */
package com.evvivik.findwood.ui.my.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AddressBean;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.CeateOrderRequest;
import com.evvivik.findwood.bean.CreatePreOrder;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.activity.SubmitorderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * initData reads the type extra and toggles views bound in initView, so the base class has to run
 * initView before initData.
 */
public class TobuyActivity extends BaseActivity implements View.OnClickListener {

    private int mId;
    private int mType;
    private LinearLayout mAddressLayout;
    private ImageView mStatus;
    private TextView mAddress;
    private TextView mAddressdetails;
    private TextView mNamePhone;
    private LinearLayout mSetaddressLayout;
    private RecyclerView mRecyler;
    private TextView mTvMoney1;
    private TextView mTvMoney2;
    private TextView mTvMoneyVoucherAmount;
    private TextView mXiehou;
    private EditText mEdNote;
    private TextView mSubmitprice;
    private TextView mSubmit;
    private SubmitorderAdapter mSubmitorderAdapter;
    private TextView mTvMoney3;
    private LinearLayout mZitilayout;
    private TextView mZitiaddress;
    private TextView mZitiaddressdetails;
    private ArrayList<ProductsBean> mData;
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;

    private LinearLayout mNote;
    private RelativeLayout mNote1;
    private LinearLayout mGroupVoucherAmount;
    private LinearLayout mLayout3;
    /**
     * Stays null until getData gets a successful response, so a tap on submit before then silently
     * does nothing.
     */
    private CreatePreOrder.DataBean mPreOrderData;
    private int mPrice;
    private int mUnloadPricetype = 1;//1用  2不用
    /**
     * Starts at 0 and is not reassigned anywhere in this class, so 0 is what goes out as
     * creditExtensionPrice.
     */
    private int mCreditExtensionPrice = 0;
    /**
     * Filled from the address-picker result in onActivityResult; whenever it is non-null, its id
     * is used instead of the pre-order's address.
     */
    private AddressBean mUserAddress;
    private LinearLayout mXiehoulayout;
    private View mLine;
    private ImageView mZmimage;
    private ImageView mXhimage;
    private TextView mPayPrice;

    /**
     * Both extras are read back in initData with a default of 0, so a caller must pass a real id
     * and a type of 1 or 2.
     */
    public static void startActivity(Context context, int id, int type) {
        Intent intent = new Intent(context, TobuyActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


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
        mAddressLayout.setOnClickListener(this);
        mSetaddressLayout.setOnClickListener(this);
        mTvMoneyVoucherAmount.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mSubmitorderAdapter = new SubmitorderAdapter();
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mRecyler.setAdapter(mSubmitorderAdapter);
        mTvMoney3 = findViewById(R.id.tv_money_3);
        mZitilayout = findViewById(R.id.zitilayout);
        mZitiaddress = findViewById(R.id.zitiaddress);
        mZitiaddressdetails = findViewById(R.id.zitiaddressdetails);
        mLayout1 = findViewById(R.id.layout1);
        mLayout2 = findViewById(R.id.layout2);
        mLayout3 = findViewById(R.id.layout3);
        mLine = findViewById(R.id.line);
        mXiehou.setOnClickListener(this);
        mZmimage = findViewById(R.id.zmimage);
        mXhimage = findViewById(R.id.xhimage);
        // Both images are hidden here and nothing in this class makes them visible again.
        mXhimage.setVisibility(View.GONE);
        mZmimage.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        // A missing type extra yields 0, which falls into the else branch and gets the same row
        // layout as type 2.
        mType = getIntent().getIntExtra("type", 0);
        mId = getIntent().getIntExtra("id", 0);
        // This sets the initial row visibility only; getData's response can still change mLayout3
        // and mXiehoulayout. For example, with type 2 and a positive full-reduction price,
        // mLayout3 is shown again.
        if (mType == 1){
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.VISIBLE);
            mLayout3.setVisibility(View.VISIBLE);
            mTvMoneyVoucherAmount.setVisibility(View.VISIBLE);
            mXiehoulayout.setVisibility(View.VISIBLE);
        }else {
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.GONE);
            mLayout3.setVisibility(View.GONE);
            mTvMoneyVoucherAmount.setVisibility(View.VISIBLE);
            mXiehoulayout.setVisibility(View.GONE);
        }


        // Called after the visibility setup so that the server data has the last word on which
        // rows appear.
        getData();

    }

    private void getData() {
        HttpUtils.getHttpUtils().pay(UserConfig.getToken(), mId)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<CreatePreOrder>(){

                    @Override
                    public void onNext(CreatePreOrder bean) {
                        // On a response that is not successful nothing is filled in and
                        // mPreOrderData stays null, so submitting has no effect.
                        if (bean.isSuccess()) {

                            mPreOrderData = bean.getData();

                            mSubmitorderAdapter.setNewData(bean.getData().getProductInfos());

                            // Prices come in hundredths. For example, a price of 2550 is divided
                            // by 100d, giving 25.5 before NumberFormateTool formats it.
                            mTvMoney1.setText(
                                    "¥" + NumberFormateTool.divString(mPreOrderData.getPrice(), 100d));

                            mTvMoney2.setText("¥" + NumberFormateTool.divString(
                                    mPreOrderData.getFreightPrice(), 100d));

                            // The reduction row appears only for a positive amount and is shown
                            // with a leading minus sign. Zero or a negative value hides the row.
                            if (mPreOrderData.getFullReductionPrice() > 0) {
                                mTvMoney3.setText("-¥" + NumberFormateTool.divString(
                                        mPreOrderData.getFullReductionPrice(), 100d));
                                mLayout3.setVisibility(View.VISIBLE);
                            } else {
                                mLayout3.setVisibility(View.GONE);
                            }
                            // A blank server remark shows as 无. This displayed text is what Submit
                            // puts into the request's remark.
                            if (StringUtil.isBlank(mPreOrderData.getRemark())){
                                mEdNote.setText("无");
                            }else {
                                mEdNote.setText(mPreOrderData.getRemark());
                            }
                            // The note field is made non-focusable, so the user cannot type into
                            // it; it only shows the server's remark.
                            mEdNote.setFocusable(false);
                            // Carries the total without the ¥ sign because this exact text is
                            // later passed to the cashier screen as the amount.
                            mSubmitprice.setText(
                                    "" + NumberFormateTool.divString(mPreOrderData.getTotalPrice(), 100d));
                            mPayPrice.setText("¥" + NumberFormateTool.divString(mPreOrderData.getTotalPrice(), 100d)
                            );
                            AddressBean address = mPreOrderData.getAddress();
                            // A zero unload price hides the unload row even for type 1, although
                            // the field behind it is still sent when the order is created.
                            if (mPreOrderData.getUnloadPrice() > 0){

                                mXiehou.setText("¥" + NumberFormateTool.divString(mPreOrderData.getUnloadPrice(), 100d));
                            }else {
                                mXiehoulayout.setVisibility(View.GONE);
                            }

                            // The condition checks getCreditExtensionPrice, but the amount shown
                            // comes from getOrderCreditExtensionPrice. The view is made
                            // non-clickable in both branches.
                            if (mPreOrderData.getCreditExtensionPrice() > 0){

                                mTvMoneyVoucherAmount.setText("¥" + NumberFormateTool.divString(mPreOrderData.getOrderCreditExtensionPrice(), 100d));

                                mTvMoneyVoucherAmount.setClickable(false);
                            }else {

                                mTvMoneyVoucherAmount.setText("无可用");

                                mTvMoneyVoucherAmount.setClickable(false);
                            }


                            // For type 2 both delivery-address blocks are hidden and the
                            // pre-order's address is shown in mZitilayout instead; with a null
                            // address that block keeps its layout text.
                            if (mType == 2) {
                                mAddressLayout.setVisibility(View.GONE);
                                mSetaddressLayout.setVisibility(View.GONE);
                                mZitilayout.setVisibility(View.VISIBLE);
                                if (address != null) {
                                    mZitiaddress.setText(
                                            address.getProvince() + "  " + address.getCity() + "  " + address
                                                    .getArea());
                                    mZitiaddressdetails.setText(address.getDetAddress());
                                }
                            } else {
                                // For other types, a null address shows the set-address block in
                                // place of the filled address block.
                                if (address != null) {
                                    mAddressLayout.setVisibility(View.VISIBLE);
                                    mSetaddressLayout.setVisibility(View.GONE);
                                    mZitilayout.setVisibility(View.GONE);
                                    mAddress.setText(
                                            address.getProvince() + "  " + address.getCity() + "  " + address
                                                    .getArea());
                                    mAddressdetails.setText(address.getDetAddress());
                                    mNamePhone.setText(address.getConsignee() + "  " + address.getLinkPhone());
                                } else {
                                    mAddressLayout.setVisibility(View.GONE);
                                    mSetaddressLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastUtils.Toast(message);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Submit();
                break;
        }
    }

    private void Submit() {

        // Guards against a submit tap that arrives before the pre-order has loaded.
        if (mPreOrderData == null) {
            return;
        }
        // This check makes it safe for the later code to call getAddress().getId() whenever
        // mUserAddress is null. It applies to type 2 as well, even though that type hides the
        // address blocks.
        if (mPreOrderData.getAddress() == null && mUserAddress == null) {
            ToastUtils.Toast("请选择收货地址");
            return;
        }

        // The request is attached to the pre-order object, but the upload in reateWechatAppOrder
        // builds its own map from the pre-order's fields rather than from this request.
        CeateOrderRequest request = new CeateOrderRequest();
        request.setRemark(mEdNote.getText().toString());
        if (mUserAddress != null){
            request.setAddressId(mUserAddress.getId());
        }else {
            request.setAddressId(mPreOrderData.getAddress().getId());
        }
        request.setOrderId(mPreOrderData.getOrderId());
        mPreOrderData.setCeateOrderRequest(request);
        reateWechatAppOrder(mPreOrderData);
    }

    /**
     * 创建订单
     */
    private void reateWechatAppOrder(CreatePreOrder.DataBean preOrder) {
        // The order id and remark here are read from the pre-order passed in; the address is the
        // one picked on this screen, else the pre-order's.
        HashMap<String, Object> map = new HashMap<>();
        // The null check in Submit guarantees that one of the two addresses exists here.
        map.put("addressId",mUserAddress != null ? mUserAddress.getId() : preOrder.getAddress().getId());
        // The remark key is left out entirely when the remark is blank, rather than being sent as
        // an empty value.
        if (!StringUtil.isBlank(preOrder.getRemark())) {
            map.put("remark",preOrder.getRemark());
        }
        // With the default value 1, the pre-order's unload price is sent; any other value sends 0.
        if (mUnloadPricetype == 1) {
            map.put("unloadPrice", mPreOrderData.getUnloadPrice());
        } else {
            map.put("unloadPrice", 0);
        }
        map.put("orderId", preOrder.getOrderId());
        map.put("creditExtensionPrice", mCreditExtensionPrice);

        // The map is serialized to JSON and posted together with the user token.
        HttpUtils.getHttpUtils().createWechatAppOrder(JsonUtils.toJson(map), UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (bean.isSuccess()){

                            // Only a successful response moves on to the cashier screen, passing
                            // the order id, the displayed total and the expire time. A failed
                            // response shows the server message and stays on this screen.
                            CashierDeskActivity.startActivity(TobuyActivity.this,preOrder.getOrderId(), mSubmitprice.getText().toString(),preOrder.getExpireTime());
                        }else {
                            ToastUtils.Toast(bean.getMsg());
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastUtils.Toast(message);
                    }
                });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is treated as the address picker's result. resultCode is not looked at.
        if (requestCode == 1) {
            // If the returned Intent is null, getSerializableExtra throws and the empty catch
            // absorbs it, leaving mUserAddress and the views unchanged.
            try {
                AddressBean address = (AddressBean) data.getSerializableExtra("data");
                // Assigned even when the value is null, so a null result clears a previously
                // picked address and falls back to the pre-order's address at submit.
                mUserAddress = address;
                if (address != null) {
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mSetaddressLayout.setVisibility(View.GONE);
                    mAddress.setText(
                            address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
                    mAddressdetails.setText(address.getDetAddress());
                    mNamePhone.setText(address.getConsignee() + "  " + address.getLinkPhone());
                } else {
                    mAddressLayout.setVisibility(View.GONE);
                    mSetaddressLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected int setLayoutRes() {
        // Both initView and initData look up their views in this layout.
        return R.layout.activity_submitorder;
    }


}
