/*
 * Robolectric tests of the home screen's picture path. A button first asks for storage permission
 * with request code 101, and a grant resumes the gallery pick with code 201. The camera button
 * starts a capture with code 202, and the test writes the photo to the output Uri itself. Either
 * picture opens CropFrag, whose crop view the tests read through cropBitmap to check flips, turns
 * and the squared result the activity keeps in bitmapFg. The helpers start, click, open, cropDone,
 * write, picture and idle are inherited from Flow.
 */
package com.Fenratec.PhotoBlenderMixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.Fenratec.PhotoBlenderMixer.ui.CropFrag;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The permission, the camera and gallery picks, and the crop screen. */
public class HomeTest extends Flow {

    /**
     * Reads the crop view's current bitmap, which the crop view replaces on every turn, so each
     * call sees the latest picture rather than the one first loaded.
     */
    private Bitmap cropBitmap() {
        return ((CropImageView) activity.findViewById(R.id.cropImageView)).getImageBitmap();
    }

    @Test
    public void withoutPermissionAButtonAsksAndAGrantResumesIt() {
        start(false);
        click(R.id.btnCollage);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission dialog is all that starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The gallery pick is held back: nothing else has started while the permission answer is
        // pending.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A denial leaves the pick unstarted; the grant below is also recorded in the shadow
        // application, so a later permission check sees it.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(201, pick.requestCode);
    }

    @Test
    public void galleryPickOpensCropWhereSquareDoneHandsASquareBitmap() throws Exception {
        open(R.id.btnCollage, 300, 200);
        assertTrue(shown() instanceof CropFrag);
        assertEquals(300, cropBitmap().getWidth());

        // The centred 200x200 square of the 300x200 picture starts at x=50, so crop pixel x=10
        // reads source x=60 and x=110 reads x=160, either side of the red quarter's edge at 150.
        click(R.id.button1_1);
        cropDone();
        assertEquals(200, activity.bitmapFg.getWidth());
        assertEquals(200, activity.bitmapFg.getHeight());
        // The centred square leaves the red quarter's right part at its top-left.
        assertEquals(Color.RED, activity.bitmapFg.getPixel(10, 10));
        assertEquals(Color.BLUE, activity.bitmapFg.getPixel(110, 10));
    }

    @Test
    public void cropRotatesAndASecondFlipGivesTheOriginalBack() throws Exception {
        open(R.id.btnCollage, 300, 200);
        Bitmap original = cropBitmap();

        click(R.id.vflip);
        assertEquals(Color.RED, cropBitmap().getPixel(10, 190));
        // Each flip button keeps its own state.
        click(R.id.hflip);
        // After vflip then hflip the red quarter is at the top-right, not the bottom-right, so the
        // second flip does not stack onto the first.
        assertEquals(Color.RED, cropBitmap().getPixel(290, 10));
        click(R.id.vflip);
        assertTrue(cropBitmap().sameAs(original));
        click(R.id.hflip);
        assertTrue(cropBitmap().sameAs(original));

        // Turning right gives 200x300 and moves the 150x100 red quarter to the top-right as
        // 100x150, spanning x 100 to 199, so (190,10) is red.
        click(R.id.buttonRotateRight);
        assertEquals(200, cropBitmap().getWidth());
        assertEquals(300, cropBitmap().getHeight());
        assertEquals(Color.RED, cropBitmap().getPixel(190, 10));
        click(R.id.buttonRotateLeft);
        assertTrue(cropBitmap().sameAs(original));
    }

    @Test
    public void cameraPhotoOpensCrop() throws Exception {
        start(true);
        click(R.id.btnCamera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(202, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        write(picture(120, 160), activity.getContentResolver().openOutputStream(output));
        // The result carries no data, so the crop screen must load the picture the test wrote to
        // the output Uri.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(shown() instanceof CropFrag);
        assertEquals(160, cropBitmap().getHeight());
    }
}
