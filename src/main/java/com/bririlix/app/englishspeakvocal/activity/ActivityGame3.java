/*
 * Drives a flashcard screen: each card shows a word, flips to its translation, and the player
 * marks it known or not known. initData builds the group lists and button listeners and loads the
 * vocals. loadWords then sorts the words into the lists, and buildRound moves up to ten of them
 * into currentRound. The head of currentRound is always the card on screen. The define button
 * flips to the answer; know or not-know flip back, regroup and save that word, move it from the
 * round into a group list and show the next head, and showCurrentWord builds a new round once the
 * current one is empty. The answer buttons reuse the FlipAnimation made by the define button, so
 * they rely on it having been tapped first.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalFlash;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;
import com.bririlix.app.englishspeakvocal.view.FlipAnimation;
import com.bririlix.app.englishspeakvocal.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Flashcard trainer with no score. Each word has a group from 0 to 4, stored in DataPrefs under the
 * word text. Rounds of up to roundSize words are drawn from the group lists, and each answer moves
 * a word to another group.
 */
public class ActivityGame3 extends BaseGameActivity {
    private static final String TAG = ActivityGame3.class.getSimpleName();
    private NumberProgressBar masterProgress;
    private NumberProgressBar learningProgress;
    private NumberProgressBar reviewProgress;

    private TextView reviewingText;
    private TextView masteredText;
    private TextView learningText;
    private View rootLayout;
    private View questionLayout;
    private View answerLayout;
    private TextView wordText;
    private TextView wordText2;
    private View playAudioButton;
    private View defineButton;
    private TextView answerText;
    private View knowButton;
    private View notKnowButton;
    private TextView levelText;
    private TextView levelText2;
    FrameLayout adContainer;

    // word groups: 0 new, 1 learning, 2 reviewing, 3 nearly mastered, 4 mastered
    private ArrayList<VocalFlash> masteredWords;
    private ArrayList<VocalFlash> nearlyMasteredWords;
    private ArrayList<VocalFlash> reviewingWords;
    private ArrayList<VocalFlash> learningWords;
    private ArrayList<VocalFlash> newWords;
    /**
     * Words taken into the round are removed from their group lists and go back into one only when
     * answered.
     */
    private ArrayList<VocalFlash> currentRound;

    /**
     * Upper bound on the size of a round, and the fewest usable words loadWords needs before it
     * builds one.
     */
    private final int roundSize = 10;
    /**
     * Created anew by each define tap and reused by the know and not-know buttons.
     */
    private FlipAnimation flipAnimation;

    @Override
    int getLayoutId() {
        return R.layout.activity_game3;
    }

    @Override
    protected void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.adsContainer);
        learningText = (TextView) findViewById(R.id.txt_learning_status);
        masteredText = (TextView) findViewById(R.id.txt_master_status);
        reviewingText = (TextView) findViewById(R.id.txt_review_status);
        defineButton = findViewById(R.id.txt_see_define_game);
        learningProgress = (NumberProgressBar) findViewById(R.id.npb_learning_result);
        masterProgress = (NumberProgressBar) findViewById(R.id.npb_master_result);
        reviewProgress = (NumberProgressBar) findViewById(R.id.npb_review_result);
        rootLayout = findViewById(R.id.layout_root_animation);
        answerLayout = findViewById(R.id.layout_answer);
        questionLayout = findViewById(R.id.layout_question);
        wordText = (TextView) findViewById(R.id.txt_word_game);
        wordText2 = (TextView) findViewById(R.id.txt_word_game2);
        playAudioButton = findViewById(R.id.img_play_audio);
        answerText = (TextView) findViewById(R.id.txt_word_answer);
        knowButton = findViewById(R.id.txt_submit_know);
        notKnowButton = findViewById(R.id.txt_submit_not_know);
        levelText = (TextView) findViewById(R.id.txt_status_level);
        levelText2 = (TextView) findViewById(R.id.txt_status_level2);
    }

    @Override
    protected void initData() {
        nearlyMasteredWords = new ArrayList<>();
        masteredWords = new ArrayList<>();
        reviewingWords = new ArrayList<>();
        learningWords = new ArrayList<>();
        newWords = new ArrayList<>();
        learningProgress.setMax(vocals.size());
        masterProgress.setMax(vocals.size());
        reviewProgress.setMax(vocals.size());
        learningProgress.setProgress(0);
        reviewProgress.setProgress(0);
        masterProgress.setProgress(0);
        defineButton.setOnClickListener((v) -> {
            // Each tap builds a new flip over the question and answer layouts and runs it on the
            // root layout.
            flipAnimation = new FlipAnimation(questionLayout, answerLayout);
            rootLayout.startAnimation(flipAnimation);
        });
        knowButton.setOnClickListener((v) -> {
            // reset lets the same animation object run again on rootLayout, and the listener set
            // next moves the word only once the flip has finished.
            flipAnimation.reset();
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cleared first so the handler acts once, for this one answer.
                    flipAnimation.setAnimationListener(null);
                    VocalFlash currentVoc = currentRound.get(0);
                    // A known word moves up one group: new goes straight to mastered (0 to 4),
                    // learning to reviewing, reviewing to nearly mastered, and groups 3 and 4 to
                    // mastered.
                    switch (currentVoc.group) {
                        case 0:
                            currentVoc.group = 4;
                            masteredWords.add(currentVoc);
                            break;
                        case 1:
                            currentVoc.group = 2;
                            reviewingWords.add(currentVoc);
                            break;
                        case 2:
                            currentVoc.group = 3;
                            nearlyMasteredWords.add(currentVoc);
                            break;
                        default:
                            currentVoc.group = 4;
                            masteredWords.add(currentVoc);
                            break;
                    }
                    // Saves the group under the word text, so loadWords puts the word back in the
                    // same list next time.
                    dataPrefs.setGroupScore(currentVoc.getText(), currentVoc.group);
                    // Removed from the round after joining a group list, so updateProgress counts
                    // it only once.
                    currentRound.remove(currentVoc);
                    updateProgress();
                    showCurrentWord();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.startAnimation(flipAnimation);
        });
        notKnowButton.setOnClickListener((v) -> {
            flipAnimation.reset();
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flipAnimation.setAnimationListener(null);
                    VocalFlash currentVoc = currentRound.get(0);
                    // Not knowing a word sends it back to learning from any group.
                    currentVoc.group = 1;
                    dataPrefs.setGroupScore(currentVoc.getText(), currentVoc.group);
                    learningWords.add(currentVoc);
                    currentRound.remove(currentVoc);
                    updateProgress();
                    showCurrentWord();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootLayout.startAnimation(flipAnimation);
        });
        // Plays the audio of the card now on screen, the head of the round.
        playAudioButton.setOnClickListener((v) -> {
            playAudio(currentRound.get(0).getAudioUrl());
        });
        settingPrefs = SettingPrefs.getInstance(this);
        setupAds(adContainer);
        loadVocals();
        // onWordsReady is an empty hook here, run after loadVocals and before loadWords.
        onWordsReady();
        loadWords();
        showCurrentWord();
    }

    private void updateProgress() {
        int reviewing = reviewingWords.size();
        // Groups 3 and 4 both count as mastered, and new words count toward no bar.
        int mastered = masteredWords.size() + nearlyMasteredWords.size();
        int learning = learningWords.size();
        // Words drawn into the round are out of the group lists, so they are added back by group;
        // e.g. 2 words in learningWords plus 3 group-1 words in the round show learning 5.
        for (VocalFlash flash : currentRound) {
            switch (flash.group) {
                case 0:
                    break;
                case 1:
                    learning ++;
                    break;
                case 2:
                    reviewing ++;
                    break;
                case 3:
                case 4:
                    mastered++;
                    break;
                default:
                    break;
            }
        }
        // Every total is measured against the size of the filtered vocals list.
        reviewingText.setText(String.format("You are reviewing %d out of %d words", reviewing, vocals.size()));
        masteredText.setText(String.format("You have mastered %d out of %d words", mastered, vocals.size()));
        learningText.setText(String.format("You are learning %d out of %d words", learning, vocals.size()));
        learningProgress.setProgress(learning);
        masterProgress.setProgress(mastered);
        reviewProgress.setProgress(reviewing);
    }

    private void loadWords() {
        // Backwards so removal does not skip the next entry; words without text or translation
        // cannot be shown as cards.
        for (int i = vocals.size() -1; i >= 0; i--) {
            Vocal v = vocals.get(i);
            if (StringUtils.isBlank(v.getText()) || StringUtils.isBlank(v.getText_translate())){
                vocals.remove(v);
            }
        }
        Logger.info("List size", vocals.size() +"");
        // With fewer than ten usable words fetchMoreVocals runs, and no group lists are filled and
        // no round is built here.
        if (vocals.size() < roundSize) {
            fetchMoreVocals();
        } else {
            Collections.shuffle(vocals);
            for (Vocal vocal : vocals) {
                VocalFlash flash = new VocalFlash();
                flash.setText(vocal.getText());
                flash.setText_translate(vocal.getText_translate());
                flash.setAudioUrl(vocal.getAudioUrl());
                // Reads the stored group keyed by the word text; a value outside 0 to 4 matches no
                // case, and the word joins no list.
                flash.group = dataPrefs.getGroupScore(vocal.getText());
                switch (flash.group) {
                    case 3: {
                        nearlyMasteredWords.add(flash);
                        break;
                    }
                    case 0: {
                        newWords.add(flash);
                        break;
                    }
                    case 1: {
                        learningWords.add(flash);
                        break;
                    }
                    case 2: {
                        reviewingWords.add(flash);
                        break;
                    }
                    case 4: {
                        masteredWords.add(flash);
                        break;
                    }
                }
            }
            buildRound();
            updateProgress();
        }
    }

    // fills the round with learning and reviewing words first, sometimes mastered ones, then the rest
    private void buildRound() {
        if (currentRound != null) {
            currentRound.clear();
        } else {
            currentRound = new ArrayList<>();
        }
        // Lists are read from the end, so words appended most recently by an answer are taken
        // first; each taken word leaves its list.
        for (int i = learningWords.size() -1; i>=0; i--) {
            VocalFlash flash = learningWords.get(i);
            if (isRoundFull()) {
                break;
            }
            currentRound.add(flash);
            learningWords.remove(flash);
        }
        for (int i = reviewingWords.size() -1; i>=0; i--) {
            VocalFlash flash = reviewingWords.get(i);
            if (isRoundFull()) {
                break;
            }
            currentRound.add(flash);
            reviewingWords.remove(flash);
        }
        // Random picks happen only when at most five slots are filled after learning and reviewing
        // words, e.g. 3 learning and 1 reviewing leave 6 free slots.
        if ((roundSize - currentRound.size()) > 4) {
            Random random = new Random();
            for (int i = nearlyMasteredWords.size() -1; i>=0; i--) {
                VocalFlash flash = nearlyMasteredWords.get(i);
                // nextInt(10) returns 0 to 9, so each nearly mastered word is taken with a 4 in 10
                // chance, and the first miss stops this loop.
                if (isRoundFull() || random.nextInt(10) <= 5) {
                    break;
                }
                currentRound.add(flash);
                nearlyMasteredWords.remove(flash);
            }
            for (int i = masteredWords.size() -1; i>=0; i--) {
                VocalFlash flash = masteredWords.get(i);
                // Only a draw of 9 takes a mastered word here, a 1 in 10 chance per word.
                if (isRoundFull() || random.nextInt(10) <= 8) {
                    break;
                }
                currentRound.add(flash);
                masteredWords.remove(flash);
            }
        }
        // New words fill next, then nearly mastered and mastered ones without chance; if all lists
        // together hold fewer than ten words, the round is shorter.
        for (int i = newWords.size() -1; i>=0; i--) {
            VocalFlash flash = newWords.get(i);
            if (isRoundFull()) {
                break;
            }
            currentRound.add(flash);
            newWords.remove(flash);
        }
        for (int i = nearlyMasteredWords.size() -1; i>=0; i--) {
            VocalFlash flash = nearlyMasteredWords.get(i);
            if (isRoundFull()) {
                break;
            }
            currentRound.add(flash);
            nearlyMasteredWords.remove(flash);
        }
        for (int i = masteredWords.size() -1; i>=0; i--) {
            VocalFlash flash = masteredWords.get(i);
            if (isRoundFull()) {
                break;
            }
            currentRound.add(flash);
            masteredWords.remove(flash);
        }
    }

    private boolean isRoundFull() {
        // Equality is enough because every loop checks before adding a single word.
        return currentRound.size() == roundSize;
    }

    private void showCurrentWord() {
        // A round emptied by answers gets refilled here from the group lists.
        if (currentRound == null || currentRound.size() == 0) {
            buildRound();
        }
        // Still empty when loadWords found too few words and the game is closing: nothing to show.
        if (currentRound.isEmpty()) {
            return;
        }
        VocalFlash word = currentRound.get(0);
        // Both card sides show the same word in lower case; the answer side adds the translation.
        wordText.setText(word.getText().trim().toLowerCase());
        wordText2.setText(word.getText().trim().toLowerCase());
        answerText.setText(word.getText_translate().trim().toLowerCase());
        String levelLabel = "";
        String color = "";
        // Groups 3 and 4 share the MASTERED label and colour.
        switch (word.group) {
            case 0:
                levelLabel = "NEW WORD";
                color = "#bdbdbd";
                break;
            case 1:
                levelLabel = "LEARNING";
                color = "#ff9800";
                break;
            case 2:
                levelLabel = "REVIEWING";
                color = "#8bc34a";
                break;
            default:
                levelLabel = "MASTERED";
                color = "#009688";
                break;
        }
        levelText.setText(levelLabel);
        levelText.setTextColor(Color.parseColor(color));
        levelText2.setText(levelLabel);
        levelText2.setTextColor(Color.parseColor(color));
    }

    protected void onWordsReady() {

    }

    @Override
    protected int getMinCount() {
        // Returns the same count as roundSize.
        return 10;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first: Cancel only closes the dialog, and Yes finishes the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you want to quit game ?");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Flashcards keep no score, so nothing is saved here and getHighScore reports 0.
     */
    @Override
    void onHighScore(int score) {

    }

    @Override
    int getHighScore() {
        return 0;
    }

}
