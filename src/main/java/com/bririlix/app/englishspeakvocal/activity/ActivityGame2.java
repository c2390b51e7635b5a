/*
 * Runs a spelling game: the question shows a translation, and a grid offers the word's letters
 * shuffled, which the player taps in order. Each tap is checked against the answer built so far in
 * resultText. A full match scores and loads the next word after a short delay, a matching prefix
 * hides the tapped tile, and any other letter costs a life. nextWord walks the filtered, shuffled
 * vocals list through currentIndex, and play ends when lives drop to -1.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.adapter.AlphabetAdapter;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;
import com.bririlix.app.englishspeakvocal.view.AutofitRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class ActivityGame2 extends BaseGameActivity {
    private static final String TAG = ActivityGame2.class.getSimpleName();
    private TextView questionText;
    private AutofitRecyclerView answerGrid;
    private TextView resultText;
    private TextView lifeText;
    private TextView scoreText;
    private ImageView emoImage;
    FrameLayout adContainer;
    private AlphabetAdapter adapter;
    private int currentIndex = -1;
    private int score = 0;
    private int lives = 3;


    @Override
    int getLayoutId() {
        return R.layout.activity_game2;
    }

    @Override
    protected void initViews() {
        questionText = (TextView) findViewById(R.id.txt_question);
        answerGrid = (AutofitRecyclerView) findViewById(R.id.grid_answer);
        resultText = (TextView) findViewById(R.id.txt_result);
        lifeText = (TextView) findViewById(R.id.tv_life);
        scoreText = (TextView) findViewById(R.id.tv_score);
        emoImage = (ImageView) findViewById(R.id.img_emo);
        adContainer = (FrameLayout) findViewById(R.id.adsContainer);
    }

    @Override
    protected void initData() {
        adapter = new AlphabetAdapter(new ArrayList<>());
        answerGrid.setAdapter(adapter);
        adapter.setOnItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int position) {
                // The answer so far is read back from resultText, which holds it in upper case, so
                // it is lowered before the compare; a wrong letter is never written there, so the
                // player can try again from the same prefix.
                String textGot = resultText.getText().toString();
                if (StringUtils.isBlank(textGot)) {
                    textGot = "";
                }
                textGot += adapter.getLetter(position);
                textGot = textGot.toLowerCase();
                String cmp = vocals.get(currentIndex).getText().trim().toLowerCase();
                logDebug(cmp);
                logDebug(textGot);
                // For the word "Cat", taps on c, a and t give "c", "ca" and "cat": the first two
                // pass startsWith and the last matches. With repeated letters any matching tile
                // works, since only the letter is compared.
                if (textGot.equalsIgnoreCase(cmp)) {
                    adapter.removeLetter(position);
                    resultText.setText(textGot.toUpperCase());
                    // Each word is worth 10 points, and every fifth word adds a life while lives
                    // are below 15.
                    score += 10;
                    if (score % 50 == 0 && lives < 15) {
                        lives ++;
                    }

                    soundPlayer.playCorrect();
                    updateStatus();
                    // The 500 ms delay leaves the full word on screen before nextWord clears it.
                    resultText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextWord();
                        }
                    }, 500);
                } else if (cmp.startsWith(textGot)) {
                    try {
                        // INVISIBLE rather than GONE keeps the tile's space, so the other tiles do
                        // not shift; a failed lookup is only printed.
                        answerGrid.getLayoutManager().findViewByPosition(position).setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resultText.setText(textGot.toUpperCase());
                } else {
                    lives --;
                    // The tap that takes lives from 0 to -1 ends the game without the wrong sound
                    // or a status refresh.
                    if (lives == -1) {
                        showGameOverDialog(score);
                    } else {
                        soundPlayer.playWrong();
                        updateStatus();
                    }
                }
            }
        });
        settingPrefs = SettingPrefs.getInstance(this);
        setupAds(adContainer);
        loadVocals();
        updateStatus();
        prepareWords();
        nextWord();
    }

    private void prepareWords() {
        // Walks backwards so removing an entry does not skip the one after it; words lacking text
        // or translation can be neither asked nor spelled.
        for (int i = vocals.size() -1; i >= 0; i--) {
            Vocal v = vocals.get(i);
            if (StringUtils.isBlank(v.getText()) || StringUtils.isBlank(v.getText_translate())){
                vocals.remove(v);
            }
        }
        // With fewer than 6 usable words the list goes to fetchMoreVocals instead of being
        // shuffled.
        if (vocals.size() < 6) {
            fetchMoreVocals();
        } else {
            Collections.shuffle(vocals);
        }
    }

    private void nextWord() {
        // Tiles hidden by earlier taps are made visible again before new letters are bound; errors
        // for positions with no child view are caught and printed.
        for (int i = 0 ; i < adapter.getItemCount(); i ++) {
            try {
                answerGrid.getChildAt(i).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentIndex ++;
        // When every word has been played, the list is filtered and reshuffled again and play
        // restarts at 0.
        if (currentIndex == vocals.size()) {
            prepareWords();
            currentIndex = 0;
        }
        Vocal vocal = vocals.get(currentIndex);
        // Every character of the trimmed word, inner spaces included, becomes one tile.
        char[] letters = vocal.getText().trim().toCharArray();
        ArrayList<String> letterList = new ArrayList<>();
        for (char l: letters) {
            letterList.add(String.valueOf(l));
        }
        Collections.shuffle(letterList);
        adapter.setLetters(letterList);
        adapter.notifyDataSetChanged();
        questionText.setText(vocal.getText_translate());
        resultText.setText("");
    }

    private void updateStatus() {
        lifeText.setText(String.valueOf(lives));
        scoreText.setText(String.valueOf(score));
        // Lives can reach 15 here, so every value above 4 shows the same face as 5.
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
                break;
        }
    }

    @Override
    protected void retry() {
        currentIndex = 0;
        lives = 3;
        score = 0;
        updateStatus();
        prepareWords();
        nextWord();
    }

    @Override
    void onHighScore(int score) {
        // Keeps the spelling score apart from the quiz score by using the word high-score slot.
        dataPrefs.setHighScoreWord(score);
    }

    @Override
    int getHighScore() {
        return dataPrefs.getHighScoreWord();
    }

    private void logDebug(String content) {
        log(TAG, content);
    }
}
