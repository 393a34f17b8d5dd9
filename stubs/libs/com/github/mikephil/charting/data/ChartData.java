// Stand-in for MPAndroidChart v3.1.0 (not served by any registry; a renderer, not rebuilt): the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    private final List<T> dataSets;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>();
        Collections.addAll(this.dataSets, dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }
}
