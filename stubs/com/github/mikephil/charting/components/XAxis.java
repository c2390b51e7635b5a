// Stand-in for the chart x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
    }
}
