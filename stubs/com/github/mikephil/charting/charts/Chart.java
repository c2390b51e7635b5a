// Stand-in for the common part of the chart views: the data, a description, the
// legend, and plain drawing helpers. Animations just redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T> extends View {
    private T data;
    private String description = "";
    private final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(sp(10));
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(sp(10));
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** What setData got, or null. */
    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    protected float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /** The text for a value, through the formatter when one is given. */
    protected static String formatValue(ValueFormatter formatter, float value, Entry entry) {
        if (formatter != null) {
            return formatter.getFormattedValue(value, entry);
        }
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** Height the legend takes below the chart, or its width when it sits on the right. */
    protected float legendSpace(List<String> labels) {
        if (labels.isEmpty()) {
            return 0f;
        }
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float w = 0f;
            for (String s : labels) {
                w = Math.max(w, textPaint.measureText(s == null ? "" : s));
            }
            return w + dp(legend.getFormSize() + legend.getXEntrySpace() + 8);
        }
        return textPaint.getTextSize() + dp(8);
    }

    /** Draws a coloured square and the label for each legend entry. */
    protected void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (labels.isEmpty()) {
            return;
        }
        float form = dp(legend.getFormSize());
        float gapX = dp(legend.getXEntrySpace());
        float textH = textPaint.getTextSize();
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float x = getWidth() - legendSpace(labels) + dp(4);
            float rowH = Math.max(form, textH) + dp(legend.getYEntrySpace()) + dp(2);
            float y = (getHeight() - rowH * labels.size()) / 2f + dp(legend.getYOffset());
            for (int i = 0; i < labels.size(); i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors.get(i));
                canvas.drawRect(new RectF(x, y, x + form, y + form), paint);
                canvas.drawText(labels.get(i) == null ? "" : labels.get(i), x + form + gapX, y + form, textPaint);
                y += rowH;
            }
        } else {
            float x = dp(4);
            float y = getHeight() - dp(4) - form - dp(legend.getYOffset());
            for (int i = 0; i < labels.size(); i++) {
                String label = labels.get(i) == null ? "" : labels.get(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors.get(i));
                canvas.drawRect(new RectF(x, y, x + form, y + form), paint);
                canvas.drawText(label, x + form + dp(2), y + form, textPaint);
                x += form + dp(2) + textPaint.measureText(label) + gapX;
            }
        }
    }

    /** Draws the description in the bottom right corner. */
    protected void drawDescription(Canvas canvas) {
        if (!description.isEmpty()) {
            float w = textPaint.measureText(description);
            canvas.drawText(description, getWidth() - w - dp(4), getHeight() - dp(4), textPaint);
        }
    }

    protected void drawNoData(Canvas canvas) {
        String text = "No chart data available.";
        float w = textPaint.measureText(text);
        canvas.drawText(text, (getWidth() - w) / 2f, getHeight() / 2f, textPaint);
    }
}
