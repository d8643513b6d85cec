// Stand-in for the StartApp (Start.io) SDK: rewarded video completion callback.
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {

    void onVideoCompleted();
}
