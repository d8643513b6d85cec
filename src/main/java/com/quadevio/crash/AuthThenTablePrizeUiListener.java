/*
 * On success gives the profile to HomeActivity.onAuthSuccess with false and then posts
 * showTablePrizeSelectionView to the UI thread through runOnUiThread. Failures are passed to
 * onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthThenTablePrizeUiListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthThenTablePrizeUiListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnSuccess(MultiplayerProfile profile) {
        activity.onAuthSuccess(profile, false);
        // The view change is posted to the UI thread, unlike AuthThenTablePrizeListener, which
        // calls the same method directly.
        activity.runOnUiThread(() -> activity.showTablePrizeSelectionView());
    }

    @Override
    public void OnError(ResponseError error) {
        activity.onAuthFailed(error);
    }
}
