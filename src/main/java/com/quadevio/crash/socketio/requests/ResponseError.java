package com.quadevio.crash.socketio.requests;

/**
 * Error part of a server reply, also built locally for network and login failures.
 */
public class ResponseError {
    public int code;
    public String message;

    public ResponseError() {
    }

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponseError{code=" + code + ", message='" + message + "'}";
    }
}
