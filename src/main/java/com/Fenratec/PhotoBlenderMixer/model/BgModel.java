/*
 * Holds two public int values, res and preview, set by the constructor.
 */
package com.Fenratec.PhotoBlenderMixer.model;

public class BgModel {
    public int res, preview;

    public BgModel(int res, int preview) {
        this.res = res;
        this.preview = preview;
    }
}
