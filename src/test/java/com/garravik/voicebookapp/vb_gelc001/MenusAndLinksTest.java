/*
 * Exercises the book screen's options menu, navigation drawer and back-press prompt, checking the
 * state they change and the intents they start. Each started intent is read after the main looper
 * is idled, so work that an action posts has run first. Caption on/off and caption size set here
 * are read again when a new book screen opens, which the first test checks by destroying the
 * screen and opening it again. The back prompt picks its message from a counter kept in the
 * "OnBackPressed" preferences, and its exit button keeps a counter of its own.
 */
package com.garravik.voicebookapp.vb_gelc001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

import com.garravik.components.activity.SettingsActivity;
import com.garravik.components.intro.IntroActivity;
import com.garravik.voicebookapp.vb_gept1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusAndLinksTest {

    /**
     * Idling first lets anything posted to the main looper start its activity before the oldest
     * recorded intent is popped.
     */
    static Intent next(VoiceBookActivity book) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(book).getNextStartedActivity();
    }

    static Menu drawer(VoiceBookActivity book) {
        return ((NavigationView) book.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Opens the size dialog from the drawer, picks row which unless which is negative, and presses
     * button; the idle then lets the dialog's handlers run.
     */
    static void pickCaptionSize(VoiceBookActivity book, int which, int button) {
        drawer(book).performIdentifierAction(R.id.drawer_set_size, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (which >= 0)
            dialog.getListView().performItemClick(null, which, which);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void captionSettingsFromTheMenuAndTheDrawerAreKeptAcrossARestart() throws Exception {
        ActivityController<VoiceBookActivity> controller = BookRunner.open();
        VoiceBookActivity book = controller.get();
        Menu menu = new MenuBuilder(book);
        // The menu is built with voiceMode true and prepared with it false; the checks that follow
        // see captions on and normal size.
        VoiceBookActivity.voiceMode = true;
        book.onCreateOptionsMenu(menu);
        VoiceBookActivity.voiceMode = false;
        book.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.settings_Caption).isChecked());
        assertTrue(menu.findItem(R.id.setCapNormal).isChecked());
        // The caption item turns captions off, and XLarge sets captionSize to 3.
        book.onOptionsItemSelected(menu.findItem(R.id.settings_Caption));
        book.onOptionsItemSelected(menu.findItem(R.id.setCapXLarge));
        assertFalse(book.captionOn);
        assertEquals(3, book.captionSize);

        // The drawer item turns the same flag back on and changes its own title to the "on" text.
        drawer(book).performIdentifierAction(R.id.drawer_set_caption, 0);
        assertTrue(book.captionOn);
        assertEquals(book.getString(R.string.main_drawer_APP_SET_CAPTION_ON),
                drawer(book).findItem(R.id.drawer_set_caption).getTitle().toString());
        // The negative button keeps size 3 even after row 0 was picked, and the positive button
        // with no pick also keeps 3; only a pick followed by positive changes it, here to row
        // index 2.
        pickCaptionSize(book, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, book.captionSize);
        pickCaptionSize(book, -1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, book.captionSize);
        pickCaptionSize(book, 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, book.captionSize);

        // Captions are turned off again before the restart, so the reopened screen has to read
        // false and size 2 back from storage.
        drawer(book).performIdentifierAction(R.id.drawer_set_caption, 0);
        controller.pause().stop().destroy();
        book = BookRunner.open().get();
        assertFalse(book.captionOn);
        assertEquals(2, book.captionSize);
    }

    @Test
    public void drawerAndMenuLinksOpenTheirScreens() throws Exception {
        VoiceBookActivity book = BookRunner.open().get();
        Menu drawer = drawer(book);
        drawer.performIdentifierAction(R.id.sharethisapp, 0);
        Intent chooser = next(book);
        // Share opens a chooser that wraps a send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        drawer.performIdentifierAction(R.id.rate_us, 0);
        assertEquals("market://details?id=" + book.getPackageName(), next(book).getDataString());
        drawer.performIdentifierAction(R.id.more_app, 0);
        assertTrue(next(book).getDataString().startsWith("market://search?q=pub:"));
        drawer.performIdentifierAction(R.id.feedback, 0);
        // Feedback is a chooser around a sendto intent with a mailto address.
        Intent mail = next(book).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        drawer.performIdentifierAction(R.id.privacy, 0);
        assertTrue(next(book).getDataString().endsWith("/privacy_policy.html"));
        drawer.performIdentifierAction(R.id.service_terms, 0);
        assertTrue(next(book).getDataString().endsWith("/term_of_uses.html"));
        drawer.performIdentifierAction(R.id.app_intro, 0);
        Intent intro = next(book);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("SettingCall", intro.getStringExtra("TAG_Intro_Slide"));
        drawer.performIdentifierAction(R.id.about_us, 0);
        assertEquals(SettingsActivity.class.getName(), next(book).getComponent().getClassName());
        shadowOf(book).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + book.getPackageName(), next(book).getDataString());
        shadowOf(book).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, next(book).getAction());

        // When nothing handles the store, the developer page opens, and when nothing handles that, a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer.performIdentifierAction(R.id.rate_us, 0);
        // Neither the store link nor the developer page resolves, so only a toast with the error
        // text appears.
        assertEquals(book.getString(R.string.gotoURI_exception), ShadowToast.getTextOfLatestToast());
        // Registering a resolver for exactly this URL lets the developer-page fallback open.
        shadowOf(book.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/developer?id=Example+Studio")), new ResolveInfo());
        drawer.performIdentifierAction(R.id.rate_us, 0);
        assertTrue(next(book).getDataString().contains("/developer?id="));

        drawer.performIdentifierAction(R.id.logout, 0);
        assertTrue(book.isFinishing());
    }

    @Test
    public void backShowsTheRotatingExitPromptAndExitSendsTheAppBack() throws Exception {
        VoiceBookActivity book = BookRunner.open().get();
        SharedPreferences prefs = book.getSharedPreferences("OnBackPressed", Context.MODE_PRIVATE);
        // The five prompts come from one counter in this order; opened gives the start of the link
        // each positive button opens, and null stands for a share chooser.
        String[] messages = {"rateUs", "moreApps", "shareMsgText", "updateMsgText", "moreApps"};
        String[] opened = {"market://details", "market://search", null, "market://details", "market://search"};
        for (int i = 0; i < messages.length; i++) {
            book.onBackPressed();
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            int id = book.getResources().getIdentifier(messages[i], "string", book.getPackageName());
            // The message is the app name followed by the current text, which is looked up by
            // resource name.
            assertEquals(book.getString(R.string.app_name) + book.getString(id), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent intent = next(book);
            if (opened[i] == null)
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
            else
                assertTrue(intent.getDataString().startsWith(opened[i]));
        }
        // Five back presses showed five prompts.
        assertEquals(5, prefs.getInt("onback_dialog", 0));

        // Starting the exit counter at 8 shows it going to 9 and then back to 0, so it wraps after
        // 9.
        prefs.edit().putInt("onback_counter", 8).commit();
        for (int count : new int[]{9, 0}) {
            book.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(count, prefs.getInt("onback_counter", -1));
        }
        // The two exits raise onback_dialog by only one, from 5 to 6.
        assertEquals(6, prefs.getInt("onback_dialog", 0));
        assertTrue(book.isFinishing());
    }
}
