// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the bars of one series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
