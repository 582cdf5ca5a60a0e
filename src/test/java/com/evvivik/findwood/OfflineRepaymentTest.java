/*
 * Tests the offline credit repayment screen reached from RepaymentActivity's offline entry. It
 * covers picking the pay time, taking or choosing a voucher photo once permissions are granted,
 * and submitting for review. open builds each test's screen in that order of steps. tap and
 * tapText click views on the activity and on the latest dialog. The result is read back from the
 * stub server's list of offline repayments for the user's phone.
 */
package com.evvivik.findwood;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.ui.my.activity.OfflineCreditRepaymentActivity;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import static com.evvivik.findwood.CreditTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

public class OfflineRepaymentTest extends AppCase {

    /** Taps the latest dialog's view showing this text. */
    static void tapText(String text) {
        // Matches contained text through findViewsWithText and taps the first match; an empty
        // result throws IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** A tap on a ButterKnife-bound view; its click guard lets the next tap through once the looper has run. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the looper after the click lets queued work finish before the next step reads
        // the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Opened by the repayment screen's offline entry with the amount typed there; the pay time picked. */
    private static OfflineCreditRepaymentActivity open(String amount) throws ReflectiveOperationException {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");   // PictureSelector opens no picker
        last.setAccessible(true);                                          // within 800 ms of its last one
        last.setLong(null, 0);
        // Starts from a RepaymentActivity prepared by RepaymentTest.owingThirty, into whose amount
        // field the given text is typed.
        RepaymentActivity repay = RepaymentTest.owingThirty();
        ((TextView) repay.findViewById(R.id.et_repayment_money)).setText(amount);
        repay.findViewById(R.id.llOffline).performClick();
        Intent intent = shadowOf(repay).getNextStartedActivity();
        // The owed amount passed on is 3000 whatever is typed; the typed text arrives separately
        // and is shown in the new screen's amount field.
        assertEquals(3000, intent.getIntExtra("mRepaymentprice", 0));
        OfflineCreditRepaymentActivity a = Robolectric.buildActivity(OfflineCreditRepaymentActivity.class, intent).setup().get();
        assertEquals(amount, text(a, R.id.et_repayment_money));
        // Opening the time picker and confirming it fills the pay time shown on the screen, which
        // the submit later sends.
        tap(a, R.id.llPaytiime);
        tapText("确定");
        return a;
    }

    @Test
    public void sendsAmountPayTimeAndUploadedVoucherForReview() throws Exception {
        OfflineCreditRepaymentActivity a = open("4.35");
        String time = text(a, R.id.tvPayTime);
        // The expected time is year-month-day then hour:minute:second, with month, day and time
        // parts of one or two digits.
        assertTrue(time, time.matches("\\d{4}(-\\d{1,2}){2} \\d{1,2}(:\\d{1,2}){2}"));

        // Earlier for-result starts are drained just below, so the checks see only those caused by
        // the photo option.
        ShadowActivity shadow = shadowOf(a);
        while (shadow.getNextStartedActivityForResult() != null) ;
        tap(a, R.id.imgBtn);
        tapText("拍照");
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals(1021, shadow.getNextStartedActivityForResult().requestCode);    // only the permission request:
        assertNull(shadow.getNextStartedActivityForResult());                        // no picker before the grant
        // The grant is made on the application shadow; the next tap finds the permissions held and
        // opens the camera picker with request code 8001.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(a, R.id.imgBtn);
        tapText("拍照");
        IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(8001, camera.requestCode);

        // The photo is a small file in the cache directory, and its bytes are compared later with
        // what the server serves.
        File photo = new File(a.getCacheDir(), "voucher.png");
        byte[] bytes = "voucher photo bytes".getBytes();
        Files.write(photo.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setCompressPath(photo.getPath());
        // Delivers the picker result as RESULT_OK with one LocalMedia whose path and compress path
        // point at that file; a success toast follows its upload.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // Submitting finishes the screen once the server has accepted the record.
        tap(a, R.id.submit);
        await(a::isFinishing);
        assertEquals("保存成功，请等待工作人员审核！！！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> kept = server.offlineRepayments(UserConfig.getUser().getMobile()).get(0);
        // The typed amount 4.35 is stored as payPrice 435, which is the amount times 100.
        assertEquals(435, ((Number) kept.get("payPrice")).intValue());
        assertEquals(time, kept.get("payTime"));
        // payVoucher holds a URL for the uploaded image, and reading it back must give the written
        // bytes.
        try (InputStream in = new URL((String) kept.get("payVoucher")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void zeroAmountIsRefused() throws Exception {
        // An amount of 0 is refused on submit with a toast; nothing is recorded, and the screen is
        // still open after pending work runs.
        OfflineCreditRepaymentActivity a = open("0");
        tap(a, R.id.submit);
        assertEquals("输入的还款金额不能为零", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(a.isFinishing());
        assertTrue(server.offlineRepayments(UserConfig.getUser().getMobile()).isEmpty());
    }

    @Test
    public void grantingThePermissionsOpensThePickerAskedFor() throws Exception {
        OfflineCreditRepaymentActivity a = open("4.35");
        ShadowActivity shadow = shadowOf(a);
        tap(a, R.id.imgBtn);
        tapText("从手机相册选择");
        // With no permissions held, choosing the album option records a permission request whose
        // permissions are reused below.
        String[] perms = shadow.getLastRequestedPermission().requestedPermissions;
        while (shadow.getNextStartedActivityForResult() != null) ;
        // Grants those permissions, then reports the result with request code 1021 as the system
        // would after the user allows; the picker asked for then opens with request code 8001.
        shadowOf(a.getApplication()).grantPermissions(perms);
        a.onRequestPermissionsResult(1021, perms, new int[perms.length]);             // the user allows (all PERMISSION_GRANTED)
        assertEquals(8001, shadow.getNextStartedActivityForResult().requestCode);
    }
}
