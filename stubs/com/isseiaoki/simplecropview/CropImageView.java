// Small replacement for the crop view library (not served by any registry here): it shows the
// picture with the crop frame, the largest centred rectangle of the chosen ratio (the whole
// picture for FREE), turns the picture, and crops exactly that frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int ratioWidth, ratioHeight;

        CropMode(int ratioWidth, int ratioHeight) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    /** 0 for a free frame. */
    private int ratioWidth, ratioHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.ratioWidth, mode.ratioHeight);
    }

    public void setCustomRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The crop frame in the bitmap's pixels. */
    private Rect getFrame() {
        // The frame is always this centred rectangle; the library lets the user move and resize
        // the frame, but this stub offers no way to change it.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int frameWidth = width, frameHeight = height;
        if (ratioWidth > 0) {
            frameHeight = width * ratioHeight / ratioWidth;
            if (frameHeight > height) {
                frameHeight = height;
                frameWidth = height * ratioWidth / ratioHeight;
            }
        }
        int left = (width - frameWidth) / 2, top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF frame = new RectF(getFrame());
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }

    /** Crops at once; saveUri and saveCallback are not used, since nothing is saved. */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (bitmap == null) {
            cropCallback.onError();
            return;
        }
        Rect frame = getFrame();
        cropCallback.onSuccess(Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height()));
    }
}
