/*
 * Room request emitted as "reconnectWithRoomRequest" with the inherited room fields; its nested
 * result pairs a time value with the room.
 */
package com.quadevio.crash.socketio.requests;

import com.quadevio.crash.socketio.MultiplayerRoom;

public class ReconnectWithRoomRequest extends StandardRoomRequest {
    public ReconnectWithRoomRequest() {
        super("reconnectWithRoomRequest");
    }

    public class ReconnectWithRoomResult {
        public long time;
        public MultiplayerRoom room;
    }
}
