/*
 * Decides when to show a dialog offering another app and records the answer in the
 * "InstallThisApp" preferences. trackLaunch must run first: it stores the first-launch time,
 * counts launches, and copies those values and the opt-out flag into static fields that
 * shouldPrompt reads. showInstallPromptIfDue then shows the dialog once the launch or day
 * threshold is met and the user has not opted out; the buttons reset the stored counters or set
 * the opt-out flag, and report through InstallCallback.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.bririlix.app.englishspeakvocal.item.AppInstall;

import java.util.Date;

public class InstallPrompt {
    private final static String TAG = InstallPrompt.class.getSimpleName();
    /**
     * Defaults used until trackLaunch loads stored values, counting time from class load and
     * starting at zero launches.
     */
    private static Date installDate = new Date();
    private static int launchCount = 0;
    private static boolean optedOut = false;
    /**
     * The no-argument config means one day or one launch, so the prompt is due from the first
     * tracked launch.
     */
    private static PromptConfig config = new PromptConfig();

    /**
     * Thresholds for shouldPrompt: intervalDays since the stored date or maxLaunches launches,
     * whichever is reached first.
     */
    public static class PromptConfig {
        private int intervalDays;
        private int maxLaunches;
        private int shownCount = 0;
        private int dismissCount = 0;

        public PromptConfig(int interval, int launchCount) {
            this.intervalDays = interval;
            this.maxLaunches = launchCount;
        }

        public PromptConfig() {
            this(1, 1);
        }
    }

    private static void logMessage(String message) {
        // Logging is disabled
    }

    public static void trackLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("InstallThisApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long install_date = prefs.getLong("install_date", 0);
        // Zero means no stored date, on first run or after clearInstallData removed it, so the
        // clock restarts from now.
        if (install_date == 0) {
            Date now = new Date();
            editor.putLong("install_date", now.getTime());
            logMessage("First install: " + now.toString());
        }
        int launch_count = prefs.getInt("install_launch_times", 0);
        launch_count++;
        editor.putInt("install_launch_times", launch_count);
        logMessage("Launch times; " + launch_count);
        // apply() writes to disk in the background, but the reads below already see the new values
        // in memory.
        editor.apply();
        installDate = new Date(prefs.getLong("install_date", 0));
        launchCount = prefs.getInt("install_launch_times", 0);
        optedOut = prefs.getBoolean("install_opt_out", false);
        logStatus(context);
    }

    public static boolean showInstallPromptIfDue(Context context, InstallCallback callback, AppInstall install) {
        boolean bShow = false;
        if (shouldPrompt()) {
            showInstallDialog(context, callback, install);
            bShow = true;
        }
        return bShow;
    }

    private static boolean shouldPrompt() {
        boolean result = false;
        if (!optedOut) {
            // With the default config a count of 1 already meets maxLaunches; otherwise, with
            // intervalDays 1, the threshold is 86,400,000 ms, so the prompt is due one full day
            // after the stored date.
            if (launchCount >= config.maxLaunches) {
                result = true;
            } else {
                // The first three multiplications are int arithmetic and only the one by 1000L is
                // long, so intervalDays must stay below about 24,855 for the product to fit.
                long threshold = config.intervalDays * 24 * 60 * 60 * 1000L;
                Date now = new Date();
                if (now.getTime() - installDate.getTime() >= threshold) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * "Install now" and "Later" clear the stored date and launch count so counting starts over,
     * "No thanks" sets the opt-out flag, and cancelling clears the counters without calling back.
     */
    public static void showInstallDialog(final Context context, final InstallCallback callback, AppInstall install) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(install.title);
        builder.setMessage(install.desc);
        builder.setPositiveButton("Install now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the stored values are removed; the static copies keep their values until
                // trackLaunch reloads them.
                clearInstallData(context);
                callback.onInstall();
            }
        });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearInstallData(context);
                callback.onDismiss();
            }
        });
        builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opting out leaves the counters in place; once trackLaunch loads the flag,
                // shouldPrompt returns false.
                setOptOut(context, true);
                callback.onDismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clearInstallData(context);
            }
        });
        builder.create().show();
    }

    private static void clearInstallData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("InstallThisApp", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("install_date");
        editor.remove("install_launch_times");
        // commit() writes synchronously on the calling thread, here the thread running the click
        // handler.
        editor.commit();
    }

    private static void setOptOut(Context context, boolean optOut) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("InstallThisApp", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("install_opt_out", optOut);
        prefs.commit();
    }

    private static void logStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("InstallThisApp", Context.MODE_PRIVATE);
        logMessage("*** PurchaseThisApp Status ***");
        logMessage("Install Date: " + new Date(prefs.getLong("install_date", 0)));
        logMessage("Launch Times: " + prefs.getInt("install_launch_times", 0));
        logMessage("Opt out: " + prefs.getBoolean("install_opt_out", false));
    }

    /**
     * Receives the choice: onInstall for the positive button, onDismiss for Later and No thanks;
     * cancelling calls neither.
     */
    public interface InstallCallback {
        abstract void onInstall();

        abstract void onDismiss();
    }
}
