package com.Fenratec.PhotoBlenderMixer.utility;

/**
 * Hands a picked item back to the screen that asked for it.
 */
public interface ICallBack {
    void onComplete(Object object);
}
