// Stand-in for the bar data set interface: what a bar chart reads from a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor(int index);

    int getValueTextColor();

    float getValueTextSize();

    boolean isDrawValuesEnabled();

    YAxis.AxisDependency getAxisDependency();

    float getYMin();

    float getYMax();
}
