/*
 * Drives the Home tab of the main screen against the test server. launchHome starts the main
 * screen past the first-run note and returns its Home fragment. The stored District decides which
 * service area Home looks up, while homeIn西湖区 stores area 11 up front and waits for the products.
 * row scrolls a list and settles so that a row is bound, and started walks a view's context up to
 * its activity to read the last intent started. Other test classes import these helpers
 * statically.
 */
package com.evvivik.findwood;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.HomeBean;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.ui.home.HomeFragment;
import com.evvivik.findwood.ui.home.adapter.*;
import com.evvivik.findwood.ui.home.bean.*;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppCase {

    /** Starts the app as a returning user (past the first-run note) and returns its Home tab. */
    static HomeFragment launchHome() {
        UserConfig.putInt("ShowRequestPermission", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home is found among the main screen's fragments by its type; without it the test fails
        // at once.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no Home tab");
    }

    /** The app started with 西湖区 (area 11) chosen earlier; Home once its products show. */
    static View homeIn西湖区() {
        UserConfig.putInt("areaId", 11);
        UserConfig.putString("District", "西湖区");
        View home = launchHome().getView();
        RecyclerView teams = home.findViewById(R.id.recyclerview_teams);
        // Products in the list mean Home has finished loading the area.
        await(() -> teams.getChildCount() > 0);
        return home;
    }

    static View row(RecyclerView list, int position) {
        // Scrolling then settling makes the layout manager bind the row; without it
        // findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the screen holding this view started last. */
    static Intent started(View view) {
        Context c = view.getContext();
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return shadowOf((Activity) c).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheLocatedDistrictsAreaItsBannersAndRefreshes() {
        // Only the district is stored; Home has to map it to area 11 and save that in both
        // UserConfig and Hawk.
        UserConfig.putString("District", "西湖区");
        HomeFragment fragment = launchHome();
        View home = fragment.getView();
        RecyclerView teams = home.findViewById(R.id.recyclerview_teams);
        await(() -> teams.getAdapter().getItemCount() > 0);
        assertEquals(11, UserConfig.getInt("areaId"));
        assertEquals(11, (int) Hawk.get("areaId", 0));
        assertTrue(Hawk.get("isPickUpMyself", false));
        assertEquals("西湖区", text(home, R.id.tv_left_text));
        assertEquals("满1000减50, 满3000减200", text(home, R.id.discounts));
        assertEquals("找木网春季特惠，满1000减50，满3000减200", text(home, R.id.tvDownUpTextSwitcher));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recyclerview_category)).getAdapter().getItemCount());
        assertEquals(4, teams.getAdapter().getItemCount());          // 2 + 1 products, one blank row
        View first = row(teams, 0);
        assertEquals("128", text(first, R.id.price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.qi).getVisibility());
        assertEquals("库存：50", text(first, R.id.tv_inventory));
        // The last row, at position 3, shows layout2.
        assertEquals(View.VISIBLE, row(teams, 3).findViewById(R.id.layout2).getVisibility());

        ViewGroup banners = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Banner pages are tagged with their position: the first opens its image, and the second
        // opens product 101.
        banners.findViewWithTag(0).performClick();
        assertEquals(server.baseUrl() + "media/banner-spring.png", started(home).getStringExtra("image"));
        banners.findViewWithTag(1).performClick();
        Intent product = started(home);
        assertEquals(CommodityDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101, product.getIntExtra("id", 0));

        // After the area changes to 21, a refresh loads that area, which sets the customer service
        // id, and then clears the spinner.
        UserConfig.putInt("areaId", 21);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_view);
        swipe.setRefreshing(true);
        fragment.onRefresh();                                        // what the pull calls
        await(() -> "kf_suzhou".equals(UserConfig.getString("customerId")));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void noDistrictOrOneOutsideTheServiceLeavesHomeEmpty() {
        View home = launchHome().getView();
        // With no district stored, Home toasts and shows the empty layout.
        await(() -> "定位失败请手动切换地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.Emptylayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.dataLayout).getVisibility());
        // 朝阳区 matches no service area, so the page stays empty and areaId stays 0.
        UserConfig.putString("District", "朝阳区");
        View other = launchHome().getView();
        await(() -> other.findViewById(R.id.Emptylayout).getVisibility() == View.VISIBLE);
        assertEquals(0, UserConfig.getInt("areaId"));
    }

    @Test
    public void aCategoryTapScrollsToItsProductsAndScrollingSelectsTheCategory() {
        View home = homeIn西湖区();
        RecyclerView cats = home.findViewById(R.id.recyclerview_category);
        RecyclerView teams = home.findViewById(R.id.recyclerview_teams);
        LinearLayoutManager lm = (LinearLayoutManager) teams.getLayoutManager();
        // A category tap scrolls the products so that the category's first product is at the top:
        // category 2 to position 3, then category 1 to position 2.
        row(cats, 2).performClick();
        settle();
        assertEquals(3, lm.findFirstVisibleItemPosition());
        assertEquals(View.VISIBLE, row(cats, 2).findViewById(R.id.line).getVisibility());
        row(cats, 1).performClick();
        settle();
        assertEquals(2, lm.findFirstVisibleItemPosition());
        // Scrolling the products back to position 1 moves the underline to category 0.
        teams.scrollToPosition(1);
        settle();
        assertEquals(View.VISIBLE, row(cats, 0).findViewById(R.id.line).getVisibility());
        assertEquals(View.INVISIBLE, row(cats, 1).findViewById(R.id.line).getVisibility());
    }

    @Test
    public void aRefreshWithNoAreaToLookUpStopsTheSpinner() {
        for (String district : new String[]{"", "朝阳区"}) {          // none stored; one outside the service
            UserConfig.putString("District", district);
            HomeFragment fragment = launchHome();
            SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_view);
            settle();
            swipe.setRefreshing(true);
            fragment.onRefresh();
            settle();
            // Both cases must end the refresh even though there is no area to look up.
            assertFalse(district, swipe.isRefreshing());
        }
    }

    @Test
    public void theCategoryAdaptersShowTheirProducts() {
        // Categories for area 11 are taken straight from the API and given to the adapters without
        // the fragment.
        List<HomeBean.DataBean.CategoriesBean> cats = HttpUtils.getHttpUtils().homedata(11, UserConfig.getToken()).blockingFirst().getData().getCategories();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        ContentRecyclerViewAdapter content = new ContentRecyclerViewAdapter();
        list.setAdapter(content);
        content.setNewData(cats);
        // The first category row holds a nested list with that category's two products.
        RecyclerView inner = row(list, 0).findViewById(R.id.recyclerview);
        assertEquals(2, inner.getAdapter().getItemCount());
        assertEquals("E0级多层板", ((HomeAdapter) inner.getAdapter()).getData().get(0).getName());

        // The adapter gets an empty callback; a category built from the first API category shows
        // its first product's name.
        TeamsAndHeaderAdapter teams = new TeamsAndHeaderAdapter(data -> { });
        teams.setCategoryList(new ArrayList<>(Arrays.asList(new Category(cats.get(0).getName(), cats.get(0).getProductSpuList()))));
        list.setAdapter(teams);
        assertEquals("E0级多层板", text(row(list, 0), R.id.item_name));
    }
}
