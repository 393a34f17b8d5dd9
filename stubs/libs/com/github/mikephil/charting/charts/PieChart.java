// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): a pie chart, keeping whether it
// has a hole; percent values and entry labels change nothing here.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }
}
