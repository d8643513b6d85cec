package com.quadevio.crash.socketio.requests;

/**
 * Generic reply envelope: LeaderboardClient checks hasError before reading result, and a missing
 * hasError parses as false.
 */
public class Response<T> {
    public boolean hasError;
    public ResponseError error;
    public T result;
}
