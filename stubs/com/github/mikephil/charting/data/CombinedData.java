// Stand-in for combined chart data: bar data and line data over shared x labels.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData {
    private BarData barData;
    private LineData lineData;

    public CombinedData(List<String> xVals) {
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
