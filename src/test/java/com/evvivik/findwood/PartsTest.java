/*
 * Robolectric tests for the app's reusable widgets and popups: the consent dialog, FlowLayout, the
 * count pickers, a lazily loaded fragment base, and the spec-selection popups opened from a cart
 * row or from FragmentInner's list. The popup tests first put data on the test server through
 * HttpUtils calls awaited with blockingFirst. They reshape the returned ProductData with
 * asCallerBean into the ProductsBean the popups take, drive the popup through tap and its buttons,
 * and read the result back from the server with cartRow. Popups are reached through Robolectric's
 * latest-popup record, so a test must open its popup before calling popup().
 */
package com.evvivik.findwood;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.base.BaseLjaFragment;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.ui.fragment.FragmentInner;
import com.evvivik.findwood.ui.home.SearchpageActivity;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.uilt.AddSpecificationDialog;
import com.evvivik.findwood.uilt.CENTERDialog;
import com.evvivik.findwood.uilt.CarSpecificationDialog;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.view.bean.SkuAttribute;
import com.evvivik.findwood.widget.CountPicker;
import com.evvivik.findwood.widget.CountPicker2;
import com.evvivik.findwood.widget.FlowLayout;
import com.evvivik.findwood.net.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartsTest extends AppCase {
    /**
     * Records the type of each RangerEvent.CarFragment event posted while it is registered, in
     * arrival order; a test registers it on RangerEvent's event bus before acting and compares the
     * list afterwards.
     */
    public static class CartEvents {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(RangerEvent.CarFragment event) {
            types.add(event.type);
        }
    }

    /**
     * Builds and runs setup on a fresh SearchpageActivity on every call, used only as a context
     * and fragment host; two calls give two separate activities.
     */
    private static SearchpageActivity host() {
        return Robolectric.buildActivity(SearchpageActivity.class).setup().get();
    }

    /**
     * Returns the popup window most recently shown in the application as Robolectric records it,
     * so it only reflects popups shown before the call.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Lays the view out in an exact 1080 by 1920 box; a RecyclerView creates no view holders until
     * laid out, so findViewHolderForAdapterPosition would return null without this step.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Taps value number `value` in spec row `row` of a spec popup. */
    private static void tap(View popup, int row, int value) {
        // Layout comes first so the spec rows, and the value chips inside row `row`, exist as view
        // holders; an out-of-range row or value gives a null holder and a NullPointerException.
        layout(popup);
        RecyclerView specs = popup.findViewById(R.id.specificationrecycler);
        // Each spec row holds its own RecyclerView of values, so the value index counts within
        // that row only.
        RecyclerView values = specs.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.recyler);
        values.findViewHolderForAdapterPosition(value).itemView.performClick();
    }

    /**
     * The server's product (or cart row) in the shape the popups' callers hold: spec names with their values
     * ("sku" of a product, "skus" of a cart row, whose "sku" holds its chosen values) and each product's values.
     */
    private static ProductsBean asCallerBean(ProductData d, boolean cartRow) {
        Gson gson = new Gson();
        // Starting from the whole ProductData as a JSON tree keeps every field the bean shares;
        // only the product list and the spec lists are replaced below.
        JsonObject o = gson.toJsonTree(d).getAsJsonObject();
        Map<String, List<String>> specs = new LinkedHashMap<>();
        JsonArray products = new JsonArray();
        // Each Sku becomes a product entry with price, id and its chosen values as name/value
        // pairs, and its values are folded into the spec table.
        for (Sku k : d.getProducts()) {
            JsonObject p = new JsonObject();
            p.addProperty("price", k.getPrice());
            p.addProperty("productId", k.getProductId());
            p.add("sku", named(k.getSku()));
            products.add(p);
            for (SkuAttribute a : k.getSku()) {
                // LinkedHashMap keeps spec names in first-seen order, and each value is added
                // once, so two Skus that both have 2440 under one key list 2440 once; the row and
                // value indexes passed to tap follow this first-appearance order.
                specs.computeIfAbsent(a.getKey(), x -> new ArrayList<>());
                if (!specs.get(a.getKey()).contains(a.getValue())) specs.get(a.getKey()).add(a.getValue());
            }
        }
        JsonArray defs = new JsonArray();
        specs.forEach((name, values) -> {
            JsonObject s = new JsonObject();
            s.addProperty("name", name);
            s.add("values", gson.toJsonTree(values));
            defs.add(s);
        });
        o.add("products", products);
        // A product keeps its spec definitions under "sku"; a cart row puts them under "skus"
        // because its "sku" then holds the row's own chosen values from d.getSku().
        o.add(cartRow ? "skus" : "sku", defs);
        if (cartRow) o.add("sku", named(d.getSku()));
        // Gson ignores tree fields that ProductsBean does not declare.
        return gson.fromJson(o, ProductsBean.class);
    }

    /**
     * Converts attributes to the list of name/value objects the caller beans use, keeping their
     * order.
     */
    private static JsonArray named(List<SkuAttribute> attrs) {
        JsonArray l = new JsonArray();
        for (SkuAttribute a : attrs) {
            JsonObject s = new JsonObject();
            s.addProperty("name", a.getKey());
            s.addProperty("value", a.getValue());
            l.add(s);
        }
        return l;
    }

    /**
     * Reads the first product of the logged-in user's cart in area 11 from the server, blocking
     * until it answers; an empty cart makes get(0) throw.
     */
    private static ProductData cartRow() {
        return HttpUtils.getHttpUtils().shoppingCart(UserConfig.getToken(), 11).blockingFirst().getData().getProducts().get(0);
    }

    @Test
    public void consentAcceptStoresLoginCountAndCallsBack() {
        CENTERDialog consent = new CENTERDialog(host(), R.style.DialogTheme);
        int[] accepted = {0};
        consent.setOnClickShow(() -> accepted[0]++);
        consent.show();
        // A back key while the dialog shows must not dismiss it; only the yes button closes it.
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.yes).performClick();
        assertEquals(1, accepted[0]);
        assertFalse(consent.isShowing());
        // After the single accept, the stored LoginCount is expected to be 1.
        assertEquals(1, UserConfig.getInt("LoginCount"));
    }

    @Test
    public void flowLayoutWrapsChildrenIntoRows() {
        FlowLayout flow = new FlowLayout(host());
        for (int k = 0; k < 3; k++) {
            View chip = new View(flow.getContext());
            flow.addView(chip);
            // Sizes are set after addView because a new View has no layout params until addView
            // gives it default ones.
            chip.getLayoutParams().width = 120;
            chip.getLayoutParams().height = 40;
        }
        // Three 120-wide chips within at most 300: two fit on the first row (240), the third would
        // reach 360 and wraps to the next. Height is two rows of 40, so 80, and the reported width
        // is the 300 limit rather than the 240 used.
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        assertEquals(300, flow.getMeasuredWidth());
        assertEquals(80, flow.getMeasuredHeight());
        assertEquals(120, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(40, flow.getChildAt(2).getTop());
    }

    @Test
    public void cartSpecPopupMovesRowToTheChosenProduct() {
        login();
        // Puts 2 of product 101 with these spec values into the cart in area 11, so cartRow finds
        // it as the first row.
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson("{\"productSku\":{\"长度\":\"2440\",\"厚度\":\"12\"},\"spuId\":101,\"areaId\":11,\"num\":2}"),
                UserConfig.getToken()).blockingFirst();
        boolean[] done = {false};
        // noClik is what the test waits on after the purchase button; count changes through
        // noupDataNum are not checked here.
        CarSpecificationDialog.onShow(host(), asCallerBean(cartRow(), true), new CarSpecificationDialog.Onclik() {
            @Override
            public void noClik() {
                done[0] = true;
            }

            @Override
            public void noupDataNum(int nu) {
            }
        });
        PopupWindow window = popup();
        View view = window.getContentView();
        TextView money = view.findViewById(R.id.goods_money);
        // Shows the price of the row's current product; tapping value 1 of spec row 1 switches to
        // another product, priced ¥168.
        assertEquals("¥128", money.getText().toString());
        tap(view, 1, 1);
        assertEquals("¥168", money.getText().toString());
        // Raises the count from 2 to 3 before confirming, so the server row afterwards must carry
        // both the new product id and the new count.
        view.findViewById(R.id.num_picker).findViewById(R.id.add).performClick();
        view.findViewById(R.id.goods_purchase).performClick();
        await(() -> done[0]);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertFalse(window.isShowing());
        ProductData row = cartRow();
        assertEquals(1012, row.getProductId());
        assertEquals(3, row.getNum());
    }

    /** The popup that FragmentInner's "+" opens on product 101 in area 11, for a new user. */
    private static PopupWindow innerAddPopup() {
        login();
        // Stores area 11 so the app's saved area matches the area used for the fetch below.
        UserConfig.putInt("areaId", 11);
        ProductData spu = HttpUtils.getHttpUtils().getCommodityData(101, 11, UserConfig.getToken()).blockingFirst().getData();
        FragmentInner inner = new FragmentInner();
        inner.setData(Arrays.asList(asCallerBean(spu, false)));
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host().getSupportFragmentManager().beginTransaction().add(android.R.id.content, inner).commitNow();
        RecyclerView list = inner.getView().findViewById(R.id.RecyclerView);
        layout(list);
        // The first list row's add button opens the spec popup this helper returns.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add).performClick();
        return popup();
    }

    @Test
    public void innerListAddPopupAddsTheChosenProductToCart() {
        PopupWindow window = innerAddPopup();
        View view = window.getContentView();
        CartEvents events = new CartEvents();
        // Registered before adding, so the cart event posted on success is recorded.
        RangerEvent.getInstance().getEventBus().register(events);

        // With no spec chosen, adding is refused with a toast asking for the first spec row.
        view.findViewById(R.id.addcar).performClick();
        assertTrue(ShadowToast.showedToast("请选择长度"));
        tap(view, 0, 1);
        tap(view, 1, 0);
        // Value 1 of row 0 with value 0 of row 1 gives a product priced 158; this popup shows the
        // price without the currency sign used in the cart popup.
        assertEquals("158", ((TextView) view.findViewById(R.id.goods_money)).getText().toString());
        view.findViewById(R.id.num_picker).findViewById(R.id.add).performClick();
        view.findViewById(R.id.addcar).performClick();
        await(() -> ShadowToast.showedToast("加入购物车成功"));
        // Exactly one CarFragment event, of type "3", is expected from the successful add.
        assertEquals(Arrays.asList("3"), events.types);
        assertFalse(window.isShowing());
        ProductData row = cartRow();
        assertEquals(1013, row.getProductId());
        assertEquals(2, row.getNum());
    }

    @Test
    public void innerListAddPopupBuysTheChosenProduct() {
        View view = innerAddPopup().getContentView();
        tap(view, 0, 1);
        tap(view, 1, 0);
        view.findViewById(R.id.num_picker).findViewById(R.id.add).performClick();
        view.findViewById(R.id.buyer).performClick();
        // Buying first asks for a delivery type in a second popup; choosing type1 goes on to start
        // order submission.
        View delivery = SkuTest.deliveryPopup().getContentView();
        delivery.findViewById(R.id.type1).performClick();
        Intent submit = HomeTest.started(view);
        assertEquals(SubmitorderActivity.class.getName(), submit.getComponent().getClassName());
        // The submit screen gets the chosen products as a serializable list, whose first entry
        // must be product 1013 with count 2, and type 3 as an int extra.
        Sku sku = ((ArrayList<Sku>) submit.getSerializableExtra("data")).get(0);
        assertEquals(1013 + " " + 2, sku.getProductId() + " " + sku.getNum());
        assertEquals(3, submit.getIntExtra("type", 0));
    }

    @Test
    public void innerListAddPopupMatchesOneTapWithTheOtherSpecsFirstValues() {
        View view = innerAddPopup().getContentView();
        // Only row 0 is tapped; the popup takes the first value of the other spec, giving the same
        // product 1013 and price 158 as tapping both.
        tap(view, 0, 1);
        assertEquals("158", ((TextView) view.findViewById(R.id.goods_money)).getText().toString());
        view.findViewById(R.id.buyer).performClick();
        SkuTest.deliveryPopup().getContentView().findViewById(R.id.type1).performClick();
        Sku sku = ((ArrayList<Sku>) HomeTest.started(view).getSerializableExtra("data")).get(0);
        assertEquals(1013, sku.getProductId());
    }

    @Test
    public void addPopupWithoutAPricedProductAsksForEachSpecThenForAProductThatExists() {
        // Called for its setup only (login, stored area, server data); its own popup is then
        // replaced by the one opened below.
        innerAddPopup();
        ProductsBean spu = asCallerBean(HttpUtils.getHttpUtils().getCommodityData(101, 11, UserConfig.getToken()).blockingFirst().getData(), false);
        // With the first product removed, the test expects the first values of both rows to match
        // none of the remaining products.
        spu.getProducts().remove(0);
        // A null callback is passed because the checks rely only on toasts.
        AddSpecificationDialog.onShow(host(), spu, null);
        View view = popup().getContentView();
        tap(view, 0, 0);
        view.findViewById(R.id.buyer).performClick();
        // With only one spec chosen, buying asks for the next unchosen spec instead of looking up
        // a product.
        assertEquals("请选择厚度", ShadowToast.getTextOfLatestToast());
        tap(view, 1, 0);
        view.findViewById(R.id.buyer).performClick();
        assertEquals("该商品暂无库存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartSpecPopupLeavesTheRowsProductsAsTheyAre() {
        login();
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson("{\"productSku\":{\"长度\":\"2440\",\"厚度\":\"12\"},\"spuId\":101,\"areaId\":11,\"num\":1}"),
                UserConfig.getToken()).blockingFirst();
        ProductsBean row = asCallerBean(cartRow(), true);
        // A null callback is passed; only the bean handed to the popup is checked afterwards.
        CarSpecificationDialog.onShow(host(), row, null);
        View view = popup().getContentView();
        tap(view, 1, 1);
        tap(view, 0, 1);
        // Tapping values only changes the popup's selection: the bean passed in must still hold
        // all 4 of its products.
        assertEquals(4, row.getProducts().size());
    }

    @Test
    public void countPickersOnOneScreenHideOnlyTheirOwnButtons() {
        SearchpageActivity host = host();
        CountPicker first = new CountPicker(host, null), second = new CountPicker(host, null);
        CountPicker2 third = new CountPicker2(host, null), fourth = new CountPicker2(host, null);
        // Hiding buttons on one picker of each kind must leave the other instance of that kind
        // untouched; the asserts check add on CountPicker and sub on CountPicker2.
        first.setButtonINVISIBLE();
        third.setButtonINVISIBLE();
        assertEquals(View.INVISIBLE, first.findViewById(R.id.add).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.add).getVisibility());
        assertEquals(View.INVISIBLE, third.findViewById(R.id.sub).getVisibility());
        assertEquals(View.VISIBLE, fourth.findViewById(R.id.sub).getVisibility());
    }

    @Test
    public void flowLayoutInAScrollViewTakesTheHeightOfItsRows() {
        FlowLayout flow = new FlowLayout(host());
        for (int k = 0; k < 3; k++) {
            // Params are given at add time here; the UNSPECIFIED height below is how a scroll
            // container measures, and the height must still come out as two rows of 40, so 80.
            flow.addView(new View(flow.getContext()), new ViewGroup.MarginLayoutParams(120, 40));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(80, flow.getMeasuredHeight());
    }

    /**
     * Minimal BaseLjaFragment on the inner-list layout, whose presenter counts its onDestory calls
     * in released.
     */
    public static class LazyPart extends BaseLjaFragment<EmptyView, EmptyPresenter> implements EmptyView {
        int released;

        @Override
        protected void initData() {
        }

        @Override
        protected void initView(View view) {
        }

        @Override
        protected EmptyPresenter initPresenter() {
            return new EmptyPresenter() {
                @Override
                public void onDestory() {
                    released++;
                }
            };
        }

        @Override
        protected int setLayoutId() {
            return R.layout.fragment_inner;
        }
    }

    @Test
    public void lazyFragmentReleasesItsPresenterWithItsView() {
        SearchpageActivity host = host();
        LazyPart part = new LazyPart();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(part).commitNow();
        // Removing the fragment destroys its view, which must call the presenter's onDestory
        // exactly once.
        assertEquals(1, part.released);
    }
}
