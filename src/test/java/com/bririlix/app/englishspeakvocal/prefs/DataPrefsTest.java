package com.bririlix.app.englishspeakvocal.prefs;

import static org.junit.Assert.assertEquals;

import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unlock rule of a row: getScores lists the leading open items. */
@RunWith(RobolectricTestRunner.class)
public class DataPrefsTest {

    @Test
    public void anItemOpensWhenItOrALaterOneIsBoughtOrWhenTheOneBeforeScoresHalf() throws Exception {
        TestSupport.freshApp();
        DataPrefs data = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
        // four lessons of two sentences each: "s0".."s3" and "t0".."t3"
        StringBuilder json = new StringBuilder("[");
        for (int n = 0; n < 4; n++) {
            json.append(n == 0 ? "" : ",").append("{\"title\":\"L").append(n)
                    .append("\",\"sentences\":[{\"text\":\"s").append(n).append("\"},{\"text\":\"t").append(n).append("\"}]}");
        }
        ArrayList<ItemBase> items = new Gson().fromJson(json.append("]").toString(), new TypeToken<ArrayList<Lesson>>() {
        }.getType());

        assertEquals(Arrays.asList(0), data.getScores(items, "unlock_lesson_"));
        data.setRatingAnswer("s0", 5);
        data.updateScore(items.get(0));
        assertEquals(Arrays.asList(50, 0), data.getScores(items, "unlock_lesson_"));

        // item 3 of another row is bought: nothing opens here
        data.addUnlockPurchase("unlock_phrase_3");
        assertEquals(Arrays.asList(50, 0), data.getScores(items, "unlock_lesson_"));
        // item 2 is bought: it opens, item 3 after it stays locked
        data.addUnlockPurchase("unlock_lesson_2");
        assertEquals(Arrays.asList(50, 0, 0), data.getScores(items, "unlock_lesson_"));

        // below half, item 1 stays open, being before the bought item 2
        data.setRatingAnswer("s0", 4);
        data.updateScore(items.get(0));
        assertEquals(Arrays.asList(40, 0, 0), data.getScores(items, "unlock_lesson_"));
    }
}
