/*
 * Robolectric tests of the shopping cart on the main screen's tab and on the standalone page.
 * Static helpers build cart and order state through the app's own HttpUtils Api against the stub
 * server, blocking on each call, so a test must call login() first to have a token. The tests then
 * open screens, drive clicks through helpers that accept an activity, dialog, popup or view, and
 * check the outcome on screen and by reading the server cart back.
 */
package com.evvivik.findwood;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.Uilts.*;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.*;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.car.*;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;
import com.evvivik.findwood.view.bean.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppCase {
    /**
     * Sku specs as JSON objects; addToCart inserts them unquoted as the productSku value.
     */
    static final String L2440_12 = "{\"长度\":\"2440\",\"厚度\":\"12\"}", PINE = "{\"规格\":\"40*60\",\"长度\":\"3000\"}";

    /**
     * Sets the current area in UserConfig before a screen opens.
     */
    static void inArea(int areaId, String district) {
        UserConfig.putInt("areaId", areaId);
        UserConfig.putString("District", district);
    }

    static void addToCart(int spuId, String sku, int num, int areaId) {
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson("{\"spuId\":" + spuId + ",\"productSku\":" + sku + ",\"areaId\":" + areaId
                + ",\"num\":" + num + "}"), UserConfig.getToken()).blockingFirst();
    }

    /**
     * Each server line becomes "productIdxnum", so product 1011 with num 3 reads "1011x3" whatever
     * the screen shows.
     */
    static List<String> serverCart(int areaId) {
        return HttpUtils.getHttpUtils().shoppingCart(UserConfig.getToken(), areaId).blockingFirst().getData().getProducts().stream()
                .map(p -> p.getProductId() + "x" + p.getNum()).collect(Collectors.toList());
    }

    /** An order placed through the Api as the submit screen places it (area 11), creditCents paid by credit; its id. */
    static int placeOrder(int pickUpType, int productId, int num, int creditCents) {
        // Places the same one-line order as the submit screen, in area 11.
        CreatePreOrder.DataBean d = HttpUtils.getHttpUtils().createPreOrder(JsonUtils.toJson("{\"areaId\":11,\"pickUpType\":" + pickUpType
                + ",\"list\":[{\"num\":" + num + ",\"productId\":" + productId + "}]}"), UserConfig.getToken()).blockingFirst().getData();
        // Only pick-up type 1 sends the addressId from the pre-order reply; other types send no
        // address.
        String address = pickUpType == 1 ? ",\"addressId\":" + d.getAddress().getId() : "";
        assertTrue(HttpUtils.getHttpUtils().createWechatAppOrder(JsonUtils.toJson("{\"orderId\":" + d.getOrderId() + ",\"unloadPrice\":0"
                + ",\"creditExtensionPrice\":" + creditCents + address + "}"), UserConfig.getToken()).blockingFirst().isSuccess());
        return d.getOrderId();
    }

    static DetailBean.DataBean detail(int id) {
        return HttpUtils.getHttpUtils().getOrderDetail(UserConfig.getToken(), id).blockingFirst().getData();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started, once it did, checked to be this one. */
    static Intent next(Activity from, Class<?> screen) {
        // A start can follow an async reply, so the helper waits for it; getNextStartedActivity
        // then consumes it, so the next call sees the following start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view with this id (0: the root) in an activity, a dialog, a popup or under a view. */
    static View find(Object in, int id) {
        // Activities and dialogs are searched from their decor view and popups from their content
        // view; anything else is cast to View.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : in instanceof Dialog
                ? ((Dialog) in).getWindow().getDecorView() : in instanceof PopupWindow ? ((PopupWindow) in).getContentView() : (View) in;
        return id == 0 ? root : root.findViewById(id);
    }

    static void click(Object in, int id) {
        find(in, id).performClick();
    }

    static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    static void type(Object in, int id, String text) {
        ((TextView) find(in, id)).setText(text);
    }

    /** The first view showing exactly this text. */
    static View byText(Object in, String text) {
        // Depth-first and pre-order, so the first match in child order wins; the text must match
        // exactly, and the helper returns null when no view matches.
        View v = find(in, 0);
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View row(RecyclerView rv, int position) {
        // A position has no view holder until it is bound, so the helper waits for one before
        // returning its view.
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<?> rows(RecyclerView rv) {
        // Reads the adapter's data list, so it counts lines before they are laid out; it assumes a
        // BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    static void awaitRows(RecyclerView rv, int n) {
        await(() -> rows(rv).size() == n);
        // Also waits for the last row to be bound, so later row() calls find views.
        row(rv, n - 1);
    }

    @Test
    public void tabShowsAreaLinesWithTotalsThenChecksOutPastTheRepaymentGate() {
        login();
        inArea(11, "西湖区");
        // Two lines go in area 11 and one in area 12; the tab must show only area 11's two.
        addToCart(101, L2440_12, 2, 11);
        addToCart(201, PINE, 3, 11);
        addToCart(201, PINE, 1, 12);
        UserConfig.putInt("ShowRequestPermission", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tab2);
        View cart = null;
        // The fragment is taken from the activity after the tab click; if none is a
        // ShoppingCartFragment, cart stays null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShoppingCartFragment) cart = f.getView();
        RecyclerView rv = cart.findViewById(R.id.recommend_recycler);
        awaitRows(rv, 2);
        assertEquals("西湖区", text(cart, R.id.tv_left_text));
        assertEquals("满1000减50, 满3000减200", text(cart, R.id.exemption));
        click(cart, R.id.submit);
        assertEquals("您还没有选择商品哦", toast());

        click(row(rv, 0), R.id.is_check);
        // Row 0 costs 256.00 and both rows cost 334.00, so after row 0 is unchecked only 334.00 −
        // 256.00 = 78.00 remains.
        assertEquals("256.00", text(cart, R.id.price));
        assertEquals("去结算(1)", text(cart, R.id.submit));
        CheckBox all = cart.findViewById(R.id.boomlayout).findViewById(R.id.is_check);
        all.performClick();
        assertEquals("334.00", text(cart, R.id.price));
        assertEquals("去结算(2)", text(cart, R.id.submit));
        click(row(rv, 0), R.id.is_check);
        // Unchecking one row clears the select-all box.
        assertFalse(all.isChecked());
        assertEquals("78.00", text(cart, R.id.price));

        click(cart, R.id.submit);
        View pickup = find(popup(), R.id.type2);
        // The pick-up option shows for area 11; the third test sees it hidden for area 12.
        await(() -> pickup.getVisibility() == View.VISIBLE);
        click(popup(), R.id.type1);
        Intent submit = next(main, SubmitorderActivity.class);
        assertEquals(1, submit.getIntExtra("distributiontype", 0));
        Sku line = ((List<Sku>) submit.getSerializableExtra("data")).get(0);
        // Only the line still checked is passed on: product 2011, quantity 3.
        assertEquals("2011x3", line.getProductId() + "x" + line.getNum());

        // An order paid 8800 cents by credit leaves a repayment due, so the next checkout is
        // stopped by the repayment dialog.
        placeOrder(2, 1021, 1, 8800);
        click(cart, R.id.submit);
        click(popup(), R.id.type1);
        await(() -> dialog() != null && byText(dialog(), "您有找木授信未完成还款，请尽快操作还款。") != null);
        click(dialog(), R.id.yes);
        next(main, RepaymentActivity.class);
        // Confirming opens only the repayment screen and no submit screen after it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void quantitySpecAndManageDeleteOnTheStandalonePage() {
        login();
        inArea(11, "西湖区");
        addToCart(101, L2440_12, 2, 11);
        addToCart(201, PINE, 3, 11);
        Activity page = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView rv = page.findViewById(R.id.recommend_recycler);
        awaitRows(rv, 2);
        click(row(rv, 0), R.id.add);
        // Each add or sub click is checked by polling the server cart until the new quantity
        // appears.
        await(() -> serverCart(11).contains("1011x3"));
        click(row(rv, 0), R.id.sub);
        await(() -> serverCart(11).contains("1011x2"));
        click(row(rv, 0), R.id.numText);
        // An empty entry and "0" are each refused with their own toast, and the dialog stays open
        // for the next entry.
        for (String[] refused : new String[][]{{"", "请输入数量"}, {"0", "输入数量不能为零"}}) {
            type(dialog(), R.id.et_content_, refused[0]);
            click(dialog(), R.id.tv_choose);
            assertEquals(refused[1], toast());
        }
        type(dialog(), R.id.et_content_, "7");
        click(dialog(), R.id.tv_choose);
        await(() -> serverCart(11).contains("1011x7"));
        assertEquals("7", text(row(rv, 0), R.id.numText));

        click(row(rv, 0), R.id.tv_content);
        Dialog sku = dialog();
        await(() -> byText(sku, "18") != null);
        byText(sku, "18").performClick();
        click(sku, R.id.updata);
        // Picking thickness 18 and updating swaps the line to product 1012 and keeps quantity 7.
        await(() -> serverCart(11).contains("1012x7") && "2440*18".equals(text(row(rv, 0), R.id.tv_content)));

        // Manage mode renames the button to delete with a count; after the delete it switches back
        // to 管理.
        click(page, R.id.tv_right_text);
        assertEquals("完成", text(page, R.id.tv_right_text));
        click(row(rv, 1), R.id.is_check);
        assertEquals("删除(1)", text(page, R.id.submit));
        click(page, R.id.submit);
        click(dialog(), R.id.yes);
        await(() -> rows(rv).size() == 1 && "管理".equals(text(page, R.id.tv_right_text)));
        assertEquals("[1012x7]", serverCart(11).toString());
    }

    @Test
    public void eventsReloadAddedLinesDeleteBoughtOnesAndLoadANewAreaWithoutPickup() {
        login();
        inArea(11, "西湖区");
        addToCart(101, L2440_12, 2, 11);
        Activity page = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView rv = page.findViewById(R.id.recommend_recycler);
        awaitRows(rv, 1);
        addToCart(201, PINE, 3, 11);
        // Event "3" reloads the list, so a line added on the server appears.
        RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("3", null));
        awaitRows(rv, 2);
        click(row(rv, 0), R.id.is_check);
        // Event "4" removes the checked row 0 (1011x2) on the server, leaving 2011x3.
        RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("4", null));
        await(() -> serverCart(11).toString().equals("[2011x3]") && rows(rv).size() == 1);

        addToCart(102, "{\"长度\":\"2440\",\"厚度\":\"9\"}", 4, 12);
        inArea(12, "余杭区");
        // The area bean for areaId 12 is taken from the server's list and posted as event "2",
        // which reloads the cart for that area.
        for (Object a : HttpUtils.getHttpUtils().getList(UserConfig.getToken(), 1).blockingFirst().getData())
            if (((GetAreaByAreaCode2.DataBean) a).getAreaId() == 12)
                RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("2", (GetAreaByAreaCode2.DataBean) a));
        await(() -> rows(rv).size() == 1 && ((ProductData) rows(rv).get(0)).getProductId() == 1021);
        click(row(rv, 0), R.id.is_check);
        click(page, R.id.submit);
        View pickup = find(popup(), R.id.type2);
        // Area 12 has no pick-up, so the pick-up option stays invisible.
        await(() -> pickup.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theStandalonePageRecreatedKeepsOneCartWithItsBackButton() {
        login();
        inArea(11, "西湖区");
        addToCart(101, L2440_12, 2, 11);
        // After recreation the page still holds exactly one cart fragment.
        ShoppingCartActivity page = Robolectric.buildActivity(ShoppingCartActivity.class).setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShoppingCartFragment).count());
        awaitRows(page.findViewById(R.id.recommend_recycler), 1);
        click(page, R.id.ll_left_container);
        assertTrue(page.isFinishing());
    }
}
