/*
 * Minimal result shape with only a status code and message, the same two fields that open several
 * nested result classes here.
 */
package com.quadevio.crash.socketio.requests;

public class StandardResult {
    public int code;
    public String message;
}
