/*
 * Shows a detail screen for one special-sale product and keeps a running basket of special-sale
 * quantities. The current item and the basket arrive through a sticky EventBus event delivered
 * when initView registers the activity, and onDestroy posts the basket back as a new sticky event.
 * getData fetches the product by the intent id and fills the title, label, HTML detail WebView,
 * banner and thumbnail strip, which initListener keeps in step. Quantity changes update
 * ProductData entries and go through calculate for the badge and total; the buy paths check login
 * and outstanding repayment before opening the order screen.
 */
package com.evvivik.findwood.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.base_ls_library.base.BaseActivity;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.stx.xhb.xbanner.XBanner;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.Uilts.StatusBarUtil;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.ImageType;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.adapter.CommodityAdapter;
import com.evvivik.findwood.ui.home.adapter.SpecificationAdapter;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.uilt.RepaymentUilts;
import com.evvivik.findwood.view.ProductSkuDialog;
import com.evvivik.findwood.view.bean.Pr;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.view.bean.SkuAttribute;
import com.evvivik.findwood.widget.CountPicker;
import com.evvivik.findwood.widget.GradientScrollView;
import com.evvivik.findwood.widget.SpecialSaleCarDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Uses the empty MVP view and presenter types, so the work happens in the activity's own
 * callbacks; it is also the click listener for the cart and buy buttons.
 */
public class SpecialCommodityDetailsActivity extends BaseActivity<EmptyView, EmptyPresenter> implements EmptyView, View.OnClickListener {
    private GradientScrollView mScrollView;
    private RecyclerView mImageRecyclerView;
    private TextView mContent;

    private RelativeLayout mViewlayout;
    private TextView mSelect;
    private LinearLayout mBottom;
    private TextView mGuige;
    private RelativeLayout mHeadLayout;
    private LinearLayout mLayoutLeft;
    private WebView mWebview;
    private TextView mPrice;
    private ProductData mData;
    private ArrayList<String> mSpecificationlist;
    private LinearLayout mAllevauation;
    private TextView mXq;
    private View mLine;
    private ProductsBean mProductsBean;
    private ProductsBean mProductsBeanX;
    private SpecificationAdapter mSpecificationAdapter;
    private CommodityAdapter mCommodityAdapter;
    private List mAdapterData;
    private RelativeLayout mRlAuto;
    private XBanner mXbanner;
    private TextView mQi;
    private TextView tvContent;
    private TextView tvCarNum;
    private CountPicker numPicker;

    private TextView tvLabel;

    private int mConut = 1;
    private int mId;
    /**
     * Reused by addCar: cleared and refilled with the selected SKU's attribute key/value pairs on
     * each call, keeping insertion order.
     */
    private LinkedHashMap<String, Object> mHashMap = new LinkedHashMap<>();
    /**
     * Built once by showSkuDialog after the product has loaded, then shown again on later calls.
     */
    private ProductSkuDialog mDialog;
    /**
     * Last selection text reported by the SKU dialog's onSelect callback.
     */
    private String mMselected;
    private int mPaynum = 1;
    /**
     * Together with mNowSku, holds the latest SKU and count reported by the SKU dialog's
     * onSkuSelect.
     */
    private int mMquantity = 1;
    private Sku mNowSku;
    private TextView tvCar, tvBuyer;
    /**
     * The special-sale item this screen is about, taken from the sticky event; calculate and the
     * quantity controls read and write its num, so they depend on that event having arrived.
     */
    private ProductData mSpecialSaleData;
    /**
     * Basket of special-sale items; an entry counts toward totals and orders only while its num is
     * above zero. calculate adds mSpecialSaleData here when no entry has its id.
     */
    private List<ProductData> productDataList = new ArrayList<>();

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_special_commodity_details;
    }

    @Override
    protected EmptyPresenter initPresenter() {
        // No presenter is created; requests go straight through HttpUtils in this class.
        return null;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentForImageView(this, null);

        setStatusBar(true);
        // Registering delivers any pending sticky mSpecialSaleActivity event at once on this main
        // thread, so mSpecialSaleData and productDataList are filled before the calculate call at
        // the end of this method; the check avoids registering twice.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus().getDefault().register(this);
        }
        mScrollView = findViewById(R.id.scroll_view);
        mRlAuto = findViewById(R.id.rl_auto);
        mHeadLayout = findViewById(R.id.head_layout);
        mLayoutLeft = findViewById(R.id.layout_left);
        mImageRecyclerView = findViewById(R.id.imageRecyclerView);
        mContent = findViewById(R.id.content);
        tvLabel = findViewById(R.id.tv_label);
        mAllevauation = findViewById(R.id.allevauation);
        mXq = findViewById(R.id.xq);
        mWebview = findViewById(R.id.webview);


        // Must run after mWebview is found, since it configures that view's settings.
        settingWeb();
        mPrice = findViewById(R.id.price);
        // Horizontal thumbnail strip; its adapter receives the same ImageType list as the banner
        // in getData, so indexes match between them.
        mImageRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mCommodityAdapter = new CommodityAdapter();
        mImageRecyclerView.setAdapter(mCommodityAdapter);
        mViewlayout = findViewById(R.id.viewlayout);
        mSelect = findViewById(R.id.select);
        // Alpha 100 of 255 makes the page indicator's background partly see-through.
        mSelect.getBackground().setAlpha(100);
        //后退
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLine = findViewById(R.id.line);
        mBottom = findViewById(R.id.bottom);
        mGuige = findViewById(R.id.guige);
        // Placeholder until initData or Settingprice writes the chosen spec text.
        mGuige.setText("请选择规格");
        mXbanner = findViewById(R.id.xbanner);


        tvContent = findViewById(R.id.tv_content);
        tvCar = findViewById(R.id.tv_car1);
        tvCar.setOnClickListener(this);
        tvCarNum = findViewById(R.id.tv_car_num);

        tvBuyer = findViewById(R.id.tv_buyer);
        tvBuyer.setOnClickListener(this);

        mQi = findViewById(R.id.qi);
        // Hidden from the start; Settingprice hides it again after each SKU choice.
        mQi.setVisibility(View.GONE);


        numPicker = findViewById(R.id.num_picker);
        numPicker.type = 0;

        numPicker.getNumText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count opens a numeric edit dialog, passed the item's special-sale
                // stock and prefilled with the current count.
                DialogHelper.newEditDialog(true, mSpecialSaleData.getSpecialSaleNum(), "输入数量", "请输入数量", "请输入数量",
                        "" + numPicker.getNumText().getText().toString(), InputType.TYPE_CLASS_NUMBER, SpecialCommodityDetailsActivity.this,
                        new DialogHelper.DialogListener() {
                            @Override
                            public void handleMessage() {
                                // The entered value is read back from UserConfig under et_content_
                                // and applied to the picker, the item and the totals in that
                                // order; Integer.parseInt throws if the stored text is not a whole
                                // number.
                                String et_content = UserConfig.getString("et_content_");
                                numPicker.setChooseCount(Integer.parseInt(et_content));
                                mSpecialSaleData.setNum(Integer.parseInt(et_content));
                                calculate();

                            }
                        });
            }
        });

        numPicker.setPickerViewLisenter(new CountPicker.PickerViewLisenter() {
            @Override
            public void onPickerViewClick(int count, String type) {
                // Both type codes take the same path: store the picker count on the item and
                // recompute totals.
                if (type.equals("1")) {
                    mSpecialSaleData.setNum(count);
                    calculate();
                } else if (type.equals("2")) {
                    mSpecialSaleData.setNum(count);
                    calculate();
                }
            }
        });

        // Initial totals; relies on mSpecialSaleData having been set by the sticky event delivered
        // at registration above.
        calculate();


    }

    /**
     * Configures the detail WebView for HTML with JavaScript and DOM storage, fitting the page to
     * the view width.
     */
    private void settingWeb() {
        // 详情图
        WebSettings ws = mWebview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);

        // Network images are blocked here and unblocked at the end of this method, so the final
        // state lets them load.
        ws.setBlockNetworkImage(true);
        ws.setAllowFileAccess(true);
        ws.setSaveFormData(true);
        ws.setGeolocationEnabled(true);             //启用地理定位
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // The second layout call replaces the first, so SINGLE_COLUMN is the setting in effect.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // setMixedContentMode exists from API 21; this check applies it only on versions above 21.
        if (Build.VERSION.SDK_INT > 21) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebview.getSettings().setBlockNetworkImage(false);          //解决图片不显示
    }


    /**
     * Reads the default display's metrics and returns its width in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    protected void initData() {
        // A missing id extra falls back to 0, which is still sent in the request.
        mId = getIntent().getIntExtra("id", 0);
        // Shows the sticky-event item's spec text, its price (stored value divided by 100.0) and
        // its quantity, with the picker capped at the special-sale stock.
        if (mSpecialSaleData != null) {
            mGuige.setText(mSpecialSaleData.getSku2String());
            mPrice.setText("" + NumberFormateTool.divString(mSpecialSaleData.getSpecialSalePrice(), 100.0));
            numPicker.setMaxCount(mSpecialSaleData.getSpecialSaleNum());
            numPicker.getNumText().setText(mSpecialSaleData.getNum() + "");
            numPicker.setChooseCount(mSpecialSaleData.getNum());

        }
        getData(mId);
    }

    /**
     * 获取商品详情
     *
     * @param id
     */
    private void getData(int id) {
        // Requests the product with the area id stored in Hawk (0 when absent) and the user token;
        // the scheduler helper is applied before subscribing.
        HttpUtils.getHttpUtils().getCommodityData(id, Hawk.get("areaId", 0), UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<Pr>() {
            @Override
            public void onNext(Pr pr) {
                // A response flagged unsuccessful shows its message and closes the screen, as does
                // a transport error in error().
                if (pr.isSuccess()) {
                    mData = pr.getData();
                    if (pr.isSuccess()) {
                        mContent.setText(mData.getName());
                        // The supplier tag label is shown only when the tag is non-empty.
                        if (!StringUtil.isEmpty(mData.getSupplierTag())) {
                            tvLabel.setText(mData.getSupplierTag());
                            tvLabel.setVisibility(View.VISIBLE);
                        } else {
                            tvLabel.setVisibility(View.GONE);
                        }
                        // The detail HTML arrives URL-encoded: it is decoded as UTF-8, its img
                        // tags are widened by getNewContent, and the result is loaded with no base
                        // URL. A blank detail hides the bottom bar instead.
                        if(!StringUtil.isBlank(mData.getDetail())) {
                            String htmlStr = mData.getDetail();
                            try {
                                String s = URLDecoder.decode(htmlStr, "UTF-8");
                                Log.e(TAG, "onNext: " + s);
                                String newContent = getNewContent(s);
                                mWebview.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);//图片自适应
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else{
                            mBottom.setVisibility(View.GONE);
                        }
                        List<ImageFragment> fragmentslist = new ArrayList<>();
                        fragmentslist.clear();
                        // Banner entries: the video, when present, goes first as type 1, then each
                        // banner image as type 2; a video plus 3 images gives 4 entries with the
                        // video at index 0.
                        ArrayList<ImageType> urls = new ArrayList<>();
                        if (!StringUtil.isBlank(mData.getVideo())) {
                            fragmentslist.add(new ImageFragment(mData.getVideo(), 1));
                            urls.add(new ImageType(mData.getVideo(), 1));
                        }
                        for (int i = 0; i < mData.getBanner().size(); i++) {
                            urls.add(new ImageType(mData.getBanner().get(i), 2));
                        }
                        mXbanner.setBannerData(R.layout.image_itme, urls);
                        // Each page loads its url with Glide; only type 1 pages show the play
                        // icon.
                        mXbanner.loadImage((banner, model, view, position) -> {
                            ImageType type = (ImageType) model;
                            ImageView imageView = view.findViewById(R.id.iamge);
                            ImageView play = view.findViewById(R.id.play);
                            GlideEngine.loadImage(imageView, type.getUrl());
                            if (type.getType() == 1) {
                                play.setVisibility(View.VISIBLE);
                            } else {
                                play.setVisibility(View.GONE);
                            }

                            // Tapping an image opens BannerActivity with the whole list and this
                            // page's index.
                            imageView.setOnClickListener(view1 -> {
                                Intent intent = new Intent(SpecialCommodityDetailsActivity.this, BannerActivity.class);
                                intent.putExtra("url", urls);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            });

                            // The play icon opens MVideoActivity with this page's url.
                            play.setOnClickListener(view1 -> {
                                Intent intent = new Intent(SpecialCommodityDetailsActivity.this, MVideoActivity.class);
                                intent.putExtra("url", type.getUrl());
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            });
                        });
                        mXbanner.setOnItemClickListener((banner, model, view, position) -> {

                        });

                        // Thumbnails get the same list so positions line up; the indicator starts
                        // at 1 of the list size, e.g. 1/4.
                        mCommodityAdapter.setNewData(urls);
                        mSelect.setText("1/" + urls.size());
                    }
                } else {
                    ToastUtils.Toast(pr.getMsg());
                    finish();
                }
            }

            @Override
            public void error(String msg) {
                ToastUtils.Toast(msg);
                finish();
            }
        });
    }

    /**
     * Parses the HTML with Jsoup, sets every img to width 100% and height auto so images fit the
     * WebView, and returns the whole serialized document; on any exception the input string comes
     * back untouched.
     */
    public static String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A thumbnail tap selects that thumbnail, moves the banner to the same index and updates
        // the indicator. position+1 is added before the string join, so position 2 in a list of 5
        // shows 3/5.
        mCommodityAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapterData = adapter.getData();
            mCommodityAdapter.setSelectedPosition(position);
            mXbanner.setBannerCurrentItem(position);
            mSelect.setText(position+1 + "/" + mAdapterData.size());
        });

        mXbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping the banner mirrors the selection back into the thumbnail adapter and the
                // indicator.
                mCommodityAdapter.setSelectedPosition(i);
                mSelect.setText(i + 1 + "/" + mCommodityAdapter.getData().size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 加入购物车
     */
    private void addCar(Sku mSku, int mCount) {
        Log.e(TAG, "addCar: " + mSku);
        // Clearing first keeps attributes from an earlier call out of this request; a repeated key
        // keeps only its last value.
        mHashMap.clear();
        for (int i = 0; i < mSku.getSku().size(); i++) {
            mHashMap.put(mSku.getSku().get(i).getKey(), mSku.getSku().get(i).getValue());
        }
        // Nothing is sent until getData has loaded mData, which supplies spuId.
        if (mData != null) {
            // Insertion order productSku, spuId, areaId, num drives the hand-built JSON below: num
            // must stay last because only its branch omits the trailing comma.
            LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("productSku", JsonUtils.toObject(mHashMap));
            linkedHashMap.put("spuId", mData.getId());
            // areaId here is read from UserConfig, while getData reads it from Hawk.
            linkedHashMap.put("areaId", UserConfig.getInt("areaId"));
            linkedHashMap.put("num", mCount);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("{");
            for (Map.Entry<String, Object> m : linkedHashMap.entrySet()) {
                System.out.println("\" " + m.getKey() + ", value = " + m.getValue());
                // productSku's value is appended in its string form without quotes and the others
                // are quoted, so with spuId 12, areaId 3 and num 2 the text reads {"productSku"
                // :<sku text>,"spuId":"12","areaId":"3","num":"2"}.
                if (!m.getKey().equals("productSku")) {
                    if (!m.getKey().equals("num")) {
                        stringBuffer.append("\"" + m.getKey() + "\"");
                        stringBuffer.append(":");
                        stringBuffer.append("\"" + m.getValue() + "\"");
                        stringBuffer.append(",");
                    } else {
                        stringBuffer.append("\"" + m.getKey() + "\"");
                        stringBuffer.append(":");
                        stringBuffer.append("\"" + m.getValue() + "\"");
                    }
                } else {
                    stringBuffer.append("\"" + m.getKey() + "\" ");
                    stringBuffer.append(":");
                    stringBuffer.append(m.getValue());
                    stringBuffer.append(",");
                }
            }
            stringBuffer.append("}");
            String s = stringBuffer.toString();
            Log.e(TAG, "addCar: " + s);
            sendaddCar(s);
        }

    }

    private void sendaddCar(String s) {
        // The built string goes through JsonUtils.toJson before posting with the token. On success
        // a toast shows and a CarFragment event with code 3 is posted for its listeners; a failure
        // only shows a toast.
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson(s), UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    ToastUtils.Toast("加入购物车成功");
                    RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("3", null));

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
     * 规格的弹出框
     */
    private void showSkuDialog() {

        // The dialog is built only once mData is loaded; before that the call shows nothing. Later
        // calls reuse the same instance and its selection state.
        if (mDialog == null) {
            if (mData != null) {
                Log.i(TAG, "showSkuDialog: 1111111111");
                mDialog = new ProductSkuDialog(SpecialCommodityDetailsActivity.this);
                mDialog.setData(mData, new ProductSkuDialog.Callback() {
                    @Override
                    public void onAdded(Sku mSku, int mCount, int type) {
                        //在这里返回规格、数量和商品信息
                        Settingprice(mSku);
                        // Type 1 adds to the cart; any other type goes to sumit for an immediate
                        // order. Either way the header already reflects the chosen SKU.
                        if (type == 1) {
                            addCar(mSku, mCount);
                        } else {
                            sumit(mSku, mCount);
                        }

                    }

                    @Override
                    public void onSelect(String s) {
                        mMselected = s;
                    }

                    @Override
                    public void reUnSelect() {

                    }

                    @Override
                    public void onSkuSelect(Sku mSku, int num) {
                        // Selection changes update the header at once and remember the SKU and
                        // count.
                        mNowSku = mSku;
                        mMquantity = num;
                        Settingprice(mSku);
                    }
                });
            }
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Writes the chosen SKU's attribute values joined by * and wrapped in literal double quotes
     * into the spec label, so values A and B give "A*B", then shows the SKU price divided by
     * 100.0.
     */
    private void Settingprice(Sku mSku) {
        // 规格
        List<SkuAttribute> list = mSku.getSku();
        StringBuffer stringBuffer0 = new StringBuffer();
        stringBuffer0.append("\"");
        for (int i = 0; i < list.size(); i++) {
            stringBuffer0.append(list.get(i).getValue());
            if (i != list.size() - 1) {
                stringBuffer0.append("*");
            }

        }
        stringBuffer0.append("\"");
        mGuige.setText(stringBuffer0.toString());
        mPrice.setText("" + NumberFormateTool.divString(mSku.getPrice(), 100.0));
        mQi.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_buyer:
                // hasNum stays true only when no basket entry has a positive quantity; in that
                // case a toast asks for a quantity and nothing else happens.
                boolean hasNum = true;
                for (int i = 0; i < productDataList.size(); i++) {
                    if (productDataList.get(i).getNum() > 0) {
                        hasNum = false;
                        break;
                    }
                }
                if (hasNum) {
                    ToastUtils.Toast("请添加商品数量");
                    return;
                }
                // A blank token means no logged-in user, so the login screen opens instead of the
                // order flow.
                if (!StringUtil.isBlank(UserConfig.getToken())) {
                    RepaymentUilts repaymentUilts = new RepaymentUilts(this);
                    // The order flow continues only when the repayment check reports no
                    // outstanding repayment; the user then picks a delivery type in the
                    // DistributionType dialog.
                    repaymentUilts.getUserRepaymentOrderPrice(hasRepayment -> {
                        if (!hasRepayment) {
                            DialogHelper.DistributionType(SpecialCommodityDetailsActivity.this, new DialogHelper.DistributionListener() {
                                @Override
                                public void type(int mType) {
                                    // Only entries with a positive count become Sku(id, num)
                                    // items; the order screen gets them with the chosen type, 3, 0
                                    // and BaseApp.clipboardText.
                                    List<Sku> skuList = new ArrayList<>();
                                    for (int i = 0; i < productDataList.size(); i++) {
                                        if (productDataList.get(i).getNum() > 0) {
                                            skuList.add(new Sku(productDataList.get(i).getId(), productDataList.get(i).getNum()));
                                        }
                                    }

                                    SubmitorderActivity.startActivity(SpecialCommodityDetailsActivity.this, (ArrayList<Sku>) skuList, mType, 3, 0, BaseApp.clipboardText);
                                }
                            });
                        }
                    });
                } else {
                    JumpActivity.jump(this, LoginActivity.class);
                }
                break;
            case R.id.tv_car1:
                // The basket dialog lists only entries with a positive count.
                List<ProductData> datas = new ArrayList<>();
                for (int i = 0; i < productDataList.size(); i++) {
                    if (productDataList.get(i).getNum() > 0) {
                        datas.add(productDataList.get(i));
                    }
                }

                new SpecialSaleCarDialog(this, datas, new SpecialSaleCarDialog.ClickListener() {
                    @Override
                    public void itemSpecialSale(ProductData data) {
                        // Copies the dialog's new count onto the entry with the same id; when that
                        // id is the screen's own item the picker is refreshed from
                        // mSpecialSaleData, and totals are recomputed for each match.
                        for (int i = 0; i < productDataList.size(); i++) {
                            if (productDataList.get(i).getId() == data.getId()) {
                                productDataList.get(i).setNum(data.getNum());
                                if (productDataList.get(i).getId() == mSpecialSaleData.getId()) {
                                    numPicker.setChooseCount(mSpecialSaleData.getNum());
                                    numPicker.getNumText().setText(mSpecialSaleData.getNum() + "");
                                }
                                calculate();
                            }
                        }
                    }

                    @Override
                    public void itemSpecialSaleBuyer() {
                        // Same quantity check, login check and order flow as the tv_buyer button.
                        boolean hasNum = true;
                        for (int i = 0; i < productDataList.size(); i++) {
                            if (productDataList.get(i).getNum() > 0) {
                                hasNum = false;
                                break;
                            }
                        }
                        if (hasNum) {
                            ToastUtils.Toast("请添加商品数量");
                            return;
                        }
                        if (!StringUtil.isBlank(UserConfig.getToken())) {
                            RepaymentUilts repaymentUilts = new RepaymentUilts(SpecialCommodityDetailsActivity.this);
                            repaymentUilts.getUserRepaymentOrderPrice(hasRepayment -> {
                                if (!hasRepayment) {
                                    DialogHelper.DistributionType(SpecialCommodityDetailsActivity.this, new DialogHelper.DistributionListener() {
                                        @Override
                                        public void type(int mType) {
                                            List<Sku> skuList = new ArrayList<>();
                                            for (int i = 0; i < productDataList.size(); i++) {
                                                if (productDataList.get(i).getNum() > 0) {
                                                    skuList.add(new Sku(productDataList.get(i).getId(), productDataList.get(i).getNum()));
                                                }
                                            }

                                            SubmitorderActivity.startActivity(SpecialCommodityDetailsActivity.this, (ArrayList<Sku>) skuList, mType, 3, 0, BaseApp.clipboardText);
                                        }
                                    });
                                }
                            });
                        } else {
                            JumpActivity.jump(SpecialCommodityDetailsActivity.this, LoginActivity.class);
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * 立即下单
     */
    private void sumit(Sku mSku, int mCount) {
        // Same repayment and delivery-type steps as the buy button, but orders only the given SKU
        // with its count set on it and calls the order screen without the clipboard text; unlike
        // the buttons it does not check the token.
        RepaymentUilts repaymentUilts = new RepaymentUilts(this);
        repaymentUilts.getUserRepaymentOrderPrice(hasRepayment -> {
            if (!hasRepayment) {
                DialogHelper.DistributionType(this, new DialogHelper.DistributionListener() {
                    @Override
                    public void type(int mType) {

                        List<Sku> skuList = new ArrayList<>();
                        mSku.setNum(mCount);
                        skuList.add(mSku);
                        SubmitorderActivity.startActivity(SpecialCommodityDetailsActivity.this, (ArrayList<Sku>) skuList, mType, 3, 0);

                    }
                });
            }
        });
    }

    private void calculate() {
        // Adds mSpecialSaleData to the basket when no entry has its id, so an entry with the
        // on-screen item's id is present before summing.
        boolean hasSpecialSale = false;
        for (int i = 0; i < productDataList.size(); i++) {
            if (productDataList.get(i).getId() == mSpecialSaleData.getId()) {
                hasSpecialSale = true;
                break;
            }
        }
        if (!hasSpecialSale) {
            productDataList.add(mSpecialSaleData);
        }
        // Totals cover positive counts only, in the stored price unit: 1500×2 plus 800×1 gives num
        // 3 and price 3800, shown as 3800 divided by 100.0 with the extra argument 2.
        int price = 0;
        int num = 0;
        for (int i = 0; i < productDataList.size(); i++) {
            if (productDataList.get(i).getNum() > 0) {
                num += productDataList.get(i).getNum();
                price += (productDataList.get(i).getSpecialSalePrice() * productDataList.get(i).getNum());
            }
        }
        // The count badge is hidden when the total count is zero.
        if (num > 0) {
            tvCarNum.setVisibility(View.VISIBLE);
        } else {
            tvCarNum.setVisibility(View.GONE);
        }
        tvCarNum.setText(num + "");
        tvContent.setText("￥" + NumberFormateTool.div(price, 100.0, 2));
    }

    /**
     * Sticky and main-thread, so an event posted before this screen opened is delivered on
     * registration. Events with null productData, like the one onDestroy posts, are ignored;
     * otherwise the list is appended, not replaced.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.mSpecialSaleActivity event) {
        Log.i(TAG, "onEventMainThread: 0");
        if (event.productData != null) {
            mSpecialSaleData = event.productData;
            if (event.list.size() > 0) {
                Log.i(TAG, "onEventMainThread: " + event.list.size());
                productDataList.addAll(event.list);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Hands the basket on as the next sticky event, with null productData, before
        // unregistering.
        RangerEvent.getInstance().getEventBus().postSticky(RangerEvent.mSpecialSaleActivity.obtain(productDataList, null));
        super.onDestroy();
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus().getDefault().unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 closes this screen and passes RESULT_OK back to the caller.
        if (requestCode == 1000) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


}
