// Stand-in for AndroidPicker's DatimeWheelLayout (com.github.gzuliyujiang.wheelpicker.widget): year-to-second wheels kept within a range.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;

import java.util.Calendar;

/**
 * Unlike the library, whose wheels are its own WheelView widgets, this stub uses platform
 * NumberPickers.
 */
public class DatimeWheelLayout extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final TextView[] labels = new TextView[6];
    private final int[] value = new int[6];
    private int[] min;
    private int[] max;

    public DatimeWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            final int index = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    value[index] = newVal;
                    refresh();
                }
            });
            labels[i] = new TextView(context);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(labels[i]);
        }
        min = fields(DatimeEntity.yearOnFuture(-10));
        max = fields(DatimeEntity.yearOnFuture(10));
        System.arraycopy(fields(DatimeEntity.now()), 0, value, 0, 6);
        refresh();
    }

    public void setDateMode(int dateMode) {
        boolean[] shown = {dateMode == 0 || dateMode == 1, dateMode == 0 || dateMode == 1 || dateMode == 2, dateMode == 0 || dateMode == 2};
        for (int i = 0; i < 3; i++) {
            show(i, shown[i]);
        }
    }

    /**
     * In the library, modes 2 and 3 give a 12-hour wheel with AM/PM, and mode 3 adds seconds, but
     * here both keep the 0–23 hour wheel and hide seconds.
     */
    public void setTimeMode(int timeMode) {
        show(3, timeMode >= 0);
        show(4, timeMode >= 0);
        show(5, timeMode == 1);
    }

    public void setRange(DatimeEntity startValue, DatimeEntity endValue) {
        min = fields(startValue);
        max = fields(endValue);
        refresh();
    }

    public void setDefaultValue(DatimeEntity defaultValue) {
        System.arraycopy(fields(defaultValue), 0, value, 0, 6);
        refresh();
    }

    public void setDateLabel(String year, String month, String day) {
        labels[0].setText(year);
        labels[1].setText(month);
        labels[2].setText(day);
    }

    public void setTimeLabel(String hour, String minute, String second) {
        labels[3].setText(hour);
        labels[4].setText(minute);
        labels[5].setText(second);
    }

    public int getSelectedYear() {
        return value[0];
    }

    public int getSelectedMonth() {
        return value[1];
    }

    public int getSelectedDay() {
        return value[2];
    }

    public int getSelectedHour() {
        return value[3];
    }

    public int getSelectedMinute() {
        return value[4];
    }

    public int getSelectedSecond() {
        return value[5];
    }

    private void show(int index, boolean shown) {
        wheels[index].setVisibility(shown ? View.VISIBLE : View.GONE);
        labels[index].setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void refresh() {
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < 6; i++) {
            int low = atMin ? min[i] : (i == 1 || i == 2 ? 1 : 0);
            int high = atMax ? max[i] : i == 1 ? 12 : i == 2 ? daysInMonth(value[0], value[1]) : i == 3 ? 23 : 59;
            value[i] = Math.max(low, Math.min(high, value[i]));
            wheels[i].setMinValue(low);
            wheels[i].setMaxValue(high);
            wheels[i].setValue(value[i]);
            atMin = atMin && value[i] == min[i];
            atMax = atMax && value[i] == max[i];
        }
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int[] fields(DatimeEntity entity) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(entity.toTimeInMillis());
        int[] result = new int[6];
        for (int i = 0; i < 6; i++) {
            result[i] = calendar.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        }
        return result;
    }
}
