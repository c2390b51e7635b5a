// Stand-in for combined chart data: shared x labels with bar data and line data.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombinedData {
    private final List<String> xVals;
    private BarData barData;
    private LineData lineData;

    public CombinedData(List<String> xVals) {
        this.xVals = xVals == null ? new ArrayList<String>() : new ArrayList<>(xVals);
    }

    public List<String> getXVals() {
        return Collections.unmodifiableList(xVals);
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public BarData getBarData() {
        return barData;
    }

    public LineData getLineData() {
        return lineData;
    }
}
