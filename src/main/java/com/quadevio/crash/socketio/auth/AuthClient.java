/*
 * Authenticates the player with the game server over the app's Socket.IO socket, using either the
 * Android device ID or a Facebook access token, and caches the resulting profile. One lazily
 * created instance is shared, and init must run first because every request path reads app for
 * preferences, the device ID and the socket. Facebook login uses isLoggedInWithFB to choose
 * between a permission check and an interactive login, and both end in authWithFacbookId. Both
 * server paths take the pending coin count out of the "enter" preferences, put it back on a server
 * error, and on success copy the AuthResult through onAuthSuccess.
 */
package com.quadevio.crash.socketio.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.quadevio.crash.MainApplication;
import com.quadevio.crash.NativeCaller;
import com.quadevio.crash.socketio.CommonStatusCode;
import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.requests.Response;
import com.quadevio.crash.socketio.requests.ResponseError;
import com.quadevio.crash.utils.OnComplete;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public  class AuthClient{

    /**
     * authMethod holds one of these values: 0, 1 or 2 (1 << 1).
     */
    public static final int AUTH_NONE = 0;
    public static final int AUTH_DEVICE = 1;
    public static final int AUTH_FB = 1 << 1;

    /**
     * These negative codes keep local Facebook outcomes apart from the positive codes in
     * CommonStatusCode when both arrive through ResponseError.
     */
    public static final int AUTH_CANCELED = -10 ;
    public static final int AUTH_FB_ERROR = -11 ;

    protected MainApplication app;

    // Runtime variables
    protected boolean isInitialized;
    protected boolean isAuthenticated;
    protected int authMethod;
    /**
     * Placeholders until onAuthSuccess overwrites them; logOutOfFacebook sets userId and
     * displayName to "" but leaves displayImage and countryISO as they were.
     */
    protected  String userId = "";
    protected  String displayName = " ";
    protected  int displayImage = 0;
    protected  String countryISO = "ZZ";
    /**
     * Stays null until the first successful authentication; later successes reuse the same object,
     * and logOutOfFacebook sets it back to null.
     */
    protected MultiplayerProfile userProfile;


    private static AuthClient _client;

    /**
     * Creates the instance on the first call and returns that same instance afterwards; its app
     * field stays null until init is called.
     */
    public static AuthClient getClient(){
        if(_client == null){
            _client = new AuthClient();
        }
        return _client;
    }

    private AuthClient(){}

    /**
     * Must be called before any auth method, since those methods dereference app for preferences,
     * the content resolver and the socket.
     */
    public void init(MainApplication application){
        app = application;
        isInitialized = true;
        Log.d("AuthClient", "Auth client initialized");
    }




    public interface OnAuthCompleteListener{
        void OnSuccess(MultiplayerProfile userProfile);
        void OnError(ResponseError error);
    }

    /**
     * Device login. Example: if the preferences hold USER_PENDING_COIN = 150, the request carries
     * pendingChips = 150 and the stored value becomes 0; a reply with hasError writes 150 back,
     * and a successful reply leaves it at 0. currentChips is sent as read and is never changed
     * here.
     */
    public void authWithDeviceId(final OnAuthCompleteListener listener){

        final AuthWithDeviceIdRequest  request = new AuthWithDeviceIdRequest();
        request.deviceId = getAndroidDeviceUniqueId();
        request.isCreateAccount = true;
        SharedPreferences pub = app.getSharedPreferences("enter", app.MODE_PRIVATE);
        int pendingCoin=pub.getInt("USER_PENDING_COIN",0); //=0 if not found in the SharedPref
        int currentCoin=pub.getInt("USER_CURRENT_COIN",0); //=0 if not found in the SharedPref
        setPendingCoinToSharePreference(0);//reset to 0; restored if the server reports an error
        request.pendingChips=pendingCoin;
        request.currentChips=currentCoin;
        try {
            // The ack gets the server's reply as its first argument, a JSONObject. Gson needs the
            // TypeToken because the generic Response<AuthResult> type is erased at runtime.
            Ack eventHandler = response -> {
                JSONObject responseJson = (JSONObject)response[0];
                Gson gson = new Gson();
                Type type = new TypeToken<Response<AuthResult>>(){}.getType();
                Response<AuthResult> authResponse = gson.fromJson(responseJson.toString(), type);
                if(authResponse.hasError){
                    setPendingCoinToSharePreference((int)request.pendingChips);
                    authMethod = AUTH_NONE;
                    listener.OnError(authResponse.error);
                }else{
                    // onAuthSuccess fills userProfile before the listener receives it, so the
                    // listener never sees a stale profile.
                    authMethod = AUTH_DEVICE;
                    onAuthSuccess(authResponse.result);
                    listener.OnSuccess(userProfile);
                }

            };
            request.send(app.getSocket(), eventHandler);
        }  catch (JSONException e){
            e.printStackTrace();
            listener.OnError(new ResponseError(CommonStatusCode.NETWORK_ERROR,e.getMessage()));
        }

    }

    /**
     * A current, unexpired token only needs a permission check; without one, the user goes through
     * the interactive Facebook login.
     */
    public void authWithFacebookId(final Activity activity, final OnAuthCompleteListener listener){

        if(isLoggedInWithFB()){
            AuthWithFacebookTokenCheck(activity,listener);
        }else{
            AuthWithFacebookInteract(activity, listener);
        }

    }

    /**
     * callbackManager is created once and reused. LoginManager delivers the outcome of the login
     * started below only through it, so the hosting activity's results must reach this public
     * field.
     */
    public  void  AuthWithFacebookInteract(final Activity activity, final OnAuthCompleteListener listener){
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult)
                        {
                            // isAuthenticated becomes true as soon as Facebook login succeeds,
                            // before the game server has answered.
                            AuthClient.this.isAuthenticated = true;
                            // A guest keeps the device method until the server answers, so that
                            // authWithFacbookId links the guest account.
                            if (AuthClient.this.authMethod != AUTH_DEVICE)
                                AuthClient.this.authMethod = AUTH_FB;
                            // This Facebook user id is temporary; onAuthSuccess replaces it with
                            // the userId returned by the server.
                            AuthClient.this.userId = loginResult.getAccessToken().getUserId();
                            // Gson serializes the whole AccessToken object, and that JSON text is
                            // sent as accessTokenJson.
                            String accessTokenJson = new Gson().toJson(loginResult.getAccessToken());
                            authWithFacbookId(accessTokenJson, listener);
                        }

                        @Override
                        public void onCancel()
                        {
                            // Cancelling resets authMethod to AUTH_NONE even if the player was a
                            // guest, so a later authWithFacbookId would not set the link flag.
                            AuthClient.this.authMethod = AUTH_NONE;
                            listener.OnError(new ResponseError(AUTH_CANCELED, "Login canceled"));
                        }

                        @Override
                        public void onError(FacebookException e)
                        {
                            AuthClient.this.authMethod = AUTH_NONE;
                            e.printStackTrace();
                            listener.OnError(new ResponseError(AUTH_FB_ERROR, e.getMessage()));
                        }
                    });

        // Opens the Facebook login with the public_profile and email read permissions; the
        // callbacks registered above receive the result.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Sends the cached token to the /permissions Graph path: any Graph error falls back to
     * interactive login, and otherwise the token goes to the server. The token must be non-null,
     * which authWithFacebookId ensures by calling this only when isLoggedInWithFB is true.
     */
    public  void  AuthWithFacebookTokenCheck(final Activity activity, final OnAuthCompleteListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // The JSON is built before the Graph call, so the lambda forwards exactly the token that
        // was checked.
        String accessTokenJson = new Gson().toJson(token);
        GraphRequest request = GraphRequest.newGraphPathRequest(
                token,
                token.getUserId() + "/permissions",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            AuthWithFacebookInteract(activity,listener);
                        }else{
                            authWithFacbookId(accessTokenJson,listener);
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Facebook login with the server. isLinkGuestAccount is true only while authMethod is
     * AUTH_DEVICE. For example, a guest who logs in to Facebook keeps AUTH_DEVICE through the
     * interactive callback, so the flag is sent, and a successful reply then switches the method
     * to AUTH_FB. Pending coins are handled the same way as in authWithDeviceId.
     */
    public void authWithFacbookId(String accessTokenJson, final  OnAuthCompleteListener listener){
        final   AuthWithFacebookRequest  request = new AuthWithFacebookRequest();
        request.accessTokenJson = accessTokenJson;
        request.deviceId = getAndroidDeviceUniqueId();
        if(getAuthMethod() == AUTH_DEVICE){
            request.isLinkGuestAccount = true;
        }
        request.isCreateAccount = true;

        SharedPreferences pub = app.getSharedPreferences("enter", app.MODE_PRIVATE);
        int pendingCoin=pub.getInt("USER_PENDING_COIN",0); //=0 if not found in the SharedPref
        int currentCoin=pub.getInt("USER_CURRENT_COIN",0); //=0 if not found in the SharedPref
        setPendingCoinToSharePreference(0);//reset to 0; restored if the server reports an error
        request.pendingChips=pendingCoin;
        request.currentChips=currentCoin;
        try {
            Ack eventHandler = response -> {
                JSONObject responseJson = (JSONObject)response[0];
                Gson gson = new Gson();
                Type type = new TypeToken<Response<AuthResult>>(){}.getType();
                Response<AuthResult> authResponse = gson.fromJson(responseJson.toString(), type);
                if(authResponse.hasError){
                    setPendingCoinToSharePreference((int)request.pendingChips);
                    authMethod = AUTH_NONE;
                    listener.OnError(authResponse.error);
                }else{
                    authMethod = AUTH_FB;
                    onAuthSuccess(authResponse.result);
                    listener.OnSuccess(userProfile);
                }
            };
            request.send(app.getSocket(), eventHandler);
        }  catch (JSONException e){
            authMethod = AUTH_NONE;
            e.printStackTrace();
            listener.OnError(new ResponseError(CommonStatusCode.NETWORK_ERROR,e.getMessage()));
        }

    }

    /**
     * Marks the client as authenticated and copies the result into the cached fields and into
     * userProfile. The existing profile object is reused, so callers that already hold a reference
     * see the new values. code and message are not copied.
     */
    private  void onAuthSuccess(AuthResult result){

        isAuthenticated = true;

        userId = result.userId;
        displayName = result.displayName;
        displayImage = result.displayImage;
        countryISO = result.countryISO;

        if(userProfile == null){
            userProfile = new MultiplayerProfile();
        }
        userProfile.userId = result.userId;
        userProfile.displayName = result.displayName;
        userProfile.displayImage = result.displayImage;
        userProfile.countryISO = result.countryISO;
        userProfile.chips = result.chips;
        userProfile.highestChips = result.highestChips;
        userProfile.handPlayed = result.handPlayed;
        userProfile.handWon = result.handWon;
        userProfile. hasDailyBonus = result.hasDailyBonus;
        userProfile. dailyBonusAmount = result.dailyBonusAmount;
        userProfile. hasWeeklyReward = result.hasWeeklyReward;
        userProfile. weeklyRewardRank = result.weeklyRewardRank;
        userProfile. weeklyRewardAmount = result.weeklyRewardAmount;

    }

    /// facebook sdk
    public CallbackManager callbackManager;

    /**
     * Ends the Facebook session and clears the local auth state; authMethod becomes AUTH_NONE even
     * for a device login.
     */
    public void logOutOfFacebook() {
        LoginManager.getInstance().logOut();
        authMethod = AUTH_NONE;
        isAuthenticated = false;
        userId = "";
        userProfile = null;
        displayName = "";
    }

    public boolean isLoggedInWithFB()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only if it exists and has not expired.
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Asks the Graph /me/picture path for the large image URL. Setting redirect to false makes the
     * reply JSON with data.url instead of the image itself. Either callback may be null. A reply
     * that cannot be parsed calls onSuccess with "" rather than onError.
     */
    public void GetFBProfileImageURL(final OnComplete<String> onSuccess, final OnComplete<FacebookRequestError> onError)
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newGraphPathRequest(
                accessToken,
                "/me/picture",
                response -> {
                    FacebookRequestError error = response.getError();
                    if (error != null)
                    {
                        if (onError != null) onError.invoke(error);
                    }
                    else
                    {
                        JSONObject responseJson = response.getJSONObject();
                        try {
                            String picUrlStr = responseJson.getJSONObject("data").getString("url");
                            if (onSuccess != null) onSuccess.invoke(picUrlStr);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            if (onSuccess != null) onSuccess.invoke("");
                        }
                    }
                });
        Bundle params = new Bundle();
        params.putBoolean("redirect", false);
        params.putString("type", "large");
        request.setParameters(params);
        request.executeAsync();
    }

    // Public properties

    public boolean isInitialized(){
        return isInitialized;
    }

    public boolean isAuthenticated(){
        return  isAuthenticated;
    }

    /**
     * Reads ANDROID_ID through the app's content resolver, so it needs app to be set by init.
     */
    String getAndroidDeviceUniqueId() {
        return Settings.Secure.getString(app.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public MultiplayerProfile getUserProfile() { return userProfile; }

    public int getAuthMethod() {return  authMethod;}

    public String getUserId(){
        return  userId;
    }

    public String getDisplayName(){
        return  displayName;
    }

    public int getDisplayImage(){
        return  displayImage;

    }


    public String getCountryISO(){
        return countryISO;
    }

    /**
     * Writes the plain count under USER_PENDING_COIN and the encrypted text under displayOnline.
     * commit writes synchronously, so the reset to 0 is stored before a request is emitted.
     */
    void setPendingCoinToSharePreference(int coinValue){
        SharedPreferences pub= app.getSharedPreferences("enter", app.MODE_PRIVATE);
        SharedPreferences.Editor editor = pub.edit();
        editor.putInt("USER_PENDING_COIN",coinValue);
        String encCipher = getEncryptedInt(coinValue);
        editor.putString("displayOnline",encCipher);
        editor.commit();
    }

    /**
     * Encrypts the decimal text of the value and turns the cipher bytes into a String using the
     * platform charset. If any step throws, it stores the plain decimal text instead, for example
     * "150" for 150.
     */
    String getEncryptedInt(int value) {
        String enc;
        try {
            SecretKey key = generateKey();
            byte[] cipherTxt = encryptMsg(String.valueOf(value), key);
            enc = new String(cipherTxt);
            return enc;
        } catch (Exception ex) {
            enc = String.valueOf(value);

        }
        return enc;
    }

    public static SecretKey generateKey()
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key bytes come from NativeCaller.dynamickey(). AES accepts only 16-, 24- or 32-byte
        // keys, and any other length makes cipher.init throw InvalidKeyException, which
        // getEncryptedInt catches.
        SecretKey secret = new SecretKeySpec(NativeCaller.dynamickey().getBytes(), "AES");
        return secret;
    }
    public static byte[] encryptMsg(String message, SecretKey secret)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        // PKCS5 padding fills the input up to whole 16-byte blocks; for example, "150" is 3 bytes
        // and comes out as one 16-byte block.
        byte[] cipherText = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
        return cipherText;
    }

}
