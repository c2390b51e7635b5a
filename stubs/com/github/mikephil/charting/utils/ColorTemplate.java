// Stand-in for the chart colour palettes: a few fixed sets of colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Each palette holds five fixed colours; getHoloBlue always returns the same one.
 */
public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(230, 80, 60), Color.rgb(245, 170, 40), Color.rgb(250, 220, 60),
            Color.rgb(110, 190, 80), Color.rgb(60, 140, 210)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 225, 235), Color.rgb(150, 200, 220), Color.rgb(100, 170, 200),
            Color.rgb(60, 130, 170), Color.rgb(30, 90, 130)
    };

    public static final int[] PASTEL_COLORS = {
            Color.rgb(180, 150, 200), Color.rgb(240, 190, 170), Color.rgb(250, 230, 170),
            Color.rgb(180, 220, 190), Color.rgb(170, 200, 230)
    };

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
