/*
 * Feeds three overlay drawables to ImageAdapter. As plain Integer items they use its defaults, so
 * each is both the image shown and the value a tap reports.
 */
package com.Fenratec.PhotoBlenderMixer.adapter;

import android.content.Context;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;

import java.util.Arrays;

/**
 * Overlay strip; a tap reports the overlay drawable.
 */
public class OverlayAdapter extends ImageAdapter<Integer> {

    public OverlayAdapter(Context context, ICallBack callBack) {
        super(context, Arrays.asList(R.drawable.overlay1, R.drawable.overlay2, R.drawable.overlay3), callBack);
    }
}
