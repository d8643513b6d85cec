/*
 * Room request that sends only the inherited room fields, under "leaveGameAndRoomRequest".
 */
package com.quadevio.crash.socketio.requests;

public class LeaveGameAndRoomRequest extends StandardRoomRequest {
    public LeaveGameAndRoomRequest() {
        super("leaveGameAndRoomRequest");
    }
}
