/*
 * When run, sets the static flag HomeActivity.shouldShowNewAd to true, whatever activity it was
 * built with.
 */
package com.quadevio.crash;

class ShowNewAdEnabler implements Runnable {

    final HomeActivity activity;

    ShowNewAdEnabler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeActivity.shouldShowNewAd = true;
    }
}
