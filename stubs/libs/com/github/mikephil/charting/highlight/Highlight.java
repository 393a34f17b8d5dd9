// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the selection handed to an
// OnChartValueSelectedListener.
package com.github.mikephil.charting.highlight;

/**
 * The class is empty here, while MPAndroidChart's Highlight carries the selected x, y and data set
 * index.
 */
public class Highlight {
}
