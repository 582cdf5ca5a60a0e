/*
 * Builds a bottom sheet with one row per ProductData, showing its cover, name, spec, unit price
 * and a CountPicker, above a bar with the running total and a buy button. The dialog keeps the
 * caller's list itself, so quantities picked here are written straight into those objects with
 * setNum. Every picker change sets the quantity, recounts the total over the whole list, then
 * reports the product through itemSpecialSale. The buy button closes the sheet and calls
 * itemSpecialSaleBuyer.
 */
package com.evvivik.findwood.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.base_ls_library.utils.NumberFormateTool;
import com.bumptech.glide.Glide;
import com.evvivik.findwood.R;
import com.evvivik.findwood.view.bean.ProductData;

import java.util.List;

/**
 * The special-sale cart: one line per chosen product with its quantity, the total, and buy.
 * Quantity changes are written into the given ProductData and reported through itemSpecialSale.
 */
public class SpecialSaleCarDialog extends Dialog {
    /**
     * The caller's list; showTotal reads getNum from each entry, so changes made to these objects
     * elsewhere appear at the next recount.
     */
    private List<ProductData> list;
    private TextView total;

    public SpecialSaleCarDialog(Activity activity, List<ProductData> list, ClickListener clickListener) {
        super(activity);
        this.list = list;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("已选商品");
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setPadding((int) (15 * density), (int) (12 * density), 0, (int) (12 * density));
        root.addView(title);

        LinearLayout lines = new LinearLayout(activity);
        lines.setOrientation(LinearLayout.VERTICAL);
        for (ProductData data : list) {
            lines.addView(line(activity, data, clickListener, density));
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(lines);
        // Each row is budgeted 90 dp and the scroll area is capped at half the screen. With 3 rows
        // at density 3 the rows ask for 810 px, under the 1200 px cap of a 2400 px screen; 20 rows
        // ask for 5400 px and get 1200, and the rest scrolls. An empty list gives a zero-height
        // area.
        int rowsHeight = (int) (list.size() * 90 * density);
        int maxHeight = activity.getResources().getDisplayMetrics().heightPixels / 2;
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(rowsHeight, maxHeight)));

        LinearLayout bottom = new LinearLayout(activity);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        total = new TextView(activity);
        total.setTextSize(16);
        total.setTextColor(Color.parseColor("#333333"));
        total.setPadding((int) (15 * density), 0, 0, 0);
        bottom.addView(total, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        total.setGravity(Gravity.CENTER_VERTICAL);
        TextView buyer = new TextView(activity);
        buyer.setText("立即购买");
        buyer.setTextSize(16);
        buyer.setTextColor(Color.WHITE);
        buyer.setGravity(Gravity.CENTER);
        buyer.setBackgroundColor(activity.getResources().getColor(R.color.mainColor));
        // NoDoubleClickListener drops a second tap that comes within 1000 ms, so a quick double
        // tap cannot report the purchase twice.
        buyer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Closes the sheet before calling the listener; neither this listener nor the
                // rows' listener is checked for null.
                dismiss();
                clickListener.itemSpecialSaleBuyer();
            }
        });
        bottom.addView(buyer, new LinearLayout.LayoutParams((int) (120 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        // Needs total, which is only created in the bottom bar above, so this call cannot move
        // earlier; it shows the starting total from the quantities already in the list.
        showTotal();

        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Full width at the bottom of the screen, as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout line(Activity activity, ProductData data, ClickListener clickListener, float density) {
        int pad = (int) (10 * density);
        LinearLayout line = new LinearLayout(activity);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(pad, pad, pad, pad);
        ImageView cover = new ImageView(activity);
        // Glide shows icon_def while loading and again if the cover fails to load.
        Glide.with(activity).load(data.getCover()).centerCrop().placeholder(R.drawable.icon_def).error(R.drawable.icon_def).into(cover);
        line.addView(cover, new LinearLayout.LayoutParams((int) (70 * density), (int) (70 * density)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView name = new TextView(activity);
        name.setText(data.getName());
        name.setTextColor(Color.parseColor("#333333"));
        name.setMaxLines(2);
        TextView spec = new TextView(activity);
        spec.setText(data.getSku2String());
        spec.setTextColor(Color.parseColor("#999999"));
        TextView price = new TextView(activity);
        // The unit price goes through NumberFormateTool.divString with 100.0, the same scaling the
        // total uses.
        price.setText("¥" + NumberFormateTool.divString(data.getSpecialSalePrice(), 100.0));
        price.setTextColor(activity.getResources().getColor(R.color.red));
        texts.addView(name);
        texts.addView(spec);
        texts.addView(price);
        line.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        CountPicker picker = new CountPicker(activity, null);
        picker.type = 0;
        // The picker is given getSpecialSaleNum as its maximum and the product's current getNum as
        // its starting count.
        picker.setMaxCount(data.getSpecialSaleNum());
        picker.setChooseCount(data.getNum());
        // setNum must run before showTotal, because the total is computed from getNum; the
        // listener therefore receives the product only after the shown total already matches it.
        picker.setPickerViewLisenter((count, type) -> {
            data.setNum(count);
            showTotal();
            clickListener.itemSpecialSale(data);
        });
        line.addView(picker);
        return line;
    }

    /**
     * Sums unit price times quantity over the whole list in an int. For example, prices 1999 and
     * 500 with quantities 2 and 1 give 4498, which goes to divString with 100.0. An empty list
     * shows a sum of 0.
     */
    private void showTotal() {
        int sum = 0;
        for (ProductData data : list) {
            sum += data.getSpecialSalePrice() * data.getNum();
        }
        total.setText("合计：¥" + NumberFormateTool.divString(sum, 100.0));
    }

    public interface ClickListener {
        void itemSpecialSale(ProductData productData);

        void itemSpecialSaleBuyer();
    }
}
