/*
 * A list adapter that shows one row per SKU attribute. Each row has the attribute name and a
 * four-column grid of its values, backed by a new SpecificationDetail adapter. The preselected
 * value comes from the SKU of the product set through setBean, matched by row position, or else
 * the first value. Tapping a value selects it in that row's grid and reports the attribute, row
 * position and value to the registered listener.
 */
package com.evvivik.findwood.uilt;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.bean.SkuBean;
import com.evvivik.findwood.ui.home.SpecificationDetail;
import com.evvivik.findwood.ui.home.adapter.SpecificationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter2 extends BaseQuickAdapter<SkuBean, BaseViewHolder> {

    /**
     * When this is null, every row preselects its first value.
     */
    private ProductsBean productsBeanX;

    public SpecificationAdapter2(List<SkuBean> data) {
        // The data argument is not passed to the base adapter, so rows come from data supplied
        // later.
        super(R.layout.specification_item);
    }

    public SpecificationAdapter2() {
        super(R.layout.specification_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SkuBean item) {
        TextView name = helper.getView(R.id.name);
        RecyclerView recyler = helper.getView(R.id.recyler);
        name.setText(item.getName());
        // A new grid adapter is created on every bind, so a selection lives only as long as the
        // bound row.
        SpecificationDetail mSpecificationDetail = new SpecificationDetail();
        recyler.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyler.setAdapter(mSpecificationDetail);
        mSpecificationDetail.setNewData(item.getValues());
        try {

            // The product's SKU at the same position as this row supplies the default. For
            // example, row 1 uses getSku().get(1).getValue().
            if (productsBeanX != null) {
                //设置默认选中的
                mSpecificationDetail.setId(productsBeanX.getSku().get(helper.getAdapterPosition()).getValue());
            } else
                mSpecificationDetail.setId(item.getValues().get(0));
        } catch (Exception e) {
            // Any failure in the lookup, such as a product with fewer SKUs than rows, falls back
            // to the first value. An empty values list makes this fallback throw as well.
            mSpecificationDetail.setId(item.getValues().get(0));
        }
        mSpecificationDetail.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid's data is the list set above from item.getValues(), which the cast
                // assumes is an ArrayList.
                ArrayList<String> data = (ArrayList<String>) adapter.getData();
                item.setValues(data);
                mSpecificationDetail.setId(data.get(position));
                // Refreshing the whole grid redraws both the previous and the new selection.
                mSpecificationDetail.notifyDataSetChanged();
                // The listener gets the attribute, this row's current position and the chosen
                // value string.
                if (mSetOnStateIdentification != null)
                    mSetOnStateIdentification.OnState(item, helper.getAdapterPosition(), data.get(position));
            }
        });
    }

    public void setBean(ProductsBean bean) {
        productsBeanX = bean;
    }

    /**
     * 设置id
     */
    public interface setOnStateIdentification {
        void OnState(SkuBean data, int position, String id);
    }

    /**
     * The callback type is the interface declared in SpecificationAdapter, not the one nested in
     * this class.
     */
    SpecificationAdapter.setOnStateIdentification mSetOnStateIdentification;

    public void setSetOnStateIdentification(SpecificationAdapter.setOnStateIdentification setOnStateIdentification) {
        mSetOnStateIdentification = setOnStateIdentification;
    }


}
