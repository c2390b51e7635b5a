/*
 * Runs the splash activity under Robolectric against a local StandInServer and checks where each
 * launch leads. On the first run the served config's ad settings, language list and app list land
 * in SettingPrefs and DataPrefs, a language picker appears, and choosing a language starts the
 * intro. A later launch with a language stored and the guide done goes straight to MainActivity.
 * Other tests serve a rewritten config that raises the update version, forces the update or drops
 * the update block, or point the app at a missing path, then follow the dialogs that result.
 * Dialogs are found by their index in Robolectric's list of shown dialogs, which keeps growing
 * across the activities one test builds, so each index counts the dialogs shown before it.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.ListView;

import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Holds the folders that serve writes rewritten configs into; JUnit deletes them after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Server returned by TestSupport.freshApp; one test builds a missing config URL from its
     * baseUrl.
     */
    private StandInServer main;
    /**
     * Second server started by serve with a rewritten config; it stays null in tests that never
     * call serve.
     */
    private StandInServer other;

    @Before
    public void setUp() throws Exception {
        main = TestSupport.freshApp();
    }

    @After
    public void tearDown() {
        // Only tests that called serve have a second server to stop.
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void firstRunStoresConfigPicksLanguageThenIntro() throws Exception {
        // setup() drives the activity through create, start and resume, so the splash begins its
        // config fetch here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ListView list = shown(0).getListView();
        // Three languages come from the served config; the failed-config test sees only one.
        assertEquals(3, list.getCount());
        SettingPrefs s = SettingPrefs.getInstance(splash);
        assertTrue(s.isFacebookAdsShown());
        assertTrue(s.isFacebookAdsInterShown());
        assertEquals("fb_banner_standin", s.getFacebookAdsId());
        assertEquals("fb_native_standin", s.getFacebookAdsNative());
        assertEquals(60, s.getTimeDelayView());
        assertEquals(5, s.getAdsDistanceInList());
        assertEquals(2, s.getAdsInListStart());
        DataPrefs d = DataPrefs.getInstance(splash);
        assertTrue(d.getSettingLanguage().contains("\"es\""));
        assertTrue(d.getMoreAppList().contains("com.example.wordcards"));

        // Position 1 picks the second language, and the asserts that follow show it is the entry
        // with code es.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Lets the work posted by the click run before the preferences are read.
        TestSupport.idle();
        assertEquals("es", d.getNativeLanguage());
        assertTrue(d.getNativeLanguageJson().contains("Español"));
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // next start: language stored, guide done -> straight to the home screen
        d.disableGuide();
        // Dialog count before the second launch; the equal count afterwards shows that launch
        // opened neither a picker nor an update prompt.
        int dialogs = count();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The route to the home screen is not taken during setup, so the test waits until the
        // splash finishes.
        TestSupport.idleUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dialogs, count());
    }

    @Test
    public void newerVersionAsksToUpdate() throws Exception {
        // update_version 2 with update_isForce 0 leads the splash to offer an update that can be
        // put off.
        serve(config(2, 0, false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog update = shown(0);
        assertEquals("New version available", title(update));
        assertEquals("Later", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Later dismisses the prompt, and with no language stored the splash goes on to the
        // picker, the second dialog of this test.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, shown(1).getListView().getCount());
        // The splash stays open while the picker waits for a choice.
        assertFalse(splash.isFinishing());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second launch shows the update prompt again as dialog 2; its positive button opens
        // the store page for this app's package.
        shown(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.bririlix.app.englishspeakvocal"));

        // The old server is stopped first because the next serve call overwrites other.
        other.stop();
        // update_isForce 1 changes the prompt so that its negative button reads Quit instead of
        // Later.
        serve(config(2, 1, false));
        SplashActivity forced = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog quit = shown(3);
        assertEquals("Quit", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Quit closes the splash rather than going on to the picker.
        assertTrue(forced.isFinishing());

        // a forced update's Update Now leaves for the store and does not go on to the app
        DataPrefs.getInstance(forced).setNativeLanguage("es", "{\"name\":\"Español\",\"code\":\"es\"}");
        SplashActivity updating = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shown(4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(updating).getNextStartedActivity().getAction());
        assertTrue(updating.isFinishing());
    }

    @Test
    public void failedOrIncompleteConfigStillAsksForLanguage() throws Exception {
        // Points the config URL property at a path the server does not serve, so the fetch fails.
        System.setProperty("englishspeak.config.url", main.baseUrl() + "/no-such-config");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // nothing stored: the built-in list, English alone
        assertEquals(1, shown(0).getListView().getCount());

        // Version 1 with update_setting removed: the config has no update block but still carries
        // languages and ad ids.
        serve(config(1, 0, true));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Index 1 because the failed launch above left its picker as dialog 0.
        assertEquals(3, shown(1).getListView().getCount());
        assertEquals("fb_inter_standin", SettingPrefs.getInstance(RuntimeEnvironment.getApplication()).getFacebookAdsInterId());
    }

    /**
     * Reads stubs/data/config.json, sets the update version and force flag, then drops the whole
     * update_setting block when asked; the block must exist in the file even when dropped, or
     * getJSONObject throws before the remove.
     */
    private String config(int version, int force, boolean dropUpdate) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/config.json").toPath()), "UTF-8"));
        json.getJSONObject("update_setting").put("update_version", version).put("update_isForce", force);
        if (dropUpdate) {
            json.remove("update_setting");
        }
        return json.toString();
    }

    /**
     * Writes the config to a fresh folder, starts a server on port 0 (any free port) while
     * standin.data names that folder, clears the property even if the start throws, and points the
     * app at the new server.
     */
    private void serve(String config) throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "config.json").toPath(), config.getBytes("UTF-8"));
        System.setProperty("standin.data", dir.getPath());
        try {
            other = StandInServer.start(0);
        } finally {
            System.clearProperty("standin.data");
        }
        other.pointAppAt();
    }

    /** The first dialog shown after the given count of shown dialogs. */
    private static AlertDialog shown(int before) throws Exception {
        // Waits until the list is longer than before, so the index exists; the cast assumes the
        // dialog is an AlertDialog.
        TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() > before);
        return (AlertDialog) ShadowDialog.getShownDialogs().get(before);
    }

    private static int count() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static String title(android.app.Dialog d) {
        // Reads the title from the appcompat alert title view, because the dialog exposes no title
        // getter.
        return ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
