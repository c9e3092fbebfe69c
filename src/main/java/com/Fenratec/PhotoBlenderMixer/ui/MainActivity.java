/*
 * Hosts the app's screens as fragments and routes the image-picking flow between them. Home
 * buttons call checkPermission, which records the action and, once storage permission is
 * available, opens the camera or gallery. onActivityResult turns the returned image into a path
 * and opens the crop or overlay screen. When cropping finishes, updateBitmap stores the result in
 * bitmapBg or bitmapFg and returns to BlendFrag after a short delay. The activity also loads a
 * banner ad, hides it when no connection is up, and records its height in
 * BaseActivity.adViewHeight.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;
import com.Fenratec.PhotoBlenderMixer.utility.AppUtilityMethods;
import com.Fenratec.PhotoBlenderMixer.utility.ImageUtility;
import com.Fenratec.PhotoBlenderMixer.utility.PermissionsUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends BaseActivity {
    /**
     * These strings are compared with equals in checkPermission and onActivityResult, so each one
     * must stay distinct.
     */
    public static final String ACTION_CAMERA = "CAMERA", ACTION_BLEND = "BLEND", ACTION_OVERLAY = "OVERLAY", ACTION_MY_DOCS = "ACTION_MY_DOCS";
    /**
     * Set from openCamera's return value. The camera-result branch of onActivityResult proceeds
     * only when it is non-null.
     */
    private Uri imageUri;
    private AppUtilityMethods appUtilityMethods;
    /**
     * Holds the last requested action. onRequestPermissionsResult replays it after a grant, and
     * onActivityResult uses it to pick the next screen, so it must be set before either of them
     * runs.
     */
    private String action;
    public Bitmap bitmapBg;
    public Bitmap bitmapFg;
    public Handler handler;
    /**
     * If a BlendFrag is already registered, it is asked to refresh through changeImage. Otherwise
     * a new one is opened with HomeFrag's name as the back-stack name.
     */
    private Runnable goToBlendFragRunnable = new Runnable() {
        @Override
        public void run() {
            BlendFrag blendFrag = (BlendFrag) getSupportFragmentManager().findFragmentByTag(BlendFrag.class.getName());
            if (blendFrag != null) {
                blendFrag.changeImage();
            } else {
                replaceFragment(BlendFrag.class.getName(), HomeFrag.class.getName(), null);
            }
        }
    };
    @BindView(R.id.toolbar) Toolbar toolbar;
    AdView adView;

    static {
        // Loads the native library once, when the class is first initialised. If the library is
        // missing, UnsatisfiedLinkError is thrown here.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Shows the banner when either mobile or Wi-Fi reports CONNECTED, and a null NetworkInfo
     * counts as disconnected. For example, mobile null with Wi-Fi connected gives VISIBLE, and
     * both disconnected gives GONE.
     */
    public void showAdView() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile == null || mobile.getState() != NetworkInfo.State.CONNECTED) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the banner on or off directly, without looking at connectivity.
     */
    public void showAdView(boolean status) {
        if (status) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        handler = new Handler();

        appUtilityMethods = AppUtilityMethods.getInstance();

        replaceFragment(HomeFrag.class.getName(), null, null);

        adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getResources().getString(R.string.testDeviceId)).build();
        adView.loadAd(request);
        showAdView();
        // The height is read in a layout callback because a view's getHeight returns 0 until it
        // has been laid out.
        getHeight(adView);
    }

    /**
     * Registers a one-shot listener: on the first global layout it removes itself, using the
     * renamed method on API 16 and above, and saves the view's height in the static
     * BaseActivity.adViewHeight. A banner already set to GONE records 0.
     */
    private void getHeight(final View view) {
        if (view == null) {
            return;
        }

        final ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    BaseActivity.adViewHeight = view.getHeight();
                }
            });
        }
    }

    /**
     * The action is saved before the check so that a later permission grant can call back into
     * this method. When checkStoragePermission returns false nothing opens now, and the flow
     * resumes only if onRequestPermissionsResult reports a grant.
     */
    public void checkPermission(String action) {
        this.action = action;
        if (action.equals(ACTION_CAMERA)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                // The returned Uri is kept so onActivityResult can read the captured image later.
                imageUri = appUtilityMethods.openCamera(this);
            }
        } else if (action.equals(ACTION_BLEND)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                // BLEND and OVERLAY both open the gallery. They differ only in how
                // onActivityResult routes the picked image.
                appUtilityMethods.openGallery(MainActivity.this);
            }
        } else if (action.equals(ACTION_OVERLAY)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
                appUtilityMethods.openGallery(MainActivity.this);
            }
        } else if (action.equals(ACTION_MY_DOCS)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here the image path comes from the result Intent. OVERLAY opens OverlayFrag directly,
        // while BLEND goes through CropFrag first.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            String path = ImageUtility.getInstance().selectedImage(MainActivity.this, data);
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            if (action.equals(ACTION_OVERLAY)) {
                replaceFragment(OverlayFrag.class.getName(), HomeFrag.class.getName(), bundle);
            } else if (action.equals(ACTION_BLEND)) {
                BlendFrag blendFrag = (BlendFrag) getSupportFragmentManager().findFragmentByTag(BlendFrag.class.getName());
                // The back-stack name is BlendFrag's when one already exists, and HomeFrag's
                // otherwise.
                String backstackName = blendFrag != null ?BlendFrag.class.getName() : HomeFrag.class.getName();
                replaceFragment(CropFrag.class.getName(), backstackName, bundle);
            }
        } else if (requestCode == 202 && resultCode == RESULT_OK && imageUri != null) {
            String path = ImageUtility.getInstance().selectedImage(MainActivity.this, imageUri, ".jpg");
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            replaceFragment(CropFrag.class.getName(), HomeFrag.class.getName(), bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both codes rerun the stored action. An empty grantResults, as after a cancelled dialog,
        // or a denial leaves the user on the current screen.
        switch (requestCode) {
            case 101:
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(action);
                }
                break;
        }
    }

    /**
     * For example, if a BlendFrag exists with isBg true, the crop goes into bitmapBg. If no
     * BlendFrag exists yet, the crop always fills bitmapFg.
     */
    public void updateBitmap(Bitmap croppedImage) {
        BlendFrag blendFrag = (BlendFrag) getSupportFragmentManager().findFragmentByTag(BlendFrag.class.getName());
        if (blendFrag != null) {
            if (blendFrag.isBg) {
                this.bitmapBg = croppedImage;
            } else {
                this.bitmapFg = croppedImage;
            }
        } else {
            bitmapFg = croppedImage;
        }
        // The crop screen is removed first; the 100 ms delay lets that back-stack change settle
        // before goToBlendFragRunnable looks up BlendFrag.
        getSupportFragmentManager().popBackStack();
        handler.postDelayed(goToBlendFragRunnable, 100);
    }

    /**
     * A visible BlendFrag, checked first, or a visible OverlayFrag handles back itself, and the
     * default back behaviour is skipped.
     */
    @Override
    public void onBackPressed() {
        BlendFrag blendFrag = (BlendFrag) getSupportFragmentManager().findFragmentByTag(BlendFrag.class.getName());
        OverlayFrag overlayFrag = (OverlayFrag) getSupportFragmentManager().findFragmentByTag(OverlayFrag.class.getName());
        if (blendFrag != null && blendFrag.isVisible()) {
            blendFrag.onBackPressed();
        } else if (overlayFrag != null && overlayFrag.isVisible()) {
          overlayFrag.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
