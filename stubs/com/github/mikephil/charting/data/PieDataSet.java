// Stand-in for a pie chart data set: the gap between slices and how far a
// highlighted slice moves out.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace;
    private float selectionShift = 12f;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Sum of all entry values. */
    public float getValueSum() {
        float sum = 0f;
        for (Entry e : getEntries()) {
            sum += e.getVal();
        }
        return sum;
    }
}
