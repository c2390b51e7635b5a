package com.bririlix.app.englishspeakvocal.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

/**
 * Base of the home screen and the games: the banner ad, toasts, logging, and the games' word list.
 */
public class BaseActivity extends AppCompatActivity {

    protected SettingPrefs settingPrefs;

    protected ArrayList<Vocal> vocals;

    /**
     * Shows the config's banner in the container, unless ads are off or were purchased.
     */
    protected void setupAds(FrameLayout container) {
        if (settingPrefs.isAdsPurchased() || !settingPrefs.isFacebookAdsShown()) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(this, settingPrefs.getFacebookAdsId(), AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void log(String tag, String text) {
        Logger.debug(tag, text);
    }

    /**
     * Says so and closes the game.
     */
    protected void onNotEnoughVocals() {
        showToast("There are not enough words with a meaning to play this game");
        finish();
    }

    /**
     * Readies the game's words: a list number such as "12. " is not part of the word.
     */
    protected void loadVocals() {
        for (Vocal vocal : vocals) {
            vocal.removeIndex();
        }
    }

    /**
     * Called when too few usable words are left; no more can be had, so the game ends.
     */
    protected void fetchMoreVocals() {
        onNotEnoughVocals();
    }
}
