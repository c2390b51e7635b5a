/*
 * Drives the four word games through Robolectric. Each test starts a game activity with a list
 * built from the WORDS table, taps its views, and checks the score/lives display, the last tone
 * played, the end dialog and the stored high scores. The helpers pick a right or wrong answer from
 * WORDS and idle the main looper after each tap, so posted work has run before the next check.
 * Delayed steps need the clock advanced with idleFor, and the cards' ripple needs drawFrames. The
 * last tests cover lists too short to play and games started from the main menu.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.adapter.AlphabetAdapter;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Words and translations sit in alternate slots, with a word at each even index and its
     * translation right after it. words(n) takes the first n pairs, so n can be at most 12.
     */
    static final String[] WORDS = {"apple", "quả táo", "banana", "quả chuối", "bread", "bánh mì", "rice", "cơm",
            "egg", "quả trứng", "milk", "sữa", "water", "nước", "coffee", "cà phê", "tea", "trà",
            "cheese", "phô mai", "fish", "cá", "soup", "súp"};

    DataPrefs prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        prefs = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    static ArrayList<Vocal> words(int n) {
        ArrayList<Vocal> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Vocal v = new Vocal();
            v.setText(WORDS[2 * i]);
            v.setText_translate(WORDS[2 * i + 1]);
            list.add(v);
        }
        return list;
    }

    /**
     * The list travels as a serializable extra under the games' list key. setup() takes the
     * activity through create, start and resume, and idle() then runs whatever those steps posted.
     */
    static <T extends Activity> T start(Class<T> game, ArrayList<Vocal> list) {
        Bundle extras = new Bundle();
        extras.putSerializable(PrefKeys.listVocalKey, list);
        T a = Robolectric.buildActivity(game, new Intent().putExtras(extras)).setup().get();
        TestSupport.idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only even slots are scanned, so passing in a translation matches nothing, and an unknown
     * word gives null.
     */
    static String translation(String word) {
        for (int i = 0; i < WORDS.length; i += 2) {
            if (WORDS[i].equals(word)) return WORDS[i + 1];
        }
        return null;
    }

    /**
     * The reverse lookup: it scans odd slots and returns the word just before the match.
     */
    static String wordOf(String translation) {
        for (int i = 1; i < WORDS.length; i += 2) {
            if (WORDS[i].equals(translation)) return WORDS[i - 1];
        }
        return null;
    }

    /**
     * Fails with an index error if no tone has been played yet.
     */
    static int lastTone() {
        java.util.List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        return tones.get(tones.size() - 1).type();
    }

    /**
     * Reads from the most recent dialog, so the end dialog must be the last one shown.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs the work the click posted, so the next assertion sees its
     * result.
     */
    static void click(View v) {
        v.performClick();
        TestSupport.idle();
    }

    /**
     * Back opens the quit question, and its positive button must finish the activity.
     */
    static void confirmQuit(Activity a) {
        a.onBackPressed();
        TestSupport.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you want to quit game ?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    /**
     * Advances the main looper's clock and runs the tasks that come due in that span, such as the
     * flip or the spelling game's next word.
     */
    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void gameOver(String title, String detail, int score, int tone) {
        assertEquals(title, dialogText(R.id.tv_title));
        assertEquals(detail, dialogText(R.id.tv_detail));
        assertEquals(String.valueOf(score), dialogText(R.id.tv_score));
        assertEquals(tone, lastTone());
    }

    /**
     * Compares score and lives as one string, so a failure shows both values.
     */
    static void hud(Activity a, int score, int lives) {
        assertEquals(score + "/" + lives, text(a, R.id.tv_score) + "/" + text(a, R.id.tv_life));
    }

    /** Taps the quiz button holding the translation (right) or another one, then Next. */
    static void answer(Activity a, boolean right) {
        // The question shows the English word, so the right button is the one holding its
        // translation.
        String tr = translation(text(a, R.id.tv_question));
        int[] ids = {R.id.btn_answer_1, R.id.btn_answer_2, R.id.btn_answer_3, R.id.btn_answer_4};
        for (int id : ids) {
            // When right is false, this picks the first button whose text is not the translation.
            if (text(a, id).equals(tr) == right) {
                click(a.findViewById(id));
                click(a.findViewById(R.id.btn_next_quiz));
                return;
            }
        }
        throw new AssertionError("no such answer");
    }

    /** Waits until a player plays this word's clip. */
    static void plays(java.util.List<ShadowMediaPlayer> players, String word) throws Exception {
        // Matches the data source set on a player, which for these words is the audio URL itself.
        DataSource clip = DataSource.toDataSource("audio/" + word);
        TestSupport.idleUntil(() -> players.stream().anyMatch(p -> clip.equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void quizScoresCostsLivesAndEndsWithHighScore() throws Exception {
        ArrayList<Vocal> list = words(10);
        for (Vocal v : list) {
            // Each clip is registered as 10 000 ms long with no preparation delay, so the first
            // clip is still playing when the next one starts.
            v.setAudioUrl("audio/" + v.getText());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // A copy-on-write list lets the create listener add players while plays() streams over the
        // list.
        java.util.List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            // a call in a state the player does not allow throws, as on a device
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(s);
        });
        ActivityGame a = start(ActivityGame.class, list);
        hud(a, 0, 3);
        click(a.findViewById(R.id.img_play_audio));
        plays(players, text(a, R.id.tv_question));
        answer(a, true);
        // A right answer adds 10 points and keeps the lives.
        hud(a, 10, 3);
        // the next word's clip plays while the last one still does
        click(a.findViewById(R.id.img_play_audio));
        plays(players, text(a, R.id.tv_question));
        // The acknowledgement tone from the right answer is still the last tone, even after the
        // second clip has started.
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        answer(a, false);
        // A wrong answer costs one life and plays the negative tone.
        hud(a, 10, 2);
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        answer(a, false);
        answer(a, false);
        // After three wrong answers the lives stand at 0, yet no dialog is shown; only a wrong
        // answer given at zero lives ends the game.
        assertNull(ShadowDialog.getLatestDialog());
        answer(a, false);
        // A score of 10 beats the stored 0, so the end dialog announces a high score and the score
        // is saved.
        gameOver("HIGH SCORE", "Congratulation!!!", 10, ToneGenerator.TONE_CDMA_HIGH_L);
        assertEquals(10, prefs.getHighScoreQuiz());
        // Try again starts a new game with 0 points and 3 lives.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_try_again));
        hud(a, 0, 3);
        for (int i = 0; i < 4; i++) answer(a, false);
        // A score of 0 does not beat 10, so the plain game-over text quotes the stored high score
        // and the low tone plays.
        gameOver("Game Over", "Your high score is 10", 0, ToneGenerator.TONE_CDMA_LOW_L);
        // The end dialog alone leaves the activity running; only Exit finishes it.
        assertFalse(a.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void quizGivesALifeEveryFiftyPointsUpToFive() {
        // With twelve words and fifteen answers, words come back. Traced: 40 points leaves 3
        // lives, 50 points gives a fourth, 100 gives a fifth, and 150 still shows 5, the cap.
        ActivityGame a = start(ActivityGame.class, words(12));
        for (int i = 1; i <= 15; i++) {
            answer(a, true);
            if (i == 4) hud(a, 40, 3);
            if (i == 5) hud(a, 50, 4);
            if (i == 10) hud(a, 100, 5);
        }
        hud(a, 150, 5);
    }

    @Test
    public void spellingTakesLettersInOrder() {
        ActivityGame2 a = start(ActivityGame2.class, words(10));
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.grid_answer);
        String word = wordOf(text(a, R.id.txt_question));
        // The grid holds one tile per letter of the word.
        assertEquals(word.length(), grid.getChildCount());
        // Tracks the indices of tapped tiles, so a repeated letter, such as the second p of apple,
        // takes another tile.
        java.util.Set<Integer> used = new java.util.HashSet<>();
        for (char c : word.toCharArray()) {
            tap(grid, c, used);
        }
        // The result line shows the finished word in capitals.
        assertEquals(word.toUpperCase(), text(a, R.id.txt_result));
        hud(a, 10, 3);
        assertEquals(ToneGenerator.TONE_PROP_ACK, lastTone());
        // The next word arrives after a delay that 500 ms of looper time covers.
        idleFor(500);
        String next = wordOf(text(a, R.id.txt_question));
        assertNotEquals(word, next);
        assertEquals("", text(a, R.id.txt_result));
        // Tapping a tile with a different letter is a wrong tap: it costs a life and clears the
        // result line.
        tap(grid, next.charAt(0), null);
        hud(a, 10, 2);
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        assertEquals("", text(a, R.id.txt_result));
        // Three more wrong taps take the lives from 2 down to 0, and the last one ends the game
        // with the 10 points already won.
        for (int i = 0; i < 3; i++) tap(grid, next.charAt(0), null);
        gameOver("HIGH SCORE", "Congratulation!!!", 10, ToneGenerator.TONE_CDMA_HIGH_L);
        // The spelling game keeps its best score in the word high score.
        assertEquals(10, prefs.getHighScoreWord());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_try_again));
        hud(a, 0, 3);
        confirmQuit(a);
    }

    @Test
    public void spellingTileTellsItsPlaceAfterATileIsRemoved() {
        ActivityGame2 a = start(ActivityGame2.class, words(10));
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.grid_answer);
        // Without an item animator the removal is applied at the next layout instead of waiting on
        // an animation.
        grid.setItemAnimator(null);
        AlphabetAdapter letters = (AlphabetAdapter) grid.getAdapter();
        int[] tapped = {-1};
        letters.setOnItemClickListener(position -> tapped[0] = position);
        letters.removeLetter(0);
        // An explicit measure and layout at 480 by 800 gives the list children to find, since no
        // real frame runs.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        // Clicking the holder now at position 0 must report 0, whatever position that view was
        // first bound at.
        assertEquals(0, tapped[0]);
    }

    /** Taps an unused tile with letter c, or (used == null) one with another letter. */
    static void tap(RecyclerView grid, char c, java.util.Set<Integer> used) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tile = (TextView) grid.getChildAt(i);
            boolean same = tile.getText().toString().equalsIgnoreCase(String.valueOf(c));
            // When used is null, this takes the first tile with another letter. Otherwise a
            // same-letter tile counts only if its index is not yet in used, and add() both checks
            // and marks it.
            if (used == null ? !same : same && used.add(i)) {
                click(tile);
                return;
            }
        }
        throw new AssertionError("no tile for " + c);
    }

    /** A card of the list showing this text (word or meaning). */
    static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (text.equals(((TextView) c.findViewById(R.id.txt_content)).getText().toString())) return c;
        }
        throw new AssertionError("no card " + text);
    }

    /**
     * The cards' RippleView runs its ripple in draw() and ends it there; Robolectric draws no
     * frames, so the screen is drawn here as frames would be, 10 ms apart.
     */
    static void drawFrames(Activity a) {
        // Twenty-five frames 10 ms apart give the ripple 250 ms of drawn time to finish.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int f = 0; f < 25; f++) {
            a.getWindow().getDecorView().draw(canvas);
            idleFor(10);
        }
    }

    @Test
    public void matchingRemovesMatchedPairsAndEndsWhenAllMatch() {
        WordMatchingGameActivity a = start(WordMatchingGameActivity.class, words(6));
        RecyclerView words = (RecyclerView) a.findViewById(R.id.rcv_word);
        RecyclerView meanings = (RecyclerView) a.findViewById(R.id.rcv_meaning);
        // Pairing apple with the translation of banana is a wrong pair.
        click(card(words, "apple"));
        click(card(meanings, "quả chuối"));
        // The wrong pair costs a life and leaves 2.
        hud(a, 0, 2);
        assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
        drawFrames(a);
        // A wrong pair removes no card.
        assertEquals(6, meanings.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            click(card(words, WORDS[2 * i]));
            click(card(meanings, WORDS[2 * i + 1]));
            // Each pair is worth ten points; at 50 points, after the fifth pair, the lives go from
            // 2 to 3.
            hud(a, 10 * (i + 1), i < 4 ? 2 : 3);
            // The last pair ends the game, so the high-score tone replaces the acknowledgement
            // tone.
            assertEquals(i < 5 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_CDMA_HIGH_L, lastTone());
            drawFrames(a);
            // Each match removes one card from each column.
            assertEquals(5 - i, words.getAdapter().getItemCount());
            assertEquals(5 - i, meanings.getChildCount());
        }
        gameOver("HIGH SCORE", "Congratulation!!!", 60, ToneGenerator.TONE_CDMA_HIGH_L);
        // The matching game stores its best score in the same word high score as the spelling
        // game.
        assertEquals(60, prefs.getHighScoreWord());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void tooFewWordsWithAMeaningDoNotStartAGame() {
        ArrayList<Vocal> list = words(7);
        // A meaning made of a single space counts as none, which leaves six words, and the
        // matching game still plays them all.
        list.get(3).setText_translate(" ");
        WordMatchingGameActivity playing = start(WordMatchingGameActivity.class, list);
        assertFalse(playing.isFinishing());
        assertEquals(6, ((RecyclerView) playing.findViewById(R.id.rcv_word)).getAdapter().getItemCount());
        list = words(6);
        list.get(0).setText_translate(null);
        // Six words with one missing meaning leave five, too few for the quiz, so it finishes at
        // once and shows the toast.
        assertTrue(start(ActivityGame.class, list).isFinishing());
        assertEquals("There are not enough words with a meaning to play this game", ShadowToast.getTextOfLatestToast());
        list = words(11);
        list.get(10).setText_translate("");
        list.get(9).setText_translate("");
        // Eleven words with two empty meanings leave nine, too few for flash cards; the last check
        // shows that ten are enough.
        assertTrue(start(ActivityGame3.class, list).isFinishing());
        // a list number with no word after it leaves nine words once the number is taken off
        list = words(10);
        list.get(4).setText("5. ");
        assertTrue(start(ActivityGame3.class, list).isFinishing());
        assertFalse(start(ActivityGame3.class, words(10)).isFinishing());
    }

    @Test
    public void menuFromVocabularyCategoryStartsEachGame() throws Exception {
        // Setting Vietnamese as the native language lets the games start; the second argument is
        // the language's JSON description.
        prefs.setNativeLanguage("vi", "{\"name\":\"Tiếng Việt\",\"code\":\"vi\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView vocal = (RecyclerView) main.findViewById(R.id.recycler_view_vocal);
        // Runs the looper until the category list shows two entries.
        TestSupport.idleUntil(() -> vocal.getChildCount() == 2);
        click(vocal.getChildAt(0));
        // Opening the category and the game menu may start activities. The loop that follows
        // drains their intents, so each later getNextStartedActivity call returns the game's
        // intent.
        click(main.findViewById(R.id.txt_game));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        int[] buttons = {R.id.btn_game_vocabulary, R.id.btn_game_remind, R.id.btn_game_flash_card, R.id.btn_game_match_word};
        Class<?>[] games = {ActivityGame.class, ActivityGame2.class, ActivityGame3.class, WordMatchingGameActivity.class};
        // Each game button starts its own activity with the category's 15 words, apple first.
        for (int i = 0; i < 4; i++) {
            click(main.findViewById(buttons[i]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(games[i].getName(), started.getComponent().getClassName());
            ArrayList<Vocal> list = (ArrayList<Vocal>) started.getSerializableExtra(PrefKeys.listVocalKey);
            assertEquals(15, list.size());
            assertEquals("apple", list.get(0).getText());
        }
        // With English as the native language no game starts, and each button shows the toast
        // instead.
        prefs.setNativeLanguage("en", "{\"name\":\"English\",\"code\":\"en\"}");
        for (int i = 0; i < 4; i++) {
            // Clearing the toasts makes sure the toast read below comes from this click.
            ShadowToast.reset();
            click(main.findViewById(buttons[i]));
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals("To play game, you must set the native language to difference from English", ShadowToast.getTextOfLatestToast());
        }
    }
}
