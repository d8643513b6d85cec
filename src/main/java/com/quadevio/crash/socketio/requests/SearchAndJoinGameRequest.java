/*
 * Room request emitted as "searchAndJoinGameRequest" that adds matchmaking parameters to the
 * inherited room fields. AbstractRequest.send puts every public field into the payload.
 */
package com.quadevio.crash.socketio.requests;

import com.quadevio.crash.socketio.MultiplayerRoom;

public class SearchAndJoinGameRequest extends StandardRoomRequest {
    public int minParticipants;
    public boolean isCreateNew;
    public long betAmount;
    public int previousRoomId;
    public SearchAndJoinGameRequest() {
        super("searchAndJoinGameRequest");
    }

    /**
     * Expected reply shape, including the assigned seat and the two wait-time values.
     */
    public class SearchAndJoinGameResult {
        public int code;
        public String message;
        public MultiplayerRoom room;
        public int seat;

        public int waitTimeElapsed;
        public int waitTimeForPreferredParticipants;
    }
}
