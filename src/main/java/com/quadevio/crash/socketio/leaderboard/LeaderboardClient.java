/*
 * Builds a leaderboard request from the caller's arguments, emits it on the socket, and turns the
 * acknowledgement into a typed result. The ack payload is turned back into a string and parsed by
 * Gson into a Response envelope. Its hasError flag then picks which callback runs.
 */
package com.quadevio.crash.socketio.leaderboard;

import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.Response;
import com.quadevio.crash.utils.Action;
import com.quadevio.crash.utils.OnComplete;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Socket;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardClient {
    /**
     * Calls complete on success, and onError on a server error or a failed send; either callback
     * may be null.
     */
    public static void GetLeaderboard(
            Socket socket,
            String sender,
            String name,
            int regionScope,
            final OnComplete<GetLeaderboardRequest.GetLederboardResult> complete,
            final Action onError
            ) {
        GetLeaderboardRequest request = new GetLeaderboardRequest();
        request.sender = sender;
        request.name = name;
        request.regionScope = regionScope;
        // The country comes from the AuthClient singleton, not from a parameter.
        request.countryISO = AuthClient.getClient().getCountryISO();
        // Fixed cap on the number of entries asked for; timeScope keeps its default of 0.
        request.limit = 100;

        try {
            request.send(socket, args -> {
                JSONObject json = (JSONObject) args[0];
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // GetLederboardResult inside result rather than a plain map.
                Type type = new TypeToken<Response<GetLeaderboardRequest.GetLederboardResult>>() {}.getType();
                Response<GetLeaderboardRequest.GetLederboardResult> res = new Gson().fromJson(json.toString(), type);

                if (res.hasError) {
                    if (onError != null) {
                        onError.invoke();
                    }
                } else {
                    if (complete != null) {
                        complete.invoke(res.result);
                    }
                }
            });
        } catch (JSONException e) {
            // Only the JSON conversion inside send lands here; exceptions thrown later inside the
            // ack lambda are not caught by this block.
            e.printStackTrace();
            if (onError != null) {
                onError.invoke();
            }
        }
    }
}
