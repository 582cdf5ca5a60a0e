/*
 * Runs the search entry screen: a history section of past terms and a popular section of hot
 * keywords loaded from the server. History is stored as Gson JSON of SearchData under the
 * UserConfig key "HomeSearch". sp rewrites that list without duplicates, newest last, and shows it
 * reversed so the newest term comes first. Submitting from the keyboard, pressing the search
 * button, or tapping a history or popular chip opens SearchResultActivity with the term in the
 * "content" extra and records the term. initData loads the hot keys and renders the stored
 * history.
 */
package com.evvivik.findwood.ui.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.base.BaseActivity;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.KeyBoardUtils;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.StatusBarUtil;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends BaseActivity<EmptyView, EmptyPresenter> implements EmptyView, View.OnClickListener {
    private ImageView mBack;
    private RecyclerView mSearchHistory;
    private EditText mSearchEdit;
    private TextView mTvSearch;
    private ImageView mSearchDelete;
    private RelativeLayout mSearchLayout;
    private RecyclerView mSearchPopular;
    private SearchHotAdapter mHistoryAdapter;
    private SearchHotAdapter mPopularAdapter;
    private LinearLayout mSearchHistorylayout;
    private LinearLayout mSearchPopularlayout;
    private TextView mDeleteimage;

    /**
     * No presenter is used; the screen talks to HttpUtils and UserConfig directly.
     */
    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // sp and gethotKey rely on the adapters and layouts created in this method.
        StatusBarUtil.setTransparentForImageView(this, null);
        setStatusBar(true);
        mSearchHistory = findViewById(R.id.search_history);
        mSearchPopular = findViewById(R.id.search_popular);
        mSearchEdit = findViewById(R.id.search_edit);
        mTvSearch = findViewById(R.id.tv_search);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mSearchLayout = findViewById(R.id.search_layout);
        mSearchDelete = findViewById(R.id.search_delete);
        mDeleteimage = findViewById(R.id.deleteimage);
        mDeleteimage.setOnClickListener(this);
        mSearchHistorylayout = findViewById(R.id.search_historylayout);
        mSearchPopularlayout = findViewById(R.id.search_popularlayout);

        mHistoryAdapter = new SearchHotAdapter();
        mPopularAdapter = new SearchHotAdapter();

        // Vertical scrolling is turned off, so the chips wrap into rows at full height instead of
        // scrolling inside their own box.
        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mSearchHistory.setLayoutManager(layoutManager1);
        mSearchPopular.setLayoutManager(layoutManager2);

        mSearchHistory.setAdapter(mHistoryAdapter);
        mSearchPopular.setAdapter(mPopularAdapter);

        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing and then adding the term moves it to the end of the stored list, so it
                // is shown first after sp reverses it. For example, with ["a","b","c"] stored,
                // tapping "a" stores ["b","c","a"] and shows a, c, b.
                String content = (String) adapter.getData().get(position);
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("content", content);
                startActivity(intent);
                SearchData searchData = new Gson().fromJson(UserConfig.getString("HomeSearch", ""), SearchData.class);
                searchData.getList().remove(content);
                searchData.getList().add(content);
                UserConfig.putString("HomeSearch", new Gson().toJson(searchData));
                // Type "1" skips reading the edit box; it only removes duplicates, saves and
                // re-renders the moved term.
                sp("1");
            }
        });

        mPopularAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same recording as the history chips, so a tapped hot keyword also becomes a
                // history entry.
                String content = (String) adapter.getData().get(position);
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("content", content);
                startActivity(intent);
                SearchData searchData = new Gson().fromJson(UserConfig.getString("HomeSearch", ""), SearchData.class);
                searchData.getList().remove(content);
                searchData.getList().add(content);
                UserConfig.putString("HomeSearch", new Gson().toJson(searchData));
                sp("1");
            }
        });

    }


    @Override
    protected void initData() {
        gethotKey();
        sp("2");
    }

    @Override
    protected void initListener() {
        super.initListener();
        search();
    }

    /**
     * 软键盘搜索功能
     */
    private void search() {
        // Returns true for any editor action, so the event is always consumed. Blank input shows a
        // toast, and the keyboard is closed either way.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!StringUtil.isBlank(mSearchEdit.getText().toString().trim())) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("content", mSearchEdit.getText().toString().trim());
                    startActivity(intent);
                    // Records the term after launching the results screen; this also runs at
                    // startup through initData.
                    sp("2");
                } else {
                    ToastUtils.Toast("请输入搜索内容");
                }
                KeyBoardUtils.closeKeybord(mSearchEdit, SearchActivity.this);
                return true;
            }
        });
    }

    private void sp(String type) {
        // Type "2" adds the trimmed edit-box text, if it is non-blank, to the stored history, and
        // any other type only normalises and redraws it. The removal just before add lets
        // SearchData.add, which skips terms already present, append the text again at the end. For
        // example, stored ["x","y"] with "x" typed becomes ["y","x"] and is shown as x, y.
        SearchData searchdata = new Gson().fromJson(UserConfig.getString("HomeSearch", ""), SearchData.class);
        if (type.equals("2")) {
            if (searchdata == null) {
                searchdata = new SearchData(new LinkedList<>());
                if (!StringUtil.isBlank(mSearchEdit.getText().toString().trim())) {
                    searchdata.getList().remove(mSearchEdit.getText().toString().trim());
                    searchdata.add(mSearchEdit.getText().toString().trim());
                }
            } else {
                if (!StringUtil.isBlank(mSearchEdit.getText().toString().trim())) {
                    searchdata.getList().remove(mSearchEdit.getText().toString().trim());
                    searchdata.add(mSearchEdit.getText().toString().trim());
                }
            }
        }
        LinkedList<String> list = searchdata.getList();
        // LinkedHashSet keeps the first occurrence of each term in its original order, then the
        // list is rebuilt and saved back.
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        LinkedList<String> distinct = new LinkedList<>(set);
        SearchData search = new SearchData(distinct);
        UserConfig.putString("HomeSearch", new Gson().toJson(search));
        LinkedList<String> stored = search.getList();
        ArrayList<String> history = new ArrayList<>();

        // Copied into an ArrayList so it can be reversed for display without changing the stored
        // order.
        for (int x = 0; x < stored.size(); x++) {
            history.add(stored.get(x));
        }
        // An empty history hides the whole section; the adapter keeps its old data, hidden, until
        // the next non-empty render.
        if (history.size() > 0) {
            mSearchHistorylayout.setVisibility(View.VISIBLE);
            Collections.reverse(history);
            mHistoryAdapter.setNewData(history);
        } else {
            mSearchHistorylayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only back, search and delete are registered with this listener in initView.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:
                tvsearch();
                break;
            case R.id.deleteimage:
                delete();
                break;
        }
    }

    /**
     * 点击搜索
     */
    private void tvsearch() {
        // Same flow as the keyboard action, except the keyboard is not closed here.
        if (!StringUtil.isBlank(mSearchEdit.getText().toString().trim())) {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("content", mSearchEdit.getText().toString().trim());
            startActivity(intent);
            sp("2");
        } else {
            ToastUtils.Toast("请输入搜索内容");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request code is handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the user's token with the hot-keyword request. On success the data is cast unchecked
     * to a list of strings for the popular chips; on failure the server message or error text is
     * shown as a toast.
     */
    private void gethotKey() {
        HttpUtils.getHttpUtils().getHotKey(UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<BaseBean>() {
                    @Override
                    public void error(String errorMsg) {
                        ToastUtils.Toast(errorMsg);
                    }

                    @Override
                    public void onNext(BaseBean response) {
                        if (response.isSuccess()) {
                            mPopularAdapter.setNewData((List<String>) response.getData());
                        } else {
                            ToastUtils.Toast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * 清空历史记录
     */
    private void delete() {
        // Saves an empty list and hides the section. The adapter still holds the old terms until
        // sp runs again.
        SearchData searchdata = new Gson().fromJson(UserConfig.getString("HomeSearch", ""), SearchData.class);
        searchdata.getList().clear();
        UserConfig.putString("HomeSearch", new Gson().toJson(searchdata));
        mSearchHistorylayout.setVisibility(View.GONE);
    }
}
