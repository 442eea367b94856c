// A small stand-in for the MPAndroidChart radar-chart library, which Maven Central does not serve.
// One chart entry: a value on the axis with index xIndex.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
