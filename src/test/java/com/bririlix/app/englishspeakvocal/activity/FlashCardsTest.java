/*
 * Tests how the flash-card game sorts words into groups whose scores live in DataPrefs. answer()
 * turns a card and submits a reply, and counts() checks the three status lines and bars. The tests
 * set group scores beforehand and read them back afterwards. As these tests read the scores, 0 is
 * a new word, 1 learning, 2 reviewing, and 3 and 4 both count as mastered.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static com.bririlix.app.englishspeakvocal.activity.GamesTest.click;
import static com.bririlix.app.englishspeakvocal.activity.GamesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.view.NumberProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card turns with FlipAnimation; Robolectric runs a view's started animation on the main
 * looper's frames, so advancing the clock past its 500 ms (idleFor) ends it and its listener
 * shows the next word.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {
    DataPrefs prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // DataPrefs is fetched after freshApp() has cleared its singleton, so this test's
        // application backs it.
        prefs = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Turns the card, answers, and returns the answered word. */
    static String answer(ActivityGame3 a, boolean know) {
        String word = text(a, R.id.txt_word_game);
        click(a.findViewById(R.id.txt_see_define_game));
        // Waiting 600 ms covers the 500 ms flip, so the flip ends and the answer side shows.
        GamesTest.idleFor(600);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.layout_answer).getVisibility());
        assertEquals(GamesTest.translation(word), text(a, R.id.txt_word_answer));
        click(a.findViewById(know ? R.id.txt_submit_know : R.id.txt_submit_not_know));
        // This wait lets the card turn back to the question side with the next word on it.
        GamesTest.idleFor(600);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.layout_question).getVisibility());
        return word;
    }

    /**
     * The bars' progress values are compared with the raw counts, because the bars hold counts and
     * not percents.
     */
    static void counts(ActivityGame3 a, int learning, int reviewing, int mastered, int of) {
        assertEquals("You are learning " + learning + " out of " + of + " words", text(a, R.id.txt_learning_status));
        assertEquals("You are reviewing " + reviewing + " out of " + of + " words", text(a, R.id.txt_review_status));
        assertEquals("You have mastered " + mastered + " out of " + of + " words", text(a, R.id.txt_master_status));
        assertEquals(learning, ((NumberProgressBar) a.findViewById(R.id.npb_learning_result)).getProgress());
        assertEquals(reviewing, ((NumberProgressBar) a.findViewById(R.id.npb_review_result)).getProgress());
        assertEquals(mastered, ((NumberProgressBar) a.findViewById(R.id.npb_master_result)).getProgress());
    }

    @Test
    public void flashCardsMoveWordsBetweenGroups() {
        ActivityGame3 a = GamesTest.start(ActivityGame3.class, GamesTest.words(10));
        assertEquals("NEW WORD", text(a, R.id.txt_status_level));
        counts(a, 0, 0, 0, 10);
        String known = answer(a, true);
        // The first card is a new word; answered as known, it jumps straight to group 4 and counts
        // as mastered.
        assertEquals(4, prefs.getGroupScore(known));
        counts(a, 0, 0, 1, 10);
        String unknown = answer(a, false);
        assertNotEquals(known, unknown);
        // A word answered as not known goes to group 1 and counts as learning.
        assertEquals(1, prefs.getGroupScore(unknown));
        counts(a, 1, 0, 1, 10);
        assertNotEquals(unknown, text(a, R.id.txt_word_game));
        GamesTest.confirmQuit(a);
    }

    @Test
    public void roundsTakeLearningAndReviewingWordsFirst() {
        // Sets scores for the first 12 words: three at 1, three at 2, two at 4 and four at 0,
        // which gives the 3, 3, 2 counts checked below.
        int[] groups = {1, 1, 1, 2, 2, 2, 4, 4, 0, 0, 0, 0};
        for (int i = 0; i < 12; i++) prefs.setGroupScore(GamesTest.WORDS[2 * i], groups[i]);
        ActivityGame3 a = GamesTest.start(ActivityGame3.class, GamesTest.words(12));
        counts(a, 3, 3, 2, 12);
        String[] expected = {"LEARNING", "REVIEWING", "NEW WORD"};
        for (int i = 0; i < 10; i++) {
            // A round of ten shows the three learning words first, then the three reviewing ones,
            // then four new ones.
            assertEquals(expected[i < 3 ? 0 : i < 6 ? 1 : 2], text(a, R.id.txt_status_level));
            answer(a, true);
        }
        // round of 10 done: learning went to reviewing, reviewing to nearly mastered, new to mastered
        counts(a, 0, 3, 9, 12);
        // The next round opens with the three words that rose from group 1 to group 2.
        assertEquals("REVIEWING", text(a, R.id.txt_status_level));
        String back = answer(a, false);
        for (int i = 0; i < 9; i++) answer(a, true);
        // Expected scores after the second round: the two other words from group 2 rise to 3, the
        // three words at 3 rise to 4, and the words already at 4 stay there. The word answered
        // wrong drops back to 1.
        int[] after = {3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        for (int i = 0; i < 12; i++) {
            String w = GamesTest.WORDS[2 * i];
            assertEquals(w, w.equals(back) ? 1 : after[i], prefs.getGroupScore(w));
        }
    }
}
