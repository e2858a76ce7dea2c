/*
 * Runs the launch path once, end to end, for inspection rather than many assertions. The backend
 * comes up first, and the splash screen's timed start is released by advancing the main-looper
 * clock. The main screen is then built from the exact intent the splash sent. Output goes to
 * standard out and to a PNG for a person to look at; the only check is which activity the splash
 * starts.
 */
package com.cs.afrahcom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.afrahcom.activity.MainActivity;
import com.cs.afrahcom.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the stand-in backend on 127.0.0.1, then SplashScreenActivity under Robolectric,
 * which opens MainActivity after one second. Prints the texts the home screen shows and saves a
 * picture of it as target/app-start.png.
 *
 *   mvn -q -o test -Dtest=AppStart
 *
 * Not part of the default test run (the name matches no Surefire pattern); LaunchTest tests the same path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come before the first use of ApiUrls, which reads the backend address once.
        TestBackend.start();
        System.out.println("Backend stand-in at " + ApiUrls.BASE_URL);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main-looper clock by one second, so the splash screen's delayed start runs
        // without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so MainActivity sees whatever extras the splash put
        // on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // let the home screen's server calls finish (their progress dialogs close)
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // Each pass runs posted main-thread work, then sleeps 50 ms of real time for
            // background threads. The loop ends when no dialog is showing, or without failing
            // after 200 passes (about 10 s).
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle applies work posted after the last dialog closed.
        shadowOf(getMainLooper()).idle();

        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        System.out.println("MainActivity shows:" + texts);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // Painted white first, because a new ARGB_8888 bitmap is transparent and uncovered areas
        // would otherwise be saved as clear pixels.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    /** The text (or, when empty, the hint) of every view the user can see, in screen order. */
    private static void collect(View view, StringBuilder out) {
        // isShown is false when this view or any of its ancestors is not visible, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks depth first, in child order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
