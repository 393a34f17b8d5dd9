// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): labels an axis position by its
// index; with no labels given, every position is blank.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // This stub is always blank because it takes no labels, while MPAndroidChart's returns the
        // label at the rounded index.
        return "";
    }
}
