/*
 * Checks MainActivity's bottom tabs. Logged out, the second to fourth tabs each start
 * LoginActivity and leave the pager on page 0. Logged in, they switch pages, while the third tab
 * opens the chat screen instead. After pause and resume, the checked tab again matches the pager's
 * page.
 */
package com.evvivik.findwood;

import androidx.viewpager.widget.ViewPager;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.main.MainActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppCase {

    @Before
    public void notFirstRun() {
        // Stored before each test builds MainActivity, as StartTest does before launch.
        UserConfig.putInt("ShowRequestPermission", 1);
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last one. If nothing was started it returns null, and getComponent
        // then throws a NullPointerException.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static int page(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem();
    }

    private static boolean checked(MainActivity main, int tab) {
        return ((RadioButton) main.findViewById(tab)).isChecked();
    }

    @Test
    public void loggedOutCartServiceAndMyAskForLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        for (int tab : new int[]{R.id.tab2, R.id.tab3, R.id.tab4}) {
            main.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(), next(main));
            assertEquals(0, page(main));
        }
        // After pause and resume the first tab is checked, matching page 0, which the pager never
        // left.
        controller.pause().resume();
        assertTrue(checked(main, R.id.tab1));
        main.findViewById(R.id.tab1).performClick();
        // The first tab needs no login, so it starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, page(main));
    }

    @Test
    public void loggedInTabsShowServiceOpensChatAndTheTabIsRestoredOnResume() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab4).performClick();
        assertEquals(3, page(main));
        main.findViewById(R.id.tab2).performClick();
        assertEquals(1, page(main));
        // Tapping the second tab also stores 1 under "type" in UserConfig.
        assertEquals(1, UserConfig.getInt("type"));
        main.findViewById(R.id.tab3).performClick();
        assertEquals(MQConversationActivity.class.getName(), next(main));
        assertTrue(checked(main, R.id.tab3));

        // The chat tab left tab3 checked while page 1 stayed shown; on resume the tab for the
        // current page is checked again.
        controller.pause().resume();
        assertEquals(1, page(main));
        assertTrue(checked(main, R.id.tab2));
        assertFalse(checked(main, R.id.tab3));
    }
}
