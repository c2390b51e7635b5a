// Stand-in for the common part of the chart views: the data and the legend.
// Animations just redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis) {
        invalidate();
    }
}
