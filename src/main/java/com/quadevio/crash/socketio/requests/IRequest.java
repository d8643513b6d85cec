package com.quadevio.crash.socketio.requests;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONException;

/**
 * Contract for any object that can emit itself on a Socket, with the Ack run on the reply;
 * RequestRepeater depends only on this.
 */
public interface IRequest {
    public void send(Socket socket, Ack callback) throws JSONException;
}
