// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the data of a bar chart.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }
}
