/*
 * Shows the user's saved addresses, fetched with the user's token each time the screen resumes and
 * on pull-to-refresh. How a row tap behaves depends on the "type" extra. With type "1", tapping a
 * row sends that AddressBean back to the caller and closes the screen. Tapping a row's child view
 * opens CompileAddressActivity in type "2" with that bean. The submit button opens it in type "1"
 * with no bean. Because onResume reloads the list, edits made in CompileAddressActivity appear on
 * return.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.AddressBean;
import com.evvivik.findwood.bean.GetUserAddress;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.AddressListAdapter;
import com.evvivik.findwood.widget.CommonTitleView;

public class AddressListActivity extends BaseActivity implements EmptyView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyler;
    private AddressListAdapter mListAdapter;
    private TextView mSubmit;
    private SwipeRefreshLayout mSwipeView;
    private CommonTitleView mCommonTitleView;
    private String mType = "2";//1.选择地址  2.管理地址

    /**
     * Starts the screen without a "type" extra, so initView sets mType to null and tapping a row
     * returns nothing; only the child-view edit and the submit button act.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddressListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what makes addresses added or edited in the other screen
        // show up without a manual pull.
        initData();
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        commonTitleView.setTitle("收货地址");
        isShowTitleView();
        mRecyler = findViewById(R.id.recyler);
        mSubmit = findViewById(R.id.submit);
        mSwipeView = findViewById(R.id.swipe_view);
        mSubmit.setOnClickListener(this);
        mListAdapter = new AddressListAdapter();
        mRecyler.setLayoutManager(new LinearLayoutManager(this));
        mRecyler.setAdapter(mListAdapter);
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(this);
        // Replaces the default "2" with whatever the caller passed. A missing extra gives null,
        // which the click handler treats like any value other than "1".
        mType = getIntent().getStringExtra("type");
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is read from the adapter's current data at the tapped position. In
                // selection mode it is returned under "data" with result code 1001, and finish
                // closes the screen.
                AddressBean bean = (AddressBean) adapter.getData().get(position);
                if (mType != null && mType.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("data", bean);
                    setResult(1001, intent);
                    finish();
                }
            }
        });
        mListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on a row's child view always opens the editor in type "2" carrying that
                // row's bean, whatever mType is.
                AddressBean bean = (AddressBean) adapter.getData().get(position);
                Intent intent = new Intent(AddressListActivity.this, CompileAddressActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("data", bean);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initData() {
        getAddesslist();

    }

    private void getAddesslist() {
        // The request uses the current user's token, and the RxUtils helper is composed in before
        // subscribing.
        HttpUtils.getHttpUtils().getUserAddress(UserConfig.getUser().getToken())
                .compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetUserAddress>() {
                    @Override
                    public void onNext(GetUserAddress getUserAddress) {
                        if (getUserAddress.isSuccess()) {
                            // setRefreshing is called in the success, failure and error paths
                            // alike, so no finished request skips it.
                            EmptyViewUtils.setRefreshing(mSwipeView);
                            // The empty view is attached only when zero addresses come back.
                            // setNewData still runs afterwards, so an empty reply also clears rows
                            // left from an earlier load.
                            if (getUserAddress.getData().size() == 0) {
                                mListAdapter.setEmptyView(EmptyViewUtils.getEmptyView(AddressListActivity.this, "暂无数据"));
                            }
                            mListAdapter.setNewData(getUserAddress.getData());
                        } else {
                            EmptyViewUtils.setRefreshing(mSwipeView);
                            // An unsuccessful reply leaves the current rows in place and shows the
                            // server's message.
                            ToastUtils.Toast(getUserAddress.getMsg());
                        }
                    }

                    @Override
                    public void error(String e) {
                        EmptyViewUtils.setRefreshing(mSwipeView);
                        ToastUtils.Toast(e);

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                Intent intent = new Intent(AddressListActivity.this, CompileAddressActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the same load path as onResume.
        initData();
    }
}
