// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): a bar chart with horizontal bars.
package com.github.mikephil.charting.charts;

import android.content.Context;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) {
        super(context);
    }
}
