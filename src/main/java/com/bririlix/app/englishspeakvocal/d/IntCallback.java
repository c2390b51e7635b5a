/*
 * Callback that delivers one int index through onSelected.
 */
package com.bririlix.app.englishspeakvocal.d;

public interface IntCallback {
    public void onSelected(int index);
}
