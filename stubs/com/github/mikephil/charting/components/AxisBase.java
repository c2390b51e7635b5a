// Stand-in for the common part of chart axes: whether the axis line, grid lines
// and labels are drawn, and the grid line width.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float gridLineWidth = 1f;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
