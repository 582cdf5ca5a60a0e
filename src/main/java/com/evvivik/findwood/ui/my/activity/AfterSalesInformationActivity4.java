/*
 * Runs the third step of an after-sales request. It takes the CreateAfterSaleT built in step 2,
 * lets the user attach up to six photos, and submits the request. A photo from the gallery
 * (picBack) or the camera (onActivityResult, code 13) is added to picList at once as a local path
 * and uploaded to checkEnhancePicture. When the upload ends the entry gets the returned URL or is
 * removed, and isClick blocks new additions until it does. Submit joins the uploaded URLs into one
 * comma-separated string, serializes the request with Gson and posts it, and a server reply
 * returns RESULT_OK so step 2 closes too.
 */
package com.evvivik.findwood.ui.my.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.base_ls_library.utils.ToastUtils;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.CreateAfterSaleT;
import com.evvivik.findwood.bean.PicBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.widget.NoDoubleClickListener;
import com.evvivik.findwood.widget.SelectPictureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AfterSalesInformationActivity4 extends BaseActivity {

    private RecyclerView picRecycler;
    private PicAdapter picAdapter;
    /**
     * Photo entries shown in the grid, handed to PicAdapter at construction. Every change made
     * here is followed by notifyDataSetChanged.
     */
    private ArrayList<PicBean> picList = new ArrayList<>();
    private TextView mSubmit;
    /**
     * The request object passed from step 2 as a parcelable under the key "CreateAfterSaleT".
     * Submit adds the image list to it and sends it.
     */
    private CreateAfterSaleT createAfterSaleT;
    //上传中不可再添加图片
    private Boolean isClick = true;

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_after_sales_information4;
    }

    @Override
    protected void initView() {
        createAfterSaleT = getIntent().getParcelableExtra("CreateAfterSaleT");
        mSubmit = findViewById(R.id.submit);
        picRecycler = findViewById(R.id.pic_list);
        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new PicAdapter(this, picList, 6, 3);
        picRecycler.setAdapter(picAdapter);
        picAdapter.setmItemClickListener(new PicAdapter.ItemClickListener() {
            @Override
            public void itemDeleteClick(int pos) {
                picList.remove(pos);
                picAdapter.notifyDataSetChanged();
            }

            @Override
            public void itemAddClick() {
                // While an upload is in flight, isClick is false and taps on the add tile are
                // ignored.
                if (!isClick) {
                    return;
                }
                if (picList.size() >= 6) {
                    ToastUtils.Toast("最多上传6张图片");
                } else {
                    // On Android 6 and later, any missing camera or storage permission is
                    // requested with code 123 and this tap ends there. The user has to tap add
                    // again after granting, because the result handler does not resume picking.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            //动态权限
                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add(Manifest.permission.CAMERA);
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            List<String> permissionList = new ArrayList<>();
                            for (int i = 0; i < permissions.size(); i++) {
                                if (checkSelfPermission(permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                                    permissionList.add(permissions.get(i));
                                }
                            }
                            if (permissionList.size() > 0) {
                                ActivityCompat.requestPermissions(AfterSalesInformationActivity4.this, permissionList.toArray(new String[permissionList.size()]), 123);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Passes the number of free slots; for example, four photos already added
                    // leaves 2.
                    selectPics("images", 6 - picList.size(), picBack);
                }
            }

            @Override
            public void itemClick(int pos) {

            }
        });
        mSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                StringBuffer imgUrl = new StringBuffer();
                for (int i = 0; i < picList.size(); i++) {
                    // Only entries whose path starts with "http", meaning a finished upload, are
                    // sent. For example, two uploaded entries and one still holding a local path
                    // give the two URLs joined by a single comma.
                    if(picList.get(i).getPicUrl().startsWith("http")){
                        if(imgUrl.length() > 0){
                            imgUrl.append(",");
                        }
                        imgUrl.append(picList.get(i).getPicUrl());
                    }
                }
                createAfterSaleT.setUserUploadImagesList(imgUrl.toString());
                Gson gson = new Gson();
                String strJson= gson.toJson(createAfterSaleT);
                RequestBody body = JsonUtils.toJson(strJson);
                HttpUtils.getHttpUtils().createOrderAfterSale(UserConfig.getUser().getToken(),body)
                        .compose(RxUtils.rxObserableSchedulerHelper())
                        .subscribe(new BaseNoObserver<BaseBean>() {
                            @Override
                            public void onNext(BaseBean response) {
                                // Both branches return RESULT_OK and close, so step 2 also closes
                                // on any server reply. Only error() keeps the user on this screen,
                                // showing the message.
                                if(response.isSuccess()){
                                    ToastUtils.Toast("售后申请成功");
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                }else{
                                    ToastUtils.Toast(response.getMsg());
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                }
                            }

                            @Override
                            public void error(String msg) {
                                ToastUtils.Toast(msg);
                            }
                        });
            }
        });
    }

    @Override
    protected void initData() {
        commonTitleView.setTitle("填写售后信息（3/3）");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 matches the request made in itemAddClick. A toast appears for each denied
        // permission, and nothing else follows.
        if (requestCode == 123) {
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // Any denied permission shows the settings hint.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.Toast("请前往设置打开相机权限");
                        Log.i("TAG", "onRequestPermissionsResult: 权限" + grantResults[i] + "=" + permissions[i]);
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Callback for gallery picks, handed to selectPics and invoked from the GalleryFinal success
     * handler.
     */
    BaseActivity.PicBack picBack = new PicBack() {
        @Override
        public void picBack(ArrayList<PhotoInfo> photoInfos) {
            Log.i("TAG", "picBack: " + photoInfos.get(0).getPhotoPath());
            // Only a one-photo result is handled; a result of any other size adds nothing.
            if (photoInfos.size() == 1) {
                // Adding the local path first shows the picture at once. The upload then either
                // swaps in the returned URL or removes the entry, found as that entry wherever it
                // now is.
                isClick = false;
                PicBean pending = new PicBean(photoInfos.get(0).getPhotoPath());
                picList.add(pending);
                picAdapter.notifyDataSetChanged();
                File file = null;
                try {
                    file = new File(photoInfos.get(0).getPhotoPath());
                }catch (Exception e){}

               // The picked file is sent as a multipart part named "file", keeping its own file
               // name.
               RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                HttpUtils.getHttpUtils().checkEnhancePicture(UserConfig.getToken(),body)
                        .compose(RxUtils.rxObserableSchedulerHelper())
                        .subscribe(new BaseNoObserver<BaseBean>() {
                            @Override
                            public void onNext(BaseBean response) {
                                // isClick is reset on success and on failure alike, so adding is
                                // allowed again once any response arrives.
                                isClick = true;
                                if (response.isSuccess()) {
                                    // The response data is taken as the stored picture's URL, and
                                    // it replaces the local path so that submit will include it.
                                    pending.setPicUrl(response.getData().toString());
                                    picAdapter.notifyDataSetChanged();
                                }else{
                                    picList.remove(pending);
                                    picAdapter.notifyDataSetChanged();
                                    ToastUtils.Toast(response.getMsg());
                                }
                            }

                            @Override
                            public void error(String msg) {
                                isClick = true;
                                picList.remove(pending);
                                picAdapter.notifyDataSetChanged();
                                ToastUtils.Toast(msg);
                            }
                        });


            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the camera request started in selectPics. Gallery picks come back through picBack
        // instead.
        if ((resultCode == RESULT_OK) && (requestCode == 13)) {
            // The camera photo's path is read from the static SelectPictureDialog.picFile. It goes
            // through the same pending-entry upload as gallery picks.
            isClick = false;
            Log.i("TAG", "onActivityResult: " + SelectPictureDialog.picFile.getPath());
            PicBean pending = new PicBean(SelectPictureDialog.picFile.getPath());
            picList.add(pending);
            picAdapter.notifyDataSetChanged();
            File file = null;

            try {
                 file = new File(SelectPictureDialog.picFile.getPath());
            }catch (Exception e){}
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            HttpUtils.getHttpUtils().checkEnhancePicture(UserConfig.getToken(),body)
                    .compose(RxUtils.rxObserableSchedulerHelper())
                    .subscribe(new BaseNoObserver<BaseBean>() {
                @Override
                public void onNext(BaseBean response) {
                    isClick = true;
                    if (response.isSuccess()) {
                        // Same rule as picBack: on success the pending entry gets the returned URL,
                        // and on failure it is removed.
                        pending.setPicUrl(response.getData().toString());
                        picAdapter.notifyDataSetChanged();
                    }
                    else{
                        picList.remove(pending);
                        picAdapter.notifyDataSetChanged();
                        ToastUtils.Toast(response.getMsg());
                    }
                }

                @Override
                public void error(String msg) {
                    isClick = true;
                    picList.remove(pending);
                    picAdapter.notifyDataSetChanged();
                    ToastUtils.Toast(msg);
                }
            });

        }
    }

    /**
     * Shows the picture-source dialog. Album opens a GalleryFinal single pick whose result goes to
     * picBack. Camera on Android 11 and later without all-files access opens that settings page
     * instead, and the user must tap again. Otherwise it starts the camera for result code 13,
     * which onActivityResult handles.
     */
    public void selectPics(String prefix, int max, PicBack picBack) {
        SelectPictureDialog dialog = new SelectPictureDialog(AfterSalesInformationActivity4.this, prefix);
        dialog.setOnCheck(new SelectPictureDialog.OnCheck() {
            @Override
            public void onAlbum(File file) {
                GalleryFinal.openGallerySingle(13,BaseApp.singeGallConfig, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        picBack.picBack((ArrayList<PhotoInfo>) resultList);
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });

            }

            @Override
            public void onCamera(File file) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                        !Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                } else {
                    startActivityForResult(SelectPictureDialog.openCameraIntent(), 13);
                }
            }
        });
        dialog.show();
    }
}
