/*
 * Runs a word-matching round. Up to ten shuffled Vocal entries appear in two non-scrolling lists,
 * one by word and one by meaning, each backed by its own copy of the same entries. A tap in either
 * list is checked only once the other list also has a selection; equal text on both sides scores,
 * and anything else costs a life. The round ends on a correct match while one word item remains,
 * or when lives fall to -1, and retry resets the counters and deals again. The vocals list,
 * soundPlayer, dataPrefs, setupAds and loadVocals come from BaseGameActivity.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.adapter.WordMatchAdapter;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordMatchingGameActivity extends BaseGameActivity {

    private static final String TAG = WordMatchingGameActivity.class.getSimpleName();

    private TextView lifeView;
    private TextView scoreView;
    private ImageView emoImage;

    private RecyclerView wordRecycler;
    private RecyclerView meaningRecycler;

    FrameLayout adContainer;

    private int score = 0;
    private int lives = 3;

    protected List<Vocal> vocalList;

    @Override
    int getLayoutId() {
        return R.layout.word_maching_game_activity;
    }

    @Override
    protected void initViews() {
        lifeView = (TextView) findViewById(R.id.tv_life);
        scoreView = (TextView) findViewById(R.id.tv_score);
        emoImage = (ImageView) findViewById(R.id.img_emo);

        wordRecycler = (RecyclerView) findViewById(R.id.rcv_word);
        wordRecycler.setHasFixedSize(true);
        wordRecycler.setLayoutManager(createLayoutManager());

        meaningRecycler = (RecyclerView) findViewById(R.id.rcv_meaning);
        meaningRecycler.setHasFixedSize(true);
        meaningRecycler.setLayoutManager(createLayoutManager());


        adContainer = (FrameLayout) findViewById(R.id.adsContainer);
    }

    /**
     * Vertical scrolling is disabled, so every dealt item must fit on screen, and the reverse
     * layout places the first item at the bottom.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layout = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        layout.setReverseLayout(true);
        return layout;
    }

    @Override
    protected void initData() {
        setupAds(adContainer);

        // loadVocals must fill vocals before setupAdapters shuffles and slices it.
        loadVocals();

        setupAdapters();
    }


    private void setupAdapters() {
        // The inherited list is shuffled in place, so each retry deals a different set and order.
        // For example, 25 vocals yield the first 10 after shuffling, while 7 vocals are all used.
        Collections.shuffle(vocals);

        if (vocals.size() > 10) {
            vocalList = vocals.subList(0, 10);
        } else {
            vocalList = vocals;
        }

        // Each adapter gets its own ArrayList copy of the sublist, so changes inside one adapter
        // do not touch the other or vocals.
        final WordMatchAdapter wordAdapter = new WordMatchAdapter(new ArrayList<>(vocalList), WordMatchAdapter.MatchMode.WORD);
        final WordMatchAdapter meaningAdapter = new WordMatchAdapter(new ArrayList<>(vocalList), WordMatchAdapter.MatchMode.MEANING);

        wordAdapter.setItemSelectedListener(new IntCallback() {
            @Override
            public void onSelected(int pos) {
                // A word tap completes a pair only if a meaning is already selected; otherwise it
                // waits for the meaning tap.
                Vocal meaningSelected = meaningAdapter.getSelectedVocal();

                if (meaningSelected != null) {

                    Vocal wordSelected = wordAdapter.getSelectedVocal();

                    // A pair matches when both selections carry equal text, in the usual case the
                    // same Vocal picked in both lists.
                    if (StringUtils.isEqual(wordSelected.getText(), meaningSelected.getText())) {
                        // Correct answer
                        boolean gameOver = wordAdapter.getItemCount() == 1;

                        // gameOver is read from the item count before showRight runs.
                        wordAdapter.showRight();
                        meaningAdapter.showRight();

                        onAnswerCorrect(gameOver);

                    } else {
                        // wrong answer
                        wordAdapter.showWrong();
                        meaningAdapter.showWrong();

                        onAnswerWrong();
                    }
                }

            }
        });


        // Mirrors the word listener with the roles swapped, so the pair can be chosen in either
        // order.
        meaningAdapter.setItemSelectedListener(new IntCallback() {
            @Override
            public void onSelected(int pos) {
                //First we check if word item is selected
                Vocal wordSelected = wordAdapter.getSelectedVocal();

                if (wordSelected != null) {

                    Vocal meaningSelected = meaningAdapter.getSelectedVocal();

                    if (StringUtils.isEqual(wordSelected.getText(), meaningSelected.getText())) {
                        // Correct answer

                        boolean gameOver = wordAdapter.getItemCount() == 1;

                        wordAdapter.showRight();
                        meaningAdapter.showRight();

                        onAnswerCorrect(gameOver);

                    } else {
                        // wrong answer
                        wordAdapter.showWrong();
                        meaningAdapter.showWrong();

                        onAnswerWrong();
                    }
                }

            }
        });

        wordRecycler.setAdapter(wordAdapter);
        meaningRecycler.setAdapter(meaningAdapter);
    }


    private void onAnswerCorrect(boolean gameOver) {
        // Each match adds 10 points, and every fifth match grants a life up to a cap of 15.
        // Example: score 40 to 50 raises lives from 3 to 4.
        score += 10;

        // update lives
        if (score % 50 == 0) {
            if (lives < 15)
                lives++;
        }

        soundPlayer.playCorrect();
        updateHud();

        if (gameOver) {
            showGameOverDialog(score);
        }
    }


    private void onAnswerWrong() {
        // Starting from 3, the fourth miss reaches -1 (3, 2, 1, 0, -1) and ends the game. On that
        // miss, neither the wrong sound nor the HUD update runs.
        lives--;

        if (lives == -1) {
            // Game Over

            showGameOverDialog(score);
        } else {
            soundPlayer.playWrong();
            updateHud();

        }

    }

    private void updateHud() {
        lifeView.setText(String.valueOf(lives));
        scoreView.setText(String.valueOf(score));

        // The face image follows lives from 0 to 5, and any higher count reuses the level-5 image.
        switch (lives) {
            case 0:
                emoImage.setImageResource(R.drawable.quiz_l0);
                break;
            case 1:
                emoImage.setImageResource(R.drawable.quiz_l1);
                break;
            case 2:
                emoImage.setImageResource(R.drawable.quiz_l2);
                break;
            case 3:
                emoImage.setImageResource(R.drawable.quiz_l3);
                break;
            case 4:
                emoImage.setImageResource(R.drawable.quiz_l4);
                break;
            case 5:
                emoImage.setImageResource(R.drawable.quiz_l5);
                break;
            default:
                emoImage.setImageResource(R.drawable.quiz_l5);

        }


    }


    @Override
    protected void retry() {
        // The counters reset and show before new adapters are dealt.
        lives = 3;
        score = 0;
        updateHud();

        // Rebuilds and replaces both adapters from a fresh shuffle of vocals.
        setupAdapters();
    }

    @Override
    void onHighScore(int highScore) {
        // Stores into the word game's own high-score slot, which getHighScore reads back.
        dataPrefs.setHighScoreWord(highScore);
    }

    @Override
    int getHighScore() {
        return dataPrefs.getHighScoreWord();
    }
}
