/*
 * Plays the question, answer and caption voices and checks that the screen locks, shows caption
 * pictures, caches voice files and marks answers. BookRunner.runUntil lets playback run on the
 * main looper in real time until voiceMode turns false, and each faked voice lasts one second.
 * Further cases check that ads are counted by playbacks, that the player does not replay the
 * previous clip when a new one fails to load, and that the cache does not keep a voice whose
 * archive ends early.
 */
package com.garravik.voicebookapp.vb_gelc001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravik.voicebookapp.vb_gelc001.util.FileCache;
import com.garravik.voicebookapp.vb_gept1.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QuizPlaybackTest {

    static void press(VoiceBookActivity book, int id) {
        book.findViewById(id).performClick();
    }

    static boolean cached(VoiceBookActivity book, String voice) {
        // A voice that has been played is extracted under TMP in the files directory, so the file
        // existing shows it was copied out.
        return new File(book.getFilesDir(), "TMP/" + voice).exists();
    }

    /**
     * Width in pixels of the caption picture in the latest dialog.
     */
    static int captionWidth() {
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imageScript);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void questionPlaysEveryLanguageWithCaptionsAndAnswerMarksTheRightChoice() throws Exception {
        VoiceBookActivity book = BookRunner.open().get();
        // Before a question plays, the choice buttons are covered.
        assertEquals(View.VISIBLE, book.choiceShield.getVisibility());
        press(book, R.id.btn_question);
        // While voices play the whole screen is shielded, and voiceMode stays true until the last
        // voice ends.
        assertEquals(View.VISIBLE, book.allShield.getVisibility());
        // The picture for q_2 shows that the second of the two languages is being played.
        assertTrue(BookRunner.runUntil(() -> "scripts/q_2.jpg".equals(book.lastScript)));
        assertTrue(book.scriptDialog.isAdded());
        // 300 pixels is the width the caption picture has at the size in effect here.
        assertEquals(300, captionWidth());
        assertTrue(BookRunner.runUntil(() -> !VoiceBookActivity.voiceMode));
        assertTrue(cached(book, "q_1.wav") && cached(book, "q_2.wav"));
        assertEquals(View.INVISIBLE, book.allShield.getVisibility());
        assertFalse(book.scriptDialog.isAdded());

        // Choice B is the right one for this question, so it gets the answer background and the
        // right-answer text; choice A below gets the wrong-answer text.
        press(book, R.id.btn_choiceB);
        press(book, R.id.btn_answer);
        assertTrue(BookRunner.runUntil(() -> !VoiceBookActivity.voiceMode));
        assertEquals(R.drawable.choice_btn_answer,
                shadowOf(book.findViewById(R.id.btn_choiceB).getBackground()).getCreatedFromResId());
        TextView text = book.findViewById(R.id.txt_description);
        assertEquals(book.getString(R.string.description_right), text.getText().toString());

        press(book, R.id.btn_choiceA);
        press(book, R.id.btn_answer);
        assertTrue(BookRunner.runUntil(() -> !VoiceBookActivity.voiceMode));
        assertEquals(book.getString(R.string.description_worng), text.getText().toString());
    }

    @Test
    public void captionShowsWithCaptionsOffAndCancelStopsPartWay() throws Exception {
        // With captions stored as off, the question plays with no caption picture, so lastScript
        // stays null.
        RuntimeEnvironment.getApplication().getSharedPreferences("iVB_GELC_01", Context.MODE_PRIVATE)
                .edit().putBoolean("VBCaptionEnabled", false).commit();
        VoiceBookActivity book = BookRunner.open().get();
        press(book, R.id.btn_question);
        assertTrue(BookRunner.runUntil(() -> !VoiceBookActivity.voiceMode));
        assertNull(book.lastScript);

        // The caption button still shows its picture while captions are off.
        press(book, R.id.btn_caption);
        assertTrue(BookRunner.runUntil(() -> book.scriptDialog.isAdded()));
        assertEquals("scripts/c_1.jpg", book.lastScript);
        // Cancelling during the first caption voice stops the sequence before the second voice is
        // extracted.
        shadowOf(book).clickMenuItem(R.id.action_cancel);
        assertTrue(BookRunner.runUntil(() -> !VoiceBookActivity.voiceMode));
        assertFalse(cached(book, "c_2.wav"));
        assertFalse(book.scriptDialog.isAdded());
        assertEquals(View.INVISIBLE, book.allShield.getVisibility());
    }

    @Test
    public void bannerShowsAndTheFifthPlaybackBringsTheInterstitialAtThePageTurn() throws Exception {
        VoiceBookActivity book = BookRunner.open().get();
        ViewGroup admob = book.findViewById(R.id.admob);
        assertTrue(admob.getChildAt(0) instanceof AdView);
        // Five caption playbacks, each cancelled at once, count towards the interstitial, but none
        // is requested until the page turns.
        for (int i = 0; i < 5; i++) {
            press(book, R.id.btn_caption);
            book.cancelVoiceTask();
            assertTrue(BookRunner.runUntil(() -> !VoiceBookActivity.voiceMode));
        }
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        BookRunner.drag(book, -300);
        // The page turn resets adCounter to 0 and logs the interstitial once under its tag.
        assertEquals(0, book.adCounter);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(book.interstitial.isLoaded());
    }

    @Test
    public void aVoiceThatFailsToLoadIsNotTakenForTheOneBefore() {
        // The provider gives good a one-second clip and gives broken no media info, so preparing
        // broken fails.
        FileDescriptor good = new FileDescriptor(), broken = new FileDescriptor();
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(good)) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        // A start on a player that holds no prepared clip fails the test, as it fails a device.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        int[] completions = {0};
        player.setCompletionListener(() -> completions[0]++);
        // play returns true for a clip it could prepare, and 1500 ms lets the one-second clip
        // complete.
        assertTrue(player.play("sounds/q_1.wav", good));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // play returns false for broken; the good clip played next must still start from its own
        // prepared state, which gives two completions in all.
        assertFalse(player.play("sounds/q_2.wav", broken));
        assertTrue(player.play("sounds/q_1.wav", good));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, completions[0]);
    }

    @Test
    public void aVoiceWhoseCopyBreaksOffIsNotKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // 20000 random bytes from a fixed seed barely compress, so cutting the archive at 10000
        // bytes ends it inside the entry's data.
        byte[] voice = new byte[20000];
        new Random(1).nextBytes(voice);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("sounds/cut.wav"));
            zip.write(voice);
        }
        File archive = new File(app.getFilesDir(), "cut.zip");
        try (FileOutputStream out = new FileOutputStream(archive)) {
            out.write(Arrays.copyOf(bytes.toByteArray(), 10000));
        }
        FileCache cache = new FileCache(app);
        // The archive is given to the cache as a file path in entry.uri, with fromFile set.
        cache.fromFile = true;
        LanguageEntry entry = new LanguageEntry();
        entry.uri = archive.getPath();
        entry.text = "sounds/cut.wav";
        // The cut archive makes getCacheFile return null and leaves no partial TMP/cut.wav behind.
        assertNull(cache.getCacheFile(entry));
        assertFalse(new File(app.getFilesDir(), "TMP/cut.wav").exists());
    }
}
