/*
 * Exercises the screen where a buyer confirms a price change made to an order after it was placed.
 * Each test places an order and has the test server change its price by a signed number of cents
 * with a note. It then opens the confirm screen with either the detail bean or the listed bean,
 * and submits through submitted. A negative change is refunded; a positive one is paid with
 * credit, and any rest goes to the cashier. detail then re-reads the order to check its status and
 * its stored make-up price.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.content.Intent;

import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.OrderList;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.activity.ConfirmanorderActivity;
import com.evvivik.findwood.ui.my.pay.*;

import org.junit.Test;

import java.io.Serializable;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.*;

public class ConfirmTest extends AppCase {

    /** The screen as the order detail ("datainfo") or the order list ("data") opens it, once the credit is known. */
    static Activity confirm(String key, Serializable order) {
        Activity a = open(ConfirmanorderActivity.class, intent(ConfirmanorderActivity.class).putExtra(key, order));
        // settle lets the credit lookup that the screen starts on opening finish, so the credit
        // dialog has a balance to check against.
        settle();
        return a;
    }

    static OrderList.ListBean listed(int id) {
        // Searches only the first page of 50 orders for the id, returning the same bean the order
        // list would pass; it returns null if the order is not there.
        for (OrderList.ListBean o : HttpUtils.getHttpUtils().getOrderList(JsonUtils.toJson("{\"pageBO\":{\"page\":1,\"size\":50}}"),
                UserConfig.getToken()).blockingFirst().getList()) if (o.getId() == id) return o;
        return null;
    }

    /** Confirms, after any credit typed in the credit dialog (the screen ignores taps within 800 ms of the last). */
    static void submitted(Activity confirm, String credit) throws InterruptedException {
        if (credit != null) {
            click(confirm, R.id.shouxin);
            type(popup(), R.id.edit, credit);
            click(popup(), R.id.submit);
        }
        // 850 ms clears the screen's 800 ms tap guard after the dialog's submit; without the wait
        // the confirm tap would be swallowed.
        Thread.sleep(850);
        click(confirm, R.id.submit);
        await(confirm::isFinishing);
    }

    @Test
    public void aRefundIsConfirmed() throws InterruptedException {
        login();
        int id = placeOrder(2, 2011, 4, 10400);
        // -2600 cents is ¥26 off, one fewer piece at ¥26, so the screen shows a refund of 26 in
        // whole yuan and the note as the detail.
        server.changeOrder(id, -2600, "樟子松方木 少发1根");
        Activity confirm = confirm("datainfo", detail(id));
        assertEquals("樟子松方木 少发1根", text(confirm, R.id.detail));
        assertEquals("将退款", text(confirm, R.id.tv_hint));
        assertEquals("26", text(confirm, R.id.money));
        assertTrue(text(confirm, R.id.sendback).startsWith("找木授信退回￥26"));
        submitted(confirm, null);
        assertEquals("已确认，差价将原路退回", toast());
        // The status is read back from the server after the confirmation.
        assertEquals(6, detail(id).getOrderStatus());
    }

    @Test
    public void aMakeUpPaidWithCreditGoesToTheResultOrWithARestToTheCashier() throws InterruptedException {
        login();
        int whole = placeOrder(2, 2011, 1, 2600), part = placeOrder(2, 2012, 1, 3400);
        // whole's +500 cents can be covered by the credit of 5 typed below; part's +1000 cents is
        // more than the credit of 4 used for it.
        server.changeOrder(whole, 500, "加长");
        server.changeOrder(part, 1000, "加长");
        Activity confirm = confirm("data", listed(whole));
        assertEquals("实付款", text(confirm, R.id.tv_hint));
        // Credit 5 covers the whole ¥5 make-up, so confirming goes straight to the payment result.
        submitted(confirm, "5");
        next(confirm, PaymentResultActivity.class);
        assertEquals(6, detail(whole).getOrderStatus());

        Activity rest = confirm("data", listed(part));
        assertEquals("10", text(rest, R.id.money));
        submitted(rest, "4");
        // A ¥10 make-up less ¥4 credit leaves 6, which the cashier gets as its price with type 2,
        // and the server keeps 600 cents as the order's make-up price.
        Intent cashier = next(rest, CashierDeskActivity.class);
        assertEquals("6", cashier.getStringExtra("price"));
        assertEquals(2, cashier.getIntExtra("type", 0));
        assertEquals(600, detail(part).getMakeDifferencePrice());
    }
}
