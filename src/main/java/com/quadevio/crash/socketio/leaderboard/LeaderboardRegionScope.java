package com.quadevio.crash.socketio.leaderboard;

/**
 * Maps each region scope to the int sent in GetLeaderboardRequest.regionScope; the explicit values
 * keep those numbers fixed even if the constants are reordered.
 */
public enum LeaderboardRegionScope {
    LOCAL(0),
    GLOBAL(1),
    FRIENDS(2);

    private final int value;

    LeaderboardRegionScope(int value) { this.value = value; }

    public int getValue() { return this.value; }
}
