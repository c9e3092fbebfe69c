/*
 * Runs whole editing journeys on top of Flow's helpers: pick a picture from home, go through crop,
 * blend and overlay, then save, share and delete. Each test starts a fresh MainActivity and
 * answers the gallery pick with a generated picture. It then asserts on the views, bitmaps,
 * started intents and toasts that follow. Touch tests feed hand-built MotionEvents straight to the
 * views.
 */
package com.Fenratec.PhotoBlenderMixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Fenratec.PhotoBlenderMixer.component.StickerView1;
import com.Fenratec.PhotoBlenderMixer.ui.BlendFrag;
import com.Fenratec.PhotoBlenderMixer.ui.DoneFragment;
import com.Fenratec.PhotoBlenderMixer.ui.HomeFrag;
import com.Fenratec.PhotoBlenderMixer.ui.OverlayFrag;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Blend, overlay editor, done screen, and back. */
public class EditTest extends Flow {

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable fails with ClassCastException.
     */
    private Bitmap bitmapOf(int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    private void menuDone() {
        // Calls the activity's menu handler with a Robolectric menu item carrying the done id;
        // idling afterwards lets the fragment change run.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
    }

    @Test
    public void blendShowsCroppedPhotoOverChosenBackgroundAndDoneOpensOverlay() throws Exception {
        open(R.id.btnCollage, 300, 400);
        cropDone();
        assertTrue(shown() instanceof BlendFrag);
        // The foreground is the crop with its softened edge: 100 px smaller each way.
        assertEquals(activity.bitmapFg.getWidth() - 100, bitmapOf(R.id.imgFg).getWidth());

        click(R.id.bBg);
        // Position 2 is background2, since position 0 is the gallery item; the tap reports its
        // full drawable.
        clickItem(R.id.rvBg, 2);
        // The background view must now show that drawable, checked by its top-left pixel.
        assertEquals(Color.rgb(0xA5, 0xD6, 0xA7), bitmapOf(R.id.imgBg).getPixel(0, 0));

        click(R.id.bBlend);
        ((SeekBar) activity.findViewById(R.id.sbAlpha)).setProgress(10);
        assertEquals(0.26f, activity.findViewById(R.id.imgFg).getAlpha(), 0.001f);

        // Looked up before done, since the check below compares its width with the capture the
        // overlay screen shows.
        View frame = activity.findViewById(R.id.frameLayout);
        menuDone();
        assertTrue(shown() instanceof OverlayFrag);
        // The overlay screen's background is a capture of the whole frame, so it has the frame's
        // width.
        assertEquals(frame.getWidth(), bitmapOf(R.id.imgBg).getWidth());
        Bundle state = new Bundle();
        // Saves state as the system would and flattens the bundle to measure its size.
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        // The bound is the raw ARGB size: a 1080 x 1500 frame at 4 bytes a pixel would be
        // 6,480,000 bytes.
        state.writeToParcel(parcel, 0);
        // The saved state leaves the capture's pixels out: a full-size one outgrows the binder limit.
        assertTrue(parcel.dataSize() < frame.getWidth() * frame.getHeight() * 4);
    }

    /**
     * One pointer per x, y pair, with ids from 0 upwards; precision is 1, and times, meta state,
     * buttons, device, edge flags, source and flags are 0.
     */
    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void foregroundMovesWithOneFingerAndScalesAndTurnsWithTwo() throws Exception {
        open(R.id.btnCollage, 300, 400);
        cropDone();
        View fg = activity.findViewById(R.id.imgFg);
        // The press at (10, 10) is only recorded; the move to (40, 30) shifts the view by 30 and
        // 20.
        fg.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        fg.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30f, fg.getTranslationX(), 0.01f);
        assertEquals(20f, fg.getTranslationY(), 0.01f);

        // Adding the second finger changes the point count, so this event only records both
        // fingers.
        fg.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 80, 30));
        // The second finger moves to twice the distance, straight below the first.
        fg.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30, 40, 110));
        // The finger distance grows from 40 (40,30 to 80,30) to 80 (40,30 to 40,110), giving scale
        // 2, and the line between them turns from 0 to 90 degrees.
        assertEquals(2f, fg.getScaleX(), 0.01f);
        assertEquals(90f, fg.getRotation(), 0.01f);
        // The first finger stays put, so the translation does not change.
        assertEquals(30f, fg.getTranslationX(), 0.01f);
    }

    @Test
    public void photoButtonReplacesTheForeground() throws Exception {
        open(R.id.btnCollage, 300, 400);
        cropDone();
        click(R.id.bPhoto);
        // A 400 x 300 landscape picture for the second pick.
        pick(400, 300);
        cropDone();
        assertTrue(shown() instanceof BlendFrag);
        // The crop screen starts with a 3:4 frame.
        assertEquals(225, activity.bitmapFg.getWidth());
        // The frame fits the 300 px height, so 300 x 3 / 4 gives 225 wide; the softened foreground
        // is 100 less, 125.
        assertEquals(125, bitmapOf(R.id.imgFg).getWidth());
    }

    @Test
    public void overlayFiltersAndStickers() throws Exception {
        // The edit button goes straight to the overlay editor, without crop or blend.
        open(R.id.btnEdit, 200, 200);
        assertTrue(shown() instanceof OverlayFrag);
        Bitmap original = bitmapOf(R.id.imgBg);

        click(R.id.bOverlay);
        // Position 1 is overlay2, which the foreground view then shows.
        clickItem(R.id.rvBg, 1);
        assertEquals(Color.rgb(0x8E, 0x24, 0xAA), bitmapOf(R.id.imgFg).getPixel(0, 0));
        assertEquals(0.25f, activity.findViewById(R.id.imgFg).getAlpha(), 0f);

        // Back closes the strip first.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rvBg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomTools).getVisibility());

        click(R.id.bFilter);
        // Filter 2 must change the background; filter 0 must bring back exactly the original
        // pixels.
        clickItem(R.id.rvFilters, 2);
        assertFalse(bitmapOf(R.id.imgBg).sameAs(original));
        clickItem(R.id.rvFilters, 0);
        assertTrue(bitmapOf(R.id.imgBg).sameAs(original));

        click(R.id.bSticker);
        // The picked sticker becomes the frame's last child, and the strip hides.
        clickItem(R.id.rvStickers, 0);
        FrameLayout frame = activity.findViewById(R.id.frameLayout);
        StickerView1 sticker = (StickerView1) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.GONE, activity.findViewById(R.id.rvStickers).getVisibility());
        // Idling lets the new view lay out, so onSizeChanged has centred it before the touches.
        idle();
        // Its delete handle is the sticker's top-left corner; the 120 px sticker starts centred.
        float x = (sticker.getWidth() - 120) / 2f, y = (sticker.getHeight() - 120) / 2f;
        // A touch beside the sticker is left to the frame, whose click ends editing.
        assertFalse(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2, 2)));
        // The press lands on the top-left corner, and a handle only responds in edit, so the new
        // sticker must already be in edit; the delete detaches it from the frame.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        assertNull(sticker.getParent());
    }

    @Test
    public void doneSavesSharesAndDeletes() throws Exception {
        open(R.id.btnEdit, 200, 200);
        // Done on the overlay screen saves the picture and opens the done screen, which shows its
        // path.
        menuDone();
        assertTrue(shown() instanceof DoneFragment);
        String path = ((TextView) activity.findViewById(R.id.txtPath)).getText().toString();
        File file = new File(path);
        assertTrue(file.exists());

        click(R.id.share);
        // The share button starts a chooser, which carries the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The FileProvider Uri's path, without its /external root segment, must be the end of the
        // saved path.
        assertTrue(path.endsWith(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().replaceFirst("/external", "")));

        click(R.id.shareInsta);
        // Instagram is not installed under Robolectric, so nothing starts and the toast names the
        // app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());

        click(R.id.delete);
        // Delete removes the saved file and returns to the overlay editor; back from there goes
        // home.
        assertFalse(file.exists());
        assertTrue(shown() instanceof OverlayFrag);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFrag);
    }
}
