// Stand-in for the Audience Network interstitial: loading gives a placeholder
// built from the placement id (an empty id is an error); show() displays it in a
// dialog, records the showing (getShowCount / getLastShownPlacementId) and tells
// the listener when it is displayed and dismissed. Listener calls run on the
// main thread.
package com.facebook.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    private static int showCount;
    private static String lastShownPlacementId;

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** How many interstitials have been shown in this process. */
    public static synchronized int getShowCount() {
        return showCount;
    }

    /** Placement id of the interstitial shown last, or null if none was shown. */
    public static synchronized String getLastShownPlacementId() {
        return lastShownPlacementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    loaded = false;
                    if (listener != null) {
                        listener.onError(InterstitialAd.this,
                                new AdError(AdError.INVALID_PLACEMENT_ERROR_CODE, "Empty placement id"));
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /** Shows the loaded ad once; returns false when none is loaded. */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        synchronized (InterstitialAd.class) {
            showCount++;
            lastShownPlacementId = placementId;
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView body = new TextView(context);
            body.setText("Ad: " + placementId + "\n(tap to close)");
            body.setGravity(Gravity.CENTER);
            body.setTextColor(Color.BLACK);
            body.setBackgroundColor(Placeholder.colorFor(placementId));
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(body);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                }
            });
            dialog.show();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialDisplayed(InterstitialAd.this);
                    }
                }
            });
        } else {
            // No activity to show a screen in: the ad is displayed and gone at once.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialDisplayed(InterstitialAd.this);
                        listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
