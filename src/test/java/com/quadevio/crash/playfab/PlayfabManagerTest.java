/*
 * Exercises PlayfabManager's client calls one by one: login, account, virtual currency, friends,
 * statistics, user data, title data, server time, error codes and leaderboards. PlayfabManager is
 * a singleton, so every call acts as whichever player logged in last. Each test therefore logs in
 * before using the other calls, and may switch players mid-test. Account ids and display names
 * carry a random per-instance suffix, so players from other tests or runs in the same store never
 * collide.
 */
package com.quadevio.crash.playfab;

import com.playfab.PlayFabClientModels.PlayerLeaderboardEntry;
import com.playfab.PlayFabClientModels.StatisticUpdate;
import com.playfab.PlayFabClientModels.UserAccountInfo;
import com.playfab.PlayFabClientModels.UserDataPermission;
import com.playfab.PlayFabClientModels.UserDataRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J18: PlayfabManager's calls against the PlayFab stand-in's title store (shared by the JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlayfabManagerTest {
    /**
     * Shared by all tests; the current player and the most recent error codes carry over from call
     * to call.
     */
    final PlayfabManager playfab = PlayfabManager.getInstance();
    final String run = UUID.randomUUID().toString().substring(0, 8); // this test's own accounts and names

    /** Logs in as this test's Google account `name` (created the first time) and names the player so. */
    private String login(String name) {
        // Initialized before every login, since a later test re-initializes with null.
        playfab.inititalize("C7A5H");
        // The Google id puts the suffix first, the display name puts it last.
        String id = playfab.loginWithGoogle(run + name).PlayFabId;
        playfab.updateUserTitleDisplayName(name + run);
        return id;
    }

    private void setStatistic(String name, int value) {
        StatisticUpdate update = new StatisticUpdate();
        update.StatisticName = name;
        update.Value = value;
        // The list passed is a mutable ArrayList; a false result fails the test at once.
        assertTrue(playfab.updateStatistics(new ArrayList<>(Collections.singletonList(update))));
    }

    /**
     * Keeps the board's order, so comparisons below also check ranking.
     */
    private static List<String> ids(List<PlayerLeaderboardEntry> board) {
        List<String> ids = new ArrayList<>();
        for (PlayerLeaderboardEntry entry : board) ids.add(entry.PlayFabId);
        return ids;
    }

    @Test
    public void playerLogsInAndUsesTheCalls() {
        // The friend logs in first only to exist; the second login makes Player the current
        // player.
        String friend = login("Friend");
        String id = login("Player");
        assertEquals(id, playfab.getPlayfabId());
        playfab.updateAvatarUrl("https://img.invalid/p.png");
        UserAccountInfo account = playfab.getUserAccount();
        assertEquals(id, account.PlayFabId);
        assertEquals("Player" + run, playfab.getDisplayName());
        assertEquals("https://img.invalid/p.png", account.TitleInfo.AvatarUrl);

        List<Boolean> reports = new ArrayList<>();
        // The balance starts at 0: adding 500 gives 500, and removing 200 leaves 300. Each success
        // reports true to the callback.
        assertEquals(500, (int) playfab.addCointToServer("CC", 500, reports::add).Balance);
        assertEquals(300, (int) playfab.removeCoinFromServer("CC", 200, reports::add).Balance);
        assertEquals(Arrays.asList(true, true), reports);
        assertEquals(300, playfab.getCoin("CC"));

        assertTrue(playfab.addFrnd(friend, "Friend" + run));
        assertEquals("Friend" + run, playfab.getFrnds().get(0).TitleDisplayName);
        assertTrue(playfab.removeFrnd(friend));
        assertTrue(playfab.getFrnds().isEmpty());

        setStatistic("wins", 7);
        assertEquals(7, (int) playfab.getPlayerStatistics(new ArrayList<>(Arrays.asList("wins"))).get(0).Value);

        assertTrue(playfab.updateUserData(Map.of("level", "3", "tip", "on"), null, null));
        // This call sets level to 4, removes tip and marks the record Public, so only level
        // remains.
        assertTrue(playfab.updateUserData(Map.of("level", "4"), new ArrayList<>(Arrays.asList("tip")), UserDataPermission.Public));
        Map<String, UserDataRecord> data = playfab.getUserData(new ArrayList<>(Arrays.asList("level", "tip")));
        assertEquals(Collections.singleton("level"), data.keySet());
        assertEquals("4", data.get("level").Value);
        assertEquals(UserDataPermission.Public, data.get("level").Permission);

        // No client call writes title data, so the title holds none.
        assertEquals(Collections.emptyMap(), playfab.getTitleData(new ArrayList<>(Arrays.asList("motd"))));
        assertTrue(Math.abs(playfab.getServerTime().getTime() - System.currentTimeMillis()) < 60000);
        // -1 means the last call raised no error.
        assertEquals(-1, playfab.getRecentPlayfabErrorCode());
    }

    @Test
    public void failedCallsReportTheirErrorCodes() {
        String other = login("Other");
        String id = login("Holder");
        List<Boolean> reports = new ArrayList<>();
        playfab.addCointToServer("CC", 100, reports::add);
        // Removing 101 from a balance of 100 fails. The call returns null, reports false and
        // records both error codes.
        assertNull(playfab.removeCoinFromServer("CC", 101, reports::add));
        assertEquals(Arrays.asList(true, false), reports);
        assertEquals(1059, playfab.getRecentPlayfabErrorCode()); // PlayFab's InsufficientFunds
        assertEquals(400, playfab.getRecentHttpErrorCode());
        assertEquals(100, playfab.getCoin("CC"));
        // The successful getCoin call resets the recorded error to -1.
        assertEquals(-1, playfab.getRecentPlayfabErrorCode());

        assertFalse(playfab.addFrnd("NO" + run, null));
        assertEquals(1001, playfab.getRecentPlayfabErrorCode()); // AccountNotFound
        assertTrue(playfab.addFrnd(other, null));
        // Adding the same friend twice fails the second time.
        assertFalse(playfab.addFrnd(other, null));
        assertEquals(1183, playfab.getRecentPlayfabErrorCode()); // UsersAlreadyFriends
        assertNull(playfab.execCloudScript("grantBonus", null));
        assertEquals(1136, playfab.getRecentPlayfabErrorCode()); // CloudScriptNotFound

        // Without a title id the SDK sends no login: null, no codes, and the last player's id stays.
        playfab.inititalize(null);
        // With a null title id, login returns null and leaves the earlier player current.
        assertNull(playfab.loginWithGoogle(run + "Other"));
        assertEquals(-1, playfab.getRecentPlayfabErrorCode());
        assertEquals(id, playfab.getPlayfabId());
        // The same Google account finds the same player, coins and all.
        assertEquals(id, login("Holder"));
        assertEquals(100, playfab.getCoin("CC"));
    }

    @Test
    public void leaderboardsRankPlayersByStatistic() {
        String stat = "score" + run;
        List<String> ids = new ArrayList<>();
        // Players P0 to P4 get scores 10 to 50 in steps of 10.
        for (int i = 0; i < 5; i++) {
            ids.add(login("P" + i));
            setStatistic(stat, 10 * (i + 1));
        }
        // P2 becomes the current player and befriends P0 and P4.
        login("P2");
        playfab.addFrnd(ids.get(0), null);
        playfab.addFrnd(ids.get(4), null);

        // Two entries from zero-based position 1: P3 with 40, then P2 with 30.
        List<PlayerLeaderboardEntry> page = playfab.getLeaderboard(stat, 2, 1);
        assertEquals(Arrays.asList(ids.get(3), ids.get(2)), ids(page));
        assertEquals(1, (int) page.get(0).Position);
        assertEquals(40, (int) page.get(0).StatValue);
        // Three entries centred on P2 (30): P3, P2, P1.
        assertEquals(Arrays.asList(ids.get(3), ids.get(2), ids.get(1)), ids(playfab.getLeaderboardAroundPlayer(stat, 3)));
        // The friends board holds P2 and its two friends, ranked 50, 30, 10.
        assertEquals(Arrays.asList(ids.get(4), ids.get(2), ids.get(0)), ids(playfab.getLeaderboardFriends(stat, 10, 0)));
        login("P0");
        // P0 is last, so its three-entry window shifts up to P2, P1, P0.
        assertEquals(Arrays.asList(ids.get(2), ids.get(1), ids.get(0)), ids(playfab.getLeaderboardAroundPlayer(stat, 3)));
    }
}
