package com.Fenratec.PhotoBlenderMixer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.Fenratec.PhotoBlenderMixer.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** Drives MainActivity the way a user does: taps, then answers the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class Flow {
    MainActivity activity;

    /**
     * Robolectric's external storage root lies beside the public folders, not above them as on a
     * device; FileProvider keeps each authority's roots in a static cache, and every test has new
     * folders.
     */
    @Before
    public void setUpStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Starts with the permission, taps a home button and picks a width x height picture. */
    void open(int buttonId, int width, int height) throws IOException {
        start(true);
        click(buttonId);
        pick(width, height);
    }

    /** A tap, then the main looper idled (ButterKnife drops a second click until it is). */
    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void clickItem(int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** A picture red in its top-left quarter and blue elsewhere. */
    static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, width / 2, height / 2);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    static void write(Bitmap bitmap, OutputStream out) throws IOException {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Answers the gallery pick that the last tap started with a picture behind a content Uri. */
    void pick(int width, int height) throws IOException {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked" + System.nanoTime() + ".png");
        write(picture(width, height), new FileOutputStream(file));
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Taps the crop screen's done and lets MainActivity's 100 ms hand-over run. */
    void cropDone() {
        click(R.id.buttonDone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle();
    }
}
