/*
 * Shows a bottom popup where the user changes a product's specification and quantity and sends
 * both changes to the server. onShow builds and shows the PopupWindow and fills it from the
 * ProductsBean. It then runs Specification in mode 1 to pick the starting product and seed the
 * selection map. Each option tapped in the adapter updates the static sHashMap and reruns
 * Specification in mode 2 to find the matching product and its price. The purchase button
 * serializes sHashMap and calls updateSku; only when that succeeds does it call updateNum with the
 * picked count, and then the Onclik callback.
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
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.bean.SkuBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.adapter.SpecificationAdapter;
import com.evvivik.findwood.widget.CountPicker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarSpecificationDialog {


    /**
     * Static, so it is shared by every popup. onShow replaces it with a new empty map and resets
     * sProductsBean on each call, so one showing's choices do not carry into the next. Insertion
     * order is kept, and that order decides how values are joined in mode 2.
     */
    private static LinkedHashMap<String, Object> sHashMap;
    private static ProductsBean sProductsBean;

    /**
     * onShow is static and uses its own onclik argument; this field is set only through setOnclik.
     */
    Onclik mOnclik;

    public static void onShow(Activity context, ProductsBean bean, Onclik onclik) {

        View view = LayoutInflater.from(context).inflate(R.layout.car_specifition_dialog, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window; the click
        // listener on the group view below dismisses it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置获取焦点
        popupWindow.setFocusable(true);
        //点击popupwindow外屏其他地方消失
        popupWindow.setOutsideTouchable(true);
        //设置能够被触摸
        popupWindow.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x70000000);
        //设置背景穿透
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //初始化控件
        RecyclerView specificationrecycler = view.findViewById(R.id.specificationrecycler);
        TextView name = view.findViewById(R.id.name);
        ImageView goods_image = view.findViewById(R.id.goods_image);
        LinearLayout group = view.findViewById(R.id.group);
        TextView goods_money = view.findViewById(R.id.goods_money);
        ImageView image_delete = view.findViewById(R.id.image_delete);
        TextView goods_purchase = view.findViewById(R.id.goods_purchase);
        //设置价格
        goods_money.setText("¥" + NumberFormateTool.divString(bean.getPrice(), 100.0));
        //计数选择器
        CountPicker numPicker = view.findViewById(R.id.num_picker);


        //设置图片
        GlideEngine.loadImage(goods_image, bean.getCover());
        //设置数量
        numPicker.setChooseCount(bean.getNum());
        //设置名字
        name.setText(bean.getName());
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A one-element array lets the anonymous listener change the count from inside. It starts
        // at the bean's own quantity and is the value updateNum sends.
        int[] count = {bean.getNum()};
        numPicker.setPickerViewLisenter(new CountPicker.PickerViewLisenter() {
            @Override
            public void onPickerViewClick(int num, String type) {
                count[0] = num;
            }
        });


        image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The adapter gets bean.getSku() when it is constructed and bean.getSkus() as its list
        // data.
        SpecificationAdapter2 specificationAdapter = new SpecificationAdapter2(bean.getSku());
        specificationrecycler.setLayoutManager(new LinearLayoutManager(context));
        specificationrecycler.setAdapter(specificationAdapter);
        specificationAdapter.setNewData(bean.getSkus());


        //解析判断规格
        sHashMap = new LinkedHashMap<>();
        sProductsBean = null;
        // Mode 1 runs before the selection listener is set, so the first mode 2 call already finds
        // the map filled whenever a product matched on price.
        Specification(bean.getSku(), bean.getSkus(), bean, goods_money, name, 1);
        // Receives sProductsBean as left by mode 1, which is null if no product price matched.
        specificationAdapter.setBean(sProductsBean);

        specificationAdapter.setSetOnStateIdentification(new SpecificationAdapter.setOnStateIdentification() {
            @Override
            public void OnState(SkuBean skuBean, int position, String value) {
                // Putting an existing key replaces its value but keeps the key's position in the
                // LinkedHashMap, so the joined string keeps the same key order.
                sHashMap.put(skuBean.getName(), value);
                // goods_money is passed for both TextView arguments; mode 2 writes only the price
                // view.
                Specification(bean.getSku(), bean.getSkus(), bean, goods_money, goods_money, 2);
            }
        });
        //提交修改后的规格和数量
        goods_purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String productSku = JsonUtils.toObject(sHashMap);
                StringBuffer stringBuffer = new StringBuffer("");
                // Builds {"id":<id>,"productSku":<productSku>}, with productSku being whatever
                // JsonUtils.toObject returns for the map.
                stringBuffer.append("{\"id\":").append(bean.getId()).append(",\"productSku\":").append(productSku).append("}");
                // updateNum is chained inside the success branch, so the quantity is sent only
                // after the server accepts the new specification. A failed updateSku leaves the
                // count unsent and the popup open.
                HttpUtils.getHttpUtils().updateSku(UserConfig.getToken(), JsonUtils.toJson(stringBuffer.toString()))
                        .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.isSuccess()) {
                            ToastUtils.Toast("修改成功");
                            popupWindow.dismiss();
                            // The popup is already dismissed before this second call, so a failure
                            // here only shows a toast.
                            HttpUtils.getHttpUtils().updateNum(UserConfig.getToken(), bean.getId(), count[0])
                                    .compose(RxUtils.rxObserableSchedulerHelper())
                                    .subscribe(new BaseNoObserver<BaseBean>() {
                                        @Override
                                        public void onNext(BaseBean baseBean) {
                                            if (onclik!=null){
                                                onclik.noClik();
                                            }

                                        }

                                        @Override
                                        public void error(String msg) {
                                            ToastUtils.Toast(msg);
                                        }
                                    });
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
        });


    }


    private static void Specification(List<SkuBean> skuList, List<SkuBean> skusList, ProductsBean bean, TextView goods_money, TextView textView, int isComparison) {

        // Mode 1 matches a product on price; any other value matches on the joined specification
        // values.
        if (isComparison == 1) {


            if (bean != null) {
                int price = bean.getPrice();
                //设置初始价格
                for (int i = 0; i < bean.getProducts().size(); i++) {
                    int price1 = bean.getProducts().get(i).getPrice();
                    // Without a break, the last equal price wins. If none matches, sProductsBean
                    // stays null and the map empty.
                    if (price == price1) {
                        sProductsBean = bean.getProducts().get(i);
                        //设置价格
                        goods_money.setText("¥" + NumberFormateTool.divString(sProductsBean.getPrice(), 100.0));
                        for (int j = 0; j < sProductsBean.getSku().size(); j++) {
                            sHashMap.put(sProductsBean.getSku().get(j).getName(), sProductsBean.getSku().get(j).getValue());
                        }
                    }
                }
            }

        } else {
            //设置初始sHashMap
            if (sHashMap.size() == 0) {
                List<SkuBean> sku = bean.getSku();
                for (int i = 0; i < skusList.size(); i++) {
                    sHashMap.put(sku.get(i).getName(), sku.get(i).getValues().get(0));
                }
            }


            //查找与所选规格匹配的商品
            List<ProductsBean> products = new ArrayList<>(bean.getProducts());
            products.add(bean);

            Iterator<Map.Entry<String, Object>> iterator = sHashMap.entrySet().iterator();
            String Content = "";
            // For example, a map of color→red and size→L joins to "redL". Values are joined with
            // no separator, so only the combined text is compared.
            while (iterator.hasNext()) {
                Content += String.valueOf(iterator.next().getValue());
            }
            Log.e("sdad", "Specification: " + Content);

            // The first candidate whose own sku values join to the same text becomes
            // sProductsBean, and the shown price then comes from it. If no candidate matches,
            // sProductsBean and the price text keep their previous values.
            for (int i = 0; i < products.size(); i++) {
                List<SkuBean> sku = products.get(i).getSku();
                String compose = "";
                for (int j = 0; j < sku.size(); j++) {
                    compose += sku.get(j).getValue();
                }
                Log.e("RoundedImageView", "Specificationm: " + compose);
                if (Content.equals(compose)) {
                    sProductsBean = products.get(i);
                    //设置价格
                    goods_money.setText("¥" + NumberFormateTool.divString(sProductsBean.getPrice(), 100.0));
                    return;
                }
            }
        }


    }


    public void setOnclik(Onclik onclik) {
        this.mOnclik = onclik;
    }

    public interface Onclik {
        void noClik();

        void noupDataNum(int nu);
    }

}
