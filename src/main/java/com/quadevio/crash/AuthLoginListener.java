/*
 * Passes AuthClient results to HomeActivity with no work of its own. A successful profile reaches
 * onAuthSuccess with the flag true, and any ResponseError reaches onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthLoginListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthLoginListener(HomeActivity activity) {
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
