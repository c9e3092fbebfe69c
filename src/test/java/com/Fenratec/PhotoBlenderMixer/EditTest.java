package com.Fenratec.PhotoBlenderMixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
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

/** Jobs 7 to 10: blend, overlay editor, done screen, and back. */
public class EditTest extends Flow {

    private Bitmap bitmapOf(int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    private void menuDone() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        idle();
    }

    @Test
    public void blendShowsCroppedPhotoOverChosenBackgroundAndDoneOpensOverlay() throws Exception {
        start(true);
        click(R.id.btnCollage);
        pick(300, 400);
        cropDone();
        assertTrue(shown() instanceof BlendFrag);
        // The foreground is the crop with its softened edge: 100 px smaller each way.
        assertEquals(activity.bitmapFg.getWidth() - 100, bitmapOf(R.id.imgFg).getWidth());

        click(R.id.bBg);
        clickItem(R.id.rvBg, 2);
        assertEquals(Color.rgb(0xA5, 0xD6, 0xA7), bitmapOf(R.id.imgBg).getPixel(0, 0));

        click(R.id.bBlend);
        ((SeekBar) activity.findViewById(R.id.sbAlpha)).setProgress(10);
        assertEquals(0.26f, activity.findViewById(R.id.imgFg).getAlpha(), 0.001f);

        View frame = activity.findViewById(R.id.frameLayout);
        menuDone();
        assertTrue(shown() instanceof OverlayFrag);
        assertEquals(frame.getWidth(), bitmapOf(R.id.imgBg).getWidth());
    }

    @Test
    public void photoButtonReplacesTheForeground() throws Exception {
        start(true);
        click(R.id.btnCollage);
        pick(300, 400);
        cropDone();
        click(R.id.bPhoto);
        pick(400, 300);
        cropDone();
        assertTrue(shown() instanceof BlendFrag);
        // The crop screen starts with a 3:4 frame.
        assertEquals(225, activity.bitmapFg.getWidth());
        assertEquals(125, bitmapOf(R.id.imgFg).getWidth());
    }

    @Test
    public void overlayFiltersAndStickers() throws Exception {
        start(true);
        click(R.id.btnEdit);
        pick(200, 200);
        assertTrue(shown() instanceof OverlayFrag);
        Bitmap original = bitmapOf(R.id.imgBg);

        click(R.id.bOverlay);
        clickItem(R.id.rvBg, 1);
        assertEquals(Color.rgb(0x8E, 0x24, 0xAA), bitmapOf(R.id.imgFg).getPixel(0, 0));
        assertEquals(0.25f, activity.findViewById(R.id.imgFg).getAlpha(), 0f);

        // Back closes the strip first.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rvBg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomTools).getVisibility());

        click(R.id.bFilter);
        clickItem(R.id.rvFilters, 2);
        assertFalse(bitmapOf(R.id.imgBg).sameAs(original));
        clickItem(R.id.rvFilters, 0);
        assertTrue(bitmapOf(R.id.imgBg).sameAs(original));

        click(R.id.bSticker);
        clickItem(R.id.rvStickers, 0);
        FrameLayout frame = activity.findViewById(R.id.frameLayout);
        StickerView1 sticker = (StickerView1) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.GONE, activity.findViewById(R.id.rvStickers).getVisibility());
        idle();
        // Its delete handle is the sticker's top-left corner; the 120 px sticker starts centred.
        float x = (sticker.getWidth() - 120) / 2f, y = (sticker.getHeight() - 120) / 2f;
        long now = SystemClock.uptimeMillis();
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertNull(sticker.getParent());
    }

    @Test
    public void doneSavesSharesAndDeletes() throws Exception {
        start(true);
        click(R.id.btnEdit);
        pick(200, 200);
        menuDone();
        assertTrue(shown() instanceof DoneFragment);
        String path = ((TextView) activity.findViewById(R.id.txtPath)).getText().toString();
        File file = new File(path);
        assertTrue(file.exists());

        click(R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(path.endsWith(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().replaceFirst("/external", "")));

        click(R.id.shareInsta);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());

        click(R.id.delete);
        assertFalse(file.exists());
        assertTrue(shown() instanceof OverlayFrag);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFrag);
    }
}
