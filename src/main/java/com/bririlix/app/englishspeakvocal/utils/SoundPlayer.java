/*
 * Plays the games' feedback sounds as built-in tones through one lazily created ToneGenerator. It
 * uses the music stream at volume 80 out of 100. Each method starts a fixed tone for a fixed
 * number of milliseconds: 150 for a correct answer, 200 for a wrong one and 600 for the two
 * end-of-game sounds.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The games' sound effects, played as tones.
 */
public class SoundPlayer {
    private static SoundPlayer instance;
    private final ToneGenerator toneGenerator;

    private SoundPlayer() {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
    }

    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void playCorrect() {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 150);
    }

    public void playWrong() {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_NACK, 200);
    }

    public void playHighScoreSound() {
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_HIGH_L, 600);
    }

    public void playGameOverSound() {
        toneGenerator.startTone(ToneGenerator.TONE_CDMA_LOW_L, 600);
    }
}
