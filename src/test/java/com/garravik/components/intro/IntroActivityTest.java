/*
 * Tests when the intro slides show and where they lead. On a first launch the eight slides show
 * and a marker is stored in the default preferences. After that, a new launch finishes in onCreate
 * and goes straight to the book. When the screen is opened from settings with the "SettingCall"
 * extra, the slides show even though the marker is set, and Done only closes them. Preferences
 * persist within one test, so the second launch in the first test sees the marker that the first
 * launch wrote.
 */
package com.garravik.components.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.garravik.voicebookapp.vb_gelc001.VoiceBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    static IntroActivity start(Intent intent) {
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchShowsTheSlidesAndALaterOneGoesStraightToTheBook() {
        IntroActivity intro = start(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));
        assertEquals(8, intro.getPager().getAdapter().getCount());
        // 127 is the same value that the second test writes beforehand so that the app looks as if
        // it has already been launched.
        assertEquals(127, PreferenceManager.getDefaultSharedPreferences(intro).getInt("TAG_Intro_Slide", -1));
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(VoiceBookActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Android starts no further a screen that finished in onCreate.
        IntroActivity later = Robolectric.buildActivity(IntroActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)).create().get();
        assertTrue(later.isFinishing());
        // No slides were added before the redirect to the book.
        assertEquals(0, later.getSlides().size());
        assertEquals(VoiceBookActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheAboutScreenTheSlidesShowAndDoneReturns() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("TAG_Intro_Slide", 127).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class);
        intent.putExtra("TAG_Intro_Slide", "SettingCall");
        IntroActivity intro = start(intent);
        assertEquals(8, intro.getSlides().size());
        // Moves to the last of the eight slides without animation before Done is pressed.
        intro.getPager().setCurrentItem(7, false);
        intro.onDonePressed(intro.getSlides().get(7));
        assertTrue(intro.isFinishing());
        // No new activity was started, so finishing returns to the screen underneath.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
