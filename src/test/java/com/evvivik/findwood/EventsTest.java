/*
 * Posts events on the app's bus and checks how the main screen reacts to each. "1" returns to the
 * home tab, resets type to 0 and causes one home refresh; "4" opens the order list with type "2";
 * "5" opens repayment. A plain string event asks for an empty order, which toasts when no area is
 * chosen and shows no toast when area 11 is set.
 */
package com.evvivik.findwood;

import android.content.Intent;
import android.widget.RadioButton;

import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.ui.my.activity.ShoppingOrderListActivity;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;
import com.evvivik.findwood.widget.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.evvivik.findwood.LaunchTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppCase {

    @Test
    public void eventsReturnHomeOpenOrdersAndRepaymentAndSendEmptyOrder() {
        // The first-run note is marked as seen, so startMain reaches the tabs.
        UserConfig.putInt("ShowRequestPermission", 1);
        login();
        MainActivity main = startMain();
        settle();
        NoScrollViewPager pager = main.findViewById(R.id.home_viewpager);
        // Starting from the fourth tab makes the return to home visible.
        main.findViewById(R.id.tab4).performClick();
        assertEquals(3, pager.getCurrentItem());
        LaunchTest.HomeRefreshes refreshes = new LaunchTest.HomeRefreshes();
        EventBus bus = RangerEvent.getInstance().getEventBus();
        // HomeRefreshes records the refresh types posted; it is registered before the event so it
        // catches the refresh that follows.
        bus.register(refreshes);

        bus.post(RangerEvent.MainActivity.obtain("1"));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.tab1)).isChecked());
        assertEquals(0, UserConfig.getInt("type"));
        assertEquals(Arrays.asList("1"), refreshes.types);

        bus.post(RangerEvent.MainActivity.obtain("4"));
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("2", orders.getStringExtra("type"));
        bus.post(RangerEvent.MainActivity.obtain("5"));
        assertEquals(RepaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // settle and then reset, so toasts raised earlier do not count.
        settle();
        ShadowToast.reset();
        // Area 0 stands for no area chosen.
        UserConfig.putInt("areaId", 0);
        bus.post("创建空订单");
        await(() -> ShadowToast.showedToast("请选择服务区域"));
        ShadowToast.reset();
        UserConfig.putInt("areaId", 11);
        bus.post("创建空订单");
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
