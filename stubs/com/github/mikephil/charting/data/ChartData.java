// Stand-in for the chart library's ChartData: the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** The sum of the y values of every entry in every data set. */
    public float getYValueSum() {
        float sum = 0f;
        for (T set : dataSets) {
            sum += set.getYSum();
        }
        return sum;
    }
}
