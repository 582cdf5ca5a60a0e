/*
 * Tests the SKU dialog that a product's "+" button opens. Picking one value per spec selects a SKU
 * and shows its stock and price. Sold-out combinations are disabled, the quantity is capped by
 * stock, and the dialog either adds to the cart or leads through the delivery-type popup to
 * SubmitorderActivity. Helpers: dialogFromHome goes through the login detour before the dialog
 * opens; chip finds a value view by its text; cart reads the server-side cart for an area with a
 * blocking call; deliveryPopup waits for the latest PopupWindow.
 */
package com.evvivik.findwood;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.view.bean.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static com.evvivik.findwood.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SkuTest extends AppCase {

    /** Home's "+" on E0级多层板: login first, then the SKU dialog. */
    static Dialog dialogFromHome() {
        View home = homeIn西湖区();
        View plus = row(home.findViewById(R.id.recyclerview_teams), 0).findViewById(R.id.add);
        plus.performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        // The first tap only redirected to login. After login(), the same "+" is tapped again and
        // now opens the dialog.
        login();
        plus.performClick();
        return ShadowDialog.getLatestDialog();
    }

    static TextView chip(Dialog dialog, String value) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.scroll_sku_list)).getChildAt(0);
        // Only the odd-indexed children (1, 3, 5, ...) are searched as chip groups. The first chip
        // whose text matches wins; if none matches, an AssertionError naming the value fails the
        // test.
        for (int r = 1; r < rows.getChildCount(); r += 2)
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
                TextView chip = (TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(i);
                if (chip.getText().toString().equals(value)) return chip;
            }
        throw new AssertionError("no chip " + value);
    }

    static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static List<ProductData> cart(int areaId) {
        // blockingFirst waits for the first reply, so the cart is read straight from the server
        // rather than from any screen.
        return HttpUtils.getHttpUtils().shoppingCart(UserConfig.getToken(), areaId).blockingFirst().getData().getProducts();
    }

    static PopupWindow deliveryPopup() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aValuePerSpecThenAddToCartOrBuyWithSelfPickupOffered() {
        Dialog dialog = dialogFromHome();
        AreaTest.CartCatcher catcher = new AreaTest.CartCatcher();
        EventBus.getDefault().register(catcher);
        dialog.findViewById(R.id.addcar).performClick();
        // Nothing is chosen yet, so adding is refused with a toast naming the first spec still
        // missing.
        assertEquals("请选择 长度", ShadowToast.getTextOfLatestToast());
        chip(dialog, "3000").performClick();
        chip(dialog, "18").performClick();
        // 3000 with 18 picks a SKU that has 5 in stock.
        assertEquals("已选：3000*18  库存：5", shown(dialog, R.id.tv_sku_info));
        dialog.findViewById(R.id.addcar).performClick();
        await(() -> !catcher.events.isEmpty());
        assertEquals("3", catcher.events.get(0).type);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The cart for area 11 then holds product 1014, the product id of the chosen SKU.
        assertEquals(1014, cart(11).get(0).getProductId());

        dialog.show();
        chip(dialog, "2440").performClick();
        chip(dialog, "12").performClick();
        // One tap on add takes the quantity from 1 to 2, which is the num checked below.
        dialog.findViewById(R.id.num_picker).findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.buyer).performClick();
        View popup = deliveryPopup().getContentView();
        settle();
        // type2 is offered for this area, and tapping it is expected to give distributiontype 2.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.type2).getVisibility());
        popup.findViewById(R.id.type2).performClick();
        Intent submit = started(popup);
        assertEquals(SubmitorderActivity.class.getName(), submit.getComponent().getClassName());
        Sku sku = ((ArrayList<Sku>) submit.getSerializableExtra("data")).get(0);
        assertEquals(1011, sku.getProductId());
        assertEquals(2, sku.getNum());
        assertEquals(2, submit.getIntExtra("distributiontype", 0));
        assertEquals(3, submit.getIntExtra("type", 0));
    }

    @Test
    public void aSpecChoiceGivesItsSkuAndPriceAndSoldOutValuesAreNotOffered() {
        UserConfig.putInt("areaId", 11);
        login();
        row(SearchTest.results("樟子松").findViewById(R.id.recyler), 0).findViewById(R.id.add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before both specs are chosen, the dialog shows ¥26.
        assertEquals("¥26", shown(dialog, R.id.tv_sku_selling_price));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qi).getVisibility());
        chip(dialog, "50*70").performClick();
        // Once 50*70 is chosen, 4000 is disabled because that combination has no stock.
        assertFalse(chip(dialog, "4000").isEnabled());              // 50*70 x 4000 is sold out
        chip(dialog, "3000").performClick();
        assertEquals("已选：50*70*3000  库存：200", shown(dialog, R.id.tv_sku_info));
        assertEquals("¥39", shown(dialog, R.id.tv_sku_selling_price));
        assertEquals(View.GONE, dialog.findViewById(R.id.qi).getVisibility());
        // Tapping a chosen value again unchooses it, which brings back ¥26 and re-enables 4000.
        chip(dialog, "50*70").performClick();                        // unchosen again
        assertEquals("¥26", shown(dialog, R.id.tv_sku_selling_price));
        assertTrue(chip(dialog, "4000").isEnabled());
        chip(dialog, "40*60").performClick();
        chip(dialog, "4000").performClick();
        // 40*60 with 4000 costs ¥34, and that SKU is added as product 2012.
        assertEquals("¥34", shown(dialog, R.id.tv_sku_selling_price));
        dialog.findViewById(R.id.addcar).performClick();
        await(() -> !cart(11).isEmpty());
        assertEquals(2012, cart(11).get(0).getProductId());
    }

    @Test
    public void theQuantityStaysWithinTheChosenSkusStock() {
        Dialog dialog = dialogFromHome();
        View picker = dialog.findViewById(R.id.num_picker);
        chip(dialog, "2440").performClick();
        chip(dialog, "12").performClick();
        // Seven taps from the starting 1 give 8, within the 2440*12 stock.
        for (int i = 0; i < 7; i++) picker.findViewById(R.id.add).performClick();
        assertEquals("8", text(picker, R.id.numText));
        chip(dialog, "3000").performClick();                         // 3000*12: 20 in stock
        assertEquals("8", text(picker, R.id.numText));
        chip(dialog, "18").performClick();                           // 3000*18: 5 in stock
        assertEquals("5", text(picker, R.id.numText));
        picker.findViewById(R.id.add).performClick();
        assertEquals("5", text(picker, R.id.numText));
        dialog.findViewById(R.id.addcar).performClick();
        await(() -> !cart(11).isEmpty());
        // The clamped 5 is what reaches the server cart.
        assertEquals(5, cart(11).get(0).getNum());
    }
}
