// Stand-in for the combined chart view: vertical bars for the bar data and a
// polyline with point circles for each line data set, drawn in the set draw
// order, each against its left or right y axis, with the x labels below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder {
        BAR, BUBBLE, CANDLE, LINE, SCATTER
    }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.CANDLE, DrawOrder.LINE, DrawOrder.SCATTER};
    private boolean drawHighlightArrow;
    private boolean drawBorders;
    private boolean doubleTapToZoom = true;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHighlightArrow(boolean enabled) {
        drawHighlightArrow = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** The order in which the kinds of data are drawn; later kinds are drawn on top. */
    public void setDrawOrder(DrawOrder[] order) {
        if (order != null) {
            drawOrder = Arrays.copyOf(order, order.length);
            invalidate();
        }
    }

    private static final class Plot {
        float left, top, right, bottom, colW;
        float[] leftRange, rightRange;

        float y(float value, YAxis.AxisDependency side) {
            float[] r = side == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
            float v = Math.max(r[0], Math.min(r[1], value));
            return bottom - (v - r[0]) / (r[1] - r[0]) * (bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CombinedData data = getData();
        BarData bars = data == null ? null : data.getBarData();
        LineData lines = data == null ? null : data.getLineData();
        if (data == null || (bars == null && lines == null)) {
            drawNoData(canvas);
            return;
        }
        List<String> xVals = data.getXVals();
        int columns = xVals.size();
        float leftMin = Float.NaN, leftMax = Float.NaN, rightMin = Float.NaN, rightMax = Float.NaN;
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        if (bars != null) {
            for (IBarDataSet set : bars.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    columns = Math.max(columns, set.getEntryForIndex(i).getXIndex() + 1);
                }
                if (set.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                    rightMin = minOf(rightMin, set.getYMin());
                    rightMax = maxOf(rightMax, set.getYMax());
                } else {
                    leftMin = minOf(leftMin, set.getYMin());
                    leftMax = maxOf(leftMax, set.getYMax());
                }
                addLegend(legendLabels, legendColors, set.getLabel(), set.getColor(0));
            }
        }
        if (lines != null) {
            for (LineDataSet set : lines.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    columns = Math.max(columns, e.getXIndex() + 1);
                }
                if (set.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                    rightMin = minOf(rightMin, set.getYMin());
                    rightMax = maxOf(rightMax, set.getYMax());
                } else {
                    leftMin = minOf(leftMin, set.getYMin());
                    leftMax = maxOf(leftMax, set.getYMax());
                }
                addLegend(legendLabels, legendColors, set.getLabel(), set.getColor(0));
            }
        }
        if (columns == 0) {
            drawNoData(canvas);
            return;
        }

        Plot p = new Plot();
        p.leftRange = range(getAxisLeft(), leftMin, leftMax);
        p.rightRange = range(getAxisRight(), rightMin, rightMax);
        boolean legendRight = getLegend().getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float legend = legendSpace(legendLabels);
        float textH = textPaint.getTextSize();
        p.top = dp(4) + textH / 2f;
        p.bottom = getHeight() - dp(4) - (legendRight ? 0 : legend)
                - (getXAxis().isDrawLabelsEnabled() && getXAxis().getPosition() == XAxis.XAxisPosition.BOTTOM ? textH + dp(4) : 0);
        p.left = dp(4) + axisLabelWidth(getAxisLeft(), p.leftRange);
        p.right = getWidth() - dp(4) - (legendRight ? legend : 0) - axisLabelWidth(getAxisRight(), p.rightRange);
        if (p.right <= p.left || p.bottom <= p.top) {
            return;
        }
        p.colW = (p.right - p.left) / columns;

        paint.setStyle(Paint.Style.FILL);
        if (isDrawGridBackgroundEnabled()) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(p.left, p.top, p.right, p.bottom, paint);
        }
        drawZeroLine(canvas, p, getAxisLeft(), p.leftRange);
        drawZeroLine(canvas, p, getAxisRight(), p.rightRange);
        for (DrawOrder kind : drawOrder) {
            if (kind == DrawOrder.BAR && bars != null) {
                drawBars(canvas, p, bars);
            } else if (kind == DrawOrder.LINE && lines != null) {
                drawLines(canvas, p, lines);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.GRAY);
            canvas.drawRect(p.left, p.top, p.right, p.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (getXAxis().isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(p.left, p.bottom, p.right, p.bottom, paint);
        }
        drawAxisLabels(canvas, p, getAxisLeft(), p.leftRange, true);
        drawAxisLabels(canvas, p, getAxisRight(), p.rightRange, false);
        if (getXAxis().isDrawLabelsEnabled()) {
            boolean inside = getXAxis().getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE;
            float y = inside ? p.bottom - dp(4) : p.bottom + dp(4) + textH;
            for (int c = 0; c < xVals.size(); c++) {
                String label = xVals.get(c) == null ? "" : xVals.get(c);
                float w = textPaint.measureText(label);
                canvas.drawText(label, p.left + c * p.colW + (p.colW - w) / 2f, y, textPaint);
            }
        }
        drawLegend(canvas, legendLabels, legendColors);
        drawDescription(canvas);
    }

    private static void addLegend(List<String> labels, List<Integer> colors, String label, int color) {
        if (label != null && !label.isEmpty()) {
            labels.add(label);
            colors.add(color);
        }
    }

    private float axisLabelWidth(YAxis axis, float[] range) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        return Math.max(textPaint.measureText(axis.getFormattedLabel(range[0])),
                textPaint.measureText(axis.getFormattedLabel(range[1]))) + dp(4);
    }

    private void drawZeroLine(Canvas canvas, Plot p, YAxis axis, float[] range) {
        if (axis.isDrawZeroLineEnabled() && range[0] < 0 && range[1] > 0) {
            float y = p.y(0f, axis.getAxisDependency());
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(p.left, y, p.right, y, paint);
        }
    }

    private void drawAxisLabels(Canvas canvas, Plot p, YAxis axis, float[] range, boolean leftSide) {
        final int steps = 4;
        for (int k = 0; k <= steps; k++) {
            float v = range[0] + (range[1] - range[0]) * k / steps;
            float y = p.y(v, axis.getAxisDependency());
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(axis.getGridLineWidth()));
                canvas.drawLine(p.left, y, p.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getFormattedLabel(v);
                float x = leftSide ? p.left - dp(2) - textPaint.measureText(label) : p.right + dp(2);
                canvas.drawText(label, x, y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    private void drawBars(Canvas canvas, Plot p, BarData bars) {
        int sets = bars.getDataSetCount();
        if (sets == 0) {
            return;
        }
        float barW = p.colW * 0.8f / sets;
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = bars.getDataSetByIndex(s);
            float zeroY = p.y(0f, set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e.getXIndex() < 0) {
                    continue;
                }
                float x = p.left + e.getXIndex() * p.colW + p.colW * 0.1f + s * barW;
                if (isDrawBarShadowEnabled()) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x, p.top, x + barW, p.bottom, paint);
                }
                float y = p.y(e.getVal(), set.getAxisDependency());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, Math.min(y, zeroY), x + barW, Math.max(y, zeroY), paint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, bars, set.getValueTextSize(), set.getValueTextColor(), e, x + barW / 2f, y - dp(2));
                }
            }
        }
    }

    private void drawLines(Canvas canvas, Plot p, LineData lines) {
        for (LineDataSet set : lines.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = p.left + (e.getXIndex() + 0.5f) * p.colW;
                float y = p.y(e.getVal(), set.getAxisDependency());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = p.left + (e.getXIndex() + 0.5f) * p.colW;
                float y = p.y(e.getVal(), set.getAxisDependency());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, lines, set.getValueTextSize(), set.getValueTextColor(), e, x, y - dp(4));
                }
            }
        }
    }

    private void drawValue(Canvas canvas, ChartData<?> data, float setSize, int setColor, Entry e, float centerX, float baseline) {
        Paint vp = new Paint(Paint.ANTI_ALIAS_FLAG);
        vp.setTextSize(sp(Float.isNaN(data.getValueTextSize()) ? setSize : data.getValueTextSize()));
        vp.setColor(data.getValueTextColor() != null ? data.getValueTextColor() : setColor);
        String text = formatValue(data.getValueFormatter(), e.getVal(), e);
        canvas.drawText(text, centerX - vp.measureText(text) / 2f, baseline, vp);
    }
}
