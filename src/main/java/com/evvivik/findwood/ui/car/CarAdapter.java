/*
 * Binds each cart ProductData to a car_item row, filling in its check state, cover, name, optional
 * supplier tag, joined SKU values, price and quantity. Quantity changes arrive two ways: through a
 * number dialog opened by tapping the count, and through the CountPicker's add and subtract
 * events. Both paths only pass the item and its current position to listeners the owner registers,
 * and the adapter never writes the count into the item. Taps on the checkbox and the SKU text go
 * to the base adapter's child-click listener.
 */
package com.evvivik.findwood.ui.car;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.view.bean.ProductData;
import com.evvivik.findwood.widget.CountPicker;

public class CarAdapter extends BaseQuickAdapter<ProductData, BaseViewHolder> {
    public CarAdapter() {
        super(R.layout.car_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductData item) {
        ImageView good_pic = helper.getView(R.id.good_pic);
        CheckBox is_check = helper.getView(R.id.is_check);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_label  =  helper.getView(R.id.tv_label);
        TextView tv_content  =  helper.getView(R.id.tv_content);
        TextView tv_money  =  helper.getView(R.id.tv_money);
        CountPicker num_picker  =  helper.getView(R.id.num_picker);

        is_check.setChecked(item.isCheckStatus());
        GlideEngine.loadImage(good_pic, item.getCover());
        tv_name.setText(item.getName());

        // When the supplier tag is empty, the tag view is hidden with GONE rather than cleared, so
        // a recycled row never shows a previous item's tag.
        if(!StringUtil.isEmpty(item.getSupplierTag())) {
            tv_label.setText(item.getSupplierTag());
            tv_label.setVisibility(View.VISIBLE);
        }else {
            tv_label.setVisibility(View.GONE);
        }
        // Joins the SKU values with '*' and no trailing separator: values 2m, 10cm and 5cm give
        // "2m*10cm*5cm", and an empty SKU list leaves the text blank.
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<item.getSku().size();i++){
            sb.append(item.getSku().get(i).getValue());
            if(i!=item.getSku().size()-1){
                sb.append("*");
            }
        }
        tv_content.setText(sb.toString());
        // The stored price is divided by 100 before the ¥ sign is prefixed.
        tv_money.setText("¥"+NumberFormateTool.div(item.getPrice(),100.0,0));
        num_picker.getNumText().setText(item.getNum()+"");
        num_picker.setChooseCount(item.getNum());

        // setOnClickListener replaces any listener set by an earlier bind, so a recycled row
        // reacts only for the item bound to it last.
        num_picker.getNumText().setOnClickListener(view -> {
            DialogHelper.newEditDialog(false, 0, "输入数量","请输入数量","请输入数量",num_picker.getNumText().getText().toString()+"",InputType.TYPE_CLASS_NUMBER,(Activity)mContext, new DialogHelper.DialogListener() {
                @Override
                public void handleMessage() {
                    String count = UserConfig.getString("et_content_");
                    num_picker.getNumText().setText(count);
                    if(mAddnumLisenter!=null){
                        // The position is read when the dialog completes rather than at bind time,
                        // so it reflects any moves made since the row was bound.
                        mAddnumLisenter.num(Integer.parseInt(count),item,helper.getAdapterPosition());
                    }
                }
            });
        });

        num_picker.setPickerViewLisenter((index, operation) -> {
            // Operation "1" goes to Pickeradd and "2" goes to Pickersub; any other value is
            // ignored, and nothing is sent when no listener is set.
            if(operation.equals("1")){
                if(mPickerViewLisenter!=null){
                    mPickerViewLisenter.Pickeradd(index,item,helper.getAdapterPosition());
                }
            }else if(operation.equals("2")){
                if(mPickerViewLisenter!=null){
                    mPickerViewLisenter.Pickersub(index,item,helper.getAdapterPosition());
                }
            }
        });

        helper.addOnClickListener(R.id.is_check);
        helper.addOnClickListener(R.id.tv_content);
    }

    PickerViewLisenter mPickerViewLisenter;
    public void setPickerViewLisenter(PickerViewLisenter pickerViewLisenter){
        this.mPickerViewLisenter = pickerViewLisenter;
    }

    public interface  PickerViewLisenter{
        void Pickeradd(int count , ProductData item, int position);
        void Pickersub(int count , ProductData item, int position);
    }

    addnumLisenter mAddnumLisenter;

    public addnumLisenter getAddnumLisenter() {
        return mAddnumLisenter;
    }

    public void setAddnumLisenter(addnumLisenter addnumLisenter) {
        this.mAddnumLisenter = addnumLisenter;
    }

    public interface addnumLisenter{
        void num(int count, ProductData item, int position);
    }
}
