// Stand-in for the Facebook Audience Network SDK: a rewarded video that loads at once and shows
// nothing; callbacks are posted to the main thread (loaded; on show: completed, then closed).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void loaded(RewardedVideoAdListener listener) {
        listener.onAdLoaded(this);
    }

    @Override
    void shown(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
    }

    @Override
    void closed(RewardedVideoAdListener listener) {
        listener.onRewardedVideoClosed();
    }

    public static class RewardedVideoAdLoadConfigBuilder {

        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {

        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
