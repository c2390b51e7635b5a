// Stand-in for a chart entry: a value at an x index (the charts place entries in
// list order).
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
