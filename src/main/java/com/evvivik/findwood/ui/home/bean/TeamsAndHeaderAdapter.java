/*
 * Shows products grouped by category in a RecyclerView with sticky section headers.
 * setCategoryList flattens each category's product list into one row list, and a row's header id
 * is the index of its category, found by walking the cumulative category sizes. Headers show that
 * category's sort name. Rows show name, tag, cover, price and, for one category, inventory; a
 * blank product name shows an alternate layout instead. Tapping a row opens the product details
 * screen, while the add button passes the product to the registered onClik listener or sends a
 * signed-out user to login.
 */
package com.evvivik.findwood.ui.home.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.JumpActivity;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.main.LoginActivity;
import com.evvivik.findwood.ui.home.CommodityDetailsActivity;
import com.evvivik.findwood.view.bean.ProductData;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class TeamsAndHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Source groups. Row positions map back to these by cumulative size, so this list must stay in
     * step with teamList.
     */
    private List<Category> categoryList = new ArrayList<>();
    private Context mContext;
    /**
     * Flattened rows in category order: all products of category 0 first, then category 1, and so
     * on. Only setCategoryList rebuilds it.
     */
    private List<ProductData> teamList = new ArrayList<>();
    /**
     * Receives add-button taps; while it is null the add button does nothing.
     */
    onClik mOnClik;

    /**
     * Builds the rows at once through setCategoryList, so the list passed here must not be null.
     */
    public TeamsAndHeaderAdapter(Context mContext, List<Category> categoryList) {
        this.mContext = mContext;
        setCategoryList(categoryList);
    }

    /**
     * Sets only the add-button listener. The data stays unset until assigned elsewhere, and the
     * context is taken from the list when the first row is created.
     */
    public TeamsAndHeaderAdapter(onClik mOnClik) {
        this.mOnClik = mOnClik;
    }

    /**
     * Replaces the groups and rebuilds the flattened rows before notifying, so getItemCount and
     * getSortType see the same data. Example: groups with 2 and 3 products give 5 rows. Each
     * group's getTeamList must be non-null, since addAll is called on it.
     */
    public void setCategoryList(List<Category> categoryList) {
        teamList.clear();
        this.categoryList = categoryList;

        for (int i = 0; i < categoryList.size(); i++) {
            if (teamList != null)
                teamList.addAll(categoryList.get(i).getTeamList());
        }
        notifyDataSetChanged();
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    @Override
    public long getHeaderId(int pos) {
        return getSortType(pos);
    }

    /**
     * Walks the groups adding their sizes. duoshao counts the groups whose start is at or before
     * pos, so the result is the index of the last such group. Example with sizes 2 and 3: pos 0
     * returns 0 once the second check fails (0 < 2); pos 3 passes both checks (3 >= 0, 3 >= 2) and
     * returns 1. A zero-size group is passed over because the next group starts at the same sum.
     * With no groups the result is -1.
     */
    public int getSortType(int pos) {

        int sum = 0;
        int duoshao = -1;
        for (int i = 0; i < categoryList.size(); i++) {
            if (pos >= sum) {
                duoshao++;
                sum = sum + categoryList.get(i).getTeamList().size();
            } else {
                return duoshao;
            }
        }
        return duoshao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_team_list, parent, false);

        return new TeamsAndHeaderAdapter.HeaderViewHolder(view);
    }

    /**
     * Looks up the category by the same index used as the header id, so the header text matches
     * its group. The root of header_team_list must be a TextView for the cast.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(categoryList.get(getSortType(position)).getSortName());

    }

    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[]{
                rgen.nextInt(359), 1, 1
        });
    }

    @Override
    public TeamsAndHeaderAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        // Fills the context when the onClik-only constructor was used. Glide, the login jump and
        // the details intent all rely on mContext.
        if (mContext == null) mContext = parent.getContext();
        return new TeamsAndHeaderAdapter.ContentViewHolder(view);
    }

    /**
     * A non-blank name shows layout1 with the product data and both listeners. A blank name shows
     * layout2 and clears both listeners, so a recycled view keeps no handler from an earlier row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        if (!StringUtil.isBlank(teamList.get(position).getName())) {
            viewHolder.layout1.setVisibility(View.VISIBLE);
            viewHolder.layout2.setVisibility(View.GONE);
            viewHolder.textView.setText(teamList.get(position).getName());
            // The label is hidden when the supplier tag is empty, because a recycled view could
            // otherwise still show an earlier row's tag.
            if (!StringUtil.isEmpty(teamList.get(position).getSupplierTag())) {
                viewHolder.tvLabel.setText(teamList.get(position).getSupplierTag());
                viewHolder.tvLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvLabel.setVisibility(View.GONE);
            }
            //使用Glide加载图片
            Glide.with(mContext)
                    .load(teamList.get(position).getCover())
                    .centerCrop()
                    .placeholder(R.drawable.icon_def)
                    .error(R.drawable.icon_def)
                    .into(viewHolder.good_pic);
            // Prices are held in hundredths and divided by 100 for display, so a minPrice of 1250
            // is shown as the result of 1250 / 100. Both branches show minPrice. Only the qi
            // marker differs: it is visible when minPrice is below maxPrice, meaning the product
            // has a price range.
            if (teamList.get(position).getMinPrice() < teamList.get(position).getMaxPrice()){
                viewHolder.price.setText("" + NumberFormateTool.divString(teamList.get(position).getMinPrice(),100d));
                viewHolder.qi.setVisibility(View.VISIBLE);
            } else {
                viewHolder.price.setText("" + NumberFormateTool.divString(teamList.get(position).getMinPrice(),100d));
                viewHolder.qi.setVisibility(View.GONE);
            }
            // Only products in category 134 show inventory. The value is read from the first
            // product, so that list needs at least one Sku entry.
            if (teamList.get(position).getCategoryId() == 134) {
                viewHolder.tvInventory.setVisibility(View.VISIBLE);
                viewHolder.tvInventory.setText("库存：" + teamList.get(position).getProducts().get(0).getRepertoryNumber());
            } else {
                viewHolder.tvInventory.setVisibility(View.GONE);
            }
            // The handler reads teamList at the position captured during binding, not at tap time.
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClik != null) {
                        // A blank token means no signed-in user, so the tap opens LoginActivity
                        // instead of reaching the listener.
                        if (!StringUtil.isBlank(UserConfig.getToken())) {
                            mOnClik.onCliek(teamList.get(position));
                        } else {
                            JumpActivity.jump(mContext, LoginActivity.class);
                        }
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product id is passed to the details screen under the "id" extra.
                    Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                    intent.putExtra("id", teamList.get(position).getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            viewHolder.layout1.setVisibility(View.GONE);
            viewHolder.layout2.setVisibility(View.VISIBLE);
            viewHolder.add.setOnClickListener(null);
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Takes effect for every bound row at once, since the add-button handler reads mOnClik when
     * tapped, not when bound.
     */
    public void setOnClik(TeamsAndHeaderAdapter.onClik onClik) {
        mOnClik = onClik;
    }

    /**
     * Callback for the add button; it receives the ProductData of the tapped row.
     */
    public interface onClik {
        void onCliek(ProductData data);
    }

    /**
     * 头部
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * 每项内容
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView price;
        TextView textView;
        TextView tvLabel;
        ImageView good_pic;
        ImageView add;
        LinearLayout layout1;
        LinearLayout layout2;
        TextView qi;
        TextView tvInventory;

        /**
         * Looks up each child view once per holder, so binding does not search the view tree
         * again.
         */
        public ContentViewHolder(View view) {
            super(view);

            price = view.findViewById(R.id.price);
            tvLabel = view.findViewById(R.id.tv_label);
            textView = view.findViewById(R.id.item_name);
            good_pic = view.findViewById(R.id.good_pic);
            add = view.findViewById(R.id.add);
            layout1 = view.findViewById(R.id.layout1);
            layout2 = view.findViewById(R.id.layout2);
            qi = view.findViewById(R.id.qi);
            tvInventory = view.findViewById(R.id.tv_inventory);

        }
    }
}
