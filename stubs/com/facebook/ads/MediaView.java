// Stand-in for the Audience Network media view: draws the native ad's placeholder
// colour; nothing is fetched.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    private NativeAd nativeAd;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (nativeAd != null) {
            canvas.drawColor(nativeAd.getAdIcon().getColor());
        }
    }
}
