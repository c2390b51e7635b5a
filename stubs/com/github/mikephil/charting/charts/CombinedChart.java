// Stand-in for the combined chart view: one vertical bar per bar entry, scaled to
// the left axis' maximum (or the bars' largest value), and a polyline through the
// line entries, scaled to the right axis' maximum (or the line's largest value).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;
import java.util.List;

/**
 * Draws each bar entry as a column rising from the bottom, scaled to the left axis maximum if one
 * was set, else the largest bar value, and each line set as a path through column centres scaled
 * the same way to the right axis; for example, a width of 400 and 4 columns gives colW 100, so bar
 * 1 spans x 110 to 190. The order, border, zoom and arrow settings are ignored, and unlike
 * MPAndroidChart no axes, labels or legend are drawn.
 */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder {
        BAR, BUBBLE, CANDLE, LINE, SCATTER
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHighlightArrow(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawOrder(DrawOrder[] order) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CombinedData data = getData();
        if (data == null) {
            return;
        }
        List<IBarDataSet> bars = data.getBarData() == null
                ? Collections.<IBarDataSet>emptyList() : data.getBarData().getDataSets();
        List<LineDataSet> lines = data.getLineData() == null
                ? Collections.<LineDataSet>emptyList() : data.getLineData().getDataSets();
        int columns = 0;
        float barMax = getAxisLeft().getAxisMaxValue();
        float lineMax = getAxisRight().getAxisMaxValue();
        float barDataMax = 0f, lineDataMax = 0f;
        for (IBarDataSet set : bars) {
            columns = Math.max(columns, set.getEntryCount());
            barDataMax = Math.max(barDataMax, set.getYMax());
        }
        for (LineDataSet set : lines) {
            columns = Math.max(columns, set.getEntryCount());
            lineDataMax = Math.max(lineDataMax, set.getYMax());
        }
        if (columns == 0) {
            return;
        }
        barMax = Float.isNaN(barMax) ? barDataMax : barMax;
        lineMax = Float.isNaN(lineMax) ? lineDataMax : lineMax;
        float colW = getWidth() / (float) columns;

        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : bars) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(colW * (i + 0.1f), y(set.getEntryForIndex(i).getVal(), barMax),
                        colW * (i + 0.9f), getHeight(), paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (LineDataSet set : lines) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = colW * (i + 0.5f), y = y(set.getEntryForIndex(i).getVal(), lineMax);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
        }
    }

    /** Where a value goes from the bottom (0) up to the top (max). */
    private float y(float value, float max) {
        return max > 0f ? getHeight() * (1f - value / max) : getHeight();
    }
}
