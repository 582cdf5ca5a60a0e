/*
 * Runs the whole app under Robolectric against a local StubServer, prints what a user would see at
 * two moments, and saves a PNG of the screen. run starts the server and sets BaseApp's base URL
 * before MainActivity is built. It then alternates quiet, which idles the main looper until toasts
 * and dialogs stop changing, with print, which walks the visible view tree. Between the two prints
 * it answers any permission request with a grant. The static toasts counter is shared between
 * print calls, so each print reports only a toast that is new since the previous one. screenshot
 * draws the activity's decor and then every other window root listed by WindowManagerGlobal on top
 * of it.
 */
package com.evvivik.findwood;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the stand-in server on 127.0.0.1, then the launcher (MainActivity) pointed at it, as a user's
 * first run (the permission note, location allowed). Prints what the screen shows and writes target/app.png.
 * Run with: mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * Toast count as of the last print; it starts at 0 and is compared with ShadowToast's running
     * total, so a toast already reported is not printed again.
     */
    private static int toasts;

    @Test
    public void run() throws Exception {
        // Port 0 is passed in, and the real address is read back from baseUrl() rather than
        // assumed.
        StubServer server = StubServer.start(0);
        System.out.println("Stand-in server at " + server.baseUrl());
        // Set before buildActivity, because setup() runs create, start and resume, and any request
        // made then should already go to this server.
        BaseApp.setBaseUrl(server.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        quiet();
        print("MainActivity, first run", activity);

        // This is null when the activity asked for no permission, and in that case the grant
        // branch is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("The app asks for " + Arrays.toString(request.requestedPermissions) + "; the user allows.");
            // Granting on the application's shadow makes later permission checks pass, but it does
            // not call back into the activity, so the result is delivered by hand below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED (0) for each requested permission, in the same order; two
            // requested permissions give {0, 0}.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        quiet();
        print("MainActivity after the start-up calls", activity);

        Bitmap shot = screenshot(activity);
        File out = new File("target/app.png");
        // Creates target/ if it is missing; otherwise the FileOutputStream constructor would throw
        // FileNotFoundException.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot " + shot.getWidth() + "x" + shot.getHeight() + " written to " + out.getAbsolutePath());
        server.stop();
    }

    /** The activity's window with the dialogs and popups over it, each placed by its gravity, dimming behind where asked. */
    @SuppressWarnings("unchecked")
    static Bitmap screenshot(android.app.Activity activity) throws Exception {
        // The bitmap takes the decor's size. The @Config qualifier asks for a 360x640 dp screen at
        // xhdpi, which is 2 px per dp, i.e. 720x1280 px.
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // WindowManagerGlobal is a hidden platform class, so it is reached by reflection. Its
        // mViews and mParams lists hold each added window's root view and layout params at the
        // same index.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews"), params = global.getDeclaredField("mParams");
        views.setAccessible(true);
        params.setAccessible(true);
        // Copies are taken so that drawing iterates a snapshot rather than the live lists.
        List<View> roots = new ArrayList<>((List<View>) views.get(instance));
        List<WindowManager.LayoutParams> attrs = new ArrayList<>((List<WindowManager.LayoutParams>) params.get(instance));
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            WindowManager.LayoutParams lp = attrs.get(i);
            // Skips the decor already drawn, windows that are not shown, and activity-type
            // windows, so only dialogs and popups are layered on top.
            if (root == decor || !root.isShown() || lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) continue;
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // dimAmount runs from 0 to 1 and becomes the alpha of a black fill; 0.6 gives
                // (int) 153. The fill covers everything drawn so far, so the dim sits under this
                // window and over the ones before it.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect place = new Rect();
            // Gravity 0 is treated as TOP|START, so such a window is placed at lp.x, lp.y from the
            // top-left. With CENTER, a 600x400 root on a 720x1280 screen gets place.left 60 and
            // place.top 440.
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, w, h), lp.x, lp.y, place);
            // save and restore keep each window's translation from shifting the next one.
            canvas.save();
            canvas.translate(place.left, place.top);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** Idles the main looper until the screen has not changed for 2.5 s (replies come from the server). */
    static void quiet() throws InterruptedException {
        // end is a hard 15 s limit. still is when the observed state last changed, so the loop
        // stops after 2.5 s without a change or at the limit, whichever comes first.
        long end = System.currentTimeMillis() + 15000, still = System.currentTimeMillis();
        // The first snapshot never equals "", so the quiet period always restarts on the first
        // pass.
        String last = "";
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - still < 2500) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The state is the toast count plus whether the latest dialog is showing. For example,
            // "0|false" becoming "1|false" after a toast restarts the 2.5 s wait.
            String now = ShadowToast.shownToastCount() + "|" + (dialog != null && dialog.isShowing());
            if (!now.equals(last)) {
                last = now;
                still = System.currentTimeMillis();
            }
            // The real sleep gives network threads time to deliver server replies before the
            // looper is idled again.
            Thread.sleep(50);
        }
    }

    /**
     * Prints the activity's visible texts, then those of the latest dialog only if it is still
     * showing, then the latest toast only if the total has grown since the last call.
     */
    static void print(String title, android.app.Activity activity) {
        System.out.println("=== " + title + " ===");
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), lines);
        for (String line : lines) System.out.println("  " + line);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  --- dialog ---");
            lines.clear();
            texts(dialog.getWindow().getDecorView(), lines);
            for (String line : lines) System.out.println("  " + line);
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    /**
     * Depth-first collection in child order, so the lines follow the layout tree. A view is
     * skipped together with its whole subtree when it is not shown or has no on-screen rectangle.
     */
    private static void texts(View view, List<String> lines) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Newlines are flattened so each text stays on one printed line. Buttons are
            // TextViews, so their labels are listed too.
            if (t.getText().length() > 0) lines.add(t.getText().toString().replace('\n', ' '));
            else if (t instanceof EditText && t.getHint() != null) lines.add("[" + t.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), lines);
        }
    }
}
