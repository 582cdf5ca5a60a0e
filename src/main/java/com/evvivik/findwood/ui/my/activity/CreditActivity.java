/*
 * Shows the user's credit amount, the amount awaiting repayment and a paged list of credit detail
 * records, with pull-to-refresh and load-more. initData requests the page number held in page with
 * a page size of 10 and updates both amounts on every successful response. onRefresh resets page
 * to 1 before calling it, while onLoadMoreRequested calls it with the current page. The repayment
 * row opens RepaymentActivity.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.base.BaseActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.GetUserCreditExtension;
import com.evvivik.findwood.bean.PageList;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.my.pay.RepaymentActivity;

public class CreditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private TextView mWaitRepaymentPrice, mPrice;
    private LinearLayout mMx;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mSwipeView;
    private ImageView mBack;
    private BurseAdapter mBurseAdapter;
    /**
     * Page number for the next request, starting at 1; after each successful response it becomes
     * the value changeRefreshState returns, and a failed request leaves it unchanged.
     */
    int page = 1;


    @Override
    protected int setLayoutRes() {
        return R.layout.activity_credit;
    }

    @Override
    protected void initView() {
        commonTitleView.setTitle("找木授信");
        mRecycler = findViewById(R.id.recycler);
        mBurseAdapter = new BurseAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mBurseAdapter);
        mSwipeView = findViewById(R.id.swipe_view);
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(this);
        mBurseAdapter.setOnLoadMoreListener(this);
        mWaitRepaymentPrice = findViewById(R.id.waitRepaymentPrice);
        mPrice = findViewById(R.id.price);
        mMx = findViewById(R.id.mx);
        LinearLayout repayment_layout = findViewById(R.id.repayment_layout);
        repayment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RepaymentActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        PageList.PageList2 pageList2 = new PageList.PageList2();
        pageList2.setPageBO(new PageList.PageList2.PageBOBean(page, 10));
        String s = new Gson().toJson(pageList2);
        HttpUtils.getHttpUtils().getUserCreditExtension(UserConfig.getToken(), JsonUtils.toJson(s)).compose(RxUtils.rxObserableSchedulerHelper())
                .subscribe(new BaseNoObserver<GetUserCreditExtension>() {
                    @Override
                    public void onNext(GetUserCreditExtension getUserCreditExtension) {
                        if (getUserCreditExtension.isSuccess()) {
                            // Both amounts arrive in cents and are divided by 100, e.g. 250000 is
                            // shown as 2500 after the yen sign.
                            mPrice.setText("¥" + NumberFormateTool.divString(getUserCreditExtension.getData().getPrice(),100.0));
                            mWaitRepaymentPrice.setText("¥" + NumberFormateTool.divString(getUserCreditExtension.getData().getWaitRepaymentPrice(),100.0));
                            // The empty view appears only when the first page has no details; an
                            // empty later page keeps the list as it is. INVISIBLE keeps the layout
                            // space of the detail header.
                            if (page == 1 && getUserCreditExtension.getData().getDetails().size() == 0) {
                                mBurseAdapter.setEmptyView(EmptyViewUtils.getEmptyView(CreditActivity.this, "暂无数据"));
                                mMx.setVisibility(View.INVISIBLE);
                            } else {
                                mMx.setVisibility(View.VISIBLE);
                            }
                            // Page size 10 is passed so the helper can tell whether more pages
                            // remain; its return value replaces page.
                            page = EmptyViewUtils.changeRefreshState(mBurseAdapter, mSwipeView, page, getUserCreditExtension.getData().getDetails(), 10, 1);
                        } else {
                            // Both an unsuccessful response and a request error reset the refresh
                            // and load-more state through refreshFailed and show a toast.
                            EmptyViewUtils.refreshFailed(mBurseAdapter, mSwipeView);
                            ToastUtils.Toast(getUserCreditExtension.getMsg());
                        }
                    }

                    @Override
                    public void error(String error) {
                        EmptyViewUtils.refreshFailed(mBurseAdapter, mSwipeView);
                        ToastUtils.Toast(error);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1 makes the next response load the first page.
        page = 1;
        initData();

    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the page value left by the previous successful response, so load-more fetches the
        // following page.
        initData();

    }
}
