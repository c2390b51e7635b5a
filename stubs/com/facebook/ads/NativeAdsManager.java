// Stand-in for the Audience Network native ads manager: loading builds `count`
// placeholder ads from the placement id and reports on the main thread (an empty
// placement id or a count below 1 is an error); nextNativeAd() hands the ads out
// in turn.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private int next;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the ads. */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    if (listener != null) {
                        listener.onAdError(new AdError(AdError.INVALID_PLACEMENT_ERROR_CODE, "Empty placement id"));
                    }
                    return;
                }
                if (count < 1) {
                    if (listener != null) {
                        listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No ads requested"));
                    }
                    return;
                }
                synchronized (NativeAdsManager.this) {
                    ads.clear();
                    next = 0;
                    for (int n = 1; n <= count; n++) {
                        ads.add(new NativeAd(placementId, n));
                    }
                }
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /** The next ad, cycling through the loaded ones; null before any are loaded. */
    public synchronized NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        NativeAd ad = ads.get(next);
        next = (next + 1) % ads.size();
        return ad;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
