/*
 * Room request emitted as "takeTurnRequest" that carries a scores array plus round and game ids
 * for one turn.
 */
package com.quadevio.crash.socketio.requests;

public class TakeTurnRequest extends StandardRoomRequest {
    public int[] scores;
    public int roundId;
    public int gameId;

    public TakeTurnRequest(int scores[]) {
        super("takeTurnRequest");
        // Stored by reference, not copied.
        this.scores = scores;
    }
}
