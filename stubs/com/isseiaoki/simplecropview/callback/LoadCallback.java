// Small replacement for the crop view library's callback (not served by any registry here).
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
