// Stand-in for the pie chart view: one slice per entry, sized by its share of the
// total, in the data set's colours, with the value (or its percentage) on the
// slice. Touch-related settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private final float[] extraOffsets = new float[4];
    private float dragDecelerationFrictionCoef = 0.9f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private boolean drawSliceText = true;
    private List<Entry> highlighted = Collections.emptyList();
    private Easing.EasingOption lastEasing;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draw each slice's percentage of the total instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** Extra space (dp) around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    /** Radius of the hole in the middle, in percent of the pie radius (0 = full pie). */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Radius of the see-through ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Draw the x label on each slice. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    /** Pulls the given entries' slices out; null clears every highlight. */
    public void highlightValues(Entry[] entries) {
        highlighted = entries == null ? Collections.<Entry>emptyList() : new ArrayList<>(Arrays.asList(entries));
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        lastEasing = easing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData data = getData();
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntryCount() == 0 || set.getValueSum() <= 0f) {
            drawNoData(canvas);
            return;
        }
        List<String> xVals = data.getXVals();
        List<String> legendLabels = new ArrayList<>();
        List<Integer> legendColors = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount() && i < xVals.size(); i++) {
            legendLabels.add(xVals.get(i));
            legendColors.add(set.getColor(i));
        }
        boolean legendRight = getLegend().getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float legend = legendSpace(legendLabels);
        float shift = dp(set.getSelectionShift());
        float left = dp(extraOffsets[0]) + shift;
        float top = dp(extraOffsets[1]) + shift;
        float right = getWidth() - dp(extraOffsets[2]) - shift - (legendRight ? legend : 0);
        float bottom = getHeight() - dp(extraOffsets[3]) - shift - (legendRight ? 0 : legend);
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float total = set.getValueSum();
        float gap = set.getSliceSpace();

        float angle = rotationAngle;
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(sp(Float.isNaN(data.getValueTextSize()) ? set.getValueTextSize() : data.getValueTextSize()));
        valuePaint.setColor(data.getValueTextColor() != null ? data.getValueTextColor() : set.getValueTextColor());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = e.getVal() / total * 360f;
            if (sweep <= 0f) {
                continue;
            }
            double mid = Math.toRadians(angle + sweep / 2f);
            float out = highlighted.contains(e) ? shift : 0f;
            float ox = (float) Math.cos(mid) * out;
            float oy = (float) Math.sin(mid) * out;
            RectF oval = new RectF(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy);
            paint.setColor(set.getColor(i));
            float drawnSweep = sweep >= 360f ? 360f : Math.max(0.1f, sweep - gap);
            canvas.drawArc(oval, angle + (sweep >= 360f ? 0 : gap / 2f), drawnSweep, true, paint);

            float tx = cx + ox + (float) Math.cos(mid) * radius * 0.65f;
            float ty = cy + oy + (float) Math.sin(mid) * radius * 0.65f;
            if (set.isDrawValuesEnabled()) {
                float shown = usePercentValues ? e.getVal() / total * 100f : e.getVal();
                String text = formatValue(data.getValueFormatter(), shown, e);
                canvas.drawText(text, tx - valuePaint.measureText(text) / 2f, ty, valuePaint);
            }
            if (drawSliceText && i < xVals.size() && xVals.get(i) != null) {
                String label = xVals.get(i);
                canvas.drawText(label, tx - valuePaint.measureText(label) / 2f, ty + valuePaint.getTextSize(), valuePaint);
            }
            angle += sweep;
        }
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
        }
        if (holeRadius > 0f) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        drawLegend(canvas, legendLabels, legendColors);
        drawDescription(canvas);
    }
}
