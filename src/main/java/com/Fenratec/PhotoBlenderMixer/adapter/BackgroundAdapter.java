/*
 * Supplies the background strip with four fixed items. ImageAdapter calls getImage while binding
 * and getResult on a tap, and these two overrides map each BgModel to its preview and to the value
 * reported.
 */
package com.Fenratec.PhotoBlenderMixer.adapter;

import android.content.Context;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.model.BgModel;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;

import java.util.Arrays;

/**
 * Background strip: the first item reports 0, which picks a background from the gallery; the
 * others report their background drawable.
 */
public class BackgroundAdapter extends ImageAdapter<BgModel> {

    public BackgroundAdapter(Context context, ICallBack callBack) {
        super(context, Arrays.asList(
                new BgModel(0, R.drawable.gallery),
                new BgModel(R.drawable.background1, R.drawable.background1_preview),
                new BgModel(R.drawable.background2, R.drawable.background2_preview),
                new BgModel(R.drawable.background3, R.drawable.background3_preview)), callBack);
    }

    @Override
    int getImage(BgModel item) {
        // Shows the small preview rather than res, the full background a tap reports.
        return item.preview;
    }

    @Override
    Object getResult(BgModel item) {
        return item.res;
    }
}
