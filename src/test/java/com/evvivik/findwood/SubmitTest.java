/*
 * Drives the order-submit screen: it opens the screen as the cart or a direct buy would, picks a
 * saved address through the address list, and applies unload service, credit and a code. It then
 * checks the amounts shown, the screen it hands off to and the order the server reports. TobuyTest
 * reuses addAddress.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivik.findwood.Uilts.*;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.DetailBean;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.activity.*;
import com.evvivik.findwood.ui.my.pay.*;
import com.evvivik.findwood.view.bean.Sku;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.*;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SubmitTest extends AppCase {
    /**
     * Filled by the on handler; only the cart-order test registers this object, so it stays empty
     * in the other tests.
     */
    final List<String> cartEvents = new ArrayList<>();

    @Subscribe
    public void on(RangerEvent.CarFragment e) {
        cartEvents.add(e.type);
    }

    /** The submit screen as the cart (type 1) or a direct buy (3) opens it, once its pre-order is shown. */
    static Activity submit(int delivery, int type, Sku line) {
        // The single line is wrapped in an ArrayList so "data" goes in as a Serializable list.
        Activity a = open(SubmitorderActivity.class, intent(SubmitorderActivity.class).putExtra("data", new ArrayList<>(Arrays.asList(line)))
                .putExtra("distributiontype", delivery).putExtra("type", type).putExtra("id", 0));
        // Waits until the goods total shows a ¥ amount, meaning the pre-order reply has filled the
        // screen; earlier assertions would read the text as laid out.
        await(() -> text(a, R.id.tv_money_1).startsWith("¥"));
        return a;
    }

    static void addAddress(String consignee) {
        // Creates a default address straight through the HTTP API and blocks on the reply, so it
        // exists before the address list loads. The user must be logged in first for the token.
        HttpUtils.getHttpUtils().addAddress(JsonUtils.toJson("{\"province\":\"浙江省\",\"city\":\"杭州市\",\"area\":\"西湖区\",\"consignee\":\""
                + consignee + "\",\"linkPhone\":\"13911112222\",\"defAddress\":1,\"detAddress\":\"文三路1号\"}"), UserConfig.getToken()).blockingFirst();
    }

    /** Picks the first address in the list the submit screen opens ("type" "1"), which answers "data". */
    static void pickAddress(Activity submit) {
        click(submit, R.id.setaddressLayout);
        Intent asked = next(submit, AddressListActivity.class);
        assertEquals("1", asked.getStringExtra("type"));
        Activity list = open(AddressListActivity.class, asked);
        RecyclerView rv = list.findViewById(R.id.recyler);
        awaitRows(rv, 1);
        row(rv, 0).performClick();
        assertTrue(list.isFinishing());
        // receiveResult pairs the reply with the request by this intent, so it must be the one the
        // submit screen started; the list's result code and data reach the submit screen's
        // onActivityResult this way.
        shadowOf(submit).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void cartOrderWithAddressFreightUnloadCreditCodeAndRemarkGoesToTheCashier() {
        login();
        inArea(11, "西湖区");
        RangerEvent.getInstance().getEventBus().register(this);
        Activity submit = submit(1, 1, new Sku(1013, 1));
        assertEquals("¥158", text(submit, R.id.tv_money_1));
        addAddress("王五");
        pickAddress(submit);
        // Freight appears only once an address is picked: 158 goods plus 30 freight gives 188.
        await(() -> "¥30".equals(text(submit, R.id.tv_money_2)) && "188".equals(text(submit, R.id.submitprice)));

        click(submit, R.id.xiehou);
        click(popup(), R.id.tv_zfb);
        click(popup(), R.id.submit);
        await(() -> "已选择卸货服务".equals(toast()));
        // The unload fee adds 2, so 188 becomes 190.
        assertEquals("190", text(submit, R.id.submitprice));
        click(submit, R.id.tv_money_voucherAmount);
        type(popup(), R.id.edit, "20");
        click(popup(), R.id.submit);
        // The 20 of credit comes off: 190 − 20 = 170.
        assertEquals("¥170", text(submit, R.id.payPrice));
        type(submit, R.id.et_code, "AB12");
        type(submit, R.id.ed_note, "请送到后门");
        click(submit, R.id.submit);
        Intent cashier = next(submit, CashierDeskActivity.class);
        assertEquals("170", cashier.getStringExtra("price"));
        // Exactly one cart event, of type 4, is posted while this cart-type order is submitted.
        assertEquals("[4]", cartEvents.toString());
        DetailBean.DataBean placed = detail(cashier.getIntExtra("id", 0));
        // The server reports amounts in hundredths: ¥170 is 17000 and the ¥20 credit is 2000.
        assertEquals(17000, placed.getUnpaidAmount());
        assertEquals(2000, placed.getCreditExtensionPrice());
        assertEquals("请送到后门", placed.getRemark());
    }

    @Test
    public void submitAsksForAnAddressThenAFourCharacterCodeThenTheUnloadChoice() {
        login();
        inArea(11, "西湖区");
        Activity submit = submit(1, 3, new Sku(1011, 1));
        click(submit, R.id.submit);
        assertEquals("请选择收货地址", toast());
        addAddress("赵六");
        pickAddress(submit);
        type(submit, R.id.et_code, "AB1");
        click(submit, R.id.submit);
        assertEquals("请输入4位推荐码", toast());
        type(submit, R.id.et_code, "");
        click(submit, R.id.submit);
        assertTrue(popup().isShowing());
        assertEquals("本单卸货费用：2", text(popup(), R.id.price));
        settle();
        assertNull(shadowOf(submit).getNextStartedActivity());
    }

    @Test
    public void pickupPaidInFullByCreditReachesTheResult() {
        login();
        inArea(11, "西湖区");
        Activity submit = submit(2, 3, new Sku(1021, 2));
        assertEquals(View.VISIBLE, find(submit, R.id.zitilayout).getVisibility());
        assertEquals("转塘街道木材市场A区8号", text(submit, R.id.zitiaddressdetails));
        click(submit, R.id.tv_money_voucherAmount);
        type(popup(), R.id.edit, "176");
        click(popup(), R.id.submit);
        assertEquals("0", text(submit, R.id.submitprice));
        click(submit, R.id.submit);
        Intent result = next(submit, PaymentResultActivity.class);
        assertTrue(submit.isFinishing());
        assertEquals(6, detail(result.getIntExtra("id", 0)).getOrderStatus());
    }
}
