// Stand-in for the horizontal bar chart view: one row per x index, with a
// horizontal bar per entry in its data set's colour, the x labels on the left and
// the values next to the bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarChart extends BarLineChartBase<BarData> {
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are drawn past the end of the bar (true) or inside it (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Values are only drawn when the chart has at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null || data.getDataSetCount() == 0) {
            drawNoData(canvas);
            return;
        }
        List<String> xVals = data.getXVals();
        int rows = xVals.size();
        int entryCount = 0;
        float leftMin = Float.NaN, leftMax = Float.NaN, rightMin = Float.NaN, rightMax = Float.NaN;
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                rows = Math.max(rows, set.getEntryForIndex(i).getXIndex() + 1);
            }
            entryCount += set.getEntryCount();
            if (set.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                rightMin = minOf(rightMin, set.getYMin());
                rightMax = maxOf(rightMax, set.getYMax());
            } else {
                leftMin = minOf(leftMin, set.getYMin());
                leftMax = maxOf(leftMax, set.getYMax());
            }
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                legendLabels.add(set.getLabel());
                legendColors.add(set.getColor(0));
            }
        }
        if (rows == 0) {
            drawNoData(canvas);
            return;
        }
        float[] leftRange = range(getAxisLeft(), leftMin, leftMax);
        float[] rightRange = range(getAxisRight(), rightMin, rightMax);

        boolean legendRight = getLegend().getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float legend = legendSpace(legendLabels);
        float top = dp(4);
        float bottom = getHeight() - dp(4) - (legendRight ? 0 : legend);
        float left = dp(4);
        if (getXAxis().isDrawLabelsEnabled()) {
            float w = 0;
            for (String s : xVals) {
                w = Math.max(w, textPaint.measureText(s == null ? "" : s));
            }
            left += w + dp(4);
        }
        float right = getWidth() - dp(4) - (legendRight ? legend : 0) - (drawValueAboveBar ? dp(32) : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        float rowH = (bottom - top) / rows;
        int sets = data.getDataSetCount();
        float barH = rowH * 0.8f / sets;
        boolean drawValues = entryCount <= maxVisibleValueCount;

        paint.setStyle(Paint.Style.FILL);
        if (isDrawGridBackgroundEnabled()) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (getXAxis().isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(dp(getXAxis().getGridLineWidth()));
            for (int r = 0; r <= rows; r++) {
                canvas.drawLine(left, top + r * rowH, right, top + r * rowH, paint);
            }
        }
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
            float span = range[1] - range[0];
            float zeroX = left + (clamp(0f, range) - range[0]) / span * (right - left);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getXIndex() < 0) {
                    continue;
                }
                float y = top + e.getXIndex() * rowH + rowH * 0.1f + s * barH;
                if (isDrawBarShadowEnabled()) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, y, right, y + barH, paint);
                }
                float endX = left + (clamp(e.getVal(), range) - range[0]) / span * (right - left);
                paint.setColor(set.getColor(i));
                canvas.drawRect(Math.min(zeroX, endX), y, Math.max(zeroX, endX), y + barH, paint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    Paint vp = new Paint(Paint.ANTI_ALIAS_FLAG);
                    vp.setTextSize(sp(Float.isNaN(data.getValueTextSize()) ? set.getValueTextSize() : data.getValueTextSize()));
                    vp.setColor(data.getValueTextColor() != null ? data.getValueTextColor() : set.getValueTextColor());
                    String text = formatValue(data.getValueFormatter(), e.getVal(), e);
                    float tw = vp.measureText(text);
                    float tx = drawValueAboveBar ? endX + dp(4) : endX - tw - dp(4);
                    canvas.drawText(text, tx, y + barH / 2f + vp.getTextSize() / 3f, vp);
                }
            }
        }
        if (getXAxis().isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (getXAxis().isDrawLabelsEnabled()) {
            for (int r = 0; r < xVals.size(); r++) {
                String label = xVals.get(r) == null ? "" : xVals.get(r);
                float w = textPaint.measureText(label);
                canvas.drawText(label, left - w - dp(4), top + r * rowH + rowH / 2f + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        drawLegend(canvas, legendLabels, legendColors);
        drawDescription(canvas);
    }

    private static float clamp(float v, float[] range) {
        return Math.max(range[0], Math.min(range[1], v));
    }
}
