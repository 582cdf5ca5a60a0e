/*
 * Robolectric tests of credit repayment: paying what is owed by Alipay or WeChat, checks on the
 * entered amount, the dialog that stops buying while money is owed, the start-up reminder on the
 * tenth, and a repayment refused by the server. CreditTest.creditOrder creates the debt on the
 * test server, owingThirty opens RepaymentActivity once the owed amount has loaded, and pay types
 * an amount and submits. Outcomes are read from toasts, dialogs found by their text through
 * SpecialSaleTest.dialogWith, SDK log lines and the next started activity.
 */
package com.evvivik.findwood;

import android.content.Intent;
import android.os.Bundle;
import android.widget.*;
import com.evvivik.findwood.ui.my.pay.*;
import com.evvivik.findwood.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import android.app.Dialog;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.ui.my.activity.SpecialSaleActivity;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import java.time.Duration;

import static com.evvivik.findwood.SpecialSaleTest.dialogWith;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RepaymentTest extends AppCase {
    /**
     * Exact text of the dialog shown while a credit amount is unpaid; tests find that dialog by
     * this text.
     */
    static final String GATE = "您有找木授信未完成还款，请尽快操作还款。";

    /** A user owing ¥30 (an order paid partly by credit) on the repayment screen, the amount loaded. */
    static RepaymentActivity owingThirty() {
        // An amount of 3000 shows as " 30" in the label (3050 as " 30.5" below); waiting on that
        // text, leading space included, makes later checks run against the loaded amount.
        CreditTest.creditOrder(login().getToken(), 2, 3000);
        RepaymentActivity a = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        await(() -> " 30".equals(CreditTest.text(a, R.id.tv_repayment)));
        return a;
    }

    /**
     * Validation runs only on submit, so the text is set first and the click comes second.
     */
    static void pay(RepaymentActivity a, String amount) {
        ((EditText) a.findViewById(R.id.et_repayment_money)).setText(amount);
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void repaysByAlipayOrWechatAndWechatsAnswerShowsTheResult() {
        RepaymentActivity a = owingThirty();
        // Choosing the Alipay row unchecks the WeChat box, leaving a single payment method
        // selected.
        a.findViewById(R.id.layout_zfb).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.tv_weixin)).isChecked());
        pay(a, "12.5");
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));   // Alipay's SDK answers unpaid here

        a.findViewById(R.id.tv_weixin).performClick();
        assertTrue(((CheckBox) a.findViewById(R.id.tv_weixin)).isChecked());
        pay(a, "30");
        // the repayment order and its WeChat parameters came back and reached WeChat's SDK (which finds no WeChat)
        await(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // WeChat's answer to the app's callback screen (test code only: nothing is paid)
        PayResp paid = new PayResp();
        Bundle b = new Bundle();
        paid.toBundle(b);
        // The intent carries the message fields and command type 5 that the WeChat SDK reads when
        // passing a pay response to the callback screen; handling it must finish the repayment
        // screen and start RepaymentResultActivity.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("pay", 1, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5)).create();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RepaymentResultActivity.class.getName(), next.getComponent().getClassName());
        RepaymentResultActivity result = Robolectric.buildActivity(RepaymentResultActivity.class, next).setup().get();
        result.findViewById(R.id.submit).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void amountMustBeGivenAboveZeroAndNotAboveWhatIsOwed() {
        RepaymentActivity a = owingThirty();
        // Empty input, 0.004 (under a cent) and 30.01 (one cent over the 30 owed) are each
        // refused, each with its own toast.
        String[][] cases = {{"", "请输入还款金额"}, {"0.004", "输入的还款金额不能为零"}, {"30.01", "输入的还款金额不可大于未还款金额"}};
        for (String[] c : cases) {
            pay(a, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        EditText amount = a.findViewById(R.id.et_repayment_money);
        // Input that starts with a dot is rewritten, so ".5" becomes "5".
        amount.setText(".5");
        assertEquals("5", amount.getText().toString());
    }

    @Test
    public void anAmountOwedStopsBuyingAndTheDialogOpensRepayment() {
        SpecialSaleActivity a = SpecialSaleTest.open();
        CreditTest.creditOrder(UserConfig.getToken(), 1, 1000);
        // With 10 owed, adding a row and buying must show the gate dialog instead of the
        // delivery-type popup.
        SpecialSaleTest.row(a, 1).findViewById(R.id.add).performClick();
        a.findViewById(R.id.tv_buyer).performClick();
        await(() -> dialogWith(GATE) != null);
        Dialog gate = dialogWith(GATE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());   // no delivery type asked
        gate.findViewById(R.id.yes).performClick();
        assertEquals(RepaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(gate.isShowing());
    }

    /**
     * The start-up reminder reads the day from System.currentTimeMillis(); instrumenting its package makes
     * that call read Robolectric's clock (which starts on 1970-01-01), so the test can set the day.
     */
    @Test
    @Config(instrumentedPackages = "com.evvivik.findwood.uilt")
    public void theStartReminderShowsOnTheTenthOnly() {
        CreditTest.creditOrder(login().getToken(), 1, 1000);
        UserConfig.putInt("ShowRequestPermission", 1);
        Robolectric.buildActivity(MainActivity.class).setup();           // the 1st
        await(() -> dialogWith("去升级") != null);                       // the start-up calls, the reminder's among them, have run
        settle();
        // On the 1st no reminder is shown, even though money is owed.
        assertNull(dialogWith(GATE));

        ShadowSystemClock.advanceBy(Duration.ofHours(9 * 24 + 12));      // the 10th, noon
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> dialogWith(GATE) != null);
        dialogWith(GATE).findViewById(R.id.yes).performClick();
        assertEquals(RepaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centsOwedAreShownAndARefusedRepaymentOrderIsToldWithoutACrash() {
        String token = login().getToken();
        // 3050 shows as " 30.5", so parts of a unit owed are kept.
        int order = CreditTest.creditOrder(token, 2, 3050);
        RepaymentActivity a = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        await(() -> " 30.5".equals(CreditTest.text(a, R.id.tv_repayment)));
        HttpUtils.getHttpUtils().cancelOrder(token, order).blockingFirst();           // the credit comes back: nothing owed now
        pay(a, "30.5");
        // The refused repayment order is reported by a toast while the screen keeps running.
        await(() -> "还款金额有误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
