/*
 * Tests SpecialSaleActivity, the sale list for the current area, which is opened with a verified
 * code held in BaseApp.clipboardText. The tests cover searching, per-product sale limits, the
 * badge and total, the cart dialog, and the detail page sharing its quantity with the list. They
 * also cover the area switch resetting quantities, buying (quantity, login, delivery type, then
 * SubmitorderActivity with the code), a failed pull-to-refresh, and a row with a blank name.
 * open() writes the user settings and code before building the activity, so its first load already
 * uses them. rows and row read the list, and dialogWith finds the showing dialog that contains a
 * given text.
 */
package com.evvivik.findwood;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evvivik.findwood.base.*;
import com.evvivik.findwood.bean.UserBean;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.ui.home.*;
import com.evvivik.findwood.ui.my.activity.*;
import com.evvivik.findwood.view.bean.*;
import com.google.gson.Gson;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import java.lang.reflect.Field;
import java.util.*;

import static com.evvivik.findwood.CreditTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SpecialSaleTest extends AppCase {
    /**
     * Put into BaseApp.clipboardText by open(), and expected back as the "clipboardText" extra
     * when buying.
     */
    static final String CODE = "zwm://product/bargainprice?code=FW2024";

    /** For a new user in area 11 (西湖区, with a pickup point), the special sale as MainActivity opens it
     *  (no extras, the verified code kept in BaseApp), its list loaded. */
    static SpecialSaleActivity open() {
        login();
        UserConfig.putInt("cityid", 1);
        UserConfig.putInt("areaId", 11);
        UserConfig.putString("District", "西湖区");
        UserConfig.putString("area", "西湖区");
        // Set before buildActivity, because the activity is started with no extras and reads the
        // code from BaseApp.
        BaseApp.clipboardText = CODE;
        SpecialSaleActivity a = Robolectric.buildActivity(SpecialSaleActivity.class).setup().get();
        // Area 11 is expected to list exactly two sale products.
        await(() -> rows(a).size() == 2);
        return a;
    }

    static List<ProductData> rows(SpecialSaleActivity a) {
        return ((SpecialSaleAdapter) ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter()).getData();
    }

    static View row(SpecialSaleActivity a, int pos) {
        return CreditTest.row(a.findViewById(R.id.recycler), pos);
    }

    /** The shown dialog holding this text. */
    static Dialog dialogWith(String text) {
        // The shown-dialogs list can include dialogs that are no longer showing, so isShowing is
        // checked too. The first showing match is returned, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (d.isShowing() && !found.isEmpty()) return d;
        }
        return null;
    }

    @Test
    public void listsTheAreasSaleAndSearchesIt() {
        SpecialSaleActivity a = open();
        assertEquals("西湖区", text(a, R.id.tv_location));
        View first = row(a, 0);
        assertEquals("E0级多层板", text(first, R.id.item_name));
        assertEquals("99", text(first, R.id.special_price));
        TextView was = first.findViewById(R.id.selling_price);
        assertEquals("128", was.getText().toString());
        // The regular price is struck through next to the sale price.
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        EditText search = a.findViewById(R.id.search_edit);
        search.setText("樟子松");
        a.findViewById(R.id.tv_search).performClick();
        await(() -> rows(a).size() == 1);
        assertEquals(2011, rows(a).get(0).getId());
        // Clearing the box alone reloads both rows and hides the search button.
        search.setText("");
        await(() -> rows(a).size() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.tv_search).getVisibility());
    }

    @Test
    public void quantitiesStayWithinTheSaleStockAndMakeTheBadgeAndTotal() {
        SpecialSaleActivity a = open();
        // Six taps against a limit of 5: the sixth is refused with the toast, and the sub tap then
        // leaves 4.
        for (int i = 0; i < 6; i++) row(a, 0).findViewById(R.id.add).performClick();   // 1011: ¥99, 5 on sale
        assertEquals("抱歉，该商品限购5件，请调整您的购买数量", ShadowToast.getTextOfLatestToast());
        row(a, 0).findViewById(R.id.sub).performClick();
        assertEquals(4, rows(a).get(0).getNum());

        row(a, 1).findViewById(R.id.numText).performClick();                           // 2011: ¥19, 20 on sale
        Dialog typed = ShadowDialog.getLatestDialog();
        EditText number = typed.findViewById(R.id.et_content_);
        // 21 exceeds the 20 on sale, so the field is emptied instead of keeping the value.
        number.setText("21");
        assertEquals("", number.getText().toString());
        number.setText("12");
        typed.findViewById(R.id.tv_choose).performClick();
        assertEquals(12, rows(a).get(1).getNum());
        // Badge 4 + 12 = 16; total 4 × 99 + 12 × 19 = 396 + 228 = 624.
        assertEquals("16", text(a, R.id.tv_car_num));
        assertEquals("￥624.00", text(a, R.id.tv_content));

        a.findViewById(R.id.tv_car).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        assertSame(cart, dialogWith("合计：¥624"));
        cart.findViewById(R.id.add).performClick();                                    // its first line: 1011
        // The dialog's add tap raises 1011 by one, so the total becomes 624 + 99 = 723 and the
        // badge 17, both in the dialog and on the page.
        assertSame(cart, dialogWith("合计：¥723"));
        assertEquals("17", text(a, R.id.tv_car_num));
        assertEquals("￥723.00", text(a, R.id.tv_content));
    }

    @Test
    public void detailSharesTheQuantityAndTheAreaSwitchReloads() {
        SpecialSaleActivity a = open();
        row(a, 0).findViewById(R.id.add).performClick();
        row(a, 0).performClick();
        IntentForResult detail = shadowOf(a).getNextStartedActivityForResult();
        // The detail page is started for a result with request code 1000 and product id 101.
        assertEquals(1000, detail.requestCode);
        assertEquals(101, detail.intent.getIntExtra("id", 0));
        ActivityController<SpecialCommodityDetailsActivity> c = Robolectric.buildActivity(SpecialCommodityDetailsActivity.class, detail.intent).setup();
        View picker = c.get().findViewById(R.id.num_picker);
        assertEquals("99", text(c.get(), R.id.price));
        // The detail page starts from the list's quantity of 1.
        assertEquals("1", text(picker, R.id.numText));
        picker.findViewById(R.id.add).performClick();
        c.pause().stop().destroy();
        // The detail page is destroyed without setting a result, yet the list total reads 2 × 99 =
        // 198, so the quantity is shared between the screens.
        assertEquals("￥198.00", text(a, R.id.tv_content));

        a.findViewById(R.id.rl_location).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        RecyclerView areas = Robolectric.buildActivity(ArddressActivity.class, pick).setup().get().findViewById(R.id.recommend_recycler2);
        await(() -> areas.getAdapter().getItemCount() == 2);
        // Position 1 is 余杭区; the confirm dialog's yes button applies the switch.
        CreditTest.row(areas, 1).performClick();                                       // 余杭区
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("余杭区", text(a, R.id.tv_location));
        // After the switch the list reloads with every quantity back to 0, so the total is ￥0 and
        // the badge is hidden.
        await(() -> rows(a).get(0).getNum() == 0);
        assertEquals(12, UserConfig.getInt("areaId"));
        assertEquals("￥0", text(a, R.id.tv_content));
        assertEquals(View.GONE, a.findViewById(R.id.tv_car_num).getVisibility());
    }

    @Test
    public void detailTakesATypedQuantityAndItsCartDialogChangesOnlyTheTappedLine() {
        SpecialSaleActivity a = open();
        row(a, 1).findViewById(R.id.add).performClick();                               // 2011 x1
        row(a, 0).performClick();
        SpecialCommodityDetailsActivity d = Robolectric.buildActivity(SpecialCommodityDetailsActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        View picker = d.findViewById(R.id.num_picker);
        picker.findViewById(R.id.numText).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.et_content_)).setText("2");
        typed.findViewById(R.id.tv_choose).performClick();
        picker.findViewById(R.id.add).performClick();
        assertEquals("3", text(picker, R.id.numText));
        d.findViewById(R.id.tv_car1).performClick();
        // The cart dialog opened from the detail page lists 2011 first because it was added first.
        // Tapping its add makes 2011 a 2 and leaves 1011 at 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();           // its first line: 2011
        assertEquals("3 2", rows(a).get(0).getNum() + " " + rows(a).get(1).getNum());
        assertEquals("3", text(picker, R.id.numText));
    }

    @Test
    public void buyingNeedsAQuantityAndALoginThenGoesToSubmitWithTheCode() throws InterruptedException {
        SpecialSaleActivity a = open();
        UserBean.DataBean user = UserConfig.getUser();
        View buy = a.findViewById(R.id.tv_buyer);
        buy.performClick();
        // Buying with no quantity is refused with a toast before any login check.
        assertEquals("请添加商品数量", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) row(a, 1).findViewById(R.id.add).performClick();
        // The user is removed, so the next tap must send to LoginActivity.
        UserConfig.clearUser(a);
        Thread.sleep(1050);                                                            // the button's double-tap guard
        buy.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        UserConfig.setUser(user);
        Thread.sleep(1050);
        // type1 in the popup gives distributiontype 1, and the code travels along as
        // "clipboardText".
        buy.performClick();                                                            // nothing owed: the delivery type is asked
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.type1).performClick();
        IntentForResult submit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SubmitorderActivity.class.getName(), submit.intent.getComponent().getClassName());
        Sku sku = ((List<Sku>) submit.intent.getSerializableExtra("data")).get(0);
        assertEquals("2011x3", sku.getProductId() + "x" + sku.getNum());
        assertEquals("1 3 " + CODE, submit.intent.getIntExtra("distributiontype", 0) + " " + submit.intent.getIntExtra("type", 0)
                + " " + submit.intent.getStringExtra("clipboardText"));
    }

    @Test
    public void aFailedPullStopsTheSpinner() throws Exception {
        SpecialSaleActivity a = open();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_view);
        // setRefreshing(true) does not call the refresh listener, so the private mListener field
        // is read by reflection to run the activity's own handler, as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Only the next call to the sale data route fails, with this message, which is then
        // expected as a toast.
        server.failNext("/api/index/special/data", "系统繁忙，请稍后再试");
        swipe.setRefreshing(true);                                                     // a pull
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must be off after the failure, otherwise it would keep turning.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aBlankNameRowInARecycledViewOpensNothing() {
        SpecialSaleActivity a = open();
        // Gson builds a row with id 1 and an empty name. It replaces the first row, and the real
        // second row is kept.
        ProductData blank = new Gson().fromJson("{\"id\":1,\"name\":\"\"}", ProductData.class);
        ((SpecialSaleAdapter) ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter()).setNewData(new ArrayList<>(Arrays.asList(blank, rows(a).get(1))));
        row(a, 0).performClick();
        // Tapping a row whose name is blank starts no activity.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
