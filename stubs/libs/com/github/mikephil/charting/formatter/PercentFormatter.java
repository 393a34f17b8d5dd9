// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): shows a value as a percentage
// with one decimal.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // Unlike MPAndroidChart's DecimalFormat pattern, this adds no thousands grouping.
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
