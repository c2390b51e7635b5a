/*
 * Checks how ContentRepository.mergeOnlineResult combines a saved game with the ratings held in
 * DataPrefs. The saved game is JSON whose speak_result key holds, as a string, an array of
 * name_item and score pairs. online builds that input and scores reads the merged output back into
 * a map. setUp resets the app before each test, so every test starts with no ratings and no
 * content.
 */
package com.bririlix.app.englishspeakvocal.utils;

import static org.junit.Assert.assertEquals;

import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merge of the saved game with the local ratings. */
@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {
    private DataPrefs data;
    private ContentRepository repository;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        data = DataPrefs.getInstance(RuntimeEnvironment.getApplication());
        repository = ContentRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Two lessons (the second locked), one phrase and one word category. */
    private void content() {
        data.setLessonData("[{\"title\":\"L1\",\"sentences\":[{\"text\":\"a\"},{\"text\":\"b\"}]},"
                + "{\"title\":\"L2\",\"sentences\":[{\"text\":\"c\"}]}]");
        data.setPhraseData("[{\"title\":\"P\",\"pharases\":[{\"text\":\"p\"}]}]");
        data.setVocalData("[{\"title\":\"V\",\"vocabularies\":[{\"text\":\"w\"}]}]");
    }

    private static String online(Object... nameScores) throws Exception {
        JSONArray arr = new JSONArray();
        for (int n = 0; n < nameScores.length; n += 2) {
            arr.put(new JSONObject().put("name_item", nameScores[n]).put("score", nameScores[n + 1]));
        }
        // The array is stored as a string inside the outer object, not as a nested array, which is
        // why scores has to parse twice.
        return new JSONObject().put("speak_result", arr.toString()).toString();
    }

    private static Map<String, Integer> scores(String merged) throws Exception {
        JSONArray arr = new JSONArray(new JSONObject(merged).getString("speak_result"));
        Map<String, Integer> scores = new HashMap<>();
        for (int n = 0; n < arr.length(); n++) {
            scores.put(arr.getJSONObject(n).getString("name_item"), arr.getJSONObject(n).getInt("score"));
        }
        return scores;
    }

    @Test
    public void theHigherScoreWinsOnBothSidesAndOnlineOnlyItemsStay() throws Exception {
        content();
        data.setRatingAnswer("a", 4);
        data.setRatingAnswer("b", 1);
        data.setRatingAnswer("c", 3);
        // For a, local 4 beats online 2; for b, online 5 beats local 1 and is written back
        // locally. c exists only locally and x only online, and both appear in the result.
        Map<String, Integer> merged = scores(repository.mergeOnlineResult(online("a", 2, "b", 5, "x", 3)));
        Map<String, Integer> expected = new HashMap<>();
        expected.put("a", 4);
        expected.put("b", 5);
        expected.put("c", 3);
        expected.put("x", 3);
        assertEquals(expected, merged);
        assertEquals(4, data.getRatingAnswer("a"));
        assertEquals(5, data.getRatingAnswer("b"));
        // x is kept in the upload but never stored locally, unlike b, because x is not one of the
        // content texts.
        assertEquals(0, data.getRatingAnswer("x"));
    }

    @Test
    public void emptyOnlineDataUploadsOnlyRatedItemsAndGarbageGivesNothing() throws Exception {
        content();
        data.setRatingAnswer("c", 2);
        data.setRatingAnswer("w", 5);
        Map<String, Integer> expected = new HashMap<>();
        expected.put("c", 2);
        expected.put("w", 5);
        // With nothing online, only rated items appear; a, b and p are unrated and left out.
        assertEquals(expected, scores(repository.mergeOnlineResult("")));
        // Text that is not JSON, or JSON without speak_result, yields an empty string instead of a
        // merge.
        assertEquals("", repository.mergeOnlineResult("not json"));
        assertEquals("", repository.mergeOnlineResult("{\"other\":1}"));
    }

    @Test
    public void withNoLocalContentEveryOnlineScoreIsSaved() throws Exception {
        // No content is set here, so the local rating of a is not uploaded and the merge returns
        // an empty string.
        data.setRatingAnswer("a", 4);
        assertEquals("", repository.mergeOnlineResult(""));
        // With no content to compare against, online scores overwrite local ones even when lower:
        // a drops from 4 to 2.
        repository.mergeOnlineResult(online("a", 2, "b", 5));
        assertEquals(2, data.getRatingAnswer("a"));
        assertEquals(5, data.getRatingAnswer("b"));
    }
}
