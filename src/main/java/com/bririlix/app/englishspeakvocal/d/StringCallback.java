/*
 * Callback that hands a single String result to its implementer.
 */
package com.bririlix.app.englishspeakvocal.d;

public interface StringCallback {
    public void onResult(String result);
}
