/*
 * Reacts to a StartApp interstitial being closed. adHidden clears the activity's
 * isInterstitialActive flag and requests the next interstitial; the displayed, clicked and
 * not-displayed callbacks do nothing.
 */
package com.quadevio.crash;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

class HomeActivityInterstitialListener implements AdDisplayListener {

    final HomeActivity activity;

    HomeActivityInterstitialListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adHidden(Ad ad) {
        activity.isInterstitialActive = false;
        activity.requestInterstitialAd();
    }

    @Override
    public void adDisplayed(Ad ad) {

    }

    @Override
    public void adClicked(Ad ad) {

    }

    @Override
    public void adNotDisplayed(Ad ad) {

    }
}
