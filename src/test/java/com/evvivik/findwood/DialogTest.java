/*
 * Checks DialogHelper's popups directly on a plain host screen: the credit amount popup, the
 * unload fee popup and the QR code popup. Each popup reports the confirmed choice through a
 * callback that adds to chosen, so the list records what was confirmed and in what order.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.widget.PopupWindow;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.pay.PaymentResultActivity;
import com.evvivik.findwood.uilt.DialogHelper;

import org.junit.Test;

import java.util.*;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.*;

public class DialogTest extends AppCase {

    @Test
    public void creditAmountIsBoundedByCreditAndPriceAndUnloadAndQrCodeShareAnswer() {
        login();
        Activity host = open(PaymentResultActivity.class, intent(PaymentResultActivity.class));
        List<Object> chosen = new ArrayList<>();
        // 5000 and 3000 are cents: ¥50 of credit available and ¥30 usable on this order, as the
        // refusal toasts show.
        DialogHelper.pledge(host, 5000, 3000, chosen::add);
        PopupWindow credit = popup();
        // Empty input, one cent over the credit, and half a yuan over the order's limit.
        String[][] refused = {{"", "请输入金额"}, {"50.01", "找木授信最多可用 ¥50.0元"}, {"30.5", "本单最多可使用 ¥30.0元"}};
        for (String[] r : refused) {
            type(credit, R.id.edit, r[0]);
            click(credit, R.id.submit);
            assertEquals(r[1], toast());
        }
        type(credit, R.id.edit, "30");
        click(credit, R.id.submit);
        assertFalse(credit.isShowing());

        DialogHelper.xiehou(host, 800, 1, chosen::add);
        // 800 cents shows as 8.
        assertEquals("本单卸货费用：8", text(popup(), R.id.price));
        click(popup(), R.id.tv_weixin);
        click(popup(), R.id.submit);
        // The credit popup reported 30.0, and the unload popup reported 2 after the WeChat tap.
        assertEquals("[30.0, 2]", chosen.toString());

        int id = placeOrder(2, 2011, 1, 0);
        // The QR popup gets the payment QR data the server returns for this order and 2600 cents.
        DialogHelper.createQRCode(host, HttpUtils.getHttpUtils().wechatAppOrderPayQRCodeV3(UserConfig.getToken(), id, 2600).blockingFirst().getData());
        click(popup(), R.id.iv_share);
        assertEquals("您需要安装微信客户端", toast());
    }

    @Test
    public void unloadPopupConfirmedWithoutATapReportsNothing() {
        Activity host = open(PaymentResultActivity.class, intent(PaymentResultActivity.class));
        List<Integer> chosen = new ArrayList<>();
        DialogHelper.xiehou(host, 800, 0, chosen::add);
        click(popup(), R.id.tv_zfb);
        click(popup(), R.id.submit);
        DialogHelper.xiehou(host, 800, 0, chosen::add);
        click(popup(), R.id.submit);
        // The first popup reports 1 after the Alipay tap; the second, confirmed with no tap, adds
        // nothing.
        assertEquals("[1]", chosen.toString());
    }
}
