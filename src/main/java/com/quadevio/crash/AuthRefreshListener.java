/*
 * Relays an AuthClient completion to HomeActivity. On success the profile goes to onAuthSuccess
 * with true as the second argument, and on error the ResponseError goes unchanged to onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthRefreshListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthRefreshListener(HomeActivity activity) {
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
