/*
 * Shows the given filters as thumbnails. Only the shown image is overridden, so a tap reports the
 * FilterData itself through ImageAdapter's default getResult.
 */
package com.Fenratec.PhotoBlenderMixer.adapter;

import android.content.Context;

import com.Fenratec.PhotoBlenderMixer.model.FilterData;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;

import java.util.ArrayList;

/**
 * Filter strip of thumbnails; a tap reports the FilterData.
 */
public class FilterAdapter extends ImageAdapter<FilterData> {

    public FilterAdapter(Context context, ArrayList<FilterData> filters, ICallBack callBack) {
        super(context, filters, callBack);
    }

    @Override
    int getImage(FilterData item) {
        return item.res;
    }
}
