// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the value axis settings the
// chart keeps; the minimum is NaN until set (the range then follows the data).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private float axisMinimum = Float.NaN;
    private float spaceTop = 10f;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float spaceTop) {
        this.spaceTop = spaceTop;
    }
}
