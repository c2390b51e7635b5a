/*
 * Shows a one-button alert whose title and text come from string resources; nothing is kept after
 * show().
 */
package com.bririlix.app.englishspeakvocal.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.bririlix.app.englishspeakvocal.R;

/**
 * What is new in this version.
 */
public class ChangelogDialog {
    private final Context context;

    public ChangelogDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.changelog_title)
                .setMessage(R.string.changelog_text)
                .setPositiveButton("OK", null)
                .show();
    }
}
