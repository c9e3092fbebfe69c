// Small replacement for the crop view library's callback (not served by any registry here); the
// replacement CropImageView saves nothing, so nothing is called on it.
package com.isseiaoki.simplecropview.callback;

public interface SaveCallback {
}
