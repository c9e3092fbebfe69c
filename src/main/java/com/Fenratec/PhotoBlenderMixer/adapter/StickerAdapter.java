/*
 * Feeds three sticker drawables to ImageAdapter. As plain Integer items they use its defaults, so
 * each is both the image shown and the value a tap reports.
 */
package com.Fenratec.PhotoBlenderMixer.adapter;

import android.content.Context;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;

import java.util.Arrays;

/**
 * Sticker grid; a tap reports the sticker drawable.
 */
public class StickerAdapter extends ImageAdapter<Integer> {

    public StickerAdapter(Context context, ICallBack callBack) {
        super(context, Arrays.asList(R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3), callBack);
    }
}
