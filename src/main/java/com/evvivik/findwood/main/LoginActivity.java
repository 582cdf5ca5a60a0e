/*
 * Handles sign-in with a phone number and an SMS code. initView binds the views and sets the first
 * button state, and the text watchers from initData keep both buttons in step with what is typed.
 * Clicks either start a countdown and request a code, submit the login when the agreement box is
 * ticked, or open one of two agreement pages. A successful login registers a push alias, saves the
 * user, opens the main screen and closes this one.
 */
package com.evvivik.findwood.main;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base_ls_library.utils.ButtonUtils;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.jpush.PushAlias;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mLoginUser;
    private EditText mVerificationCode;
    private TextView mVerificationBt;
    private Button mLoginBtn;
    private CheckBox mCircle;
    private TextView mAgreement1;
    private TextView mAgreement;  //协议内容

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        isShowTitleView();
        mLoginUser = findViewById(R.id.login_user);
        mVerificationCode = findViewById(R.id.verification_code);
        mVerificationBt = findViewById(R.id.verification_bt);
        mLoginBtn = findViewById(R.id.login_btn);
        mCircle = findViewById(R.id.circle);
        mAgreement = findViewById(R.id.agreement);
        mAgreement1 = findViewById(R.id.agreement1);

        mVerificationBt.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        commonTitleView.setTitle("登录");
        mVerificationBt.setClickable(true);

        // Both fields get a numeric keyboard, but their length is not capped here, so a twelfth
        // digit disables both buttons again in updateButtons().
        mLoginUser.setInputType(InputType.TYPE_CLASS_NUMBER);
        mVerificationCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mAgreement.setOnClickListener(this);
        mAgreement1.setOnClickListener(this);

        // Sets the starting state. With both fields empty, this overrides the setClickable(true)
        // above: the code button becomes unclickable and the login button gets the disabled
        // background.
        updateButtons();
    }

    @Override
    protected void initData() {
        // Every edit to either field recomputes both button states through updateButtons().
        mLoginUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The code button needs exactly 11 characters of phone text. The login button also needs at
     * least one code character. For example, 10 digits with code "1234" leaves both disabled, and
     * 11 digits with an empty code enables only the code button.
     */
    private void updateButtons() {
        if (mLoginUser.getText().length() == 11) {
            mVerificationBt.setClickable(true);
            mVerificationBt.setTextColor(getResources().getColor(R.color.mian_bottom_select_textColor));
        } else {
            mVerificationBt.setClickable(false);
            mVerificationBt.setTextColor(getResources().getColor(R.color.white));
        }

        if (mLoginUser.getText().length() == 11 && mVerificationCode.getText().length() > 0) {
            mLoginBtn.setBackground(getResources().getDrawable(R.drawable.bg_botton_submit));
            mLoginBtn.setTextColor(getResources().getColor(R.color.white));
            mLoginBtn.setClickable(true);
        } else {
            mLoginBtn.setBackground(getResources().getDrawable(R.drawable.bg_login_botton_no_submit));
            // The text stays white in both states, so only the background and clickability show
            // whether login is possible.
            mLoginBtn.setTextColor(getResources().getColor(R.color.white));
            mLoginBtn.setClickable(false);
        }

    }


    @Override
    public void onClick(View view) {
        // The intent is built on every click, but only the two agreement cases use it.
        Intent intent = new Intent(this, WebActivity.class);
        switch (view.getId()) {
            case R.id.verification_bt:
                // The countdown starts before the request is sent: 60 * 1000 ms in total, ticking
                // every 1000 ms. It runs whether or not the code request succeeds.
                ButtonUtils.countDown(mVerificationBt, 60 * 1000, 1000, "获取验证码");
                getCode();
                break;
            case R.id.login_btn:
                // Login is sent only when the agreement checkbox is ticked. Otherwise a toast is
                // shown and nothing is sent.
                if (mCircle.isChecked()) {
                    login();
                } else {
                    ToastUtils.Toast("请先同意《用户协议》 《隐私政策》");
                }
                break;
            case R.id.agreement:
                // The "type" extra, "1" here and "2" below, tells WebActivity which of the two
                // agreement links was tapped.
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.agreement1:
                intent.putExtra("type","2");
                startActivity(intent);
                break;
        }
    }

    private void login() {
        // updateButtons() only checks length. The phone format and the code are checked here as well
        // before any request is sent.
        if (!StringUtil.isPhone(mLoginUser.getText().toString())) {
            ToastUtils.Toast("请输入正确的手机号");
            return;
        }

        if (StringUtil.isBlank(mVerificationCode.getText().toString())) {
            ToastUtils.Toast("请输入验证码");
            return;
        }
        // userType is always 0, and the map is sent to the server as one JSON string.
        Map<String, Object> params = new HashMap<>();
        params.put("userName", mLoginUser.getText().toString());
        params.put("code", mVerificationCode.getText().toString());
        params.put("userType", 0);
        HttpUtils.getHttpUtils().login(JsonUtils.toJson(params)).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<UserBean>(){
                    @Override
                    public void onNext(UserBean bean) {
                        if (bean.isSuccess()){
                            // The alias is the user id turned into text. The user and the position
                            // name are stored before MainActivity starts, and finish() removes
                            // this screen so Back does not return to it.
                            PushAlias.getInstance(LoginActivity.this).setAlias(bean.getData().getId()+"");
                            UserConfig.setUser(bean.getData());
                            UserConfig.putString("memberPositionName",bean.getData().getMemberPositionName());
                            MainActivity.startActivity(LoginActivity.this);
                            finish();
                        } else {
                            // If the server rejects the login, its message is shown and both
                            // fields keep their input for another try.
                            ToastUtils.Toast(bean.getMsg());

                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    private void getCode() {
        // The phone text is sent as typed. Unlike login(), there is no isPhone check here, only
        // the 11-character rule that makes the button clickable.
        HttpUtils.getHttpUtils().getMobileCode(mLoginUser.getText().toString()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean bean) {
                // Only a successful reply is toasted. A reply with isSuccess() false shows
                // nothing, while the countdown keeps running.
                if (bean.isSuccess()){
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
