/*
 * Binds each returned product to an after-sales row showing its cover, name, joined SKU values,
 * unit price, a selection checkbox and a quantity picker. Row changes go out through two optional
 * callbacks: the picker's plus/minus presses go to PickerViewLisenter, and a quantity typed into
 * an edit dialog goes to addnumLisenter. Each callback gets the new count, the product and the
 * row's position. The checkbox and SKU text are only registered as child-click views, so the host
 * handles them through the adapter's own child-click listener.
 */
package com.evvivik.findwood.ui.my.activity;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.base.UserConfig;
import com.evvivik.findwood.bean.ProductsBean;
import com.evvivik.findwood.uilt.DialogHelper;
import com.evvivik.findwood.widget.CountPicker;

public class AfterSalesInformationAdapter extends BaseQuickAdapter<ProductsBean, BaseViewHolder> {

    /**
     * Set through setPickerViewLisenter; while null, plus and minus presses on the picker are not
     * reported anywhere.
     */
    AfterSalesInformationAdapter.PickerViewLisenter mPickerViewLisenter;

    public int type = 1;

    /**
     * Set through setAddnumLisenter; while null, a quantity confirmed in the edit dialog still
     * updates the picker text but is not reported.
     */
    addnumLisenter mAddnumLisenter;

    public AfterSalesInformationAdapter() {
        super(R.layout.item_after_sales_information);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductsBean item) {

        final ImageView good_pic = helper.getView(R.id.good_pic);

        final CheckBox is_check = helper.getView(R.id.is_check);

        TextView tv_name = helper.getView(R.id.tv_name);

        TextView tv_content = helper.getView(R.id.tv_content);

        TextView tv_money = helper.getView(R.id.tv_money);

        EditText et_money = helper.getView(R.id.et_money);

        LinearLayout linear = helper.getView(R.id.linear1);

        final CountPicker num_picker = helper.getView(R.id.num_picker);

        // The product's productNum is used as the picker maximum, and the same value is passed as
        // the limit of the edit dialog below.
        num_picker.setMaxCount(item.getProductNum());

        is_check.setChecked(item.isCheckStatus());

        // The picker is shown only for checked products; INVISIBLE rather than GONE keeps its
        // space, so rows keep the same layout when toggled.
        if(is_check.isChecked()){

            num_picker.setVisibility(View.VISIBLE);

        }else{
            num_picker.setVisibility(View.INVISIBLE);
        }

        GlideEngine.loadImage(good_pic,item.getCover());

        tv_name.setText(item.getName());

        // SKU values are joined with "*" and no trailing separator, e.g. values "A", "B", "C" give
        // "A*B*C"; an empty SKU list gives empty text.
        StringBuffer data = new StringBuffer();
        for (int i = 0; i < item.getSku().size(); i++) {
            data.append(item.getSku().get(i).getValue());
            if (i != item.getSku().size() - 1) {
                data.append("*");
            }
        }
        tv_content.setText(data.toString());
        // The stored price is divided by 100 through NumberFormateTool before the ¥ sign is
        // prefixed.
        tv_money.setText("¥" + NumberFormateTool.divString(item.getProductPrice(),100));
        // Both the visible text and the picker's chosen count are reset on every bind, so a
        // recycled row never shows the previous product's quantity.
        num_picker.getNumText().setText(item.getNum() + "");
        num_picker.setChooseCount(item.getNum());

        //修改购买数量
        num_picker.getNumText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.newEditDialog(true,item.getProductNum(),
                        "输入数量",
                        "请输入数量",
                        "请输入数量",
                        num_picker.getNumText().getText().toString()+"",
                        InputType.TYPE_CLASS_NUMBER,
                        (Activity) (mContext),
                        new DialogHelper.DialogListener() {
                            @Override
                            public void handleMessage() {
                                // The dialog result is read back from UserConfig under
                                // "et_content_" rather than passed to the callback, then parsed as
                                // an int for the listener.
                                String  numC = UserConfig.getString("et_content_");
                                num_picker.getNumText().setText(numC);

                                if (mAddnumLisenter != null) {
                                    // The position is read when the dialog closes rather than at
                                    // bind time, so it matches the row's current place in the
                                    // adapter.
                                    mAddnumLisenter.num(Integer.parseInt(numC), item,helper.getAdapterPosition());
                                }
                            }
                        });

            }
        });


        num_picker.setPickerViewLisenter(new CountPicker.PickerViewLisenter() {
            @Override
            public void onPickerViewClick(int count,String type) {
                // The picker reports "1" for an add press and "2" for a subtract press; any other
                // type string is ignored.
                if (type.equals("1")) {
                    if (mPickerViewLisenter != null) {
                        mPickerViewLisenter.Pickeradd(count, item,helper.getAdapterPosition());
                    }
                } else if (type.equals("2")) {
                    if (mPickerViewLisenter != null) {
                        mPickerViewLisenter.Pickersub(count, item,helper.getAdapterPosition());
                    }
                }
            }
        });


        // These registrations route taps on the checkbox and SKU text to the adapter's child-click
        // listener; checking a product is left to that handler.
        helper.addOnClickListener(R.id.is_check);
        helper.addOnClickListener(R.id.tv_content);
    }

    public void setPickerViewLisenter(AfterSalesInformationAdapter.PickerViewLisenter pickerViewLisenter) {
        mPickerViewLisenter = pickerViewLisenter;
    }



    public interface PickerViewLisenter {
        public void Pickeradd(int count, ProductsBean productsBean,int position);

        public void Pickersub(int count, ProductsBean productsBean,int position);

    }

    public interface addnumLisenter {
        public void num(int num,ProductsBean productsBean,int position);
    }

    public addnumLisenter getAddnumLisenter() {
        return mAddnumLisenter;
    }

    public void setAddnumLisenter(addnumLisenter addnumLisenter) {
        mAddnumLisenter = addnumLisenter;
    }

}
