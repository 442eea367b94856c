// A small stand-in for the MPAndroidChart radar-chart library, which Maven Central does not serve.
// One data set: its entries, the label shown in the legend, a colour, and whether the polygon is
// filled and its values written at the corners.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet {

    private final List<Entry> yVals;
    private final String label;
    private int color = 0xFF000000;
    private boolean drawFilled;
    private boolean drawValues = true;

    public RadarDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    /** Sets the colour of the polygon and of its legend entry. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Fills the polygon with a see-through shade of its colour. */
    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Writes each entry's value next to its corner. */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
