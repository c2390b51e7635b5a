/*
 * Robolectric tests of a lesson screen, a phrase category screen and the practice button when no
 * speech recognizer resolves, along with static helpers that WordsTest reuses. Each test starts
 * from TestSupport.freshApp and a home screen with native language vi, opens a card from a home
 * row, and reaches rows deep in a RecyclerView by forcing a tall layout. Helpers register a
 * resolving activity for an intent so the recognizer or store can be started, answer the
 * recognizer with given transcripts, and read the rating chart from the toolbar's stats dialog.
 * Playback is followed through ShadowMediaPlayer instances gathered by a create listener and
 * matched by URL and STARTED state; each URL's duration must be registered before it plays.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** A lesson, a phrase category and the dialog when no speech recognizer is installed. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Its baseUrl is the prefix of every media URL that player and media build.
     */
    private StandInServer server;
    private MainActivity main;
    /**
     * Copy-on-write, so player can iterate while new players are added.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshApp();
        // Records the shadow of every MediaPlayer the app creates, which lets player find them by
        // URL later.
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            // a call in a state the player does not allow throws, as on a device
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(s);
        });
        main = home("vi");
    }

    static MainActivity home(String lang) {
        // Stored before the activity is built, so MainActivity finds a native language when it is
        // created; the JSON carries only a name and the code.
        DataPrefs.getInstance(RuntimeEnvironment.getApplication()).setNativeLanguage(lang, "{\"name\":\"N\",\"code\":\"" + lang + "\"}");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment shown(MainActivity main) {
        // Idling commits any pending fragment transaction before layout_root is looked up.
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_root);
    }

    /** Home, then the first card of a row, as the user does. */
    static Fragment open(MainActivity main, int rowId, int count) throws Exception {
        RecyclerView rv = (RecyclerView) main.findViewById(rowId);
        // Waits for the expected item count and a bound first holder, so the click neither lands
        // before the data loads nor hits a missing view.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == count && rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shown(main);
    }

    static View row(Fragment f, int listId, int pos) {
        RecyclerView rv = (RecyclerView) f.getView().findViewById(listId);
        // Without an item animator, changes apply at once and holders sit at their new positions
        // right away.
        rv.setItemAnimator(null);
        // An exact 1000 by 20000 layout gives rows far down the list holders, so
        // findViewHolderForAdapterPosition does not return null for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Installs an activity that answers the intent. */
    static void installFor(Intent intent) {
        // A ResolveInfo for an invented package is enough for the shadow package manager to
        // resolve the intent, so a check for a handling activity finds one.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.other";
        ri.activityInfo.name = "com.example.other.Answer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    static void addRecognizer() {
        installFor(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
    }

    /** Answers the recognizer the practice button started; returns its prompt. */
    static String speak(MainActivity main, String... said) {
        // Consumes the request the practice button started, then delivers RESULT_OK with the
        // transcripts in their given order.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said))));
        TestSupport.idle();
        // Returns the prompt the app put on the request, which tests compare with the text being
        // practised.
        return asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT);
    }

    private static int colorOf(TextView result, String word) {
        Spanned text = (Spanned) result.getText();
        int at = text.toString().indexOf(word + " ");
        return text.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static int avatarOf(View row) {
        ImageView avatar = (ImageView) row.findViewById(R.id.img_avatar);
        // Resource id the drawable was created from, compared with R.drawable constants.
        return shadowOf(avatar.getDrawable()).getCreatedFromResId();
    }

    static ShadowMediaPlayer player(StandInServer server, List<ShadowMediaPlayer> players, String name) {
        // Only a STARTED player counts, so a stopped or reset player for the same URL yields null;
        // the pause check in the lesson test depends on this.
        DataSource ds = DataSource.toDataSource(server.baseUrl() + "/media/" + name);
        for (ShadowMediaPlayer p : players) {
            if (ds.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) {
                return p;
            }
        }
        return null;
    }

    static void media(StandInServer server, String name, int ms) {
        // MediaInfo(ms, 0) gives the URL a duration of ms and no preparation delay; in the lesson
        // test, the first load of lesson1_normal.mp3 fails until this is registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/" + name), new MediaInfo(ms, 0));
    }

    /** Opens the stats dialog from the toolbar; returns its bars, one per star. */
    static List<Float> chart(Fragment f) {
        ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_show_chart, 0);
        TestSupport.idle();
        // Dataset 0 has five entries, and entry i counts answers rated i + 1 stars; for example,
        // one answer rated 4 gives [0, 0, 0, 1, 0].
        BarData data = ((HorizontalBarChart) ShadowDialog.getLatestDialog().findViewById(R.id.chart_user)).getData();
        List<Float> bars = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            bars.add(data.getDataSetByIndex(0).getEntryForIndex(i).getVal());
        }
        return bars;
    }

    /** Waits for the background tasks started so far: the default executor runs them in turn. */
    static void backgroundDone() throws Exception {
        // The serial executor runs tasks one at a time in order, so the latch is counted down only
        // after every task queued before it; the test fails if that takes more than 10 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Threads of the app's scheduled executors, such as the one polling the lesson's play time. */
    static long scheduledThreads() {
        // Counts live threads whose names start with "pool-" and whose stacks contain
        // ScheduledThreadPoolExecutor; the lesson test compares this count before and after
        // leaving the screen.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(t -> t.getKey().getName().startsWith("pool-")
                        && Arrays.toString(t.getValue()).contains("ScheduledThreadPoolExecutor")).count();
    }

    @Test
    public void lessonPlaysAndPractisesItsSentences() throws Exception {
        // One-second sentence clips, so advancing the looper by 2 seconds lets each one end.
        media(server, "lesson1_s1_normal.mp3", 1000);
        media(server, "lesson1_s1_slow.mp3", 1000);
        addRecognizer();
        // Baseline count, taken before the lesson starts its polling executor.
        long threads = scheduledThreads();
        // The lesson row on home holds 4 cards.
        Fragment f = open(main, R.id.recycler_view_lesson, 4);
        assertTrue(f instanceof SubLessonFragment);
        View v = f.getView();
        TextView total = (TextView) v.findViewById(R.id.txt_total_time);
        ImageView play = (ImageView) v.findViewById(R.id.img_play_pause);
        // the lesson's audio cannot be had at first; a tap on play loads it again
        backgroundDone();
        media(server, "lesson1_normal.mp3", 95000);
        play.performClick();
        // 95000 ms is 95 seconds, shown as 01:35.
        TestSupport.idleUntil(() -> total.getText().toString().equals("01:35"));

        // James (a listed male name) on the left with the male avatar; Anna on the right
        View james = row(f, R.id.recycler_view_sub_lesson, 0);
        assertEquals("Hi, my name is James. What's your name?", ((TextView) james.findViewById(R.id.txt_text)).getText().toString());
        assertEquals(R.drawable.avatar_male, avatarOf(james));
        assertEquals(R.id.img_avatar, ((ViewGroup) james.findViewById(R.id.layout_holder)).getChildAt(0).getId());
        View anna = row(f, R.id.recycler_view_sub_lesson, 2);
        assertEquals(R.drawable.avatar_female, avatarOf(anna));
        assertTrue(((ViewGroup) anna.findViewById(R.id.layout_holder)).getChildAt(0).getId() != R.id.img_avatar);

        // sentence audio, normal then slow
        james.findViewById(R.id.ibtn_speak).performClick();
        TestSupport.idleUntil(() -> player(server, players, "lesson1_s1_normal.mp3") != null);
        ShadowMediaPlayer normal = player(server, players, "lesson1_s1_normal.mp3");
        // Each poll advances the looper 2 seconds, past the 1-second clip, until completion has
        // reset the player to IDLE.
        TestSupport.idleUntil(() -> {   // it ends and the player is reset for the next sound
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return normal.getState() == ShadowMediaPlayer.State.IDLE;
        });
        james.findViewById(R.id.ibtn_speak_slow).performClick();
        TestSupport.idleUntil(() -> player(server, players, "lesson1_s1_slow.mp3") != null);
        // a tap while a sound still plays switches to the new sound
        james.findViewById(R.id.ibtn_speak).performClick();
        TestSupport.idleUntil(() -> player(server, players, "lesson1_s1_normal.mp3") != null);

        // the lesson's audio: play, time and seek bar, pause
        play.performClick();
        assertEquals(R.drawable.ic_pause_dark, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Advancing 5 seconds moves the clock to 00:05; the seek bar counts in seconds, so 95000
        // ms gives a max of 95 and a progress of 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.idleUntil(() -> ((TextView) v.findViewById(R.id.txt_current_time)).getText().toString().equals("00:05"));
        SeekBar seek = (SeekBar) v.findViewById(R.id.seek_bar_progress);
        assertEquals(95, seek.getMax());
        assertEquals(5, seek.getProgress());
        play.performClick();
        assertEquals(R.drawable.ic_play_dark, shadowOf(play.getDrawable()).getCreatedFromResId());
        // After pause, no player for the lesson audio is in the STARTED state.
        assertTrue(player(server, players, "lesson1_normal.mp3") == null);

        // tap "I'm from Canada. And you?" (row 4): the open row below the first sentence closes
        // and the practice row opens below this one, now row 4
        row(f, R.id.recycler_view_sub_lesson, 4).findViewById(R.id.layout_holder).performClick();
        // The opened practice row sits at position 4, below the tapped sentence.
        View practice = row(f, R.id.recycler_view_sub_lesson, 4);
        practice.findViewById(R.id.ibtn_practice).performClick();
        assertEquals("I'm from Canada. And you?", speak(main, "i am from canada and you"));
        practice = row(f, R.id.recycler_view_sub_lesson, 4);
        TextView result = (TextView) practice.findViewById(R.id.txt_result);
        // The result starts with a capital letter, and each word is followed by a space.
        assertEquals("I am from canada and you ", result.getText().toString());
        // Words are coloured one by one: "canada" gets 0xff007c09 and "am" gets 0xfffeb311.
        assertEquals(0xff007c09, colorOf(result, "canada"));
        assertEquals(0xfffeb311, colorOf(result, "am"));
        // A 4-star rating shows its message and is stored under the sentence's text.
        assertEquals(4f, ((RatingBar) practice.findViewById(R.id.rating_voice)).getRating(), 0);
        assertEquals("Good job. Keep trying!", ((TextView) practice.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(4, DataPrefs.getInstance(main).getRatingAnswer("I'm from Canada. And you?"));

        // The single answer rated 4 gives a 1 in entry 3.
        assertEquals(Arrays.asList(0f, 0f, 0f, 1f, 0f), chart(f));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_number_not_complete)).getText().toString().endsWith("6"));

        // leaving the lesson stops polling its play time
        main.onBackPressed();
        // Back from the lesson, the scheduled thread count must return to the baseline.
        TestSupport.idleUntil(() -> scheduledThreads() == threads);
    }

    @Test
    public void phrasePractice() throws Exception {
        addRecognizer();
        // The phrase row on home holds 2 cards.
        Fragment f = open(main, R.id.recycler_view_phrase, 2);
        assertTrue(f instanceof PhraseDetailFragment);
        // the practice row of the first phrase is open on arrival
        row(f, R.id.recycler_view_sub_phrase, 1).findViewById(R.id.ibtn_practice).performClick();
        assertEquals("Good morning.", speak(main, "good morning"));
        View practice = row(f, R.id.recycler_view_sub_phrase, 1);
        // An exact transcript rates 5, shows Excellent! and puts a 1 in entry 4 of the chart.
        assertEquals("Excellent!", ((TextView) practice.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(5, DataPrefs.getInstance(main).getRatingAnswer("Good morning."));
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 1f), chart(f));
    }

    @Test
    public void withoutRecognizerPracticeOffersTheVoiceInstall() throws Exception {
        // No recognizer is registered in this test, so the recognize-speech intent resolves to
        // nothing.
        Fragment f = open(main, R.id.recycler_view_lesson, 4);
        View practice = row(f, R.id.recycler_view_sub_lesson, 1);
        practice.findViewById(R.id.ibtn_practice).performClick();
        TestSupport.idle();
        // Nothing was started for a result; a dialog was shown instead.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please install Google Voice to practice speaking",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts an intent aimed at the voice search package, and Robolectric
        // records it even though no installed activity handles it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.voicesearch", settings.getComponent().getPackageName());

        // no voice settings activity installed: the store page of Google's app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
        installFor(market);
        practice.findViewById(R.id.ibtn_practice).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
