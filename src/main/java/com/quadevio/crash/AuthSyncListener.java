/*
 * Delivers AuthClient completion to HomeActivity unchanged. The profile goes to onAuthSuccess with
 * true as its second argument, and the ResponseError goes to onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthSyncListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthSyncListener(HomeActivity activity) {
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
