/*
 * Starts the app from its launch intent through BookRunner and checks what the splash screen
 * leaves behind. The intro is the next screen, the book's language data are loaded into AppData's
 * static fields, a sound was played and a fade-in transition is pending. A second test checks that
 * asking for a JSON file that is not in its archive gives null instead of throwing.
 */
package com.garravik.voicebookapp.vb_gelc001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garravik.components.intro.IntroActivity;
import com.garravik.voicebookapp.vb_gelc001.util.JsonAssetLoader;
import com.garravik.voicebookapp.vb_gept1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLoadsTheBookAndOpensTheIntro() throws Exception {
        ActivitySplashScreen splash = BookRunner.launch();
        ShadowActivity shadow = shadowOf(splash);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The test book carries two language entries, and the second entry's archive is lang2.zip.
        assertEquals(2, AppData.totalLang);
        assertEquals("pages.zip", AppData.secondEntry.uri);
        assertEquals(2, AppData.entries.size());
        assertEquals("lang2.zip", AppData.entries.get(1).uri);
        assertEquals(40, com.garravik.voicebookapp.vb_gelc001.util.CircleDrawer.radius);
        assertTrue(shadowOf(splash.soundPool).wasResourcePlayed(R.raw.laser));
        assertEquals(R.anim.fadein, shadow.getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void jsonMissingFromItsArchiveReadsAsNull() {
        // dbinfo.txt is not inside pages.zip, so loadJson returns null; the second argument is
        // null here.
        assertNull(new JsonAssetLoader(RuntimeEnvironment.getApplication()).loadJson("pages.zip", null, "dbinfo.txt"));
    }
}
