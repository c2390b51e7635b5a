// Stand-in for the Audience Network ad interface: an ad loaded for a placement id.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void loadAd();

    void destroy();
}
