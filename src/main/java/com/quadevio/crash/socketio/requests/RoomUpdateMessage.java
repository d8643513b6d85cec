package com.quadevio.crash.socketio.requests;

import com.quadevio.crash.TurnData;
import com.quadevio.crash.socketio.MultiplayerRoom;

/**
 * Data holder for a room update, with no behavior. It carries timing values, the room, a
 * participant id and seat, a message, a card array, a wait time and TurnData.
 */
public class RoomUpdateMessage {
    public int code;

    public long currentTime;
    public long distributeTime;
    public MultiplayerRoom room;
    public String participantId;

    public int seat;

    public String message;

    public int[] cards;
    public int waitTimeForPreferredParticipants;

    public TurnData turnData;
}
