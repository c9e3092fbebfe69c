/*
 * One Matrix maps the bitmap onto the view and is the state everything shares. onSizeChanged
 * centres it on first layout, onTouchEvent post-multiplies moves, scales and turns into it, and
 * onDraw and the hit tests read it back through getCorners and its inverse. The mode chosen on
 * ACTION_DOWN decides what each following move does until the finger lifts or the gesture is
 * cancelled. setImageResource must run before the first layout or draw, since both read the
 * bitmap's size.
 */
package com.Fenratec.PhotoBlenderMixer.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn over the whole frame. Touching it makes it the edited one and reports it on
 * top; in edit, its top-left handle deletes it and its bottom-right handle scales and rotates it.
 * A touch outside the sticker is not consumed, so the views beneath still get it.
 */
public class StickerView1 extends View {

    /**
     * Fired by the touch handling: onDeleteClick on a press on the delete handle, and onEdit then
     * onTop on a press on the sticker body.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }

    /**
     * NONE means no drag is running; MOVE and RESIZE are set on ACTION_DOWN and cleared on up or
     * cancel.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView1(Context context) {
        super(context);
        // 16 dp in pixels, so 48 px at density 3; it is both the drawn handle's radius and the hit
        // distance.
        handleRadius = 16 * getResources().getDisplayMetrics().density;
        // Width of the edit frame's lines.
        paint.setStrokeWidth(3);
    }

    public void setImageResource(int res) {
        // Replaces only the bitmap; the matrix keeps its placement, which was derived from the old
        // bitmap's size.
        bitmap = BitmapFactory.decodeResource(getResources(), res);
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * The sticker's corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] getCorners() {
        // Starts from the bitmap's own rectangle in drawing order, so corner k sits at indices 2k
        // and 2k+1.
        float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps the touch back into bitmap coordinates, so the test stays a plain
        // rectangle check however the sticker is scaled or turned.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean isOnHandle(float[] corners, int corner, float x, float y) {
        // Outside edit no handle responds, so a press on a corner falls through to the body test;
        // corner 2 reads corners[4] and corners[5], the bottom-right.
        return inEdit && Math.hypot(x - corners[corner * 2], y - corners[corner * 2 + 1]) <= handleRadius;
    }

    /**
     * The sticker starts in the middle of the frame.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout, when the old size is zero, places the sticker; later resizes keep
        // the user's placement. A 120 px bitmap in a 600 x 800 frame gets the translation (240,
        // 340).
        if (oldw == 0 && oldh == 0) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] corners = getCorners();
            paint.setColor(Color.WHITE);
            // Four edges: i runs 0, 2, 4, 6, and the modulo wraps the last edge from bottom-left
            // back to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], paint);
            }
            // The red circle marks the delete handle on corner 0 and the blue one the resize
            // handle on corner 2, matching the hit tests in onTouchEvent.
            paint.setColor(Color.RED);
            canvas.drawCircle(corners[0], corners[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(corners[4], corners[5], handleRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Taken before this event changes the matrix, so a resize turns about the centre as it
        // stood at the last event.
        float[] corners = getCorners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested first and resize next, so where a handle overlaps the sticker
                // body the handle wins.
                if (isOnHandle(corners, 0, x, y)) {
                    operationListener.onDeleteClick();
                    // Returns without setting a mode or storing lastX and lastY.
                    return true;
                } else if (isOnHandle(corners, 2, x, y)) {
                    mode = RESIZE;
                } else if (isOnSticker(x, y)) {
                    mode = MOVE;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // Refusing ACTION_DOWN means this view gets none of the gesture's later
                    // events, and the touch goes to the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the finger's step since the last event, in view pixels.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Turns and scales about the sticker's centre, following the handle.
                    float centerX = (corners[0] + corners[4]) / 2, centerY = (corners[1] + corners[5]) / 2;
                    // Ratio of the finger's distances from the centre: 100 px at the last event
                    // and 150 px now gives 1.5.
                    float scale = (float) (Math.hypot(x - centerX, y - centerY) / Math.hypot(lastX - centerX, lastY - centerY));
                    matrix.postScale(scale, scale, centerX, centerY);
                    // Turns by the change in the finger's angle about the centre: from 0 to 30
                    // degrees adds 30.
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX)), centerX, centerY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every handled event, the press included, so the first move measures from
        // the press point.
        lastX = x;
        lastY = y;
        return true;
    }
}
