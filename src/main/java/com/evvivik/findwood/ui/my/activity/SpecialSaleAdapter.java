/*
 * Binds each special-sale ProductData to a row with name, cover, sale price, struck-through
 * original price, tag and a CountPicker capped at the row's special-sale stock. The adapter keeps
 * no totals itself. Quantity changes from the picker or the tap-to-type dialog go to listeners the
 * hosting screen registers, together with the row's adapter position at click time. That screen
 * writes the number back into the data. Rows without a name switch to the alternate layout.
 */
package com.evvivik.findwood.ui.my.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.widget.CountPicker;

/**
 * 特卖界面
 */

public class SpecialSaleAdapter extends BaseQuickAdapter<ProductData, BaseViewHolder> {
    /**
     * Cast to Activity when the quantity dialog opens, so the adapter must be created with an
     * Activity.
     */
    private Context context;
    PickerViewLisenter mPickerViewLisenter;
    addnumLisenter mAddnumLisenter;
    onClick mOnClick;

    public SpecialSaleAdapter(Context context) {
        super(R.layout.item_special_sale);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductData item) {
        TextView itemPriceTv = helper.getView(R.id.selling_price);
        TextView special_price = helper.getView(R.id.special_price);
        TextView item_name = helper.getView(R.id.item_name);
        TextView item_type = helper.getView(R.id.item_type);
        TextView tv_label = helper.getView(R.id.tv_label);
        ImageView goodPic = helper.getView(R.id.good_pic);
        LinearLayout layout1 = helper.getView(R.id.layout1);
        LinearLayout layout2 = helper.getView(R.id.layout2);
        CountPicker countPicker = helper.getView(R.id.num_picker);
        // Picker state is set again from the item on every bind because row views are reused: the
        // cap comes from getSpecialSaleNum(), and the shown and chosen count from getNum().
        countPicker.type = 0;
        countPicker.setMaxCount(item.getSpecialSaleNum());
        countPicker.getNumText().setText(item.getNum() + "");
        countPicker.setChooseCount(item.getNum());
        countPicker.getNumText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the same special-sale stock as its limit, accepts numbers only,
                // and is prefilled with the currently shown count.
                DialogHelper.newEditDialog(true, item.getSpecialSaleNum(), "输入数量", "请输入数量", "请输入数量", countPicker.getNumText().getText().toString() + "", InputType.TYPE_CLASS_NUMBER, (Activity) context, new DialogHelper.DialogListener() {
                    @Override
                    public void handleMessage() {
                        // The confirmed value is read back from the saved "et_content_" setting,
                        // then parsed and reported with the position looked up at click time,
                        // which stays current after rows move.
                        String numText = UserConfig.getString("et_content_");
                        countPicker.getNumText().setText(numText);
                        if (mAddnumLisenter != null) {
                            mAddnumLisenter.num(Integer.parseInt(numText), item, helper.getAdapterPosition());
                        }


                    }
                });
            }
        });
        countPicker.setPickerViewLisenter(new CountPicker.PickerViewLisenter() {
            @Override
            public void onPickerViewClick(int count, String type) {
                // From the picker, "1" goes to Pickeradd and "2" to Pickersub, and any other type
                // is dropped. Each call is skipped while no listener is set.
                if (type.equals("1")) {
                    if (mPickerViewLisenter != null) {
                        mPickerViewLisenter.Pickeradd(count, item, helper.getAdapterPosition());
                    }
                } else if (type.equals("2")) {
                    if (mPickerViewLisenter != null) {
                        mPickerViewLisenter.Pickersub(count, item, helper.getAdapterPosition());
                    }
                }

            }
        });
        item_type.setText(item.getSku2String());
        if (!StringUtil.isEmpty(item.getSupplierTag())) {
            tv_label.setText(item.getSupplierTag());
            tv_label.setVisibility(View.VISIBLE);
        } else {
            tv_label.setVisibility(View.GONE);
        }

        // Only a row with a non-blank name gets its content filled and a click listener; otherwise
        // the other layout is shown and a recycled row's listener is cleared.
        if (!StringUtil.isBlank(item.getName())) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            item_name.setText(item.getName());
            Glide.with(mContext).load(item.getCover()).centerCrop().placeholder(R.drawable.icon_def).error(R.drawable.icon_def).into(goodPic);
            // Prices are divided by 100 for display. The original price gets the strike-through
            // flag OR-ed onto its existing paint flags.
            special_price.setText(NumberFormateTool.divString(item.getSpecialSalePrice(), 100.0) + "");

            itemPriceTv.setText(NumberFormateTool.divString(item.getPrice(), 100.0) + "");
            itemPriceTv.setPaintFlags(itemPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnClick != null) {
                        mOnClick.onClick(item);
                    }
                }
            });
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            helper.itemView.setOnClickListener(null);

        }
    }

    public void setPickerViewLisenter(PickerViewLisenter pickerViewLisenter) {
        this.mPickerViewLisenter = pickerViewLisenter;
    }

    /**
     * Receives the picker's count, the bound item and its adapter position; the hosting screen
     * stores the count as the item's quantity.
     */
    public interface PickerViewLisenter {
        void Pickeradd(int count, ProductData item, int position);

        void Pickersub(int count, ProductData item, int position);
    }

    public addnumLisenter getAddnumLisenter() {
        return mAddnumLisenter;
    }

    public void setAddnumLisenter(addnumLisenter addnumLisenter) {
        this.mAddnumLisenter = addnumLisenter;
    }

    public interface addnumLisenter {
        void num(int num, ProductData item, int AdapterPosition);
    }

    public void setOnClick(onClick onClick) {
        mOnClick = onClick;
    }

    public interface onClick {
        void onClick(ProductData item);
    }
}
