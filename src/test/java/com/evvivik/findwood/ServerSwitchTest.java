/*
 * Tests the server-list screens that change BaseApp's base URL. Three actions are covered: tapping
 * the listed entry for the running server, submitting a typed URL from URLListActivity, and saving
 * from CompileURLActivity. Each is expected to switch the URL and finish its screen. The second
 * test checks the switch by sending a real request to another server.
 */
package com.evvivik.findwood;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.bean.URLBean;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.ui.my.activity.CompileURLActivity;
import com.evvivik.findwood.ui.my.activity.URLListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerSwitchTest extends AppCase {

    @Test
    public void listsServersAndTapChoosesOne() {
        URLListActivity activity = Robolectric.buildActivity(URLListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyler);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        await(() -> adapter.getData().size() > 0);
        int self = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Looks for the entry whose URL equals the running server's address; if none matches,
            // self stays -1 and the next assertion fails.
            if (((URLBean) adapter.getData().get(i)).getUrl().equals(server.baseUrl())) self = i;
        }
        assertTrue(self >= 0);
        ArrayList<View> edit = new ArrayList<>();
        // The edit control is found by its "编辑" label; the first match is used.
        activity.getWindow().getDecorView().findViewsWithText(edit, "编辑", View.FIND_VIEWS_WITH_TEXT);
        edit.get(0).performClick();
        assertEquals(CompileURLActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A different URL is set first, so the assertion after the tap can only pass if the tap
        // itself restored the server's URL.
        BaseApp.setBaseUrl("http://127.0.0.1:1/");
        // A RecyclerView that has not been laid out has no view holders, so it is measured and
        // laid out by hand before findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(self).itemView.performClick();
        assertEquals(server.baseUrl(), BaseApp.getBaseUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedUrlAndEditorChooseTheNextServer() {
        StubServer other = StubServer.start(0);
        try {
            URLListActivity activity = Robolectric.buildActivity(URLListActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_url_path)).setText(other.baseUrl());
            activity.findViewById(R.id.submit).performClick();
            assertTrue(activity.isFinishing());
            // A request made after the submit should reach `other`, which shows the typed URL is
            // now in use, not just stored.
            HttpUtils.getHttpUtils().getMobileCode("13700000001").blockingFirst();
            assertNotNull(other.lastCode("13700000001"));

            CompileURLActivity editor = Robolectric.buildActivity(CompileURLActivity.class).setup().get();
            ((EditText) editor.findViewById(R.id.ed_name)).setText(server.baseUrl());
            editor.findViewById(R.id.save).performClick();
            assertEquals(server.baseUrl(), BaseApp.getBaseUrl());
            assertTrue(editor.isFinishing());
        } finally {
            other.stop();
        }
    }
}
