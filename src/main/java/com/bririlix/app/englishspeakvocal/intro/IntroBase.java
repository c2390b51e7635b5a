/*
 * Runs a ViewPager of fragment slides with Skip and Next buttons. A subclass adds its slides
 * through addSlide inside setupSlides, which onCreate calls after finding the views and before it
 * sets the adapter. The adapter serves the slides list. Page changes relabel Next and then call
 * onPageChanged, and each return of the scroll state to idle calls onAnimationEnd. Next moves one
 * page forward, and on the last page it calls onSlidesFinished instead. Skip calls onSkip.
 */
package com.bririlix.app.englishspeakvocal.intro;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bririlix.app.englishspeakvocal.R;

import java.util.ArrayList;

/**
 * A pager of slides with Skip and Next; Next on the last slide reads Done and finishes the slides.
 */
public abstract class IntroBase extends AppCompatActivity {
    /**
     * Filled by addSlide; the pager adapter reads its size and items directly.
     */
    private final ArrayList<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private Button skipButton;
    private Button nextButton;
    private boolean swipeEnabled = true;

    public abstract void setupSlides(Bundle savedInstanceState);

    public abstract void onSkip();

    public abstract void onSlidesFinished();

    public abstract void onPageChanged();

    public abstract void onAnimationEnd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        pager = (ViewPager) findViewById(R.id.view_pager);
        skipButton = (Button) findViewById(R.id.btn_skip);
        nextButton = (Button) findViewById(R.id.btn_next);

        // Runs after the buttons and the pager are found, so setSkipEnabled works here, and before
        // the adapter is set, so the slides added here are counted.
        setupSlides(savedInstanceState);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
                onPageChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    onAnimationEnd();
                }
            }
        });
        // Returning true consumes the touch, so while swipeEnabled is false the pager ignores
        // drags; the Next button still moves it through setCurrentItem.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !swipeEnabled;
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkip();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 slides, Next on index 1 moves to index 2, and Next on index 2
                // calls onSlidesFinished.
                if (pager.getCurrentItem() < slides.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    onSlidesFinished();
                }
            }
        });
        // Sets the label for the starting page. With zero slides, 0 < -1 is false, so the button
        // reads Done.
        updateNextButton();
    }

    private void updateNextButton() {
        nextButton.setText(pager.getCurrentItem() < slides.size() - 1 ? "Next" : "Done");
    }

    public void addSlide(Fragment slide) {
        slides.add(slide);
    }

    public void setBackgroundColor(int color) {
        findViewById(R.id.layout_intro).setBackgroundColor(color);
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from Lollipop, so on older versions the color stays
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void setSkipEnabled(boolean enabled) {
        skipButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }
}
