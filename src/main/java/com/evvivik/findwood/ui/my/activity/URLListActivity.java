/*
 * Lets the user choose the server base URL, either from a list fetched over the network or by
 * typing one, stores it through BaseApp.setBaseUrl and closes. initView wires the list adapter,
 * the submit button and a title-bar "编辑" action. The list is refetched through getURLList whenever
 * onResume or onRefresh runs, and the reply replaces the adapter's data. The edit action opens
 * CompileURLActivity with request code 1, and a RESULT_OK answer to that request closes this
 * screen as well.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.bean.GetURL;
import com.evvivik.findwood.bean.URLBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.URLListAdapter;
import com.evvivik.findwood.widget.CommonTitleView;

/**
 * 服务器切换
 */
public class URLListActivity extends BaseActivity implements EmptyView, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyler;
    private URLListAdapter mListAdapter;
    private TextView mSubmit;
    private EditText mEtUrlPath;
    private CommonTitleView mCommonTitleView;

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means the list is reloaded whenever the user comes back to
        // this screen, for example after cancelling the URL editor.
        initData();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_url_list;
    }

    @Override
    protected void initView() {
        commonTitleView.setTitle("切换服务器");
        isShowTitleView();
        mRecyler = findViewById(R.id.recyler);
        mSubmit = findViewById(R.id.submit);
        mEtUrlPath = findViewById(R.id.et_url_path);
        mSubmit.setOnClickListener(this);

        mListAdapter = new URLListAdapter();
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mRecyler.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The row's URLBean is read from the adapter's current data by position, and its
                // URL becomes the base URL with no further check before the screen closes.
                BaseApp.setBaseUrl(((URLBean) adapter.getData().get(position)).getUrl());

                finish();
            }
        });
        commonTitleView.setRightString("编辑", new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(URLListActivity.this, CompileURLActivity.class);
                // Request code 1 must match the check in onActivityResult, or this screen stays
                // open after an edit.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void initData() {
        getURLList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Only emptiness is tested, so any non-empty text, including spaces alone, is
                // stored as typed.
                if (!mEtUrlPath.getText().toString().isEmpty()) {
                    BaseApp.setBaseUrl(mEtUrlPath.getText().toString());
                    finish();
                } else {
                    ToastUtils.Toast("请输入IP/域名");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    public static void startActivity(Context activity) {
        activity.startActivity(new Intent(activity, URLListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1 closes this screen; a cancelled editor returns here
        // and onResume reloads the list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * On failure a toast shows the error and the list keeps its previous rows; on success the rows
     * come from getData() of the reply.
     */
    private void getURLList() {
        HttpUtils.getHttpUtils().getURLList().compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetURL>() {
                    @Override
                    public void error(String error) {
                        ToastUtils.Toast(error);
                    }

                    @Override
                    public void onNext(GetURL getURL) {
                        // setNewData replaces the rows rather than appending, so repeated reloads
                        // from onResume or onRefresh do not duplicate entries.
                        mListAdapter.setNewData(getURL.getData());
                    }
                });
    }
}
