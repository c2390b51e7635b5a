/*
 * Robolectric tests of a vocabulary category screen and the saved-words screen. They cover playing
 * a word, practising it with the recognizer, bookmarking, adding all words, adding and removing
 * saved words, Delete all, and the rules that keep the games menu closed. The tests reuse
 * PracticeTest's helpers to open screens, reach rows, answer the recognizer and read the rating
 * chart. Saved words are written straight through DataPrefs before the screen opens. The checks
 * through containsVocal and isBookmarked pass newly built Vocal objects, so a match does not need
 * the same object, and, as the tea cases show, not the same meaning either.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import static com.bririlix.app.englishspeakvocal.activity.fragment.PracticeTest.row;
import static com.bririlix.app.englishspeakvocal.activity.fragment.PracticeTest.speak;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A vocabulary category and my words. */
@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    /**
     * The category screen's word list reuses the phrase list id; MINE is the list of saved words.
     */
    private static final int VOCALS = R.id.recycler_view_sub_phrase, MINE = R.id.recycler_view_remind;
    private StandInServer server;
    /**
     * Taken from the application and read or written directly by the tests, around the screens.
     */
    private DataPrefs prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
        prefs = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Registered in every test, so each practice button can start the recognizer.
        PracticeTest.addRecognizer();
    }

    private static Vocal vocal(String text) {
        Vocal v = new Vocal();
        v.setText(text);
        // The meaning is the word behind a tilde (apple becomes ~apple), and the audio URL is
        // empty.
        v.setText_translate("~" + text);
        v.setAudioUrl("");
        return v;
    }

    /** Home with these words saved, then the "your words" button. */
    private Fragment myWords(MainActivity main, String... words) {
        for (String w : words) {
            // Saved before the button is tapped, so the screen lists them when it opens.
            prefs.addRemindVocal(vocal(w));
        }
        main.findViewById(R.id.btn_your_words).performClick();
        return PracticeTest.shown(main);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txt_text)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageButton) row.findViewById(R.id.ibtn_bookmark)).getDrawable()).getCreatedFromResId();
    }

    /** Fills and submits the add-word dialog; returns it. */
    private static Dialog add(Fragment f, String word, String meaning) {
        // Callers check isShowing on the returned dialog: it closes on success and stays open on a
        // refusal.
        f.getView().findViewById(R.id.txt_add_remind).performClick();
        TestSupport.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_word)).setText(word);
        ((EditText) d.findViewById(R.id.edt_word_translate)).setText(meaning);
        d.findViewById(R.id.btn_add).performClick();
        TestSupport.idle();
        return d;
    }

    private static String tapGames(Fragment f) {
        // After the reset, the latest toast is null unless the tap showed one.
        ShadowToast.reset();
        f.getView().findViewById(R.id.txt_game).performClick();
        TestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Confirms the most recent AlertDialog with its positive button.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** "Delete all" from the toolbar, confirmed. */
    private static void deleteAll(Fragment f) {
        ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_remove_all, 0);
        TestSupport.idle();
        yes();
    }

    @Test
    public void vocabularyCategory() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records players without EMULATE, only so that PracticeTest.player can find the word's
        // audio.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        PracticeTest.media(server, "vocal_apple.mp3", 1000);
        MainActivity main = PracticeTest.home("vi");
        // The vocabulary row on home holds 2 cards.
        Fragment f = PracticeTest.open(main, R.id.recycler_view_vocal, 2);
        assertTrue(f instanceof VocalDetailFragment);
        View apple = row(f, VOCALS, 0);
        assertEquals("apple", text(apple));
        apple.findViewById(R.id.ibtn_speak).performClick();
        TestSupport.idleUntil(() -> PracticeTest.player(server, players, "vocal_apple.mp3") != null);

        // of three transcripts the one that scores best against the word is kept
        row(f, VOCALS, 1).findViewById(R.id.ibtn_practice).performClick();
        // Of the three transcripts, the result shows "Apple " and the word rates 5, so the exact
        // one was kept.
        assertEquals("apple", speak(main, "a pull", "apple", "happy"));
        assertEquals("Apple ", ((TextView) row(f, VOCALS, 1).findViewById(R.id.txt_result)).getText().toString());
        assertEquals(5, prefs.getRatingAnswer("apple"));

        // The row is looked up again, because practising may have rebound the holders.
        apple = row(f, VOCALS, 0);
        assertEquals(R.drawable.bookmar_empty, icon(apple));
        apple.findViewById(R.id.ibtn_bookmark).performClick();
        assertEquals(R.drawable.bookmar_full, icon(apple));
        // Each bookmark tap is written to prefs at once, and a second tap removes it.
        assertTrue(prefs.isBookmarked(vocal("apple")));
        apple.findViewById(R.id.ibtn_bookmark).performClick();
        assertEquals(R.drawable.bookmar_empty, icon(apple));
        assertFalse(prefs.isBookmarked(vocal("apple")));

        // add all to my words, written on a thread
        f.getView().findViewById(R.id.txt_remind_all).performClick();
        TestSupport.idle();
        yes();
        TestSupport.idleUntil(() -> "Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, prefs.getMyWordsCategory().getVocals().size());
        assertEquals(R.drawable.bookmar_full, icon(row(f, VOCALS, 2)));

        // The apple practice, rated 5, gives a 1 in entry 4 of the chart.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 1f), PracticeTest.chart(f));
        tapGames(f);
        assertTrue(PracticeTest.shown(main) instanceof GameMenuFragment);
    }

    @Test
    public void vocabularyGamesRefusedForEnglish() throws Exception {
        MainActivity main = PracticeTest.home("vi");
        Fragment f = PracticeTest.open(main, R.id.recycler_view_vocal, 2);
        // The language is changed after the screen has opened, so the refusal depends on the
        // language when the games button is tapped.
        prefs.setNativeLanguage("en", "{}");
        assertEquals("To play game, you must set your native language difference from English", tapGames(f));
        assertTrue(PracticeTest.shown(main) instanceof VocalDetailFragment);
    }

    @Test
    public void myWordsShowAddAndPractise() throws Exception {
        MainActivity main = PracticeTest.home("vi");
        Fragment f = myWords(main, "apple", "milk");
        assertTrue(f instanceof VocabularyFragment);
        // Saved words sit at rows 0 and 2, because the practice row under the first word is open
        // at row 1.
        assertEquals("apple", text(row(f, MINE, 0)));
        assertEquals("milk", text(row(f, MINE, 2)));
        assertEquals(R.drawable.bookmar_full, icon(row(f, MINE, 0)));

        row(f, MINE, 1).findViewById(R.id.ibtn_practice).performClick();
        assertEquals("apple", speak(main, "apple"));
        assertEquals(5, prefs.getRatingAnswer("apple"));

        // A successful add closes the dialog, shows Success and puts tea at row 3, after apple,
        // the practice row and milk.
        assertFalse(add(f, "tea", "trà").isShowing());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("tea", text(row(f, MINE, 3)));
        assertTrue(prefs.containsVocal(vocal("tea")));

        // on the open screen, a word just added and left after an unbookmark scores against itself
        row(f, MINE, 0).findViewById(R.id.ibtn_bookmark).performClick();
        row(f, MINE, 1).findViewById(R.id.layout_holder).performClick();
        // the unbookmarked word's result is not shown under the next word
        assertEquals(View.GONE, row(f, MINE, 2).findViewById(R.id.txt_result).getVisibility());
        row(f, MINE, 2).findViewById(R.id.ibtn_practice).performClick();
        assertEquals("tea", speak(main, "tea"));
        // The rating is stored under the added word's text.
        assertEquals(5, prefs.getRatingAnswer("tea"));
        // unbookmarking above the open practice row keeps the row under its word
        row(f, MINE, 0).findViewById(R.id.ibtn_bookmark).performClick();
        // After another unbookmark above it, tea moves up to row 1.
        assertEquals("tea", text(row(f, MINE, 1)));

        // Delete all with the practice row under a later word, then a word added shows alone
        add(f, "bread", "bánh mì");
        row(f, MINE, 2).findViewById(R.id.layout_holder).performClick();
        // Delete all runs while the practice row is open under a later word.
        deleteAll(f);
        add(f, "milk", "sữa");
        assertEquals("milk", text(row(f, MINE, 0)));
        // Exactly one item remains, the new word, with no practice row left from before the
        // delete.
        assertEquals(1, ((RecyclerView) f.getView().findViewById(MINE)).getAdapter().getItemCount());
    }

    @Test
    public void addWordRefusals() throws Exception {
        MainActivity main = PracticeTest.home("vi");
        Fragment f = myWords(main, "apple");
        // A single space counts as a missing word, so the dialog stays open with an error on the
        // word field.
        Dialog d = add(f, " ", "x");
        assertTrue(d.isShowing());
        assertEquals("Missing your word", ((TextInputLayout) d.findViewById(R.id.txtInput_word)).getError().toString());
        d = add(f, "tea", "");
        assertTrue(d.isShowing());
        assertEquals("Missing meaning of the word", ((TextInputLayout) d.findViewById(R.id.txtInput_word_meaning)).getError().toString());
        assertFalse(prefs.containsVocal(vocal("tea")));
        // A word already saved closes the dialog with Word exists and leaves the count at 1.
        assertFalse(add(f, "apple", "táo").isShowing());
        assertEquals("Word exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getMyWordsCategory().getVocals().size());
        // with English as the native language no meaning is needed
        prefs.setNativeLanguage("en", "{}");
        // With native language en, an empty meaning is accepted.
        add(f, "tea", "");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.containsVocal(vocal("tea")));
    }

    @Test
    public void unbookmarkRemovesAndDeleteAllEmpties() throws Exception {
        MainActivity main = PracticeTest.home("vi");
        Fragment f = myWords(main, "apple", "milk");
        // The saved-word list and the empty note take turns being visible.
        View list = f.getView().findViewById(MINE), empty = f.getView().findViewById(R.id.txt_note_remind);
        row(f, MINE, 0).findViewById(R.id.ibtn_bookmark).performClick();
        assertFalse(prefs.containsVocal(vocal("apple")));
        assertEquals("milk", text(row(f, MINE, 0)));
        row(f, MINE, 0).findViewById(R.id.ibtn_bookmark).performClick();
        // Removing the last saved word hides the list and shows the empty note.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // the empty view adds a word
        empty.performClick();
        TestSupport.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_word)).setText("tea");
        ((EditText) d.findViewById(R.id.edt_word_translate)).setText("trà");
        d.findViewById(R.id.btn_add).performClick();
        // The list is visible again right after the add, without an idle.
        assertEquals(View.VISIBLE, list.getVisibility());

        deleteAll(f);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Delete all empties the saved words in prefs as well as the screen.
        assertEquals(0, prefs.getMyWordsCategory().getVocals().size());
    }

    @Test
    public void myWordsGamesNeedSixWordsAndNotEnglish() throws Exception {
        MainActivity main = PracticeTest.home("vi");
        // Five saved words are one short of the six the games need.
        Fragment f = myWords(main, "a", "b", "c", "d", "e");
        assertEquals("You must have at least 6 words to play games", tapGames(f));
        // The sixth word clears the count rule, leaving only the language rule to check.
        add(f, "g", "h");
        prefs.setNativeLanguage("en", "{}");
        // This refusal's wording differs from the category screen's message for English.
        assertEquals("To play game, you must set the native language to difference from English", tapGames(f));
        prefs.setNativeLanguage("vi", "{}");
        tapGames(f);
        assertTrue(PracticeTest.shown(main) instanceof GameMenuFragment);
    }
}
