package com.garravik.voicebookapp.vb_gelc001;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: opens the book screen, lets real time and the main looper run together, and
 * touches the page as a finger would.
 */
class BookRunner {

    /** Starts the app from its launcher and returns the splash once it has asked for the next screen. */
    static ActivitySplashScreen launch() throws InterruptedException {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class, intent).setup().get();
        runUntil(splash::isFinishing);
        return splash;
    }

    /** Opens the book screen, after the splash has loaded the book once in this run. */
    static ActivityController<VoiceBookActivity> open() throws InterruptedException {
        if (VoiceBookDbHelper.dbName == null)
            launch();
        // The host's MediaPlayer plays every voice for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VoiceBookActivity.voiceMode = false;
        VoiceBookActivity.answerPending = false;
        return Robolectric.buildActivity(VoiceBookActivity.class).setup();
    }

    /** Runs the main looper in step with real time until done holds, for at most 20 s. */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** A horizontal drag by dx pixels across the middle of the page. */
    static void drag(VoiceBookActivity book, int dx) {
        View view = book.hintsTouch;
        float x = view.getWidth() / 2f - dx / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++)
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y);
        touch(view, MotionEvent.ACTION_UP, x + dx, y);
        // Frames are drawn as a screen would, so the pager's scroll animation runs to its end.
        View root = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** A tap at a point of the page picture, mapped onto the screen as the page shows it. */
    static void tap(VoiceBookActivity book, float pageX, float pageY) {
        float[] point = {pageX, pageY};
        Matrix matrix = book.imageAreas.getImageMatrix();
        matrix.mapPoints(point);
        touch(book.hintsTouch, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(book.hintsTouch, MotionEvent.ACTION_UP, point[0], point[1]);
    }
}
