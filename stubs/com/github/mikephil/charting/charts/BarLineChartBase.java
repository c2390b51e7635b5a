// Stand-in for the common part of bar and line chart views: an x axis, left and
// right y axes and a few drawing switches, plus the y range of an axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public abstract class BarLineChartBase<T> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground = true;
    private boolean pinchZoom;
    private boolean drawBarShadow;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public boolean isDrawGridBackgroundEnabled() {
        return drawGridBackground;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    /**
     * The value range {min, max} of an axis: its fixed bounds where set, otherwise
     * the data's (always including 0); never empty.
     */
    protected static float[] range(YAxis axis, float dataMin, float dataMax) {
        float min = Float.isNaN(axis.getAxisMinValue())
                ? (Float.isNaN(dataMin) ? 0f : Math.min(0f, dataMin)) : axis.getAxisMinValue();
        float max = Float.isNaN(axis.getAxisMaxValue())
                ? (Float.isNaN(dataMax) ? 1f : Math.max(0f, dataMax)) : axis.getAxisMaxValue();
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    protected static float minOf(float a, float b) {
        return Float.isNaN(a) ? b : Float.isNaN(b) ? a : Math.min(a, b);
    }

    protected static float maxOf(float a, float b) {
        return Float.isNaN(a) ? b : Float.isNaN(b) ? a : Math.max(a, b);
    }
}
