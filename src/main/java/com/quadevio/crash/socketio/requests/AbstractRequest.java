/*
 * Base class for socket requests: send serializes the concrete request object to JSON and emits it
 * under the name that the subclass returns.
 */
package com.quadevio.crash.socketio.requests;

import com.google.gson.Gson;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRequest implements IRequest {
    public abstract String getRequestName();

    @Override
    public void send(Socket socket, Ack callback) throws JSONException {
        Gson gson = new Gson();
        // Gson includes every non-static, non-transient field of the runtime subclass, inherited
        // ones too, so each public field becomes a payload key.
        String json = gson.toJson(this);
        JSONObject obj = new JSONObject(json);
        socket.emit(getRequestName(), obj, callback);
    }
}
