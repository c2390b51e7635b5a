// Stand-in for the common part of chart data sets: the entries and their colours
// (used in turn, one per entry); the value, highlight and axis settings are not
// used.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> entries;
    private List<Integer> colors = Collections.singletonList(ColorTemplate.getHoloBlue());

    protected DataSet(List<E> entries, String label) {
        this.entries = entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** The largest entry value, or 0 when none is above 0. */
    public float getYMax() {
        float max = 0f;
        for (E e : entries) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) {
            this.colors.add(c);
        }
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour for the entry at the index. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
