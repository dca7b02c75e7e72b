/*
 * Starts the app from its launcher intent under Robolectric and follows at most three screens
 * after the first. For each screen it prints the visible texts and writes a PNG of its window.
 * After the configuration is loaded, it advances the main looper's clock in 50 ms steps, up to 100
 * times or 5 s of app time, until the current activity records a started activity. It then builds
 * that activity from the intent and repeats, and it stops early when none is started. The NATIVE
 * graphics mode is what makes drawing the window produce real pixels.
 */
package com.britedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): starts the app from its launcher intent
 * against the backend stand-in, follows the screens it opens, and for each prints its name and
 * visible texts and writes a screenshot to target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = startFromLauncher().get();
        final Activity start = activity;
        waitFor(() -> ApplicationBriteDor.getConfiguration(start) != null);
        show(activity);
        for (int screen = 0; screen < 3; screen++) {
            // the app moves on after its animations and delays: let the main looper's clock run
            for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The short real sleep gives background threads time to deliver their results onto
                // the looper.
                Thread.sleep(20);
            }
            final Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            waitFor(() -> true);
            show(activity);
        }
    }

    private static void show(final Activity activity) throws Exception {
        final View decor = activity.getWindow().getDecorView();
        final StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
        // The bitmap takes the decor view's measured size, so the window must already be laid out.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        final File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        // The folder is created on the first run, and a screen class shown twice overwrites its
        // own file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void collectTexts(final View view, final StringBuilder texts) {
        // isShown also checks ancestors, so whole hidden subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
