/*
 * Shared base for the vocabulary games. It reads the word list from the launching intent, drops
 * unusable entries and stops below a minimum count, then lets subclasses build views and data
 * through hook methods. Subclasses supply the layout and keep the high score. showGameOverDialog
 * compares a finished score against that high score and either records it or shows the old best,
 * and retry restarts a round from the dialog. Audio clips from a URL play on a background task
 * through one reused MediaPlayer, which is freed when the activity is destroyed.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.SoundPlayer;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import java.util.ArrayList;

public abstract class BaseGameActivity extends BaseActivity {

    abstract int getLayoutId();

    abstract int getHighScore();
    abstract void onHighScore(int score);

    /**
     * Like soundPlayer, this stays null when onCreate returns early because there are too few
     * words.
     */
    protected DataPrefs dataPrefs;

    protected SoundPlayer soundPlayer;

    /**
     * Shared by every PlayAudioTask; created on first play and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the count check, so it is already shown when onNotEnoughVocals
        // runs.
        setContentView(getLayoutId());
        // The launcher must put the word list in the intent extras under PrefKeys.listVocalKey.
        vocals = (ArrayList<Vocal>) getIntent().getExtras().getSerializable(PrefKeys.listVocalKey);

        // With too few words the setup below is skipped, so initViews and initData never run for
        // this activity.
        if (!hasEnoughVocals(getMinCount())) {
            return;
        }
        dataPrefs = DataPrefs.getInstance(this);
        soundPlayer = SoundPlayer.getInstance(this);
        settingPrefs = SettingPrefs.getInstance(this);
        initViews();
        initData();


    }

    /**
     * Default minimum of usable words; subclasses may override it.
     */
    protected int getMinCount() {
        return 6;
    }

    protected void initViews() {

    }

    protected void initData() {

    }

    /**
     * Returns whether at least min words remain after filtering. For example, 8 words of which 3
     * lack a translation leave 5, below the default 6, so onNotEnoughVocals is called and false is
     * returned. A null list counts as too few.
     */
    protected boolean hasEnoughVocals(int min) {

        // drop vocals that lack either the text or its translation
        if (vocals != null) {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            for (int i = vocals.size() - 1; i >= 0; i--) {
                Vocal vocal = vocals.get(i);
                if (StringUtils.isEmpty(vocal.getText()) || StringUtils.isEmpty(vocal.getText_translate())) {
                    vocals.remove(vocal);
                }
            }
        }

        if (vocals == null || vocals.size() < min) {
            onNotEnoughVocals();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you want to quit game ?");

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });


        alert.show();
    }

    protected void showGameOverDialog(int maxScore) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_quizz_game_over, null);
        final TextView tvScore = (TextView) dialogView.findViewById(R.id.tv_score);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        final TextView tvDetail = (TextView) dialogView.findViewById(R.id.tv_detail);
        final TextView tvTryAgain = (TextView) dialogView.findViewById(R.id.tv_try_again);
        final TextView tvExit = (TextView) dialogView.findViewById(R.id.tv_exit);
        tvScore.setText(Integer.toString(maxScore));
        int highScore = getHighScore();
        // A tie with the stored best counts as a new high score, but a score of 0 never does. With
        // a best of 10, a score of 10 takes this branch and a score of 9 shows "Your high score is
        // 10".
        if (maxScore >= highScore && maxScore > 0) {
            onHighScore(maxScore);
            tvTitle.setText("HIGH SCORE");
            tvDetail.setText("Congratulation!!!");
            // Sound failures are printed so the dialog still appears.
            try {
                soundPlayer.playHighScoreSound();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                soundPlayer.playGameOverSound();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTitle.setText("Game Over");
            tvDetail.setText("Your high score is " + highScore);
        }
        // Not cancelable, so only Try again or Exit closes it.
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass resets its round before the dialog goes away.
                retry();
                dialog.dismiss();

            }
        });
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseGameActivity.this.finish();

            }
        });

    }

    protected void retry() {

    }

    protected void playAudio(String url) {
        new PlayAudioTask().execute(url);

    }

    /**
     * Runs off the main thread because prepare blocks while the clip loads.
     */
    class PlayAudioTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            try {
                // The player is created lazily on first use and kept for later clips. Reset returns
                // it to idle, whether the last clip still plays or failed, so this one can be set.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(params[0]);

                // After a clip ends the player is stopped and reset to idle, ready for the next
                // URL.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                mediaPlayer.prepare();
                mediaPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player; setting the field to null makes the next play create a new
        // one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


}
