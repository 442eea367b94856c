// A small stand-in for the radar-chart library that the Big Five results screens call under
// obfuscated names. One axis of RadarChart, which can be switched off.
package com.a.a.a.charts;

public class Axis {

    boolean enabled = true;

    /** Draws this axis (true) or leaves it out (false). */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
