/*
 * Shared activity base that swaps the editor screens into the content_main container and routes
 * action-bar items. Each fragment is added with its class name as tag, which lets
 * onOptionsItemSelected look up the crop, blend and overlay screens by class and forward Done to
 * whichever one is visible. The Done and Home items are cached when the options menu is created,
 * so showMenuDone and showMenuHome only take effect after that. Fragments call them from
 * onCreateView to set the bar for each screen.
 */
package com.Fenratec.PhotoBlenderMixer.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.ui.BlendFrag;
import com.Fenratec.PhotoBlenderMixer.ui.CropFrag;
import com.Fenratec.PhotoBlenderMixer.ui.MainActivity;
import com.Fenratec.PhotoBlenderMixer.ui.OverlayFrag;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreateOptionsMenu runs, which is why the two show methods check for null first.
     */
    protected MenuItem menuDone, menuHome ;

    /**
     * Static so that BlendFrag.getWidthHeight can subtract it from the usable screen height; it
     * stays 0 until something assigns it.
     */
    public static int adViewHeight = 0;

    /**
     * The class name serves both as the name Fragment.instantiate builds from and as the tag that
     * later lookups use. A fragment already holding that tag is removed in its own transaction
     * first, so the new instance does not sit beside a stale one.
     */
    public void replaceFragment(String className, String addToBackStackTag, Bundle args) {
        // Find current fragment
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(className);
        if(oldFragment != null)
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();

        // Instantiate next fragment
        Fragment newFragment = Fragment.instantiate(this, className, args);

        // Replace current fragment by the new one
        if (addToBackStackTag != null) {
            // With a back stack name, the swap animates both ways and Back restores the previous
            // screen. commitAllowingStateLoss lets the swap go through even after the activity
            // state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.content_main, newFragment, className)
                    .addToBackStack(addToBackStackTag)
                    .commitAllowingStateLoss();
        } else {
            // Without a back stack name there is no enter or exit animation, and the replaced
            // fragment is not kept for Back.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(0, 0, R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.content_main, newFragment, className)
                    .commitAllowingStateLoss();
        }
    }

    public void showMenuDone(boolean isVisible) {
        if (menuDone != null)
            menuDone.setVisible(isVisible);
    }

    public void showMenuHome(boolean isVisible) {
        if (menuHome != null)
            menuHome.setVisible(isVisible);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Cached here so that fragments can change the items' visibility later.
        menuDone = menu.findItem(R.id.action_done);
        menuHome = menu.findItem(R.id.action_home);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done:

                // Each editor is found by the tag replaceFragment gave it. The first visible one,
                // in crop, blend, overlay order, receives the click.
                CropFrag cropFrag = (CropFrag) getSupportFragmentManager().findFragmentByTag(CropFrag.class.getName());
                BlendFrag blendFrag = (BlendFrag) getSupportFragmentManager().findFragmentByTag(BlendFrag.class.getName());
                OverlayFrag overlayFrag = (OverlayFrag) getSupportFragmentManager().findFragmentByTag(OverlayFrag.class.getName());

                if (cropFrag != null && cropFrag.isVisible()) {
                    cropFrag.onDoneClick();
                } else if (blendFrag != null && blendFrag.isVisible()) {
                    blendFrag.onDoneClick();
                } else if (overlayFrag != null && overlayFrag.isVisible()) {
                    overlayFrag.onDoneClick();
                }
                break;
            case R.id.action_home:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                // instead of stacking another screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // The action-bar Up arrow behaves like the system Back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
