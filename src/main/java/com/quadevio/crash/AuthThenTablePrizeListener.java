/*
 * On success passes the profile to HomeActivity.onAuthSuccess with false and then calls
 * showTablePrizeSelectionView directly on whatever thread delivered the callback. Errors go to
 * onAuthFailed.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;

class AuthThenTablePrizeListener implements AuthClient.OnAuthCompleteListener {

    final HomeActivity activity;

    AuthThenTablePrizeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnSuccess(MultiplayerProfile responseObj) {
        activity.onAuthSuccess(responseObj, false);
        activity.showTablePrizeSelectionView();
    }

    @Override
    public void OnError(ResponseError error) {
        activity.onAuthFailed(error);
    }
}
