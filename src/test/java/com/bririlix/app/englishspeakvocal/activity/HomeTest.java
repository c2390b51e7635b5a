package com.bririlix.app.englishspeakvocal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void homeShowsTheRowsOfTheNativeLanguage() throws Exception {
        DataPrefs.getInstance(RuntimeEnvironment.getApplication()).setNativeLanguage("vi", "{\"name\":\"Tiếng Việt\",\"code\":\"vi\"}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView lessons = (RecyclerView) main.findViewById(R.id.recycler_view_lesson);
        TestSupport.idleUntil(() -> lessons.getAdapter().getItemCount() == 4);
        final RecyclerView videos = (RecyclerView) main.findViewById(R.id.recycler_view_pronun);
        TestSupport.idleUntil(() -> videos.getAdapter().getItemCount() == 4);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_phrase)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view_vocal)).getAdapter().getItemCount());
        assertTrue(DataPrefs.getInstance(main).getLessonData().contains("sentences"));
    }
}
