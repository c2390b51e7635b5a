/*
 * Runs the app's main screen: it hosts the lesson fragments, shows banner and interstitial ads,
 * starts analytics, the reminder alarm and push subscription, and binds the in-app billing
 * service. onCreate must run initContent before initManagers, because setupAds reads adsContainer
 * and the changelog check reads settingPrefs. One GoogleApiClient, built lazily by buildApiClient,
 * is shared by sign-in, leaderboards, achievements and saved-game snapshots. A successful
 * connection starts syncData, which reads the cloud snapshot, merges it with local progress and
 * writes the merge back. Purchases go out through buyItem and come back through onActivityResult
 * (request 1001); restorePurchases rebuilds ownership whenever the billing service binds.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.fragment.LessonFragment;
import com.bririlix.app.englishspeakvocal.fcm.FcmHelper;
import com.bririlix.app.englishspeakvocal.item.AppInstall;
import com.bririlix.app.englishspeakvocal.d.Marker;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.AppRating;
import com.bririlix.app.englishspeakvocal.utils.ContentRepository;
import com.bririlix.app.englishspeakvocal.utils.InstallPrompt;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.alarm.AlarmScheduler;
import com.bririlix.app.englishspeakvocal.view.ChangelogDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as its own GoogleApiClient connection and failure listener, so every callback from the
 * shared googleApiClient lands in onConnected, onConnectionFailed or onConnectionSuspended below.
 */
public class MainActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        Marker {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for the sign-in resolution started in onConnectionFailed; onActivityResult
     * matches it to clear the resolving flags and reconnect.
     */
    private static int RC_SIGN_IN = 9001;
    FrameLayout adsContainer;
    /**
     * Set true by the first back press at the root and cleared 2000 ms later; a second press while
     * it is true leaves the activity.
     */
    private boolean exitPending = false;
    /**
     * True while a sign-in resolution started by onConnectionFailed is in progress, so a second
     * failure cannot start another one on top of it.
     */
    private boolean isResolving = false;
    private DataPrefs productStore;
    private GoogleApiClient googleApiClient;
    /**
     * Starts true, so the first connection failure after launch may start the sign-in flow;
     * onConnectionFailed clears it, so later failures do not prompt again.
     */
    private boolean shouldResolve = true;
    private boolean resolveOnConnect = false;
    /**
     * The fragment currently shown in layout_root; saved under "mContent", refreshed after a
     * purchase, and re-read after each back-stack pop.
     */
    private Fragment contentFragment;
    /**
     * Wall-clock millis of the last interstitial attempt; the starting 0 lets the first
     * onOpenContent call pass the delay check.
     */
    private long lastInterstitialTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws.
        registerReceiver(networkStatusReceiver, new IntentFilter("INTERNET_STATUS"));
        productStore = DataPrefs.getInstance(this);
        initContent(savedInstanceState);

        initManagers();

        AppRating.recordLaunch(this);
        // The changelog is offered only to users who have not rated the app and only when the
        // resource flag allows it.
        if (!AppRating.isRated(this)) {
            if (getResources().getBoolean(R.bool.is_show_changelog)) {
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // When settingPrefs reports true for the installed versionCode, the dialog is
                    // shown and the flag is set to false, so it appears once per version.
                    if (settingPrefs.isDialogShown(pInfo.versionCode)) {
                        new ChangelogDialog(this).show();
                        settingPrefs.setDialogShown(pInfo.versionCode, false);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        setupAlarm();
        // Binding is asynchronous: billingService stays null until
        // billingConnection.onServiceConnected runs, and that callback starts restorePurchases.
        bindBillingService();
        FcmHelper.init();
        FcmHelper.subscribe();
    }

    /**
     * After a configuration change or process restore, the fragment saved by onSaveInstanceState
     * is put back in place; on a fresh start LessonFragment is shown with no back-stack entry.
     */
    public void initContent(Bundle savedInstanceState) {
        adsContainer = (FrameLayout) findViewById(R.id.adsContainer);
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The "mContent" key must match the key used in onSaveInstanceState.
            contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layout_root, contentFragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showFragment(new LessonFragment(), false);
        }
    }

    public void initManagers() {
        initAnalytics();
        settingPrefs = SettingPrefs.getInstance(this);
        setupAds(adsContainer);
    }

    /**
     * Builds a tracker from the app_tracker XML config and hands it, together with the Firebase
     * instance, to AnalyticsTracker before recording the app-open event, so that event reaches
     * both trackers.
     */
    private void initAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        Tracker mTracker = analytics.newTracker(R.xml.app_tracker);
        mTracker.c(true);
        AnalyticsTracker.setTrackers(mTracker, FirebaseAnalytics.getInstance(this));
        AnalyticsTracker.trackAppOpen();
    }

    /**
     * contentFragment is updated first so that state saving and the post-purchase refresh see the
     * new fragment; existing=true adds a back-stack entry so Back returns to the previous screen,
     * false replaces it outright.
     */
    public void showFragment(Fragment fragment, boolean existing) {
        this.contentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Four fade animations cover enter, exit, pop-enter and pop-exit, so popping the back
        // stack fades too.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        if (existing) {
            transaction.replace(R.id.layout_root, contentFragment).addToBackStack(null);
        } else {
            transaction.replace(R.id.layout_root, contentFragment);
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // While back-stack entries remain, Back only pops one, then contentFragment is re-read
        // from layout_root so it tracks the fragment now visible.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
            contentFragment = fragmentManager.findFragmentById(R.id.layout_root);
        } else {
            // The install prompt is considered only on the first press of an exit pair; a second
            // press within the window skips straight to leaving.
            if (!exitPending) {
                try {
                    final AppInstall install = AppInstall.getDefaultInstall();
                    InstallPrompt.trackLaunch(MainActivity.this);
                    // The prompt is offered only when the default promoted app's package is not
                    // installed and InstallPrompt judges it due after recording this launch.
                    if (!AppIntents.isPackageInstalled(install.pid, this)) {
                        if (InstallPrompt.showInstallPromptIfDue(this,
                                new InstallPrompt.InstallCallback() {
                                    @Override
                                    public void onInstall() {
                                        AppIntents.openOrLaunch(MainActivity.this, install.pid, "english_speak_dialog");
                                        callSuperBackPressed();
                                    }

                                    @Override
                                    public void onDismiss() {
                                        callSuperBackPressed();
                                    }
                                },
                                install)) {
                            // The prompt is on screen, so this press ends here; both of its
                            // callbacks finish the back action through callSuperBackPressed, which
                            // leaves the activity without the double-press step.
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Double-press exit: a press at t=0 sets exitPending and shows a toast; a second press
            // at t=1.5 s leaves; a press at t=2.5 s finds the flag cleared and starts over.
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                showToast(R.string.press_again_exit);
                // The Handler is created on the main thread here, so the reset runs on the same
                // thread that reads exitPending.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            exitPending = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        }
    }

    /**
     * Called each time content opens: shows an interstitial ad when the config turns them on, at
     * most once per its delay, and never once ads are purchased.
     */
    public void onOpenContent() {
        // The delay from prefs is in seconds and is multiplied by the long 1000L, so large values
        // do not overflow int; with a 60 s delay and the last attempt 30 000 ms ago, 30 000 < 60
        // 000 and the method returns.
        long now = System.currentTimeMillis();
        if (settingPrefs.isAdsPurchased() || !settingPrefs.isFacebookAdsInterShown()
                || now - lastInterstitialTime < settingPrefs.getTimeDelayView() * 1000L) {
            return;
        }
        // The time is recorded before the load starts, so a failed or slow load still counts
        // toward the delay and rapid calls cannot queue several ads.
        lastInterstitialTime = now;
        final InterstitialAd interstitialAd = new InterstitialAd(this, settingPrefs.getFacebookAdsInterId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, with no separate show step for the caller.
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.error(TAG, "Interstitial: " + adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The ad object is released once the user closes it.
                interstitialAd.destroy();
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Gives the install-prompt callbacks a route to the base class back handling, skipping this
     * class's double-press and prompt logic.
     */
    public void callSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects only users whose earlier sign-in succeeded (onConnected stores the flag), so
        // a fresh install is not pushed into a sign-in flow here; onStop disconnects again.
        if (SettingPrefs.getInstance(this).isLoggedIn()) {
            Logger.info(TAG, "User have logged, start login again");
            buildApiClient();
            googleApiClient.connect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStatusReceiver);
        // serviceBound guards the unbind, since unbindService throws for a connection that is not
        // bound.
        if (serviceBound) {
            unbindService(billingConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("MainAcFRAG", "onSaveInstanceState");
        // A null contentFragment is only logged here; putFragment's failure is caught below so
        // saving state does not crash the activity.
        if (contentFragment == null) {
            Logger.debug("MainAc", "null");
        }
        try {
            getSupportFragmentManager().putFragment(outState, "mContent", contentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On OK, the voice-search settings screen is opened if any known one exists; otherwise the
     * store listing of the search app is opened, first through the market: scheme and then through
     * the web URL if no app handles that scheme.
     */
    public void showVoiceSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please install Google Voice to practice speaking");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean started = openVoiceSettings();
                if (!started) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
                    } catch (android.content.ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing
            }
        });
        builder.show();
    }

    /**
     * Tries each component in order and returns true at the first one that starts; startActivity
     * throws for a component that is absent, which is caught so the next is tried, and false means
     * all three failed.
     */
    private boolean openVoiceSettings() {
        Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
        // NEW_TASK opens the settings screen in that app's own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName[] possibleComponents = {
                new ComponentName("com.google.android.voicesearch", "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.VoiceSearchPreferences"),
                new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.velvet.ui.settings.VoiceSearchPreferences")
        };
        for (ComponentName component : possibleComponents) {
            try {
                intent.setComponent(component);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting is skipped when the client was never built or is not connected, which is
        // the case for users who never signed in.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.info(TAG, "Connected to Game Service");
        AnalyticsTracker.trackEvent("google_service", "login success", "");
        // Persisting the flag is what makes onStart reconnect on later launches.
        SettingPrefs.getInstance(this).setLoggedIn(true);
        // Every successful connection, including reconnects after suspension, starts a snapshot
        // sync.
        syncData();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution starts only when none is running and a flag still permits it; both flags
        // are cleared first so a single failure streak produces one sign-in prompt.
        if (!isResolving && (resolveOnConnect || shouldResolve)) {
            shouldResolve = false;
            resolveOnConnect = false;
            isResolving = true;
            if (!BaseGameUtils
                    .resolveConnectionFailure(this, googleApiClient, result, RC_SIGN_IN,
                            getString(R.string.signin_other_error))) {
                // When BaseGameUtils could not start a resolution, isResolving is reset so a later
                // failure can be handled; when it did, the result returns to onActivityResult with
                // RC_SIGN_IN.
                isResolving = false;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once; a successful reconnect runs onConnected and therefore another sync.
        googleApiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.info("onActivityResult", "" + requestCode);
        // 22312 is the request code of the leaderboard and achievement screens; with result 10001
        // from them the client is disconnected.
        if (requestCode == 22312 && resultCode == 10001) {
            Logger.info(TAG, "User disconnect");
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        } else if (requestCode == RC_SIGN_IN) {
            // The sign-in attempt is over either way, so the flags are cleared; only RESULT_OK
            // reconnects, a cancelled sign-in leaves the client disconnected.
            resolveOnConnect = false;
            isResolving = false;
            if (resultCode == RESULT_OK) {
                googleApiClient.connect();
            }
        } else if (requestCode == 1001) {
            // Request 1001 is the purchase flow started in buyItem; the billing reply carries the
            // response code and the purchase JSON as extras.
            int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            Logger.info(TAG, "Response code :" + responseCode);
            Logger.info(TAG, "PurchaseData :" + purchaseData);
            if (resultCode == RESULT_OK) {

                try {
                    // The JSON's productId decides the effect: "remove_ads" (any case) sets the
                    // ad-free flag, any other SKU is added to productStore as an unlocked item.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    AnalyticsTracker.trackEvent("purchase_result", sku, "success");
                    if (sku.equalsIgnoreCase(removeAdsSku)) {
                        settingPrefs.setPurchasedAds(true);
                    } else {
                        productStore.addUnlockPurchase(sku);
                    }
                    // UI changes are posted to the main thread; a LessonFragment redraws to show
                    // the new unlock and the banner container is hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (contentFragment instanceof LessonFragment) {
                                ((LessonFragment) contentFragment).refresh();
                            }
                            adsContainer.setVisibility(View.GONE);
                        }
                    });
                    // Pushes the new unlock count to achievements and the leaderboard; it does
                    // nothing unless the Games client is connected.
                    submitUnlock();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                Logger.info(TAG, "Result  not OK");
            }
        } else {
            // Request codes not handled above go to the base class, which forwards them to
            // fragments.
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Handles three client states: while connecting the user is told to retry, when connected the
     * leaderboards screen opens with request 22312, and otherwise a connection is started and the
     * user must tap again.
     */
    public void showLeaderboard() {
        buildApiClient();
        AnalyticsTracker.trackEvent("google_service", "show leader board", "prepare");
        if (googleApiClient.isConnecting()) {
            showToast("Connecting to service, try again later");
        } else if (googleApiClient.isConnected()) {
            int allTimeScore = ContentRepository.getInstance(this).getTotalScore();
            Logger.info(TAG, "Score all time: " + allTimeScore);
            AnalyticsTracker.trackEvent("google_service", "show leader board", "showing");
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 22312);
        } else {
            Logger.error(TAG, "Google Client has not connect, try connect again");
            buildApiClient();
            googleApiClient.connect();
        }
    }

    /**
     * Same three-state handling as showLeaderboard, opening the achievements screen instead.
     */
    public void showAchievements() {
        Logger.info(TAG, "Show Achievements");
        AnalyticsTracker.trackEvent("google_service", "show achievement", "prepare");
        buildApiClient();
        if (googleApiClient.isConnecting()) {
            showToast("Connecting to service, try again later");
        } else if (googleApiClient.isConnected()) {
            AnalyticsTracker.trackEvent("google_service", "show achievement", "showing");
            startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 22312);
        } else {
            Logger.error(TAG, "Google Client has not connect, try connect again");
            googleApiClient.connect();
        }
    }

    /**
     * Submits only when the client is connected and the repository's total score is above zero;
     * otherwise it silently does nothing, and the network work runs in ScoreSubmitTask.
     */
    public void submitScore() {
        Logger.info(TAG, "Start submit score");
        AnalyticsTracker.trackEvent("google_service", "submit score", "preparing");
        buildApiClient();
        if (googleApiClient.isConnecting()) {
            Logger.debug(TAG, "Connecting to game service, try again later");
        } else if (googleApiClient.isConnected()) {

            int allTimeScore = ContentRepository.getInstance(this).getTotalScore();
            Logger.info(TAG, "Set score = " + allTimeScore);

            if (allTimeScore > 0) {
                // The resource array holds the achievement ids that each receive the total score
                // as their step count.
                String[] scoreNames = getResources().getStringArray(R.array.list_achievement_score);
                new ScoreSubmitTask(allTimeScore, scoreNames, this).execute();
            }
        }
    }

    /**
     * Same pattern as submitScore, but with the number of unlocked levels and the unlock
     * achievement ids.
     */
    public void submitUnlock() {
        Logger.info(TAG, "Start submit Unlock");
        AnalyticsTracker.trackEvent("google_service", "submit unlock", "preparing");
        buildApiClient();
        if (googleApiClient.isConnecting()) {
            Logger.debug(TAG, "Connecting to game service, try again later");
        } else if (googleApiClient.isConnected()) {

            int unlockLevel = ContentRepository.getInstance(this).getUnlockCount();
            Logger.info(TAG, "Number level unlock = " + unlockLevel);

            if (unlockLevel > 0) {
                String[] unlockNames = getResources().getStringArray(R.array.list_achievement_unlock);
                new UnlockSubmitTask(unlockLevel, unlockNames, this).execute();
            }
        }
    }

    /**
     * Builds the client once and reuses it, so connection state and callbacks stay on a single
     * instance; the Drive app-folder scope is added with Games because saved-game snapshots
     * require it.
     */
    private void buildApiClient() {
        if (googleApiClient == null) {
            Logger.error(TAG, "Google API Client NULL");
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .build();
        }
    }

    /**
     * Writes the text with the platform default charset and an empty metadata change, then commits
     * and closes the snapshot; the returned pending result is not awaited by its caller.
     */
    private PendingResult<Snapshots.CommitSnapshotResult> commitSnapshot(Snapshot snapshot, String playerTopScores) {
        snapshot.getSnapshotContents().writeBytes(playerTopScores.getBytes());
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
        return Games.Snapshots.commitAndClose(googleApiClient, snapshot, metadataChange);
    }

    /**
     * Does nothing beyond logging when the client is disconnected, so the data passed in is not
     * kept for a later retry.
     */
    public void writeSnapshot(String data) {
        Logger.info(TAG, "Preparing write: " + data);
        AnalyticsTracker.trackEvent("google_service", "save snapshot", "prepare");
        if (googleApiClient.isConnected()) {
            new SnapshotWriteTask(this, data).execute();
        } else {
            Logger.error(TAG, "Google API not connect");
        }
    }

    /**
     * Always starts the task; the task itself checks whether the client is connected.
     */
    public void syncData() {
        Logger.info(TAG, "Syncing data");
        AnalyticsTracker.trackEvent("google_service", "sync snapshot", "prepare");
        new SnapshotSyncTask(this).execute();
    }

    /**
     * Compared case-insensitively with the purchased productId; restorePurchases matches the same
     * text as a literal.
     */
    private final String removeAdsSku = "remove_ads";

    /**
     * Reacts to the app's "INTERNET_STATUS" broadcast; a missing STATUS extra reads as 0, so such
     * a broadcast also makes the banner container visible.
     */
    BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int status = intent.getIntExtra("STATUS", 0);
            Logger.info("Status network receiver", String.valueOf(status));
            if (status == 0) {
                adsContainer.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Null until onServiceConnected runs and again after the service disconnects; restorePurchases
     * and buyItem call it from background threads.
     */
    com.android.a.a.a billingService;
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "Service connected");
            // The binder is wrapped in the interface object, the bound flag is set, and owned
            // purchases are re-read at once.
            billingService = com.android.a.a.a.a_2.a(service);
            serviceBound = true;
            restorePurchases();
        }
    };
    /**
     * Guards the unbind in onDestroy, and is cleared when the service disconnects.
     */
    private boolean serviceBound = false;

    private void bindBillingService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the service intent explicit, which bindService requires on
        // newer Android versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);
    }

    private void restorePurchases() {
        // The ad-free flag is cleared first and set again only if "remove_ads" appears in the
        // owned list, so a refunded purchase stops hiding ads.
        settingPrefs.setPurchasedAds(false);
        new Thread(new Runnable() {

            // Accumulates SKUs across every page of the owned-items reply, since each page is
            // handled by a recursive call.
            ArrayList<String> purchasedSkus = new ArrayList<>();

            @Override
            public void run() {
                try {
                    queryPurchases(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reads one page and follows INAPP_CONTINUATION_TOKEN recursively; the full list is
            // stored only on the last page. With page one [a, b] plus token T and page two
            // [remove_ads] with no token, productStore receives [a, b, remove_ads] and the ad-free
            // flag becomes true.
            private void queryPurchases(String continuationToken) throws RemoteException {
                Bundle ownedItems = billingService.a(3, getPackageName(), "inapp", continuationToken);
                int response = ownedItems.getInt("RESPONSE_CODE");
                Logger.info(TAG, "RESPONSE CODE = " + response);
                // Any non-zero response code, or an empty or missing item list, stores nothing, so
                // productStore keeps its previous unlocks.
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    if (ownedSkus != null && ownedSkus.size() != 0) {
                        String token = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                        for (int i = 0; i < ownedSkus.size(); ++i) {
                            String sku = ownedSkus.get(i);
                            Logger.info(TAG, "Sku:" + sku);
                            purchasedSkus.add(sku);
                            if (sku.equalsIgnoreCase("remove_ads")) {
                                settingPrefs.setPurchasedAds(true);
                            }
                        }
                        if (token == null) {
                            productStore.setUnlockPurchases(purchasedSkus);
                        } else queryPurchases(token);
                    } else Logger.error(TAG, "Owned NULL");
                }
            }
        }).start();
    }

    /**
     * Runs on a worker thread, takes the BUY_INTENT PendingIntent from the returned bundle and
     * starts it with request code 1001, so the result reaches the 1001 branch of onActivityResult;
     * any failure is only logged.
     */
    public void buyItem(final String sku) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info(TAG, "Buy Item:" + sku);
                    AnalyticsTracker.trackEvent("purchase", "buy item", sku);
                    Bundle buyIntentBundle = billingService.a(3, getPackageName(),
                            sku, "inapp", "bGoa+V7g/yqDsdae2ewXvKRqq+JTFnAcdsB4uQZsdadbPiQJo4pf9RzJ");
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void removeAds() {
        buyItem(removeAdsSku);
    }

    /**
     * A failure to schedule the reminder is logged and does not stop onCreate.
     */
    private void setupAlarm() {
        try {
            AlarmScheduler scheduler = AlarmScheduler.getInstance(this);
            scheduler.schedule();
        } catch (Exception e) {
            Logger.error(TAG, "Error when setup alarm");
        }
    }

    /**
     * Holds the activity only weakly, so a task still running after the screen closes does not
     * keep it in memory.
     */
    static class SnapshotSyncTask extends AsyncTask<Void, Void, Integer> {

        private WeakReference<MainActivity> activityRef;

        private SnapshotSyncTask(MainActivity mainActivity) {
            super();
            this.activityRef = new WeakReference<>(mainActivity);
        }

        /**
         * Filled on the worker thread and read on the main thread in onPostExecute; synced becomes
         * true only after a full successful read.
         */
        private byte[] snapshotData;
        private boolean synced = false;


        @Override
        protected Integer doInBackground(Void... voids) {
            MainActivity activity = activityRef.get();
            Integer status = null;
            if (activity.googleApiClient.isConnected()) {
                Snapshots.OpenSnapshotResult result = Games.Snapshots.open(activity.googleApiClient,
                        activity.getString(R.string.snapshot_name), true).await();
                if (result.getStatus().isSuccess()) {
                    Snapshot snapshot = result.getSnapshot();
                    try {
                        snapshotData = snapshot.getSnapshotContents().readFully();
                        synced = true;
                        AnalyticsTracker.trackEvent("google_service", "sync snapshot", "success");
                    } catch (IOException e) {
                        Logger.errorWithThrowable(TAG, "Error while reading Snapshot.", e);
                    }

                } else {
                    Logger.error(TAG, "Error while loading: " + result.getStatus().getStatusCode());
                }

                status = result.getStatus().getStatusCode();

            } else {
                Logger.error(TAG, "Google API not connect");
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer status) {
            applySyncedData(status);
        }

        /**
         * Runs on the main thread; the cloud text (empty when nothing was read) is merged with
         * local progress by ContentRepository, and the merged text is written back so cloud and
         * device hold the same data.
         */
        protected void applySyncedData(Integer statusCode) {
            MainActivity activity = activityRef.get();
            if (synced) {
                String data = "";
                if (snapshotData != null && snapshotData.length > 0) {
                    data = new String(snapshotData);
                } else {
                    Logger.error(TAG, "Data read null");
                }

                String mergeAfterDownload = ContentRepository.getInstance(activity).mergeOnlineResult(data);
                Logger.info(TAG, "DATA_PUSH :" + mergeAfterDownload);
                activity.writeSnapshot(mergeAfterDownload);
            } else {
                Logger.error(TAG, "Error when syncing data");
            }
        }
    }

    /**
     * Opens the same named snapshot as the sync task and replaces its contents with the text given
     * to the constructor.
     */
    static class SnapshotWriteTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<MainActivity> activityRef;

        private SnapshotWriteTask(MainActivity mainActivity, String data) {
            this.snapshotText = data;
            activityRef = new WeakReference<>(mainActivity);
        }

        private String snapshotText;

        @Override
        protected Void doInBackground(Void... voids) {
            MainActivity activity = activityRef.get();
            // Unlike the sync task, this also checks for a null client and just returns when it
            // cannot write.
            if (activity.googleApiClient != null && activity.googleApiClient.isConnected()) {
                Snapshots.OpenSnapshotResult result = Games.Snapshots.open(activity.googleApiClient,
                        activity.getString(R.string.snapshot_name), true).await();
                if (result.getStatus().isSuccess()) {
                    Snapshot snapshot = result.getSnapshot();
                    activity.commitSnapshot(snapshot, snapshotText);
                    // The success event is recorded once the commit is issued; the commit's own
                    // result is not waited for.
                    AnalyticsTracker.trackEvent("google_service", "save snapshot", "success");
                    Logger.info(TAG, "Write to Snapshot success");
                } else {
                    Logger.error(TAG, "Error while loading: " + result.getStatus().getStatusCode());
                }
            }
            return null;
        }
    }

    /**
     * Reports the unlocked-level count to Games in two steps, each in its own try block so a
     * failure in the achievement step does not block the leaderboard step.
     */
    static class UnlockSubmitTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<MainActivity> activityRef;

        private UnlockSubmitTask(int unlockLevel, String[] unlockNames, MainActivity activity) {
            super();
            this.unlockLevel = unlockLevel;
            this.levelNames = unlockNames;
            this.activityRef = new WeakReference<>(activity);
        }

        private int unlockLevel;
        private String[] levelNames;

        @Override
        protected Void doInBackground(Void... voids) {
            MainActivity activity = activityRef.get();
            try {
                for (final String levelName : levelNames) {

                    // setStepsImmediate sets an absolute step count rather than adding to it: with
                    // 5 levels unlocked, an achievement needing 3 steps is unlocked and one
                    // needing 10 shows 5 of 10, and sending the same count again changes nothing.
                    Games.Achievements.setStepsImmediate(activity.googleApiClient,
                            levelName, unlockLevel).setResultCallback(new ResolvingResultCallbacks<Achievements.UpdateAchievementResult>(activity, -1) {
                        @Override
                        public void onSuccess(Achievements.UpdateAchievementResult result) {
                            Logger.info(TAG, levelName + "__" + result.getStatus().getStatusMessage());
                        }

                        @Override
                        public void onUnresolvableFailure(com.google.android.gms.common.api.Status status) {
                            Logger.info(TAG, levelName + "__" + status.getStatusMessage());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // The unlock count is also submitted as a score to the unlock leaderboard, and
                // analytics records success once Games confirms it.
                Games.Leaderboards.submitScoreImmediate(activity.googleApiClient,
                        activity.getString(R.string.leaderboard_score_level_unlock), unlockLevel).setResultCallback(new ResolvingResultCallbacks<Leaderboards.SubmitScoreResult>(activity, -1) {
                    @Override
                    public void onSuccess(Leaderboards.SubmitScoreResult result) {
                        AnalyticsTracker.trackEvent("google_service", "submit unlock", "success");
                        Logger.info(TAG, result.getStatus().getStatusMessage());
                    }

                    @Override
                    public void onUnresolvableFailure(com.google.android.gms.common.api.Status status) {
                        Logger.error(TAG, status.getStatusMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    }

    /**
     * Mirrors UnlockSubmitTask, using the all-time score, the score achievement ids and the
     * all-time score leaderboard.
     */
    static class ScoreSubmitTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<MainActivity> activityRef;

        private ScoreSubmitTask(int allTimeScore, String[] scoreNames, MainActivity activity) {
            super();
            this.allTimeScore = allTimeScore;
            this.scoreNames = scoreNames;
            this.activityRef = new WeakReference<>(activity);
        }

        private int allTimeScore;
        private String[] scoreNames;

        @Override
        protected Void doInBackground(Void... voids) {
            MainActivity activity = activityRef.get();

            try {

                for (final String scoreName : scoreNames) {

                    // Each score achievement is set to the full total; for example a total of 250
                    // fully unlocks an achievement of 200 steps and shows 250 of 500 on a larger
                    // one.
                    Games.Achievements.setStepsImmediate(activity.googleApiClient,
                            scoreName, allTimeScore).setResultCallback(new ResolvingResultCallbacks<Achievements.UpdateAchievementResult>(activity, -1) {
                        @Override
                        public void onSuccess(Achievements.UpdateAchievementResult result) {
                            Logger.info(TAG, scoreName + "__" + result.getStatus().getStatusMessage());
                        }

                        @Override
                        public void onUnresolvableFailure(com.google.android.gms.common.api.Status status) {
                            Logger.info(TAG, scoreName + "__" + status.getStatusMessage());
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Sends the same total to the all-time leaderboard; analytics records success only
                // in the confirmed callback.
                Games.Leaderboards.submitScoreImmediate(activity.googleApiClient,
                        activity.getString(R.string.leaderboard_score_english_all_time), allTimeScore).setResultCallback(new ResolvingResultCallbacks<Leaderboards.SubmitScoreResult>(activity, -1) {
                    @Override
                    public void onSuccess(Leaderboards.SubmitScoreResult result) {
                        AnalyticsTracker.trackEvent("google_service", "submit score", "success");
                        Logger.info(TAG, result.getStatus().getStatusMessage());
                    }

                    @Override
                    public void onUnresolvableFailure(com.google.android.gms.common.api.Status status) {
                        Logger.error(TAG, status.getStatusMessage());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    }
}
