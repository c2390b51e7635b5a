/*
 * Runs a four-choice vocabulary quiz: each question shows a word and four translations, one of
 * which belongs to that word. initData wires the listeners, then loads and shuffles the shared
 * vocals list and asks the first question. nextQuestion walks that list through currentIndex and
 * tags each answer view RIGHT or WRONG. onAnswerClicked reads the tag, changes score and lives,
 * and flips the ViewSwitcher to the result panel; the Next button flips back and asks again. A
 * game ends when lives drop to -1, which hands the score to showGameOverDialog.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.SoundPlayer;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ActivityGame extends BaseGameActivity {
    private static final String TAG = ActivityGame.class.getSimpleName();
    private TextView answerButton1;
    private TextView answerButton2;
    private TextView answerButton3;
    private TextView answerButton4;
    private TextView questionText;
    private ViewSwitcher viewSwitcher;
    private Button nextButton;
    private TextView resultDetail;
    private TextView resultTitle;
    private ImageView resultImage;
    private TextView scoreText;
    private TextView lifeText;
    private ImageView emoImage;
    FrameLayout adContainer;
    private View playAudioButton;
    
    /**
     * Starts at -1 so the first nextQuestion call moves it to index 0 of the shuffled list.
     */
    private int currentIndex = -1;
    private Random random = new Random();
    private int score = 0;
    /**
     * Stays between 0 and 5 during play; reaching -1 ends the game.
     */
    private int lives = 3;

    @Override
    int getLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initViews() {
        answerButton1 = (TextView) findViewById(R.id.btn_answer_1);
        answerButton2 = (TextView) findViewById(R.id.btn_answer_2);
        answerButton3 = (TextView) findViewById(R.id.btn_answer_3);
        answerButton4 = (TextView) findViewById(R.id.btn_answer_4);
        questionText = (TextView) findViewById(R.id.tv_question);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        nextButton = (Button) findViewById(R.id.btn_next_quiz);
        resultDetail = (TextView) findViewById(R.id.tv_result_detail);
        resultTitle = (TextView) findViewById(R.id.tv_result_title);
        resultImage = (ImageView) findViewById(R.id.img_emo_result);
        scoreText = (TextView) findViewById(R.id.tv_score);
        lifeText = (TextView) findViewById(R.id.tv_life);
        emoImage = (ImageView) findViewById(R.id.img_emo);
        adContainer = (FrameLayout) findViewById(R.id.adsContainer);
        playAudioButton = findViewById(R.id.img_play_audio);
    }

    @Override
    protected void initData() {
        soundPlayer = SoundPlayer.getInstance(this);
        dataPrefs = DataPrefs.getInstance(this);
        updateScoreAndLives();
        answerButton1.setOnClickListener((v) -> onAnswerClicked(v));
        answerButton2.setOnClickListener((v) -> onAnswerClicked(v));
        answerButton3.setOnClickListener((v) -> onAnswerClicked(v));
        answerButton4.setOnClickListener((v) -> onAnswerClicked(v));
        // showQuestion flips back to the question panel before the next word is bound.
        nextButton.setOnClickListener((v) -> {
            showQuestion();
            nextQuestion();
        });

        playAudioButton.setOnClickListener((v) -> {
            playAudio(vocals.get(currentIndex).getAudioUrl());
        });
        settingPrefs = SettingPrefs.getInstance(this);
        setupAds(adContainer);
        // nextQuestion reads vocals, so the list is loaded and shuffled before the first question
        // is asked.
        loadVocals();
        logDebug("Size list = " + vocals.size());
        Collections.shuffle(vocals);
        nextQuestion();
    }

    private void onAnswerClicked(View view) {
        if (view.getTag() ==  AnswerType.RIGHT) {
            resultTitle.setText("Correct");
            resultImage.setImageResource(R.drawable.quiz_r1);
            // Each right answer is worth 10 points, and every fifth one gives back a life while
            // lives are below 5, e.g. score 40 to 50 raises lives from 3 to 4.
            score+= 10;
            if (score % 50 == 0 && lives < 5) {
                lives ++ ;
            }
            soundPlayer.playCorrect();
        } else {
            resultTitle.setText("Wrong");
            resultImage.setImageResource(R.drawable.quiz_w1);
            lives --;
            // Losing a life at 0 ends the game; the return skips the wrong sound and the result
            // panel.
            if (lives == -1) {
                showGameOverDialog(score);
                return;
            }
            soundPlayer.playWrong();
        }
        showWordDetail();
        // The result is shown by moving from child 0 to child 1; checking first keeps a second tap
        // from cycling back to child 0.
        if (viewSwitcher.getDisplayedChild() == 0) {
            viewSwitcher.showNext();
        }
    }

    private void showWordDetail() {
        resultDetail.setText(vocals.get(currentIndex).getText() + "\n" + vocals.get(currentIndex).getText_translate());
        updateScoreAndLives();
    }

    private void updateScoreAndLives() {
        scoreText.setText(String.valueOf(score));
        lifeText.setText(String.valueOf(lives));
        // Picks the face image for lives 0 to 5; any other value leaves the current image.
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
        }
    }

    private void showQuestion() {
        if (viewSwitcher.getDisplayedChild() == 1) {
            viewSwitcher.showNext();
        }
    }

    @Override
    protected void retry() {
        currentIndex = 0;
        lives = 3;
        score = 0;
        updateScoreAndLives();
        Collections.shuffle(vocals);
        nextQuestion();
    }

    @Override
    void onHighScore(int score) {
        // Stores the quiz high score through setHighScoreQuiz; the spelling game keeps its own
        // through setHighScoreWord.
        dataPrefs.setHighScoreQuiz(score);
    }

    @Override
    int getHighScore() {
        return dataPrefs.getHighScoreQuiz();
    }

    private void nextQuestion() {
        currentIndex ++;
        // Once every word has been asked, the list is reshuffled and the walk restarts at 0.
        if (currentIndex == vocals.size()) {
            Collections.shuffle(vocals);
            currentIndex = 0;
        }
        // keys are the indexes of the right answer and three distinct wrong ones
        Map<Integer, Integer> idMap = new HashMap<>();
        idMap.put(currentIndex, 0);
        addRandomChoice(idMap);
        addRandomChoice(idMap);
        addRandomChoice(idMap);
        // Shuffling the keys spreads the right answer over the four views, since a HashMap's key
        // order comes from the keys' hashes, not from chance.
        ArrayList<Integer> listIds = new ArrayList<>(idMap.keySet());
        Collections.shuffle(listIds);
        questionText.setText(vocals.get(currentIndex).getText());
        bindAnswer(answerButton1, listIds.get(0));
        bindAnswer(answerButton2, listIds.get(1));
        bindAnswer(answerButton3, listIds.get(2));
        bindAnswer(answerButton4, listIds.get(3));
    }

    /**
     * Marks the view as the right answer only for the current word's index, and labels it with
     * that entry's translation.
     */
    private void bindAnswer(TextView view, int index) {
        if (index == currentIndex) {
            view.setTag(AnswerType.RIGHT);
        } else {
            view.setTag(AnswerType.WRONG);
        }
        view.setText(vocals.get(index).getText_translate());
    }

    /**
     * Draws random indexes until one is neither already chosen nor blank in translation, then adds
     * it. The loop ends only when such an index exists, so the list must hold at least three
     * entries with a translation besides the current word.
     */
    private void addRandomChoice(Map<Integer, Integer> map) {
        while (true) {
            int index = random.nextInt(vocals.size());
            if (!map.containsKey(index) && !StringUtils.isBlank(vocals.get(index).getText_translate())) {
                map.put(index, 0);
                break;
            }
        }
    }


    private enum AnswerType {
        WRONG, RIGHT
    }

    private void logDebug(String content) {
        log(TAG, content);
    }
}
