/*
 * Room request that carries a messageId alongside the inherited room fields, emitted as
 * "sendRoomMessageRequest".
 */
package com.quadevio.crash.socketio.requests;

public class SendRoomMessageRequest extends StandardRoomRequest {
    public int messageId;

    public SendRoomMessageRequest() {
        super("sendRoomMessageRequest");
    }
}
