/*
 * A region picker with two lists: cities from getCityList in the first adapter and the areas of
 * one city from getList in the second. On start the city stored under "city" is preselected (or
 * the first city) and its areas are loaded; tapping a city loads that city's areas instead.
 * Tapping an area shows its full name and, if it differs from the stored "area", asks for
 * confirmation; confirming saves the choice through addsp, posts it to the home and cart screens,
 * and closes the activity. mCitybean holds the chosen city between the city list and addsp.
 */
package com.evvivik.findwood.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.GetAreaByAreaCode2;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.adapter.ArddressAdapter;

import java.util.List;

/**
 * 地址切换
 */

public class ArddressActivity extends BaseActivity {

    private RecyclerView mRecommendRecycler;
    private ArddressAdapter mArddressAdapter;
    private ArddressAdapter mArddressAdapter2;
    private RecyclerView mRecommendRecycler2;
    private TextView mTv_arddress;
    private CenterDialog mCenterDialog;

    /**
     * Convenience launcher; the screen needs no extras.
     */
    public static void startActivity(Context context) {

        context.startActivity(new Intent(context, ArddressActivity.class));
    }

    @Override
    protected void initView() {
        commonTitleView.setTitle("选择地区");
        mRecommendRecycler = findViewById(R.id.recommend_recycler);
        mRecommendRecycler2 = findViewById(R.id.recommend_recycler2);
        mTv_arddress = findViewById(R.id.arddress);
        mArddressAdapter = new ArddressAdapter(1);
        mRecommendRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecommendRecycler.setAdapter(mArddressAdapter);
        mArddressAdapter2 = new ArddressAdapter(2);
        mRecommendRecycler2.setLayoutManager(new LinearLayoutManager(this));
        mRecommendRecycler2.setAdapter(mArddressAdapter2);
        // The dialog is built once and reused for every area tap; only its text and listener
        // change per tap.
        if (mCenterDialog == null) {
            mCenterDialog = new CenterDialog(this, R.style.DialogTheme, "提示", "是否切换地区",
                    getResources().getString(R.string.cancle), "确定", "1");
        }
        mArddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Kept in mCitybean so that addsp later stores this city's id as "cityid", even
                // though the saved area comes from the second list.
                mCitybean = (GetAreaByAreaCode2.DataBean) adapter.getData().get(position);
                getListarea(mCitybean.getAreaId());
                mArddressAdapter.setselect(position);
            }
        });
        mArddressAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetAreaByAreaCode2.DataBean dataBean = (GetAreaByAreaCode2.DataBean) adapter.getData().get(position);

                mArddressAdapter2.setselect(position);
                // Picking the area that is already stored only updates the label and highlight; no
                // dialog appears.
                String storedArea = UserConfig.getString("area");
                mTv_arddress.setText("地区全称：" + dataBean.getProvince() + "_" + dataBean.getCity() + "_" + dataBean.getArea());

                if (!dataBean.getArea().equals(storedArea)) {
                    mCenterDialog.show();
                    mCenterDialog.setSContext("地区是否切换到\n" + dataBean.getProvince() + "_" + dataBean.getCity() + "_" + dataBean.getArea());
                    // The listener is replaced on each tap so that confirm saves the area tapped
                    // most recently, not an earlier one.
                    mCenterDialog.setOnClikListener(new CenterDialog.OnClikListener() {
                        @Override
                        public void confirm() {
                            addsp(dataBean);
                            finish();
                        }

                        @Override
                        public void cancel() {
                            mCenterDialog.dismiss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Builds the district name from the most specific non-blank field: area, else city, else
     * province, else empty. For example, area blank, city "X" and province "Y" give "X". It then
     * writes the rest of the choice to UserConfig and Hawk and posts it on the event bus.
     */
    private void addsp(GetAreaByAreaCode2.DataBean dataBean) {
        String address = "";
        if (StringUtil.isBlank(dataBean.getArea())) {
            if (StringUtil.isBlank(dataBean.getCity())) {
                if (StringUtil.isBlank(dataBean.getProvince())) {
                    address = "";
                } else {
                    address = dataBean.getProvince();
                }
            } else {
                address = dataBean.getCity();
            }
        } else {
            address = dataBean.getArea();
        }
        // An exception at any step skips every later write and both events without any message, so
        // the events are posted only after all the writes succeed.
        try {
            UserConfig.putString("District", address);
            UserConfig.putInt("cityid", mCitybean.getAreaId());
            UserConfig.putString("city", dataBean.getCity());
            UserConfig.putString("area", dataBean.getArea());
            UserConfig.putInt("areaId", dataBean.getAreaId());
            UserConfig.putString("customerId", dataBean.getCustomerId());
            // Stored as true exactly when the bean's isPickUpMyself value is 0.
            UserConfig.putBoolean("isPickUpMyself", dataBean.getIsPickUpMyself() == 0);
            Hawk.put("areaId", dataBean.getAreaId());
            // The home and cart fragments each receive the chosen bean so they can refresh for the
            // new region.
            RangerEvent.getInstance().getEventBus().post(RangerEvent.HomeFragment.obtain("2", dataBean));
            RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("2", dataBean));
        } catch (Exception e) {
        }




    }

    private GetAreaByAreaCode2.DataBean mDataBean;
    private GetAreaByAreaCode2.DataBean mCitybean;

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {

        HttpUtils.getHttpUtils()
                .getCityList(UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetAreaByAreaCode2>() {
                    @Override
                    public void error(String message) {
                        // Request failures only show the message as a toast; the lists stay as
                        // they were.
                        ToastUtils.Toast(message);
                    }

                    @Override
                    public void onNext(GetAreaByAreaCode2 code) {

                        if (code.getData() != null) {

                            if (code.getData().size() > 0) {
                                mArddressAdapter.setNewData(code.getData());
                                try {
                                    int cityId = 0;
                                    int cityIndex = 0;
                                    // Defaults to the first city, then the loop checks every city
                                    // against the stored name without breaking, so the last match
                                    // wins. With a stored "B" and cities A, B, C, cityIndex
                                    // becomes 1 and B's areas are loaded.
                                    mCitybean = code.getData().get(0);
                                    String storedCity = UserConfig.getString("city");
                                    cityId = mCitybean.getAreaId();
                                    for (int i = 0; i < code.getData().size(); i++) {
                                        // If the stored city is null, equals throws, the catch
                                        // swallows it, and neither the highlight nor the area load
                                        // happens.
                                        if (storedCity.equals(code.getData().get(i).getCity())) {

                                            cityId = code.getData().get(i).getAreaId();
                                            mCitybean = code.getData().get(i);
                                            cityIndex = i;
                                        }

                                    }
                                    mArddressAdapter.setselect(cityIndex);
                                    getListarea(cityId);
                                } catch (Exception e) {

                                }

                            } else {
                                // On an empty city list the placeholder is shown but the adapter
                                // keeps whatever data it had before.
                                mArddressAdapter.setEmptyView(EmptyViewUtils.getEmptyView(ArddressActivity.this, "暂无数据"));

                            }

                        }
                    }
                });


    }

    /**
     * Fills the area list, preselects the stored "area" (or index 0), and refreshes
     * isPickUpMyself when the stored area is listed.
     */
    private void getListarea(int id) {
        HttpUtils.getHttpUtils()
                .getList(UserConfig.getToken(), id)
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetAreaByAreaCode2>() {
                    @Override
                    public void onNext(GetAreaByAreaCode2 code) {

                        if (code.getData() != null) {

                            if (code.getData().size() > 0) {
                                mArddressAdapter2.setNewData(code.getData());
                            } else {
                                mArddressAdapter2.setEmptyView(EmptyViewUtils.getEmptyView(ArddressActivity.this, "暂无数据"));
                                // The empty list is set as well, so areas of a previously chosen
                                // city are cleared.
                                mArddressAdapter2.setNewData(code.getData());
                            }
                            try {
                                // On an empty list get(0) throws, and the catch skips both the
                                // isPickUpMyself update and the preselection.
                                GetAreaByAreaCode2.DataBean dataBean = code.getData().get(0);
                                List<GetAreaByAreaCode2.DataBean> data = code.getData();
                                int areaIndex = 0;
                                String storedArea = UserConfig.getString("area");
                                for (int i = 0; i < data.size(); i++) {
                                    if (storedArea.equals(data.get(i).getArea())) {
                                        dataBean = data.get(i);
                                        areaIndex = i;
                                    }

                                }
                                // isPickUpMyself is refreshed only from the stored area. An area of
                                // a city merely browsed is stored only when confirmed, in addsp.
                                if (storedArea.equals(dataBean.getArea())) {
                                    UserConfig.putBoolean("isPickUpMyself", dataBean.getIsPickUpMyself() == 0);
                                }
                                // Highlights the stored area, or the first row when none matches.
                                mArddressAdapter2.setselect(areaIndex);
                            } catch (Exception e) {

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
    protected int setLayoutRes() {
        return R.layout.activity_arddress;
    }
}
