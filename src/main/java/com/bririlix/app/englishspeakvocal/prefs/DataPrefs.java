package com.bririlix.app.englishspeakvocal.prefs;

import android.content.Context;

import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.Phrase;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.item.Sentence;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The user's data: ratings by text, item scores and unlocks, my words, the stored content JSON, the
 * native language, the guide flag and the games' scores.
 */
public class DataPrefs extends PrefsStore {
    /**
     * Score (percent of all stars) an item needs before the next one in its row opens.
     */
    private static final int UNLOCK_SCORE = 50;

    private static DataPrefs instance;
    private final Gson gson = new Gson();

    private DataPrefs(Context context) {
        super(context);
        prefsName = "data_prefs";
    }

    public static DataPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new DataPrefs(context.getApplicationContext());
        }
        return instance;
    }

    // Ratings, 0 to 5, kept per text

    public int getRatingAnswer(String text) {
        return getInt("rating_" + text, 0);
    }

    public void setRatingAnswer(String text, int rating) {
        putInt("rating_" + text, rating);
    }

    public float getRating(String text) {
        return getRatingAnswer(text);
    }

    // Item scores and unlocks

    /**
     * Stores the item's score: its texts' stars as a percent of all the stars they could have.
     */
    public void updateScore(ItemBase item) {
        ArrayList<String> texts = getTexts(item);
        int stars = 0;
        for (String text : texts) {
            stars += getRatingAnswer(text);
        }
        putInt(scoreKey(item), texts.isEmpty() ? 0 : stars * 100 / (texts.size() * 5));
    }

    /**
     * Takes in the ratings a lesson's texts already have from other rows.
     */
    public void prepareLesson(Lesson lesson) {
        updateScore(lesson);
    }

    /**
     * Returns the scores of the leading unlocked items. The first item is open; item i opens once
     * its unlock (prefix + i) or a later item's is bought, or item i - 1 scores at least
     * UNLOCK_SCORE. The list stops at the first locked item, so its size is the number of unlocked
     * items.
     */
    public ArrayList<Integer> getScores(ArrayList<ItemBase> items, String prefix) {
        ArrayList<String> purchases = getUnlockPurchases();
        int lastBought = 0;
        for (int i = 0; i < items.size(); i++) {
            if (purchases.contains(prefix + i)) {
                lastBought = i;
            }
        }
        ArrayList<Integer> scores = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (i > lastBought && scores.get(i - 1) < UNLOCK_SCORE) {
                break;
            }
            scores.add(getInt(scoreKey(items.get(i)), 0));
        }
        return scores;
    }

    public void addUnlockPurchase(String sku) {
        ArrayList<String> purchases = getUnlockPurchases();
        if (!purchases.contains(sku)) {
            purchases.add(sku);
            setUnlockPurchases(purchases);
        }
    }

    public void setUnlockPurchases(ArrayList<String> skus) {
        putString("unlock_purchases", gson.toJson(skus));
    }

    private ArrayList<String> getUnlockPurchases() {
        return gson.fromJson(getString("unlock_purchases", "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    private static String scoreKey(ItemBase item) {
        return "score_" + item.getClass().getSimpleName() + "_" + item.getTitle();
    }

    private static ArrayList<String> getTexts(ItemBase item) {
        ArrayList<String> texts = new ArrayList<>();
        if (item instanceof Lesson) {
            for (Sentence sentence : ((Lesson) item).getSentences()) {
                texts.add(sentence.getText());
            }
        } else if (item instanceof PhraseCategory) {
            for (Phrase phrase : ((PhraseCategory) item).getPharases()) {
                texts.add(phrase.getText());
            }
        } else if (item instanceof VocalCategory) {
            for (Vocal vocal : ((VocalCategory) item).getVocals()) {
                texts.add(vocal.getText());
            }
        }
        return texts;
    }

    // My words: the bookmarked words, one list

    public VocalCategory getMyWordsCategory() {
        VocalCategory category = new VocalCategory();
        category.setTitle("Your words");
        category.setVocals(getRemindVocals());
        return category;
    }

    public boolean containsVocal(Vocal vocal) {
        return indexOf(getRemindVocals(), vocal) >= 0;
    }

    public void addRemindVocal(Vocal vocal) {
        ArrayList<Vocal> vocals = new ArrayList<>();
        vocals.add(vocal);
        addRemindVocals(vocals);
    }

    public void addRemindVocals(ArrayList<Vocal> vocals) {
        ArrayList<Vocal> saved = getRemindVocals();
        for (Vocal vocal : vocals) {
            if (indexOf(saved, vocal) < 0) {
                saved.add(vocal);
            }
        }
        saveRemindVocals(saved);
    }

    public void saveRemindVocals(ArrayList<Vocal> vocals) {
        putString("remind_vocals", gson.toJson(vocals));
    }

    public boolean isBookmarked(Vocal vocal) {
        return containsVocal(vocal);
    }

    public void addBookmark(Vocal vocal) {
        addRemindVocal(vocal);
    }

    public void removeBookmark(Vocal vocal) {
        ArrayList<Vocal> saved = getRemindVocals();
        int index = indexOf(saved, vocal);
        if (index >= 0) {
            saved.remove(index);
            saveRemindVocals(saved);
        }
    }

    private ArrayList<Vocal> getRemindVocals() {
        return gson.fromJson(getString("remind_vocals", "[]"), new TypeToken<ArrayList<Vocal>>() {
        }.getType());
    }

    /**
     * Words are the same when their texts are.
     */
    private static int indexOf(ArrayList<Vocal> vocals, Vocal vocal) {
        for (int i = 0; i < vocals.size(); i++) {
            if (StringUtils.isEqual(vocals.get(i).getText(), vocal.getText())) {
                return i;
            }
        }
        return -1;
    }

    // Content JSON as last fetched

    public String getLessonData() {
        return getString("lesson_data", "");
    }

    public void setLessonData(String json) {
        putString("lesson_data", json);
    }

    public String getPhraseData() {
        return getString("phrase_data", "");
    }

    public void setPhraseData(String json) {
        putString("phrase_data", json);
    }

    public String getVocalData() {
        return getString("vocal_data", "");
    }

    public void setVocalData(String json) {
        putString("vocal_data", json);
    }

    public String getPronunciationData() {
        return getString("pronunciation_data", "");
    }

    public void setPronunciationData(String json) {
        putString("pronunciation_data", json);
    }

    public String getMoreAppList() {
        return getString("more_app_list", "[]");
    }

    public void setMoreAppList(String json) {
        putString("more_app_list", json);
    }

    /**
     * The config's language list; until one arrives, English alone.
     */
    public String getSettingLanguage() {
        return getString("setting_language", "[{\"name\":\"English\",\"code\":\"en\"}]");
    }

    public void setSettingLanguage(String json) {
        putString("setting_language", json);
    }

    // Native language

    public String getNativeLanguage() {
        return getString("native_language", "");
    }

    public String getNativeLanguageJson() {
        return getString("native_language_json", "");
    }

    public void setNativeLanguage(String code, String json) {
        putString("native_language", code);
        putString("native_language_json", json);
    }

    // Guide

    public boolean shouldShowGuide() {
        return getBoolean("show_guide", true);
    }

    public void disableGuide() {
        putBoolean("show_guide", false);
    }

    // Games

    public int getHighScoreQuiz() {
        return getInt("high_score_quiz", 0);
    }

    public void setHighScoreQuiz(int score) {
        putInt("high_score_quiz", score);
    }

    public int getHighScoreWord() {
        return getInt("high_score_word", 0);
    }

    public void setHighScoreWord(int score) {
        putInt("high_score_word", score);
    }

    /**
     * The flash-card group of a word, 0 (new) to 4 (mastered).
     */
    public int getGroupScore(String text) {
        return getInt("group_" + text, 0);
    }

    public void setGroupScore(String text, int group) {
        putInt("group_" + text, group);
    }
}
