/*
 * An input filter that builds the full text an edit would produce and accepts it only when it
 * parses as a float inside the inclusive bounds.
 */
package com.evvivik.findwood.Uilts;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the resulting number lies within [min, max].
 */
public class InputFilterMinMax implements InputFilter {
    private final float min;
    private final float max;

    public InputFilterMinMax(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12" with "5" typed at the end gives "125". With max 100 it is rejected by
        // returning "".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        try {
            float input = Float.parseFloat(result);
            if (input >= min && input <= max) {
                // Returning null tells the framework to keep the edit as typed.
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
