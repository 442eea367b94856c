// A small stand-in for the radar-chart library that the Big Five results screens call under
// obfuscated names. This class is one data set: its entries, the label shown in the legend, a
// colour, and whether the polygon is filled and its values written at the corners.
package com.a.a.a.d;

import java.util.List;

public class j {

    private final List<e> entries;
    private final String label;
    private int color = 0xFF000000;
    private boolean filled;
    private boolean drawValues = true;

    public j(List<e> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the colour of the polygon and of its legend entry. */
    public void b(int color) {
        this.color = color;
    }

    /** Fills the polygon with a see-through shade of its colour. */
    public void b(boolean filled) {
        this.filled = filled;
    }

    /** Writes each entry's value next to its corner. */
    public void a(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public List<e> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
