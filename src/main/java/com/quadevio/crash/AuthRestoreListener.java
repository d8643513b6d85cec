/*
 * Hands AuthClient callbacks straight to HomeActivity. OnSuccess calls onAuthSuccess with the
 * profile and true, and OnError calls onAuthFailed with the ResponseError as received.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthRestoreListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthRestoreListener(HomeActivity activity) {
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
