/*
 * Payload of the server's reply to either auth request, parsed by Gson; onAuthSuccess copies every
 * field except code and message.
 */
package com.quadevio.crash.socketio.auth;

public  class AuthResult{

    public String userId;
    public String displayName;
    public int displayImage;
    public String countryISO;
    public long chips;
    public long highestChips;
    public int handPlayed;
    public int handWon;

    public int code;
    public String message;

    public boolean hasDailyBonus;
    public int dailyBonusAmount;
    public boolean hasWeeklyReward;
    public int weeklyRewardRank;
    public long weeklyRewardAmount;


}
