// A small stand-in for the radar-chart library that the Big Five results screens call under
// obfuscated names. This class is one chart entry: a value on the axis with index xIndex.
package com.a.a.a.d;

public class e {

    private final float value;
    private final int xIndex;

    public e(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getValue() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
