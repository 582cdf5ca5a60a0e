/*
 * Builds one chip row per attribute key from a product's skus and keeps one chosen value per row
 * in selected. After setSkuList and after every click, refresh disables the values that no
 * in-stock sku can pair with the other rows' choices. It then tells the listener the first row
 * still empty, or else the first in-stock sku fitting all choices. keys, values, chips and
 * selected stay index-aligned and are rebuilt only together.
 */
package com.evvivik.findwood.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvivik.findwood.R;
import com.evvivik.findwood.view.bean.Sku;
import com.evvivik.findwood.view.bean.SkuAttribute;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per spec of a product's skus, one value chosen per row. A value is offered only when a
 * sku in stock carries it together with the values chosen in the other rows.
 */
public class SkuSelectScrollView extends ScrollView {
    private LinearLayout content;
    private List<Sku> skuList = new ArrayList<>();
    private List<String> keys = new ArrayList<>();
    /**
     * values.get(i) holds row i's distinct values in first-seen order, and chips.get(i).get(k) is
     * the chip for values.get(i).get(k).
     */
    private List<List<String>> values = new ArrayList<>();
    private List<List<TextView>> chips = new ArrayList<>();
    /**
     * One slot per key, null while that row has no choice.
     */
    private String[] selected = new String[0];
    private OnSkuListener listener;

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At most two fifths of the screen, so the price and the buttons stay in view.
        int max = getResources().getDisplayMetrics().heightPixels * 2 / 5;
        // AT_MOST lets a short list wrap its content while a long one scrolls; on a 2000 px tall
        // screen the cap is 800 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
    }

    public void setListener(OnSkuListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the rows for the skus and chooses the values of chosen (may be null) that are offered.
     */
    public void setSkuList(List<Sku> skuList, List<SkuAttribute> chosen) {
        this.skuList = skuList;
        keys.clear();
        values.clear();
        chips.clear();
        content.removeAllViews();
        // Values come from all skus, sold out or not, so a value found only on sold-out skus still
        // gets a chip, shown disabled.
        for (Sku sku : skuList) {
            for (SkuAttribute attribute : sku.getSku()) {
                int i = keys.indexOf(attribute.getKey());
                if (i < 0) {
                    keys.add(attribute.getKey());
                    values.add(new ArrayList<>());
                    i = keys.size() - 1;
                }
                if (!values.get(i).contains(attribute.getValue())) {
                    values.get(i).add(attribute.getValue());
                }
            }
        }
        // A fresh array drops every earlier choice.
        selected = new String[keys.size()];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < keys.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(keys.get(i));
            title.setTextSize(14);
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            title.setPadding(0, (int) (12 * density), 0, (int) (6 * density));
            content.addView(title);
            FlexboxLayout row = new FlexboxLayout(getContext());
            row.setFlexWrap(FlexWrap.WRAP);
            List<TextView> rowChips = new ArrayList<>();
            for (String value : values.get(i)) {
                TextView chip = new TextView(getContext());
                chip.setText(value);
                chip.setTextSize(13);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
                final int index = i;
                chip.setOnClickListener(v -> {
                    // Clicking the chosen value clears its row; disabled chips take no clicks, so
                    // only offered values can be chosen.
                    selected[index] = value.equals(selected[index]) ? null : value;
                    refresh();
                });
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, (int) (10 * density), (int) (10 * density));
                row.addView(chip, lp);
                rowChips.add(chip);
            }
            chips.add(rowChips);
            content.addView(row);
        }
        // Each chosen value is kept only if its key exists and an in-stock sku fits it together
        // with those already kept, so order matters: for [Red, XL], Red is tested alone, then XL
        // against Red.
        if (chosen != null) {
            for (SkuAttribute attribute : chosen) {
                int i = keys.indexOf(attribute.getKey());
                if (i >= 0 && isOffered(i, attribute.getValue())) {
                    selected[i] = attribute.getValue();
                }
            }
        }
        // Runs even with nothing chosen, so the listener hears the starting state at once.
        refresh();
    }

    private static String valueOf(Sku sku, String key) {
        for (SkuAttribute attribute : sku.getSku()) {
            if (attribute.getKey().equals(key)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    /**
     * The first sku in stock that has value in row skip (when skip >= 0) and the chosen values of
     * the other rows, or null.
     */
    private Sku match(int skip, String value) {
        for (Sku sku : skuList) {
            if (sku.getRepertoryNumber() <= 0) {
                continue;
            }
            boolean fits = true;
            for (int j = 0; j < keys.size() && fits; j++) {
                // Rows without a choice match anything, and a sku lacking a key gets null from
                // valueOf, which fails any wanted value.
                String want = j == skip ? value : selected[j];
                fits = want == null || want.equals(valueOf(sku, keys.get(j)));
            }
            if (fits) {
                return sku;
            }
        }
        return null;
    }

    /**
     * Asks whether the value could be picked given the other rows' choices, whatever this row
     * holds. With skus Red/S (stock 2) and Blue/M (stock 0) and S chosen, Blue is not offered.
     */
    private boolean isOffered(int row, String value) {
        return match(row, value) != null;
    }

    private void refresh() {
        int mainColor = ContextCompat.getColor(getContext(), R.color.mainColor);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < keys.size(); i++) {
            for (int k = 0; k < values.get(i).size(); k++) {
                String value = values.get(i).get(k);
                TextView chip = chips.get(i).get(k);
                // A chosen chip stays enabled even with no match left, so it can still be clicked
                // off.
                boolean isSelected = value.equals(selected[i]);
                boolean offered = isSelected || isOffered(i, value);
                chip.setEnabled(offered);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(4 * density);
                bg.setColor(isSelected ? Color.WHITE : Color.parseColor("#F5F5F5"));
                bg.setStroke((int) density, isSelected ? mainColor : Color.parseColor("#F5F5F5"));
                chip.setBackground(bg);
                chip.setTextColor(isSelected ? mainColor : Color.parseColor(offered ? "#333333" : "#CCCCCC"));
            }
        }
        if (listener == null) {
            return;
        }
        // Only the first empty row is reported; a full choice with no in-stock match reports
        // nothing.
        for (int i = 0; i < keys.size(); i++) {
            if (selected[i] == null) {
                listener.onUnselected(keys.get(i));
                return;
            }
        }
        // skip -1 equals no row, so this tests the choices alone.
        Sku sku = match(-1, null);
        if (sku != null) {
            listener.onSkuSelected(sku);
        }
    }

    public interface OnSkuListener {
        void onUnselected(String key);

        void onSkuSelected(Sku sku);
    }
}
