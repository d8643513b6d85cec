/*
 * Device-ID login request that serializes itself with Gson and emits the JSON on the socket; the
 * server's reply goes to the given Ack.
 */
package com.quadevio.crash.socketio.auth;

import com.quadevio.crash.socketio.requests.IRequest;
import com.google.gson.Gson;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthWithDeviceIdRequest implements IRequest {

    public String deviceId;
    public boolean isCreateAccount;

    // pending data
    public long pendingChips;
    public int pendingHandPlayedCount;
    public int pendingHandWonCount;
    public int pendingOfflineGameCount;
    public int pendingAdViewCount;
    public long currentChips;


    /**
     * Used as the Socket.IO event name. Because it is a non-static, non-transient field, Gson also
     * puts it into the payload.
     */
    protected final String requestName = "authWithDeviceIdRequest";

    @Override
    public void send(Socket socket, Ack responseHandler) throws JSONException {
        Gson gson = new Gson();
        // Fields that AuthClient never sets, such as the pending hand counts, go out as 0.
        socket.emit(requestName, new JSONObject(gson.toJson(this)), responseHandler);
    }
}
