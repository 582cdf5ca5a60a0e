/*
 * Backs a grid of picture thumbnails from a caller-supplied PicBean list, sizing each cell to an
 * equal share of the screen width. While visibility is VISIBLE and the list holds fewer than size
 * pictures, getItemCount adds one trailing cell that onBindViewHolder turns into an add button.
 * Every other cell shows a picture with a delete icon. Taps go to the optional ItemClickListener
 * as add, delete or picture clicks, carrying the bound position.
 */
package com.evvivik.findwood.ui.my.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.Uilts.ScreenUtil;
import com.evvivik.findwood.base.BaseApp;
import com.evvivik.findwood.bean.PicBean;

import java.util.ArrayList;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so the adapter reads the same list the caller keeps changing and shows
     * those changes once notified.
     */
    private ArrayList<PicBean> list;
    /**
     * Maximum number of pictures; the add cell disappears once list.size() reaches it.
     */
    private int size;
    private int columnCount;
    private ItemClickListener mItemClickListener;
    /**
     * Any other value hides the add cell and gives the delete icons this same visibility, so the
     * grid becomes view-only.
     */
    int visibility = View.VISIBLE;
    public interface ItemClickListener{
        void itemDeleteClick(int position);
        void itemClick(int position);
        void itemAddClick();
    }
    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    public PicAdapter(Context context, ArrayList<PicBean> list, int size, int columnCount) {
        this.context = context;
        this.size = size;
        this.columnCount = columnCount;
        this.list = list;
    }

    @Override
    public PicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 实例化展示的view
        View v = LayoutInflater.from(context).inflate(R.layout.item_grid_pic, viewGroup, false);
        // 实例化viewholder
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PicAdapter.ViewHolder viewHolder, int i) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Width and height use the same formula, so cells are square; for a 1080 px screen, 3
        // columns and dip2px(5) returning 10, each side is 360 - 10 = 350 px.
        layoutParams.width = BaseApp.getContext().getResources().getDisplayMetrics().widthPixels / columnCount - ScreenUtil.dip2px(5);
        layoutParams.height = BaseApp.getContext().getResources().getDisplayMetrics().widthPixels / columnCount - ScreenUtil.dip2px(5);
        viewHolder.itemView.setLayoutParams(layoutParams);
        // The add cell is the index just past the last picture: with size 9 and 4 pictures,
        // getItemCount is 5 and position 4 becomes the add cell.
        if (visibility==View.VISIBLE&&size > list.size() && i == list.size()){
            viewHolder.round.setVisibility(View.GONE);
            viewHolder.kuang.setVisibility(View.VISIBLE);
            viewHolder.kuang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemAddClick();
                    }
                }
            });
        }else {
            viewHolder.round.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(visibility);
            viewHolder.kuang.setVisibility(View.GONE);
            // Reached only for positions below list.size(), because the add cell is the only extra
            // position.
            PicBean picBean = list.get(i);
            GlideEngine.loadImage(viewHolder.imageView, picBean.getPicUrl());
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // The position passed is the one captured when this cell was bound.
                        mItemClickListener.itemDeleteClick(i);
                    }
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.itemClick(i);
                    }
                }

            });
        }
        // Every cell, the add cell included, gets dip2px(2.5f) padding on all four sides.
        viewHolder.itemView.setPadding(ScreenUtil.dip2px(2.5f),ScreenUtil.dip2px(2.5f),ScreenUtil.dip2px(2.5f),ScreenUtil.dip2px(2.5f));
    }

    @Override
    public int getItemCount() {
        // This condition must match the one in onBindViewHolder, or the extra position would reach
        // list.get(i) past the end.
        if (visibility==View.VISIBLE&&size>list.size()){
            return list.size() + 1;
        }else {
            return list.size();
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        //声明控件
        ImageView	delete;
        ImageView imageView;
        CardView round;
        /**
         * Frame shown only for the add cell; round holds the picture and is hidden there.
         */
        FrameLayout	kuang;
        public ViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            delete = itemView.findViewById(R.id.item_img_delete);
            imageView =itemView. findViewById(R.id.item_img_ComplainPic);
            round = itemView. findViewById(R.id.item_round_ComplainPic);
            kuang = itemView.findViewById(R.id.kuang);
        }
    }
}
