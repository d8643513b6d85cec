/*
 * Routes an AuthClient result back to HomeActivity. A successful profile is passed to
 * onAuthSuccess with the flag true, and a failure's ResponseError is passed to onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthSignInListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthSignInListener(HomeActivity activity) {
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
