/*
 * Holds the parameters of a leaderboard query, which AbstractRequest.send turns into JSON and
 * emits as "getLeaderboardRequest". It also nests the shape of the result that LeaderboardClient
 * parses the reply into.
 */
package com.quadevio.crash.socketio.leaderboard;

import com.quadevio.crash.socketio.requests.AbstractRequest;

import java.util.Date;

public class GetLeaderboardRequest extends AbstractRequest {
    /**
     * Target type for the reply's result object. Gson fills these fields by matching JSON keys to
     * field names.
     */
    public class GetLederboardResult {
        public LeaderboardEntry userEntry;

        public LeaderboardEntry[] topEntries;

        public int userRank;

        public double currentTime;
        public double startTime;
        public double endTime;

        public long[] rewards;

        public Date fetchTime;
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    protected  String requestName = "getLeaderboardRequest";

    public String sender;
    public String name;
    public int regionScope;
    /**
     * LeaderboardClient never sets this, so it is sent as 0.
     */
    public int timeScope;
    public String countryISO;
    public int limit;
}
