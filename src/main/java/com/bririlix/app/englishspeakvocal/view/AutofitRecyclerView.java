/*
 * Gives the list a grid layout and recomputes the column count each time the list is measured. The
 * count is the measured width divided by a fixed column width in pixels.
 */
package com.bririlix.app.englishspeakvocal.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A grid that fits as many columns of COLUMN_WIDTH_DP as its width holds.
 */
public class AutofitRecyclerView extends RecyclerView {
    private static final int COLUMN_WIDTH_DP = 56;
    private final GridLayoutManager layoutManager;
    private final int columnWidth;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 56 dp to pixels; at density 2.0 this gives 112 px.
        columnWidth = (int) (COLUMN_WIDTH_DP * getResources().getDisplayMetrics().density);
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A list 480 px wide gives 480 / 112 = 4 columns. A width under one column gives 0, which
        // is raised to 1 so the grid always has a column.
        layoutManager.setSpanCount(Math.max(1, getMeasuredWidth() / columnWidth));
    }
}
