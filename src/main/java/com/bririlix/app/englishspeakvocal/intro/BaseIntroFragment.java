/*
 * Template for slide fragments. onCreateView inflates the layout id that the subclass gives,
 * without attaching it to the container, and passes the view to initViews before returning it.
 */
package com.bririlix.app.englishspeakvocal.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A slide of IntroBase: its layout and the views it binds.
 */
public abstract class BaseIntroFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initViews(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }
}
