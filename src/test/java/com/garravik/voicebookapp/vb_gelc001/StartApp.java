/*
 * Drives the app through its chain of activities in one test. The launcher intent starts the first
 * activity, and the main looper is advanced in 50 ms slices until that activity asks for another
 * one. The requested activity then becomes the next step, and the loop ends once an activity
 * starts nothing. save renders each activity's window to a PNG once, part way through its wait.
 */
package com.garravik.voicebookapp.vb_gelc001;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher under Robolectric and plays Android's part only: it runs the
 * main looper, starts each activity that the app asks for and saves each screen as
 * target/screen-N-Name.png. Where a screen waits for a person (the intro's slides), it taps Skip.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // step numbers the screens from 1 and is used in the file names.
        for (int step = 1; intent != null; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so the inner loop waits until this activity requests the next one.
            intent = null;
            // There are at most 200 rounds of 50 ms, about 10 s of looper time per screen, and a
            // finishing activity also ends the wait.
            for (int i = 0; i < 200 && intent == null && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The snapshot waits until round 10, about 0.5 s, so that the layout and any
                // posted work have settled before drawing.
                if (i == 10)
                    save(activity, step);
                intent = shadowOf(activity).getNextStartedActivity();
                // skip is null on screens without that button, so only those screens get the
                // single tap at round 20.
                View skip = activity.findViewById(com.github.paolorotolo.appintro.R.id.skip);
                if (i == 20 && skip != null)
                    skip.performClick();
            }
            // Catches an activity started by the round-20 click, or one started just as this
            // activity finished, since the loop stopped before reading it.
            if (intent == null)
                intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("Screen " + step + ": " + cls.getSimpleName());
        }
    }

    static void save(Activity activity, int step) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view has its laid-out size only after setup(), and at w360dp and xhdpi that is
        // 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + step + "-"
                + activity.getClass().getSimpleName() + ".png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
