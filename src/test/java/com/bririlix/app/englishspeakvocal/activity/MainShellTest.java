/*
 * Tests MainActivity's behaviour outside its content: the back press that either prompts to
 * install a promoted app or needs a second press within two seconds, the rebroadcast of
 * connectivity changes, the daily reminder alarm and its notification, the changelog dialog shown
 * once per version, and the push topic subscription and app-open tracking. setUp resets the app
 * and sets Vietnamese as the native language before each test. ShadowDialog's list of shown
 * dialogs keeps growing across activities within a test, so the assertions compare counts rather
 * than expect an empty list.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        DataPrefs.getInstance(app).setNativeLanguage("vi", "{\"name\":\"Tiếng Việt\",\"code\":\"vi\"}");
    }

    private static MainActivity home() {
        // Unlike HomeTest.home, this idles once and does not wait for the content rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    /** Back on the home screen; returns the install prompt if one showed. */
    private static AlertDialog back(MainActivity main) {
        // Counts the dialogs shown before the press and returns the first new one, so a changelog
        // dialog from the start is never mistaken for the prompt; returns null when the press
        // showed no dialog.
        int before = ShadowDialog.getShownDialogs().size();
        main.onBackPressed();
        TestSupport.idle();
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.size() > before ? (AlertDialog) shown.get(before) : null;
    }

    @Test
    public void backAsksForInstallAndLaterLeaves() {
        MainActivity main = home();
        AlertDialog prompt = back(main);
        assertNotNull(prompt);
        assertEquals("Learn English Listening Example", title(prompt));
        assertFalse(main.isFinishing());
        // The neutral button closes the app without opening the store.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optedOutBackNeedsASecondBackWithinTwoSeconds() {
        MainActivity first = home();
        // The negative button opts out of the prompt and still closes this first activity.
        back(first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(first.isFinishing());

        MainActivity main = home();
        int toasts = ShadowToast.shownToastCount();
        assertEquals(null, back(main));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // After three seconds the earlier press no longer counts, so this press only shows a
        // second toast; a press one second after that falls inside the two-second window and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, back(main));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void installNowOpensTheStoreAndNoPromptOnceInstalled() {
        MainActivity main = home();
        // The positive button opens the store page for the promoted package with ACTION_VIEW and
        // then finishes.
        back(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.example.bbclearningenglish"));
        assertTrue(main.isFinishing());

        // Once the promoted package is installed, back skips the prompt and falls back to the
        // double-press toast.
        PackageInfo promoted = new PackageInfo();
        promoted.packageName = "com.example.bbclearningenglish";
        shadowOf(app.getPackageManager()).installPackage(promoted);
        MainActivity again = home();
        assertEquals(null, back(again));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityChangeIsRebroadcastAndShowsTheAdContainer() {
        MainActivity main = home();
        View ads = main.findViewById(R.id.adsContainer);
        // The ad container stays GONE until a connected network is reported.
        assertEquals(View.GONE, ads.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app rebroadcasts each connectivity change as INTERNET_STATUS, with STATUS 0 when a
        // connected Wi-Fi network is active and 1 when there is no active network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals(0, lastStatus());
        assertEquals(View.VISIBLE, ads.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        assertEquals(1, lastStatus());
    }

    private int lastStatus() {
        // Scans the sent broadcasts from newest to oldest so that only the latest status counts;
        // returns -1 when none was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("INTERNET_STATUS".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("STATUS", -1);
            }
        }
        return -1;
    }

    @Test
    public void startSchedulesADailyReminderThatOpensTheApp() {
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A repeating RTC_WAKEUP alarm with a one-day interval; its first trigger lies within the
        // next 24 hours, at 19:00 local time (at 20:30 that means 22.5 hours ahead).
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Firing the alarm posts exactly one notification, and tapping it opens SplashActivity.
        alarms.fireAlarm(alarm);
        TestSupport.idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Time to practise", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void changelogShowsOnTheFirstStartOfAVersionOnly() {
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("What's new", title(ShadowDialog.getLatestDialog()));
        // A second start of the same version leaves the shown-dialog count at one.
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noChangelogOnceRatedThroughTheRateButton() {
        // The single dialog counted here is the changelog from the first start; the rate click
        // adds none. After the version code is raised to 2, having rated suppresses the new
        // changelog.
        home().findViewById(R.id.txt_rate).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startSubscribesToPushAndTracksAppOpen() throws Exception {
        // Clears FirebaseMessaging's static instance by reflection, so the next getInstance call
        // builds a new object and topics from earlier tests do not count.
        Field f = FirebaseMessaging.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Tracker tracker = GoogleAnalytics.getInstance(app).newTracker(R.xml.app_tracker);
        // Counts taken before the start, so the hit and event read at these indexes are the first
        // ones this start sends.
        int hits = tracker.getSentHits().size();
        int events = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();
        home();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all_users"));
        Map<String, String> hit = tracker.getSentHits().get(hits);
        assertEquals("app", hit.get("category"));
        assertEquals("open", hit.get("action"));
        FirebaseAnalytics.LoggedEvent event = FirebaseAnalytics.getInstance(app).getLoggedEvents().get(events);
        assertEquals("app", event.name);
        assertEquals("open", event.params.getString("action"));
    }

    private static String title(android.app.Dialog d) {
        // Reads the title through appcompat's alertTitle id, which the support AlertDialogs used
        // here carry.
        return ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
