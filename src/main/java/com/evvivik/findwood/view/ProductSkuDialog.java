/*
 * Bottom sheet for picking one sku of a product and a quantity, reporting to a Callback.
 * SkuSelectScrollView reports each incomplete or complete choice, and the dialog keeps
 * selectedSku, updates the info text, price and picker limit, and forwards the events. Every
 * button goes through submit, which refuses while no sku is chosen. setData or setData2 supplies
 * the product and callback that the listeners use.
 */
package com.evvivik.findwood.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.view.bean.Pr;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.view.bean.SkuAttribute;
import com.evvivik.findwood.widget.CountPicker;

import java.util.List;

/**
 * Chooses a sku of a product and a quantity within its stock. setData offers add to cart (type 1)
 * and buy (type 2); setData2 changes the spec of a cart line ("updata", type 3).
 */
public class ProductSkuDialog extends Dialog {
    ImageView ibSkuClose;
    TextView tvSkuInfo;
    TextView tvSkuSellingPrice;
    TextView qi;
    TextView tvAddcar;
    TextView tvBuyer;
    TextView tvupdata;
    SkuSelectScrollView scrollSkuList;
    ImageView ivSkuLogo;
    CountPicker num_picker;
    LinearLayout layout;

    private ProductData product;
    private Callback callback;
    private Sku selectedSku;
    private String tip;

    public ProductSkuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_sku);
        new ProductSkuDialog_ViewBinding(this, getWindow().getDecorView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ibSkuClose.setOnClickListener(v -> dismiss());
        tvAddcar.setOnClickListener(v -> submit(1));
        tvBuyer.setOnClickListener(v -> submit(2));
        tvupdata.setOnClickListener(v -> submit(3));
        num_picker.setShow(false);
        // A quantity change re-reports the chosen sku with the new count; with no complete choice
        // nothing is sent.
        num_picker.setPickerViewLisenter((count, type) -> {
            if (selectedSku != null) {
                callback.onSkuSelect(selectedSku, count);
            }
        });
        scrollSkuList.setListener(new SkuSelectScrollView.OnSkuListener() {
            @Override
            public void onUnselected(String key) {
                // reUnSelect fires only when a chosen sku is lost, not on every click that leaves
                // a row empty.
                boolean wasSelected = selectedSku != null;
                selectedSku = null;
                tip = "请选择 " + key;
                tvSkuInfo.setText(tip);
                // With no sku chosen, the minimum price shows, with qi visible only when min and
                // max differ: min 1200 with max 1500 shows qi, while equal prices hide it.
                showPrice(product.getMinPrice(), product.getMinPrice() < product.getMaxPrice());
                if (wasSelected) {
                    callback.reUnSelect();
                }
            }

            @Override
            public void onSkuSelected(Sku sku) {
                selectedSku = sku;
                String values = values(sku);
                tvSkuInfo.setText("已选：" + values + "  库存：" + sku.getRepertoryNumber());
                showPrice(sku.getPrice(), false);
                // The limit becomes this sku's stock and a larger count is lowered: 5 chosen with
                // stock 3 becomes 3 before onSkuSelect reads it.
                num_picker.setMaxCount(sku.getRepertoryNumber());
                if (num_picker.getChooseCount() > sku.getRepertoryNumber()) {
                    num_picker.setChooseCount(sku.getRepertoryNumber());
                }
                callback.onSelect(values);
                callback.onSkuSelect(sku, num_picker.getChooseCount());
            }
        });
    }

    /**
     * Opens on a product: add to cart or buy.
     */
    public void setData(ProductData product, Callback callback) {
        this.callback = callback;
        // Shows the cart and buy row and hides the update button, then binds at once with nothing
        // preselected and quantity 1.
        layout.setVisibility(View.VISIBLE);
        tvupdata.setVisibility(View.GONE);
        bind(product, null, 1);
    }

    /**
     * Opens on a cart line: its product's skus are loaded, its spec and quantity are chosen first.
     */
    public void setData2(ProductData item, Callback callback) {
        this.callback = callback;
        layout.setVisibility(View.GONE);
        tvupdata.setVisibility(View.VISIBLE);
        tip = "加载中...";
        // Reloads the product by spuId with the stored areaId and token. On success bind
        // preselects the line's attributes and quantity; otherwise only a toast is shown.
        HttpUtils.getHttpUtils().getCommodityData(item.getSpuId(), UserConfig.getInt("areaId"), UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<Pr>() {
                    @Override
                    public void onNext(Pr pr) {
                        if (pr.isSuccess()) {
                            bind(pr.getData(), item.getSku(), item.getNum());
                        } else {
                            ToastUtils.Toast(pr.getMsg());
                        }
                    }

                    @Override
                    public void error(String error) {
                        ToastUtils.Toast(error);
                    }
                });
    }

    private void bind(ProductData product, List<SkuAttribute> chosen, int num) {
        this.product = product;
        selectedSku = null;
        // This tip stays only if every row has a value, or there are no rows, yet no in-stock sku
        // matches; otherwise the scroll view's callbacks replace the text.
        tip = "该商品暂无库存";
        tvSkuInfo.setText(tip);
        showPrice(product.getMinPrice(), product.getMinPrice() < product.getMaxPrice());
        Glide.with(getContext()).load(product.getCover()).centerCrop().placeholder(R.drawable.icon_def).error(R.drawable.icon_def).into(ivSkuLogo);
        // The picker's limit is the largest stock of any sku, and the count is num held within
        // maxStock but never below 1: num 4 with stock 10 gives 4, num 20 gives 10, and stock 0
        // gives 1.
        int maxStock = 0;
        for (Sku sku : product.getProducts()) {
            maxStock = Math.max(maxStock, sku.getRepertoryNumber());
        }
        num_picker.setMaxCount(maxStock);
        num_picker.setChooseCount(Math.max(1, Math.min(num, maxStock)));
        // Last, because setSkuList calls back into onUnselected or onSkuSelected, which rely on
        // product and the picker limits set above.
        scrollSkuList.setSkuList(product.getProducts(), chosen);
    }

    private void showPrice(int price, boolean from) {
        tvSkuSellingPrice.setText("¥" + NumberFormateTool.divString(price, 100d));
        qi.setVisibility(from ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the sku's attribute values in order with '*': Red and XL give "Red*XL", and no
     * attributes give an empty string.
     */
    private static String values(Sku sku) {
        StringBuilder sb = new StringBuilder();
        for (SkuAttribute attribute : sku.getSku()) {
            if (sb.length() > 0) {
                sb.append("*");
            }
            sb.append(attribute.getValue());
        }
        return sb.toString();
    }

    private void submit(int type) {
        if (selectedSku == null) {
            ToastUtils.Toast(tip);
            return;
        }
        // Dismisses before calling back; type is 1 for add to cart, 2 for buy and 3 for update, as
        // the button listeners pass it.
        dismiss();
        callback.onAdded(selectedSku, num_picker.getChooseCount(), type);
    }

    public interface Callback {
        void onAdded(Sku sku, int num, int type);

        void onSelect(String text);

        void reUnSelect();

        void onSkuSelect(Sku sku, int num);
    }
}
