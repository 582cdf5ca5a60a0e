/*
 * Shows a popup filling the screen where the user picks a product's spec values and a quantity,
 * then either adds it to the cart or chooses a delivery type before the order screen opens. State
 * lives in static fields shared by all calls. mHashMap maps each spec name to its chosen value,
 * sSpecificationlist records the spec names the user has tapped, and mProductsBean holds the
 * product whose values match. onShow resets this state, Specification recomputes the match after
 * each tap, and the buy and cart buttons check it before acting. Because the state is static, only
 * the choices of the most recently shown popup are kept.
 */
package com.evvivik.findwood.uilt;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.bean.SkuBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.adapter.SpecificationAdapter;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.widget.CountPicker2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddSpecificationDialog {
    /**
     * Set through setOnclik on an instance, apart from the static popup flow.
     */
    Onclik mOnclik;
    /**
     * Maps spec name to chosen value and keeps first-insertion order, which is the order
     * Specification joins values in; replacing a value does not move its key.
     */
    private static LinkedHashMap<String, Object> mHashMap = new LinkedHashMap<>();
    private static LinkedHashMap<String, Object> sHashMap;
    /**
     * Names of tapped specs in tap order; tapping the same spec again adds its name again.
     */
    private static ArrayList<String> sSpecificationlist;
    /**
     * Product matched to the current spec values, or null when neither the price preselection nor
     * Specification has matched one since the last show.
     */
    private static ProductsBean mProductsBean;

    public static void onShow(Activity activity, ProductsBean mData, Onclik onclik) {
        View view = LayoutInflater.from(activity).inflate(R.layout.new_commodity_details_popupwindow, null);
        ImageView cover = view.findViewById(R.id.goods_image);
        TextView price = view.findViewById(R.id.goods_money);
        RecyclerView rvSpecificationList = view.findViewById(R.id.specificationrecycler);
        SpecificationAdapter mSpecificationAdapter = new SpecificationAdapter();
        // A null product returns before the popup is created, so nothing is shown.
        if (mData == null) {
            return;
        }
        rvSpecificationList.setLayoutManager(new LinearLayoutManager(activity));
        rvSpecificationList.setAdapter(mSpecificationAdapter);
        mSpecificationAdapter.setNewData(mData.getSku());
        List<ProductsBean> products = mData.getProducts();
        // Preselects the first product whose price equals the spu price. If none matches,
        // mProductsBean stays null.
        mProductsBean = null;
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getPrice() == mData.getPrice()) {
                mProductsBean = products.get(i);
                break;
            }
        }
        LinearLayout group = view.findViewById(R.id.group);

        TextView mGoodsMoneyTv = view.findViewById(R.id.goods_money);
        TextView mProductNameTv = view.findViewById(R.id.name);
        TextView mPriceTv = view.findViewById(R.id.qi);
        TextView mAddShopCartBtn = view.findViewById(R.id.addcar);
        ImageView mCloseDialog = view.findViewById(R.id.image_delete);
        ImageView mIvProductLogo = view.findViewById(R.id.goods_image);
        TextView buyer = view.findViewById(R.id.buyer);
        CountPicker2 mPicker = view.findViewById(R.id.num_picker);
        view.findViewById(R.id.goods_content);

        //设置窗口
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);// 取得焦点
        popupWindow.setOutsideTouchable(true);// 注意这里如果为false , 点击外部 ，popu不消失 ；设置false ，内部无法dismiss
        popupWindow.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Both are reset on every show, before Specification(1) fills mHashMap with this spu's
        // first values.
        sSpecificationlist = new ArrayList<>();
        mHashMap.clear();
        Specification(1, mData);
        mProductNameTv.setText(mData.getName());
        GlideEngine.loadImage(cover, mData.getCover());
        // With a price range, the header shows the minimum price divided by 100.0 and makes
        // mPriceTv visible; for minPrice 9900 and maxPrice 12900 it shows 99. Otherwise it shows
        // the single price divided by 100.0 and hides mPriceTv.
        if (mData.getMinPrice()<mData.getMaxPrice()) {
            mGoodsMoneyTv.setText(" " + NumberFormateTool.divString(mData.getMinPrice(), 100.0));
            mPriceTv.setVisibility(View.VISIBLE);
        } else {
            mGoodsMoneyTv.setText(" " + NumberFormateTool.divString(mData.getPrice(), 100.0));
            mPriceTv.setVisibility(View.GONE);
        }
        // A one-element array lets the anonymous listeners update the count. It starts at 1, so an
        // untouched picker orders or adds one item.
        final int[] mCount = {1};
        mCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        mPicker.setPickerViewLisenter(new CountPicker2.PickerViewLisenter() {
            @Override
            public void onPickerViewClick(int position, String consumption) {
                // The picker's position is used directly as the quantity.
                mCount[0] = position;
            }
        });
        buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<SkuBean> mSkuBeans = mData.getSku();//规格列表；
                // Without a matched product or a tap, the flow stops at the first spec not tapped
                // yet, or, with every spec tapped, because no product has these values.
                if (mProductsBean == null || sSpecificationlist.size() <= 0) {
                    // For specs Color and Size with only Color tapped, i=0 finds Color and breaks,
                    // while i=1 compares Size with Color, reaches the last index and asks for
                    // Size. With nothing tapped, the inner loop never runs and the check after it
                    // names the first spec.
                    for (int i = 0; i < mSkuBeans.size(); i++) {
                        for (int j = 0; j < sSpecificationlist.size(); j++) {
                            if (mSkuBeans.get(i).getName().equals(sSpecificationlist.get(j))) {
                                break;
                            } else {
                                if (j == sSpecificationlist.size() - 1) {
                                    if (!mSkuBeans.get(i).getName().equals(sSpecificationlist.get(j))) {
                                        ToastUtils.Toast("请选择" + mSkuBeans.get(i).getName());
                                        return;
                                    }
                                }
                            }
                        }
                        if (sSpecificationlist.size() <= 0) {
                            ToastUtils.Toast("请选择" + mSkuBeans.get(i).getName());
                            return;
                        }
                    }
                    if (mProductsBean == null) {
                        ToastUtils.Toast("该商品暂无库存");
                        return;
                    }
                }

                // Once a delivery type is picked, the matched product's num is set and the order
                // screen gets a one-item list with a Sku built from its product id and the count.
                // The popup is left open on this path.
                DialogHelper.DistributionType(activity, new DialogHelper.DistributionListener() {
                    @Override
                    public void type(int distributionType) {
                        mProductsBean.setNum(mCount[0]);
                        ArrayList<Sku> list = new ArrayList<>();
                        list.add(new Sku(mProductsBean.getProductId(), mCount[0]));
                        SubmitorderActivity.startActivity(activity, list, distributionType, 3, 0);
                    }
                });

            }
        });
        // Taps on the group view close the popup.
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        mAddShopCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// 添加购物车
                // Passes the current count, and the popup so that a successful add can dismiss it.
                addCar(mData, mCount[0],popupWindow);
            }
        });
        mSpecificationAdapter.setSetOnStateIdentification(new SpecificationAdapter.setOnStateIdentification() {
            @Override
            public void OnState(SkuBean bean, int postion, String tag) {
                // Stores the tapped value under the spec name, replacing the default or earlier
                // choice, and records the name. Specification must run before loadimage so the
                // header price reflects the product matched by the new values.
                mHashMap.put(bean.getName(), tag);
                sSpecificationlist.add(bean.getName());
                Specification(2, mData); //计算规格；

                loadimage(mGoodsMoneyTv, mIvProductLogo, mProductNameTv, mData, mProductsBean, mPriceTv);

            }
        });


    }

    /**
     * Runs the same spec checks as the buy button but without the final stock check. It then
     * builds a cart body from mHashMap, which holds every spec with its tapped or default value,
     * and sends it.
     */
    private static void addCar(ProductsBean mdata, int num, PopupWindow popupWindow) {

        List<SkuBean> mSkuBeans = mdata.getSku();//规格列表；
        if (mProductsBean == null || sSpecificationlist.size() <= 0) {
            for (int i = 0; i < mSkuBeans.size(); i++) {
                for (int j = 0; j < sSpecificationlist.size(); j++) {
                    if (mSkuBeans.get(i).getName().equals(sSpecificationlist.get(j))) {
                        break;
                    } else {
                        if (j == sSpecificationlist.size() - 1) {
                            if (!mSkuBeans.get(i).getName().equals(sSpecificationlist.get(j))) {
                                ToastUtils.Toast("请选择" + mSkuBeans.get(i).getName());
                                return;
                            }
                        }
                    }
                }
                if (sSpecificationlist.size() <= 0) {
                    ToastUtils.Toast("请选择" + mSkuBeans.get(i).getName());
                    return;
                }
            }
        }

        if (mdata != null) {

            // 创建购物车参数
            LinkedHashMap<String, Object> cartData = new LinkedHashMap<>();
            cartData.put("productSku", JsonUtils.toObject(mHashMap));   // 商品信息
            cartData.put("spuId", mdata.getId());   // 商品信息
            cartData.put("areaId", UserConfig.getInt("areaId")); // 区域
            cartData.put("num", num);   // 商品数量
            // 格式化添加购物车数据
            StringBuffer params = new StringBuffer("{");
            Set<Map.Entry<String, Object>> entries = cartData.entrySet();

            // As in the search screen's version, num is inserted last and is the only entry
            // written without a trailing comma, so reordering the puts would leave the object
            // unclosed. productSku goes in unquoted while the other values become quoted strings.
            for (Map.Entry<String, Object> entry : entries) {
                System.out.println("\" " + entry.getKey() + ", value = " + entry.getValue());
                if (!entry.getKey().equals("productSku")){
                    if (!entry.getKey().equals("num")) {
                        params.append("\"" + entry.getKey() + "\"");
                        params.append(":");
                        params.append("\"" + entry.getValue() + "\"");
                        params.append(",");
                    } else {
                        params.append("\"" + entry.getKey() + "\"");
                        params.append(":");
                        params.append("\"" + entry.getValue() + "\"");
                    }

                } else {
                    params.append("\"" + entry.getKey() + "\" ");
                    params.append(":");
                    params.append(entry.getValue());
                    params.append(",");
                }
            }
            params.append("}");
            String carData = params.toString();
            Log.e("RoundedImageView", "addCar: " + carData);
            sendaddCar(carData,popupWindow);
        }
    }

    /**
     * On success it toasts, posts a CarFragment event and dismisses the popup. A response that is
     * not successful shows the server message and an error shows its text, and in both cases the
     * popup stays open for another try.
     */
    private static void sendaddCar(String carData, PopupWindow popupWindow) {
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson(carData), UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void error(final String errorMsg) {
                        ToastUtils.Toast(errorMsg);
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if (response.isSuccess()) {
                            ToastUtils.Toast("加入购物车成功");
                            RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("3",null));
                            popupWindow.dismiss();
                        }else {
                            ToastUtils.Toast(response.getMsg());
                        }

                    }
                });
    }

    /**
     * Uses the mProductsBean parameter, not the static field, so the caller supplies the value
     * current at the call. A matched product shows its own price with mPriceTv hidden; otherwise
     * the header falls back to the same range or single-price display that onShow sets up.
     */
    private static void loadimage(TextView mGoodsMoneyTv, ImageView mIvProductLogo, TextView mProductNameTv, ProductsBean mData, ProductsBean mProductsBean, TextView mPriceTv) {

            if (mProductsBean != null) {
                mGoodsMoneyTv.setText("" + NumberFormateTool.divString(mProductsBean.getPrice(), 100.0));
                mPriceTv.setVisibility(View.GONE);
            }else {
                if (mData.getMinPrice() < mData.getMaxPrice()) {
                    mGoodsMoneyTv.setText("" + NumberFormateTool.divString(mData.getMinPrice(), 100.0));
                    mPriceTv.setVisibility(View.VISIBLE);
                } else {
                    mGoodsMoneyTv.setText("" + NumberFormateTool.divString(mData.getPrice(), 100.0));
                    mPriceTv.setVisibility(View.GONE);
                }
            }

    }

    /**
     * Matches the chosen values to a product by joining strings. The values in mHashMap are joined
     * in key order with no separator and compared with each product's sku values joined in list
     * order, and the first equal product becomes mProductsBean. For Color=Red and Size=L the key
     * is RedL, which matches a product whose sku values are Red then L but not L then Red. Only a
     * match assigns mProductsBean.
     */
    private static void Specification(int type, ProductsBean mData) {
        // Defaults are filled only when the map is empty, which after the clear in onShow means
        // the first call, and each spec then starts at its first listed value.
        if (mHashMap.size() == 0) {
            List<SkuBean> mSkuBeans = mData.getSku();//规格列表；
            for (int i = 0; i < mSkuBeans.size(); i++) {
                mHashMap.put(mSkuBeans.get(i).getName(), mSkuBeans.get(i).getValues().get(0));
            }
        }
        String mSelect = "";
        List<ProductsBean> mProductsBeans = mData.getProducts();//规格信息列表；
        for (Map.Entry<String, Object> entry : mHashMap.entrySet()) {
            mSelect = mSelect + entry.getValue();
        }
        Log.e("RoundedImageView", "Specification: " + mSelect);
        for (int i = 0; i < mProductsBeans.size(); i++) {
            List<SkuBean> mSpecType = mProductsBeans.get(i).getSku();
            String seat = "";
            String seats = "";
            for (int j = 0; j < mSpecType.size(); j++) {
                seat = seat + mSpecType.get(j).getValue();
                if (j != mSpecType.size() - 1) {
                    seats = seats + mSpecType.get(j).getValue() + "*";
                } else {
                    seats = seats + mSpecType.get(j).getValue();
                }
            }
            Log.e("RoundedImageView", "Specificationm: " + seat);
            if (mSelect.equals(seat)) {
                mProductsBean = mProductsBeans.get(i);
                break;
            }
        }
    }

    public void setOnclik(Onclik onclik) {
        mOnclik = onclik;
    }

    public interface Onclik {
        void noClik(ProductsBean spu);
    }
}
