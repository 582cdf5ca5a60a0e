/*
 * Checks that the package's launcher intent resolves to MainActivity and that, once started from
 * that intent, it shows a four-page pager on page 0 whose first page is a HomeFragment, with the
 * first tab checked.
 */
package com.evvivik.findwood;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppCase {

    @Test
    public void launcherOpensMainOnTheHomeTab() {
        // Written before the activity is built, as TabsTest does before each test, so
        // MainActivity's setup reads 1 under this key.
        UserConfig.putInt("ShowRequestPermission", 1);
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the test proves the manifest points at
        // MainActivity, not only that MainActivity can start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the pager and tab buttons exist
        // before they are queried.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.tab1)).isChecked());
    }
}
