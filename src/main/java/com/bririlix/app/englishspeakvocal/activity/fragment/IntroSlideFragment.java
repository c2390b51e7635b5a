/*
 * One intro slide showing a single drawable, whose resource id is kept in the fragment arguments
 * so it survives recreation.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.intro.BaseIntroFragment;

public class IntroSlideFragment extends BaseIntroFragment {

    private ImageView imageView;

    /**
     * Slides are meant to be built here, because initViews reads "drawable_int" from the arguments
     * this method sets.
     */
    public static IntroSlideFragment newInstance(int drawableInt) {
        Bundle args = new Bundle();
        args.putInt("drawable_int", drawableInt);
        IntroSlideFragment fragment = new IntroSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View v) {
        imageView = (ImageView) v.findViewById(R.id.img_intro);
        imageView.setImageResource(getArguments().getInt("drawable_int"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro_sub;
    }
}
