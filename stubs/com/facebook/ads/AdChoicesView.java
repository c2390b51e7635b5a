// Stand-in for the Audience Network AdChoices badge: a small "AdChoices" label
// shown next to a native ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText(expandable ? "AdChoices" : "i");
        setTextSize(10);
        setTextColor(Color.GRAY);
    }
}
