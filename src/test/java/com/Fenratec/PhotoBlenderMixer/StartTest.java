/*
 * Robolectric tests of startup: the splash's timed hand-off to MainActivity, the home fragment
 * with the action bar hidden, the privacy link and the home menu item. Another test checks the ad
 * banner, which shows only with a connection and records its height in BaseActivity.adViewHeight.
 * setConnected sets the shadow ConnectivityManager's state for one network type before an activity
 * is built. Idling the main looper runs posted work and timed delays, which Robolectric holds
 * until the test advances it.
 */
package com.Fenratec.PhotoBlenderMixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;
import com.Fenratec.PhotoBlenderMixer.ui.HomeFrag;
import com.Fenratec.PhotoBlenderMixer.ui.MainActivity;
import com.Fenratec.PhotoBlenderMixer.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The app as it starts, and the menu's home item. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Gives the network type an available NetworkInfo that is CONNECTED or DISCONNECTED, with no
     * detailed state and subtype 0.
     */
    private static void setConnected(int type, boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void splashOpensMainAfterThreeSecondsAndFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Two seconds start nothing and one more does, so the splash's start falls after 2000 ms
        // and at or before 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsHomeWithoutActionBarAndHidesBannerOffline() {
        // Both mobile and Wi-Fi are set, so neither keeps the shadow's default state.
        setConnected(ConnectivityManager.TYPE_MOBILE, false);
        setConnected(ConnectivityManager.TYPE_WIFI, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFrag);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bannerShownOnWifiAndItsHeightRecorded() {
        // The height is static, so it is reset first; the equality below then shows this activity
        // wrote it.
        BaseActivity.adViewHeight = 0;
        setConnected(ConnectivityManager.TYPE_MOBILE, false);
        setConnected(ConnectivityManager.TYPE_WIFI, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View adView = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // A positive height shows a layout pass ran during setup and idle.
        assertTrue(adView.getHeight() > 0);
        assertEquals(adView.getHeight(), BaseActivity.adViewHeight);
    }

    @Test
    public void privacyLinkOpensBrowserOnlyWhenOneResolves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View privacy = activity.findViewById(R.id.btnPrivacy);
        privacy.performClick();
        // With no activity resolving the view intent, the click starts nothing, so the link is
        // opened only once a handler is found.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://privacy-policy.example/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The shadow package manager matches this registration by the intent's action and data, so
        // the start below shows the link opens this exact address.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        privacy.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
    }

    @Test
    public void homeMenuItemReturnsToMainClearingTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item is passed straight to onOptionsItemSelected, without inflating a menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MainActivity.class), started.getComponent());
        // Masking tests only the CLEAR_TOP bit, so other flags may be set alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
