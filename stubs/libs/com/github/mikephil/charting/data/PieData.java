// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the data of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
