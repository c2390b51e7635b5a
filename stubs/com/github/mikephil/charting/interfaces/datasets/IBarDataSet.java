// Stand-in for the bar data set interface: what a bar chart reads from a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    float getYMax();

    int getColor(int index);
}
