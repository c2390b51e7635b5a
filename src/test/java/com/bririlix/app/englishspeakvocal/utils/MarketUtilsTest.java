package com.bririlix.app.englishspeakvocal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MarketUtils.scoreSpeech: how a vocabulary transcript is ranked among the recognizer's three. */
@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {

    @Test
    public void scoreSpeech() {
        // . ! ? , and case are dropped before comparing
        assertEquals(5, MarketUtils.scoreSpeech("Well, good morning!", "well good morning?"));
        // apostrophes stay: I'm vs im is a wrong word; 1 of 2 right gives 4*1/2+1
        assertEquals(3, MarketUtils.scoreSpeech("I'm fine.", "im fine"));
        // positional: 2 of 3 gives 4*2/3+1 = 3; a missing first word shifts every word
        assertEquals(3, MarketUtils.scoreSpeech("one two three", "one two four"));
        assertEquals(1, MarketUtils.scoreSpeech("one two three", "two three"));
        // every position matches but more was said: 4, never 5
        assertEquals(4, MarketUtils.scoreSpeech("good morning", "good morning everyone"));
        // one expected word, not said: 1 or 2
        int one = MarketUtils.scoreSpeech("apple", "apricot");
        assertTrue(one >= 1 && one <= 2);
    }
}
