/*
 * Forwards the outcome of an AuthClient authentication to HomeActivity. A returned profile goes to
 * onAuthSuccess with true as the second argument, and a ResponseError goes to onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthConnectListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthConnectListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnSuccess(MultiplayerProfile responseObj) {
        activity.onAuthSuccess(responseObj, true);
    }

    @Override
    public void OnError(ResponseError error) {
        activity.onAuthFailed(error);
    }
}
