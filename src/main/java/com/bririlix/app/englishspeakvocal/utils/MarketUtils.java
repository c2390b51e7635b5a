/*
 * Opens store pages for rating or installing apps, launches installed ones, and scores a spoken
 * attempt against its source text from 1 to 5. scoreSpeech normalises both strings and gives 5
 * only for an exact match; otherwise it scores word-by-word agreement.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Random;

public class MarketUtils {

    public static void rateApp(Activity activity) {
        // The app is marked rated before the store opens, so it counts as rated even if opening
        // fails.
        AppRating.setRated(activity);
        openMarketPage(activity, activity.getPackageName());
    }

    public static void openMarketPage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
                    + "&referrer=utm_source%3Denglish_speak_android")));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + packageName + "&referrer=utm_source%3Denglish_speak_android")));
        }
    }


    public static int scoreSpeech(String source, String speech) {
        source = normalizeText(source);
        speech = normalizeText(speech);
        if (source.equalsIgnoreCase(speech)) {
            return 5;
        } else {
            Random random = new Random();
            int correct = 0;
            String sources[] = source.split(" ");
            String speeches[] = speech.split(" ");
            if (sources.length == 1) {
                // A one-word source that did not match exactly gets a random 1 or 2, since
                // nextInt(2) returns 0 or 1.
                return 1 + random.nextInt(2);
            } else {
                for (int i = 0; i < speeches.length && i < sources.length; i++) {
                    if (speeches[i].trim().equalsIgnoreCase(sources[i].trim())) {
                        correct++;
                    }
                }
                // Words are compared by position only: 3 of 4 in place gives 4*3/4+1 = 4, and 0 of
                // 4 gives 1. The cap below keeps inexact matches at 4 or less.
                int score = 4 * correct / sources.length + 1;
                Logger.info("Correct/Total", String.format("%d/%d", correct, sources.length));
                if (score >= 5) {
                    return 4;
                }
                return score;
            }
        }
    }

    /**
     * Drops periods, exclamation and question marks and commas, then lowercases and trims;
     * apostrophes remain, so "Don't!" becomes "don't".
     */
    private static String normalizeText(String input) {
        String output = input.replace(".", "");
        output = output.replace("!", "");
        output = output.replace("?", "");
        output = output.replace(",", "");
        output = output.toLowerCase().trim();
        return output;
    }

    public static void launchOrOpenStore(Context context, String packageName) {
        if (isPackageInstalled(packageName, context)) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            openMarketPage(context, packageName);
        }
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
