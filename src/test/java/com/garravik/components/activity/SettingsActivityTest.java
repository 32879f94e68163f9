/*
 * Drives the about screen that SettingsActivity builds. It checks the title, that the list holds
 * six rows filled from the title and subtitle string arrays, that clicking each row in order
 * starts its own intent, and that the home button finishes the screen. getNextStartedActivity pops
 * the oldest recorded intent, so the loop gathers exactly one intent per click, in row order.
 */
package com.garravik.components.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravik.components.intro.IntroActivity;
import com.garravik.voicebookapp.vb_gept1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void sixRowsEachRunTheirActionAndHomeGoesBack() {
        SettingsActivity about = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(about.getString(R.string.SettingsActivity_ABOUT), about.getSupportActionBar().getTitle().toString());
        ListView list = about.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        // The adapter builds row 2 with no view to recycle, so its texts come from index 2 of each
        // array and its icon from the email drawable.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(about.getResources().getStringArray(R.array.title)[2], ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(about.getResources().getStringArray(R.array.subtitle)[2], ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(R.drawable.ic_other_email, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        Intent[] started = new Intent[6];
        for (int i = 0; i < 6; i++) {
            // Passes null as the row view, so the click handler has only the position and id to go
            // on.
            list.performItemClick(null, i, i);
            started[i] = shadowOf(about).getNextStartedActivity();
        }
        // Rows 0 and 2 start choosers that wrap the real intent in EXTRA_INTENT, so the action is
        // read from the inner intent: send for share, sendto for mail.
        assertEquals(Intent.ACTION_SEND, ((Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(IntroActivity.class.getName(), started[1].getComponent().getClassName());
        // This extra is what IntroActivityTest uses to show the slides again and have Done return
        // here.
        assertEquals("SettingCall", started[1].getStringExtra("TAG_Intro_Slide"));
        assertEquals(Intent.ACTION_SENDTO, ((Intent) started[2].getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("http://examplesoft.example/", started[3].getDataString());
        assertEquals("market://details?id=" + about.getPackageName(), started[4].getDataString());
        assertTrue(started[5].getDataString().startsWith("market://search?q=pub:"));

        // clickMenuItem with android.R.id.home stands for the action bar's up button.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
