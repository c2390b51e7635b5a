/*
 * Callback that signals completion through onDone and passes no data.
 */
package com.bririlix.app.englishspeakvocal.d;

public interface VoidCallback {
    public void onDone();
}
