package com.bririlix.app.englishspeakvocal.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class StringUtils {

    /**
     * Null, or nothing but white space.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(EditText editText) {
        return isEmpty(editText.getText().toString());
    }

    /**
     * The games' word filter. It is the same test as isEmpty, so a word that passes a game's start
     * check is never dropped later.
     */
    public static boolean isBlank(String text) {
        return isEmpty(text);
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Makes a word safe to put into the HTML of a result line.
     */
    public static String formatWord(String word) {
        return TextUtils.htmlEncode(word);
    }
}
