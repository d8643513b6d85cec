// Stand-in for the game's server: the player accounts it holds in memory, with the daily bonus,
// the weekly reward and the leaderboards.
package gameserver;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    static final long START_CHIPS = 100000;   // sign-in bonus; at least the largest table bet
    static final long DAILY_BONUS = 5000;
    static final long[] WEEKLY_REWARDS = {100000, 50000, 25000};
    static final int LOGIN_DEVICE = 1;
    static final int LOGIN_FACEBOOK = 2;
    static final int FACEBOOK_PICTURE = 101;
    static final long DAY_MS = 24L * 60 * 60 * 1000;
    static final long WEEK_MS = 7 * DAY_MS;

    static final class Account {
        String userId;
        String displayName;
        int displayImage;
        String countryISO;
        int loginMethod;
        long chips;
        long highestChips;
        int handPlayed;
        int handWon;
        long weeklyEarn;
        long bonusDay;          // the day the last daily bonus was given
        int rewardRank;         // weekly reward waiting to be reported at the next sign-in
        long rewardAmount;
    }

    private final Map<String, Account> byUserId = new HashMap<>();
    private final Map<String, String> userOfDevice = new HashMap<>();
    private final String country;
    private int nextGuest = 1001;
    private long weekStart = weekStart(System.currentTimeMillis());
    long clockOffset;       // how far GameServer.passTime has moved the calendar on

    Accounts(String country) {
        this.country = country;
    }

    /** The guest account of a device; a missing device id gets a new account every time. */
    Account device(String deviceId) {
        String userId = deviceId == null || deviceId.isEmpty() ? null : userOfDevice.get(deviceId);
        if (userId != null) return byUserId.get(userId);
        Account a = create("G" + nextGuest, "Guest" + nextGuest, 0, LOGIN_DEVICE);
        nextGuest++;
        if (deviceId != null && !deviceId.isEmpty()) userOfDevice.put(deviceId, a.userId);
        return a;
    }

    Account facebook(String facebookId) {
        Account a = byUserId.get(facebookId);
        if (a != null) return a;
        String tail = facebookId.length() > 4 ? facebookId.substring(facebookId.length() - 4) : facebookId;
        return create(facebookId, "Player" + tail, FACEBOOK_PICTURE, LOGIN_FACEBOOK);
    }

    Account find(String userId) {
        return userId == null ? null : byUserId.get(userId);
    }

    /** The account of a user id; one the server does not know (e.g. after a restart) is created. */
    Account get(String userId) {
        Account a = byUserId.get(userId);
        return a != null ? a : create(userId, "Guest", 0, LOGIN_DEVICE);
    }

    private Account create(String userId, String name, int image, int loginMethod) {
        Account a = new Account();
        a.userId = userId;
        a.displayName = name;
        a.displayImage = image;
        a.countryISO = country;
        a.loginMethod = loginMethod;
        a.bonusDay = now() / DAY_MS;
        byUserId.put(userId, a);
        addChips(a, START_CHIPS);
        return a;
    }

    void addChips(Account a, long amount) {
        a.chips += amount;
        a.highestChips = Math.max(a.highestChips, a.chips);
    }

    void addWinnings(Account a, long amount) {
        rollWeek();
        addChips(a, amount);
        a.weeklyEarn += amount;
    }

    /** AuthResult: adds the pending chips, the daily bonus and a weekly reward won last week. */
    Map<String, Object> signIn(Account a, long pendingChips) {
        rollWeek();
        addChips(a, pendingChips);
        long today = now() / DAY_MS;
        boolean dailyBonus = a.bonusDay != today;
        if (dailyBonus) {
            a.bonusDay = today;
            addChips(a, DAILY_BONUS);
        }
        Map<String, Object> result = profile(a);
        result.put("code", 200);
        result.put("message", "OK");
        result.put("hasDailyBonus", dailyBonus);
        result.put("dailyBonusAmount", dailyBonus ? DAILY_BONUS : 0);
        result.put("hasWeeklyReward", a.rewardRank > 0);
        result.put("weeklyRewardRank", a.rewardRank);
        result.put("weeklyRewardAmount", a.rewardAmount);
        a.rewardRank = 0;
        a.rewardAmount = 0;
        return result;
    }

    static Map<String, Object> profile(Account a) {
        return GameServer.obj("userId", a.userId, "displayName", a.displayName, "displayImage", a.displayImage,
                "countryISO", a.countryISO, "chips", a.chips, "highestChips", a.highestChips,
                "handPlayed", a.handPlayed, "handWon", a.handWon);
    }

    /** name "WeeklyEarn" or "HighestChips"; regionScope 0 = the country countryISO, 1 = everyone. */
    Map<String, Object> leaderboard(String sender, String name, int regionScope, String countryISO, int limit) {
        rollWeek();
        boolean weekly = !"HighestChips".equals(name);
        Account user = find(sender);
        String region = countryISO != null ? countryISO : user != null ? user.countryISO : country;
        List<Account> ranked = new ArrayList<>();
        for (Account a : byUserId.values()) {
            if (regionScope != 0 || region.equals(a.countryISO)) ranked.add(a);
        }
        ranked.sort(Comparator.comparingLong((Account a) -> weekly ? a.weeklyEarn : a.highestChips).reversed()
                .thenComparing(a -> a.userId));
        List<Object> top = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < (limit > 0 ? limit : 100); i++) {
            top.add(entry(ranked.get(i), weekly));
        }
        Map<String, Object> result = GameServer.obj("topEntries", top, "userRank", ranked.indexOf(user) + 1,
                "currentTime", now(), "startTime", weekStart, "endTime", weekStart + WEEK_MS,
                "rewards", WEEKLY_REWARDS);
        if (user != null) result.put("userEntry", entry(user, weekly));
        return result;
    }

    private static Map<String, Object> entry(Account a, boolean weekly) {
        return GameServer.obj("userId", a.userId, "displayName", a.displayName,
                "score", weekly ? a.weeklyEarn : a.highestChips, "countryISO", a.countryISO,
                "displayImage", a.displayImage);
    }

    /** When a new week has begun: the top three earners of the last one get their reward. */
    private void rollWeek() {
        long now = weekStart(now());
        if (now == weekStart) return;
        weekStart = now;
        List<Account> ranked = new ArrayList<>();
        for (Account a : byUserId.values()) if (a.weeklyEarn > 0) ranked.add(a);
        ranked.sort(Comparator.comparingLong((Account a) -> a.weeklyEarn).reversed());
        for (int i = 0; i < ranked.size() && i < WEEKLY_REWARDS.length; i++) {
            Account a = ranked.get(i);
            a.rewardRank = i + 1;
            a.rewardAmount = WEEKLY_REWARDS[i];
            addChips(a, WEEKLY_REWARDS[i]);
        }
        for (Account a : byUserId.values()) a.weeklyEarn = 0;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Monday 00:00 UTC of the week holding the time ms. */
    static long weekStart(long ms) {
        LocalDate day = Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate();
        return day.with(DayOfWeek.MONDAY).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }
}
