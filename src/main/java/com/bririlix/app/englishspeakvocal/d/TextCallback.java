/*
 * Callback that delivers one String message through onMessage.
 */
package com.bririlix.app.englishspeakvocal.d;

public interface TextCallback {
    void onMessage(final String text);
}
