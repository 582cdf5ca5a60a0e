/*
 * Checks the My tab of MainActivity: the member details it shows, the screens its entries open,
 * and logging out or cancelling an account through its confirm dialogs. myTab builds one activity
 * per test lazily and keeps it in main and controller. Later calls reuse it, so a tab view read
 * earlier stays valid. confirm answers the tab's yes/no dialog and can wait for the switch back to
 * the Home tab.
 */
package com.evvivik.findwood;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.ui.home.WebActivity;
import com.evvivik.findwood.ui.my.MyFragment;
import com.evvivik.findwood.ui.my.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.text.SimpleDateFormat;
import java.util.*;

import static com.evvivik.findwood.CreditTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppCase {
    /**
     * Kept so that a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** MainActivity (after its first run) switched to its 4th tab: the My tab's view. */
    private View myTab() {
        // The activity is built only on the first call; ShowRequestPermission 1 skips the
        // first-run permission request and note.
        if (main == null) {
            UserConfig.putInt("ShowRequestPermission", 1);
            main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        }
        // After the tab click, every intent started so far is drained, so a test's next
        // getNextStartedActivity returns only what its own tap starts.
        main.findViewById(R.id.tab4).performClick();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Returns the view of the first MyFragment the fragment manager holds, and fails the test
        // when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) return f.getView();
        throw new AssertionError("no My tab");
    }

    /** Taps the entry and confirms the tab's dialog, which asks this question; with home, waits for the Home tab (RangerEvent.MainActivity "1"). */
    private void confirm(View entry, String question, boolean home) {
        entry.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's context text must match the expected question exactly.
        assertEquals(question, text(d, R.id.context));
        d.findViewById(R.id.yes).performClick();
        if (home) await(() -> ((RadioButton) main.findViewById(R.id.tab1)).isChecked());
    }

    @Test
    public void showsTheMemberAndOpensEachEntry() {
        long expiry = login("13800000001").getExpirationTime();
        View v = myTab();
        await(() -> "金牌会员".equals(text(v, R.id.vip_tv)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.viplayout).getVisibility());
        // The expiry is compared as a yyyy-MM-dd date formatted in the China locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expiry)), text(v, R.id.member_day));
        // The phone 13800000001 is shown masked as 138****0001, keeping the first three and last
        // four digits.
        assertEquals("138****0001", text(v, R.id.phone));
        assertEquals("4.6.8.2", text(v, R.id.tvVersion));
        // Each row gives the entry's view id, the screen it must start and its expected "type"
        // extra; null means the intent carries no type extra.
        Object[][] links = {{R.id.layout1, CreditActivity.class, null}, {R.id.layout2, AddressListActivity.class, null},
                {R.id.order_for_goods1, ShoppingOrderListActivity.class, "1"}, {R.id.order_for_goods3, ShoppingOrderListActivity.class, "3"},
                {R.id.order_for_goods4, ShoppingOrderListActivity.class, "4"}, {R.id.all, ShoppingOrderListActivity.class, "0"},
                {R.id.layout4, WebActivity.class, "1"}, {R.id.layout5, WebActivity.class, "2"}, {R.id.tvVersion, URLListActivity.class, null}};
        for (Object[] link : links) {
            v.findViewById((int) link[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            assertEquals(link[2], next.getStringExtra("type"));
        }
    }

    @Test
    public void logoutAndCancellingClearTheUserButCancellingIsRefusedWhileCreditIsOwed() {
        login("13800000001");
        View v = myTab();
        await(() -> v.findViewById(R.id.viplayout).getVisibility() == View.VISIBLE);
        confirm(v.findViewById(R.id.layout3), "是否退出", true);
        assertNull(UserConfig.getToken());

        String owing = login().getToken();                        // the next user owes credit and is no member
        CreditTest.creditOrder(owing, 1, 1000);
        // After a pause and resume the tab is reopened, and the member row must then hide for this
        // user, who is not a member.
        controller.pause().resume();
        myTab();
        await(() -> v.findViewById(R.id.viplayout).getVisibility() == View.GONE);
        // Cancelling is refused with a toast while credit is owed, and the user stays logged in
        // with the same token.
        confirm(v.findViewById(R.id.layout6), "是否注销", false);
        await(() -> "您有未还清的找木授信，暂不能注销账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(owing, UserConfig.getToken());

        // A fresh user with no credit owed can cancel; the token is cleared and the Home tab comes
        // back.
        login();
        confirm(v.findViewById(R.id.layout6), "是否注销", true);
        assertNull(UserConfig.getToken());
    }
}
