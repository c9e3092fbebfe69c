/*
 * Pairs a photo-filter library Filter with an int res, both public and set by the constructor.
 */
package com.Fenratec.PhotoBlenderMixer.model;

import com.zomato.photofilters.imageprocessors.Filter;

public class FilterData {
    public Filter filter;
    public int res;

    public FilterData(Filter filter, int res) {
        this.filter = filter;
        this.res = res;
    }
}
