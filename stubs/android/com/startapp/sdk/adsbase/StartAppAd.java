// Stand-in for the StartApp (Start.io) SDK: an ad that loads at once and shows nothing; callbacks
// are posted to the main thread (received; on show: displayed, video completed for a rewarded
// video, then hidden).
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        FULLPAGE,
        REWARDED_VIDEO
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdMode loadedMode;
    private VideoListener videoListener;

    /**
     * The context is ignored here.
     */
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    /**
     * The real SDK fetches an ad over the network and may call onFailedToReceiveAd; this stub
     * never fails and never calls it.
     */
    public void loadAd(AdMode adMode, AdEventListener listener) {
        mainHandler.post(() -> {
            loadedMode = adMode;
            if (listener != null) listener.onReceiveAd(this);
        });
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean isReady() {
        return loadedMode != null;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (loadedMode == null) {
            mainHandler.post(() -> {
                if (listener != null) listener.adNotDisplayed(this);
            });
            return false;
        }
        AdMode shownMode = loadedMode;
        loadedMode = null;
        mainHandler.post(() -> {
            if (listener != null) listener.adDisplayed(this);
            if (shownMode == AdMode.REWARDED_VIDEO && videoListener != null) videoListener.onVideoCompleted();
        });
        mainHandler.post(() -> {
            if (listener != null) listener.adHidden(this);
        });
        return true;
    }
}
