// Helper for the Audience Network stand-ins: the placeholder colour drawn for a
// placement id (the same id always gets the same colour).
package com.facebook.ads;

import android.graphics.Color;

final class Placeholder {
    private Placeholder() {
    }

    static int colorFor(String key) {
        int h = key == null ? 0 : key.hashCode();
        float[] hsv = {((h >>> 1) % 360), 0.35f, 0.9f};
        return Color.HSVToColor(hsv);
    }
}
