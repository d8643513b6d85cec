// Stand-in for the PlayFab client SDK's PlayFabClientModels: the requests and results
// PlayfabManager uses, with the fields it and the stand-in PlayFabClientAPI read and write.
package com.playfab;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Each model here keeps only some of the public fields of the PlayFab SDK class of the same name.
 * The SDK's classes carry more request options and more result data.
 */
public class PlayFabClientModels {

    public static class LoginWithGoogleAccountRequest {
        public Boolean CreateAccount;
        public String ServerAuthCode;
        public String TitleId;
    }

    /**
     * The SDK's LoginResult also carries the session ticket, a newly-created flag, the last login
     * time and the entity token. This stub keeps only PlayFabId.
     */
    public static class LoginResult {
        public String PlayFabId;
    }

    public static class UpdateUserTitleDisplayNameRequest {
        public String DisplayName;
    }

    public static class UpdateUserTitleDisplayNameResult {
        public String DisplayName;
    }

    public static class UpdateAvatarUrlRequest {
        public String ImageUrl;
    }

    public static class EmptyResponse {
    }

    public static class GetUserInventoryRequest {
    }

    public static class GetUserInventoryResult {
        public Map<String, Integer> VirtualCurrency;
    }

    public static class AddUserVirtualCurrencyRequest {
        public Integer Amount;
        public String VirtualCurrency;
    }

    public static class SubtractUserVirtualCurrencyRequest {
        public Integer Amount;
        public String VirtualCurrency;
    }

    public static class ModifyUserVirtualCurrencyResult {
        public Integer Balance;
        public Integer BalanceChange;
        public String PlayFabId;
        public String VirtualCurrency;
    }

    public static class GetAccountInfoRequest {
        public String PlayFabId;
    }

    public static class GetAccountInfoResult {
        public UserAccountInfo AccountInfo;
    }

    public static class UserAccountInfo {
        public String PlayFabId;
        public UserTitleInfo TitleInfo;
    }

    public static class UserTitleInfo {
        public String AvatarUrl;
        public String DisplayName;
    }

    public static class AddFriendRequest {
        public String FriendPlayFabId;
        public String FriendTitleDisplayName;
    }

    public static class AddFriendResult {
        public Boolean Created;
    }

    public static class GetFriendsListRequest {
    }

    public static class GetFriendsListResult {
        public ArrayList<FriendInfo> Friends;
    }

    public static class FriendInfo {
        public String FriendPlayFabId;
        public String TitleDisplayName;
    }

    public static class RemoveFriendRequest {
        public String FriendPlayFabId;
    }

    public static class RemoveFriendResult {
    }

    public static class GetLeaderboardRequest {
        public Integer MaxResultsCount;
        public Integer StartPosition;
        public String StatisticName;
    }

    public static class GetLeaderboardResult {
        public ArrayList<PlayerLeaderboardEntry> Leaderboard;
    }

    public static class GetLeaderboardAroundPlayerRequest {
        public Integer MaxResultsCount;
        public String StatisticName;
    }

    public static class GetLeaderboardAroundPlayerResult {
        public ArrayList<PlayerLeaderboardEntry> Leaderboard;
    }

    public static class GetFriendLeaderboardRequest {
        public Integer MaxResultsCount;
        public Integer StartPosition;
        public String StatisticName;
    }

    public static class PlayerLeaderboardEntry {
        public String DisplayName;
        public String PlayFabId;
        public Integer Position;
        public Integer StatValue;
    }

    public static class GetPlayerStatisticsRequest {
        public ArrayList<String> StatisticNames;
    }

    public static class GetPlayerStatisticsResult {
        public ArrayList<StatisticValue> Statistics;
    }

    public static class StatisticValue {
        public String StatisticName;
        public Integer Value;
    }

    public static class StatisticUpdate {
        public String StatisticName;
        public Integer Value;
    }

    public static class UpdatePlayerStatisticsRequest {
        public ArrayList<StatisticUpdate> Statistics;
    }

    public static class UpdatePlayerStatisticsResult {
    }

    public static class GetUserDataRequest {
        public ArrayList<String> Keys;
    }

    public static class GetUserDataResult {
        public Map<String, UserDataRecord> Data;
    }

    public static class UserDataRecord {
        public Date LastUpdated;
        public UserDataPermission Permission;
        public String Value;
    }

    public enum UserDataPermission {
        Private,
        Public
    }

    public static class UpdateUserDataRequest {
        public Map<String, String> Data;
        public ArrayList<String> KeysToRemove;
        public UserDataPermission Permission;
    }

    public static class UpdateUserDataResult {
    }

    public static class GetTitleDataRequest {
        public ArrayList<String> Keys;
    }

    public static class GetTitleDataResult {
        public Map<String, String> Data;
    }

    public static class GetTimeRequest {
    }

    public static class GetTimeResult {
        public Date Time;
    }

    public static class ExecuteCloudScriptRequest {
        public String FunctionName;
        public Object FunctionParameter;
    }

    public static class ExecuteCloudScriptResult {
        public Object FunctionResult;
    }
}
