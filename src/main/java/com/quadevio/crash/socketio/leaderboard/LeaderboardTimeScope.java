package com.quadevio.crash.socketio.leaderboard;

/**
 * Maps each time scope to the int used for GetLeaderboardRequest.timeScope; the explicit values
 * keep those numbers fixed even if the constants are reordered.
 */
public enum LeaderboardTimeScope {
    DAILY(0),
    WEEKLY(1),
    MONTHLY(2),
    YEARLY(3);

    private final int value;

    LeaderboardTimeScope(int value) { this.value = value; }

    public int getValue() { return this.value; }
}
