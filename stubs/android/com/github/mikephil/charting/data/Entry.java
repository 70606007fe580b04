package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served by any registry here): one value of a chart at an
 * x index.
 */
public class Entry {
    private final float val;
    /**
     * Stored but unreadable here; MPAndroidChart offers getXIndex.
     */
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }
}
