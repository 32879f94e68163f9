/*
 * Taps hotspots on the book page and checks which ones are marked visited and what colour their
 * ring shows on screen. Points on the page are mapped through the views' image matrices to screen
 * points, so taps and pixel reads follow the page however it is scaled. Native graphics mode is
 * needed so that drawing into a bitmap gives real pixels. On page 0 a tap marks only the hotspot
 * tapped. On page 2, hotspots 0 and 1 clear each other, while hotspot 2 toggles on its own.
 */
package com.garravik.voicebookapp.vb_gelc001;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.garravik.voicebookapp.vb_gelc001.util.CircleDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotTapTest {

    static boolean[] visited(VoiceBookActivity book) {
        boolean[] marks = new boolean[book.hotspots.size()];
        for (int i = 0; i < marks.length; i++)
            marks[i] = book.hotspots.get(i).visited;
        return marks;
    }

    /** Taps the middle of hotspot i as the page shows it. */
    static void tapHotspot(VoiceBookActivity book, int i) {
        PageState hotspot = book.hotspots.get(i);
        // Offsets half of CircleDrawer.radius from the hotspot's left and top; with the radius of
        // 40 seen in AppStartTest, that is 20 page pixels on each axis.
        BookRunner.tap(book, hotspot.left + CircleDrawer.radius / 2f, hotspot.top + CircleDrawer.radius / 2f);
    }

    /** The colour that the touch view shows on screen on the ring of hotspot i. */
    static int shownColor(VoiceBookActivity book, int i) {
        PageState hotspot = book.hotspots.get(i);
        // Reads one pixel below the top edge, at the horizontal middle, where the ring itself is
        // drawn.
        float[] point = {hotspot.left + CircleDrawer.radius / 2f, hotspot.top + 1};
        // Uses hintsTouch's matrix because the rings are drawn on that view, while BookRunner.tap
        // maps through imageAreas.
        Matrix matrix = book.hintsTouch.getImageMatrix();
        matrix.mapPoints(point);
        Bitmap screen = Bitmap.createBitmap(book.hintsTouch.getWidth(), book.hintsTouch.getHeight(), Bitmap.Config.ARGB_8888);
        book.hintsTouch.draw(new Canvas(screen));
        // Where no ring is drawn the pixel is 0 (fully transparent), which the assertions use to
        // recognise an unmarked hotspot.
        return screen.getPixel((int) point[0], (int) point[1]);
    }

    @Test
    public void tapMarksAHotspotOneAtATimeInGroupZero() throws Exception {
        VoiceBookActivity book = BookRunner.open().get();
        tapHotspot(book, 0);
        assertArrayEquals(new boolean[]{true, false, false}, visited(book));
        assertEquals(CircleDrawer.colors[book.hotspots.get(0).colorIndex], shownColor(book, 0));

        tapHotspot(book, 2);
        assertArrayEquals(new boolean[]{false, false, true}, visited(book));
        // Tapping hotspot 2 cleared hotspot 0, so its ring is no longer drawn.
        assertEquals(0, shownColor(book, 0));

        // beside every hotspot
        BookRunner.tap(book, 150, 300);
        assertArrayEquals(new boolean[]{false, false, true}, visited(book));
        assertEquals(CircleDrawer.colors[book.hotspots.get(2).colorIndex], shownColor(book, 2));
    }

    @Test
    public void groupOneTogglesOneAndClearsTheRestWhileGroupTwoToggles() throws Exception {
        VoiceBookActivity book = BookRunner.open().get();
        // A rightward drag of 300 from page 0 goes backwards and wraps to the last page, 2.
        BookRunner.drag(book, 300);
        assertEquals(2, book.pageIndex);

        tapHotspot(book, 0);
        tapHotspot(book, 2);
        assertArrayEquals(new boolean[]{true, false, true}, visited(book));
        // Hotspot 1 sets itself and clears hotspot 0, and leaves hotspot 2 alone.
        tapHotspot(book, 1);
        assertArrayEquals(new boolean[]{false, true, true}, visited(book));
        tapHotspot(book, 1);
        tapHotspot(book, 2);
        assertArrayEquals(new boolean[]{false, false, false}, visited(book));
        assertEquals(0, shownColor(book, 2));
    }
}
