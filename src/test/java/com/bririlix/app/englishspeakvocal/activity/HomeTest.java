/*
 * Robolectric tests of the home screen: its lesson, phrase and pronunciation rows loading from the
 * server that TestSupport.freshApp returns, retrying after a failed load, and reading stored rows
 * on a later start, plus the locked-lesson purchase, rate, share and leaderboard actions,
 * switching the native language, and video playback. Before each test, setUp sets the native
 * language to Vietnamese, so the first rows carry Vietnamese translations. The static helpers
 * home, list, card, shown and awaitBuy are shared with ServicesTest. They poll with
 * TestSupport.idleUntil rather than assume that loading or layout has finished.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.activity.fragment.ProfileFragment;
import com.bririlix.app.englishspeakvocal.adapter.ItemAdapter;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Home, change of native language and videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Native-language entry in the same name/code JSON shape as the entries of the
     * setSettingLanguage list, reused by ServicesTest's setUp.
     */
    static final String VI = "{\"name\":\"Tiếng Việt\",\"code\":\"vi\"}";
    private StandInServer server;
    private DataPrefs data;

    @Before
    public void setUp() throws Exception {
        // Kept so that tests can build expected media URLs from server.baseUrl() and redirect the
        // app with server.pointAppAt().
        server = TestSupport.freshApp();
        data = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Set before any activity is built, because the first expected translation in the language
        // test is the Vietnamese one.
        data.setNativeLanguage("vi", VI);
    }

    /** Starts the home screen and waits for its rows. */
    static MainActivity home() throws Exception {
        // Waits until the lesson row and the pronunciation row both report four items; the phrase
        // and vocal rows are not waited for here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> list(main, R.id.recycler_view_lesson).getAdapter().getItemCount() == 4
                && list(main, R.id.recycler_view_pronun).getAdapter().getItemCount() == 4);
        return main;
    }

    static RecyclerView list(Activity a, int id) {
        // The cast assumes that every id passed in belongs to a RecyclerView.
        return (RecyclerView) a.findViewById(id);
    }

    /** The row's view at the position, once laid out. */
    static View card(RecyclerView list, int position) throws Exception {
        // findViewHolderForAdapterPosition stays null until the row is bound and laid out, so the
        // helper waits and then looks the holder up a second time.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Object shown(MainActivity main) {
        // Idles first so pending fragment transactions commit; the result is whatever fragment now
        // sits in layout_root, or null.
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_root);
    }

    @Test
    public void rowsShowAnErrorUntilRetriedAndAreKeptForTheNextStart() throws Exception {
        int port;
        // The socket is closed when the try block ends, so nothing listens on the port it was
        // given and connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Swaps only the trailing ":digits" of the base URL, so a base URL ending in ":8080" ends
        // in the closed port instead.
        String closed = server.baseUrl().replaceFirst(":\\d+$", ":" + port);
        System.setProperty("englishspeak.content.url", closed);
        // The property is set before the activity is built, so the very first load of every row
        // fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lessons = list(main, R.id.recycler_view_lesson);
        RecyclerView phrases = list(main, R.id.recycler_view_phrase);
        // A failed row shows a single card that holds btn_retry; both the lesson row and the
        // phrase row must reach that state.
        TestSupport.idleUntil(() -> card(lessons, 0).findViewById(R.id.btn_retry) != null
                && card(phrases, 0).findViewById(R.id.btn_retry) != null);

        // Only the lesson retry is clicked, so the phrase row must still show its retry button,
        // which shows that a retry reloads just its own row.
        server.pointAppAt();
        card(lessons, 0).findViewById(R.id.btn_retry).performClick();
        TestSupport.idleUntil(() -> lessons.getAdapter().getItemCount() == 4);
        assertEquals("Meeting a New Friend", ((TextView) card(lessons, 0).findViewById(R.id.txt_title)).getText().toString());
        assertNotNull(card(phrases, 0).findViewById(R.id.btn_retry));
        assertEquals(4, list(main, R.id.recycler_view_pronun).getAdapter().getItemCount());

        // the next start shows the kept lessons with no server to ask
        System.setProperty("englishspeak.content.url", closed);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single idle with no polling, so the lessons must come from storage at once while the
        // URL is closed again.
        TestSupport.idle();
        assertEquals("Meeting a New Friend", ((TextView) card(list(again, R.id.recycler_view_lesson), 0)
                .findViewById(R.id.txt_title)).getText().toString());
        assertEquals(4, list(again, R.id.recycler_view_lesson).getAdapter().getItemCount());
    }

    /** Waits for the app to open Play's purchase screen for the item. */
    static void awaitBuy(MainActivity main, String sku) throws Exception {
        // Unwraps the last IntentSender request into its PendingIntent's saved intent and matches
        // the "sku" extra; request code 1001 is also the code ServicesTest passes back to
        // onActivityResult.
        TestSupport.idleUntil(() -> shadowOf(main).getLastIntentSenderRequest() != null && sku.equals(
                shadowOf(((RoboIntentSender) shadowOf(main).getLastIntentSenderRequest().intentSender)
                        .getPendingIntent()).getSavedIntent().getStringExtra("sku")));
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void lockedCardRemoveAdsRateAndMenuStartTheirActions() throws Exception {
        // Two entries, so both the home row and the dialog opened from the menu must show exactly
        // two apps.
        data.setMoreAppList("[{\"name\":\"Word Cards\",\"package_id\":\"com.example.wordcards\"},"
                + "{\"name\":\"Listening Lab\",\"package_id\":\"com.example.listeninglab\"}]");
        MainActivity main = home();
        RecyclerView lessons = list(main, R.id.recycler_view_lesson);
        assertEquals(2, list(main, R.id.recycler_view_more_app).getAdapter().getItemCount());
        // The first lesson is open and the second is locked; the SKU awaited for position 1 is
        // "unlock_lesson_1".
        assertEquals(View.GONE, card(lessons, 0).findViewById(R.id.img_lock).getVisibility());
        View locked = card(lessons, 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.img_lock).getVisibility());
        locked.performClick();
        awaitBuy(main, "unlock_lesson_1");
        assertTrue(shown(main) instanceof com.bririlix.app.englishspeakvocal.activity.fragment.LessonFragment);
        main.findViewById(R.id.txt_remove_ads).performClick();
        awaitBuy(main, "remove_ads");

        main.findViewById(R.id.txt_rate).performClick();
        // Splitting on "&" keeps only the part up to the package id and ignores any later query
        // parameters.
        assertEquals("market://details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString().split("&")[0]);

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu handler directly, without opening the overflow
        // menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_show_list, 0);
        Dialog apps = ShadowDialog.getLatestDialog();
        assertEquals(2, ((RecyclerView) apps.findViewById(R.id.recycler_list_app)).getAdapter().getItemCount());
        apps.findViewById(R.id.txt_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT is the actual ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        toolbar.getMenu().performIdentifierAction(R.id.action_leaderboard, 0);
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    @Test
    public void choosingAnotherLanguageReloadsTheRowsInIt() throws Exception {
        // Two choices; the click below at position 1 picks the second one, Español.
        data.setSettingLanguage("[{\"name\":\"Tiếng Việt\",\"code\":\"vi\"},{\"name\":\"Español\",\"code\":\"es\"}]");
        MainActivity main = home();
        // Adapter references are taken before the switch, so the wait below only ends if these
        // same adapters are refilled rather than replaced.
        ItemAdapter lessons = (ItemAdapter) list(main, R.id.recycler_view_lesson).getAdapter();
        ItemAdapter phrases = (ItemAdapter) list(main, R.id.recycler_view_phrase).getAdapter();
        ItemAdapter vocals = (ItemAdapter) list(main, R.id.recycler_view_vocal).getAdapter();
        assertEquals("Xin chào, tôi tên là James. Bạn tên là gì?",
                ((Lesson) lessons.getItems().get(0)).getSentences().get(0).getText_translate());

        main.findViewById(R.id.layout_language).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1);
        // After the reload, the new language yields four lessons, two phrase categories and two
        // vocal categories.
        TestSupport.idleUntil(() -> lessons.getItemCount() == 4 && phrases.getItemCount() == 2 && vocals.getItemCount() == 2);
        assertEquals("Español", ((TextView) main.findViewById(R.id.txt_language)).getText().toString());
        assertEquals("Hola, me llamo James. ¿Cómo te llamas?",
                ((Lesson) lessons.getItems().get(0)).getSentences().get(0).getText_translate());
        assertEquals("Buenos días.", ((PhraseCategory) phrases.getItems().get(0)).getPharases().get(0).getText_translate());
        assertEquals("manzana", ((VocalCategory) vocals.getItems().get(0)).getVocals().get(0).getText_translate());
        // The stored native language is the code of the chosen entry, not its name.
        assertEquals("es", data.getNativeLanguage());
    }

    @Test
    public void aVideoCardPlaysItsVideoAndTheListBelowSwitchesIt() throws Exception {
        MainActivity main = home();
        // A pronunciation card opens the player on the first video, and a row in the video list
        // below switches the same VideoView's URI without another idle.
        card(list(main, R.id.recycler_view_pronun), 0).performClick();
        TestSupport.idle();
        VideoView player = (VideoView) main.findViewById(R.id.video_view);
        assertEquals(server.baseUrl() + "/media/video_vowels.mp4", shadowOf(player).getVideoURIString());

        card(list(main, R.id.recycler_view_video), 1).findViewById(R.id.layout_holder).performClick();
        assertEquals(server.baseUrl() + "/media/video_th.mp4", shadowOf(player).getVideoURIString());
    }
}
