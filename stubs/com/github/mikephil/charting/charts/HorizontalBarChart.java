// Stand-in for the horizontal bar chart view: one bar per entry, the first at
// the top, in the entry's colour, its length scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only bars from the left edge, one row per entry, scaled to the largest value over all
 * sets, and nothing when that is not above 0; unlike MPAndroidChart, no axes or labels are drawn.
 */
public class HorizontalBarChart extends BarLineChartBase<BarData> {
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        if (data == null) {
            return;
        }
        int rows = 0;
        float max = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            rows = Math.max(rows, set.getEntryCount());
            max = Math.max(max, set.getYMax());
        }
        if (rows == 0 || max <= 0f) {
            return;
        }
        float rowH = getHeight() / (float) rows;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(0f, rowH * (i + 0.1f), set.getEntryForIndex(i).getVal() / max * getWidth(),
                        rowH * (i + 0.9f), paint);
            }
        }
    }
}
