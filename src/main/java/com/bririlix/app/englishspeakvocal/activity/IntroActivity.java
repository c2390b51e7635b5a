/*
 * Shows three image guide slides over a transparent background, with skipping and swiping allowed.
 * Skipping and finishing take the same path: open MainActivity, turn the guide off in DataPrefs,
 * and close the intro. The two callbacks use appPrefs, which only setupSlides assigns.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.fragment.IntroSlideFragment;
import com.bririlix.app.englishspeakvocal.intro.IntroBase;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

public class IntroActivity extends IntroBase {
  private DataPrefs appPrefs;

  @Override
  public void setupSlides(Bundle savedInstanceState) {

    addSlide(IntroSlideFragment.newInstance(R.drawable.img_guide_1));
    addSlide(IntroSlideFragment.newInstance(R.drawable.img_guide_2));
    addSlide(IntroSlideFragment.newInstance(R.drawable.img_guide_3));
    
    setBackgroundColor(Color.TRANSPARENT);
    setStatusBarColor(Color.TRANSPARENT);

    setSkipEnabled(true);
    setSwipeEnabled(true);

    // SplashActivity checks shouldShowGuide on this DataPrefs to choose between the intro and
    // MainActivity.
    appPrefs = DataPrefs.getInstance(this);
  }

  @Override
  public void onSkip() {
    startActivity(new Intent(this, MainActivity.class));
      // The guide is turned off whether the user skipped or saw every slide.
      appPrefs.disableGuide();
    finish();
  }

  @Override
  public void onSlidesFinished() {
    startActivity(new Intent(this, MainActivity.class));
      appPrefs.disableGuide();
    finish();
  }

  @Override
  public void onPageChanged() {}

  @Override
  public void onAnimationEnd() {}
}
