// Stand-in for a line chart data set; its line and circle settings are not used.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setFillColor(int color) {
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setDrawHighlightIndicators(boolean enabled) {
    }
}
