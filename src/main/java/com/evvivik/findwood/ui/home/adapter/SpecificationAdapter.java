/*
 * Lists a product's specifications, one row per SkuBean with its name above a four-column grid of
 * values. Each bind makes a new SpecificationDetail for the grid and preselects the value found at
 * the same row position in productsBean's sku list. Tapping a value marks it selected in that
 * grid. It then reports the SkuBean, the row position and the value to the registered
 * setOnStateIdentification listener.
 */
package com.evvivik.findwood.ui.home.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class SpecificationAdapter extends BaseQuickAdapter<SkuBean, BaseViewHolder> {

    /**
     * Read in convert at bind time, and setBean does not refresh, so it must be set before rows
     * bind or be followed by a refresh.
     */
    private ProductsBean productsBean;

    public SpecificationAdapter() {
        super(R.layout.specification_item);
    }


    public SpecificationAdapter(List<SkuBean> data) {
        super(R.layout.specification_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, SkuBean item) {
        TextView name = helper.getView(R.id.name);
        RecyclerView recyler = helper.getView(R.id.recyler);
        name.setText(item.getName());
        SpecificationDetail mSpecificationDetail = new SpecificationDetail();
        // The span count of 4 puts four values on each grid line.
        recyler.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyler.setAdapter(mSpecificationDetail);
        mSpecificationDetail.setNewData(item.getValues());
        // Preselects the value from productsBean's sku at the same row position. Any exception,
        // such as an index out of range, falls back to no selection.
        try {
            if (productsBean != null) {
                mSpecificationDetail.setId(productsBean.getSku().get(helper.getAdapterPosition()).getValue());
            } else {
                mSpecificationDetail.setId("");
            }

        } catch (Exception e) {
            mSpecificationDetail.setId("");
        }

        mSpecificationDetail.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArrayList<String> data = (ArrayList<String>) adapter.getData();
                // Writes the inner adapter's list back into the SkuBean being bound.
                item.setValues(data);
                mSpecificationDetail.setId(data.get(position));
                // setId does not redraw, so this refresh is what moves the highlight to the tapped
                // value.
                mSpecificationDetail.notifyDataSetChanged();
                if (mSetOnStateIdentification != null) {
                    // The row position is read at click time, so it reflects any movement since
                    // the row was bound.
                    mSetOnStateIdentification.OnState(item, helper.getAdapterPosition(), data.get(position));
                }

            }
        });
    }

    public void setBean(ProductsBean productsBean) {
        this.productsBean = productsBean;
    }

    /**
     * Optional listener; clicks still update the grid when it is null.
     */
    setOnStateIdentification mSetOnStateIdentification;

    public void setSetOnStateIdentification(setOnStateIdentification setOnStateIdentification) {
        this.mSetOnStateIdentification = setOnStateIdentification;
    }

    /**
     * Callback for a value tap, with the row's SkuBean, its adapter position and the chosen value.
     */
    public interface setOnStateIdentification {
        void OnState(SkuBean skuBean, int position, String value);
    }

}
