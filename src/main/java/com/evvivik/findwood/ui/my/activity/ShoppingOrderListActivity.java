/*
 * Shows the shopping orders as tabs over a ViewPager, one ShoppingOrderListFragment per title,
 * each created with the state string at the same index in states. Switching pages makes the newly
 * selected fragment reload through setData, and an optional "type" extra picks the opening tab.
 * After the tabs are attached, reflex shrinks each tab to its text width and adds side margins,
 * which narrows the indicator.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.base_ls_library.utils.StringUtil;
import com.google.android.material.tabs.TabLayout;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShoppingOrderListActivity extends BaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewpagerContent;
    private Find_Adapter mAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Opens the list on its first tab, because no "type" extra is added.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,ShoppingOrderListActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void initView() {
        commonTitleView.setTitle("我的订单");
        mViewpagerContent = findViewById(R.id.viewpager_content);
        mTabLayout = findViewById(R.id.tab_layout);
    }
    private List<String> titles = new ArrayList<>();
    /**
     * Filter value for each tab, paired with titles by index.
     */
    private List<String> states  = new ArrayList<>();
    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        titles.clear();
        titles.add(getString(R.string.multilingual_Order_1));
        titles.add(getString(R.string.multilingual_Order_2));
        titles.add(getString(R.string.multilingual_Order_6));
        titles.add("售后中");
        titles.add("已完成");
        states.add("");
        states.add("0");
        states.add("2");
        states.add("15");
        states.add("16");
        states.add("3");
        fragments.clear();
        mTabLayout.removeAllTabs();
        // Tab i and fragment i share titles.get(i) and states.get(i).
        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
            fragments.add(ShoppingOrderListFragment.getInstance(states.get(i)));
        }
        mAdapter = new Find_Adapter(getSupportFragmentManager(),titles,fragments);
        //给ViewPager设置适配器
        mViewpagerContent.setAdapter(mAdapter);
        mViewpagerContent.setCurrentItem(0);
        //离与指定相邻的页数
        mViewpagerContent.setOffscreenPageLimit(5);
        //将ViewPager关联给TabLayout
        mTabLayout.setupWithViewPager(mViewpagerContent);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        reflex(mTabLayout);
        // Added after setCurrentItem(0), so the first page's fragment gets no setData call from
        // here; the intent jump below does trigger it for any other page.
        mViewpagerContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ShoppingOrderListFragment)fragments.get(position)).setData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        String type = getIntent().getStringExtra("type");
        if (!StringUtil.isBlank(type)){
            int currentIndex = 0;
            try {
                // A non-numeric type throws and is caught, which leaves the first tab showing; "2"
                // opens the third tab.
                currentIndex = Integer.parseInt(type);
                mViewpagerContent.setCurrentItem(currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void reflex(final TabLayout tabLayout){
        //线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的第一个子控件（tab容器）
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp10 = dip2px(tabLayout.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Removing the tab's own padding lets the tab width equal the text width
                        // exactly.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab becomes as wide as its text, so the indicator, which spans the
                        // tab, spans only the text, while the 10 dp margins keep tabs apart.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Rounds dp times density to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected int setLayoutRes() {
        return R.layout.activity_shopping_order_list;
    }
}
