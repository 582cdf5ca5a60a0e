/*
 * Checks the credit screen: its balance, the amount waiting to be repaid and its paged list of
 * credit changes. creditOrder places orders through the same two API calls the submit screen
 * makes. The test adds a cancellation, a refund, a make-up and a manual deduction, so six change
 * types and eleven rows exist before the screen opens. row forces a layout tall enough to bind any
 * row, which also binds the load-more position that fetches page 2. A refresh then reloads page 1
 * with the newest change first.
 */
package com.evvivik.findwood;

import android.app.*;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.base_ls_library.utils.TimeUtil;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.bean.*;
import com.evvivik.findwood.bean.GetUserCreditExtension.DataBean.DetailsBean;
import com.evvivik.findwood.net.*;
import com.evvivik.findwood.ui.my.activity.*;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;
import com.google.gson.Gson;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.math.BigDecimal;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreditTest extends AppCase {

    /** Places a pickup order of product 2011 (¥26 each) in area 11, `credit` cents of it paid by credit, as SubmitorderActivity does. */
    static int creditOrder(String token, int num, int credit) {
        // The pre-order is for pickup type 2 in area 11; its returned id feeds the second call
        // with the credit amount, and that call must succeed.
        CreateOrderT pre = new CreateOrderT();
        pre.setAreaId(11);
        pre.setPickUpType(2);
        pre.setList(Collections.singletonList(new CreateOrderT.ListBean(num, 2011)));
        Api api = HttpUtils.getHttpUtils();
        int id = api.createPreOrder(JsonUtils.toJson(new Gson().toJson(pre)), token).blockingFirst().getData().getOrderId();
        Map<String, Object> m = new HashMap<>();
        m.put("orderId", id);
        m.put("unloadPrice", 0);
        // Credit is in cents, so 1000 is ¥10 of a ¥26 order.
        m.put("creditExtensionPrice", credit);
        assertTrue(api.createWechatAppOrder(JsonUtils.toJson(m), token).blockingFirst().isSuccess());
        return id;
    }

    /** Lays the list out tall enough to bind every row; the row view at pos. */
    static View row(RecyclerView list, int pos) {
        // A fixed 20000-pixel height lets the layout manager bind every row at once, so
        // findViewHolderForAdapterPosition does not return null for rows that would otherwise be
        // off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of the view with this id in a View, an Activity or a Dialog. */
    static String text(Object in, int id) {
        // Anything that is neither a View nor an Activity is cast to a Dialog, and anything else
        // fails that cast.
        View v = in instanceof View ? (View) in : in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : ((Dialog) in).getWindow().getDecorView();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static BurseAdapter details(CreditActivity a) {
        return (BurseAdapter) ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter();
    }

    @Test
    public void showsCreditOwedAndEachKindOfChangePagedAndRefreshedAndOpensRepayment() {
        UserBean.DataBean user = login();
        String t = user.getToken();
        Api api = HttpUtils.getHttpUtils();
        // The trailing comments give the credit change types each step adds; cancelling a credit
        // order adds both a deduction and a return.
        api.cancelOrder(t, creditOrder(t, 1, 1000)).blockingFirst();                 // types 2, 3
        int refund = creditOrder(t, 1, 2600);                                        // 2
        server.changeOrder(refund, -600, "少发1根");
        api.confirmOrderRefundDifferencePrice(t, refund).blockingFirst();             // 4
        int makeUp = creditOrder(t, 1, 2600);                                        // 2
        server.changeOrder(makeUp, 500, "多发1根");
        api.orderMakeUpDifferencecreate(t, makeUp, 500).blockingFirst();              // 5
        server.adjustCredit(user.getMobile(), -700);                                  // 6
        // Three more orders bring the total to eleven changes, one more than the ten a page holds.
        for (int i = 0; i < 3; i++) creditOrder(t, 1, 100);

        CreditActivity a = Robolectric.buildActivity(CreditActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        await(() -> details(a).getData().size() >= 10);
        // Binding position 9 reaches the end of the first page, and that starts the load of page
        // 2.
        row(list, 9);                                                                // the load-more row binds: page 2
        await(() -> details(a).getData().size() == 11);
        int red = a.getResources().getColor(R.color.red), grey = a.getResources().getColor(R.color.mian_bottom_select_textColor);
        String[] labels = {"", "后台发放", "下单扣除", "取消订单", "退还差价", "补差价", "后台扣减"};
        for (int i = 0; i < 11; i++) {
            DetailsBean d = details(a).getData().get(i);
            // Types 1, 3 and 4 add credit and show red with a plus; every other type deducts and
            // shows grey with a minus.
            boolean plus = d.getType() == 1 || d.getType() == 3 || d.getType() == 4;
            TextView price = row(list, i).findViewById(R.id.price);
            assertEquals(labels[d.getType()], text(row(list, i), R.id.tv));
            // Prices are cents: 2600 becomes 26.00 and then "26" once trailing zeros are stripped,
            // and 50 becomes "0.5".
            assertEquals((plus ? "+" : "-") + new BigDecimal(d.getPrice()).movePointLeft(2).stripTrailingZeros().toPlainString(), price.getText().toString());
            assertEquals(plus ? red : grey, price.getCurrentTextColor());
            assertEquals(TimeUtil.getTime2(Long.parseLong(d.getCreateTime())), text(row(list, i), R.id.time));
        }
        // Six distinct types among the eleven rows shows that every kind of change reached the
        // list.
        assertEquals(6, details(a).getData().stream().mapToInt(DetailsBean::getType).distinct().count());
        assertEquals("¥1939", text(a, R.id.price));     // 2000 - 10 + 10 - 26 + 6 - 26 - 5 - 7 - 3
        // 2000 - 1939 = 61 drawn in total; the 54 waiting is 7 less, the size of the manual
        // deduction.
        assertEquals("¥54", text(a, R.id.waitRepaymentPrice));

        creditOrder(t, 1, 200);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_view);
        swipe.setRefreshing(true);
        a.onRefresh();
        // A refresh replaces the list with page 1 alone, ten rows, and does not append them to the
        // eleven already shown; the new 200-cent order comes first.
        await(() -> details(a).getData().size() == 10 && details(a).getData().get(0).getPrice() == 200);
        // 1939 less the new ¥2 order.
        assertEquals("¥1937", text(a, R.id.price));
        // The refresh clears the spinner itself once it has loaded.
        assertFalse(swipe.isRefreshing());
        a.findViewById(R.id.repayment_layout).performClick();
        assertEquals(RepaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
