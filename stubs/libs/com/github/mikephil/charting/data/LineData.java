// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the data of a line chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet dataSet) {
        super(dataSet);
    }
}
