/*
 * Lets the user add a delivery address or edit an existing one; the "type" intent extra picks the
 * mode ("1" adds, "2" edits). In edit mode the screen is filled from the AddressBean passed as
 * "data", and a title-bar delete action asks for confirmation in a CenterDialog before calling
 * addressdel. The region is chosen in AddressPickerSimpleActivity, and onActivityResult stores the
 * province, city and district names that the save step reads. Save checks four inputs, builds a
 * SendAddressBean and posts its toString() as JSON to either addAddress or changeAddress. A
 * success reply closes the screen; otherwise the server's message is shown. The listeners that
 * initData attaches use the views that initView binds.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.linxz.AddressPickerSimpleActivity;
import com.linxz.addresspicker.model.AddressListBean;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AddressBean;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.SendAddressBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.widget.CommonTitleView;

import java.io.Serializable;

import okhttp3.RequestBody;

/**
 * 添加/修改地址
 */
public class CompileAddressActivity extends BaseActivity implements EmptyView, View.OnClickListener {
    private LinearLayout mAreaInfoLayout;
    private TextView mSave;
    private EditText mEdName;
    private EditText mEdAddressPhone;
    private EditText mEdAddress;
    /**
     * Holds the "type" extra. "1" takes the add path when saving, and any other value takes the
     * update path.
     */
    private Serializable mType;
    private TextView mAreaText;
    /**
     * Region names returned by the picker. These three fields keep their initial "" until
     * onActivityResult assigns them.
     */
    private String mTvprovince = "";
    private String mTvcity = "";
    private String mTvcountry = "";
    /**
     * Only assigned in edit mode, from the "data" extra. Its id and region values are used when
     * deleting and updating.
     */
    private AddressBean mData;
    private SwitchButton mSwitchButton;
    private RelativeLayout mRlSwitchBtn;
    /**
     * Sent as defAddress: 1 makes this the default address, and 0 does not.
     */
    private int mDefAddress = 0;
    private SwitchButton mSwitchButton1;
    /**
     * Created lazily in Del, so repeated calls reuse one dialog.
     */
    private CenterDialog mCenterDialog;
    @Override
    protected void initView() {
        isShowTitleView();
        mAreaInfoLayout = findViewById(R.id.areaInfoLayout);
        mSave = findViewById(R.id.save);
        mAreaText = findViewById(R.id.areaText);
        mEdName = findViewById(R.id.ed_name);
        mEdAddressPhone = findViewById(R.id.ed_address_phone);
        mEdAddress = findViewById(R.id.ed_address);
        mRlSwitchBtn = findViewById(R.id.rl_switch_btn);
        mSwitchButton = findViewById(R.id.switchButton);
        mAreaText.setOnClickListener(this);

        mSave.setOnClickListener(this);
        mAreaInfoLayout.setOnClickListener(this);

        // The extra is read as a String and stored in a Serializable field, so every mode test
        // below uses equals against a string literal.
        mType = getIntent().getStringExtra("type");
        if (mType.equals("1")) {
            commonTitleView.setTitle("添加地址");
        } else if (mType.equals("2")) {
            commonTitleView.setTitle("修改地址");
            // Registering delete before mData is read is fine, because the dialog's confirm
            // callback only reads mData when the user taps it, and by then mData is set.
            Del();
            mData = (AddressBean) getIntent().getSerializableExtra("data");
            mEdName.setText(mData.getConsignee());
            mEdAddressPhone.setText(mData.getLinkPhone());
            mEdAddress.setText(mData.getDetAddress());
            // The three names are joined without separators, e.g. "A" + "B" + "C" shows "ABC".
            mAreaText.setText(mData.getProvince() + mData.getCity() + mData.getArea());
            // mDefAddress is set here directly, not through the switch. The change listener is
            // only attached later in initData, so setChecked at this point does not update the
            // field. A stored 0 leaves the switch off; any other value turns it on and sends 1.
            if (mData.getDefAddress() == 0) {
                mSwitchButton.setChecked(false);
                mDefAddress = 0;
            } else {
                mSwitchButton.setChecked(true);
                mDefAddress = 1;
            }
        }
        mSwitchButton1 = findViewById(R.id.switchButton1);

    }

    /**
     * Puts a "删除" action on the title bar that opens the confirmation dialog. On confirm it
     * deletes the current mData by id and closes the screen if the server reports success.
     */
    private void Del() {
            if (mCenterDialog == null) {
                mCenterDialog = new CenterDialog(this,
                        R.style.DialogTheme, "提示", "是否删除地址？",
                        getResources().getString(R.string.cancle),
                        getResources().getString(R.string.sure), "1");
            }
            commonTitleView.setRightString("删除", new CommonTitleView.OnTitleClickListener() {
                @Override
                public void onClick(View v) {
                    mCenterDialog.show();
                }
            });
            mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                public void confirm() {
                    mCenterDialog.dismiss();
                    // The delete call uses UserConfig.getToken(), while add and update pass
                    // UserConfig.getUser().getToken().
                    HttpUtils.getHttpUtils().addressdel(UserConfig.getToken(),mData.getId())
                            .compose(RxUtils.rxObserableSchedulerHelper())
                            .subscribe(new BaseNoObserver<BaseBean>() {
                                @Override
                                public void onNext(BaseBean baseBean) {
                                    // A non-success reply leaves the screen open and shows the
                                    // server's message.
                                    if (baseBean.isSuccess()) {
                                        finish();
                                    } else {
                                        ToastUtils.Toast(baseBean.getMsg());
                                    }
                                }

                                @Override
                                public void error(String msg) {
                                    // Network or parse failures only show a toast, and the screen
                                    // stays open.
                                    ToastUtils.Toast(msg);
                                }
                            });
                }

                public void cancel() {
                    mCenterDialog.dismiss();
                }
            });
        }


    @Override
    protected void initData() {
        // Keeps mDefAddress in step with the switch: 1 when checked, 0 otherwise. This value is
        // sent as defAddress.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mDefAddress = 1;
                } else {
                    mDefAddress = 0;
                }
            }
        });
        inil();
    }

    /**
     * Sets the save button's starting background from the current field contents, so prefilled
     * edit-mode fields show the active style at once. Only the background changes; the button
     * stays clickable, and onClick does its own checks.
     */
    private void inil() {
        if (mEdName.getText().toString().length() > 0 && mEdAddressPhone.getText().toString().length() > 0 && mEdAddress.getText().toString().length() > 0 && mAreaText.getText().toString().length() > 0) {
            mSave.setBackground(getResources().getDrawable(R.drawable.bg_botton_submit));
        } else {
            mSave.setBackground(getResources().getDrawable(R.drawable.bg_login_botton_no_submit));
        }
        // Each watcher repeats the same four-field check. The area text has one too, so choosing
        // an area refreshes the background.
        mEdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEdName.getText().toString().length() > 0 && mEdAddressPhone.getText().toString().length() > 0 && mEdAddress.getText().toString().length() > 0 && mAreaText.getText().toString().length() > 0) {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_botton_submit));
                } else {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_login_botton_no_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEdName.getText().toString().length() > 0 && mEdAddressPhone.getText().toString().length() > 0 && mEdAddress.getText().toString().length() > 0 && mAreaText.getText().toString().length() > 0) {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_botton_submit));
                } else {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_login_botton_no_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdAddressPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEdName.getText().toString().length() > 0 && mEdAddressPhone.getText().toString().length() > 0 && mEdAddress.getText().toString().length() > 0 && mAreaText.getText().toString().length() > 0) {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_botton_submit));
                } else {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_login_botton_no_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAreaText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEdName.getText().toString().length() > 0 && mEdAddressPhone.getText().toString().length() > 0 && mEdAddress.getText().toString().length() > 0 && mAreaText.getText().toString().length() > 0) {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_botton_submit));
                } else {
                    mSave.setBackground(getResources().getDrawable(R.drawable.bg_login_botton_no_submit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_compile_address;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.areaInfoLayout:
            case R.id.areaText:
                // The picker's result comes back through onActivityResult, which matches it by
                // AddressPickerSimpleActivity.REQUEST_CODE.
                AddressPickerSimpleActivity.launch(this, UserConfig.getToken());
                break;

            case R.id.save:
                // The checks run in the order name, phone, area, detail. The first blank one shows
                // its hint and stops the save, so at most one toast appears per tap.
                if (StringUtil.isBlank(mEdName.getText().toString())) {
                    ToastUtils.Toast(R.string.address_name_hint);
                    return;
                }
                if (StringUtil.isBlank(mEdAddressPhone.getText().toString())) {
                    ToastUtils.Toast(R.string.address_phone_hint);
                    return;
                }

                if (StringUtil.isBlank(mAreaText.getText().toString())) {
                    ToastUtils.Toast(R.string.areaText_hint);
                    return;
                }
                if (StringUtil.isBlank(mEdAddress.getText().toString())) {
                    ToastUtils.Toast("请输入地址详情");
                    return;
                }
               // Removes newlines, spaces, tabs and carriage returns anywhere in the detail text,
               // not just at the ends. For example, "Room 5\n B" becomes "Room5B".
               String address= mEdAddress.getText().toString().replace("\n","").replace(" ", "")
.replace("\t", "").replace("\r", "");
                if (mType.equals("1")) {
                    SendAddressBean mbean=new SendAddressBean();
                    mbean.setArea(mTvcountry);
                    mbean.setCity(mTvcity);
                    mbean.setConsignee(mEdName.getText().toString());
                    // userPhone is the logged-in account's mobile. linkPhone is the typed contact
                    // number, trimmed, while the consignee name is sent as typed.
                    mbean.setUserPhone(UserConfig.getUser().getMobile());
                    mbean.setLinkPhone(mEdAddressPhone.getText().toString().trim());
                    mbean.setDefAddress(mDefAddress);
                    mbean.setDetAddress(address
                    );
                    mbean.setProvince(mTvprovince);
                    // In add mode the area text can only come from the picker, so the non-blank
                    // area check means a region has been picked and the three name fields are
                    // filled.
                    addAddress(mbean.toString());
                } else {
                    SendAddressBean mbean=new SendAddressBean();
                    // Each region part falls back to the stored mData value while its field still
                    // holds the initial "" literal, so an edit that doesn't reopen the picker
                    // keeps the saved region.
                    mbean.setArea(mTvcountry=="" ? mData.getArea() : mTvcountry);
                    mbean.setCity(mTvcity=="" ? mData.getCity() : mTvcity);
                    mbean.setConsignee(mEdName.getText().toString());
                    mbean.setUserPhone(UserConfig.getUser().getMobile());
                    // The id tells the server which stored address to overwrite. The add path does
                    // not set it.
                    mbean.setId(mData.getId());
                    mbean.setLinkPhone(mEdAddressPhone.getText().toString().trim());
                    mbean.setDefAddress(mDefAddress);
                    mbean.setDetAddress(address);
                    mbean.setProvince(mTvprovince=="" ? mData.getProvince() : mTvprovince);
                    changeAddress(mbean.toString());
                }
                break;
        }
    }

    /**
     * 修改地址
     */
    private void changeAddress(String params) {
        // The request body is built from SendAddressBean.toString(), so that method's output is
        // the exact JSON sent.
        RequestBody body = JsonUtils.toJson(params);
        HttpUtils.getHttpUtils().changeAddress(body, UserConfig.getUser().getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Success closes the screen without returning a result. Failure keeps the
                        // user's input and shows the server message.
                        if (baseBean.isSuccess()) {
                            finish();
                        } else {
                            ToastUtils.Toast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    /**
     * 新增地址
     */
    private void addAddress(String params) {
        // Follows the same flow as changeAddress, but sends the bean without an id to the add
        // endpoint.
        RequestBody body = JsonUtils.toJson(params);
        HttpUtils.getHttpUtils().addAddress(body, UserConfig.getUser().getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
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
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's OK result is handled, so cancelling the picker leaves both the earlier
        // region and the fields unchanged.
        if (requestCode == AddressPickerSimpleActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            AddressListBean province = (AddressListBean) data.getSerializableExtra("province");
            AddressListBean city = (AddressListBean) data.getSerializableExtra("city");
            AddressListBean country = (AddressListBean) data.getSerializableExtra("country");
            // These fields feed the SendAddressBean on save. Once assigned, the update path stops
            // falling back to mData.
            mTvprovince = province.getName();
            mTvcity = city.getName();
            mTvcountry = country.getName();
            // Setting this text fires the area TextWatcher, which refreshes the save button's
            // background.
            mAreaText.setText(province.getName() + city.getName() + country.getName());
        }
    }


}
