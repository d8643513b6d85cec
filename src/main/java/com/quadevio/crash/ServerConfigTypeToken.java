/*
 * Subclassing TypeToken fixes the full generic type
 * Response<GetServerConfigRequest.GetServerConfigResult>, so Gson can deserialize server-config
 * responses without losing the type argument.
 */
package com.quadevio.crash;

import com.quadevio.crash.socketio.requests.GetServerConfigRequest;
import com.quadevio.crash.socketio.requests.Response;
import com.google.gson.reflect.TypeToken;

class ServerConfigTypeToken extends TypeToken<Response<GetServerConfigRequest.GetServerConfigResult>> {

    final HomeActivity activity;

    ServerConfigTypeToken(HomeActivity activity) {
        this.activity = activity;
    }
}
