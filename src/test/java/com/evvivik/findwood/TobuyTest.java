/*
 * Places an unpaid order for a logged-in user with a new address and opens TobuyActivity on it. It
 * checks the amounts, contact line and remark shown, then that submitting passes the same order id
 * and the payable amount to the cashier.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.content.Intent;

import com.evvivik.findwood.ui.my.pay.*;

import org.junit.Test;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.assertEquals;

public class TobuyTest extends AppCase {
    @Test
    public void anUnpaidOrderIsShownSubmittedAndSentToTheCashier() {
        login();
        SubmitTest.addAddress("孙七");
        int id = placeOrder(1, 2013, 2, 0);
        Activity tobuy = open(TobuyActivity.class, intent(TobuyActivity.class).putExtra("id", id).putExtra("type", 1));
        // 78 goods plus 30 freight gives the 108 payable.
        await(() -> "¥108".equals(text(tobuy, R.id.payPrice)));
        assertEquals("¥78", text(tobuy, R.id.tv_money_1));
        assertEquals("¥30", text(tobuy, R.id.tv_money_2));
        assertEquals("孙七  13911112222", text(tobuy, R.id.name_phone));
        assertEquals("无", text(tobuy, R.id.ed_note));
        click(tobuy, R.id.submit);
        Intent cashier = next(tobuy, CashierDeskActivity.class);
        assertEquals(id, cashier.getIntExtra("id", 0));
        assertEquals("108", cashier.getStringExtra("price"));
    }
}
