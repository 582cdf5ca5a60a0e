/*
 * Checks how the app reacts at launch to a bargain-price link left on the clipboard. Before each
 * test the first-run note is marked as seen and BaseApp.clipboardText is cleared, so startMain
 * reads the clipboard afresh. An accepted code shows the captured dialog and keeps its text in
 * clipboardText; a refused code raises a toast instead. Each test reads the clipboard again
 * through clip to see whether the app emptied it.
 */
package com.evvivik.findwood;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evvivik.findwood.Uilts.CenterDialog;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.ui.my.activity.SpecialSaleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.evvivik.findwood.LaunchTest.shown;
import static com.evvivik.findwood.LaunchTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClipboardTest extends AppCase {
    /**
     * The scheme and path the app looks for; the code appended after it is what gets accepted or
     * refused.
     */
    private static final String PREFIX = "zwm://product/bargainprice?code=";
    private ClipboardManager clipboard;

    @Before
    public void laterRun() {
        UserConfig.putInt("ShowRequestPermission", 1);
        // clipboardText is static and outlives a single test, so it is reset here so that each
        // test starts with no captured text.
        BaseApp.clipboardText = null;
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * A clip item without text reads as "", which is how an emptied clipboard shows in the
     * assertions.
     */
    private String clip() {
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }

    @Test
    public void acceptedCodeLeadsToSpecialSaleOnceLoggedIn() {
        clipboard.setPrimaryClip(ClipData.newPlainText("", PREFIX + "FW2024"));
        MainActivity main = startMain();
        await(() -> shown(CenterDialog.class, "口令已捕捉") != null);
        CenterDialog dialog = shown(CenterDialog.class, "口令已捕捉");
        assertEquals(PREFIX + "FW2024", BaseApp.clipboardText);

        // Tapped while logged out, yes opens login and keeps both the dialog and the clipboard
        // text, so the code can still be used afterwards.
        dialog.findViewById(R.id.yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isShowing());
        assertEquals(PREFIX + "FW2024", clip());

        login();
        // Once logged in, the same tap opens the special sale, closes the dialog and empties the
        // clipboard.
        dialog.findViewById(R.id.yes).performClick();
        assertEquals(SpecialSaleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertEquals("", clip());
    }

    @Test
    public void refusedCodeShowsServerMessageAndClearsClipboard() {
        clipboard.setPrimaryClip(ClipData.newPlainText("", PREFIX + "EXPIRED1"));
        startMain();
        // EXPIRED1 is refused, and the toast carries the refusal text.
        await(() -> ShadowToast.showedToast("口令无效或已过期"));
        assertEquals("", clip());
        // A refused code never sets clipboardText and never shows the captured dialog.
        assertNull(shown(CenterDialog.class, "口令已捕捉"));
        assertNull(BaseApp.clipboardText);
    }
}
