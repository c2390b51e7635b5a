/*
 * Passes the XML constructor through to the library's RippleView and adds no behaviour of its own.
 */
package com.bririlix.app.englishspeakvocal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.andexert.library.RippleView;

/**
 * The word cards' ripple.
 */
public class MyRippleView extends RippleView {

    public MyRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
