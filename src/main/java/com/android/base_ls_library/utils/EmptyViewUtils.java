package com.android.base_ls_library.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class EmptyViewUtils {

    public static void setRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /** A page failed to load: the spinner stops, and the load-more footer asks again when tapped. */
    public static void refreshFailed(BaseQuickAdapter adapter, SwipeRefreshLayout swipeRefreshLayout) {
        setRefreshing(swipeRefreshLayout);
        adapter.loadMoreFail();
    }

    /** A centred grey message for a list with no rows. */
    public static View getEmptyView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        int padding = ButtonUtils.SystemUtil.dp2px(40);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    /**
     * Puts one loaded page into a paged list: the first page replaces the rows, later pages are
     * appended; a page shorter than pageSize ends load-more. Returns the page to load next.
     */
    @SuppressWarnings("unchecked")
    public static int changeRefreshState(BaseQuickAdapter adapter, SwipeRefreshLayout swipeRefreshLayout, int page, List data, int pageSize, int firstPage) {
        setRefreshing(swipeRefreshLayout);
        if (page == firstPage) {
            adapter.setNewData(data);
        } else if (data != null) {
            adapter.addData(data);
        }
        if (data == null || data.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        return page + 1;
    }
}
