/*
 * Hosts the app's four-tab main screen and drives its startup sequence. On first launch it shows a
 * permission explainer and requests location permissions. Every path then runs a single AMap
 * location fix, and the location callback, whether it succeeds or fails, triggers the version
 * check, the pending-order count query, a repayment lookup and a home refresh event. On each
 * resume it restores the stored tab and checks the clipboard for a bargain code, which the server
 * verifies before a special-sale dialog is offered. EventBus subscribers switch tabs, open order
 * or repayment screens, or create an empty pre-order. State is shared through UserConfig keys such
 * as "type", "areaId", "ShowRequestPermission" and "Showdialog".
 */
package com.evvivik.findwood.main;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.base_ls_library.base.BaseActivity;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.RLog;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.BaseDialog;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.Uilts.StatusBarUtil;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.CreateOrderT;
import com.evvivik.findwood.bean.CreatePreOrder;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.car.ShoppingCartFragment;
import com.evvivik.findwood.ui.home.HomeFragment;
import com.evvivik.findwood.ui.kefu.KeFuFragment;
import com.evvivik.findwood.ui.my.MyFragment;
import com.evvivik.findwood.ui.my.activity.ShoppingOrderListActivity;
import com.evvivik.findwood.ui.my.activity.SpecialSaleActivity;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;
import com.evvivik.findwood.uilt.PromptDialog;
import com.evvivik.findwood.uilt.PromptDialogNoCancle;
import com.evvivik.findwood.uilt.RepaymentUilts;
import com.evvivik.findwood.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The CenterDialog.OnClikListener callbacks implemented here, confirm and cancel, serve only
 * mCenterDialog, the modified-order prompt; the special-sale dialog gets its own anonymous
 * listener.
 */
public class MainActivity extends BaseActivity<EmptyView, EmptyPresenter> implements EmptyView, View.OnClickListener, CenterDialog.OnClikListener {
    private NoScrollViewPager mNoScrollView;
    private ArrayList<Fragment> mFragments;
    private LinearLayout mMainBottomLayout;
    private RadioButton mTab1;
    private RadioButton mTab2;
    private RadioButton mTab3;
    private RadioButton mTab4;
    /**
     * Created once in initView with this activity as listener; getUserWaitConfirmCount shows it
     * and rewrites its count text.
     */
    private CenterDialog mCenterDialog;
    /**
     * Permission explainer, built only on the first launch in initData and dismissed as soon as a
     * permission result with request code 1 arrives.
     */
    private BaseDialog mJurisdiction;
    /**
     * Built lazily on the first verified clipboard code and reused afterwards; its listener is
     * replaced on every verification.
     */
    private CenterDialog mSpecialSaleDialog;

    /**
     * Rebuilt by each checkPermision call to hold only the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Set to false when a permission is denied and no rationale may be shown, meaning the user
     * chose not to be asked again.
     */
    boolean mShowRequestPermission = true;//用户是否禁止权限

    private View mDecorView;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * Requested together under request code 1, which onRequestPermissionsResult matches before
     * acting.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE


    };

    /**
     * If every permission is already granted, location starts at once. Otherwise the system
     * request dialog opens, and location is started later from onRequestPermissionsResult.
     */
    private void checkPermision() {
        // 开始权限检查
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {//有未授予的权限，需要请求
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new
                    String[mPermissionList.size()]), 1);
        } else {
            initLoading();
        }
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // With once-location enabled in getDefaultOption, this runs once per startLocation call.
        // The startup network calls at its end therefore run once per location attempt.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (aMapLocation.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + aMapLocation.getLocationType() + "\n");
                    sb.append("经    度    : " + aMapLocation.getLongitude() + "\n");
                    sb.append("纬    度    : " + aMapLocation.getLatitude() + "\n");
                    sb.append("精    度    : " + aMapLocation.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + aMapLocation.getProvider() + "\n");

                    sb.append("速    度    : " + aMapLocation.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + aMapLocation.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + aMapLocation.getSatellites() + "\n");
                    sb.append("国    家    : " + aMapLocation.getCountry() + "\n");
                    sb.append("省            : " + aMapLocation.getProvince() + "\n");
                    sb.append("市            : " + aMapLocation.getCity() + "\n");
                    sb.append("城市编码 : " + aMapLocation.getCityCode() + "\n");
                    sb.append("区            : " + aMapLocation.getDistrict() + "\n");
                    sb.append("区域 码   : " + aMapLocation.getAdCode() + "\n");
                    sb.append("地    址    : " + aMapLocation.getAddress() + "\n");
                    sb.append("兴趣点    : " + aMapLocation.getPoiName() + "\n");
                    // The city code and district are stored only while no area is chosen. For
                    // example, with areaId 5 the stored values stay untouched.
                    if (UserConfig.getInt("areaId") == 0) {
                        UserConfig.putString("AdCode", aMapLocation.getCityCode());//城市编码
                        UserConfig.putString("District", aMapLocation.getDistrict());
                    }
                    Log.e("adsdaefdvs", "onLocationChanged: " + aMapLocation.getAdCode());
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + aMapLocation.getErrorCode() + "\n");
                    sb.append("错误信息:" + aMapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述:" + aMapLocation.getLocationDetail() + "\n");
                }
                //定位质量报告
                sb.append("***定位质量报告***" + "\n");
                sb.append("* WIFI开关：").append(aMapLocation.getLocationQualityReport().isWifiAble() ? "开启" :
                        "关闭").append("\n");
                sb.append("* GPS星数：").append(aMapLocation.getLocationQualityReport().getGPSSatellites()).append
                        ("\n");
                sb.append("* 网络类型：" + aMapLocation.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + aMapLocation.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************" + "\n");
                RLog.e("NewMainActivity", sb.toString());
            } else {
                RLog.e("NewMainActivity", "定位失败，loc is null");
            }
            // These four calls run in every branch, including a null location. Startup requests
            // depend on the callback arriving, not on the fix succeeding.
            checkVersion();
            getUserWaitConfirmCount();
            // The repayment result is not used here; the empty lambda only satisfies the callback
            // parameter.
            new RepaymentUilts(MainActivity.this).getUserRepaymentOrderPrice2((data)->{});
            // Asks HomeFragment to refresh with type "1" now that a city code may have been
            // stored.
            RangerEvent.getInstance().getEventBus().post(RangerEvent.HomeFragment.obtain("1"));
        }
    };

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        // 设置定位参数
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // startLocation applies the option again before starting. Each call of initLocation
        // replaces locationClient with a new client.
        startLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Does nothing until initLocation has created the client.
        if (null != locationClient) {
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Only request code 1, sent by checkPermision, is handled. Each path ends by starting location
     * exactly once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==1){
            if(mJurisdiction!=null){
                mJurisdiction.dismiss();
            }
            // On the first denied permission that still allows a rationale, location starts,
            // "Permission" is stored as "1", and the method returns early. For example, if fine
            // location is denied without "don't ask again", the later entries are not examined. A
            // denial with "don't ask again" only clears the flag, the loop continues, and location
            // starts after it.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//未授予权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        initLoading();
                        UserConfig.putString("Permission", "1");
                        return;
                    } else {
                        mShowRequestPermission = false;//选择禁止
                    }
                }
            }
            //开始定位
            initLoading();
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // The result is a single high-accuracy fix with reverse-geocoded address and no cached
        // result. The address is what gives the callback a city code and district to store.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so the protocol applies to every AMap location client in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    /**
     * Every permission outcome funnels through here to start location.
     */
    private void initLoading() {
        //初始化定位
        initLocation();
    }

    /**
     * Applies the transparent status bar, registers for events, binds the four tab buttons and
     * prepares the order dialog; initData relies on these views and the dialog already existing.
     */
    @Override
    protected void initView() {
        StatusBarUtil.setTransparentForImageView(this, null);
        // Registration lets the two @Subscribe methods below receive events; onDestroy repeats
        // this check before unregistering.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().register(this);
        }
        mNoScrollView = findViewById(R.id.home_viewpager);
        mMainBottomLayout = findViewById(R.id.main_bottom_layout);
        mTab1 = findViewById(R.id.tab1);
        mTab2 = findViewById(R.id.tab2);
        mTab3 = findViewById(R.id.tab3);
        mTab4 = findViewById(R.id.tab4);
        mTab1.setOnClickListener(this);
        mTab2.setOnClickListener(this);
        mTab3.setOnClickListener(this);
        mTab4.setOnClickListener(this);
        // The dialog starts with a placeholder count of one; getUserWaitConfirmCount replaces the
        // text with the real count.
        if (mCenterDialog == null)
            mCenterDialog = new CenterDialog(this, R.style.DialogTheme, "提示", "您有1个订单已修改，请前往确认", getResources().getString(R.string.cancle), "去确定","1");
        mCenterDialog.setOnClikListener(this);
    }

    /**
     * The order of this list fixes the page index used by selectTab: 0 home, 1 cart, 2 customer
     * service, 3 my.
     */
    private void initFragment() {
        // The offscreen limit of 5 covers all four pages, so a page created once is not torn down
        // when the user switches tabs.
        mFragments = new ArrayList<>();
        mFragments.clear();
        mFragments.add(HomeFragment.newInstance());
        mFragments.add(ShoppingCartFragment.newInstance("1"));
        mFragments.add(KeFuFragment.newInstance());
        mFragments.add(MyFragment.newInstance());
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), mFragments);
        mNoScrollView.setAdapter(adapter);
        mNoScrollView.setOffscreenPageLimit(5);
    }

    /**
     * The fragments are built and tab 0 selected before any permission or location work, so the UI
     * is ready while location runs.
     */
    @Override
    protected void initData() {
        initFragment();
        selectTab(0);
        // After the first launch, "ShowRequestPermission" is 1 and location starts directly
        // without re-checking permissions. On the first launch the explainer is shown (if
        // "Showdialog" is still 0), both flags are stored as 1, and the permission check runs.
        if (UserConfig.getInt("ShowRequestPermission") == 1) {
            initLoading();
        } else {
            if (UserConfig.getInt("Showdialog") == 0) {
                mJurisdiction = new BaseDialog(this, R.style.DialogTheme);
                mJurisdiction.setDialogView(R.layout.jurisdiction).setGravity(Gravity.TOP);
                mJurisdiction.show();
            }
            UserConfig.putInt("Showdialog", 1);

            UserConfig.putInt("ShowRequestPermission", 1);
            checkPermision();

        }

    }

    /**
     * Skipped when no token is stored. A positive count shows the dialog and rewrites its text;
     * for example, a count of 3 shows the message with 3 in place of 1. A count of 0 leaves the
     * dialog hidden.
     */
    private void getUserWaitConfirmCount() {
        if (StringUtil.isBlank(UserConfig.getToken())) {
            return;
        }
        HttpUtils.getHttpUtils().getUserWaitConfirmCount(UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetData>() {
                    @Override
                    public void error(String errorMsg) {
                        ToastUtils.Toast(errorMsg);
                    }

                    @Override
                    public void onNext(GetData data) {
                        if (data.isSuccess()) {
                            // Any exception while reading the count or updating the dialog is
                            // swallowed, so the prompt simply does not appear.
                            try {
                                int count = data.getData();
                                if (count > 0) {
                                    mCenterDialog.show();
                                    mCenterDialog.setSContext("您有" + count + "个订单已修改，请前往确认");
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                });
    }

    /**
     * Sends the platform and a fixed version string. Code "0" means success; any other code shows
     * the server message as a toast.
     */
    private void checkVersion() {
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "android");
        map.put("versionCode", "4.6.8.2");
        HttpUtils.getHttpUtils().checkVersion(map).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<Version>() {
                    @Override
                    public void onNext(Version version) {
                        if (version != null) {
                            if (version.getCode().equals("0")) {
                                Version.DataBean versionBean = version.getData();
                                // A null payload or isTips "0" shows nothing. isForce "0" gives a
                                // dialog that can be cancelled, and any other isForce value, such
                                // as "1", gives one without cancel.
                                if (versionBean == null || "0".equals(versionBean.getIsTips())) {
                                    //版本信息返回为空不做处理
                                    // 是否提示 0-不提示 1-提示
                                } else if ("0".equals(versionBean.getIsForce())) {
                                    //有升级
                                    // 是否强制版本 0-非强制 1-强制
                                    PromptDialog mPromptDialog = new PromptDialog(MainActivity.this,
                                            "版本升级", new PromptDialog.OnDialogClickListener() {

                                        @Override
                                        public void clickListener(String value, int dialogClickType) {

                                            // Type 1 is the upgrade button and goes to checkPhone;
                                            // type 0 closes without action.
                                            switch (dialogClickType) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    checkPhone(versionBean.getUrl(), versionBean.getUpdateFrom());
                                                    break;
                                            }
                                        }
                                    });
                                    mPromptDialog.setTextSureBtn("去升级");
                                    mPromptDialog.setTitleText("版本升级");
                                    mPromptDialog.seContent(versionBean.getVersionContent());

                                    mPromptDialog.showDialog();
                                } else {
                                    //强制升级
                                    PromptDialogNoCancle promptDialog = new PromptDialogNoCancle(MainActivity.this, "版本升级", new PromptDialogNoCancle.OnDialogClickListener() {
                                        @Override
                                        public void clickListener(String value, int dialogClickType) {
                                            switch (dialogClickType) {
                                                case 0:
                                                    break;
                                                case 1:
                                                    checkPhone(versionBean.getUrl(), versionBean.getUpdateFrom());
                                                    break;
                                            }
                                        }
                                    });
                                    promptDialog.setTextSureBtn("去升级");
                                    promptDialog.setTitleText("版本升级");
                                    promptDialog.seContent(versionBean.getVersionContent());
                                    promptDialog.showDialog();
                                }
                            } else {
                                ToastUtils.Toast(version.getMsg());
                            }
                        }
                    }

                    @Override
                    public void error(String errorMsg) {

                    }
                });
    }

    /**
     * Home is always reachable. Cart and My need a token, otherwise the login screen opens
     * instead. The third tab never switches the pager; after the login check it opens the customer
     * service screen through JumpActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                selectTab(0);
                break;
            case R.id.tab2:
                if (!StringUtil.isBlank(UserConfig.getUser().getToken())) {
                    selectTab(1);
                } else {
                    JumpActivity.jump(this, LoginActivity.class);
                }

                break;
            case R.id.tab3:
                if (!StringUtil.isBlank(UserConfig.getUser().getToken())) {
                    JumpActivity.jumpKefu(this);
                } else {
                    JumpActivity.jump(this, LoginActivity.class);
                }

                break;
            case R.id.tab4:
                if (!StringUtil.isBlank(UserConfig.getUser().getToken())) {
                    selectTab(3);
                } else {
                    JumpActivity.jump(this, LoginActivity.class);
                }
                // The status bar style is reapplied whether the My page opened or login was
                // launched.
                StatusBarUtil.setTransparentForImageView(this, null);
                break;
        }

    }

    /**
     * Stores the index under "type" so onResume can restore it. Each case in the switch checks
     * exactly one radio button. An index outside 0 to 3 is still stored and passed to the pager,
     * but the radio buttons are left unchanged.
     */
    private void selectTab(int index) {
        UserConfig.putInt("type", index);
        mNoScrollView.setCurrentItem(index);
        setStatusBar(true);
        switch (index) {
            case 0:
                mTab1.setChecked(true);
                mTab2.setChecked(false);
                mTab3.setChecked(false);
                mTab4.setChecked(false);
                break;
            case 1:
                mTab1.setChecked(false);
                mTab2.setChecked(true);
                mTab3.setChecked(false);
                mTab4.setChecked(false);
                break;
            case 2:
                mTab1.setChecked(false);
                mTab2.setChecked(false);
                mTab3.setChecked(true);
                mTab4.setChecked(false);
                break;
            case 3:
                mTab1.setChecked(false);
                mTab2.setChecked(false);
                mTab3.setChecked(false);
                mTab4.setChecked(true);
                break;
        }

    }


    /**
     * Releases the location client and mirrors the event registration done in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whatever tab selectTab stored last is reselected here on each resume, including after
        // returning from login.
        selectTab(UserConfig.getInt("type"));
        // Posting to the decor view defers the clipboard check until after onResume returns. On
        // Android 10 and later, only the app with input focus can read the clipboard.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                GangUpInvite();
            }
        });
    }

    /**
     * Only a plain-text clip starting with the bargain-code prefix is sent for verification.
     * Clearing the clipboard after a decision keeps the same code from triggering the dialog again
     * on the next resume.
     */
    public void GangUpInvite() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                if (text.toString().startsWith("zwm://product/bargainprice?code=")) {
                    HttpUtils.getHttpUtils().verifyPassword(UserConfig.getToken(), text.toString())
                            .compose(RxUtils.rxObserableSchedulerHelper())
                            .subscribe(new BaseNoObserver<BaseBean>() {
                                @Override
                                public void onNext(BaseBean baseBean) {
                                    if (baseBean.isSuccess()) {
                                        // The verified code is kept in BaseApp.clipboardText so it
                                        // remains available after the clipboard is cleared.
                                        BaseApp.clipboardText = text.toString();
                                        if (mSpecialSaleDialog == null)
                                            mSpecialSaleDialog = new CenterDialog(MainActivity.this, R.style.DialogTheme, "提示", "口令已捕捉！特价专区优惠等您领取！", getResources().getString(R.string.cancle), "立即前往", "1");
                                        // The listener is rebound on every verification.
                                        // Confirming while logged out opens login but leaves the
                                        // clipboard intact, so the code is detected and verified
                                        // again when this screen resumes.
                                        mSpecialSaleDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                                            @Override
                                            public void confirm() {
                                                if (!StringUtil.isBlank(UserConfig.getUser().getToken())) {
                                                    mSpecialSaleDialog.dismiss();
                                                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", null));
                                                    Intent intent = new Intent(MainActivity.this, SpecialSaleActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    JumpActivity.jump(MainActivity.this, LoginActivity.class);
                                                }
                                            }

                                            @Override
                                            public void cancel() {
                                                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", null));
                                                mSpecialSaleDialog.dismiss();
                                            }

                                        });
                                        mSpecialSaleDialog.show();
                                    } else {
                                        ToastUtils.Toast(baseBean.getMsg());
                                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", null));
                                    }
                                }

                                @Override
                                public void error(String errorMsg) {

                                }
                            });
                }
            }
        }
    }


    /**
     * Type "1" returns to the home tab and refreshes it, "4" opens the order list with type "2",
     * "5" opens the repayment screen, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.MainActivity event) {
        if (event.type.equals("1")) {
            selectTab(0);
            RangerEvent.getInstance().getEventBus().post(RangerEvent.HomeFragment.obtain("1"));
        } else if (event.type.equals("4")) {//订单列表
            Intent intent1 = new Intent(this, ShoppingOrderListActivity.class);
            intent1.putExtra("type", "2");
            startActivity(intent1);
        } else if (event.type.equals("5")) {//未结算
            startActivity(new Intent(this, RepaymentActivity.class));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Only this exact string is handled. The request carries the stored areaId, pick-up type 1
        // and an empty item list, serialized with Gson. Success is silent; failures and errors are
        // shown as toasts.
        if (event.equals("创建空订单")) {
            int areaId = UserConfig.getInt("areaId");
            CreateOrderT createOrderT = new CreateOrderT();
            createOrderT.setAreaId(areaId);
            createOrderT.setPickUpType(1);
            createOrderT.setList(new ArrayList<>());
            Gson gson = new Gson();
            RequestBody requestBody = JsonUtils.toJson(gson.toJson(createOrderT));
            HttpUtils.getHttpUtils().createNullPreOrder(requestBody, UserConfig.getUser().getToken())
                    .compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<CreatePreOrder>() {
                                   @Override
                                   public void onNext(CreatePreOrder createOrder) {
                                       if (!createOrder.isSuccess()) {
                                           ToastUtils.Toast(createOrder.getMsg());
                                       }
                                   }

                                   @Override
                                   public void error(String errorMsg) {
                                       ToastUtils.Toast(errorMsg);
                                   }
                               }
                    );
        }
    }

    /**
     * Opens the same order list, with type "2", that the "4" event opens, then closes the
     * modified-order prompt.
     */
    @Override
    public void confirm() {
        Intent intent1 = new Intent(this, ShoppingOrderListActivity.class);
        intent1.putExtra("type", "2");
        startActivity(intent1);
        mCenterDialog.dismiss();
    }

    @Override
    public void cancel() {
        mCenterDialog.dismiss();
    }

    /**
     * When updateFrom is "APP", the given URL opens in a viewer and this activity finishes; an
     * empty URL only shows a toast. Otherwise a market details link for this app's own package is
     * opened in a store app picked from Build.BRAND, matched without regard to case. Any unmatched
     * brand falls through to the last store package.
     */
    private void checkPhone(String plainUrl, String updateFrom) {
        if (updateFrom != null && updateFrom.equals("APP")) { //跳转h5地址
            if (!StringUtil.isEmpty(plainUrl)) {

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(plainUrl));
                startActivity(intent);
                finish();
            } else {
                ToastUtils.Toast("更新地址为空");
            }
        } else {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Log.i(TAG, "checkPhone: "+Build.BRAND);
            if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
                intent.setPackage("com.xiaomi.market");
                startActivity(intent);
                finish();
            } else if(Build.BRAND.equalsIgnoreCase("Huawei")) {
                intent.setPackage("com.huawei.appmarket");
                startActivity(intent);
                finish();
            }else if(Build.BRAND.equalsIgnoreCase("oppo")) {
                intent.setPackage("com.heytap.market");
                startActivity(intent);
                finish();
            }else if(Build.BRAND.equalsIgnoreCase("meizu")) {
                intent.setPackage("com.meizu.mstore");
                startActivity(intent);
                finish();
            }else if(Build.BRAND.equalsIgnoreCase("vivo")) {
                intent.setPackage("com.bbk.appstore");
                startActivity(intent);
                finish();
            } else {
                intent.setPackage("com.tencent.android.qqdownloader");
                startActivity(intent);
                finish();
            }
        }
    }
}
