/*
 * Binds ProductData items into item_team rows for a list adapter. A row whose name is non-blank
 * shows layout1 with the name, the cover image, a price and an optional "qi" marker; a row with a
 * blank name shows layout2 and drops its click handlers. In a filled row, the add button passes
 * the item to the callback registered through setOnClik, but only when a login token exists; with
 * no token it opens LoginActivity. Tapping the whole row opens CommodityDetailsActivity with the
 * item's id.
 */
package com.evvivik.findwood.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.view.bean.ProductData;

public class CollectAdapter extends BaseQuickAdapter<ProductData, BaseViewHolder> {
    /**
     * These view fields are reassigned on every convert call, so they only point at the row
     * currently being bound.
     */
    TextView price;
    TextView textView;
    TextView tvLabel;
    ImageView good_pic;
    ImageView add;
    LinearLayout layout1,layout2;
    TextView qi;

    public CollectAdapter() {
        super(R.layout.item_team);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ProductData item) {
        price = holder.getView(R.id.price);
        textView = holder.getView(R.id.item_name);
        tvLabel = holder.getView(R.id.tv_label);
        good_pic = holder.getView(R.id.good_pic);
        add = holder.getView(R.id.add);
        layout1 = holder.getView(R.id.layout1);
        layout2 = holder.getView(R.id.layout2);
        qi = holder.getView(R.id.qi);
        // The supplier tag is hidden when empty, so a recycled row never keeps the previous item's
        // label.
        if (!StringUtil.isEmpty(item.getSupplierTag())) {
            tvLabel.setText(item.getSupplierTag());
            tvLabel.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(item.getName())){
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            textView.setText(item.getName());
            Glide.with(mContext).load(item.getCover()).centerCrop()
                    .placeholder(R.drawable.icon_def)
                    .error(R.drawable.icon_def)
                    .into(good_pic);
            // Both branches show minPrice divided by 100; only the qi marker differs. For example,
            // min 1250 and max 3000 show 1250/100 = 12.5 with qi visible, while min 3000 and max
            // 3000 show 30 with qi hidden.
            if (item.getMinPrice()<item.getMaxPrice()){
                price.setText("" + NumberFormateTool.divString(item.getMinPrice(),100d));
                qi.setVisibility(View.VISIBLE);
            }else {
                price.setText("" + NumberFormateTool.divString(item.getMinPrice(),100d));
                qi.setVisibility(View.GONE);
            }

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback registered, tapping add does nothing, even for a user who
                    // is not logged in.
                    if (mOnClik != null) {
                        if (!StringUtil.isBlank(UserConfig.getToken())){
                            mOnClik.onCliek(item);}
                        else {
                            JumpActivity.jump(mContext, LoginActivity.class);
                        }


                    }
                }
            });
            // The listener captures the final item, so each row opens the detail page for its own
            // product id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, CommodityDetailsActivity.class);
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            // Holders are recycled, so listeners are cleared here to stop a placeholder row
            // running the handlers of the product it showed before.
            add.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        }

    }
    public void setOnClik(CollectAdapter.onClik onClik){
        this.mOnClik=onClik;
    }
    /**
     * Stays null until setOnClik is called; the add button checks for that.
     */
    onClik mOnClik;

    /**
     * Callback given the ProductData whose add button was tapped by a logged-in user.
     */
    public interface onClik{
        void onCliek(ProductData item);
    }

}
