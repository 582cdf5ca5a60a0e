/*
 * Lists credit balance entries, mapping each entry's type code to a label, a sign and a colour,
 * and formatting its creation time. Types 1, 3 and 4 add to the balance and are shown in red with
 * "+"; types 2, 5 and 6 subtract and are shown in the other colour with "-". Amounts are divided
 * by 100 through NumberFormateTool before display.
 */
package com.evvivik.findwood.ui.my.activity;

import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.android.base_ls_library.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.GetUserCreditExtension;

public class BurseAdapter extends BaseQuickAdapter<GetUserCreditExtension.DataBean.DetailsBean, BaseViewHolder> {


    public BurseAdapter() {
        super(R.layout.burse_itme);

    }

    @Override
    protected void convert(BaseViewHolder helper, GetUserCreditExtension.DataBean.DetailsBean item) {

        TextView tv = helper.getView(R.id.tv);
        TextView time = helper.getView(R.id.time);
        TextView price = helper.getView(R.id.price);

         // A type outside 1–6 matches no branch, so the label and amount keep whatever a recycled
         // row last showed.
         if (item.getType() == 1){
            tv.setText("后台发放");
            price.setTextColor(mContext.getResources().getColor(R.color.red ));
             price.setText("+"+NumberFormateTool.divString(item.getPrice(),100));
        }else if (item.getType() == 2) {
             tv.setText("下单扣除");
             price.setTextColor(mContext.getResources().getColor(R.color.mian_bottom_select_textColor));
             price.setText("-"+NumberFormateTool.divString(item.getPrice(),100));
         }else if (item.getType() == 4){
            tv.setText("退还差价");
            price.setTextColor(mContext.getResources().getColor(R.color.red ));
            price.setText("+"+NumberFormateTool.divString(item.getPrice(),100));
        }else if (item.getType() == 3){
             tv.setText("取消订单");
             price.setTextColor(mContext.getResources().getColor(R.color.red ));
             price.setText("+"+NumberFormateTool.divString(item.getPrice(),100));
        }else if (item.getType() == 5){
             tv.setText("补差价");
             price.setTextColor(mContext.getResources().getColor(R.color.mian_bottom_select_textColor));
             price.setText("-"+NumberFormateTool.divString(item.getPrice(),100));
         }else if (item.getType() == 6){
             tv.setText("后台扣减");
             price.setTextColor(mContext.getResources().getColor(R.color.mian_bottom_select_textColor));
             price.setText("-"+NumberFormateTool.divString(item.getPrice(),100));
         }

         // createTime is held as a string of a long timestamp; it is parsed to long and handed to
         // TimeUtil.getTime2 for display.
         time.setText(TimeUtil.getTime2(Long.parseLong(item.getCreateTime())));

    }
}
