/*
 * Shows a full-screen splash image for three seconds while an interstitial ad loads. It then
 * starts MainActivity, finishes itself, and shows the ad only if it finished loading in that time.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.Fenratec.PhotoBlenderMixer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds, passed to postDelayed.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    InterstitialAd interstitial;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.splash);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.setContentView(image);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(
                R.string.add_intra));

        // Builds the request with a test device id read from resources.
        AdRequest adRequest1 = new AdRequest.Builder()
                .addTestDevice(
                        getResources().getString(R.string.testDeviceId))
                .build();

        interstitial.loadAd(adRequest1);

        /*
		 * New Handler to start the MainActivity and close this Splash-Screen
		 * after some seconds.
		 */
        new Handler().postDelayed(new Runnable() {
            public void run() {
                /* Create an Intent that will start the MainActivity. */

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // isDestroyed exists only from API 17, so on older devices navigation runs
                    // even if the activity has already been destroyed.
                    if (isDestroyed()) {
                        return;
                    }
                }
                Intent mainIntent = new Intent(SplashScreen.this,
                        MainActivity.class);
                SplashScreen.this.startActivity(mainIntent);
                SplashScreen.this.finish();

                // If the ad has not loaded within the delay it is never shown, since nothing
                // retries.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
