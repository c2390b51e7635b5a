package com.bririlix.app.englishspeakvocal.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The word colouring and 0-5 rating of AdapterBase.onSpeechResult, through a real adapter. */
@RunWith(RobolectricTestRunner.class)
public class SpeechResultTest {
    private static final String G = "<font color=#007c09>", Y = "<font color=#feb311>", E = "</font> ";

    @Test
    public void wordsAreColouredAndTheBestRatingIsKept() throws Exception {
        TestSupport.freshApp();
        Vocal vocal = new Vocal();
        vocal.setText("Don't stop, please!");
        VocalCategory category = new VocalCategory();
        category.setTitle("t");
        category.setVocals(new ArrayList<>(java.util.Arrays.asList(vocal)));
        // the practice row of the first word is open from the start
        VocalAdapter adapter = new VocalAdapter(RuntimeEnvironment.getApplication(), category, false);
        DataPrefs prefs = DataPrefs.getInstance(RuntimeEnvironment.getApplication());

        adapter.onSpeechResult(" ");
        assertNull(adapter.resultHtml);

        // punctuation splits "Don't" into Don + t: four expected words; 3 right gives 15 / 4 = 3
        adapter.onSpeechResult("don't go please");
        assertEquals(G + "Don" + E + G + "t" + E + Y + "go" + E + G + "please" + E, adapter.resultHtml);
        assertEquals(3, adapter.rating);
        assertEquals(3, prefs.getRatingAnswer("Don't stop, please!"));

        // missing words count as wrong; a worse rating is shown but not stored
        adapter.onSpeechResult("don't");
        assertEquals(2, adapter.rating);
        assertEquals(3, prefs.getRatingAnswer("Don't stop, please!"));

        // extra spoken words are ignored; a better rating replaces the stored one
        adapter.onSpeechResult("DON'T stop please now");
        assertEquals(G + "DON" + E + G + "T" + E + G + "stop" + E + G + "please" + E, adapter.resultHtml);
        assertEquals(5, adapter.rating);
        assertEquals(5, prefs.getRatingAnswer("Don't stop, please!"));
    }
}
