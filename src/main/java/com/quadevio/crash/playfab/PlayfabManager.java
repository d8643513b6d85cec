package com.quadevio.crash.playfab;

import android.util.Log;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabClientModels.*;
import com.playfab.PlayFabErrors;
import com.playfab.PlayFabErrors.PlayFabResult;
import com.playfab.PlayFabSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Singleton wrapper around the blocking PlayFab client API calls.
 * Failed requests store their PlayFab and HTTP error codes, readable until the next request.
 */

public class PlayfabManager {

    private static String TAG = "gamedebug"; // class tag

    /**
     * Created on the first getInstance call and shared afterwards, so the fields below hold
     * per-process state.
     */
    private static PlayfabManager instance;

    /**
     * Empty until loginWithGoogle succeeds. getUserAccount sends this value, so lookups before
     * login carry an empty id.
     */
    private String playfabId = "";
    /**
     * Set only by getUserAccount. updateUserTitleDisplayName does not change this cached copy.
     */
    private String displayName = "";

    /**
     * Written only in compileErrorsFromResult, so a null response with no Error object also leaves
     * -1. A value of -1 alone does not prove success.
     */
    private int recentPlayfabErrorCode = -1;
    private int recentHttpErrorCode = -1;

    public static PlayfabManager getInstance () {
        if ( instance == null ) instance = new PlayfabManager();
        return instance;
    }

    public void inititalize (String titleId) {
        // This is global to the PlayFab SDK. loginWithGoogle copies it into its request, so this
        // must run before login.
        PlayFabSettings.TitleId = titleId;
    }

    public String getPlayfabId () {
        return playfabId;
    }

    public String getDisplayName () {
        return displayName;
    }

    /**
     * Every request method except updateAvatarUrl calls this first, so the stored codes describe
     * the latest such request.
     */
    private void resetErrorCode () {
        recentPlayfabErrorCode = -1;
        recentHttpErrorCode = -1;
    }

    // Error codes of the most recent failed request, -1 if it succeeded
    public int getRecentPlayfabErrorCode () {
        return recentPlayfabErrorCode;
    }

    public int getRecentHttpErrorCode () {
        return recentHttpErrorCode;
    }

    /**
     * Returns the login result, or null on any failure. A null response is only logged, and both
     * error codes stay at -1.
     */
    public LoginResult loginWithGoogle (String serverCode) {
        PlayFabErrors.PlayFabResult<PlayFabClientModels.LoginResult> result = null;

        resetErrorCode();

        final PlayFabClientModels.LoginWithGoogleAccountRequest request = new PlayFabClientModels.LoginWithGoogleAccountRequest();
        // Creates a new PlayFab account when none is linked to this Google account, rather than
        // failing.
        request.CreateAccount = true;
        request.ServerAuthCode = serverCode;
        request.TitleId = PlayFabSettings.TitleId;

        result = PlayFabClientAPI.LoginWithGoogleAccount(request);

        // handle response
        if (result != null && result.Result != null) { // SUCCESS
            // Kept for getUserAccount. A failed login leaves any earlier id in place.
            playfabId = result.Result.PlayFabId;

            return result.Result; // SUCCESS
        } else if (result != null && result.Error != null) { // FAIL
            // error
            Log.d(TAG, "playfab result: er code:" + result.Error.pfErrorCode);
            Log.d(TAG, "playfab result: http code:" + result.Error.httpCode);
            Log.d(TAG, "playfab result: http stat:" + result.Error.httpStatus);
            Log.d(TAG, "playfab result: er msg:" + result.Error.errorMessage);
            Log.d(TAG, "playfab result: er tostring:" + result.Error.toString());
            // Called for its side effect too: this records the error codes read by the getters.
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, "playfab result:" + errMsg);

        } else {
            // unknown
            Log.d(TAG, "unknown code");
        }

        // fail
        return null;
    }

    /**
     * The outcome is only logged, so callers learn of failure only through the stored error codes.
     * The cached displayName is not refreshed.
     */
    public void updateUserTitleDisplayName (String displayName) {
        resetErrorCode();

        final PlayFabClientModels.UpdateUserTitleDisplayNameRequest request = new PlayFabClientModels.UpdateUserTitleDisplayNameRequest();
        request.DisplayName = displayName;

        final PlayFabErrors.PlayFabResult<PlayFabClientModels.UpdateUserTitleDisplayNameResult> result
                = PlayFabClientAPI.UpdateUserTitleDisplayName(request);

        if ( result!= null && result.Result != null) {
            Log.d(TAG, "updated displayname");
        } else if ( result!= null &&result.Error != null) {
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unable to updateDisplayname");
        }

    }

    /**
     * Does not reset the error codes and ignores the response, so codes read afterwards still
     * describe the previous request.
     */
    public void updateAvatarUrl (String avatarUrl) {
        final PlayFabClientModels.UpdateAvatarUrlRequest request = new PlayFabClientModels.UpdateAvatarUrlRequest();
        request.ImageUrl = avatarUrl;

        PlayFabClientAPI.UpdateAvatarUrl(request);
    }

    /*
  Get virtual currency of the corresponding context.
  @param virtualCurrencyCode virtual currency code
  @return virtual currency returned, -1 if the request failed
  */
    public int getCoin (String virtualCurrencyCode) {
        resetErrorCode();

        final PlayFabErrors.PlayFabResult<PlayFabClientModels.GetUserInventoryResult> inventoryResult
                = PlayFabClientAPI.GetUserInventory(new PlayFabClientModels.GetUserInventoryRequest());

        if ( inventoryResult != null && inventoryResult.Result != null) {
            Integer coins = inventoryResult.Result.VirtualCurrency.get(virtualCurrencyCode);
            // A currency the user does not hold gives -1 as well.
            return coins != null ? coins : -1;
        } else if ( inventoryResult!= null && inventoryResult.Error != null) {
            Log.d(TAG, compileErrorsFromResult(inventoryResult));
        } else {
            Log.d(TAG, "unkown code");
        }

        // Also returned for a null response, in which case both error codes stay -1.
        return -1;
    }

    /**
     * Add virtual currency to user.
     * @param virtualCurrencyCode virtual currency code
     * @param amount the value to add to the virtual currency
     * @param callback notified whether the request succeeded, may be null
     */
    public ModifyUserVirtualCurrencyResult addCointToServer (String virtualCurrencyCode, int amount, PlayfabRequestSuccessCallback callback) {
        // The callback fires exactly once, on the calling thread, before this returns: true on
        // success, false for an error or a null response.
        resetErrorCode();

        ModifyUserVirtualCurrencyResult modifyResult = null;
        PlayFabErrors.PlayFabResult<ModifyUserVirtualCurrencyResult> result = null;

        AddUserVirtualCurrencyRequest request = new AddUserVirtualCurrencyRequest();
        request.Amount =  amount;
        request.VirtualCurrency = virtualCurrencyCode;

        result = PlayFabClientAPI.AddUserVirtualCurrency(request);

        if ( result!= null && result.Result != null ) { // success
            if ( callback != null) callback.onRequestComplete(true);
            modifyResult = result.Result;

        } else if ( result != null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unkown code");
        }

        // Covers both the error branch and a null response, so failure is reported once whichever
        // branch did the logging.
        if (result == null || result.Result == null) {
            if ( callback != null) callback.onRequestComplete(false);
        }

        return modifyResult;
    }

    /**
     * Same flow as addCointToServer, but subtracting. The callback fires once, and the method
     * returns null on failure.
     */
    public ModifyUserVirtualCurrencyResult removeCoinFromServer(String virtualCurrencyCode, int amount, PlayfabRequestSuccessCallback callback) {
        resetErrorCode();

        ModifyUserVirtualCurrencyResult modifyResult = null;
        PlayFabErrors.PlayFabResult<ModifyUserVirtualCurrencyResult> result = null;

        SubtractUserVirtualCurrencyRequest request = new SubtractUserVirtualCurrencyRequest();
        request.Amount =  amount;
        request.VirtualCurrency = virtualCurrencyCode;

        result = PlayFabClientAPI.SubtractUserVirtualCurrency(request);

        if ( result!= null && result.Result != null ) { // success
            if ( callback != null) callback.onRequestComplete(true);
            modifyResult = result.Result;

        } else if ( result != null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unkown code");
        }

        if (result == null || result.Result == null) {
            if ( callback != null) callback.onRequestComplete(false);
        }

        return modifyResult;
    }

    /*
  Get user's account info
  @return account info returned
  */
    public UserAccountInfo getUserAccount ( ) {
        resetErrorCode();

        GetAccountInfoResult getAccountResult = null;
        UserAccountInfo userAccountInfo = null;
        PlayFabErrors.PlayFabResult<GetAccountInfoResult> result = null;

        GetAccountInfoRequest request = new GetAccountInfoRequest();
        // Empty if no login has succeeded yet.
        request.PlayFabId = playfabId;

        result = PlayFabClientAPI.GetAccountInfo(request);

        if ( result!= null && result.Result != null ) {
            getAccountResult = result.Result;
            userAccountInfo = getAccountResult.AccountInfo;
            // Refreshes the cached name returned by getDisplayName.
            displayName = getAccountResult.AccountInfo.TitleInfo.DisplayName;
            Log.d(TAG, "PlayfabManager displayName:" + displayName);
        } else if (result != null && result.Error != null) {
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return userAccountInfo;
    }

    /**
     * Returns the Created flag on success. False means either the friend was not created or the
     * request failed, and the error codes tell these apart only when the response carried an
     * Error.
     */
    public boolean addFrnd ( String friendID, String friendTitleDisplayName ) {
        resetErrorCode();

        AddFriendResult opResult = null;
        PlayFabErrors.PlayFabResult<AddFriendResult> result = null;

        AddFriendRequest request = new AddFriendRequest();
        request.FriendPlayFabId = friendID;
        request.FriendTitleDisplayName = friendTitleDisplayName;
        result = PlayFabClientAPI.AddFriend(request);

        if ( result!= null && result.Result != null ) { // succcess
            opResult = result.Result;
            return opResult.Created;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return false;
    }

    /**
     * Failure returns null rather than an empty list, so callers must check for null before
     * iterating.
     */
    public ArrayList<FriendInfo> getFrnds ( ) {
        resetErrorCode();

        PlayFabErrors.PlayFabResult<GetFriendsListResult> result
                = PlayFabClientAPI.GetFriendsList(new GetFriendsListRequest());

        if ( result!= null && result.Result != null ) {
            GetFriendsListResult opResult = result.Result;
            return opResult.Friends;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
  Remove friend from friend list
  @param friendID PlayFab id of the friend
  @return success or fail
   */
    public boolean removeFrnd ( String friendID ) {
        resetErrorCode();

        RemoveFriendRequest request = new RemoveFriendRequest();
        request.FriendPlayFabId = friendID;
        PlayFabErrors.PlayFabResult<RemoveFriendResult> result
                = PlayFabClientAPI.RemoveFriend(request);

        if ( result!= null && result.Result != null ) {
            // success
            return true;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return  false;
    }

    /*
  Get leaderboard entries according to a statistic name
  @param statName statistic name
  @param maxResultsCount max results count
  @param startPosition start position in the leaderboard
  @return leaderboard returned
  */
    public ArrayList<PlayerLeaderboardEntry> getLeaderboard (String statName, int maxResultsCount, int startPosition) {
        // Returns null on failure, which is distinct from an empty leaderboard on success.
        resetErrorCode();

        final PlayFabErrors.PlayFabResult<GetLeaderboardResult> result;

        GetLeaderboardRequest request = new GetLeaderboardRequest();
        request.MaxResultsCount = maxResultsCount;
        request.StartPosition = startPosition;
        request.StatisticName = statName;
        result = PlayFabClientAPI.GetLeaderboard(request);

        if ( result != null && result.Result != null ) { // success
            GetLeaderboardResult leaderboardResult = result.Result;
            return leaderboardResult.Leaderboard;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Get leaderboard entries around the player according to a statistic name
    @param statName statistic name
    @param maxResultsCount max results count
    @return leaderboard returned
    */
    public ArrayList<PlayerLeaderboardEntry> getLeaderboardAroundPlayer (String statName, int maxResultsCount) {
        resetErrorCode();
        PlayFabErrors.PlayFabResult<GetLeaderboardAroundPlayerResult> result;

        GetLeaderboardAroundPlayerRequest request = new GetLeaderboardAroundPlayerRequest();
        request.StatisticName = statName;
        request.MaxResultsCount = maxResultsCount;
        result = PlayFabClientAPI.GetLeaderboardAroundPlayer(request);

        if ( result != null && result.Result != null ) { // success
            GetLeaderboardAroundPlayerResult leaderboardAroundPlayerResult = result.Result;
            return leaderboardAroundPlayerResult.Leaderboard;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Get leaderboard entries of friends according to a statistic name
    @param statName statistic name
    @param maxResultsCount max results count
    @param startPosition start position in the leaderboard
    @return leaderboard returned
    */
    public ArrayList<PlayerLeaderboardEntry> getLeaderboardFriends (String statName, int maxResultsCount, int startPosition) {
        resetErrorCode();
        PlayFabErrors.PlayFabResult<GetLeaderboardResult> result;

        GetFriendLeaderboardRequest request = new GetFriendLeaderboardRequest();
        request.StatisticName = statName;
        request.MaxResultsCount = maxResultsCount;
        request.StartPosition = startPosition;
        result = PlayFabClientAPI.GetFriendLeaderboard(request);

        if ( result != null && result.Result != null ) { // success
            GetLeaderboardResult leaderboardResult = result.Result;
            return leaderboardResult.Leaderboard;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Get information on the given player statistics
    @param statNames statistic names
    @return player statistics returned
     */
    public ArrayList<StatisticValue> getPlayerStatistics( ArrayList<String> statNames ) {
        resetErrorCode();
        PlayFabErrors.PlayFabResult<GetPlayerStatisticsResult> result;

        GetPlayerStatisticsRequest request = new GetPlayerStatisticsRequest();
        request.StatisticNames = statNames;
        result = PlayFabClientAPI.GetPlayerStatistics(request);

        if ( result != null && result.Result != null ) { // success
            GetPlayerStatisticsResult statisticResults = result.Result;
            return statisticResults.Statistics;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Retrieve the player's data for the title
    @param dataKey keys for the data to be returned
    @return Key value pair(s) for data associated with the given player and title
    */
    public Map<String, UserDataRecord> getUserData (ArrayList<String> dataKey) {
        resetErrorCode();
        GetUserDataResult data = null;
        PlayFabErrors.PlayFabResult<GetUserDataResult> result;

        GetUserDataRequest request = new GetUserDataRequest();
        request.Keys = dataKey;
        result = PlayFabClientAPI.GetUserData(request);

        if ( result != null && result.Result != null ) { // success
            data = result.Result;
            return data.Data;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Update the statistics of a given player by correspondent name and value
    @param statistics statistic array
    @return success or fail
    */
    public boolean updateStatistics ( ArrayList<StatisticUpdate> statistics ) {
        resetErrorCode();
        PlayFabErrors.PlayFabResult<UpdatePlayerStatisticsResult> result;

        UpdatePlayerStatisticsRequest request = new UpdatePlayerStatisticsRequest();
        request.Statistics = statistics;
        result = PlayFabClientAPI.UpdatePlayerStatistics(request);

        if ( result != null && result.Result != null ) { // success
            return true;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return false;
    }

    /*
    Update the player's data for the title
    @param data key value pair for the data corresponding to the player
    @param keysToRemove keys to delete, may be null
    @param permission permission for the data, may be null
    @return success or fail
    */
    public boolean updateUserData ( Map<String, String> data, ArrayList<String> keysToRemove, UserDataPermission permission ) {
        resetErrorCode();
        PlayFabErrors.PlayFabResult<UpdateUserDataResult> result;

        UpdateUserDataRequest request = new UpdateUserDataRequest();
        request.Data = data;
        // Null arguments leave these fields as the new request holds them.
        if (keysToRemove != null) request.KeysToRemove = keysToRemove;
        if (permission != null) request.Permission = permission;
        result = PlayFabClientAPI.UpdateUserData(request);

        if ( result != null && result.Result != null ) { // success
            return true;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return false;
    }

    /*
    Retrieve title's data that can be read by clients
    @param dataKey keys for the data to be returned
    @return key value pair of data
    */
    public Map<String, String> getTitleData (ArrayList<String> dataKey) {
        resetErrorCode();
        GetTitleDataResult data = null;
        PlayFabErrors.PlayFabResult<GetTitleDataResult> result;

        GetTitleDataRequest request = new GetTitleDataRequest();
        request.Keys = dataKey;
        result = PlayFabClientAPI.GetTitleData(request);

        if ( result != null && result.Result != null ) { // success
            data = result.Result;
            return data.Data;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Retrieve server's current date time
    @return date time
    */
    public Date getServerTime () {
        resetErrorCode();
        PlayFabErrors.PlayFabResult<GetTimeResult> result;

        result = PlayFabClientAPI.GetTime(new GetTimeRequest());

        if ( result != null && result.Result != null ) { // success
            return result.Result.Time;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknown code");
        }

        return null;
    }

    /*
    Execute a CloudScript function
    @param functionName the method name in playfab cloudscript
    @param functionParameter param for the function
    @return result of the cloudscript request, or null if failed
    */
    public Object execCloudScript ( String functionName, Object functionParameter ) {
        // Only FunctionResult is passed back. Null means failure, and the error codes explain it
        // when the response carried an Error.
        resetErrorCode();
        PlayFabErrors.PlayFabResult<ExecuteCloudScriptResult> result;

        final ExecuteCloudScriptRequest request = new ExecuteCloudScriptRequest();
        request.FunctionName = functionName;
        request.FunctionParameter = functionParameter;

        result = PlayFabClientAPI.ExecuteCloudScript(request);

        if ( result != null && result.Result != null ) { // success
            ExecuteCloudScriptResult executeCloudScriptResult = result.Result;
            return executeCloudScriptResult.FunctionResult;
        } else if ( result!= null && result.Error != null ) { // fail
            String errMsg = compileErrorsFromResult(result);
            Log.d(TAG, errMsg);
        } else {
            Log.d(TAG, "unknwown code");
        }

        return null;
    }

    /**
     * Records the PlayFab and HTTP codes as a side effect, then joins the message and every detail
     * line into one string. Example: message "Invalid input" with details {Amount: ["must be
     * positive"]} gives "Invalid input\nAmount: must be positive".
     */
    private <RT> String compileErrorsFromResult(PlayFabResult<RT> result) {
        if (result != null && result.Error != null) {
            // error
            recentPlayfabErrorCode = result.Error.pfErrorCode.id;
            recentHttpErrorCode = result.Error.httpCode;

            // Starts empty, so when an Error is present the result is never null, only possibly
            // empty.
            String errMsg = "";
            if (result.Error.errorMessage != null ) errMsg += result.Error.errorMessage;
            if (result.Error.errorDetails != null) {
                for (Map.Entry<String, List<String>> entry : result.Error.errorDetails.entrySet())
                    for (String msg : entry.getValue())
                        errMsg += "\n" + entry.getKey() + ": " + msg;
            }
            return errMsg;
        }

        // Reached only when there is no Error, and the stored codes are then left untouched.
        return null;
    }

}
