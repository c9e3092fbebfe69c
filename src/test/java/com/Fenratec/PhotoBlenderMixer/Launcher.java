/*
 * Runs the app's start and prints what appears. The splash is set up, and three seconds of
 * main-looper time pass so its delayed start fires. MainActivity is then built from the intent the
 * splash sent. The test prints the splash's finishing flag, the activity and fragment names and
 * each home child's text, and draws the whole window into target/screen.png.
 */
package com.Fenratec.PhotoBlenderMixer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Fenratec.PhotoBlenderMixer.ui.MainActivity;
import com.Fenratec.PhotoBlenderMixer.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would, from its launcher activity, and shows what the
 * user then sees: mvn -B test -Dtest=Launcher (not one of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 2000 ms nothing has started yet, as StartTest shows; 3000 ms is enough for the
        // splash's start to be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Activity: " + main.getClass().getSimpleName());
        System.out.println("Fragment: " + fragment.getClass().getSimpleName());
        ViewGroup home = (ViewGroup) fragment.getView();
        for (int i = 0; i < home.getChildCount(); i++) {
            // Each child of the home view is cast to TextView; any other kind of child throws
            // ClassCastException.
            System.out.println("  [" + ((TextView) home.getChildAt(i)).getText() + "]");
        }

        View screen = main.getWindow().getDecorView();
        // The decor view's size comes from the layout pass during setup; the relative path
        // resolves against the working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
