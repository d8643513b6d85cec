/*
 * On success hands the profile to HomeActivity.onAuthSuccess with false, then opens the
 * leaderboard through runOnUiThread so it is shown on the UI thread. Errors go to onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthThenLeaderboardUiListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthThenLeaderboardUiListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnSuccess(MultiplayerProfile responseObj) {
        activity.onAuthSuccess(responseObj, false);
        // The leaderboard is opened only after onAuthSuccess has returned, so it sees the profile
        // that was just applied.
        activity.runOnUiThread(() -> activity.showLeaderboard());
    }

    @Override
    public void OnError(ResponseError error) {
        activity.onAuthFailed(error);
    }
}
