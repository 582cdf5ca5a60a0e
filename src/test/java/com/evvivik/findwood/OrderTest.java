/*
 * Tests the order list, order details and their status-dependent buttons against the stub server.
 * placeOrder, received and applyAfterSale create server state with the same bodies the app's
 * screens send, and detail reads it back. text and find read TextViews by id, tab and rows reach a
 * pager page's list and its adapter data, and tap waits for the screen a click starts. Tests put
 * orders into each status, open ShoppingOrderListActivity or OrderDetailsActivity, and check the
 * texts and the intents the buttons start.
 */
package com.evvivik.findwood;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.*;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.ui.my.activity.*;
import com.evvivik.findwood.ui.my.pay.CashierDeskActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall window lets the lists lay out many rows at once, which matters because
 * findViewHolderForAdapterPosition returns null for rows that are not laid out.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class OrderTest extends AppCase {

    /** Places a self-pickup order in area 11 with the bodies SubmitorderActivity sends; paid in full by credit when paid. */
    static int placeOrder(int productId, int num, boolean paid) {
        // The body holds one line of num units of productId, with area 11 and pickUpType 2.
        CreateOrderT body = new CreateOrderT();
        body.setAreaId(11);
        body.setPickUpType(2);
        body.setList(Collections.singletonList(new CreateOrderT.ListBean(num, productId)));
        // The body is serialized with Gson and then passed through JsonUtils.toJson as the request
        // text.
        CreatePreOrder.DataBean pre = HttpUtils.getHttpUtils().createPreOrder(JsonUtils.toJson(new Gson().toJson(body)),
                UserConfig.getToken()).blockingFirst().getData();
        Map<String, Object> m = new HashMap<>();
        m.put("remark", "送到后门");
        m.put("orderId", pre.getOrderId());
        // When paid, the whole total goes on credit; with 0 the order stays awaiting payment. The
        // reply to placing is not checked.
        m.put("creditExtensionPrice", paid ? pre.getTotalPrice() : 0);
        HttpUtils.getHttpUtils().createWechatAppOrder(JsonUtils.toJson(m), UserConfig.getToken()).blockingFirst();
        return pre.getOrderId();
    }

    /** A paid order the shop has delivered (status 2). */
    static int received(int productId, int num) {
        int id = placeOrder(productId, num, true);
        server.deliverOrder(id);
        return id;
    }

    static DetailBean.DataBean detail(int orderId) {
        return HttpUtils.getHttpUtils().getOrderDetail(UserConfig.getToken(), orderId).blockingFirst().getData();
    }

    /** Applies for return and refund of the whole first product with the body AfterSalesInformationActivity4 sends; the after-sale id. */
    static int applyAfterSale(int orderId, String... images) {
        // Uses the first product line of the order as stored on the server.
        DetailBean.DataBean o = detail(orderId);
        ProductsBean p = o.getProductInfos().get(0);
        CreateAfterSaleT t = new CreateAfterSaleT();
        // Claims that line's full quantity at its price, with an empty image list for the product.
        t.setAfterSaleType(1);
        t.setAfterSaleReason(1);
        t.setUserRemark("板材开裂");
        t.setOrderNo(o.getOrderNo());
        // The images are joined by commas into one string.
        t.setUserUploadImagesList(String.join(",", images));
        t.setOrderAfterSaleProduct(Collections.singletonList(new CreateAfterSaleT.OrderAfterSaleProductBean(p.getProductId(),
                p.getProductNum(), p.getProductPrice(), p.getSpuId(), p.getName(), p.getCover(), new ArrayList<>())));
        HttpUtils.getHttpUtils().createOrderAfterSale(UserConfig.getToken(), JsonUtils.toJson(new Gson().toJson(t))).blockingFirst();
        // The order detail is read again, because it carries the id of the after-sale just
        // created.
        return detail(orderId).getOrderAfterSaleId();
    }

    /** The texts of the views with these ids, joined by "|", not looking into nested lists. */
    static String text(View root, int... ids) {
        // Texts are joined in the order of the ids; an id that is not found makes find return
        // null, and the call then fails with NullPointerException.
        StringJoiner j = new StringJoiner("|");
        for (int id : ids) j.add(find(root, id).getText());
        return j.toString();
    }

    private static TextView find(View v, int id) {
        // The root itself is checked first, so a row view can be searched by its own id; a match
        // that is not a TextView fails the cast.
        if (v.getId() == id) return (TextView) v;
        // Searches depth-first over children but never enters a RecyclerView, so a row's nested
        // product list cannot supply views with the same ids.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof RecyclerView) && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), id);
            if (t != null) return t;
        }
        return null;
    }

    static Intent next() {
        // Reads started activities through the application's shadow rather than one activity's, so
        // it takes starts made from any screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the view, waits for the screen it starts and checks which one it is. */
    static Intent tap(View v, Class<?> target) {
        v.performClick();
        // peekNextStartedActivity waits without consuming the intent; next then removes it,
        // leaving the queue clear for the following tap.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = next();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    static void confirmDialog(String message) {
        // The latest dialog's context text must equal the message before its yes button is
        // clicked.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.context)).getText().toString());
        d.findViewById(R.id.yes).performClick();
    }

    static RecyclerView tab(ShoppingOrderListActivity a, int i) {
        ViewPager p = a.findViewById(R.id.viewpager_content);
        // Takes page i's fragment from the adapter and the recyclerview in its view. That view
        // must already exist, which holds for the current page and, under the pager's default
        // offscreen limit of one, for its neighbours.
        return ((FragmentPagerAdapter) p.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerview);
    }

    @SuppressWarnings("unchecked")
    static List<OrderList.ListBean> rows(RecyclerView rv) {
        // Returns the adapter's data list, which holds only the loaded orders and not the
        // load-more footer.
        return ((BaseQuickAdapter<OrderList.ListBean, ?>) rv.getAdapter()).getData();
    }

    static View row(RecyclerView rv, int orderId) {
        // Finds the position by order id, then takes the laid-out item view there; fails with
        // AssertionError when no row has the id.
        for (int i = 0; i < rows(rv).size(); i++)
            if (rows(rv).get(i).getId() == orderId) return rv.findViewHolderForAdapterPosition(i).itemView;
        throw new AssertionError("no row for order " + orderId);
    }

    static OrderDetailsActivity detailScreen(int orderId, String status) {
        // Waiting on the status text makes sure the detail has loaded before a test reads other
        // views.
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("OrderId", orderId)).setup().get();
        await(() -> text(a, R.id.OrderStatus).equals(status));
        return a;
    }

    static String text(Activity a, int... ids) {
        return text(a.getWindow().getDecorView(), ids);
    }

    static ShoppingOrderListActivity open(String type) {
        // The "type" extra selects the starting page; for example, "1" opens on page 1.
        return Robolectric.buildActivity(ShoppingOrderListActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void tabsLoadRefreshAndPage() {
        login();
        // Places eleven unpaid orders of two units each, one more than the first load returns.
        for (int i = 0; i < 11; i++) placeOrder(1011, 2, false);
        ShoppingOrderListActivity a = open("1");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager_content)).getCurrentItem());
        RecyclerView unpaid = tab(a, 1);
        // The first load brings in 10 rows.
        await(() -> rows(unpaid).size() == 10);
        View first = unpaid.findViewHolderForAdapterPosition(0).itemView;
        // Two units at 128 each give the total 256.00.
        assertEquals("待付款|总价 ¥ 256.00|256.00|,剩余付款", text(first, R.id.order_state, R.id.tv_money, R.id.payPrice, R.id.tvfukuan));
        View product = ((RecyclerView) first.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("E0级多层板|自营|2440*12|128|x2", text(product, R.id.item_name, R.id.tv_label, R.id.tv_content, R.id.tv_money, R.id.tv_number));
        // Scrolling to position 10, the load-more footer after ten rows, fetches the next page
        // containing the 11th order.
        unpaid.scrollToPosition(10);
        await(() -> rows(unpaid).size() == 11);
        // Page 0 lists all orders and shows its first 10; page 2 has no orders and shows a single
        // empty view.
        await(() -> rows(tab(a, 0)).size() == 10);
        await(() -> tab(a, 2).getChildCount() == 1);
        assertEquals("暂无数据", ((TextView) ((ViewGroup) tab(a, 2).getChildAt(0)).getChildAt(0)).getText().toString());

        // Refreshing page 1 reloads from the first page: the newest order comes first, and 12
        // distinct ids show the list was replaced rather than appended to.
        int newest = placeOrder(1012, 1, false);
        ((ShoppingOrderListFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager_content)).getAdapter()).getItem(1)).onRefresh();
        await(() -> rows(unpaid).size() == 12 && rows(unpaid).get(0).getId() == newest);
        assertEquals(12, rows(unpaid).stream().map(OrderList.ListBean::getId).distinct().count());
    }

    @Test
    public void rowButtonsActByStatus() {
        login();
        // Six orders are created, one per state; the all list shows them newest first, so unpaid
        // is row 0 and done is row 5.
        int done = received(1011, 1);
        // An approved after-sale on a delivered order completes it, with a refund of 128.00 shown
        // on its row.
        server.auditAfterSale(applyAfterSale(done), true, null);
        int inAfterSale = received(1011, 1);
        int afterSaleId = applyAfterSale(inAfterSale);
        int got = received(1012, 1);
        int changed = placeOrder(1011, 1, true);
        // A server-side change leaves the order waiting for the buyer, and its right button opens
        // ConfirmanorderActivity with the row's bean.
        server.changeOrder(changed, 1000, "长度改为3000");
        int onTheWay = placeOrder(1011, 1, true);
        server.dispatchOrder(onTheWay, 9);
        int unpaid = placeOrder(1011, 1, false);
        RecyclerView all = tab(open("0"), 0);
        await(() -> rows(all).size() == 6);

        assertEquals("已完成|退款金额：￥128.00", text(row(all, done), R.id.order_state, R.id.tv_after_sale_state));
        Intent i = tap(row(all, changed).findViewById(R.id.right_function), ConfirmanorderActivity.class);
        assertEquals(changed, ((OrderList.ListBean) i.getSerializableExtra("data")).getId());
        assertEquals(got, tap(row(all, got).findViewById(R.id.right_function), AfterSalesInformationActivity1.class).getIntExtra("ORDER_ID", 0));
        i = tap(row(all, inAfterSale).findViewById(R.id.right_function), AfterSaleDetailsActivity.class);
        assertEquals(inAfterSale + " " + afterSaleId, i.getIntExtra("OrderId", 0) + " " + i.getIntExtra("AFTER_SALE_ID", 0));
        View product = ((RecyclerView) row(all, unpaid).findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(unpaid, tap(product, OrderDetailsActivity.class).getIntExtra("OrderId", 0));

        assertEquals("配送中|联系司机", text(row(all, onTheWay), R.id.order_state, R.id.left_function));
        // With CALL_PHONE granted, confirming the dialog that shows the driver's number starts
        // ACTION_CALL on that tel: number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(all, onTheWay).findViewById(R.id.left_function).performClick();
        confirmDialog("13912345678");
        i = next();
        assertEquals(Intent.ACTION_CALL + " tel:13912345678", i.getAction() + " " + i.getData());

        row(all, inAfterSale).findViewById(R.id.left_function).performClick();
        confirmDialog("确定取消售后？");
        // inAfterSale is row 4, counting newest first; after its after-sale is cancelled, the
        // reload shows it at status 2, and the server detail agrees.
        await(() -> rows(all).size() == 6 && rows(all).get(4).getOrderStatus() == 2);
        assertEquals(2, detail(inAfterSale).getOrderStatus());

        row(all, unpaid).findViewById(R.id.left_function).performClick();
        confirmDialog("确定取消订单？");
        // unpaid is row 0; cancelling it gives a toast and status 3, whose row text is then
        // checked.
        await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()) && rows(all).get(0).getOrderStatus() == 3);
        assertEquals("已取消", text(row(all, unpaid), R.id.order_state));
    }

    @Test
    public void payPassesTheRepaymentGateUntilExpiry() throws Exception {
        login();
        int unpaid = placeOrder(1011, 1, false);
        RecyclerView rv = tab(open("1"), 1);
        await(() -> rows(rv).size() == 1);
        // Paying an unpaid order opens CashierDeskActivity with the order id, the price and unpaid
        // money as strings, and orderPayType 1.
        Intent i = tap(row(rv, unpaid).findViewById(R.id.right_function), CashierDeskActivity.class);
        assertEquals(unpaid + " 128.00 128.00 1", i.getIntExtra("id", 0) + " " + i.getStringExtra("price") + " "
                + i.getStringExtra("unpaidMoney") + " " + i.getIntExtra("orderPayType", 0));

        // Reflection sets the loaded row's expireTime to 1 ms in the past, so the tap finds the
        // payment time over and refuses with a toast.
        Field f = OrderList.ListBean.class.getDeclaredField("expireTime");
        f.setAccessible(true);
        f.setLong(rows(rv).get(0), System.currentTimeMillis() - 1);
        row(rv, unpaid).findViewById(R.id.right_function).performClick();
        await(() -> "超过支付时间，订单已取消".equals(ShadowToast.getTextOfLatestToast()));

        // A second order paid by credit leaves credit owed; the pay tap now shows the repayment
        // dialog and starts nothing, even though the row's expireTime is still past.
        placeOrder(1011, 1, true);
        row(rv, unpaid).findViewById(R.id.right_function).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您有找木授信未完成还款，请尽快操作还款。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.context)).getText().toString());
        assertEquals(null, next());
    }

    @Test
    public void showsTheOrderAndActsByStatus() {
        // This member account gets the member discount shown on the detail screen.
        login("13800000001");

        int unpaid = placeOrder(1011, 2, false);
        OrderDetailsActivity a = detailScreen(unpaid, "待付款");
        // Two units at 128 give 256; the member discount of 12.8 leaves 243.20 to pay.
        assertEquals("剩余付款:|243.20|¥256|金牌会员专享|-¥12.8", text(a, R.id.tvs_x, R.id.payPrice, R.id.tv_money_1, R.id.vipName, R.id.vip_discounts));
        assertEquals("浙江省 杭州市 西湖区|转塘街道木材市场A区8号|送到后门|" + detail(unpaid).getOrderNo() + "|取消订单|去付款",
                text(a, R.id.name_phone, R.id.address, R.id.remark, R.id.orderNo, R.id.left_function, R.id.right_function));
        RecyclerView products = a.findViewById(R.id.recyler);
        // The product row opens CommodityDetailsActivity with id 101.
        assertEquals(101, tap(products.findViewHolderForAdapterPosition(0).itemView, CommodityDetailsActivity.class).getIntExtra("id", 0));
        assertEquals(unpaid, tap(a.findViewById(R.id.right_function), CashierDeskActivity.class).getIntExtra("id", 0));
        a.findViewById(R.id.left_function).performClick();
        confirmDialog("确定取消订单？");
        OrderDetailsActivity cancelled = a;
        await(() -> text(cancelled, R.id.OrderStatus).equals("已取消"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        int got = received(1011, 1);
        // For one delivered unit, the amount paid is 121.60, which is 128 less 6.40.
        a = detailScreen(got, "已收货");
        assertEquals("取货码：" + detail(got).getPickUpCode() + "| ¥ 121.60|申请售后", text(a, R.id.tv_code, R.id.payPrice, R.id.right_function));
        assertEquals(got, tap(a.findViewById(R.id.right_function), AfterSalesInformationActivity1.class).getIntExtra("ORDER_ID", 0));
        int afterSaleId = applyAfterSale(got);
        OrderDetailsActivity inAfterSale = detailScreen(got, "售后中");
        // The after-sale amount shown is the full 128.00, while the refund after approval below is
        // the 121.60 that was paid.
        await(() -> text(inAfterSale, R.id.tv_after_sale_state).equals("售后金额：￥128.00"));
        assertEquals(afterSaleId, tap(inAfterSale.findViewById(R.id.right_function), AfterSaleDetailsActivity.class).getIntExtra("AFTER_SALE_ID", 0));
        // The left button first shows a toast and then the confirm dialog; confirming closes the
        // screen and returns the order to status 2.
        inAfterSale.findViewById(R.id.left_function).performClick();
        assertEquals("取消售后", ShadowToast.getTextOfLatestToast());
        confirmDialog("确定取消售后？");
        await(inAfterSale::isFinishing);
        assertEquals(2, detail(got).getOrderStatus());

        // A second application, approved by the server, completes the order, and the screen then
        // shows the amount refunded.
        afterSaleId = applyAfterSale(got);
        server.auditAfterSale(afterSaleId, true, null);
        a = detailScreen(got, "已完成");
        assertEquals("已退款：￥121.60|售后详情", text(a, R.id.amountRefunded, R.id.right_function));
        assertEquals(afterSaleId, tap(a.findViewById(R.id.right_function), AfterSaleDetailsActivity.class).getIntExtra("AFTER_SALE_ID", 0));

        int changed = placeOrder(1011, 1, true);
        // A negative change of 1000 also leaves the order for the buyer to confirm; its right
        // button passes the DetailBean as datainfo.
        server.changeOrder(changed, -1000, "少发一张");
        Intent i = tap(detailScreen(changed, "待买家确认").findViewById(R.id.right_function), ConfirmanorderActivity.class);
        assertEquals(changed, ((DetailBean.DataBean) i.getSerializableExtra("datainfo")).getId());
        int onTheWay = placeOrder(1011, 1, true);
        // The left button on this dispatched order's screen also calls the driver, after the same
        // confirm dialog.
        server.dispatchOrder(onTheWay, 7);
        a = detailScreen(onTheWay, "待装货");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.left_function).performClick();
        confirmDialog("13912345678");
        assertEquals("tel:13912345678", next().getData().toString());
    }

    @Test
    public void aFailedLoadStopsTheSpinnersAndLetsTheListLoadAgain() {
        login();
        for (int i = 0; i < 11; i++) placeOrder(2012, 1, false);
        ShoppingOrderListActivity a = open("1");
        RecyclerView unpaid = tab(a, 1);
        await(() -> rows(unpaid).size() == 10);
        // A stub server started on port 0 and stopped at once gives an address with nothing
        // listening, so requests to it fail.
        StubServer down = StubServer.start(0);
        down.stop();
        BaseApp.setBaseUrl(down.baseUrl());                                     // no network
        // Records the toast count before the failing load, so the test can wait for the error
        // toast that follows.
        int toasts = ShadowToast.shownToastCount();
        unpaid.scrollToPosition(10);
        await(() -> ShadowToast.shownToastCount() > toasts);
        // The base URL is restored before tapping the footer, which retries the load and brings in
        // the 11th row.
        BaseApp.setBaseUrl(server.baseUrl());
        unpaid.findViewHolderForAdapterPosition(10).itemView.performClick();    // the load-more footer
        await(() -> rows(unpaid).size() == 11);

        ShoppingOrderListFragment f = (ShoppingOrderListFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager_content)).getAdapter()).getItem(1);
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_view);
        // The next page-list request fails with this message; setRefreshing(true) plus onRefresh
        // act like a pull, and the failure must stop the spinner.
        server.failNext("/api/order/getPageList", "系统繁忙，请稍后再试");
        swipe.setRefreshing(true);                                              // a pull
        f.onRefresh();
        await(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }
}
