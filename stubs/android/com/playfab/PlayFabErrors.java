// Stand-in for the PlayFab client SDK's PlayFabErrors: a call's result or error, with the
// PlayFab error codes the stand-in PlayFabClientAPI answers with (ids as PlayFab numbers them).
package com.playfab;

import java.util.List;
import java.util.Map;

public class PlayFabErrors {

    public enum PlayFabErrorCode {
        InvalidParams(1000),
        AccountNotFound(1001),
        InsufficientFunds(1059),
        CloudScriptNotFound(1136),
        UsersAlreadyFriends(1183);

        public int id;

        PlayFabErrorCode(int id) {
            this.id = id;
        }
    }

    public static class PlayFabError {
        public int httpCode;
        public String httpStatus;
        public PlayFabErrorCode pfErrorCode;
        public String errorMessage;
        public Map<String, List<String>> errorDetails;
    }

    public static class PlayFabResult<ResultT> {
        public PlayFabError Error;
        public ResultT Result;
    }
}
