// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): a line chart.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineData getLineData() {
        return getData();
    }
}
