// A small stand-in for the radar-chart library that the Big Five results screens call under
// obfuscated names. This class is the chart data: one label per axis and the data sets drawn on
// those axes.
package com.a.a.a.d;

import java.util.List;

public class i {

    private final String[] axisLabels;
    private final List<j> dataSets;

    public i(String[] axisLabels, List<j> dataSets) {
        this.axisLabels = axisLabels;
        this.dataSets = dataSets;
    }

    public String[] getAxisLabels() {
        return axisLabels;
    }

    public List<j> getDataSets() {
        return dataSets;
    }
}
