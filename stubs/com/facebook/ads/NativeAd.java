// Stand-in for an Audience Network native ad: a placeholder whose texts are built
// from the placement id and its number; its icon is a plain colour.
package com.facebook.ads;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private final int number;
    private final Image icon;

    public NativeAd(String placementId, int number) {
        this.placementId = placementId;
        this.number = number;
        this.icon = new Image(Placeholder.colorFor(placementId + "#" + number));
    }

    public String getAdTitle() {
        return "Sponsored: " + placementId + " #" + number;
    }

    public String getAdSocialContext() {
        return "Placeholder ad " + number;
    }

    public String getAdBody() {
        return "Placeholder ad #" + number + " for placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return icon;
    }

    /** Shows the icon as a plain solid colour; nothing is fetched. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(image == null ? null : new ColorDrawable(image.getColor()));
    }

    /** A placeholder ad takes no clicks: its views are left as they are. */
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
    }

    /** A native ad image: here just a colour. */
    public static class Image {
        private final int color;

        public Image(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
