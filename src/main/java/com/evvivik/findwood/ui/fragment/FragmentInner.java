/*
 * A product list screen keeps its own list of ProductsBean, which setData fills before the view is
 * built, and initView hands it once to a HomeAdapter in a RecyclerView, with a placeholder when it
 * is empty. Tapping a row opens CommodityDetailsActivity with the product id. Tapping a child view
 * first sends a user without a token to LoginActivity; otherwise the add button opens
 * AddSpecificationDialog for that product. The inner ScrollLinearLayoutManager carries a flag that
 * can block vertical scrolling, and onResume and onPause both set it back to true.
 */
package com.evvivik.findwood.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.base.BaseFragment;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.ui.home.adapter.HomeAdapter;
import com.evvivik.findwood.uilt.AddSpecificationDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentInner extends BaseFragment<EmptyView, EmptyPresenter> implements EmptyView {
    private ScrollLinearLayoutManager mLayoutManager;
    private HomeAdapter mHomeAdapter;
    /**
     * Filled in place by setData and read once by initView, so items set after initView do not
     * reach the adapter unless something else refreshes it.
     */
    List<ProductsBean> mProductSpuListBeans = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_inner;
    }
    @Override
    protected void initView(View inflate) {
        RecyclerView recyclerView=inflate.findViewById(R.id.RecyclerView);
        mHomeAdapter = new HomeAdapter();
        mLayoutManager = new ScrollLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView .setAdapter(mHomeAdapter);
        // An empty list shows the library's empty view with a no-goods message, and the adapter
        // gets a fresh empty list rather than this field.
        if (mProductSpuListBeans.size() <= 0) {
            mHomeAdapter.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), "暂无商品"));
            mHomeAdapter.setNewData(new ArrayList<>());
        } else {
            mHomeAdapter.setNewData(getProductSpuListBeans());
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /*
             * newState==0 表示滑动已停止
             * */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {

                    } else if (!recyclerView.canScrollVertically(-1)) {

                    }
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    @Override
    protected void initData() {
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the cast holds as long as
                // only ProductsBean items are set on it.
                ProductsBean productsBean = (ProductsBean) adapter.getData().get(position);
                Intent i=new Intent(getActivity(), CommodityDetailsActivity.class);
                // The details screen receives the product by its id under the key "id", not the
                // whole bean.
                i.putExtra("id",productsBean.getId());
                startActivity(i);

            }
        });
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProductsBean productsBean = (ProductsBean) adapter.getData().get(position);
                // The token check comes before the switch on the view id, so a logged-out user is
                // sent to login whichever child view was tapped.
                if (StringUtil.isBlank(UserConfig.getUser().getToken())) {
                    JumpActivity.jump(getActivity(), LoginActivity.class);
                    return;
                }
                switch (view.getId()) {
                    // Only the add button is handled; clicks on other child views do nothing.
                    case R.id.add:
                        /*
                        *  加入购物车
                        * */
                        AddSpecificationDialog.onShow(getActivity(), productsBean
                                , new AddSpecificationDialog.Onclik() {
                                    @Override
                                    public void noClik(ProductsBean productsBean) {

                                    }
                                });
                        break;
                }
            }
        });
    }



    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Re-enables vertical scrolling whenever the fragment comes back, so a flag left false
            // cannot keep the list frozen.
            mLayoutManager.setmCanVerticalScroll(true);
        } catch (Exception e) {

        }

    }
    @Override
    public void onPause() {
        super.onPause();
        mLayoutManager.setmCanVerticalScroll(true);
    }

    /**
     * 可禁止纵向滑动的 LinearLayoutManager
     */
    public class ScrollLinearLayoutManager extends LinearLayoutManager {
        /**
         * True by default; while false, canScrollVertically reports false and the RecyclerView
         * will not scroll vertically.
         */
        private boolean mCanVerticalScroll = true;

        public ScrollLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            if (!mCanVerticalScroll) {
                return false;
            } else {
                // With the flag set, the decision falls back to LinearLayoutManager, which allows
                // vertical scrolling only for a vertical orientation.
                return super.canScrollVertically();
            }

        }

        public void setmCanVerticalScroll(boolean mCanVerticalScroll) {
            this.mCanVerticalScroll = mCanVerticalScroll;
        }
    }






    /**
     * Copies the given items into the existing list instead of keeping the caller's list, so later
     * changes to the caller's list do not show here; the adapter is not notified.
     */
    public void setData(List<ProductsBean> mProductSpuListBeans) {
        this.mProductSpuListBeans.clear();
        this.mProductSpuListBeans.addAll(mProductSpuListBeans);
    }

    /**
     * Returns the live field itself, so changes made by a caller change this fragment's list too.
     */
    public List<ProductsBean> getProductSpuListBeans() {
        return mProductSpuListBeans==null?new ArrayList<>():mProductSpuListBeans;
    }
}
