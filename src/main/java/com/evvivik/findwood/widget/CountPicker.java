/*
 * Quantity stepper that inflates view_count_picker into itself and lets the add and sub buttons
 * move chooseCount between a lower bound and maxCount. A press that changes the count writes it to
 * numText and then reports it to the PickerViewLisenter, with "1" for an increase or "2" for a
 * decrease. The type field picks the lower bound and the refusal message. setChooseCount and
 * setCountSub1 change the count and text without calling the listener.
 */
package com.evvivik.findwood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base_ls_library.utils.ToastUtils;
import com.evvivik.findwood.R;

public class CountPicker extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView;


    public ImageView sub, add;
    private TextView numText;
    /**
     * A maxCount of -1 lifts the upper bound in onClick; lowering maxCount below the current count
     * leaves the count unchanged.
     */
    private int chooseCount = 1, maxCount = 10000;
    public boolean isShow = true;
    /**
     * Type 1 keeps the count at 1 or more when subtracting and uses the after-sale message; any
     * other value lets it reach 0 and puts maxCount in the purchase-limit message.
     */
    public int type = 1;

    public CountPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this view, so initView
        // can find the buttons by id straight after.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_count_picker, this);
        initView();
    }

    public void addHint() {
    }

    private void initView() {
        sub = rootView.findViewById(R.id.sub);
        numText = rootView.findViewById(R.id.numText);
        add = rootView.findViewById(R.id.add);
        sub.setOnClickListener(this);
        add.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Example: with maxCount 5 and a count of 5, 6 exceeds the limit, so nothing
                // changes and a toast appears only if isShow is true; with maxCount -1 the count
                // always rises.
                if ((chooseCount + 1 <= maxCount || maxCount == -1)) {
                    chooseCount++;
                    setTextAndDoInterface("1");
                } else {
                    if (isShow) {
                        if (this.type == 1) {
                            ToastUtils.Toast("超过售后数量");
                        } else {
                            ToastUtils.Toast("抱歉，该商品限购" + maxCount + "件，请调整您的购买数量");
                        }
                    }
                }
                break;
            case R.id.sub:
                if (this.type == 1) {
                    if (chooseCount - 1 >= 1) {
                        chooseCount--;
                        setTextAndDoInterface("2");
                    }
                } else {
                    if (chooseCount - 1 >= 0) {
                        chooseCount--;
                        setTextAndDoInterface("2");
                    }
                }

                break;
        }
    }

    /**
     * The parameter shadows the type field: it carries the direction code, not the picker's type.
     */
    private void setTextAndDoInterface(String type) {
        numText.setText(chooseCount + "");
        if (pickerViewLisenter != null) {
            pickerViewLisenter.onPickerViewClick(this.chooseCount, type);
        }
    }

    /**
     * Floors at 0 whatever the type is, and skips the listener.
     */
    public void setCountSub1() {
        if (chooseCount > 0) {
            chooseCount--;
            numText.setText(chooseCount + "");
        }
    }

    public int getChooseCount() {
        return chooseCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setChooseCount(int count) {
        chooseCount = count;
        numText.setText(chooseCount + "");
    }

    public void setPickerViewLisenter(PickerViewLisenter pickerViewLisenter) {
        this.pickerViewLisenter = pickerViewLisenter;
    }

    private PickerViewLisenter pickerViewLisenter;

    public interface PickerViewLisenter {
        void onPickerViewClick(int count, String type);
    }


    /**
     * 隐藏 显示加减按钮
     */
    public void setButtonINVISIBLE() {
        if (sub != null)
            sub.setVisibility(INVISIBLE);
        if (add != null)
            add.setVisibility(INVISIBLE);
    }

    public void setButtonVISIBLE() {
        if (add != null)
            add.setVisibility(VISIBLE);
        if (sub != null)
            sub.setVisibility(VISIBLE);
    }

    public TextView getNumText() {
        return numText;
    }

    public CountPicker setShow(boolean show) {
        isShow = show;
        return this;
    }

    Lisenter lisenter;

    public void setLisenter(Lisenter lisenter) {
        this.lisenter = lisenter;
    }

    public interface Lisenter {
        void Click(String text);
    }
}
