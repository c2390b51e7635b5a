package com.bririlix.app.englishspeakvocal.utils;

public class DebugFlags {
    /**
     * Turns Logger's output on.
     */
    public static boolean enabled = false;
}
