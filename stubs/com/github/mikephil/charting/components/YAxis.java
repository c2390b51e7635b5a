// Stand-in for a chart y axis (left or right): an optional fixed maximum, which
// the combined chart scales to.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private float axisMaxValue = Float.NaN;

    public void setAxisMinValue(float min) {
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The maximum given to setAxisMaxValue, or NaN when none was. */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
    }
}
