package de.elmero.meinsalus.data.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an edit only through if the whole text stays a number between min and max.
 */
public class InputFilterMinMax implements InputFilter {
    private final int mMin;
    private final int mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // An empty field stays allowed so the user can retype the number.
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= mMin && value <= mMax) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: reject
        }
        return "";
    }
}
