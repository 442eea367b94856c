// A small stand-in for the MPAndroidChart radar-chart library, which Maven Central does not serve.
// The chart data: one label per axis and the data sets drawn on those axes.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class RadarData {

    private final List<String> xVals;
    private final List<RadarDataSet> dataSets;

    public RadarData(String[] xVals, List<RadarDataSet> dataSets) {
        this.xVals = Arrays.asList(xVals);
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<RadarDataSet> getDataSets() {
        return dataSets;
    }
}
