/*
 * Drives the cashier screen through its two payment channels, its amount checks and its leave
 * prompt. Each test logs in, places an order with placeOrder and opens the cashier through
 * cashier. The WeChat test then hands a PayResp to the app's callback screen with wechatAnswers,
 * and the desk changes its state in response. The Alipay and share paths end in toasts, and the
 * tests check those toasts.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.os.Bundle;

import com.evvivik.findwood.ui.my.pay.*;
import com.evvivik.findwood.widget.ShareDialog;
import com.evvivik.findwood.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.*;

public class CashierTest extends AppCase {

    /** The cashier as the submit screen (orderPayType 1) or an order with a rest to pay (2) opens it. */
    static Activity cashier(int orderId, String price, String unpaid, int orderPayType) {
        // expireTime is set 1800000 ms (30 minutes) ahead of now, and the countdown label counts
        // down from it.
        return open(CashierDeskActivity.class, intent(CashierDeskActivity.class).putExtra("id", orderId).putExtra("price", price)
                .putExtra("expireTime", System.currentTimeMillis() + 1800000L).putExtra("unpaidMoney", unpaid).putExtra("orderPayType", orderPayType));
    }

    /** WeChat opening the app's callback screen after a payment: its PayResp, with the SDK's message extras and checksum. */
    static void wechatAnswers(int errCode) {
        // Only errCode is set, so it alone decides the answer; toBundle writes the response's
        // fields into the extras the callback screen reads.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx0000000000000000";
        // The assertion requires the callback screen to finish itself straight after handling the
        // answer, whatever errCode it carried.
        assertTrue(open(WXPayEntryActivity.class, intent(WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"))).isFinishing());
    }

    @Test
    public void wechatAnswersThroughTheCallbackScreen() {
        login();
        int id = placeOrder(2, 2011, 2, 0);
        Activity desk = cashier(id, "52", "52", 1);
        // The label joins the channel with the price extra; WeChat is selected before any channel
        // is tapped.
        assertEquals("微信支付¥52", text(desk, R.id.submit));
        click(desk, R.id.submit);
        // settle lets the submit's work complete before the answer arrives, so the answer finds
        // the desk waiting for it.
        settle();
        // A cancelled answer keeps the desk open and relabels its button for a retry of the same
        // ¥52.
        wechatAnswers(PayResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("重新支付¥52", text(desk, R.id.submit));
        wechatAnswers(PayResp.ErrCode.ERR_OK); // a paid answer, made up by this test alone
        // A paid answer moves on to the result screen with the same order id and finishes the
        // desk.
        assertEquals(id, next(desk, PaymentResultActivity.class).getIntExtra("id", 0));
        assertTrue(desk.isFinishing());
    }

    @Test
    public void alipayAnswersUnpaidIntoTheRetryStateAFriendIsAskedAndLeavingAsks() {
        login();
        Activity desk = cashier(placeOrder(2, 2011, 2, 0), "52", "52", 1);
        // The countdown reads 29 or 30 minutes, depending on whether its first tick has run.
        await(() -> text(desk, R.id.paySecondTime).matches("(29|30)分\\d\\d秒"));
        click(desk, R.id.tv_zfb);
        assertEquals("支付宝支付¥52", text(desk, R.id.submit));
        click(desk, R.id.submit);
        // The Alipay attempt does not complete here, so the desk falls into the same retry state
        // and toasts the failure.
        await(() -> "重新支付¥52".equals(text(desk, R.id.submit)));
        assertEquals("支付失败", toast());

        // The friend row opens a ShareDialog, and its WeChat entry answers with a toast asking for
        // the WeChat client to be installed.
        click(desk, R.id.llFriend);
        await(() -> dialog() instanceof ShareDialog);
        byText(dialog(), "微信好友").performClick();
        assertEquals("您需要安装微信客户端", toast());
        // Back does not close the desk by itself; it asks first, and only the yes button finishes
        // it.
        desk.onBackPressed();
        assertNotNull(byText(dialog(), "确定离开收银台？"));
        click(dialog(), R.id.yes);
        assertTrue(desk.isFinishing());
    }

    @Test
    public void amountMustBeGivenPositiveAndWithinWhatIsLeft() {
        login();
        int id = placeOrder(2, 2011, 2, 0);
        Activity desk = cashier(id, "52", "52", 1);
        // Each row pairs an amount with the toast it must raise: empty, zero, and one cent above
        // the ¥52 due.
        String[][] refused = {{"", "实付金额不能为空"}, {"0", "输入金额不合法"}, {"52.01", "输入金额大于付款金额"}};
        for (String[] r : refused) {
            type(desk, R.id.etPrice, r[0]);
            click(desk, R.id.submit);
            assertEquals(r[1], toast());
        }
        // Opened again with orderPayType 2 and 40 unpaid, the desk accepts a partial 30, and the
        // retry label shows that amount, not the price.
        Activity later = cashier(id, "52", "40", 2);
        type(later, R.id.etPrice, "30");
        click(later, R.id.tv_zfb);
        click(later, R.id.submit);
        await(() -> "重新支付¥30".equals(text(later, R.id.submit)));
    }

    @Test
    public void aLonePointIsRefusedWithoutACrash() {
        login();
        Activity desk = cashier(placeOrder(2, 2011, 2, 0), "52", "52", 1);
        // A lone point has to meet the same refusal as zero instead of failing while it is parsed
        // as a number.
        type(desk, R.id.etPrice, ".");
        click(desk, R.id.submit);
        assertEquals("输入金额不合法", toast());
    }
}
