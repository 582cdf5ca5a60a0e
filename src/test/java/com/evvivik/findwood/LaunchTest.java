/*
 * Drives MainActivity's start-up under Robolectric against the shared stub server, covering the
 * first-run note and location request, the upgrade prompt chosen by the server's upgrade answer,
 * and the notice of changed orders. Each test seeds server state, starts the activity with
 * startMain, then waits for dialogs through shown and count, which read Robolectric's list of
 * shown dialogs. HomeRefreshes records home-tab refresh events posted on the app's event bus.
 * seedUpgrade puts the upgrade answer back after every test.
 */
package com.evvivik.findwood;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.evvivik.findwood.Uilts.BaseDialog;
import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.CreatePreOrder;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.activity.ShoppingOrderListActivity;
import com.evvivik.findwood.uilt.PromptDialog;
import com.evvivik.findwood.uilt.PromptDialogNoCancle;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppCase {
    /**
     * Collects the type of each home-fragment event posted on the bus, in posting order; a test
     * must register it itself, before starting the activity.
     */
    public static class HomeRefreshes {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(RangerEvent.HomeFragment event) {
            types.add(event.type);
        }
    }

    /**
     * Runs after every test and restores a non-forced 4.7.0 upgrade served as an APP package, so
     * an upgrade a test seeded does not carry into the next one.
     */
    @After
    public void seedUpgrade() {
        server.setUpgrade("4.7.0", false, "findwood-4.7.0.apk", "APP", "1.新增特卖专区\n2.修复已知问题");
    }

    /**
     * setup() takes the activity through create, start and resume, so its start-up dialogs and
     * requests have already happened when this returns.
     */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The showing dialog of this type whose views hold the text (any, when text is null). */
    static <T extends Dialog> T shown(Class<T> type, String text) {
        // When several showing dialogs match, the loop keeps going and the last one in shown order
        // wins; the result is null when none match.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!type.isInstance(d) || !d.isShowing()) continue;
            ArrayList<View> views = new ArrayList<>();
            // findViewsWithText matches views whose text contains the search text, ignoring case,
            // so a fragment of a message is enough; with null text the result is ignored.
            d.getWindow().getDecorView().findViewsWithText(views, text == null ? "" : text, View.FIND_VIEWS_WITH_TEXT);
            if (text == null || !views.isEmpty()) found = type.cast(d);
        }
        return found;
    }

    /**
     * Counts every dialog of the type that has been shown, without checking whether it is still
     * showing.
     */
    static int count(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) n++;
        return n;
    }

    /** An order of the logged-in user, picked up in area 11 and paid in full with credit (status 6). */
    static int paidOrder() {
        // The pre-order body is one unit of product 1021 in area 11 with pickUpType 2.
        Map<String, Object> item = new HashMap<>();
        item.put("productId", 1021);
        item.put("num", 1);
        Map<String, Object> pre = new HashMap<>();
        pre.put("areaId", 11);
        pre.put("pickUpType", 2);
        pre.put("list", Arrays.asList(item));
        // blockingFirst waits for the first emitted reply, so the order exists on the server
        // before it is paid.
        CreatePreOrder.DataBean o = HttpUtils.getHttpUtils().createPreOrder(JsonUtils.toJson(pre), UserConfig.getToken()).blockingFirst().getData();
        Map<String, Object> place = new HashMap<>();
        place.put("orderId", o.getOrderId());
        // Passing the whole total as creditExtensionPrice pays the order entirely with credit; the
        // assert fails the test at once if the server refuses it.
        place.put("creditExtensionPrice", o.getTotalPrice());
        assertTrue(HttpUtils.getHttpUtils().createWechatAppOrder(JsonUtils.toJson(place), UserConfig.getToken()).blockingFirst().isSuccess());
        return o.getOrderId();
    }

    @Test
    public void firstRunShowsNoteAsksLocationThenOffersOptionalUpgrade() {
        // Seeded before start-up, so the upgrade check that follows the permission answer receives
        // version 4.8.0 with this description.
        server.setUpgrade("4.8.0", false, "findwood-4.8.0.apk", "APP", "新增拼单");
        HomeRefreshes refreshes = new HomeRefreshes();
        // Registered before startMain so that a home refresh posted during start-up is not missed.
        RangerEvent.getInstance().getEventBus().register(refreshes);
        MainActivity main = startMain();
        BaseDialog note = shown(BaseDialog.class, null);
        assertNotNull(note);
        // With no ShowRequestPermission flag saved, start-up asks for permissions with request
        // code 1 while the note dialog is up.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Even after pending work runs, no upgrade prompt and no home refresh appear until the
        // permission request is answered.
        settle();
        assertEquals(0, count(PromptDialog.class));
        assertTrue(refreshes.types.isEmpty());

        // Answers with every permission denied; start-up still goes on to close the note, show the
        // upgrade and post one home refresh of type "1".
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1, asked.requestedPermissions, denied);
        assertFalse(note.isShowing());
        await(() -> shown(PromptDialog.class, "新增拼单") != null);
        settle();
        assertEquals(1, count(PromptDialog.class));
        assertEquals(Arrays.asList("1"), refreshes.types);

        // Confirming the optional upgrade starts an ACTION_VIEW on the package under the server's
        // media path and finishes MainActivity.
        shown(PromptDialog.class, null).findViewById(R.id.sure_btn).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "media/findwood-4.8.0.apk", download.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterRunLocatesAtOnceAndForcedUpgradeOpensMarket() {
        // A saved ShowRequestPermission of 1 marks start-up as not the first, so neither the
        // permission request nor the note dialog appears.
        UserConfig.putInt("ShowRequestPermission", 1);
        // A forced upgrade is shown with PromptDialogNoCancle instead of PromptDialog, and the
        // MARKET source sends the user to a market link.
        server.setUpgrade("5.0.1", true, "findwood-5.0.1.apk", "MARKET", "必须升级");
        MainActivity main = startMain();
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(shown(BaseDialog.class, null));
        await(() -> shown(PromptDialogNoCancle.class, "必须升级") != null);
        assertNull(shown(PromptDialog.class, null));

        shown(PromptDialogNoCancle.class, null).findViewById(R.id.sure_btnn).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        assertNotNull(market.getPackage());
        assertTrue(main.isFinishing());
    }

    @Test
    public void changedOrdersNoticeOpensOrderListOnTab2() {
        server.setUpgrade("4.6.8.2", false, "findwood-4.6.8.2.apk", "APP", "当前版本");
        login();
        // Two paid orders are changed and a third is paid but left unchanged, so the notice counts
        // 2 orders.
        server.changeOrder(paidOrder(), 500, "数量调整");
        server.changeOrder(paidOrder(), 300, "价格调整");
        paidOrder();
        UserConfig.putInt("ShowRequestPermission", 1);
        MainActivity main = startMain();
        // settle lets any late dialog appear before the check that the changed-orders notice came
        // without an upgrade prompt.
        await(() -> shown(CenterDialog.class, "您有2个订单已修改，请前往确认") != null);
        settle();
        assertEquals(0, count(PromptDialog.class) + count(PromptDialogNoCancle.class));

        // Part of the message is enough to find the notice, since findViewsWithText matches
        // contained text.
        CenterDialog notice = shown(CenterDialog.class, "个订单已修改");
        // The yes button opens the order list with type "2" and dismisses the notice.
        notice.findViewById(R.id.yes).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingOrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("type"));
        assertFalse(notice.isShowing());
    }
}
