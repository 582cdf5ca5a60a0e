/*
 * Binds each AddressBean to a row of the address list through BaseQuickAdapter. The first line
 * joins province, city and area, the second shows the detail address, and the third joins
 * consignee and phone. A status icon marks the default address. Taps on the row's imageView child
 * are reported through the adapter's child-click listener.
 */
package com.evvivik.findwood.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvivik.findwood.R;
import com.evvivik.findwood.bean.AddressBean;

public class AddressListAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
    public AddressListAdapter() {
        super(R.layout.addresslist_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        TextView address = helper.getView(R.id.address);
        TextView addressdetails = helper.getView(R.id.addressdetails);
        TextView name_phone = helper.getView(R.id.name_phone);
        ImageView status = helper.getView(R.id.status);
        helper.addOnClickListener(R.id.imageView);
        address.setText(item.getProvince()+"  "+item.getCity()+"  "+item.getArea());
        addressdetails.setText(item.getDetAddress());
        name_phone.setText(item.getConsignee()+"  "+item.getLinkPhone());
        // Any value other than 0 counts as the default address. The icon is set in both branches
        // because rows are recycled.
        if (item.getDefAddress() == 0){
            status.setVisibility(View.GONE);
        }else {
            status.setVisibility(View.VISIBLE);
        }

    }
}
