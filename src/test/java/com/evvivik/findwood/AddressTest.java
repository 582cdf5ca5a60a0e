/*
 * Robolectric tests of the address book against the app's server. Addresses are created, edited
 * and deleted through the list and edit screens, and every outcome is checked by fetching the
 * stored list back with saved(). pickArea drives the separate area picker screen and returns its
 * result to the form, so forms are filled the way a user fills them.
 */
package com.evvivik.findwood;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AddressBean;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.activity.*;
import com.kyleduo.switchbutton.SwitchButton;
import com.linxz.AddressPickerSimpleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static com.evvivik.findwood.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppCase {

    /**
     * Reads the account's addresses with a blocking call, so assertions see what the server stored
     * rather than what the screens show.
     */
    static List<AddressBean> saved() {
        return HttpUtils.getHttpUtils().getUserAddress(UserConfig.getToken()).blockingFirst().getData();
    }

    /**
     * Depth-first search for the first ListView under v: v itself if it is one, otherwise the
     * first child subtree that contains one; a view that is neither gives null.
     */
    static ListView list(View v) {
        for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (list(((ViewGroup) v).getChildAt(i)) != null) return list(((ViewGroup) v).getChildAt(i));
        return v instanceof ListView ? (ListView) v : null;
    }

    /** Taps the area, picks the province, city and district in the picker, and hands its answer back. */
    static void pickArea(Activity form, String... names) {
        click(form, R.id.areaText);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = open(AddressPickerSimpleActivity.class, asked.intent);
        ListView lv = list(find(picker, 0));
        for (String name : names) {
            // The list reloads for each level, so each name is awaited before its position is
            // looked up and clicked: province first, then city, then district.
            await(() -> byText(lv, name) != null);
            int i = lv.getPositionForView(byText(lv, name));
            lv.performItemClick(null, i, i);
        }
        // Delivers the picker's result code and intent to the form as an activity result, which is
        // what fills in the area.
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void addEditAndDeleteFromTheListInManageMode() {
        login();
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        Activity list = controller.get();
        click(list, R.id.submit);
        Activity add = open(CompileAddressActivity.class, next(list, CompileAddressActivity.class));
        type(add, R.id.ed_name, "李四");
        type(add, R.id.ed_address_phone, "13912345678");
        pickArea(add, "浙江省", "杭州市", "西湖区");
        type(add, R.id.ed_address, " 文一西路 8号 ");
        ((SwitchButton) find(add, R.id.switchButton)).setChecked(true);
        click(add, R.id.save);
        await(add::isFinishing);
        // The entered " 文一西路 8号 " is stored as "文一西路8号", so every space is dropped, not just the
        // ones at the ends.
        assertEquals("文一西路8号", saved().get(0).getDetAddress());
        assertEquals("西湖区", saved().get(0).getArea());
        assertEquals(1, saved().get(0).getDefAddress());

        // Pausing and resuming the list makes it fetch again, so the new address appears.
        controller.pause().resume();
        RecyclerView rv = list.findViewById(R.id.recyler);
        awaitRows(rv, 1);
        // Name and phone are joined by two spaces.
        assertEquals("李四  13912345678", text(row(rv, 0), R.id.name_phone));
        click(row(rv, 0), R.id.imageView);
        Intent edit = next(list, CompileAddressActivity.class);
        Activity change = open(CompileAddressActivity.class, edit);
        assertEquals("李四", text(change, R.id.ed_name));
        type(change, R.id.ed_name, "李四娘");
        click(change, R.id.save);
        await(change::isFinishing);
        assertEquals("李四娘", saved().get(0).getConsignee());

        // The same edit intent opens the address a second time, now to delete it through the
        // confirmation dialog.
        Activity delete = open(CompileAddressActivity.class, edit);
        byText(delete, "删除").performClick();
        click(dialog(), R.id.yes);
        await(delete::isFinishing);
        assertTrue(saved().isEmpty());
    }

    @Test
    public void saveChecksNamePhoneAreaDetailInOrderAndKeepsOneDefault() {
        login();
        SubmitTest.addAddress("王五");
        Activity add = open(CompileAddressActivity.class, intent(CompileAddressActivity.class).putExtra("type", "1"));
        // Each row holds the toast expected when saving with that field still empty, then the
        // field and the value to fill in. The area row has no value and is filled through
        // pickArea. The toasts show the checks run in the order name, phone, area, detail.
        Object[][] steps = {{"请输入收货人姓名", R.id.ed_name, "周八"}, {"请输入收货人手机号", R.id.ed_address_phone, "13987654321"},
                {"请选择所在地区", 0, null}, {"请输入地址详情", R.id.ed_address, "湖滨路2号"}};
        for (Object[] step : steps) {
            click(add, R.id.save);
            assertEquals(step[0], toast());
            if (step[2] == null) pickArea(add, "浙江省", "宁波市", "鄞州区");
            else type(add, (int) step[1], (String) step[2]);
        }
        ((SwitchButton) find(add, R.id.switchButton)).setChecked(true);
        click(add, R.id.save);
        await(add::isFinishing);
        // The new default address comes first and 王五 is no longer default, so only one default
        // remains.
        List<AddressBean> all = saved();
        assertEquals("周八", all.get(0).getConsignee());
        assertEquals(1, all.get(0).getDefAddress());
        assertEquals("王五", all.get(1).getConsignee());
        assertEquals(0, all.get(1).getDefAddress());
    }
}
