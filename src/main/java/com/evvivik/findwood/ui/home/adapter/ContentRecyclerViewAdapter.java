/*
 * Lists home-page categories, each with its title above a nested vertical list of its products.
 * Every bind builds a fresh HomeAdapter for the row's inner RecyclerView and fills it with that
 * category's products.
 */
package com.evvivik.findwood.ui.home.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.HomeBean;
import com.evvivik.findwood.bean.ProductsBean;

import java.util.List;

public class ContentRecyclerViewAdapter extends BaseQuickAdapter<HomeBean.DataBean.CategoriesBean, BaseViewHolder> {
    public ContentRecyclerViewAdapter() {
        super(R.layout.conten_itme);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.CategoriesBean item) {
        TextView name = helper.getView(R.id.name);
        name.setText(item.getName());
        // A new adapter and layout manager on every bind means a recycled row never shows the
        // previous category's products.
        HomeAdapter homeAdapter = new HomeAdapter();
        RecyclerView recyclerview = helper.getView(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerview.setAdapter(homeAdapter);
        // The inner adapter binds ProductsBean, so the category's products are copied over through
        // their JSON form.
        Gson gson = new Gson();
        // The TypeToken keeps the List<ProductsBean> element type at runtime, so Gson builds
        // ProductsBean objects rather than generic maps.
        homeAdapter.setNewData(gson.fromJson(gson.toJson(item.getProductSpuList()), new TypeToken<List<ProductsBean>>() {}.getType()));
    }
}
