/*
 * Shows one product. On start it loads the product for the id extra and, when a token exists, the
 * cart, to toggle a dot badge. The loaded ProductData fills the price, name, tag, an HTML detail
 * WebView, and a banner plus thumbnail strip that listeners keep on the same index. Spec choice
 * happens in a ProductSkuDialog that is created once. Its callbacks store the chosen Sku and
 * quantity in mNowSku and mMquantity, which the add-to-cart and buy buttons reuse. Adding posts a
 * hand-built JSON-like string; buying passes a repayment check and a type dialog before the order
 * screen opens.
 */
package com.evvivik.findwood.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.stx.xhb.xbanner.OnDoubleClickListener;
import com.stx.xhb.xbanner.XBanner;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.Uilts.StatusBarUtil;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.ImageType;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.bean.ShoppingCart;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.car.ShoppingCartActivity;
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
import com.evvivik.findwood.widget.GradientScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CommodityDetailsActivity extends BaseActivity<EmptyView, EmptyPresenter> implements EmptyView, View.OnClickListener {
    private TextView mSelect, mTvAdd, mPrice, mContent, mXq, mKefu, mCar, mQi, mGuige, mTvBuyer, tvLabel;
    /**
     * mId is the product id read from the launch intent, 0 when the extra is absent.
     */
    private int mId, mConut = 1;
    private RecyclerView mImageRecyclerView;
    private List mAdapterData;
    private CommodityAdapter mCommodityAdapter;
    private SpecificationAdapter mSpecificationAdapter;
    private ArrayList<String> mSpecificationlist;
    private RelativeLayout mViewlayout, mHeadLayout, mRlAuto;
    private View mLine;
    private XBanner mXbanner;
    private LinearLayout mBottom, mGuigeLayout, mAllevauation, mLayoutLeft;
    private ImageView mDian, mMore;
    private ProductsBean mProductsBean, mProductsBeanX;
    /**
     * Set only when getData gets a success reply; until then it is null, so showSkuDialog opens
     * nothing and addCar sends nothing.
     */
    private ProductData mData;
    private String mMselected;
    private WebView mWebview;
    /**
     * Built on the first showSkuDialog call after the product loads, then reused for every later
     * open.
     */
    private ProductSkuDialog mDialog;
    private GradientScrollView mScrollView;
    /**
     * Last Sku reported by the dialog's onSkuSelect. While non-null, buy and add-to-cart act on it
     * directly instead of opening the dialog again.
     */
    private Sku mNowSku;

    /**
     * Scratch map of the chosen Sku's attribute key/value pairs, cleared at the start of each
     * addCar so no earlier selection leaks in.
     */
    private LinkedHashMap<String, Object> mHashMap = new LinkedHashMap<>();

    private int mPaynum = 1;

    /**
     * Quantity paired with mNowSku. It starts at 1 and is replaced on each onSkuSelect.
     */
    private int mMquantity = 1;


    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_commodity_details;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentForImageView(CommodityDetailsActivity.this, null);
        setStatusBar(true);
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
        mKefu = findViewById(R.id.kefu);
        mCar = findViewById(R.id.car);
        mTvAdd = findViewById(R.id.tv_add);
        // settingWeb reads mWebview's settings, so it must run after mWebview has been found just
        // above.
        settingWeb();
        mPrice = findViewById(R.id.price);
        mImageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCommodityAdapter = new CommodityAdapter();
        mImageRecyclerView.setAdapter(mCommodityAdapter);
        mViewlayout = findViewById(R.id.viewlayout);
        mSelect = findViewById(R.id.select);
        // Alpha 100 out of 255 leaves the counter's background about 40% opaque.
        mSelect.getBackground().setAlpha(100);
        mTvAdd.setOnClickListener(this);
        mCar.setOnClickListener(this);
        mKefu.setOnClickListener(this);
        mLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLine = findViewById(R.id.line);
        mBottom = findViewById(R.id.bottom);
        mDian = findViewById(R.id.dian);

        mGuige = findViewById(R.id.guige);
        mMore = findViewById(R.id.more);
        mMore.setOnClickListener(this);
        mGuige.setText("请选择规格");
        mXbanner = findViewById(R.id.xbanner);
        mTvBuyer = findViewById(R.id.tv_buyer);
        // Buy button. A user with a token and a chosen Sku with quantity at least 1 goes straight
        // to sumit; otherwise the spec dialog opens so a choice is made first. With no token the
        // login screen opens.
        mTvBuyer.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (!StringUtil.isBlank(UserConfig.getToken())) {

                    if (mNowSku != null && mMquantity >= 1) {
                        sumit(mNowSku, mMquantity);
                    } else {
                        showSkuDialog();
                    }
                } else {
                    JumpActivity.jump(CommodityDetailsActivity.this, LoginActivity.class);
                }
            }
        });
        mGuigeLayout = findViewById(R.id.guigeLayout);
        mGuigeLayout.setOnClickListener(this);
        mQi = findViewById(R.id.qi);


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void settingWeb() {
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport with overview mode scales the detail HTML to the screen width.
        settings.setUseWideViewPort(true);   //设置布局宽度 使其自适应
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(true);  //把图片加载放在最后来加载渲染
        settings.setAllowFileAccess(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true); //允许位置信息
        settings.setDomStorageEnabled(true);  //设置适应Html5的一些方法
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  //支持内容重新布局
        // This call replaces the NARROW_COLUMNS set just before, so SINGLE_COLUMN is the layout
        // algorithm in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Mixed-content mode is set only on API levels above 21, letting http resources inside the
        // detail HTML load.
        if (Build.VERSION.SDK_INT > 21) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Re-enables network images after the earlier block, so images in the detail load
        // normally.
        mWebview.getSettings().setBlockNetworkImage(false);
    }


    /**
     * Returns the default display's full width in pixels, read through WindowManager display
     * metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    @Override
    protected void initData() {
        mId = getIntent().getIntExtra("id", 0);
        getData(mId);
        // The cart badge is fetched only for a logged-in user, because the cart request needs the
        // user's token.
        if (!StringUtil.isBlank(UserConfig.getToken())) {
            getCar();
        }


    }

    /**
     * 商品信息
     */
    private void getData(int id) {
        // Requests the product for this id and the area stored in Hawk under "areaId" (0 when
        // unset). Both a non-success reply and an error close the screen.
        HttpUtils.getHttpUtils().getCommodityData(id, Hawk.get("areaId", 0), UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<Pr>() {
            @Override
            public void onNext(Pr productsBean) {
                if (productsBean.isSuccess()) {
                    mData = productsBean.getData();
                    if (productsBean.isSuccess()) {
                        // A price range shows the minimum price with mQi visible; equal min and
                        // max show the same value with mQi hidden. Prices are divided by 100, so
                        // 12345 becomes 123.45 before divString formats it.
                        if (mData.getMinPrice() < mData.getMaxPrice()) {
                            mPrice.setText("" + NumberFormateTool.divString(mData.getMinPrice(), 100d));
                            mQi.setVisibility(View.VISIBLE);
                        } else {
                            mPrice.setText("" + NumberFormateTool.divString(mData.getMinPrice(), 100d));
                            mQi.setVisibility(View.GONE);
                        }
                        mContent.setText(mData.getName());
                        // The supplier tag row is shown only when a tag exists.
                        if (!StringUtil.isEmpty(mData.getSupplierTag())) {
                            tvLabel.setText(mData.getSupplierTag());
                            tvLabel.setVisibility(View.VISIBLE);
                        } else {
                            tvLabel.setVisibility(View.GONE);
                        }
                        if (!StringUtil.isBlank(mData.getDetail())) {
                            String detail = mData.getDetail();
                            try {
                                // The detail arrives URL-encoded. It is decoded as UTF-8 and has
                                // its images widened by getNewContent. It is then loaded with a
                                // null base URL, so relative links in it have no base to resolve
                                // against.
                                String decode = URLDecoder.decode(detail, "UTF-8");
                                Log.e(TAG, "onNext: " + decode);
                                String newContent = getNewContent(decode);
                                mWebview.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without detail HTML the bottom section is hidden.
                            mBottom.setVisibility(View.GONE);
                        }
                        ArrayList fragments = new ArrayList<>();
                        fragments.clear();
                        // Any video goes in first as type 1, and banner images follow as type 2,
                        // so banner and thumbnail indexes name the same item. With a video and 3
                        // banners there are 4 items, and the video is item 0.
                        ArrayList<ImageType> images = new ArrayList<>();
                        if (!StringUtil.isBlank(mData.getVideo())) {
                            fragments.add(new ImageFragment(mData.getVideo(), 1));
                            images.add(new ImageType(mData.getVideo(), 1));
                        }
                        for (int i = 0; i < mData.getBanner().size(); i++) {
                            images.add(new ImageType(mData.getBanner().get(i), 2));
                        }
                        mXbanner.setBannerData(R.layout.image_itme, images);
                        // Binds each banner page: the image loads from the item's URL, and the
                        // play icon appears only for type 1 entries.
                        mXbanner.loadImage((banner, model, view, position) -> {
                            ImageType o = (ImageType) model;
                            ImageView iamge = view.findViewById(R.id.iamge);
                            ImageView play = view.findViewById(R.id.play);
                            GlideEngine.loadImage(iamge, o.getUrl());
                            // 类型1为视频，显示播放按钮
                            if (o.getType() == 1) {
                                play.setVisibility(View.VISIBLE);
                            } else {
                                play.setVisibility(View.GONE);
                            }
                            // Tapping an image opens BannerActivity with the whole list and this
                            // position, so the viewer starts on the same item.
                            iamge.setOnClickListener(v -> {
                                Intent intent = new Intent(CommodityDetailsActivity.this, BannerActivity.class);
                                intent.putExtra("url", images);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            });
                            // The play icon opens MVideoActivity with this entry's URL and type 1.
                            play.setOnClickListener(v -> {
                                Intent intent = new Intent(CommodityDetailsActivity.this, MVideoActivity.class);
                                intent.putExtra("url", o.getUrl());
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            });
                        });

                        mXbanner.setOnItemClickListener((banner, model, view, position) -> {

                        });
                        // The thumbnail strip gets the same list, so its positions match the
                        // banner. The counter starts at the first item, e.g. 1/4.
                        mCommodityAdapter.setNewData(images);
                        mSelect.setText("1/" + images.size());
                    }
                } else {
                    // A non-success reply closes the screen, and so does a network error.
                    ToastUtils.Toast(productsBean.getMsg());
                    finish();
                }
            }

            @Override
            public void error(String msg) {
                // A request failure also shows the message and closes the screen.
                ToastUtils.Toast(msg);
                finish();
            }

        });
    }

    /**
     * 让详情中的图片宽度自适应
     */
    public static String getNewContent(String htmlContent) {
        // Parses the HTML with Jsoup and sets width 100% and height auto on every img so each fits
        // the WebView width. The whole document is then written back out. On any exception the
        // input string is returned unchanged.
        try {
            Document doc = Jsoup.parse(htmlContent);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("width", "100%").attr("height", "auto");
            }
            htmlContent = doc.toString();
        } catch (Exception e) {
        }
        return htmlContent;
    }

    /**
     * 设置监听
     */
    @Override
    protected void initListener() {
        super.initListener();
        // Thumbnail tap: the thumbnail is highlighted, the banner moves to the same index, and the
        // 1-based counter updates. For example, position 2 of 5 shows 3/5.
        mCommodityAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapterData = adapter.getData();
            mCommodityAdapter.setSelectedPosition(position);
            mXbanner.setBannerCurrentItem(position);
            mSelect.setText(position + 1 + "/" + mAdapterData.size());
        });
        mXbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping the banner moves the thumbnail highlight and the counter the other way,
                // keeping both views in step.
                mCommodityAdapter.setSelectedPosition(i);
                mSelect.setText(i + 1 + "/" + mCommodityAdapter.getData().size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void getCar() {
        // The cart request uses the area from UserConfig, while getData reads its area from Hawk.
        getCarData(UserConfig.getInt("areaId"));
    }

    /**
     * 获取购物车
     */
    private void getCarData(int areaid) {
        HttpUtils.getHttpUtils().shoppingCart(UserConfig.getUser().getToken(), areaid).compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<ShoppingCart>() {
            @Override
            public void onNext(ShoppingCart shoppingCart) {
                if (shoppingCart.isSuccess()) {
                    // The dot badge is shown when the cart holds at least one product.
                    if (shoppingCart.getData().getProducts().size() > 0) {
                        mDian.setVisibility(View.VISIBLE);
                    } else {
                        mDian.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtils.Toast(shoppingCart.getMsg());
                }
            }

            @Override
            public void error(String msg) {
                ToastUtils.Toast(msg);
            }
        });
    }

    /**
     * 添加购物车
     */
    private void addCar(Sku sku, int num) {
        Log.e(TAG, "addCar: " + sku);
        mHashMap.clear();
        // Copies the Sku's attributes in list order. If a key repeats, only its last value is
        // kept.
        for (int i = 0; i < sku.getSku().size(); i++) {
            mHashMap.put(sku.getSku().get(i).getKey(), sku.getSku().get(i).getValue());
        }
        // Nothing is sent until the product has loaded, because spuId comes from mData.
        if (mData != null) {
            LinkedHashMap<String, Object> mapParams = new LinkedHashMap<String, Object>();
            mapParams.put("productSku", JsonUtils.toObject(mHashMap));
            mapParams.put("spuId", mData.getId());
            mapParams.put("areaId", UserConfig.getInt("areaId"));
            mapParams.put("num", num);
            // Builds the body by hand from the insertion-ordered map. productSku's value is
            // appended raw; spuId and areaId are quoted and followed by a comma; num is quoted
            // with no comma. With spuId 7, areaId 3 and num 2 this gives {"productSku"
            // :X,"spuId":"7","areaId":"3","num":"2"}, where X is the text of the converted
            // attribute map. num must stay the last key put, because only it has no trailing
            // comma.
            StringBuffer sb = new StringBuffer("{");
            Set<Map.Entry<String, Object>> entrys = mapParams.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                System.out.println("\" " + entry.getKey() + ", value = " + entry.getValue());
                if (!entry.getKey().equals("productSku")) {
                    if (!entry.getKey().equals("num")) {
                        //既不是productSku也不是num
                        sb.append("\"" + entry.getKey() + "\"");
                        sb.append(":");
                        sb.append("\"" + entry.getValue() + "\"");
                        sb.append(",");
                    } else {
                        sb.append("\"" + entry.getKey() + "\"");
                        sb.append(":");
                        sb.append("\"" + entry.getValue() + "\"");
                    }
                } else {
                    sb.append("\"" + entry.getKey() + "\" ");
                    sb.append(":");
                    sb.append(entry.getValue());
                    sb.append(",");
                }
            }
            String dataParams = sb.append("}").toString();
            Log.e(TAG, "addCar: " + dataParams);
            sendaddCar(dataParams);
        }
    }

    /**
     * 添加到购物车
     */
    private void sendaddCar(String dataParams) {
        // Sends the string through JsonUtils.toJson with the user's token. On success a
        // CarFragment event with "3" is posted on the shared event bus.
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson(dataParams), UserConfig.getToken()).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean o) {
                        if (o.isSuccess()) {
                            ToastUtils.Toast("加入购物车成功");
                            RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("3", null));
                        } else {
                            ToastUtils.Toast(o.getMsg());
                        }
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.Toast(msg);
                    }
                });
    }

    private void showSkuDialog() {
        // The dialog is built once, and only after the product has loaded. Until getData succeeds,
        // this method shows nothing.
        if (mDialog == null && mData != null) {

            Log.i(TAG, "showSkuDialog: 1111111111");
            mDialog = new ProductSkuDialog(this);
            mDialog.setData(mData, new ProductSkuDialog.Callback() {
                @Override
                public void onSelect(String msg) {
                    mMselected = msg;
                }

                @Override
                public void onAdded(Sku selectData, int num, int type) {
                    Settingprice(selectData);
                    if (type == 1) {
                        addCar(selectData, num);
                    } else {
                        sumit(selectData, num);
                    }

                }

                @Override
                public void onSkuSelect(Sku selectData, int num) {
                    // Remembers the choice so later button taps can skip the dialog, and refreshes
                    // the displayed price.
                    mNowSku = selectData;
                    mMquantity = num;
                    Settingprice(selectData);
                }

                @Override
                public void reUnSelect() {
                }
            });

        }
        if (mDialog != null) {
            mDialog.show();
        }
    }


    private void Settingprice(Sku selectData) {
        List<SkuAttribute> sku = selectData.getSku();
        // Joins the chosen attribute values with * inside literal quote marks, so values Red and L
        // show "Red*L". The price becomes this Sku's price over 100, and mQi is hidden because one
        // Sku has a single price.
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < sku.size(); i++) {
            sb.append(sku.get(i).getValue());
            if (i != sku.size() - 1) {
                sb.append("*");
            }
        }
        sb.append("\"");
        mGuige.setText(sb.toString() );
        mPrice.setText("" + NumberFormateTool.divString(selectData.getPrice(), 100d));
        mQi.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car:
                // The cart screen needs a token; without one the login screen opens.
                if (!StringUtil.isBlank(UserConfig.getToken())) {
                    ShoppingCartActivity.startThisActivity(this);
                } else {
                    JumpActivity.jump(CommodityDetailsActivity.this, LoginActivity.class);
                }
                break;
            case R.id.kefu:
                // Customer service opens without any login check.
                JumpActivity.jumpKefu(this);
                break;
            case R.id.tv_add:
                // Like buy and the spec row, this needs a token.
                if (StringUtil.isBlank(UserConfig.getToken())) {
                    JumpActivity.jump(CommodityDetailsActivity.this, LoginActivity.class);
                } else if (mNowSku != null && mMquantity >= 1) {
                    addCar(mNowSku, mMquantity);
                } else {
                    showSkuDialog();
                }
                break;
            // The more icon and the spec row both open the spec dialog for a logged-in user.
            case R.id.more:
            case R.id.guigeLayout:
                if (!StringUtil.isBlank(UserConfig.getToken())) {
                    showSkuDialog();
                } else {
                    JumpActivity.jump(CommodityDetailsActivity.this, LoginActivity.class);
                }
                break;
            case R.id.tv_buyer:
                if (!StringUtil.isBlank(UserConfig.getToken())) {
                    if (mNowSku != null && mMquantity >= 1) {
                        sumit(mNowSku, mMquantity);
                    } else {
                        showSkuDialog();
                    }
                } else {
                    JumpActivity.jump(CommodityDetailsActivity.this, LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void sumit(Sku selectData, int num) {
        // Asks RepaymentUilts for the user's repayment state and continues only when hasRepayment
        // is false. The user then picks a type in DialogHelper.DistributionType's dialog, and
        // SubmitorderActivity opens with a one-item list holding this Sku. setNum changes the
        // passed Sku itself, which may be mNowSku.
        RepaymentUilts repaymentUilts = new RepaymentUilts(CommodityDetailsActivity.this);
        repaymentUilts.getUserRepaymentOrderPrice(hasRepayment -> {
            if (!hasRepayment) {
                DialogHelper.DistributionType(this, new DialogHelper.DistributionListener() {
                    @Override
                    public void type(int type) {
                        ArrayList<Sku> skus = new ArrayList<>();
                        selectData.setNum(num);
                        skus.add(selectData);
                        SubmitorderActivity.startActivity(CommodityDetailsActivity.this, skus, type, 3, 0);
                    }
                });
            }
        });

    }

}
