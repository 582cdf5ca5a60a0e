/*
 * Exercises LoginActivity against the stub server: requesting a code, logging in with it, the
 * checks that refuse a login, and the two agreement links. Each test opens the screen with open
 * and fills both fields through type. It then taps the buttons and reads results from toasts,
 * UserConfig, the jpush preferences and the activities started. The code is read back from the
 * server by phone number, so a login needs the code request first.
 */
package com.evvivik.findwood;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.main.MainActivity;
import com.evvivik.findwood.ui.home.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {

    /**
     * setup() runs create, start and resume, so the screen's listeners are in place on return.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets the phone and code fields together; each call replaces both values.
     */
    private static void type(LoginActivity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.verification_code)).setText(code);
    }

    @Test
    public void codeThenLoginStoresUserSetsAliasAndOpensMain() {
        LoginActivity login = open();
        String phone = newPhone();
        type(login, phone, "");
        TextView codeButton = login.findViewById(R.id.verification_bt);
        assertTrue(codeButton.isClickable());
        // Once the code is sent a toast appears; meanwhile the button shows a countdown of digits
        // followed by "s" and is disabled.
        codeButton.performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(codeButton.getText().toString().matches("\\d+s"));
        assertFalse(codeButton.isEnabled());
        // The server keeps the last code it sent for each phone, and the login below must use that
        // code.
        String code = server.lastCode(phone);
        assertNotNull(code);

        type(login, phone, code);
        ((CheckBox) login.findViewById(R.id.circle)).setChecked(true);
        // The agreement box was ticked just above; without it the login is refused with a toast
        // before any request, as the next test shows.
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        assertEquals(phone, UserConfig.getUser().getMobile());
        assertNotNull(UserConfig.getToken());
        // After login, the user's id as a string is saved as the push alias in the jpush
        // preferences.
        String alias = login.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
        assertEquals(UserConfig.getUser().getId() + "", alias);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Advancing the main looper by 61 seconds runs the countdown to its end, after which the
        // button shows its starting text and is enabled again.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());
    }

    @Test
    public void checksAndAWrongCodeKeepTheUserOut() {
        LoginActivity login = open();
        String phone = newPhone();
        type(login, phone, "123456");
        // With the box unticked, the agreement check comes first, even though phone and code are
        // filled.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请先同意《用户协议》 《隐私政策》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.circle)).setChecked(true);
        // Eleven digits alone are not enough: this number is refused as a wrong phone.
        type(login, "12345678901", "123456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, phone, "");
        View button = login.findViewById(R.id.login_btn);
        // With an empty code, the login button is not clickable.
        assertFalse(button.isClickable());
        // A code of only a space gets the same toast as no code.
        type(login, phone, " ");
        button.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // A well-formed code that the server did not send is refused by the server; no token is
        // saved, the screen stays open and nothing is started.
        type(login, phone, "000000");
        button.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserConfig.getToken());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenTheAgreementAndPrivacyPages() {
        LoginActivity login = open();
        // Each row pairs the page title expected in WebActivity with the ending of the URL it
        // loads, in the same order as the ids below.
        String[][] links = {{"用户协议", "user_agreement.html"}, {"隐私政策", "/agreement.html"}};
        int[] ids = {R.id.agreement, R.id.agreement1};
        for (int i = 0; i < ids.length; i++) {
            login.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            // The first link sends type "1" and the second type "2"; WebActivity, built from that
            // intent, then shows exactly one view with the title and loads the matching URL.
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("type"));
            WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            ArrayList<View> title = new ArrayList<>();
            page.getWindow().getDecorView().findViewsWithText(title, links[i][0], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, title.size());
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            // The URL is the assert message, so a failure shows what was loaded.
            assertTrue(url, url.endsWith(links[i][1]));
        }
    }
}
