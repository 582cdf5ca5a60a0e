/*
 * Robolectric tests of the area picker that seed a stored city and area, open the picker, and wait
 * for the stub server's replies to fill its city list and area list. They check which row is
 * highlighted, what confirming a new area writes to UserConfig and Hawk, what it posts on the cart
 * event channel, and what home shows afterwards.
 */
package com.evvivik.findwood;

import android.app.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.GetAreaByAreaCode2;
import com.evvivik.findwood.ui.home.ArddressActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static com.evvivik.findwood.CartTest.rows;
import static com.evvivik.findwood.HomeTest.*;
import static org.junit.Assert.*;

public class AreaTest extends AppCase {
    /**
     * Records every CarFragment event posted while it is registered, so the test can read the type
     * and area the picker sends.
     */
    public static class CartCatcher {
        final List<RangerEvent.CarFragment> events = new ArrayList<>();

        @Subscribe
        public void on(RangerEvent.CarFragment event) {
            events.add(event);
        }
    }

    @Test
    public void theChosenAreaIsStoredAndHomeReloadsForIt() {
        // The stored city and area decide which city's areas the picker loads first and which area
        // row is highlighted.
        UserConfig.putString("city", "杭州市");
        UserConfig.putString("area", "西湖区");
        View home = homeIn西湖区();
        CartCatcher cart = new CartCatcher();
        // Registered before the picker opens so that nothing it posts is missed.
        RangerEvent.getInstance().getEventBus().register(cart);
        home.findViewById(R.id.ll_left_container).performClick();
        ArddressActivity picker = Robolectric.buildActivity(ArddressActivity.class, started(home)).setup().get();
        RecyclerView cities = picker.findViewById(R.id.recommend_recycler);
        RecyclerView areas = picker.findViewById(R.id.recommend_recycler2);
        await(() -> areas.getAdapter().getItemCount() == 2);         // the stored city's areas
        int chosen = picker.getColor(R.color.color28C18D);
        assertEquals(chosen, ((TextView) row(areas, 0).findViewById(R.id.name)).getCurrentTextColor());
        Dialog before = ShadowDialog.getLatestDialog();
        // Clicking the area that is already stored opens no dialog, so the latest dialog is still
        // the same object.
        row(areas, 0).performClick();                                // the stored area: nothing asked
        assertSame(before, ShadowDialog.getLatestDialog());
        row(cities, 1).performClick();
        // The area list reloads from a worker-thread reply, so the test waits for the new count
        // instead of checking at once.
        await(() -> areas.getAdapter().getItemCount() == 1);
        assertEquals("吴中区", text(row(areas, 0), R.id.name));
        row(areas, 0).performClick();
        assertEquals("地区全称：江苏省_苏州市_吴中区", text(picker.findViewById(android.R.id.content), R.id.arddress));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming finishes the picker and stores the chosen area under every key checked below,
        // with areaId also kept in Hawk.
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("吴中区", UserConfig.getString("District"));
        assertEquals(2, UserConfig.getInt("cityid"));
        assertEquals("苏州市", UserConfig.getString("city"));
        assertEquals("吴中区", UserConfig.getString("area"));
        assertEquals(21, UserConfig.getInt("areaId"));
        assertEquals(21, (int) Hawk.get("areaId", 0));
        // The picker posts one event of type "2" that carries the chosen area, whose areaId is 21.
        assertEquals("2", cart.events.get(0).type);
        assertEquals(21, cart.events.get(0).dataBean.getAreaId());
        // customerId changes only after a later reply, so the test waits for it before it reads
        // the home label.
        await(() -> "kf_suzhou".equals(UserConfig.getString("customerId")));
        assertEquals("吴中区", text(home, R.id.tv_left_text));
    }

    @Test
    public void browsedCitiesChangeNoStoredPickupAndACityWithoutAreasListsNone() {
        UserConfig.putString("city", "杭州市");
        UserConfig.putString("area", "西湖区");
        ArddressActivity picker = Robolectric.buildActivity(ArddressActivity.class).setup().get();
        RecyclerView cities = picker.findViewById(R.id.recommend_recycler), areas = picker.findViewById(R.id.recommend_recycler2);
        await(() -> rows(areas).size() == 2);
        // Loading the stored city's areas sets the pick-up flag, because 西湖区 has a pick-up point.
        assertTrue(Hawk.get("isPickUpMyself", false));              // 西湖区 has a pick-up point
        row(cities, 1).performClick();
        await(() -> rows(areas).size() == 1 && "吴中区".equals(((GetAreaByAreaCode2.DataBean) rows(areas).get(0)).getArea()));
        // Browsing to another city's areas leaves the stored pick-up flag as it was.
        assertTrue(Hawk.get("isPickUpMyself", false));
        row(cities, 2).performClick();                               // 南京市, no areas yet
        await(() -> rows(areas).isEmpty());
    }
}
