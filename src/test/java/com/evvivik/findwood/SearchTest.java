/*
 * Tests the search screens. The box, the keyboard action and the history chips each start
 * SearchResultActivity with a trimmed "content" extra. The history is expected newest-first,
 * without duplicates, and kept across new activity instances. The popular list is ordered by how
 * often terms were searched, and results load ten at a time. The static helpers are shared:
 * history and rows read the live adapter data, search types a query and taps the on-screen button,
 * and results builds a results page and waits for its first rows. Other tests, such as SkuTest,
 * call these helpers too.
 */
package com.evvivik.findwood;

import android.app.*;
import android.content.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.ui.search.SearchActivity;
import com.evvivik.findwood.ui.search.SearchResultActivity;
import com.evvivik.findwood.view.bean.*;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import stubserver.StubServer;

import static com.evvivik.findwood.HomeTest.*;
import static org.junit.Assert.*;

public class SearchTest extends AppCase {

    static List<?> history(Activity search) {
        // Returns the adapter's own data list, so the assertions see the order the adapter
        // currently shows.
        return ((BaseQuickAdapter) ((RecyclerView) search.findViewById(R.id.search_history)).getAdapter()).getData();
    }

    static void search(Activity search, String query) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(query);
        search.findViewById(R.id.tv_search).performClick();
    }

    /**
     * Waits for at least one row, so this helper only suits queries expected to match something.
     * The empty case later waits for isEmpty instead.
     */
    static SearchResultActivity results(Intent intent) {
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        await(() -> rows(page).size() > 0);
        settle();
        return page;
    }

    static SearchResultActivity results(String content) {
        // Uses the same "content" key that SearchActivity sets, so results("板") matches what
        // tapping search for that term starts.
        return results(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("content", content));
    }

    static List<ProductData> rows(Activity page) {
        return ((BaseQuickAdapter<ProductData, ?>) ((RecyclerView) page.findViewById(R.id.recyler)).getAdapter()).getData();
    }

    @Test
    public void boxAndKeyboardOpenTheResultsWhoseRowsOpenTheProduct() {
        View home = homeIn西湖区();
        home.findViewById(R.id.search_layout).performClick();
        Activity search = Robolectric.buildActivity(SearchActivity.class, started(home)).setup().get();
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("松");
        // Drives the keyboard's search action, the second path besides the tv_search button used
        // by search().
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("松", started(box).getStringExtra("content"));
        // The surrounding spaces are expected to be trimmed both in the extra and in the history.
        search(search, " 板 ");
        Intent intent = started(box);
        assertEquals("板", intent.getStringExtra("content"));
        // Newest first: "板" was searched after "松".
        assertEquals(Arrays.asList("板", "松"), history(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_historylayout).getVisibility());

        SearchResultActivity page = results(intent);
        RecyclerView list = page.findViewById(R.id.recyler);
        assertEquals(2, rows(page).size());
        View first = row(list, 0);
        assertEquals("E0级多层板", text(first, R.id.item_name));
        first.performClick();
        Intent detail = started(list);
        assertEquals(CommodityDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
        // The add button on a result row sends a user who is not logged in to LoginActivity.
        first.findViewById(R.id.add).performClick();
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
        ((EditText) page.findViewById(R.id.search_edit)).setText("铁钉");
        page.findViewById(R.id.search).performClick();
        // "铁钉" is expected to match nothing. Position 0 then holds the adapter's empty view, whose
        // first child carries the "暂无数据" text.
        await(() -> rows(page).isEmpty());
        settle();
        assertEquals("暂无数据", ((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aChipSearchesAgainAndMovesFirstAndClearingEmptiesTheHistory() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The sequence 板, 松, 五金, 板 leaves ["板", "五金", "松"]: a repeated term moves to the front
        // instead of being listed twice.
        for (String q : new String[]{"板", "松", "五金", "板"}) search(search, q);
        assertEquals(Arrays.asList("板", "五金", "松"), history(search));
        // Tapping index 2 ("松") searches it again and moves it first, giving ["松", "板", "五金"].
        row(search.findViewById(R.id.search_history), 2).performClick();
        assertEquals("松", started(search.findViewById(R.id.back)).getStringExtra("content"));
        assertEquals(Arrays.asList("松", "板", "五金"), history(search));
        // A fresh activity shows the same order, so the history outlives the activity instance.
        Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("松", "板", "五金"), history(again));
        again.findViewById(R.id.deleteimage).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.search_historylayout).getVisibility());
        Activity cleared = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(history(cleared).isEmpty());
    }

    @Test
    public void popularListsTheMostSearchedTermsFirstAndATapSearchesIt() {
        // A new server, so the only searches counted are the three result loads below.
        StubServer fresh = StubServer.start(0);
        try {
            BaseApp.setBaseUrl(fresh.baseUrl());
            for (String q : new String[]{"松", "板", "板"}) results(q);
            Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            RecyclerView popular = search.findViewById(R.id.search_popular);
            await(() -> ((BaseQuickAdapter) popular.getAdapter()).getData().size() == 2);
            // "板" was loaded twice and "松" once, so "板" comes first.
            assertEquals(Arrays.asList("板", "松"), ((BaseQuickAdapter) popular.getAdapter()).getData());
            row(popular, 1).performClick();
            Intent intent = started(popular);
            assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("松", intent.getStringExtra("content"));
        } finally {
            fresh.stop();
        }
    }

    @Test
    public void resultsComeInPagesOfTenUntilAShortLastPage() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), "UTF-8")).getAsJsonObject();
        JsonArray products = seed.getAsJsonArray("products");
        // Ten copies of products[1], each with ids 901 to 910, names 刨花板1 to 刨花板10 and its own SKU
        // row, so the query "板" matches 12 products.
        for (int i = 1; i <= 10; i++) {                              // 12 products named ...板
            JsonObject p = products.get(1).getAsJsonObject().deepCopy();
            p.addProperty("id", 900 + i);
            p.addProperty("name", "刨花板" + i);
            p.add("skus", JsonParser.parseString("[[" + (9000 + i) + ",\"2440\",\"9\",5000,10]]"));
            products.add(p);
        }
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        // The second server loads the enlarged seed file, which is deleted in finally.
        StubServer big = StubServer.start(0, file.getPath());
        try {
            BaseApp.setBaseUrl(big.baseUrl());
            SearchResultActivity page = results("板");
            RecyclerView list = page.findViewById(R.id.recyler);
            assertEquals(10, rows(page).size());
            assertEquals(11, list.getAdapter().getItemCount());      // and the load-more footer
            // Bringing position 10, the footer, into reach is expected to load page two. That page
            // holds the remaining 2 rows, and because it is shorter than 10 it ends paging, so the
            // footer is gone.
            row(list, 10);
            await(() -> rows(page).size() == 12);
            settle();
            assertEquals(12, list.getAdapter().getItemCount());      // the last page: no footer
                page.onRefresh();                                        // what the pull calls
            // A refresh starts again from page one: 10 rows, and the footer returns.
            await(() -> rows(page).size() == 10);
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            big.stop();
            file.delete();
        }
    }
}
