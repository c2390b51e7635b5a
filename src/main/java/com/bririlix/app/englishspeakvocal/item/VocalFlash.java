/*
 * A vocabulary word that also carries a public group number.
 */
package com.bririlix.app.englishspeakvocal.item;

public class VocalFlash extends Vocal {
    public int group;
}
