/*
 * Tests the three-page intro pager: Next moves one page at a time and reads "Done" on the last
 * page, and both the third click and Skip start MainActivity, finish the intro and clear the guide
 * flag. Each test starts from TestSupport.freshApp.
 */
package com.bririlix.app.englishspeakvocal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.TestSupport;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void nextNextDoneOpensHomeOnce() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
        Button next = (Button) intro.findViewById(R.id.btn_next);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Next", next.getText().toString());
        next.performClick();
        TestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        // The guide flag is still set partway through, so only finishing the intro clears it, not
        // turning a page.
        assertTrue(DataPrefs.getInstance(intro).shouldShowGuide());
        next.performClick();
        TestSupport.idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Done", next.getText().toString());
        // The activity must still be running on the last page before the Done click.
        assertFalse(intro.isFinishing());
        next.performClick();
        assertHome(intro);
    }

    @Test
    public void skipOpensHomeOnce() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.btn_skip).performClick();
        assertHome(intro);
    }

    private static void assertHome(IntroActivity intro) {
        // getNextStartedActivity pops the next intent that was started, and here it must name
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertFalse(DataPrefs.getInstance(intro).shouldShowGuide());
    }
}
