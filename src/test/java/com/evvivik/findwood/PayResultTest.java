/*
 * Robolectric test of PaymentResultActivity using helpers from AppCase and CartTest: a logged-in
 * user places an order and the result screen opens for that order's id. Opening it clears
 * BaseApp.referralCode. The order button starts OrderDetailsActivity with the same id under
 * OrderId and finishes, while the back button only finishes and starts nothing.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.content.Intent;

import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.ui.my.activity.OrderDetailsActivity;
import com.evvivik.findwood.ui.my.pay.PaymentResultActivity;

import org.junit.Test;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayResultTest extends AppCase {
    @Test
    public void backLeavesOrTheOrderDetailOpens() {
        login();
        int id = placeOrder(2, 2011, 1, 2600);
        BaseApp.referralCode = "AB12";
        Intent shown = intent(PaymentResultActivity.class).putExtra("id", id);
        Activity result = open(PaymentResultActivity.class, shown);
        assertNull(BaseApp.referralCode);
        click(result, R.id.order);
        assertEquals(id, next(result, OrderDetailsActivity.class).getIntExtra("OrderId", 0));
        assertTrue(result.isFinishing());
        Activity again = open(PaymentResultActivity.class, shown);
        click(again, R.id.order_back);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
