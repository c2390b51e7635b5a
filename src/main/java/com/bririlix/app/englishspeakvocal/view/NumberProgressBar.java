/*
 * Draws a horizontal bar split into a filled and an empty part, followed by a percent label,
 * computed from max and progress. Each setter stores its value and invalidates the view so that
 * onDraw repaints. The height comes from the label's text size and the width from the parent's
 * measure spec.
 */
package com.bririlix.app.englishspeakvocal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar with its progress written beside it as a percent.
 */
public class NumberProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        // Converts 12 sp to pixels, so the label follows the user's font scale.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for one line of text. At 12 sp and scaledDensity 2 the text is 24 px, so the
        // wanted height is 36 px plus padding, which resolveSize then fits to the parent's limit.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The percent is an integer rounded down: progress 3 of max 12 gives 25. A max of 0 gives
        // 0 instead of a division by zero.
        int percent = max > 0 ? progress * 100 / max : 0;
        String label = percent + "%";
        float labelWidth = textPaint.measureText(label);
        // The bar stops 8 px before the space the label needs, and the label is drawn 4 px after
        // the bar's end.
        float barEnd = getWidth() - getPaddingRight() - labelWidth - 8;
        float left = getPaddingLeft();
        float middle = getHeight() / 2f;
        // At 25 percent, with the bar running from 10 to 410 px, the filled part ends at 110 px.
        float reached = left + (barEnd - left) * percent / 100f;
        // The stroke is a quarter of the view's height and is centred on the middle line.
        barPaint.setStrokeWidth(middle / 2);
        barPaint.setColor(Color.rgb(0x00, 0x96, 0x88));
        canvas.drawLine(left, middle, reached, middle, barPaint);
        barPaint.setColor(Color.LTGRAY);
        canvas.drawLine(reached, middle, barEnd, middle, barPaint);
        // Shifting the baseline by half of minus (ascent + descent) puts the text's vertical
        // centre on the middle line.
        canvas.drawText(label, barEnd + 4, middle - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
