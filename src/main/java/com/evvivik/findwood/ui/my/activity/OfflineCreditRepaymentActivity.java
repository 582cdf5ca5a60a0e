/*
 * Lets the user record an offline repayment: it shows the amount passed in by the caller, lets
 * them pick a payment time and attach a voucher photo, and posts all three to the server. The
 * photo path runs from cameraPhoto to requestPermissionsMain, possibly through the permission
 * prompt and onPermissionsGranted, then to the picker, which returns to onActivityResult.
 * onActivityResult previews and uploads the image, and the upload's returned value is kept in
 * dataUrl for submit to send. The payment time sent is whatever text tvPayTime holds when submit
 * runs.
 */
package com.evvivik.findwood.ui.my.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.base_ls_library.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.wheelpicker.DatimePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.PictureUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.widget.ActionSheetDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OfflineCreditRepaymentActivity extends BaseActivity {
    @BindView(R.id.tvPayTime)
    TextView tvPayTime;
    @BindView(R.id.imgBtn)
    ImageView imgBtn;
    private String[] picTitles;
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Voucher reference returned by the upload call; it stays empty until an upload succeeds, and
     * submit sends whatever it holds at that moment.
     */
    String dataUrl = "";
    @BindView(R.id.et_repayment_money)
    TextView price;
    int mRepaymentprice=0;
    @Override
    protected void initView() {
        commonTitleView.setTitle("线下还款");
        picTitles = new String[]{"拍照", "从手机相册选择"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void initData() {
        // The "price" extra is only displayed; submit parses the field's current text rather than
        // this extra, so the text on screen is the amount sent.
        String priceText = getIntent().getStringExtra("price");
        mRepaymentprice=getIntent().getIntExtra("mRepaymentprice",0);
        price.setText(priceText);
    }
    /**
     * One handler serves all three clickable views and dispatches on the view id.
     */
    @OnClick({R.id.imgBtn, R.id.llPaytiime,R.id.submit})
    void onclickBtn(View v) {
        switch (v.getId()) {
            case R.id.imgBtn:
                cameraPhoto();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.llPaytiime:
                onYearMonthDayTime();
                break;
        }
    }

    private void submit() {
        // The amount goes to the server as an int in hundredths. It is rounded half-up to two
        // places, then scaled, so "12.5" becomes 1250.
        int payPrice =  new BigDecimal(price.getText().toString())
                .setScale(2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).intValue();
        // A zero or negative result stops here; for example "0.004" rounds to 0.00 and scales to
        // 0.
        if (payPrice<=0){
            ToastUtils.Toast("输入的还款金额不能为零");
            return;
        }
        HashMap mHashMap = new HashMap<>();
        mHashMap.put("payPrice",payPrice);
        // The time is sent as the displayed text, exactly as last shown in tvPayTime.
        mHashMap.put("payTime",tvPayTime.getText().toString());
        mHashMap.put("payVoucher",dataUrl);
        HttpUtils.getHttpUtils().addAppOfflineRepayment(UserConfig.getToken(),mHashMap)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean mBaseBean) {
                        // Only a successful response closes the screen; otherwise the server's
                        // message is shown and the user can edit and submit again.
                        if (mBaseBean.isSuccess()){
                            ToastUtils.Toast("保存成功，请等待工作人员审核！！！");
                            finish();
                        }else {
                            ToastUtils.Toast(mBaseBean.getMsg());
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    public void onYearMonthDayTime() {
        DatimePicker picker = new DatimePicker(this);
        DatimeWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatimePickedListener(new OnDatimePickedListener() {
            @Override
            public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                // Fields are joined without zero-padding, so a single-digit month, day, hour,
                // minute or second appears as one digit.
                String dateTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
                tvPayTime.setText(dateTime);
            }
        });
        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(1);
        // Selectable years run from yearOnFuture(-10) to yearOnFuture(50), and the wheels start at
        // the current moment.
        wheelLayout.setRange(DatimeEntity.yearOnFuture(-10), DatimeEntity.yearOnFuture(50));
        wheelLayout.setDefaultValue(DatimeEntity.now());
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setTimeLabel("", "分", "秒");
        picker.show();
    }

    /**
     * 选择拍照或相册
     */
    private void cameraPhoto() {
        new ActionSheetDialog.Builder(this)
                .setCancelable(false)
                .addSheetItem(picTitles, R.color.color_0268B7)
                .setOnItemClickListener(new ActionSheetDialog.Builder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which, String item) {
                        // The index follows picTitles order: 0 leads to camera code 1022 and 1 to
                        // album code 1023, and both pickers report back through request code 8001.
                        switch (which) {
                            case 0:
                                requestPermissionsMain(1022);
                                break;
                            case 1:
                                requestPermissionsMain(1023);
                                break;
                        }
                    }
                })
                .show();
    }

    /** The picker asked for last (1022 camera, 1023 album), opened once the permissions are granted. */
    private int mPick;

    /**
     * EasyPermissions runs this once the result forwarded from onRequestPermissionsResult shows
     * every permission asked for under 1021 as granted; re-entering requestPermissionsMain with
     * the saved mPick now passes the check and opens the chosen picker.
     */
    @AfterPermissionGranted(1021)
    private void onPermissionsGranted() {
        requestPermissionsMain(mPick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets EasyPermissions find and run the @AfterPermissionGranted
        // method; without it the picker would not open after the prompt.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestPermissionsMain(int pick) {
        // Saved before the check so the retry after granting knows which picker to open; a code
        // other than 1022 or 1023 opens nothing.
        mPick = pick;
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            switch (pick) {
                case 1022:
                    PictureUtils.openCamera(this, 8001);
                    break;
                case 1023:
                    PictureUtils.openAluamOne(this, 8001);
                    break;
            }
        } else {
            // When any of the three permissions is missing, this call only requests them with code
            // 1021; the picker opens from onPermissionsGranted once they are granted.
            EasyPermissions.requestPermissions(this, "执行该操作需添加对应的权限",
                    1021, perms);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8001:
                // Camera and album share 8001, so this one branch serves both; the selection is
                // read from the returned intent data.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size()<1)
                    return;
                // Only the first selected item is used, and its compressed path drives both the
                // preview and the upload.
                Glide.with(this).load(selectList.get(0).getCompressPath()).
                        placeholder(R.drawable.a_ic_upload_image_1).error(R.drawable.a_ic_upload_image_1).into(imgBtn);
                uploadFile(selectList.get(0).getCompressPath());
                break;
        }
    }

    /**
     * Sends the file as a multipart part named "file". On success the response data is cast to
     * String and replaces any earlier dataUrl; an unsuccessful response that raises no error
     * leaves dataUrl unchanged and shows nothing.
     */
    private void uploadFile(String url) {
        File file = new File(url);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        HttpUtils.getHttpUtils().uploadImg(body).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean mBaseBean) {
                        if (mBaseBean.isSuccess()){
                            ToastUtils.Toast(mBaseBean.getMsg());
                            dataUrl = (String) mBaseBean.getData();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_offline_credit_repayment;
    }
}
