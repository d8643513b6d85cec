/*
 * Callbacks for Socket.IO connection events: the two methods that take the Socket handle
 * subscribing and unsubscribing, and the parameterless methods cover connecting, reconnecting,
 * ping, pong, messages and errors.
 */
package com.quadevio.crash.socketio;

import io.socket.client.Socket;

public interface  SocketSystemEventHandler {
    void subscribeToScoketSystemEvents(Socket socket);
    void unsubscrbeToSocketSystemEvents(Socket socket);

    void onConnecting();
    void onConnecTimeout();
    void onConnect();
    void onConnectError();
    void onDisconnected();
    void onReconnecting();
    void onReconnectAttempt();
    void onReconnectFailed();
    void onReconnect();
    void onReconnectErropr();
    void onPing();
    void onPong();
    void onMessage();
    void onError();
}
