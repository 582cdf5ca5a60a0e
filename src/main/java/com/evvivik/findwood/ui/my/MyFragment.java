/*
 * Builds the "My" tab: the user's masked phone number, membership rows, order shortcuts, and
 * entries for credit, addresses, agreement, privacy, version and the account actions. initView
 * binds views and listeners and creates the confirm dialog. onResume requests the user's details
 * from the server and shows the cached user data. Logout and account cancellation share one
 * CenterDialog, and CenterDialogType, set just before the dialog is shown, tells confirm which
 * request to send. Either request, on success, clears the stored user and posts an event to the
 * main activity.
 */
package com.evvivik.findwood.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.base.BaseLjaFragment;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.TimeUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.CheckVersionUtil;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.WebActivity;
import com.evvivik.findwood.ui.my.activity.AddressListActivity;
import com.evvivik.findwood.ui.my.activity.CreditActivity;
import com.evvivik.findwood.ui.my.activity.ShoppingOrderListActivity;
import com.evvivik.findwood.ui.my.activity.URLListActivity;
import com.evvivik.findwood.widget.CommonTitleView;

/**
 * Acts as its own refresh, click and dialog listener, so every clickable entry is handled in
 * onClick.
 */
public class MyFragment extends BaseLjaFragment<EmptyView, EmptyPresenter> implements EmptyView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CenterDialog.OnClikListener {
    private TextView mTitle;
    private CommonTitleView mCommonTitleView;
    private TextView mPhone;
    private ImageView mUserimage;
    private LinearLayout mUserLayout;
    private RelativeLayout mCreditLayout;
    private RelativeLayout mAddressLayout;
    private RelativeLayout mLogoutLayout;
    private  RelativeLayout mAgreementLayout;
    private RelativeLayout mPrivacyLayout, mCancelAccountLayout;
    private ImageView mIcon1;
    private ImageView mMsgInfo;
    private ImageView mIcon2;

    private ImageView mIcon3;
    private TextView mAll;
    private LinearLayout mOrderForGoods1;
    private LinearLayout mOrderForGoods3;
    private LinearLayout mOrderForGoods4;
    private SwipeRefreshLayout mSwipeView;
    private CenterDialog mCenterDialog;
    private TextView mMemberDay, mVipTv;
    /**
     * When the dialog is confirmed, 0 selects logout and 1 selects account cancellation.
     */
    private int CenterDialogType = 0;
    private LinearLayout mDaylayout;
    private LinearLayout mViplayout;
    private View mView1;
    private TextView tvVersion;

    /**
     * Binds views by id. layout1 to layout6 are the credit, address, logout, agreement, privacy
     * and cancel-account entries. The dialog is built only once and then reused, but its listener
     * is set again on each call.
     */
    @Override
    protected void initView(View view) {
        mTitle = view.findViewById(R.id.title);
        mUserLayout = view.findViewById(R.id.userLayout);
        mUserimage = view.findViewById(R.id.userimage);
        mPhone = view.findViewById(R.id.phone);
        mSwipeView = view.findViewById(R.id.swipe_view);
        mAll = view.findViewById(R.id.all);
        mOrderForGoods1 = view.findViewById(R.id.order_for_goods1);
        mOrderForGoods3 = view.findViewById(R.id.order_for_goods3);
        mOrderForGoods4 = view.findViewById(R.id.order_for_goods4);
        mCreditLayout = view.findViewById(R.id.layout1);
        mIcon1 = view.findViewById(R.id.icon1);
        mMsgInfo = view.findViewById(R.id.msgInfo);
        mAddressLayout = view.findViewById(R.id.layout2);
        mIcon2 = view.findViewById(R.id.icon2);
        mLogoutLayout = view.findViewById(R.id.layout3);
        mAgreementLayout = view.findViewById(R.id.layout4);
        mPrivacyLayout = view.findViewById(R.id.layout5);
        mCancelAccountLayout = view.findViewById(R.id.layout6);
        mIcon3 = view.findViewById(R.id.icon3);
        tvVersion = view.findViewById(R.id.tvVersion);

        mTitle.setText("我的");
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(this);
        mCreditLayout.setOnClickListener(this);
        mPrivacyLayout.setOnClickListener(this);
        mCancelAccountLayout.setOnClickListener(this);
        mOrderForGoods1.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mOrderForGoods3.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        mOrderForGoods4.setOnClickListener(this);
        mAll.setOnClickListener(this);
        mAgreementLayout.setOnClickListener(this);
        tvVersion.setOnClickListener(this);
        mView1 = view.findViewById(R.id.view1);
        mViplayout = view.findViewById(R.id.viplayout);
        mDaylayout = view.findViewById(R.id.daylayout);
        mMemberDay = view.findViewById(R.id.member_day);
        mVipTv = view.findViewById(R.id.vip_tv);
        if (mCenterDialog == null)
            mCenterDialog = new CenterDialog(getActivity(), R.style.DialogTheme, "提示", "是否退出",
                    getResources().getString(R.string.cancle), getResources().getString(R.string.sure),
                    "1");
        mCenterDialog.setOnClikListener(this);

        // Lets ImmersionBar adjust the title view for the status bar.
        ImmersionBar.setTitleBar(MyFragment.this, mTitle);
    }

    /**
     * Runs each time the tab becomes visible again, so membership and phone refresh after changes
     * elsewhere. The server request is asynchronous, while the cached user is shown right away.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserDetail();
        // Any exception in this block is swallowed and the views stay as they were. Examples are a
        // null mobile at the equals call, or a mobile shorter than 11 characters at substring.
        try {
            final UserBean.DataBean user = UserConfig.getUser();

            if (user != null) {
                // A user whose mobile equals this fixed value gets the credit entry and its
                // divider hidden. Every other user sees them.
                if (user.getMobile().equals("13000000000")){
                    mCreditLayout.setVisibility(View.GONE);
                    mView1.setVisibility(View.GONE);
                } else {
                    mCreditLayout.setVisibility(View.VISIBLE);
                    mView1.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isBlank(user.getMobile())) {
                    // Keeps characters 0–2 and 7–10 and replaces 3–6 with four asterisks, so an
                    // 11-character mobile keeps its length.
                    String phone = user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7, 11);
                    mPhone.setText(phone);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initData() {
        // Shows the app's version name. Tapping it opens URLListActivity.
        tvVersion.setText(CheckVersionUtil.getVerName(getActivity()));
    }

    /**
     * Does nothing without a token. On a response, userRank 1 shows the VIP and expiry rows, fills
     * them and saves memberPositionName in UserConfig; any other rank hides both rows. Errors are
     * shown as a toast.
     */
    private void getUserDetail() {
        if (StringUtil.isBlank(UserConfig.getToken())) {
            return;
        }
        HttpUtils.getHttpUtils().getUserDetail(UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<UserBean>() {
            @Override
            public void error(String errorMsg) {
                ToastUtils.Toast(errorMsg);
            }

            @Override
            public void onNext(UserBean userBeanStatus) {
                if (userBeanStatus.getData().getUserRank() == 1) {
                    //是vip（会员标）
                    mViplayout.setVisibility(View.VISIBLE);
                    mDaylayout.setVisibility(View.VISIBLE);
                    mVipTv.setText(userBeanStatus.getData().getMemberPositionName());
                    // The expiration time is formatted as year-month-day by TimeUtil.
                    mMemberDay.setText(TimeUtil.getTimeStringType(userBeanStatus.getData().getExpirationTime(), "yyyy-MM-dd"));
                    UserConfig.putString("memberPositionName",userBeanStatus.getData().getMemberPositionName());
                } else {
                    //不是vip
                    mViplayout.setVisibility(View.GONE);
                    mDaylayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Only hands the refresh view to EmptyViewUtils; no user data is requested here.
     */
    @Override
    public void onRefresh() {
        EmptyViewUtils.setRefreshing(mSwipeView);
    }

    /**
     * Order shortcuts open ShoppingOrderListActivity with a type extra: "0" for all, and "1", "3"
     * and "4" for the three shortcuts. The agreement and privacy entries open WebActivity with
     * type "1" and "2".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout1:
                startActivity(new Intent(getActivity(), CreditActivity.class));
                break;
            case R.id.layout2:
                AddressListActivity.startActivity(getActivity());
                break;
            case R.id.layout3:
                /**
                 * 退出登录
                 */
                CenterDialogType = 0;
                // CenterDialogType is set before the dialog opens, because confirm reads it
                // afterwards to choose logout.
                mCenterDialog.setSContext("是否退出");
                mCenterDialog.show();
                break;
            case R.id.layout4:

                Intent intent4 = new Intent(getActivity(), WebActivity.class);

                intent4.putExtra("type", "1");

                startActivity(intent4);
                break;
            case R.id.layout5:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.layout6:
                /**
                 * 注销账号
                 */
                CenterDialogType = 1;
                // Type 1 makes confirm call cancellation instead of logout.
                mCenterDialog.setSContext("是否注销");
                mCenterDialog.show();
                break;
            case R.id.order_for_goods1:
                Intent intent1 = new Intent(getActivity(), ShoppingOrderListActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            case R.id.order_for_goods3:
                Intent intent2 = new Intent(getActivity(), ShoppingOrderListActivity.class);
                intent2.putExtra("type", "3");
                startActivity(intent2);
                break;
            case R.id.order_for_goods4:
                Intent intent3 = new Intent(getActivity(), ShoppingOrderListActivity.class);
                intent3.putExtra("type", "4");
                startActivity(intent3);
                break;
            case R.id.all:
                /**
                 * 查看全部
                 */
                Intent intent11 = new Intent(getActivity(), ShoppingOrderListActivity.class);
                intent11.putExtra("type", "0");
                startActivity(intent11);
                break;
            case R.id.tvVersion:
                URLListActivity.startActivity(getActivity());
                break;
        }
    }

    /**
     * Sends the cancellation request with the stored token. Success clears the stored user and
     * posts "1" to the main activity through RangerEvent. A failed response shows its message, and
     * a network error only shows a toast, so in both cases the user stays signed in.
     */
    private void cancellation(){
        HttpUtils.getHttpUtils().cancellation(UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void error(String errorMsg) {
                ToastUtils.Toast(errorMsg);
            }

            @Override
            public void onNext(BaseBean o) {
                if (o.isSuccess()) {
                    //清除登录的用户信息
                    UserConfig.clearUser(getActivity());
                    //发送消息
                    RangerEvent.getInstance().getEventBus().post(RangerEvent.MainActivity.obtain("1"));
                } else {
                    ToastUtils.Toast(o.getMsg());
                }
            }
        });
    }

    /**
     * Dismisses the dialog first, then acts on CenterDialogType.
     */
    @Override
    public void confirm() {
        mCenterDialog.dismiss();
        if (CenterDialogType == 0) {
            // The token is read from the cached user object, so UserConfig.getUser must return a
            // user here or the call throws before any request is made.
            HttpUtils.getHttpUtils().logout(UserConfig.getUser().getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
                @Override
                public void onNext(BaseBean o) {
                    if (o.isSuccess()) {
                        //清除登录的用户信息
                        UserConfig.clearUser(getActivity());
                        //发送消息
                        RangerEvent.getInstance().getEventBus().post(RangerEvent.MainActivity.obtain("1"));
                    } else {
                        ToastUtils.Toast(o.getMsg());
                    }
                }

                // Unlike a failed response, a network error still clears the stored user and posts
                // the event. The user is signed out locally even if the server never received the
                // logout.
                @Override
                public void error(String errorMsg) {
                    //清除登录的用户信息
                    UserConfig.clearUser(getActivity());
                    //发送消息
                    RangerEvent.getInstance().getEventBus().post(RangerEvent.MainActivity.obtain("1"));
                }
            });
        } else {
            cancellation();
        }

    }

    /**
     * Only closes the dialog. CenterDialogType keeps its value until the next entry sets it.
     */
    @Override
    public void cancel() {
        mCenterDialog.dismiss();
    }


}
