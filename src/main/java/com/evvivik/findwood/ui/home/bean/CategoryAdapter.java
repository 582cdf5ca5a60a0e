/*
 * Binds a list of Category to rows inflated from vertical_itme, styling each from its seleted
 * flag. When set, the row shows the line, mainColor text and a white background; otherwise it
 * hides the line and uses dark text on grey. Clicks go to an optional listener by position. The
 * adapter never changes the flags itself, so moving the highlight means setting them and then
 * calling setCategoryList or a notify method.
 */
package com.evvivik.findwood.ui.home.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivik.findwood.R;

import java.util.List;

/**
 * The category names down the left of Home; the selected one is highlighted and marked by its line.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Context mContext;
    private List<Category> categoryList;
    private OnItemClickListener mOnItemClickListener;

    public CategoryAdapter(Context mContext, List<Category> categoryList) {
        this.mContext = mContext;
        this.categoryList = categoryList;
    }

    /**
     * Swaps the list and rebinds every row; notifyDataSetChanged is what makes changed flags show.
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vertical_itme, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = categoryList.get(position);
        holder.name.setText(category.getSortName());
        boolean selected = category.isSeleted();
        // INVISIBLE rather than GONE keeps the line's space, so the text does not shift as the
        // selection moves.
        holder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.name.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.mainColor : R.color.color_333333));
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.white : R.color.F6F6F6));
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Read at click time so a row moved since binding reports its current index; it
                // can be NO_POSITION (-1) during a list change.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
