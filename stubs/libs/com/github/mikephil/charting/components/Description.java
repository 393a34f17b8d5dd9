// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the chart's description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
