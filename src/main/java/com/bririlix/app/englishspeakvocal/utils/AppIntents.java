/*
 * Helpers that open a store page, launch an installed app, or test which packages and speech
 * recognisers the device has. openOrLaunch joins the first two: it launches the package if the
 * package manager knows it, otherwise it opens the store listing with the given referrer source.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;

import java.util.List;

public class AppIntents {

    public static void openPlayStore(Context context, String packageName, String utm_source) {
        try {
            // A failure to start the activity, such as no handler for the web link, is caught and
            // only printed, so callers get no signal.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3D" + utm_source)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openOrLaunch(Context context, String packageName, String utm_source) {
        if (AppIntents.isPackageInstalled(packageName, context)) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            openPlayStore(context, packageName, utm_source);
        }
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether NameNotFoundException is thrown matters; the returned info is
            // discarded.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasSpeechRecognizer(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones
            // startActivity would resolve this intent to.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
