/*
 * Tests the profile charts, the Play Games saved-game merge with leaderboard and achievement
 * submission, in-app purchase results and Facebook ads on the home screen, reusing HomeTest's
 * helpers. The saved game is written through putSnapshot and read back through savedScores, with
 * its name in SNAPSHOT. Tests that touch it save its stored bytes first and write them back in
 * finally, so later tests see the saved game as it was. Purchase tests press the buy buttons, wait
 * for the purchase request through HomeTest.awaitBuy, and then feed the result back with
 * onActivityResult using request code 1001.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static com.bririlix.app.englishspeakvocal.activity.HomeTest.card;
import static com.bririlix.app.englishspeakvocal.activity.HomeTest.home;
import static com.bririlix.app.englishspeakvocal.activity.HomeTest.list;
import static com.bririlix.app.englishspeakvocal.activity.HomeTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.a.a.StandInBillingService;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.activity.fragment.SubLessonFragment;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.ContentRepository;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Profile, Play Games, purchases and ads on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Item names used both as rating keys in DataPrefs and as name_item values in the saved game.
     */
    static final String JAMES = "Hi, my name is James. What's your name?";
    static final String ANNA = "Hi James, I'm Anna. Nice to meet you.";
    static final String SNAPSHOT = "speak_progress";
    private DataPrefs data;
    private SettingPrefs settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        data = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
        settings = SettingPrefs.getInstance(RuntimeEnvironment.getApplication());
        data.setNativeLanguage("vi", HomeTest.VI);
    }

    private static void menu(MainActivity main, int item) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        TestSupport.idle();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static Object chartData(Activity a, int id) {
        // A chart's data is null while it has nothing to show.
        return ((Chart<?>) a.findViewById(id)).getData();
    }

    /** Writes the saved game as Play Games would hold it. */
    private static void putSnapshot(byte[] bytes) {
        // Opens the named snapshot (the true argument creates it if absent), replaces its contents
        // and commits; the await blocks until the open finishes.
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
        client.connect();
        Snapshots.OpenSnapshotResult open = Games.Snapshots.open(client, SNAPSHOT, true).await();
        open.getSnapshot().getSnapshotContents().writeBytes(bytes);
        Games.Snapshots.commitAndClose(client, open.getSnapshot(), new SnapshotMetadataChange.Builder().build());
    }

    private static Map<String, Integer> savedScores() throws Exception {
        byte[] bytes = Snapshots.stored(SNAPSHOT);
        Map<String, Integer> scores = new HashMap<>();
        if (bytes == null || bytes.length == 0) {
            return scores;
        }
        // The "speak_result" value is a JSON string that itself holds an array, hence getString
        // followed by a second parse into a JSONArray; nothing stored yields an empty map.
        JSONArray arr = new JSONArray(new JSONObject(new String(bytes)).getString("speak_result"));
        for (int n = 0; n < arr.length(); n++) {
            scores.put(arr.getJSONObject(n).getString("name_item"), arr.getJSONObject(n).getInt("score"));
        }
        return scores;
    }

    @Test
    public void profileChartsFollowTheRatingsAndItsButtonsOpenPlayGamesWhenSignedIn() throws Exception {
        byte[] before = Snapshots.stored(SNAPSHOT);
        try {
            MainActivity main = home();
            menu(main, R.id.action_leaderboard);
            // With no ratings, every placeholder text shows and the charts hold no data.
            assertEquals(View.VISIBLE, visibility(main, R.id.txt_no_pie_chart));
            assertEquals(View.VISIBLE, visibility(main, R.id.txt_no_data_lesson));
            assertEquals(View.VISIBLE, visibility(main, R.id.txt_no_data_vocal));
            assertNull(chartData(main, R.id.chart_point));
            assertNull(chartData(main, R.id.chart_combined_lesson));

            main.onBackPressed();
            // After ratings of 4 and 2, the pie lists its slices as "2 star" then "4 star". The
            // lesson and vocal charts gain data while the phrase chart stays empty.
            data.setRatingAnswer(JAMES, 4);
            data.setRatingAnswer("apple", 2);
            menu(main, R.id.action_leaderboard);
            assertEquals(Arrays.asList("2 star", "4 star"), ((PieChart) main.findViewById(R.id.chart_point)).getData().getXVals());
            assertEquals(View.INVISIBLE, visibility(main, R.id.txt_no_pie_chart));
            assertNotNull(chartData(main, R.id.chart_combined_lesson));
            assertNotNull(chartData(main, R.id.chart_combined_vocal));
            assertEquals(View.VISIBLE, visibility(main, R.id.txt_no_data_phrase));
            assertNull(chartData(main, R.id.chart_combined_phrase));

            // A new activity is started after login, and its profile buttons start the Play Games
            // achievement and leaderboard screens for a result.
            settings.setLoggedIn(true);
            MainActivity signedIn = home();
            menu(signedIn, R.id.action_leaderboard);
            signedIn.findViewById(R.id.img_achieve).performClick();
            assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS,
                    shadowOf(signedIn).getNextStartedActivityForResult().intent.getAction());
            signedIn.findViewById(R.id.img_leader_board).performClick();
            assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD,
                    shadowOf(signedIn).getNextStartedActivityForResult().intent.getAction());
        } finally {
            putSnapshot(before == null ? new byte[0] : before);
        }
    }

    @Test
    public void signedInStartMergesTheSavedGameAndSubmitsTheScores() throws Exception {
        byte[] before = Snapshots.stored(SNAPSHOT);
        try {
            home().finish(); // the content is stored
            // Saved game: JAMES 2, ANNA 5, "Only online" 3. Local ratings: JAMES 4, ANNA 1. The
            // merge keeps the higher score per item, giving JAMES 4 and ANNA 5 on both sides and
            // keeping "Only online" 3 in the saved game.
            putSnapshot(new JSONObject().put("speak_result", "[{\"name_item\":\"" + JAMES + "\",\"score\":2},{\"name_item\":\""
                    + ANNA + "\",\"score\":5},{\"name_item\":\"Only online\",\"score\":3}]").toString().getBytes());
            data.setRatingAnswer(JAMES, 4);
            data.setRatingAnswer(ANNA, 1);
            settings.setLoggedIn(true);
            MainActivity main = home();
            // The upload is asynchronous, so the test polls until the saved game reflects the
            // local 4 for JAMES.
            TestSupport.idleUntil(() -> savedScores().get(JAMES) == 4);
            assertEquals(5, (int) savedScores().get(ANNA));
            assertEquals(3, (int) savedScores().get("Only online"));
            assertEquals(5, data.getRatingAnswer(ANNA));
            assertEquals(4, data.getRatingAnswer(JAMES));

            // the home screen shown again while signed in submits the total and the unlock count
            menu(main, R.id.action_leaderboard);
            main.onBackPressed();
            // The all-time score submitted is 9, the sum of the local ratings after the merge (4
            // for JAMES plus 5 for ANNA); the same 9 goes to achievement_score_100.
            TestSupport.idleUntil(() -> Long.valueOf(9).equals(Leaderboards.submitted()
                    .get(main.getString(R.string.leaderboard_score_english_all_time))));
            TestSupport.idleUntil(() -> Long.valueOf(3).equals(Leaderboards.submitted()
                    .get(main.getString(R.string.leaderboard_score_level_unlock))));
            assertEquals(9, (int) Achievements.submitted().get("achievement_score_100"));
            assertEquals(3, (int) Achievements.submitted().get("achievement_unlock_1"));
        } finally {
            putSnapshot(before == null ? new byte[0] : before);
        }
    }

    private static Intent purchase(String sku) {
        // A purchase result in the shape the app parses: INAPP_PURCHASE_DATA holding JSON with the
        // productId.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}");
    }

    @Test
    public void anUnpaidBuyChangesNothingAndAPaidResultUnlocksOrRemovesAds() throws Exception {
        // A banner id is configured so that the ad container is visible before the purchase.
        settings.setFacebookAdsShown(true);
        settings.setFacebookAdsId("fb_banner_standin");
        MainActivity main = home();
        RecyclerView lessons = list(main, R.id.recycler_view_lesson);
        main.findViewById(R.id.txt_remove_ads).performClick();
        HomeTest.awaitBuy(main, "remove_ads");
        // A cancelled result with request code 1001 leaves ads purchased false, and the remove-ads
        // button and ad container stay visible.
        main.onActivityResult(1001, Activity.RESULT_CANCELED, purchase("remove_ads"));
        TestSupport.idle();
        assertFalse(settings.isAdsPurchased());
        assertEquals(View.VISIBLE, visibility(main, R.id.txt_remove_ads));
        assertEquals(View.VISIBLE, visibility(main, R.id.adsContainer));

        // the third lesson, not the next to open, is bought: it and the one before it open
        card(lessons, 2).performClick();
        HomeTest.awaitBuy(main, "unlock_lesson_2");
        main.onActivityResult(1001, Activity.RESULT_OK, purchase("unlock_lesson_2"));
        TestSupport.idle();
        assertEquals(View.GONE, card(lessons, 1).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, card(lessons, 2).findViewById(R.id.img_lock).getVisibility());
        // A paid remove_ads result sets the purchased flag and hides both the button and the ad
        // container at once.
        main.onActivityResult(1001, Activity.RESULT_OK, purchase("remove_ads"));
        TestSupport.idle();
        assertTrue(settings.isAdsPurchased());
        assertEquals(View.GONE, visibility(main, R.id.txt_remove_ads));
        assertEquals(View.GONE, visibility(main, R.id.adsContainer));
        // The second lesson now opens its practice list instead of a purchase request.
        card(lessons, 1).performClick();
        assertTrue(shown(main) instanceof SubLessonFragment);
    }

    private void adsConfig() {
        // Banner, interstitial with a delay of 60, and native ads placed from row 2 on, every 5
        // rows, in the practice list.
        settings.setFacebookAdsShown(true);
        settings.setFacebookAdsId("fb_banner_standin");
        settings.setFacebookAdsInterShown(true);
        settings.setFacebookAdsInterId("fb_inter_standin");
        settings.setTimeDelayView(60);
        settings.setFacebookAdsNative("fb_native_standin");
        settings.setAdsDistanceInList(5);
        settings.setAdsInListStart(2);
    }

    /** The ad slot of the practice list's row at the position (row 1 is the open practice row). */
    private static ViewGroup adSlot(MainActivity main, int position) throws Exception {
        RecyclerView rows = list(main, R.id.recycler_view_sub_lesson);
        // Scrolls first so that the row is bound; card then waits for its layout.
        rows.scrollToPosition(position);
        return (ViewGroup) card(rows, position).findViewById(R.id.layout_ads);
    }

    @Test
    @Config(qualifiers = "h1400dp")
    public void bannerInterstitialOncePerDelayAndNativeAdsInThePracticeList() throws Exception {
        adsConfig();
        MainActivity main = home();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.adsContainer);
        assertEquals("fb_banner_standin", ((AdView) container.getChildAt(0)).getPlacementId());

        int shownBefore = InterstitialAd.getShowCount();
        card(list(main, R.id.recycler_view_lesson), 0).performClick();
        TestSupport.idle();
        // Opening the first lesson shows one interstitial; going back and opening it again within
        // the delay shows none.
        assertEquals(shownBefore + 1, InterstitialAd.getShowCount());
        // start 2, distance 5: rows 2 and 7, on screen when the ads load, carry a readable ad
        TestSupport.idleUntil(() -> adSlot(main, 2).findViewById(R.id.native_ad_title) != null
                && adSlot(main, 7).findViewById(R.id.native_ad_title) != null);
        // Rows 0 and 3 are not ad positions, so their ad slots stay GONE.
        assertEquals(View.GONE, adSlot(main, 0).getVisibility());
        assertEquals(View.GONE, adSlot(main, 3).getVisibility());
        TextView title = (TextView) adSlot(main, 2).findViewById(R.id.native_ad_title);
        // The native ad title's width is at least the measured width of its text, so the text is
        // shown uncut.
        assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));

        main.onBackPressed();
        card(list(main, R.id.recycler_view_lesson), 0).performClick();
        TestSupport.idle();
        assertEquals(shownBefore + 1, InterstitialAd.getShowCount());
    }

    @Test
    public void ownedItemsAreRestoredAtStartAndTheNextStartShowsNoAds() throws Exception {
        adsConfig();
        // Marks both items as owned in the billing service; clearOwnedForTest in finally keeps
        // this from reaching other tests.
        StandInBillingService.setOwnedForTest("remove_ads");
        StandInBillingService.setOwnedForTest("unlock_lesson_1");
        try {
            MainActivity first = home();
            // The first start restores ownership: ads become purchased and the stored lesson
            // unlocks reach two.
            TestSupport.idleUntil(() -> settings.isAdsPurchased()
                    && ContentRepository.getInstance(first).getLessonUnlocks().size() == 2);

            // On the next start no banner is added, the remove-ads button is hidden, the second
            // lesson is open, opening it shows no interstitial, and its native ad slot at row 2 is
            // GONE.
            MainActivity main = home();
            assertEquals(View.GONE, visibility(main, R.id.txt_remove_ads));
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.adsContainer)).getChildCount());
            View lesson = card(list(main, R.id.recycler_view_lesson), 1);
            assertEquals(View.GONE, lesson.findViewById(R.id.img_lock).getVisibility());
            TestSupport.idleUntil(() -> settings.isAdsPurchased());
            int shownBefore = InterstitialAd.getShowCount();
            lesson.performClick();
            assertTrue(shown(main) instanceof SubLessonFragment);
            assertEquals(shownBefore, InterstitialAd.getShowCount());
            TestSupport.idle();
            assertEquals(View.GONE, adSlot(main, 2).getVisibility());
        } finally {
            StandInBillingService.clearOwnedForTest();
        }
    }
}
