// A small stand-in for the MPAndroidChart radar-chart library, which Maven Central does not serve.
// One axis of RadarChart, which can be switched off.
package com.github.mikephil.charting.components;

public class AxisBase {

    private boolean enabled = true;

    /** Draws this axis (true) or leaves it out (false). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
