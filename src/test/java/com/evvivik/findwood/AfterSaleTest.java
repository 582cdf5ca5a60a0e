/*
 * Robolectric tests of the after-sale flow against the app's server. They cover choosing a type
 * and reason, picking products and quantities, writing a remark, adding up to six photos from the
 * album or camera, and submitting, then viewing, cancelling, rejecting and reapplying on the
 * detail screen. Each screen is started from the exact intent the previous one sent, and outcomes
 * are checked against what the server stored, through afterSale and detail. The helpers set up the
 * device around the app: shared storage with permissions, one MediaStore image for the album, and
 * the camera's file written by the test.
 */
package com.evvivik.findwood;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.*;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.home.ImageActivity;
import com.evvivik.findwood.ui.my.activity.*;
import com.evvivik.findwood.widget.SelectPictureDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.*;
import stubserver.StubServer;

import static com.evvivik.findwood.OrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AfterSaleTest extends AppCase {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Asserts that the intent targets that class before building and fully setting up the activity
     * from it, so a screen reached by the wrong intent fails here.
     */
    static <T extends Activity> T start(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Compares the most recent toast, so if the tap makes no toast an earlier one is compared.
     */
    static void tapExpecting(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the list has bound position 0 and returns that row, which the tests treat as the
     * product row.
     */
    static View row(Activity a) {
        RecyclerView rv = a.findViewById(R.id.list);
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Looked up from the decor view, so the total is found wherever it sits in the window.
     */
    static String price(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.tv_price);
    }

    /** A device with shared storage; the user lets the app use the camera and storage, and all files when allowed. */
    static void photoAccess(boolean allFiles) {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This app op decides all-files access: MODE_ALLOWED grants it and MODE_IGNORED leaves it
        // refused.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", app().getApplicationInfo().uid,
                app().getPackageName(), allFiles ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /**
     * The image inserted by the last albumPhoto call, kept so the next call can remove it first.
     */
    static Uri album;

    /** Makes an image of that size the only one in the device's MediaStore, where the album finds it. */
    static void albumPhoto(int bytes) throws Exception {
        ContentResolver r = app().getContentResolver();
        // Deleting the previous image first keeps exactly one image in the store, so the album can
        // only pick this one.
        try {
            r.delete(album, null, null);
        } catch (RuntimeException gone) {
            // none yet in this test's device
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "p.png");
        album = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The DATA column gives the file path the store assigned; the test writes the given number
        // of zero bytes there, so albumPhoto(0) leaves an empty file.
        try (Cursor c = r.query(album, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File f = new File(c.getString(0));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[bytes]);
        }
    }

    /** Taps the add tile and picks "拍照" or "从相册选择" in the dialog it opens. */
    static void addPhoto(AfterSalesInformationActivity4 a, String choice) {
        RecyclerView grid = a.findViewById(R.id.pic_list);
        settle();
        Dialog before = ShadowDialog.getLatestDialog();
        // The add tile is the grid's last item, so its index is the item count minus one.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.kuang).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("the picture dialog opens", d != before && d.isShowing());
        // The content's first child holds the choice rows, and every row whose text matches is
        // clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++)
            if (((TextView) root.getChildAt(i)).getText().toString().equals(choice)) root.getChildAt(i).performClick();
    }

    /** The screen's photo entries: a local path until uploaded, then the URL. */
    @SuppressWarnings("unchecked")
    static List<PicBean> pics(AfterSalesInformationActivity4 a) {
        try {
            Field f = AfterSalesInformationActivity4.class.getDeclaredField("picList");
            f.setAccessible(true);
            return (List<PicBean>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void awaitUploaded(AfterSalesInformationActivity4 a, int n) {
        // An entry counts as uploaded once its URL starts with http. Only entry n is checked, so n
        // must be at least 1.
        await(() -> pics(a).size() == n && pics(a).get(n - 1).getPicUrl().startsWith("http"));
    }

    /**
     * Fetches the order's current after-sale request and joins type, reason, amount, the first
     * product's quantity, remark and image list with spaces, for example "1 2 12800 1 两张开裂 "
     * followed by the URLs.
     */
    static String afterSale(int orderId) {
        AfterSalesDetails.AfterSalesDetailsBean a = HttpUtils.getHttpUtils().getAppOrderAfterSaleById(UserConfig.getToken(),
                detail(orderId).getOrderAfterSaleId()).blockingFirst().getData();
        return a.getAfterSaleType() + " " + a.getAfterSaleReason() + " " + a.getAmountAfterSale() + " "
                + a.getReturnGoodsProduct().get(0).getProductNum() + " " + a.getUserRemark() + " " + a.getUserUploadImagesList();
    }

    @Test
    public void returnAndRefundWithAlbumAndCameraPhotosClosesTheChain() throws Exception {
        login();
        int order = received(1011, 2);
        AfterSalesInformationActivity1 s1 = Robolectric.buildActivity(AfterSalesInformationActivity1.class,
                new Intent().putExtra("ORDER_ID", order)).setup().get();
        // The type is checked before the reason, each with its own toast.
        tapExpecting(s1, R.id.submit, "请选择售后类型");
        s1.findViewById(R.id.rbtn_type1).performClick();
        tapExpecting(s1, R.id.submit, "请选择退款原因");
        s1.findViewById(R.id.rbtn_cause2).performClick();
        s1.findViewById(R.id.submit).performClick();
        // Type 1 leads to AfterSalesInformationActivity3, which start asserts.
        Intent toStep2 = next();
        AfterSalesInformationActivity3 s3 = start(AfterSalesInformationActivity3.class, toStep2);

        View r = row(s3);
        tapExpecting(s3, R.id.save, "请选择需要退货退款的商品");
        r.findViewById(R.id.is_check).performClick();
        // Checking the row selects both pieces, 256.00; one tap on the minus leaves one piece,
        // 128.00.
        assertEquals("256.00", price(s3));
        row(s3).findViewById(R.id.sub).performClick();
        assertEquals("128.00", price(s3));
        tapExpecting(s3, R.id.save, "请填写售后备注");
        ((EditText) s3.findViewById(R.id.et_message)).setText("两张开裂");
        s3.findViewById(R.id.save).performClick();
        Intent toStep3 = next();
        AfterSalesInformationActivity4 s4 = start(AfterSalesInformationActivity4.class, toStep3);

        photoAccess(true);
        albumPhoto(300);
        addPhoto(s4, "从相册选择");
        awaitUploaded(s4, 1);
        addPhoto(s4, "拍照");
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes 500 bytes to the file the camera intent names, as a camera app would, then
        // returns RESULT_OK with no data intent.
        Files.write(SelectPictureDialog.picFile.toPath(), new byte[500]);
        shadowOf(s4).receiveResult(camera, Activity.RESULT_OK, null);
        awaitUploaded(s4, 2);

        s4.findViewById(R.id.submit).performClick();
        await(s4::isFinishing);
        assertEquals("售后申请成功", ShadowToast.getTextOfLatestToast());
        // The photo screen ends with RESULT_OK, and delivering that result back to the product
        // screen and then the type screen closes each of them, so the whole chain ends.
        assertEquals(Activity.RESULT_OK, shadowOf(s4).getResultCode());
        shadowOf(s3).receiveResult(toStep3, Activity.RESULT_OK, new Intent());
        assertTrue(s3.isFinishing());
        shadowOf(s1).receiveResult(toStep2, Activity.RESULT_OK, new Intent());
        assertTrue(s1.isFinishing());
        assertEquals(15, detail(order).getOrderStatus());
        // 12800 is one piece at 128.00 in cents, and the URLs appear in the order the photos were
        // added.
        assertEquals("1 2 12800 1 两张开裂 " + pics(s4).get(0).getPicUrl() + "," + pics(s4).get(1).getPicUrl(), afterSale(order));
    }

    @Test
    public void refundOnlyStepChecksAndPhotoRules() throws Exception {
        login();
        int order = received(1011, 3);
        AfterSalesInformationActivity2 s2 = Robolectric.buildActivity(AfterSalesInformationActivity2.class,
                new Intent().putExtra("TYPE", 2).putExtra("CAUSE", 1).putExtra("ORDER_ID", order)).setup().get();
        // Waits for the product row before the first save tap, so the missing-product toast comes
        // from an unchecked row and not from a list still loading.
        row(s2);
        tapExpecting(s2, R.id.save, "请选择需要退货退款的商品");
        // Selecting all three pieces gives 384.00; entering 2 in the quantity dialog then gives
        // 256.00.
        s2.findViewById(R.id.cb_all).performClick();
        assertEquals("384.00", price(s2));
        row(s2).findViewById(R.id.numText).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content_)).setText("2");
        edit.findViewById(R.id.tv_choose).performClick();
        assertEquals("256.00", price(s2));
        tapExpecting(s2, R.id.save, "请填写售后备注");
        ((EditText) s2.findViewById(R.id.et_message)).setText("少了两张");
        s2.findViewById(R.id.save).performClick();
        AfterSalesInformationActivity4 s4 = start(AfterSalesInformationActivity4.class, next());

        photoAccess(false);
        addPhoto(s4, "拍照");
        // Without all-files access, choosing the camera opens the system settings page for that
        // permission instead of the camera.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, next().getAction());
        // An empty album image is refused with a toast and adds no entry.
        albumPhoto(0);
        addPhoto(s4, "从相册选择");
        await(() -> "请选择文件".equals(ShadowToast.getTextOfLatestToast()) && pics(s4).isEmpty());
        for (int i = 1; i <= 6; i++) {
            // Each photo gets a different size, 101 to 106 bytes, and each must finish uploading
            // before the next is added.
            albumPhoto(100 + i);
            addPhoto(s4, "从相册选择");
            awaitUploaded(s4, i);
        }
        // Six photos fill the grid, so its count equals the number of photos and no add tile
        // follows.
        assertEquals("no add tile after six", 6, ((RecyclerView) s4.findViewById(R.id.pic_list)).getAdapter().getItemCount());
        s4.findViewById(R.id.submit).performClick();
        await(s4::isFinishing);
        assertEquals(6, afterSale(order).split(",").length);
        // Type 2, reason 1, 25600 for two pieces at 128.00, quantity 2.
        assertTrue(afterSale(order).startsWith("2 1 25600 2 少了两张 "));
    }

    /**
     * Uploads 64 zero bytes as a PNG straight to the server and returns the response data as a
     * string, which the tests use as a photo URL.
     */
    static String upload(String name) {
        return HttpUtils.getHttpUtils().checkEnhancePicture(UserConfig.getToken(), MultipartBody.Part.createFormData("file", name,
                RequestBody.create(MediaType.parse("image/png"), new byte[64]))).blockingFirst().getData().toString();
    }

    static AfterSaleDetailsActivity open(int orderId) {
        AfterSaleDetailsActivity a = Robolectric.buildActivity(AfterSaleDetailsActivity.class, new Intent().putExtra("OrderId", orderId)
                .putExtra("AFTER_SALE_ID", detail(orderId).getOrderAfterSaleId())).setup().get();
        // Waits until the shown order number matches the server's, so the screen's data has loaded
        // before any assertion.
        await(() -> text(a, R.id.tv_order_no).equals(detail(orderId).getOrderNo()));
        return a;
    }

    @SuppressWarnings("unchecked")
    static List<AfterSaleStateBean.StateBean> steps(AfterSaleDetailsActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_state_list);
        // The adapter is attached and filled asynchronously, so this waits for items before
        // reading its data list.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return ((BaseQuickAdapter<AfterSaleStateBean.StateBean, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void showsTheAfterSaleAndCancelsIt() {
        login();
        int order = received(1011, 2);
        String photo = upload("crack.png");
        applyAfterSale(order, photo, upload("edge.png"));
        AfterSaleDetailsActivity a = open(order);
        // text joins the four views with |, and the money shows with a leading space.
        assertEquals("退货退款|质量问题| 256|板材开裂", text(a, R.id.tv_type, R.id.tv_cause, R.id.tv_money, R.id.tv_remark));
        RecyclerView products = a.findViewById(R.id.rv_list);
        assertEquals("售后数量：2    售后金额:256.0", text(products.findViewHolderForAdapterPosition(0).itemView, R.id.tv_refund));
        List<AfterSaleStateBean.StateBean> steps = steps(a);
        // Right after applying, only the first of the four steps is checked.
        assertEquals("提交申请 true, 平台审核 false, 买家退货 false, 退款完成 false", String.join(", ",
                steps.stream().map(s -> s.getAlias() + " " + s.isCheck()).toArray(String[]::new)));
        RecyclerView pics = a.findViewById(R.id.pic_list);
        assertEquals(2, pics.getAdapter().getItemCount());
        View first = pics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_img_ComplainPic);
        // Tapping the first photo opens ImageActivity with that photo's URL.
        assertEquals(photo, tap(first, ImageActivity.class).getStringExtra("image"));
        assertEquals(View.GONE, a.findViewById(R.id.right_function).getVisibility());

        // Cancelling goes through a confirmation dialog; afterwards the order's status is 2 again.
        a.findViewById(R.id.left_function).performClick();
        confirmDialog("确定取消售后？");
        await(a::isFinishing);
        assertEquals(2, detail(order).getOrderStatus());
    }

    @Test
    public void rejectedShowsTheReasonAndReapplies() {
        login();
        int order = received(1012, 1);
        int first = applyAfterSale(order);
        server.auditAfterSale(first, false, "照片不清晰");
        AfterSaleDetailsActivity a = open(order);
        // A rejected request shows the rejection block and its reason and hides cancel; reapplying
        // opens step one for the same order and closes the detail screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.constrain1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.left_function).getVisibility());
        assertEquals("照片不清晰", text(a, R.id.tv_reject_remark));
        assertEquals(order, tap(a.findViewById(R.id.right_function), AfterSalesInformationActivity1.class).getIntExtra("ORDER_ID", 0));
        assertEquals(true, a.isFinishing());
        int second = applyAfterSale(order);
        // Reapplying creates a new request with a different id.
        assertNotEquals(first, second);

        server.auditAfterSale(second, true, null);
        a = open(order);
        // Once approved, the function bar is hidden and all four steps are checked.
        assertEquals(View.GONE, a.findViewById(R.id.function).getVisibility());
        assertEquals(4, steps(a).stream().filter(AfterSaleStateBean.StateBean::isCheck).count());
    }

    /** A delivered order of product 2012 bought at that price (cents) a piece. */
    static int receivedAt(int cents, int num) {
        // setPrice returns the old price, which is restored in finally even when received fails,
        // so other tests see the usual price.
        int old = server.setPrice(2012, cents);
        try {
            return received(2012, num);
        } finally {
            server.setPrice(2012, old);
        }
    }

    @Test
    public void fractionalPricesKeepTheirCents() {
        login();
        int order = receivedAt(1699, 2);
        // Both product screens are checked the same way.
        for (Class<? extends Activity> step : Arrays.asList(AfterSalesInformationActivity2.class, AfterSalesInformationActivity3.class)) {
            Activity s = Robolectric.buildActivity(step, new Intent().putExtra("ORDER_ID", order)).setup().get();
            // 1699 cents shows as ¥16.99; two pieces make 33.98, and the request passed to the
            // next screen holds exactly 3398, with no rounding.
            assertEquals("¥16.99", text(row(s), R.id.tv_money));
            s.findViewById(R.id.cb_all).performClick();
            assertEquals("33.98", price(s));
            ((EditText) s.findViewById(R.id.et_message)).setText("色差");
            s.findViewById(R.id.save).performClick();
            CreateAfterSaleT sent = next().getParcelableExtra("CreateAfterSaleT");
            // The request is read through Gson's JSON tree, by its price field.
            assertEquals(3398, new Gson().toJsonTree(sent).getAsJsonObject().get("price").getAsInt());
        }
        applyAfterSale(order);
        RecyclerView products = open(order).findViewById(R.id.rv_list);
        // The detail screen keeps the cents as well, for both the unit price and the refund.
        assertEquals("16.99|售后数量：2    售后金额:33.98", text(products.findViewHolderForAdapterPosition(0).itemView, R.id.tv_money, R.id.tv_refund));
    }

    @Test
    public void stepTwoKeepsChoicesOverAPause() {
        login();
        int order = received(2012, 2);
        ActivityController<AfterSalesInformationActivity3> c = Robolectric.buildActivity(AfterSalesInformationActivity3.class,
                new Intent().putExtra("ORDER_ID", order)).setup();
        row(c.get()).findViewById(R.id.is_check).performClick();
        row(c.get()).findViewById(R.id.sub).performClick();
        // Two pieces of product 2012 reduced to one give 34.00; after a pause, resume and settle,
        // the total and the check mark are unchanged.
        assertEquals("34.00", price(c.get()));
        c.pause().resume();
        settle();
        assertEquals("34.00", price(c.get()));
        assertTrue(((CheckBox) row(c.get()).findViewById(R.id.is_check)).isChecked());
    }

    @Test
    public void startHelperOpensTheRequest() {
        login();
        int order = received(2012, 1);
        // The static helper is started from a plain activity, and next() returns the intent it
        // sent.
        AfterSaleDetailsActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), order, applyAfterSale(order));
        AfterSaleDetailsActivity a = start(AfterSaleDetailsActivity.class, next());
        await(() -> text(a, R.id.tv_order_no).equals(detail(order).getOrderNo()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFlowWithNoStepsShowsNone() {
        login();
        int order = received(2012, 1);
        applyAfterSale(order);
        // setFlow returns the previous steps, which are restored in finally so later tests see the
        // normal flow.
        List<String> steps = server.setFlow(1, Collections.emptyList());
        try {
            RecyclerView rv = open(order).findViewById(R.id.rv_state_list);
            await(() -> rv.getAdapter() != null);
            // An empty flow still attaches an adapter, just with no items.
            assertEquals(0, rv.getAdapter().getItemCount());
        } finally {
            server.setFlow(1, steps);
        }
    }

    @Test
    public void uploadsCutOffByTheNetworkLeaveNoEntryAndAddingOpen() throws Exception {
        login();
        AfterSalesInformationActivity4 s4 = Robolectric.buildActivity(AfterSalesInformationActivity4.class).setup().get();
        photoAccess(true);
        albumPhoto(200);
        // Started on port 0 and stopped at once, giving a base URL where nothing is listening, so
        // every request fails.
        StubServer down = StubServer.start(0);
        down.stop();
        BaseApp.setBaseUrl(down.baseUrl());
        addPhoto(s4, "从相册选择");
        // The failed album upload shows one toast and leaves no entry; the failed camera upload
        // then shows a second.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(pics(s4).isEmpty());
        addPhoto(s4, "拍照");
        Intent camera = next();
        Files.write(SelectPictureDialog.picFile.toPath(), new byte[500]);
        shadowOf(s4).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(pics(s4).isEmpty());
        // With the real server back, adding works again, so the failed uploads did not block the
        // add tile.
        BaseApp.setBaseUrl(server.baseUrl());
        addPhoto(s4, "从相册选择");
        awaitUploaded(s4, 1);
    }

    @Test
    public void deletingAPendingPhotoLeavesTheOthers() throws Exception {
        login();
        AfterSalesInformationActivity4 s4 = Robolectric.buildActivity(AfterSalesInformationActivity4.class).setup().get();
        photoAccess(true);
        albumPhoto(300);
        addPhoto(s4, "从相册选择");
        awaitUploaded(s4, 1);
        String first = pics(s4).get(0).getPicUrl();
        addPhoto(s4, "拍照");
        Intent camera = next();
        Files.write(SelectPictureDialog.picFile.toPath(), new byte[500]);
        shadowOf(s4).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView grid = s4.findViewById(R.id.pic_list);
        // Measures and lays out the grid at its current size, so the camera photo's tile has a
        // view holder at position 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());      // the photo's tile, its reply not yet handled
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_img_delete).performClick();
        settle();
        // Only the pending photo is removed; the uploaded first entry keeps its URL.
        assertEquals(1, pics(s4).size());
        assertEquals(first, pics(s4).get(0).getPicUrl());
    }
}
