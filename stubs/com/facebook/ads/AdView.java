// Stand-in for the Audience Network banner: a placeholder box in a colour taken
// from the placement id, with the text "Ad: <placementId>". Nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize size;
    private final Paint fill = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
        fill.setColor(Placeholder.colorFor(placementId));
        text.setColor(Color.BLACK);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Shows the placeholder. */
    @Override
    public void loadAd() {
        if (destroyed) {
            return;
        }
        // Loading here only sets a flag and redraws at once, with no listener call, whereas the
        // library's banner requests an ad over the network and reports the result asynchronously.
        loaded = true;
        invalidate();
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        invalidate();
    }

    public String getText() {
        return "Ad: " + placementId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightPx = (int) (size.getHeight() * getResources().getDisplayMetrics().density + 0.5f);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (size.getWidth() > 0) {
            width = Math.min(width, (int) (size.getWidth() * getResources().getDisplayMetrics().density + 0.5f));
        }
        setMeasuredDimension(width, resolveSize(heightPx, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        float y = getHeight() / 2f - (text.ascent() + text.descent()) / 2f;
        canvas.drawText(getText(), 8 * getResources().getDisplayMetrics().density, y, text);
    }
}
