// Stand-in for the common part of chart axes: the axis line, grid line and label
// switches, which the plain drawing does not use.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setGridLineWidth(float width) {
    }

    public void setDrawLabels(boolean enabled) {
    }
}
