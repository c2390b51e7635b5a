/*
 * Holds string keys as public static fields; the last three end in an underscore so that a suffix
 * can be appended to form distinct keys.
 */
package com.bririlix.app.englishspeakvocal.c;

public class PrefKeys {
    public static String lessonKey = "lesson";
    public static String phraseKey = "phrase";
    public static String vocalKey = "vocal";
    public static String listPronunciationKey = "list_pronunciation";
    public static String listVocalKey = "list_vocal";
    public static String positionKey = "position";

    public static String unlockLessonPrefix = "unlock_lesson_";
    public static String unlockVocalPrefix = "unlock_vocal_";
    public static String unlockPhrasePrefix = "unlock_phrase_";
}
