/*
 * Room request that emits "getUpdatedRoomDataRequest" with the inherited room fields; its nested
 * result pairs a time value with a MultiplayerRoom.
 */
package com.quadevio.crash.socketio.requests;

import com.quadevio.crash.socketio.MultiplayerRoom;

public class GetUpdatedRoomDataRequest extends StandardRoomRequest {
    public GetUpdatedRoomDataRequest() {
        super("getUpdatedRoomDataRequest");
    }

    public class GetUpdatedRoomDataResult {
        public long time;
        public MultiplayerRoom room;
    }
}
