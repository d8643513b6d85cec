// Stand-in for the Facebook Audience Network SDK: what its interstitial and rewarded video share.
// The ad loads at once and shows nothing; callbacks are posted to the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L> implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    /** Calls the listener's onAdLoaded. */
    abstract void loaded(L listener);

    /** The callbacks when the ad is shown. */
    abstract void shown(L listener);

    /** The callback when the ad is closed. */
    abstract void closed(L listener);

    void load(L adListener) {
        listener = adListener;
        mainHandler.post(() -> {
            if (destroyed) return;
            loaded = true;
            if (listener != null) loaded(listener);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        mainHandler.post(() -> {
            if (!destroyed && listener != null) shown(listener);
        });
        mainHandler.post(() -> {
            if (!destroyed && listener != null) closed(listener);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
