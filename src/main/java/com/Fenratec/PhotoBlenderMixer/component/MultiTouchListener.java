package com.Fenratec.PhotoBlenderMixer.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * The fingers of the last event in the parent's coordinates, which the view's own moves leave
     * unchanged.
     */
    private float[] lastPoints;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);

        // A finger put down or lifted changes the count; the move after it starts from there.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastPoints != null && lastPoints.length == points.length) {
            view.setTranslationX(view.getTranslationX() + points[0] - lastPoints[0]);
            view.setTranslationY(view.getTranslationY() + points[1] - lastPoints[1]);
            if (points.length >= 4) {
                float scale = view.getScaleX() * distance(points) / distance(lastPoints);
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle(points) - angle(lastPoints));
            }
        }
        lastPoints = points;
        return true;
    }

    private static float distance(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
