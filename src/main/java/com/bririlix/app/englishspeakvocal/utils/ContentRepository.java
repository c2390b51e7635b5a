/*
 * Turns JSON strings held in DataPrefs into lesson, phrase, vocabulary and video lists, and builds
 * score data from them. Scores live in prefs keyed by each item's text; getGameModels gathers them
 * across lessons, vocabulary and phrases, and mergeOnlineResult reconciles them with a server copy
 * by raising whichever side holds the lower score. Unlock lists come from DataPrefs.getScores with
 * a per-type prefix, and their sizes decide how many leading groups count as unlocked. One shared
 * instance is kept through getInstance.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.item.GameModel;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.Phrase;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.item.Sentence;
import com.bririlix.app.englishspeakvocal.item.Video;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRepository {
    private final String tag = this.getClass().getSimpleName();

    /**
     * Created on the first getInstance call and reused; the context passed on later calls is
     * ignored.
     */
    private static ContentRepository instance;
    private Gson gson;
    private DataPrefs prefs;

    public ContentRepository(Context context) {
        prefs = DataPrefs.getInstance(context);
        // serializeNulls makes toJson write null fields, such as a missing item name, as explicit
        // nulls instead of dropping them.
        gson = new GsonBuilder().serializeNulls().create();
    }

    public static ContentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContentRepository(context);
        }
        return instance;
    }

    public ArrayList<Lesson> getLessons() {
        // Whitespace-only data counts as empty and yields an empty list, not null as getGameModels
        // can return.
        String strData = prefs.getLessonData().trim();
        if (StringUtils.isEmpty(strData)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Lesson
        // objects rather than untyped maps.
        Type mType = new TypeToken<ArrayList<Lesson>>() {
        }.getType();
        return gson.fromJson(strData, mType);
    }

    public ArrayList<PhraseCategory> getPhraseCategories() {
        String strData = prefs.getPhraseData().trim();
        if (StringUtils.isEmpty(strData)) {
            return new ArrayList<>();
        }
        Type mType = new TypeToken<ArrayList<PhraseCategory>>() {
        }.getType();
        return gson.fromJson(strData, mType);
    }

    public ArrayList<VocalCategory> getVocalCategories() {
        String strData = prefs.getVocalData().trim();
        if (StringUtils.isEmpty(strData)) {
            return new ArrayList<>();
        }
        Type mType = new TypeToken<ArrayList<VocalCategory>>() {
        }.getType();
        return gson.fromJson(strData, mType);
    }

    public ArrayList<Video> getVideos() {
        // Videos are parsed from the pronunciation data pref.
        String strData = prefs.getPronunciationData().trim();
        if (StringUtils.isEmpty(strData)) {
            return new ArrayList<>();
        }
        Type mType = new TypeToken<ArrayList<Video>>() {
        }.getType();
        return gson.fromJson(strData, mType);
    }

    /**
     * Lists scored items from lessons, then vocabulary, then phrases. A group is scanned only when
     * its index is below the size of that type's unlock list or includeLocked is set; an item is
     * added only when its stored score is above 0 or includeRevised is set. It returns null, not
     * an empty list, when any of the three data strings is empty, even if earlier sections already
     * yielded items.
     */
    public ArrayList<GameModel> getGameModels(boolean includeRevised, boolean includeLocked) {
        ArrayList<GameModel> gameData = new ArrayList<>();
        String lessonData = prefs.getLessonData();
        if (!StringUtils.isEmpty(lessonData)) {
            Type mType = new TypeToken<ArrayList<Lesson>>() {
            }.getType();
            ArrayList<Lesson> lessons = gson.fromJson(lessonData, mType);
            // getLessonUnlocks parses the lesson JSON again, so each data string is parsed twice
            // per call.
            ArrayList<Integer> lessonUnlock = getLessonUnlocks();
            for (int i = 0; i < lessons.size(); i++) {
                // Example: with 5 lessons and an unlock list of size 2, only lessons 0 and 1 are
                // scanned unless includeLocked is true.
                if (i < lessonUnlock.size() || includeLocked) {
                    Lesson lesson = lessons.get(i);
                    for (Sentence sentence : lesson.getSentences()) {
                        // Score is read by sentence text, so a text that appears in two sentences
                        // adds two entries with the same name and score.
                        int score = prefs.getRatingAnswer(sentence.getText());
                        if (score > 0 || includeRevised) {
                            gameData.add(new GameModel(sentence.getText(), score));
                        }
                    }
                }
            }

            String vocalData = prefs.getVocalData();
            if (!StringUtils.isEmpty(vocalData)) {
                mType = new TypeToken<ArrayList<VocalCategory>>() {
                }.getType();
                ArrayList<VocalCategory> vocalCategories = gson.fromJson(vocalData, mType);
                ArrayList<Integer> vocalUnlock = getVocalUnlocks();
                for (int i = 0; i < vocalCategories.size(); i++) {
                    if (i < vocalUnlock.size() || includeLocked) {
                        VocalCategory vocalCategory = vocalCategories.get(i);
                        for (Vocal vocal : vocalCategory.getVocals()) {
                            int score = prefs.getRatingAnswer(vocal.getText());
                            if (score > 0 || includeRevised) {
                                gameData.add(new GameModel(vocal.getText(), score));
                            }
                        }
                    }
                }

                String phraseData = prefs.getPhraseData();
                if (!StringUtils.isEmpty(phraseData)) {
                    mType = new TypeToken<ArrayList<PhraseCategory>>() {
                    }.getType();
                    ArrayList<PhraseCategory> phraseCategories = gson.fromJson(phraseData, mType);
                    ArrayList<Integer> phraseUnlock = getPhraseUnlocks();
                    for (int i = 0; i < phraseCategories.size(); i++) {
                        if (i < phraseUnlock.size() || includeLocked) {
                            PhraseCategory phraseCategory = phraseCategories.get(i);
                            for (Phrase phrase : phraseCategory.getPharases()) {
                                int score = prefs.getRatingAnswer(phrase.getText());
                                if (score > 0 || includeRevised) {
                                    gameData.add(new GameModel(phrase.getText(), score));
                                }
                            }
                        }
                    }
                } else {
                    // Missing phrase data discards the lessons and vocabulary already gathered.
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        return gameData;
    }

    /**
     * Takes the server JSON, whose "speak_result" value holds a JSON array of items, merges it
     * with local scores and returns the same object with that value replaced. With empty input it
     * returns only local items scored above 0; on a JSON error, or with no local data in that
     * case, it returns an empty string.
     */
    public String mergeOnlineResult(String onlineData) {
        Logger.info(tag, "Data Online:" + onlineData);
        if (!StringUtils.isEmpty(onlineData)) {
            try {
                JSONObject object = new JSONObject(onlineData);
                // getString throws if the key is missing, which ends in the empty-string return
                // below.
                String resultData = object.getString("speak_result");

                //GameModel data online
                Type mType = new TypeToken<ArrayList<GameModel>>() {
                }.getType();
                ArrayList<GameModel> gameModels = gson.fromJson(resultData, mType);
                // If the server lists a name twice, the later score overwrites the earlier one
                // here.
                HashMap<String, Integer> mapOnline = new HashMap<>();
                for (GameModel gameModel : gameModels) {
                    mapOnline.put(gameModel.getNameItem(), gameModel.getScore());
                }

                //GameModel data local
                ArrayList<GameModel> gameDataLocal = getGameModels(true, true);
                if (gameDataLocal != null) {

                    //Merge data
                    for (GameModel gameModel : gameDataLocal) {
                        // Reads the score from prefs by name, the same key getGameModels used for
                        // gameModel's own score.
                        int score = prefs.getRatingAnswer(gameModel.getNameItem());
                        int onlineScore = 0;

                        if (mapOnline.containsKey(gameModel.getNameItem())) {
                            onlineScore = mapOnline.get(gameModel.getNameItem());
                        }
                        // Keeps the higher score on both sides: local 3 against online 2 raises
                        // the map entry to 3 for upload; local 1 against online 4 writes 4 into
                        // prefs; equal scores change nothing, so a local 0 absent online is not
                        // added.
                        if (score > onlineScore) {
                            mapOnline.put(gameModel.getNameItem(), score);
                        } else if (score < onlineScore) {
                            prefs.setRatingAnswer(gameModel.getNameItem(), onlineScore);
                        }
                    }

                } else { //Local Data NULL
                    //Save to local
                    for (String nameItem : mapOnline.keySet()) {
                        prefs.setRatingAnswer(nameItem, mapOnline.get(nameItem));
                    }
                }

                //Build the merged result
                ArrayList<GameModel> gameDataMerge = new ArrayList<>();
                // Items only the server knows stay in the map and go out again, but in the merge
                // branch they are not written to prefs; HashMap order is unspecified, so array
                // order can differ from the input.
                for (String nameItem : mapOnline.keySet()) {
                    gameDataMerge.add(new GameModel(nameItem, mapOnline.get(nameItem)));
                }
                // The merged array is stored back as a JSON string under the same key, and any
                // other fields of the server object are kept.
                object.put("speak_result", gson.toJson(gameDataMerge));
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            // Only items scored above 0 are sent, from locked and unlocked groups alike.
            ArrayList<GameModel> gameDataLocal = getGameModels(false, true);
            if (gameDataLocal != null) {

                JSONObject object = new JSONObject();
                try {
                    object.put("speak_result", gson.toJson(gameDataLocal));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "";
                }
                return object.toString();
            } else {
                Logger.info(tag, "Game DATA Local NULL");
            }

        }
        return "";
    }

    /**
     * Sums every score in unlocked groups, zeros included; null data gives 0.
     */
    public int getTotalScore() {
        int total = 0;
        ArrayList<GameModel> datasLocal = getGameModels(true, false);
        if (datasLocal != null) {
            for (GameModel dataLocal : datasLocal) {
                total += dataLocal.getScore();
            }
        }
        return total;
    }

    /**
     * Only the sizes of the three unlock lists matter; their values are not read.
     */
    public int getUnlockCount() {
        ArrayList<Integer> datas = new ArrayList<>();
        datas.addAll(getLessonUnlocks());
        datas.addAll(getPhraseUnlocks());
        datas.addAll(getVocalUnlocks());
        return datas.size();
    }

    /**
     * Widens lessons to ItemBase for DataPrefs.getScores with the lesson unlock prefix; the size
     * of the result is what getGameModels treats as the number of unlocked lessons.
     */
    public ArrayList<Integer> getLessonUnlocks() {
        ArrayList<ItemBase> itemBases = new ArrayList<>();
        for (Lesson lesson : getLessons()) {
            itemBases.add(lesson);
        }
        return prefs.getScores(itemBases, PrefKeys.unlockLessonPrefix);
    }

    /**
     * Same as getLessonUnlocks, using phrase categories and the phrase unlock prefix.
     */
    public ArrayList<Integer> getPhraseUnlocks() {
        ArrayList<ItemBase> itemBases = new ArrayList<>();
        for (PhraseCategory phraseCategory : getPhraseCategories()) {
            itemBases.add(phraseCategory);
        }
        return prefs.getScores(itemBases, PrefKeys.unlockPhrasePrefix);
    }

    /**
     * Same as getLessonUnlocks, using vocabulary categories and the vocabulary unlock prefix.
     */
    public ArrayList<Integer> getVocalUnlocks() {
        ArrayList<ItemBase> itemBases = new ArrayList<>();
        for (VocalCategory vocalCategory : getVocalCategories()) {
            itemBases.add(vocalCategory);
        }
        return prefs.getScores(itemBases, PrefKeys.unlockVocalPrefix);
    }
}
