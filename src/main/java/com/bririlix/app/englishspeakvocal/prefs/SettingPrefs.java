/*
 * Stores ad settings, purchase and sign-in flags, a changelog flag per version code and a scroll
 * position per row. It uses a single store named setting_prefs, with one getter and setter pair
 * per key. The defaults decide behaviour before the config arrives. Facebook ads are off and their
 * ids are empty, the interstitial delay and in-list ad settings are 0, and every version's
 * changelog is still pending.
 */
package com.bririlix.app.englishspeakvocal.prefs;

import android.content.Context;

/**
 * Settings from the remote config (ads), the purchase and sign-in state, the changelog flag per
 * version and the scroll position of each home row.
 */
public class SettingPrefs extends PrefsStore {
    /**
     * One shared instance, created lazily and never reset.
     */
    private static SettingPrefs instance;

    private SettingPrefs(Context context) {
        super(context);
        prefsName = "setting_prefs";
    }

    public static SettingPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new SettingPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This class has only setters for the AdMob keys and for switch_ads. BaseActivity.setupAds
     * reads the Facebook keys.
     */
    public void setAdmobShown(boolean shown) {
        putBoolean("admob_shown", shown);
    }

    public void setAdmobInterShown(boolean shown) {
        putBoolean("admob_inter_shown", shown);
    }

    public void setAdmobId(String id) {
        putString("admob_id", id);
    }

    public void setAdmobInterId(String id) {
        putString("admob_inter_id", id);
    }

    /**
     * Defaults to false, so setupAds hides the banner container until the config turns it on.
     */
    public boolean isFacebookAdsShown() {
        return getBoolean("fb_ads_shown", false);
    }

    public void setFacebookAdsShown(boolean shown) {
        putBoolean("fb_ads_shown", shown);
    }

    public boolean isFacebookAdsInterShown() {
        return getBoolean("fb_ads_inter_shown", false);
    }

    public void setFacebookAdsInterShown(boolean shown) {
        putBoolean("fb_ads_inter_shown", shown);
    }

    public String getFacebookAdsId() {
        return getString("fb_ads_id", "");
    }

    public void setFacebookAdsId(String id) {
        putString("fb_ads_id", id);
    }

    public String getFacebookAdsInterId() {
        return getString("fb_ads_inter_id", "");
    }

    public void setFacebookAdsInterId(String id) {
        putString("fb_ads_inter_id", id);
    }

    public void setSwitchAds(boolean switchAds) {
        putBoolean("switch_ads", switchAds);
    }

    /**
     * Seconds that must pass between two interstitial ads.
     */
    public int getTimeDelayView() {
        return getInt("time_delay_view", 0);
    }

    public void setTimeDelayView(int seconds) {
        putInt("time_delay_view", seconds);
    }

    public String getFacebookAdsNative() {
        return getString("fb_ads_native", "");
    }

    public void setFacebookAdsNative(String id) {
        putString("fb_ads_native", id);
    }

    /**
     * 0, the default, turns native ads in lists off.
     */
    public int getAdsDistanceInList() {
        return getInt("ads_distance_in_list", 0);
    }

    public void setAdsDistanceInList(int distance) {
        putInt("ads_distance_in_list", distance);
    }

    public int getAdsInListStart() {
        return getInt("ads_in_list_start", 0);
    }

    public void setAdsInListStart(int start) {
        putInt("ads_in_list_start", start);
    }

    /**
     * setupAds checks this first; once it is true the banner stays hidden even when
     * isFacebookAdsShown is true.
     */
    public boolean isAdsPurchased() {
        return getBoolean("ads_purchased", false);
    }

    public void setPurchasedAds(boolean purchased) {
        putBoolean("ads_purchased", purchased);
    }

    public boolean isLoggedIn() {
        return getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean("logged_in", loggedIn);
    }

    /**
     * True while the changelog of that version is still to be shown.
     */
    public boolean isDialogShown(int versionCode) {
        // Each version code has its own key, so a new version starts at true again until
        // setDialogShown(code, false) is stored.
        return getBoolean("changelog_" + versionCode, true);
    }

    public void setDialogShown(int versionCode, boolean shown) {
        putBoolean("changelog_" + versionCode, shown);
    }

    /**
     * Rows are keyed as "position_" + row, and a row that was never saved reads 0.
     */
    public int getCurrentPosition(String row) {
        return getInt("position_" + row, 0);
    }

    public void setCurrentPosition(String row, int position) {
        putInt("position_" + row, position);
    }
}
