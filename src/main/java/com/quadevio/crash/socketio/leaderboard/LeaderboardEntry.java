/*
 * Holds one leaderboard row, used both for the user's own entry and for the top list in
 * GetLederboardResult; toString gives a short debug label.
 */
package com.quadevio.crash.socketio.leaderboard;

public class LeaderboardEntry {
    public String userId;
    public String displayName;
    public long score;
    public String countryISO;
    public int displayImage;

    public LeaderboardEntry() {
        // Gson calls this no-arg constructor, so keys missing from the reply keep these defaults:
        // empty strings, zero score and image, and country "ZZ". The argument order differs from
        // the field order.
        this("", 0, 0, "", "ZZ");
    }

    public LeaderboardEntry(String userId, long score, int displayImage, String displayName, String countryISO) {
        this.userId = userId;
        this.score = score;
        this.displayImage = displayImage;
        this.displayName = displayName;
        this.countryISO = countryISO;
    }

    @Override
    public String toString() {
        // For displayName "p1" and score 42 this yields "p1 score = 42".
        return displayName + " score = " + score;
    }
}
