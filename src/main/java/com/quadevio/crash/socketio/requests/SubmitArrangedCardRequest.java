/*
 * Room request that submits an arranged card array, with round and game ids, under
 * "submitArrangedCardRequest".
 */
package com.quadevio.crash.socketio.requests;

public class SubmitArrangedCardRequest extends StandardRoomRequest {
    public int[] cards;
    public int clientVersion;
    public int roundId;
    public int gameId;

    public SubmitArrangedCardRequest(int cards[]) {
        super("submitArrangedCardRequest");
        this.cards = cards;
        // Every instance sends clientVersion 6. The cards array is stored by reference, so any
        // change the caller makes before send shows up in the payload.
        this.clientVersion = 6;
    }
}
