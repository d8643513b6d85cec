// Stand-in for the PlayFab client SDK's PlayFabClientAPI: the blocking calls PlayfabManager makes,
// answered from an in-memory title store shared by the process (players, virtual currency,
// friends, statistics and leaderboards, user data, title data); nothing goes over the network.
// Until a login has succeeded every other call gives null, as the SDK's blocking calls do when they
// refuse to send a request without a session ticket; so does a login without a title id.
package com.playfab;

import com.playfab.PlayFabClientModels.*;
import com.playfab.PlayFabErrors.PlayFabError;
import com.playfab.PlayFabErrors.PlayFabErrorCode;
import com.playfab.PlayFabErrors.PlayFabResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayFabClientAPI {

    private static class Player {
        String playFabId;
        String displayName;
        String avatarUrl;
        final Map<String, Integer> currency = new HashMap<>();
        final List<String> friends = new ArrayList<>(); // one-way, as PlayFab friends are
        final Map<String, Integer> statistics = new HashMap<>();
        final Map<String, UserDataRecord> data = new HashMap<>();
    }

    private static final Map<String, Player> playersByGoogleId = new HashMap<>();
    private static final Map<String, Player> players = new LinkedHashMap<>(); // by PlayFab id
    // The title's client-readable data; PlayFab's server/admin API writes it, no client call does.
    static final Map<String, String> titleData = new HashMap<>();
    private static Player current;

    private static <T> PlayFabResult<T> ok(T value) {
        PlayFabResult<T> result = new PlayFabResult<>();
        result.Result = value;
        return result;
    }

    private static <T> PlayFabResult<T> error(PlayFabErrorCode code, String message) {
        PlayFabResult<T> result = new PlayFabResult<>();
        result.Error = new PlayFabError();
        result.Error.pfErrorCode = code;
        result.Error.httpCode = 400;
        result.Error.httpStatus = "BadRequest";
        result.Error.errorMessage = message;
        return result;
    }

    private static <T> PlayFabResult<T> notLoggedIn() {
        return null;
    }

    // The auth code stands for the Google account: the same code finds the same player.
    public static synchronized PlayFabResult<LoginResult> LoginWithGoogleAccount(LoginWithGoogleAccountRequest request) {
        if (request.TitleId == null) return null;
        if (request.ServerAuthCode == null || request.ServerAuthCode.isEmpty()) {
            return error(PlayFabErrorCode.InvalidParams, "ServerAuthCode is required");
        }
        Player player = playersByGoogleId.get(request.ServerAuthCode);
        if (player == null) {
            if (!Boolean.TRUE.equals(request.CreateAccount)) {
                return error(PlayFabErrorCode.AccountNotFound, "User not found");
            }
            player = new Player();
            player.playFabId = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            playersByGoogleId.put(request.ServerAuthCode, player);
            players.put(player.playFabId, player);
        }
        current = player;
        LoginResult result = new LoginResult();
        result.PlayFabId = player.playFabId;
        return ok(result);
    }

    public static synchronized PlayFabResult<UpdateUserTitleDisplayNameResult> UpdateUserTitleDisplayName(UpdateUserTitleDisplayNameRequest request) {
        if (current == null) return notLoggedIn();
        // Any name is accepted here, even one of the wrong length or already held by another
        // player; PlayFab requires 3 to 25 characters and answers NameNotAvailable for a taken
        // name.
        current.displayName = request.DisplayName;
        UpdateUserTitleDisplayNameResult result = new UpdateUserTitleDisplayNameResult();
        result.DisplayName = request.DisplayName;
        return ok(result);
    }

    public static synchronized PlayFabResult<EmptyResponse> UpdateAvatarUrl(UpdateAvatarUrlRequest request) {
        if (current == null) return notLoggedIn();
        current.avatarUrl = request.ImageUrl;
        return ok(new EmptyResponse());
    }

    public static synchronized PlayFabResult<GetUserInventoryResult> GetUserInventory(GetUserInventoryRequest request) {
        if (current == null) return notLoggedIn();
        GetUserInventoryResult result = new GetUserInventoryResult();
        // Every code counts as a currency of this title, held from 0.
        result.VirtualCurrency = new HashMap<String, Integer>(current.currency) {
            @Override
            public Integer get(Object code) {
                return getOrDefault(code, 0);
            }
        };
        return ok(result);
    }

    public static synchronized PlayFabResult<ModifyUserVirtualCurrencyResult> AddUserVirtualCurrency(AddUserVirtualCurrencyRequest request) {
        if (current == null) return notLoggedIn();
        return modifyCurrency(request.VirtualCurrency, request.Amount);
    }

    public static synchronized PlayFabResult<ModifyUserVirtualCurrencyResult> SubtractUserVirtualCurrency(SubtractUserVirtualCurrencyRequest request) {
        if (current == null) return notLoggedIn();
        int held = current.currency.getOrDefault(request.VirtualCurrency, 0);
        if (request.Amount > held) {
            return error(PlayFabErrorCode.InsufficientFunds, "Insufficient funds");
        }
        return modifyCurrency(request.VirtualCurrency, -request.Amount);
    }

    private static PlayFabResult<ModifyUserVirtualCurrencyResult> modifyCurrency(String code, int change) {
        int balance = current.currency.getOrDefault(code, 0) + change;
        current.currency.put(code, balance);
        ModifyUserVirtualCurrencyResult result = new ModifyUserVirtualCurrencyResult();
        result.Balance = balance;
        result.BalanceChange = change;
        result.PlayFabId = current.playFabId;
        result.VirtualCurrency = code;
        return ok(result);
    }

    // No PlayFab id (or an empty one) asks for the logged-in player's own account.
    public static synchronized PlayFabResult<GetAccountInfoResult> GetAccountInfo(GetAccountInfoRequest request) {
        if (current == null) return notLoggedIn();
        Player player = request.PlayFabId == null || request.PlayFabId.isEmpty() ? current : players.get(request.PlayFabId);
        if (player == null) {
            return error(PlayFabErrorCode.AccountNotFound, "User not found");
        }
        GetAccountInfoResult result = new GetAccountInfoResult();
        result.AccountInfo = new UserAccountInfo();
        result.AccountInfo.PlayFabId = player.playFabId;
        result.AccountInfo.TitleInfo = new UserTitleInfo();
        result.AccountInfo.TitleInfo.DisplayName = player.displayName;
        result.AccountInfo.TitleInfo.AvatarUrl = player.avatarUrl;
        return ok(result);
    }

    // The friend is named by PlayFab id or by title display name.
    public static synchronized PlayFabResult<AddFriendResult> AddFriend(AddFriendRequest request) {
        if (current == null) return notLoggedIn();
        Player friend = null;
        // Names here need not be unique, and the loop does not stop at a match, so of several
        // players with one display name the last in account-creation order is taken.
        for (Player player : players.values()) {
            if (player.playFabId.equals(request.FriendPlayFabId)
                    || (player.displayName != null && player.displayName.equals(request.FriendTitleDisplayName))) {
                friend = player;
            }
        }
        if (friend == null) {
            return error(PlayFabErrorCode.AccountNotFound, "User not found");
        }
        if (current.friends.contains(friend.playFabId)) {
            return error(PlayFabErrorCode.UsersAlreadyFriends, "Users are already friends");
        }
        current.friends.add(friend.playFabId);
        AddFriendResult result = new AddFriendResult();
        result.Created = true;
        return ok(result);
    }

    public static synchronized PlayFabResult<GetFriendsListResult> GetFriendsList(GetFriendsListRequest request) {
        if (current == null) return notLoggedIn();
        GetFriendsListResult result = new GetFriendsListResult();
        result.Friends = new ArrayList<>();
        for (String id : current.friends) {
            FriendInfo info = new FriendInfo();
            info.FriendPlayFabId = id;
            info.TitleDisplayName = players.get(id).displayName;
            result.Friends.add(info);
        }
        return ok(result);
    }

    public static synchronized PlayFabResult<RemoveFriendResult> RemoveFriend(RemoveFriendRequest request) {
        if (current == null) return notLoggedIn();
        current.friends.remove(request.FriendPlayFabId);
        return ok(new RemoveFriendResult());
    }

    // The players holding the statistic, highest value first, positions from 0.
    private static ArrayList<PlayerLeaderboardEntry> ranking(String statName, Collection<Player> among) {
        List<Player> ranked = new ArrayList<>();
        for (Player player : among) {
            if (player.statistics.containsKey(statName)) ranked.add(player);
        }
        ranked.sort((a, b) -> Integer.compare(b.statistics.get(statName), a.statistics.get(statName)));
        ArrayList<PlayerLeaderboardEntry> board = new ArrayList<>();
        for (Player player : ranked) {
            board.add(entry(player, board.size(), player.statistics.get(statName)));
        }
        return board;
    }

    private static PlayerLeaderboardEntry entry(Player player, int position, int value) {
        PlayerLeaderboardEntry entry = new PlayerLeaderboardEntry();
        entry.PlayFabId = player.playFabId;
        entry.DisplayName = player.displayName;
        entry.Position = position;
        entry.StatValue = value;
        return entry;
    }

    private static ArrayList<PlayerLeaderboardEntry> page(ArrayList<PlayerLeaderboardEntry> board, Integer start, Integer count) {
        int from = Math.min(start == null ? 0 : start, board.size());
        int to = Math.min(from + (count == null ? 10 : count), board.size());
        return new ArrayList<>(board.subList(from, to));
    }

    public static synchronized PlayFabResult<GetLeaderboardResult> GetLeaderboard(GetLeaderboardRequest request) {
        if (current == null) return notLoggedIn();
        GetLeaderboardResult result = new GetLeaderboardResult();
        result.Leaderboard = page(ranking(request.StatisticName, players.values()), request.StartPosition, request.MaxResultsCount);
        return ok(result);
    }

    // A player without the statistic stands last with 0.
    public static synchronized PlayFabResult<GetLeaderboardAroundPlayerResult> GetLeaderboardAroundPlayer(GetLeaderboardAroundPlayerRequest request) {
        if (current == null) return notLoggedIn();
        ArrayList<PlayerLeaderboardEntry> board = ranking(request.StatisticName, players.values());
        if (!current.statistics.containsKey(request.StatisticName)) {
            board.add(entry(current, board.size(), 0));
        }
        int index = 0;
        while (!board.get(index).PlayFabId.equals(current.playFabId)) index++;
        int count = request.MaxResultsCount == null ? 10 : request.MaxResultsCount;
        int start = Math.max(0, Math.min(index - count / 2, board.size() - count));
        GetLeaderboardAroundPlayerResult result = new GetLeaderboardAroundPlayerResult();
        result.Leaderboard = page(board, start, count);
        return ok(result);
    }

    // The logged-in player and their friends.
    public static synchronized PlayFabResult<GetLeaderboardResult> GetFriendLeaderboard(GetFriendLeaderboardRequest request) {
        if (current == null) return notLoggedIn();
        List<Player> among = new ArrayList<>();
        among.add(current);
        for (String id : current.friends) among.add(players.get(id));
        GetLeaderboardResult result = new GetLeaderboardResult();
        result.Leaderboard = page(ranking(request.StatisticName, among), request.StartPosition, request.MaxResultsCount);
        return ok(result);
    }

    // No names asks for all the player's statistics.
    public static synchronized PlayFabResult<GetPlayerStatisticsResult> GetPlayerStatistics(GetPlayerStatisticsRequest request) {
        if (current == null) return notLoggedIn();
        GetPlayerStatisticsResult result = new GetPlayerStatisticsResult();
        result.Statistics = new ArrayList<>();
        Collection<String> names = request.StatisticNames != null ? request.StatisticNames : current.statistics.keySet();
        for (String name : names) {
            if (!current.statistics.containsKey(name)) continue;
            StatisticValue value = new StatisticValue();
            value.StatisticName = name;
            value.Value = current.statistics.get(name);
            result.Statistics.add(value);
        }
        return ok(result);
    }

    public static synchronized PlayFabResult<UpdatePlayerStatisticsResult> UpdatePlayerStatistics(UpdatePlayerStatisticsRequest request) {
        if (current == null) return notLoggedIn();
        for (StatisticUpdate update : request.Statistics) {
            // Each update overwrites the stored value here; PlayFab applies the aggregation method
            // set for the statistic (Last, Min, Max or Sum).
            current.statistics.put(update.StatisticName, update.Value);
        }
        return ok(new UpdatePlayerStatisticsResult());
    }

    // No keys asks for all the player's data.
    public static synchronized PlayFabResult<GetUserDataResult> GetUserData(GetUserDataRequest request) {
        if (current == null) return notLoggedIn();
        GetUserDataResult result = new GetUserDataResult();
        result.Data = new HashMap<>();
        Collection<String> keys = request.Keys != null ? request.Keys : current.data.keySet();
        for (String key : keys) {
            if (current.data.containsKey(key)) result.Data.put(key, current.data.get(key));
        }
        return ok(result);
    }

    // A null value removes its key, as KeysToRemove does; the permission defaults to Private.
    public static synchronized PlayFabResult<UpdateUserDataResult> UpdateUserData(UpdateUserDataRequest request) {
        if (current == null) return notLoggedIn();
        if (request.Data != null) {
            for (Map.Entry<String, String> item : request.Data.entrySet()) {
                if (item.getValue() == null) {
                    current.data.remove(item.getKey());
                    continue;
                }
                UserDataRecord record = new UserDataRecord();
                record.Value = item.getValue();
                record.Permission = request.Permission != null ? request.Permission : UserDataPermission.Private;
                record.LastUpdated = new Date();
                current.data.put(item.getKey(), record);
            }
        }
        if (request.KeysToRemove != null) {
            for (String key : request.KeysToRemove) current.data.remove(key);
        }
        return ok(new UpdateUserDataResult());
    }

    // No keys asks for all the title data.
    public static synchronized PlayFabResult<GetTitleDataResult> GetTitleData(GetTitleDataRequest request) {
        if (current == null) return notLoggedIn();
        GetTitleDataResult result = new GetTitleDataResult();
        result.Data = new HashMap<>();
        Collection<String> keys = request.Keys != null ? request.Keys : titleData.keySet();
        for (String key : keys) {
            if (titleData.containsKey(key)) result.Data.put(key, titleData.get(key));
        }
        return ok(result);
    }

    public static synchronized PlayFabResult<GetTimeResult> GetTime(GetTimeRequest request) {
        if (current == null) return notLoggedIn();
        GetTimeResult result = new GetTimeResult();
        // Reads this device's clock, where PlayFab gives its server's UTC time.
        result.Time = new Date();
        return ok(result);
    }

    // The title has no CloudScript functions, so every name is unknown.
    public static synchronized PlayFabResult<ExecuteCloudScriptResult> ExecuteCloudScript(ExecuteCloudScriptRequest request) {
        if (current == null) return notLoggedIn();
        return error(PlayFabErrorCode.CloudScriptNotFound, "No function named " + request.FunctionName + " was found to execute");
    }
}
