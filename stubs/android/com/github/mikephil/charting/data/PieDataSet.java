package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served by any registry here): the slices of a pie and the
 * colours they are drawn in.
 */
public class PieDataSet {
    private final List<Entry> yVals;
    /**
     * Unused here; MPAndroidChart's legend shows it.
     */
    private final String label;
    private int[] colors = {0xFF1A6ED3};

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int[] getColors() {
        return colors;
    }
}
