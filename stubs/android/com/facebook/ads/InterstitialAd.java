// Stand-in for the Facebook Audience Network SDK: an interstitial that loads at once and shows
// nothing; callbacks are posted to the main thread (loaded; on show: displayed, then dismissed).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    /**
     * The context and placement id are ignored; the SDK uses the placement id to choose which ad
     * to fetch.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void loaded(InterstitialAdListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void shown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
    }

    @Override
    void closed(InterstitialAdListener listener) {
        listener.onInterstitialDismissed(this);
    }

    public static class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {

        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
