/*
 * Data holder for one room: its bet, pot, timing, access type and the MultiplayerGame played in
 * it. The ACCESS_TYPE constants give the two string values defined for accessType.
 */
package com.quadevio.crash.socketio;

import java.util.Date;

public class MultiplayerRoom {
    public static final String ACCESS_TYPE_PUBLIC = "public";
    public static final String ACCESS_TYPE_PRIVATE = "private";

    public String roomId;
    public String creator;
    public long bet;
    public long pot;
    public Date creationTime;
    public int tableId;
    public long lastEventTime;
    public String accessType;

    public MultiplayerGame game;

}
