// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
