/*
 * Home screen that resolves the user's area, loads the home payload for it, and shows a banner
 * carousel, a discount line, a notice text and a two-pane list of categories and products.
 * getData() either resolves an area from the stored district through getAreaByAreaCode or loads
 * directly with the stored areaId. initDa then rebuilds categoryList, which both the left
 * CategoryAdapter and the right TeamsAndHeaderAdapter share. Tapping a category scrolls the right
 * list through moveToThisSortFirstItem and moveToPosition, scrolling the right list updates the
 * left selection through changeSelected, and the needMove and isChangeByCategoryClick flags
 * coordinate the two directions. Tapping a product opens a ProductSkuDialog whose callback either
 * posts a cart request or starts order submission.
 */
package com.evvivik.findwood.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.base_ls_library.base.BaseFragment;
import com.android.base_ls_library.basemvp.EmptyPresenter;
import com.android.base_ls_library.basemvp.EmptyView;
import com.android.base_ls_library.utils.EmptyViewUtils;
import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.android.base_ls_library.utils.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.stx.xhb.xbanner.XBanner;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.Uilts.JsonUtils;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.Uilts.RangerEvent;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.BaseBean;
import com.evvivik.findwood.bean.GetAreaByAreaCode;
import com.evvivik.findwood.bean.HomeBean;
import com.evvivik.findwood.net.BaseNoObserver;
import com.evvivik.findwood.net.HttpUtils;
import com.evvivik.findwood.net.RxUtils;
import com.evvivik.findwood.ui.home.bean.Category;
import com.evvivik.findwood.ui.home.bean.CategoryAdapter;
import com.evvivik.findwood.ui.home.bean.TeamsAndHeaderAdapter;
import com.evvivik.findwood.ui.my.activity.SubmitorderActivity;
import com.evvivik.findwood.ui.search.SearchActivity;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.uilt.RepaymentUilts;
import com.evvivik.findwood.view.ProductSkuDialog;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * Acts as its own refresh listener and click listener; the swipe view and the search layout are
 * wired to this instance in initView.
 */
public class HomeFragment extends BaseFragment<EmptyView, EmptyPresenter> implements EmptyView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /***
     * 轮播图
     */
    private XBanner mBanner;
    private SwipeRefreshLayout mSwipeView;
    private TextView mTvDownUpTextSwitcher;
    private TextView mDiscounts;
    private LinearLayout mEmptylayout;

    /**
     * Payload from the last successful home load; banner clicks read banners from it, and addCar
     * sends nothing while it is still null.
     */
    private HomeBean.DataBean mData;
    private LinearLayout mDataLayout;
    private RelativeLayout mLlLeftContainer;
    private ImageView mIvLeftIcon;
    private TextView mTvLeftText;
    private TextView mTvTitle;
    private LinearLayout mTvDownUpTextSwitcherlsyout;
    private RelativeLayout mSearchLayout;
    private RelativeLayout mIfRoom;

    private VerticalTabLayout mTablayout;
    private VerticalViewPager mHomeViewpager;
    private RecyclerView recyclerviewCategory;
    private RecyclerView recyclerviewTeams;
    private CategoryAdapter categoryAdapter;
    /**
     * One list instance handed to both adapters, so selection flags set in changeSelected and the
     * rebuild in initDa are seen by both sides.
     */
    private List<Category> categoryList = new ArrayList<Category>() {
    };
    private TeamsAndHeaderAdapter teamsAndHeaderAdapter;
    private LinearLayoutManager mCategoryLayoutManager;
    private LinearLayoutManager mTeamsLayoutManager;
    /**
     * Index of the currently highlighted category; changeSelected clears this row's flag before
     * marking the new one.
     */
    private int oldSelectedPosition = 0;
    /**
     * 指定的position
     */
    private int movePosition;
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
    /**
     * Set by moveToPosition when the target lies below the visible rows; the next scroll callback
     * consumes it and finishes the alignment.
     */
    private boolean needMove = false;
    /**
     * Set after a category tap so that the following scroll callback does not re-derive the
     * selection from the first visible item; that callback only clears it.
     */
    private boolean isChangeByCategoryClick = false;

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * No presenter is created; this class makes its network calls directly through HttpUtils.
     */
    @Override
    protected EmptyPresenter initPresenter() {
        return null;
    }

    /**
     * Finds every view, wires the click and refresh listeners, and adjusts the title area for
     * notched screens; initViews runs only after both RecyclerViews are found, because it attaches
     * layout managers and adapters to them.
     */
    @Override
    protected void initView(View view) {
        // Registration lets onEventMainThread receive events; onDestroy undoes it with the same
        // check.
        if (!RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().register(this);
        }
        mTablayout = view.findViewById(R.id.tablayout);
        mHomeViewpager = view.findViewById(R.id.home_viewpager);
        mSearchLayout = view.findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(this);
        mBanner = view.findViewById(R.id.banner);
        mSwipeView = view.findViewById(R.id.swipe_view);
        mTvDownUpTextSwitcher = view.findViewById(R.id.tvDownUpTextSwitcher);
        mTvDownUpTextSwitcher.setSelected(true);
        mDiscounts = view.findViewById(R.id.discounts);
        mEmptylayout = view.findViewById(R.id.Emptylayout);
        mDataLayout = view.findViewById(R.id.dataLayout);
        mLlLeftContainer = view.findViewById(R.id.ll_left_container);
        mIvLeftIcon = view.findViewById(R.id.iv_left_icon);
        mTvLeftText = view.findViewById(R.id.tv_left_text);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvDownUpTextSwitcherlsyout = view.findViewById(R.id.tvDownUpTextSwitcherlsyout);
        // The area selector opens ArddressActivity; the chosen district is shown again through
        // onResume or an incoming event.
        mLlLeftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArddressActivity.startActivity(getActivity());
            }
        });

        mIfRoom = view.findViewById(R.id.ifRoom);
        // For each notch rect, the room view's top margin becomes rect.top and the title-bar
        // adjustment is applied, so with several rects the last one wins; if the layout-params
        // cast fails, or there is no notch, only the title-bar adjustment is applied.
        notchScreenManager.getNotchInfo(getActivity(), new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i("RoundedImageView", "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("RoundedImageView", "notch screen Rect =  " + rect.toShortString());
                        try {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIfRoom.getLayoutParams();
                            layoutParams.topMargin = rect.top;
                            mIfRoom.setLayoutParams(layoutParams);
                            ImmersionBar.setTitleBar(getActivity(), mIfRoom);
                        } catch (Exception e) {
                            ImmersionBar.setTitleBar(getActivity(), mIfRoom);
                        }
                    }
                } else {
                    ImmersionBar.setTitleBar(getActivity(), mIfRoom);
                }
            }
        });
        recyclerviewCategory = view.findViewById(R.id.recyclerview_category);
        recyclerviewTeams = view.findViewById(R.id.recyclerview_teams);
        initViews();
        mSwipeView.setColorSchemeResources(R.color.mainColor);
        mSwipeView.setOnRefreshListener(this);
    }

    /**
     * Sets up the category pane on the left and the product pane on the right with separate layout
     * managers, since moveToPosition and the scroll listeners query mTeamsLayoutManager directly.
     */
    private void initViews() {
        mTeamsLayoutManager = new LinearLayoutManager(getActivity());
        mCategoryLayoutManager = new LinearLayoutManager(getActivity());
        //开启布局管理器
        recyclerviewCategory.setLayoutManager(mCategoryLayoutManager);
        recyclerviewTeams.setLayoutManager(mTeamsLayoutManager);
        //设置适配器
        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //这里应该滚动recyclerview_teams，并且ui选中
                if (position >= 0) {
                    changeSelected(position);
                } else {
                    changeSelected(0);
                }
                moveToThisSortFirstItem(position);
                // Set after the scroll request, so the scroll callback that follows skips
                // re-deriving the selection and only resets this flag.
                isChangeByCategoryClick = true;
            }
        });
        recyclerviewCategory.setAdapter(categoryAdapter);

        // Both adapters take the same categoryList, so later setCategoryList calls in initDa keep
        // them aligned.
        teamsAndHeaderAdapter = new TeamsAndHeaderAdapter(getActivity(), categoryList);
        recyclerviewTeams.setAdapter(teamsAndHeaderAdapter);
        //粘性头部，用于右侧滚动
        StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(teamsAndHeaderAdapter);
        // Headers are drawn as a decoration, not as adapter items, so adapter positions count
        // product rows only; moveToThisSortFirstItem depends on that.
        recyclerviewTeams.addItemDecoration(stickyRecyclerHeadersDecoration);

        //较低版本无下述滑动监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //右侧滚动，左侧联动
            //利用滑动监听对左侧ui进行处理
            recyclerviewTeams.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //置顶异常状况的处理
                    if (needMove) {
                        needMove = false;
                        // n is the target's index among the attached children, which start at the
                        // first visible position; for example, movePosition 12 with first visible
                        // 10 gives child 2, which is scrolled up to 28dp below the top, the same
                        // offset moveToPosition uses.
                        int n = movePosition - mTeamsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < recyclerviewTeams.getChildCount()) {
                            int top = recyclerviewTeams.getChildAt(n).getTop() - dip2px(getActivity(), 28);
                            recyclerviewTeams.scrollBy(0, top);
                        }
                    }
                    //获取第一个完全可见条目索引
                    if (!isChangeByCategoryClick) {
                        int firstVisibleItemPosition = mTeamsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        // getSortType maps an adapter position to its category index; a negative
                        // result falls back to highlighting category 0.
                        int sortType = teamsAndHeaderAdapter.getSortType(firstVisibleItemPosition);
                        if (sortType >= 0) {
                            changeSelected(sortType);
                        } else {
                            changeSelected(0);
                        }
                    } else {
                        isChangeByCategoryClick = false;
                    }
                }
            });
        } else {
            recyclerviewTeams.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //置顶异常状况的处理
                    if (needMove) {
                        needMove = false;
                        int n = movePosition - mTeamsLayoutManager.findFirstVisibleItemPosition();
                        if (0 <= n && n < recyclerviewTeams.getChildCount()) {
                            int top = recyclerviewTeams.getChildAt(n).getTop() - dip2px(getActivity(), 28);
                            recyclerviewTeams.scrollBy(0, top);
                        }
                    }
                    //获取第一个完全可见条目索引
                    if (!isChangeByCategoryClick) {
                        int firstVisibleItemPosition = mTeamsLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int sortType = teamsAndHeaderAdapter.getSortType(firstVisibleItemPosition);
                        if (sortType >= 0) {
                            changeSelected(sortType);
                        } else {
                            changeSelected(0);
                        }
                    } else {
                        isChangeByCategoryClick = false;
                    }
                }
            });
        }

        //显示规格选择弹窗
        teamsAndHeaderAdapter.setOnClik(new TeamsAndHeaderAdapter.onClik() {
            @Override
            public void onCliek(ProductData productData) {
                showSkuDialog(productData);
            }
        });
    }

    /**
     * 添加购物车
     */
    private void addCar(Sku sku, int num, ProductData productData) {
        Log.e("RoundedImageView", "addCar: " + sku);
        LinkedHashMap<String, Object> skuMap = new LinkedHashMap<String, Object>();
        for (int i = 0; i < sku.getSku().size(); i++) {
            skuMap.put(sku.getSku().get(i).getKey(), sku.getSku().get(i).getValue());
        }
        // Nothing is built or sent unless a home payload has loaded successfully.
        if (mData != null) {
            LinkedHashMap<String, Object> mapExtraInfo = new LinkedHashMap<String, Object>();
            mapExtraInfo.put("productSku", JsonUtils.toObject(skuMap));
            mapExtraInfo.put("spuId", productData.getId());
            mapExtraInfo.put("areaId", UserConfig.getInt("areaId"));
            mapExtraInfo.put("num", num);
            StringBuffer m = new StringBuffer();
            m.append("{");
            Set<Map.Entry<String, Object>> mapSet = mapExtraInfo.entrySet();
            for (Map.Entry<String, Object> entry : mapSet) {
                System.out.println("\" " + entry.getKey() + ", value = " + entry.getValue());
                if (!entry.getKey().equals("productSku")) {
                    if (!entry.getKey().equals("num")) {
                        m.append("\"");
                        m.append(entry.getKey());
                        m.append("\"");
                        m.append(":");
                        m.append("\"");
                        m.append(entry.getValue());
                        m.append("\"");
                        m.append(",");
                    } else {
                        m.append("\"");
                        m.append(entry.getKey());
                        m.append("\"");
                        m.append(":");
                        m.append("\"");
                        m.append(entry.getValue());
                        m.append("\"");
                    }
                } else {
                    m.append("\"");
                    m.append(entry.getKey());
                    m.append("\" ");
                    m.append(":");
                    m.append(entry.getValue());
                    m.append(",");
                }
            }
            m.append("}");
            String json = m.toString();
            Log.e("RoundedImageView", "addCar: " + json);
            sendaddCar(json);
        }
    }

    /**
     * Passes the assembled string through JsonUtils.toJson with the user token. On success it
     * shows a confirmation toast and posts a CarFragment event of type "3"; otherwise it shows the
     * server message or the error text.
     */
    private void sendaddCar(String json) {
        HttpUtils.getHttpUtils().addCar(JsonUtils.toJson(json), UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    ToastUtils.Toast("加入购物车成功");
                    RangerEvent.getInstance().getEventBus().post(RangerEvent.CarFragment.obtain("3", null));
                } else {
                    ToastUtils.Toast(baseBean.getMsg());
                }
            }

            @Override
            public void error(String s) {
                ToastUtils.Toast(s);
            }
        });
    }

    /**
     * Checks for outstanding repayment through RepaymentUilts and continues only when the callback
     * reports none. The user then picks a distribution type, the chosen quantity is set on the
     * sku, and SubmitorderActivity opens with a one-item list, that type, and the constants 3 and
     * 0.
     */
    private void sumit(Sku sku, int num) {
        RepaymentUilts repaymentUilts = new RepaymentUilts(getActivity());
        repaymentUilts.getUserRepaymentOrderPrice(new RepaymentUilts.onDialogListener() {
            @Override
            public void onDialog(boolean hasRepayment) {
                if (!hasRepayment) {
                    DialogHelper.DistributionType(getActivity(), new DialogHelper.DistributionListener() {
                        @Override
                        public void type(int type) {
                            ArrayList products = new ArrayList<>();
                            sku.setNum(num);
                            products.add(sku);
                            SubmitorderActivity.startActivity(getActivity(), products, type, 3, 0);
                        }

                    });
                }
            }
        });
    }

    /**
     * A new dialog is created on each product tap; this field holds the latest one.
     */
    private ProductSkuDialog mDialog;

    /**
     * The dialog's onAdded reports sumitType: 1 adds the item to the cart through addCar, and any
     * other value goes to order submission through sumit. The remaining callbacks do nothing here.
     */
    private void showSkuDialog(ProductData productData) {
        mDialog = new ProductSkuDialog(getActivity());
        mDialog.setData(productData, new ProductSkuDialog.Callback() {
            @Override
            public void onAdded(Sku sku, int num, int sumitType) {
                if (sumitType == 1) {
                    addCar(sku, num, productData);
                } else {
                    sumit(sku, num);
                }
            }

            @Override
            public void reUnSelect() {

            }

            @Override
            public void onSelect(String text) {
            }

            @Override
            public void onSkuSelect(Sku sku, int num) {

            }
        });
        mDialog.show();
    }

    /**
     * recyclerview移动到当前位置
     *
     * @param n 要跳转的位置
     */
    private void moveToPosition(int n) {
        //获取第一个可见view的位置
        int firstItem = mTeamsLayoutManager.findFirstVisibleItemPosition();
        //获取最后一个可见view的位置
        int lastItem = mTeamsLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时：直接使用scrollToPosition(n)，会使n位于可视区域的第一个位置
            recyclerviewTeams.scrollToPosition(n);

        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时：计算它离屏幕原点的距离，然后使用scrollBy将其移动到顶部
            int top = recyclerviewTeams.getChildAt(n - firstItem)
                    .getTop();
            // The child index is n minus firstItem because attached children start at the first
            // visible position; for example, firstItem 3 and n 5 use child 2, which is scrolled up
            // until it sits 28dp below the top.
            recyclerviewTeams.scrollBy(0, top - dip2px(getActivity(), 28));
        } else {
            //当要置顶的项在当前显示的最后一项的后面时：先直接使用scrollToPosition(n)，然后再利用scrollBy移动到顶部
            recyclerviewTeams.scrollToPosition(n);
            //记录下这个位置，在onScroll里面判断当前位于哪一项了再使用scrollBy移动到顶部
            movePosition = n;
            // scrollToPosition only brings the row on screen, usually at the bottom; the flag
            // makes the next scroll callback lift it to the top once it is laid out.
            needMove = true;
        }
    }

    /**
     * 修改选中状态
     */
    private void changeSelected(int newSelectedPosition) {
        // Out-of-range positions are ignored, including every position while categoryList is
        // empty. The old index is bounds-checked separately because a reload can shrink the list.
        if (newSelectedPosition >= 0 && newSelectedPosition < categoryList.size()) {
            //当前选中的设置为false
            if (oldSelectedPosition < categoryList.size()) {
                categoryList.get(oldSelectedPosition).setSeleted(false);
            }
            //设置新的为选中
            categoryList.get(newSelectedPosition).setSeleted(true);
            //左侧recyclerviewl滚动条目可见
            recyclerviewCategory.scrollToPosition(newSelectedPosition);
            oldSelectedPosition = newSelectedPosition;
            // Two rows change, the old one and the new one, so the whole adapter is refreshed.
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击改类目第一个条目滚动到顶部
     *
     * @param sort 选中的类目
     */
    private void moveToThisSortFirstItem(int sort) {
        // The target adapter position is the sum of product counts in all earlier categories; for
        // example, sizes 3, 1 and 4 with sort 2 give 3+1=4. Empty categories count as 1 because
        // initDa gives them a placeholder item.
        movePosition = 0;
        for (int j = 0; j < sort; j++) {
            movePosition += teamsAndHeaderAdapter.getCategoryList().get(j).getTeamList().size();
        }
        moveToPosition(movePosition);
    }

    /**
     * Multiplies by the display density and adds 0.5 so that the int cast rounds to the nearest
     * pixel; for example, 28dp at density 3.0 gives 84.5, which becomes 84.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * No load starts here; in this class getData() is called from onRefresh and from type "1"
     * events.
     */
    @Override
    protected void initData() {

    }

    /**
     * A stored areaId of zero or below sends the request through area resolution by district
     * first; otherwise the home data is requested directly.
     */
    protected void getData() {
        int areaId = UserConfig.getInt("areaId");

        if (areaId <= 0) {
            getAreaByAreaCode();
        } else {
            getData(areaId);
        }
    }

    /**
     * Rebuilds categoryList in place from the payload. A category with no products gets one empty
     * ProductData, so it still has a row on the right and adds 1 to the offset sums in
     * moveToThisSortFirstItem. The first category is flagged as selected, and changeSelected(0)
     * then syncs oldSelectedPosition and scrolls the left list to it.
     */
    private void initDa(HomeBean.DataBean dataBean) {
        categoryList.clear();
        List<HomeBean.DataBean.CategoriesBean> categories = dataBean.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            List<ProductData> productSpuList = new ArrayList<>();
            if (categories.get(i).getProductSpuList().size() == 0) {
                productSpuList.add(new ProductData());
            } else {
                productSpuList.addAll(categories.get(i).getProductSpuList());
            }
            //是否选中
            Category category = new Category(categories.get(i).getName(), productSpuList);
            if (i == 0) {
                category.setSeleted(true);
            }
            categoryList.add(category);
        }
        categoryAdapter.setCategoryList(categoryList);
        teamsAndHeaderAdapter.setCategoryList(categoryList);
        changeSelected(0);
    }

    /**
     * Resolves the stored district to an area. On success it loads the home data and stores the
     * area fields; the refresh indicator is stopped later by getData's response, not here. A blank
     * district stops the indicator, asks the user to switch the address manually, and shows the
     * empty layout.
     */
    private void getAreaByAreaCode() {
        String district = UserConfig.getString("District");
        if (!StringUtil.isBlank(district)) {
            HttpUtils.getHttpUtils().getAreaByAreaCode(UserConfig.getToken(), district)
                    .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<GetAreaByAreaCode>() {

                @Override
                public void onNext(GetAreaByAreaCode getAreaByAreaCode) {
                    if (getAreaByAreaCode.isSuccess()) {
                        // The home request starts before the new values are stored, but it uses
                        // the areaId passed in, so the order does not affect it.
                        getData(getAreaByAreaCode.getData().getAreaId());

                        UserConfig.putInt("areaId", getAreaByAreaCode.getData().getAreaId());
                        UserConfig.putString("city", getAreaByAreaCode.getData().getCity());
                        UserConfig.putString("District", getAreaByAreaCode.getData().getArea());
                        UserConfig.putString("customerId", getAreaByAreaCode.getData().getCustomerId());
                        UserConfig.putString("area", getAreaByAreaCode.getData().getArea());
                        // The stored flag is true exactly when the server returns 0.
                        UserConfig.putBoolean("isPickUpMyself", getAreaByAreaCode.getData().getIsPickUpMyself() == 0 ? true : false);
                        Hawk.put("areaId", getAreaByAreaCode.getData().getAreaId());
                        mTvLeftText.setText(UserConfig.getString("District"));
                        mEmptylayout.setVisibility(View.GONE);
                        mDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        EmptyViewUtils.setRefreshing(mSwipeView);
                        mEmptylayout.setVisibility(View.VISIBLE);
                        mDataLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(String s) {
                    EmptyViewUtils.setRefreshing(mSwipeView);
                    ToastUtils.Toast(s);
                }
            });
        } else {
            EmptyViewUtils.setRefreshing(mSwipeView);
            ToastUtils.Toast("定位失败请手动切换地址");
            mEmptylayout.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Loads the home payload for the given area. Every response first stops the refresh indicator,
     * then success fills the discount line, notice, banners and category lists, and failure shows
     * the empty layout.
     */
    private void getData(final int areaId) {
        HttpUtils.getHttpUtils().homedata(areaId, UserConfig.getToken())
                .compose(RxUtils.rxObserableSchedulerHelper()).subscribe(new BaseNoObserver<HomeBean>() {
            @Override
            public void onNext(HomeBean homeBean) {
                EmptyViewUtils.setRefreshing(mSwipeView);
                if (homeBean.isSuccess()) {
                    UserConfig.putString("customerId", homeBean.getData().getCustomerId());
                    mData = homeBean.getData();
                    List<HomeBean.DataBean.SpecialOffersBean> specialOffers = homeBean.getData().getSpecialOffers();
                    // Each offer becomes a segment built from its full and subtract amounts, both
                    // passed through NumberFormateTool.divString with divisor 100; segments are
                    // joined with ", ", with no separator after the last one.
                    if (specialOffers != null && specialOffers.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        if (specialOffers != null && specialOffers.size() > 0) {
                            for (int i = 0; i < specialOffers.size(); i++) {
                                if (i != specialOffers.size() - 1) {
                                    stringBuffer.append("满" + NumberFormateTool.divString(specialOffers.get(i).getFullPrice(), 100.0) + "减" + NumberFormateTool.divString(specialOffers.get(i).getSubtractPrice(), 100.0) + ", ");
                                } else {
                                    stringBuffer.append("满" + NumberFormateTool.divString(specialOffers.get(i).getFullPrice(), 100.0) + "减" + NumberFormateTool.divString(specialOffers.get(i).getSubtractPrice(), 100.0));
                                }
                            }
                        }
                        mDiscounts.setText(stringBuffer.toString());
                        mDiscounts.setVisibility(View.VISIBLE);
                    } else {
                        mDiscounts.setVisibility(View.GONE);

                    }

                    // The notice row appears only for non-blank content, with the notice icon
                    // drawn at its left.
                    if (!StringUtil.isBlank(homeBean.getData().getContent())) {
                        mTvDownUpTextSwitcherlsyout.setVisibility(View.VISIBLE);
                        mTvDownUpTextSwitcher.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_gg), null, null, null);
                        mTvDownUpTextSwitcher.setText(homeBean.getData().getContent());
                    } else {
                        mTvDownUpTextSwitcherlsyout.setVisibility(View.GONE);
                    }
                    //轮播图图片地址的集合
                    List localUrl = new ArrayList<>();
                    localUrl.clear();
                    for (int i = 0; i < homeBean.getData().getBanners().size(); i++) {
                        localUrl.add(homeBean.getData().getBanners().get(i).getCover());
                    }
                    mBanner.setBannerData(R.layout.image, localUrl);
                    mBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            ImageView imageView = view.findViewById(R.id.image);
                            GlideEngine.loadImage(imageView, model);
                        }
                    });
                    // Type 0 opens the cover image in ImageActivity, type 1 opens
                    // CommodityDetailsActivity with the productId under the extra "id", and other
                    // types do nothing; any exception from the lookup or the launch is swallowed.
                    mBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(XBanner banner, Object model, View view, int position) {
                            try {
                                HomeBean.DataBean.BannersBean bannersBean = mData.getBanners().get(position);
                                if (bannersBean.getType() == 0) {
                                    ImageActivity.startActivity(getActivity(), bannersBean.getCover());
                                } else if (bannersBean.getType() == 1) {
                                    Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                                    intent.putExtra("id", bannersBean.getProductId());
                                    getActivity().startActivity(intent);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                    ArrayList<String> title = new ArrayList<>();
                    for (int i = 0; i < mData.getCategories().size(); i++) {
                        title.add(mData.getCategories().get(i).getName());
                    }
                    // Rebuilding the lists happens before the data layout is shown, so it appears
                    // already filled.
                    initDa(mData);

                    mEmptylayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);

                } else {
                    mEmptylayout.setVisibility(View.VISIBLE);
                    mDataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(String s) {
                EmptyViewUtils.setRefreshing(mSwipeView);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RangerEvent.getInstance().getEventBus().isRegistered(this)) {
            RangerEvent.getInstance().getEventBus();
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtil.isBlank(UserConfig.getString("District"))) {
            mTvLeftText.setText(UserConfig.getString("District"));
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly. Type "1" reloads through
     * getData(), which reads the stored areaId; type "2" loads with the event's areaId without
     * storing it; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeFragment homeFragment) {
        if (homeFragment.type.equals("1")) {
            mTvLeftText.setText(UserConfig.getString("District"));
            getData();
        } else if (homeFragment.type.equals("2")) {
            mTvLeftText.setText(UserConfig.getString("District"));
            getData(homeFragment.dataBean.getAreaId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                JumpActivity.jump(getActivity(), SearchActivity.class);
                break;
        }
    }

    /**
     * A swipe runs the full getData() path; each response path ends by stopping the indicator,
     * either directly or through getData(int).
     */
    @Override
    public void onRefresh() {
        getData();
    }
}
