/*
 * Turns pages by dragging and checks the page index, each page's hotspots and sounds, wrap-around
 * at both ends, and that the page comes back after the screen is rebuilt. A stored page number
 * past the last page and a drag too short to turn a page both leave the book on page 0.
 */
package com.garravik.voicebookapp.vb_gelc001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.garravik.voicebookapp.vb_gept1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void dragTurnsPagesWrapsRoundAndKeepsThePage() throws Exception {
        ActivityController<VoiceBookActivity> controller = BookRunner.open();
        VoiceBookActivity book = controller.get();
        // The test book has three pages: page 0 has three hotspots and six sounds, page 1 has
        // neither, and page 2 has three hotspots and no sounds.
        assertEquals(3, book.pageCount);
        assertEquals(0, book.pageIndex);
        assertEquals(3, book.hotspots.size());
        assertEquals(6, book.sounds.size());

        // A leftward drag of 300 pixels moves forward one page and plays the flip sound through
        // the shared SoundPool.
        BookRunner.drag(book, -300);
        assertEquals(1, book.pageIndex);
        assertEquals(0, book.hotspots.size());
        assertTrue(shadowOf(AppData.soundPool).wasResourcePlayed(R.raw.flipbook));

        BookRunner.drag(book, -300);
        assertEquals(2, book.pageIndex);
        assertEquals(3, book.hotspots.size());
        assertEquals(0, book.sounds.size());

        // Going forward from page 2 wraps round to page 0.
        BookRunner.drag(book, -300);
        assertEquals(0, book.pageIndex);
        assertEquals(6, book.sounds.size());

        BookRunner.drag(book, 300);
        assertEquals(2, book.pageIndex);

        controller.pause().stop().destroy();
        book = BookRunner.open().get();
        assertEquals(2, book.pageIndex);
        // The pager reports item 3 for page 2, so its position runs one ahead of pageIndex.
        assertEquals(3, book.viewPager.getCurrentItem());
    }

    @Test
    public void shortDragTurnsNoPageAndAStoredPagePastTheEndGivesTheFirst() throws Exception {
        // Page 7 is past the three pages, so opening the book falls back to page 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("iVB_GELC_01", Context.MODE_PRIVATE)
                .edit().putInt("VBCurrentPage", 7).commit();
        VoiceBookActivity book = BookRunner.open().get();
        assertEquals(0, book.pageIndex);
        // A 20-pixel drag is too short to turn the page.
        BookRunner.drag(book, -20);
        assertEquals(0, book.pageIndex);
    }
}
