/*
 * Runs the home screen of a card game, from which the player logs in, picks a game mode and opens
 * dialog screens. onCreate restores settings and the coin balance from the "enter"
 * SharedPreferences file, applies Firebase Remote Config defaults, creates the shared socket
 * through MainApplication and fetches fresh remote values. Each dialog is started with
 * startActivityForResult under one of the request-code constants, and onActivityResult routes its
 * answer to login, table selection, rewarded ads or the store. Login goes through AuthClient over
 * the shared socket. When the socket is not connected yet, the auth call is parked in
 * onConnectAction and onConnect runs it after asking the server for its config. Coin counts live
 * in preferences as a plain int with an encrypted string copy beside it, and rewarded and
 * interstitial ads switch between two providers according to primaryAdProvider.
 */
package com.quadevio.crash;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.ServerConfig;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.socketio.TableConfig;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.GetServerConfigRequest;
import com.quadevio.crash.socketio.requests.Response;
import com.quadevio.crash.socketio.requests.ResponseError;
import com.quadevio.crash.utils.Action;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SocketSystemEventHandler so that the shared socket's connect, disconnect and
 * reconnect events arrive at the methods at the end of the class. Most fields hold values that
 * come from three sources, in order of arrival: the preferences file, Firebase Remote Config and
 * the server's config reply.
 */
public class HomeActivity extends AppCompatActivity implements SocketSystemEventHandler {
    /**
     * Set when a game or table screen is launched and cleared in onResume; the mode buttons check
     * it so that a second tap cannot start a second game screen before the first one appears.
     */
    boolean isGameActivityActive = false;
    private InterstitialAd fanInterstitialAd;
    private RewardedVideoAd fanRewardedVideoAd;
    StartAppAd saInterstitialAd;
    StartAppAd saRewardedAd;
    /**
     * Static so that the delayed enableNewAdAfterReward call can reach it without an instance; it
     * is cleared when a rewarded ad is shown and set back to true 30 seconds later.
     */
    public static boolean shouldShowNewAd = true;
    /**
     * Filled by initAllCardBitmap in card order, so index 0 holds drawable c1 and index 53 holds
     * c54; it is static so that other screens can read the decoded bitmaps.
     */
    public static ArrayList<Bitmap> AllCardBitmap = new ArrayList<>();
    /**
     * Ring image decoded once in initAllCardBitmap and shared statically like the card bitmaps.
     */
    public static Bitmap ringBitmap;
    /**
     * Screen density from DisplayMetrics, used by hideNetworkAlert to turn its dp offset into
     * pixels.
     */
    float fdensity;
    /**
     * Maps country code to country name, filled by loadCountryJSON from the countryISO.json asset;
     * a code that appears twice keeps the last name read.
     */
    public static HashMap<String, String> hashMapCountry = new HashMap<String, String>();
    ImageButton bluetoothBtn;
    ImageButton privateRoomBtn;
    ImageButton onlineBtn;
    ImageButton offlineBtn;
    ImageButton rateUsBtn;
    ImageButton onlinePracticeBtn;
    ImageButton freeChipsBtn;
    /**
     * Assigned in updateButtonUI, not in the layout inflation step, so code that touches it must
     * run after updateButtonUI has run once.
     */
    ImageButton fbLoginOutBtn;
    /**
     * Spinner shown while a login or a socket connection is pending; hideProgressHud and the
     * 30-second timer both cancel it.
     */
    ACProgressFlower progressHud;
    /**
     * Holds only the auto-cancel callbacks of the progress spinner, which lets hideProgressHud
     * clear them all with removeCallbacksAndMessages(null) without touching other handlers.
     */
    Handler progressHud_waiting_handler;



    final int INVISINLE = -1, FRONT = 0, BACK = 1;
    /**
     * One pending action that onConnect runs once and then clears. Login paths store their auth
     * call here when the socket still has to connect; a later assignment replaces any earlier
     * action that has not run yet.
     */
    Action onConnectAction = null;

    /* TABLE MODE */
    TableConfig[] onlinePublicTableConfigs;


    /**
     * Banner that slides in from the top for short notices; showNotification moves it into view
     * and hideNetworkAlert moves it out.
     */
    RelativeLayout noInternetView;
    TextView notificationText;
    /**
     * Created while the activity is constructed on the main thread, so the callbacks posted to it
     * run on the UI thread; it schedules notification hiding and the delayed login dialogs.
     */
    final Handler handler = new Handler();
    /* SOCKET.IO */
    MultiplayerClient multiplayerClient;


    int CARD_HEIGHT, CARD_WIDTH;
    /**
     * Defaults only: getValueFromSharePreference replaces both from preferences, and onConnect
     * replaces them again from the server config.
     */
    int tablePrize = 5000, freeVideoCoin = 2000;
    /**
     * checkForceUpdate compares the two; onCreate later sets currentVersionCode to a fixed 6, so a
     * remote or server updatedVersionCode of 7 or more blocks online play while forced update is
     * on.
     */
    int updatedVersionCode = MainApplication.VERSION_CODE, currentVersionCode = MainApplication.VERSION_CODE;
    /**
     * Smallest bet, taken from the first entry of TABLE_PRIZES in onConnect; goOnlineActivity
     * refuses ONLINE play below it and the rewarded-video amount depends on it.
     */
    int minTablePrize = 5000;
    /**
     * Table index chosen in the table prize dialog and passed as an extra to the online and
     * private table screens.
     */
    int onlineTableId = 0;


    int noOfDynamicTablePrizeNew = 1;
    /**
     * Mode button pressed most recently; showTablePrizeSelectionView and goOnlineActivity branch
     * on it, and MODE_NONE makes showTablePrizeSelectionView stop without navigating.
     */
    int playingModeClicked;
    /**
     * Not read or written by any method of this class.
     */
    boolean shouldGoToOnlineAfterLogin = false;

    int onlinePracticeTablePrize = 1000;


    FirebaseRemoteConfig mFirebaseRemoteConfig;

    boolean isForceUpdateOn = false;
    boolean isPopupActive = false;

    /**
     * Preference keys for the encrypted-string copies of the current and pending coin counts,
     * stored beside the plain int keys USER_CURRENT_COIN and USER_PENDING_COIN.
     */
    String CoinPreference = "displayHome", PendingCoinPreference = "displayOnline";
    final int PROGRESS_WAITING_TIME = 30;
    /**
     * Delay in milliseconds before goTablePrizeView opens its dialog. Login answers set it to 500
     * and goTablePrizeView puts it back to 0 once the dialog starts, so only the first table
     * dialog after a login waits.
     */
    int TABLE_PRIZE_SHOWING_DELAY = 0;

    /**
     * Together with a non-null newGamePromoBgUrl this decides in updateButtonUI whether the
     * cross-promotion button is prepared or hidden.
     */
    boolean showNewGameButton = false;
    String newGamePromoBgUrl = "https://images.example/promo_bg.png";
    String newGamePackageName = "com.dynamitegamesltd.hazari";
    /**
     * "facebook" makes Audience Network the first ad source and StartApp the fallback; any other
     * string reverses the order for both rewarded and interstitial ads.
     */
    String primaryAdProvider = "facebook";


    /**
     * Bet amounts in the order the server lists its tables, with index 0 read as the minimum. It
     * is persisted as tablePrizesSize plus one key per index, tablePrize0, tablePrize1 and so on.
     */
    private ArrayList<Integer> TABLE_PRIZES = new ArrayList<Integer>();
    /**
     * Index of the table last chosen in the dialog, persisted under the same key name and sent
     * back to the dialog as its preselection.
     */
    int USER_CURRENT_TABLE_SELECTION = 1;
    /**
     * USER_CURRENT_COIN is the balance shown on screen, USER_PENDING_COIN counts chips added
     * locally that the server has not yet confirmed, and USER_MAX_COIN is the highest balance
     * seen, raised in updateUserCoinToSharePreference.
     */
    int USER_CURRENT_COIN = 0, USER_PENDING_COIN = 0, USER_MAX_COIN = 0;

    /**
     * Set by InitializeRewardVideoAd so that updateButtonUI starts the rewarded ad load only the
     * first time online play turns on.
     */
    boolean isRewardAdInitialzed = false;
    /**
     * Length in milliseconds of the blur fade in and out; hideAlertBlur waits this long plus 20 ms
     * before hiding the view.
     */
    int ALERT_BLUR_ANIMATION_TIME = 300;
    static Bitmap promotionalBg;
    /**
     * Blurred screenshot owned by this activity; getAlertBitmap recycles the old one before
     * storing a new one, and onDestroy recycles the last one.
     */
    Bitmap blurBitmap;
    ImageView imgBgBlur2;
    /**
     * Becomes true after the first successful dynamic blur, after which showAlertBlur keeps the
     * image already set on imgBgBlur2 and does not capture the screen again.
     */
    boolean isBlurImageGenerated = false;
    final int RC_GOOGLE_API_CHECK = 10005;  //google api check
    final int HOME_BANNER = 0, HOME_INTERSTITIAL = 1, HOME_REWARDED = 2;
    /**
     * True while a rewarded ad is on screen. showCommonAlert and rateUsBtnClicked return early
     * while it is set, and onRewardedVideoAdClosed or the interstitial dismiss callback clear it.
     */
    boolean isInterstitialActive = false;

    final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;

    /* Promotiona Ad Firebase Data */
    String promoAppName = "Twenty Nine";
    String promoAppPackageName = "com.dynamitegamesltd.twentynineonline";
    boolean isPromoAdOn = false;

    /* Firebase data */
    boolean isCoinFunctionOn = true;
    /**
     * The values from here down to the delays are first read from preferences and then replaced by
     * Remote Config or the server config when those arrive.
     */
    boolean showOnlineAd = false, showPrivateTableAd = false;
    boolean isLongPollingDisabled = true;
    boolean isOnlineBannerOn = true;
    boolean isTesting = false, isBlueToothOn = false, isPrivateTableOn = false, isOnlineOn = false, isOnlinePracticeOn = false, isOfflineOn = true;
    boolean showCustomAd = true, openDirectRewardedVideo = false, shouldMakeBlurImage = false;

    int onlineGameLength = 500;
    int privateTableGameLength = 1000, blueToothGameLength = 1000;


    int onlinePracticePlayingTimeDelay = 150;
    int playingTimeDelay = 150;
    int playingWaitingTimeDelay = 180;
    int bluetoothPlayingTimeDelay = 600;
    int bluetoothPlayingWaitingTimeDelay = 630;
    int privatePlayingTimeDelay = 300;
    int privatePlayingWaitingTimeDelay = 330;

    int socialSignInBonusCoin = 100000;

    int user_unresponsive_count_limit = 2;
    int user_kick_out_limit = 3;
    int user_auto_play_limit = 10;
    int onlineAdFrequency = 3;

    boolean showHomeReturnAd = false;

    boolean isRewarded = false;

    int USER_PROFILE_SHOWING_ANIMATION_TIME = 300;
    /**
     * Request codes for startActivityForResult. onActivityResult tests them in one if-else chain,
     * so the order of that chain decides which branch handles a given result.
     */
    final int USER_PROFILE = 1,
            SETTING = 200,
            ONLINE_ACTIVITY = 3,
            HELP = 400,
            LEADER_BOARD = 401,
            FREE_COIN = 5,
            RATE = 6,
            FORCE_UPDATE = 7,
            CUSTOM_AD = 8,
            CUSTOM_REMOTE_AD = 9,
            DAILY_BONUS = 10,
            LOGIN_OPTION = 11,
            LOGIN_OPTION_LEADERBOARD = 1101,
            LOGIN_OPTION_USER_PROFILE = 1102,
            TABLE_PRIZE_OPTION = 12,
            WEEKLY_BONUS = 13;
    final String TAG = "GameDebug";
    /**
     * Game mode values stored in playingModeClicked and in the lastPlayingMode preference; OFFLINE
     * is 0, which is also what a missing lastPlayingMode preference reads as.
     */
    final int MODE_NONE = -1, OFFLINE = 0, ONLINE = 1, BLUETOOTH = 2, PRIVATE_TABLE = 3, ONLINE_PRACTICE = 4;
    /**
     * Values stored under the authMethod preference and compared with AuthClient.getAuthMethod();
     * 0 means no login method has been recorded.
     */
    final int GUEST_LOGIN = 1, FB_LOGIN = 2;
    /**
     * Method of the last login, loaded from preferences; initOnlineComponent uses it to log in
     * again on its own.
     */
    int lastLoginType = 0;
    /**
     * Makes the login dialog appear only once per activity instance for a guest who taps online or
     * private table.
     */
    boolean isLoginAlertShowed = false;
    int noOfPlayer = 3;
    /**
     * isFirstTimePlaying comes from preferences; on the first launch the other two flags are set,
     * and callFireBaseAfterSomeDelay uses isFirstTimeFireBaseCalling to show its offline alert
     * only once.
     */
    boolean isFirstTimePlaying = true,
            isFirstTimeFireBaseCalling = false,
            isFirstTimeSignInCalling = false,
            isFireBaseDataLoaded = false;

    /**
     * fireBaseCalledAfterConnectedInternet counts the Remote Config retries that the connectivity
     * receiver has started; no more are started once it reaches 2.
     */
    int fireBaseCalledAfterConnectedInternet = 0, signInCallAfterConnectInternet = 0;
    /**
     * On the first launch both names get the same random three-letter value from randomPlayerName.
     */
    String playerName = "", randomPlayerName = "";

    /**
     * Character codes that getGeneratedPackName joins into a package name string.
     */
    private final int[] packNameArray = { 99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109, 101, 115, 108, 116, 100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101};
    /**
     * Appends each code in packNameArray as one character. Several methods compare the result with
     * getPackageName() and return early when they differ, so a mismatch leaves the screen without
     * layout, ads or dialog handling.
     */
    private String getGeneratedPackName() {
        String GeneratedPackName = "";
        for (final int i : packNameArray) {
            GeneratedPackName = GeneratedPackName + (Character.toString((char) i));
        }
        System.out.println("debug1 GeneratedPackName:" + GeneratedPackName);
        return GeneratedPackName;
    }

    /**
     * Android creates activities through their public no-argument constructor, so this one takes
     * no arguments and does nothing.
     */
    public HomeActivity() {
    }

    /**
     * Set before this screen starts any other screen on purpose. onPause disconnects the shared
     * socket only while it is false, and onResume clears it again.
     */
    boolean isGoingToAnotherActivity = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The auth client's callback manager gets the result before any other check, so a Facebook
        // login that returns here is finished even when the package check below stops the rest of
        // the method.
        if (AuthClient.getClient().callbackManager != null) {
            AuthClient.getClient().callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (!getPackageName().equals(getGeneratedPackName())) {
            return;
        }

        // Any result clears the popup flag, so the next button tap can open a new dialog whatever
        // the previous dialog answered.
        isPopupActive = false;
        if (requestCode == SETTING) {
            hideAlertBlur();
        } else if (requestCode == DAILY_BONUS) {
            hideAlertBlur();
        } else if (requestCode == WEEKLY_BONUS) {
            hideAlertBlur();
        } else if (requestCode == TABLE_PRIZE_OPTION) {
            hideAlertBlur();
            // The table dialog must return an Intent carrying tableSelected; a negative value
            // changes nothing, while 0 or more becomes both the stored selection and the table id.
            int tableSelected = data.getExtras().getInt("tableSelected");
            if (tableSelected >= 0) {
                USER_CURRENT_TABLE_SELECTION = tableSelected;
                // The choice is written at once with commit so that getValueFromSharePreference
                // restores it the next time the screen is created.
                SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("USER_CURRENT_TABLE_SELECTION", USER_CURRENT_TABLE_SELECTION);
                editor.commit();
                onlineTableId = tableSelected;
                ViewGroup view = ((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
                // Posting to the content view runs goOnlineActivity as a later message on the main
                // queue, not from inside this result callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        goOnlineActivity();
                    }
                });
            }
        } else if (requestCode == LOGIN_OPTION) {
            hideAlertBlur();
            // The login option dialog answers 2 for Facebook and 1 for guest; any other value only
            // hides the blur.
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            Log.d("TAG", "buttonPassed:" + buttonPassed);
            if (buttonPassed == 2) {
                // Makes the table prize dialog that follows a successful login open 500 ms late;
                // goTablePrizeView then puts the delay back to 0.
                TABLE_PRIZE_SHOWING_DELAY = 500;
                ViewGroup view = ((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callLoginOnOptionClicked(FB_LOGIN);
                    }
                });
            } else if (buttonPassed == 1) {
                TABLE_PRIZE_SHOWING_DELAY = 500;
                ViewGroup view = ((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        callLoginOnOptionClicked(GUEST_LOGIN);
                    }
                });
            }
        } else if (requestCode == LOGIN_OPTION_LEADERBOARD) {
            hideAlertBlur();
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            Log.d("TAG", "buttonPassed:" + buttonPassed);
            if (buttonPassed == 2) {
                TABLE_PRIZE_SHOWING_DELAY = 500;
                callLoginOnLeaderboardButtonClicked(FB_LOGIN);
            } else if (buttonPassed == 1) {
                TABLE_PRIZE_SHOWING_DELAY = 500;
                callLoginOnLeaderboardButtonClicked(GUEST_LOGIN);
            }
        } else if (requestCode == LOGIN_OPTION_USER_PROFILE) {
            hideAlertBlur();
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            if (buttonPassed == 2) {
                TABLE_PRIZE_SHOWING_DELAY = 500;
                callLoginOnUserProfileButtonClicked(FB_LOGIN);
            } else if (buttonPassed == 1) {
                TABLE_PRIZE_SHOWING_DELAY = 500;
                callLoginOnUserProfileButtonClicked(GUEST_LOGIN);
            }
        } else if (requestCode == HELP) {
            hideAlertBlur();
        } else if (requestCode == LEADER_BOARD) {
            hideAlertBlur();
        } else if (resultCode == 1) {
            hideAlertBlur();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);
        } else if (requestCode == ONLINE_ACTIVITY) {
            Log.d(TAG, "requestCode == ONLINE_ACTIVITY");
            // The game screen reports a kick-out through the showKickedOutAlert extra; the alert
            // then uses request code 0, which matches none of the constants above.
            if (data.getExtras().getBoolean("showKickedOutAlert")) {
                this.showCommonAlert("Sorry", "You have been removed from the table because you were not active.", 0);
            }
        } else if (requestCode == FREE_COIN) {
            hideAlertBlur();
            if (data.getExtras().getInt("buttonPassed") == 2) {
                // The rewarded ad is shown only if one provider has an ad ready; otherwise the
                // "watch" answer is dropped quietly and no new load is started here.
                if ((fanRewardedVideoAd != null && fanRewardedVideoAd.isAdLoaded() && !fanRewardedVideoAd.isAdInvalidated()) || (saRewardedAd !=null && saRewardedAd.isReady())) {
                    ViewGroup view = ((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            showRewardVideoAd();
                        }
                    });
                }
            }
        } else if (requestCode == RATE) {
            hideAlertBlur();
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            Log.d("GameDebug", "buttonPassed " + buttonPassed);
            // isRated is saved before the store opens, so onRewardedVideoAdClosed stops offering
            // the rate dialog after every later reward.
            if (buttonPassed == 2) {
                FlurryAgent.logEvent("Rate Now Clicked From Home");
                SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("isRated", true);
                editor.commit();

                // The market scheme opens the store app. If no activity handles it,
                // ActivityNotFoundException leads to the web store page for the same package.
                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY together with NEW_DOCUMENT and MULTIPLE_TASK opens the store in a
                // separate task that does not stay in this app's back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Keeps onPause from disconnecting the shared socket while the store is in front.
                isGoingToAnotherActivity = true;
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
                }
            } else {
                FlurryAgent.logEvent("Rate Later Clicked From Home");
            }
        } else if (requestCode == FORCE_UPDATE) {
            hideAlertBlur();
            // Answer 2 sends the player to the store to update, with the same market-then-web
            // fallback; any other answer is only logged.
            if (data.getExtras().getInt("buttonPassed") == 2) {
                FlurryAgent.logEvent("Update Now Clicked From Home");
                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
                }
            } else {
                FlurryAgent.logEvent("Update Later Clicked From Home");
            }
        } else if (requestCode == CUSTOM_AD) {
            hideAlertBlur();
            if (data.getExtras().getInt("buttonPassed") == 2) {
                FlurryAgent.logEvent("Custom ad download Clicked From Home");
                String packageName = "com.dinamitegamesltd.ninecards";
                // getLaunchIntentForPackage returns null when the promoted app is not installed;
                // then the store page opens in its place.
                Intent openAppIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
                if (openAppIntent != null) {
                    // The installed app gets the isOpenFromOtherApp extra, so it can tell it was
                    // opened from here.
                    openAppIntent.putExtra("isOpenFromOtherApp", true);
                    this.startActivity(openAppIntent);//null pointer check in case package name was not found
                } else {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            } else {
                FlurryAgent.logEvent("Custom ad Later Clicked From Home");
            }
        } else if (requestCode == CUSTOM_REMOTE_AD) {
            hideAlertBlur();
            if (data.getExtras().getInt("buttonPassed") == 2) {
                FlurryAgent.logEvent("Custom remote ad download Clicked From Home");
                // Same flow as CUSTOM_AD, but the target package comes from the newGamePackageName
                // remote value, or from its stored copy.
                String packageName = newGamePackageName;
                Intent openAppIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
                if (openAppIntent != null) {
                    openAppIntent.putExtra("isOpenFromOtherApp", true);
                    this.startActivity(openAppIntent);//null pointer check in case package name was not found
                } else {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            } else {
                FlurryAgent.logEvent("Custom remote ad Later Clicked From Home");
            }
        }
    }

    /**
     * Encrypts the decimal text of the value with the AES key and turns the cipher bytes into a
     * String using the platform default charset. Any exception, for example a key of the wrong
     * length, returns the plain decimal text instead.
     */
    String getEncryptedInt(int value) {
        try {
            SecretKey key = generateKey();
            byte[] encrypted = encryptMsg(String.valueOf(value), key);
            return new String(encrypted);
        } catch (Exception e) {
        }
        return String.valueOf(value);
    }

    /**
     * Any exception inside the try, including a result that is not a number, falls back to parsing
     * the stored string directly. If that string is not a decimal number, the
     * NumberFormatException from the fallback reaches the caller.
     */
    int getDecryptedInt(String value) {
        try {
            SecretKey key = generateKey();
            byte[] encrypted = encryptMsg(value, key);
            return Integer.parseInt(new String(encrypted));
        } catch (Exception e) {
        }
        return Integer.parseInt(value);
    }

    /**
     * The key bytes are the default-charset bytes of NativeCaller.dynamickey(). AES needs a key of
     * 16, 24 or 32 bytes, and any other length makes cipher.init throw InvalidKeyException, which
     * getEncryptedInt and getDecryptedInt catch.
     */
    public static SecretKey generateKey()
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encryptionKey = NativeCaller.dynamickey().getBytes();
        SecretKey originalKey = new SecretKeySpec(encryptionKey, "AES");
        return originalKey;
    }

    /* Generate an AES encrypted message */
    public static byte[] encryptMsg(String message, SecretKey secret)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        Cipher cipher = null;
        // ECB with PKCS5 padding always rounds the output up to the next whole 16-byte block: the
        // 4 bytes of "5000" become 16 bytes, and a 16-byte input becomes 32 bytes.
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        // The message is encoded as UTF-8 here, while getEncryptedInt turns the result into a
        // String with the default charset.
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
        return cipherText;
    }

    /* Decrypt AES encrypted message */
    public static String decryptMsg(byte[] cipherText, SecretKey secret)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        byte[] decryptedText = cipher.doFinal(cipherText);
        return new String(decryptedText, "UTF-8");
    }

    /**
     * Does nothing while a rewarded ad is showing. The resultCode argument also serves as the
     * request code, so the dialog's answer comes back through onActivityResult's chain.
     */
    void showCommonAlert(String title, String message, int resultCode) {
        if (isInterstitialActive)
            return;
        Intent i = new Intent(this, CommonAlertActivity.class);
        i.putExtra("message", message);
        i.putExtra("title", title);
        i.putExtra("resultCode", resultCode);
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, resultCode);
    }

    /**
     * Setup runs in a fixed order: native and package checks, layout, spinner and blur view,
     * stored settings, buttons and Remote Config, ad objects, card bitmaps, online component, then
     * country names. Later steps read fields that earlier steps fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(new Integer[10]));
        Log.d("GameDebug", "size "+list.size());
        Log.d("GameDebug", "a.get(5) "+list.get(5));
        list.add(0, 100);

        // If NativeCaller.b() returns false, onCreate returns before setContentView, so the screen
        // stays empty.
        if (!NativeCaller.b())
            return;
        if (!getPackageName().equals(getGeneratedPackName())) {
            return;
        }
        setContentView(R.layout.activity_home);
        progressHud_waiting_handler = new Handler();
        // Clockwise white spinner with a transparent background and no text.
        progressHud = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .bgAlpha(0)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        // The blur overlay starts hidden; showAlertBlur makes it visible and hideAlertBlur hides
        // it again.
        imgBgBlur2 = (ImageView) findViewById(R.id.imgBgBlur2);
        imgBgBlur2.setVisibility(View.GONE);

        SoundPlayer.initSounds(this);
        // The network country code is reported to Flurry together with the launch event.
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        FlurryAgent.logEvent("launched From NetworkCountryIso:"+tm.getNetworkCountryIso());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        fdensity = metrics.density;
        // Overrides the VERSION_CODE value set by the field initializer; checkForceUpdate compares
        // updatedVersionCode against this 6.
        currentVersionCode = 6;
        Log.d("GameDebug", "currentVersionCode:"+currentVersionCode);
        // Must run before the coin label and updateButtonUI below, because both read fields that
        // this call fills from preferences.
        getValueFromSharePreference();

        ImageView chipImage = (ImageView) findViewById(R.id.chipsImage);
        chipImage.setVisibility(View.VISIBLE);
        TextView userChipsText = (TextView) findViewById(R.id.userChipsText);
        userChipsText.setVisibility(View.VISIBLE);
        // Shows the balance in short form, for example 12500 as "12.50K".
        userChipsText.setText(getCoinTextOfAmount(USER_CURRENT_COIN) + "");

        if (getPackageName().equals(getGeneratedPackName())) {
            updateButtonUI();
            // The flag still holds its starting false here, so the Remote Config defaults are
            // always applied during onCreate.
            if (!isFireBaseDataLoaded) {
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                // The defaults come from the firebasedata XML resource. Only after they are in
                // place does the completion read serverURL and create the socket, so the first
                // socket uses the default or the last activated URL.
                mFirebaseRemoteConfig.setDefaultsAsync(R.xml.firebasedata).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        MainApplication app = (MainApplication) getApplication();
                        // Checked before createSocketOnce, so that initOnlineComponent runs here
                        // only when this call created the socket; for a socket that already
                        // existed, the direct initOnlineComponent call at the end of onCreate has
                        // already done the work.
                        boolean hadSocket = app.getSocket() != null;
                        String serverUrl = mFirebaseRemoteConfig.getString("serverURL");
                        // An empty serverURL falls back to a built-in lobby address, so
                        // createSocketOnce always gets a URL.
                        if (serverUrl.isEmpty())
                            serverUrl = "http://203.0.113.10:8080/lobby";
                        app.createSocketOnce(serverUrl, isLongPollingDisabled);
                        if (!hadSocket)
                            initOnlineComponent();
                    }
                });
            }
            final Handler handler = new Handler();
            // The fetch runs 500 ms later. Because it sits inside the package check,
            // mFirebaseRemoteConfig has already been assigned when callFireBaseAfterSomeDelay uses
            // it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callFireBaseAfterSomeDelay();
                }
            }, 500);

        }
        // The notification banner and its text must be found before any showNotification call, and
        // all such calls come from user actions or callbacks that follow onCreate.
        noInternetView = (RelativeLayout) findViewById(R.id.noInternetView);
        notificationText = (TextView) findViewById(R.id.notificationText);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The Audience Network interstitial and the two StartApp objects are created before the
        // load calls that follow, which use them.
        fanInterstitialAd = new InterstitialAd(this, getString(R.string.home_activity_fan_interstitial_ad_id));

        saRewardedAd = new StartAppAd(this);
        saInterstitialAd = new StartAppAd(this);
        // requestInterstitialAd picks the provider from primaryAdProvider as already loaded from
        // preferences.
        requestNewInterstitial();
        requestInterstitialAd();
        InitializeRewardVideoAd(this);
        initAllCardBitmap();
        // Returns early when the socket does not exist yet; the Remote Config completion above
        // then calls it again once createSocketOnce has made one.
        initOnlineComponent();
        loadCountryJSON();
        // Triggers the in-app messaging event for the home screen, so campaigns tied to that event
        // can show here.
        FirebaseInAppMessaging.getInstance().triggerEvent("promo_ad_display_home");
    }

    /**
     * Records OFFLINE as the last playing mode, so initOnlineComponent does not log in on its own
     * the next time this screen is created.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("lastPlayingMode", OFFLINE);
        editor.commit();
        super.onBackPressed();
    }

    /**
     * Needs the shared socket. It prepares AuthClient, subscribes this activity to socket events,
     * then either logs in again automatically or shows the current Facebook state, and finally
     * makes a MultiplayerClient for the current user id.
     */
    private void initOnlineComponent() {
        MainApplication app = (MainApplication) getApplication();
        Socket socket = app.getSocket();
        if (socket == null)
            return;
        // AuthClient is a shared client, so init runs only the first time and later screens reuse
        // it.
        if (!AuthClient.getClient().isInitialized())
            AuthClient.getClient().init((MainApplication) getApplication());
        subscribeToScoketSystemEvents(socket);
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        // lastPlayingMode is only ever written as OFFLINE in this class, so the automatic login
        // below runs only when another part of the app stored ONLINE or PRIVATE_TABLE.
        int lastPlayingMode = sharedPref.getInt("lastPlayingMode", 0);

        // Automatic login needs a network, and it uses lastLoginType from preferences; with
        // lastLoginType 0 nothing is attempted.
        if (lastPlayingMode == ONLINE || lastPlayingMode == PRIVATE_TABLE) {
            if (isNetworkConnected()) {
                if (lastLoginType == FB_LOGIN) {
                    callLogin(FB_LOGIN);
                } else if (lastLoginType == GUEST_LOGIN) {
                    callLogin(GUEST_LOGIN);
                }
            }
        } else {
            // Without an automatic login, an existing Facebook session still gets the logout icon
            // and the profile picture.
            if (AuthClient.getClient().isAuthenticated()) {
                if (AuthClient.getClient().getAuthMethod() == FB_LOGIN) {
                    fbLoginOutBtn.setImageResource(R.drawable.fblogout);
                    Bundle params = new Bundle();
                    // With redirect false the Graph API answers with JSON holding data.url, not
                    // with the image bytes, and the button then loads that URL.
                    params.putBoolean("redirect", false);
                    params.putString("type", "large");
                    GraphRequest request = GraphRequest.newGraphPathRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/" + AuthClient.getClient().getUserId() + "/picture",
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    if (graphResponse != null) {
                                        JSONObject graphObject = graphResponse.getJSONObject();
                                        if (graphObject != null) {
                                            try {
                                                // A reply without data or url throws JSONException,
                                                // which is printed, and the default profile image
                                                // stays.
                                                String url = graphObject.getJSONObject("data").getString("url");
                                                ProflieImageButton imageButton = (ProflieImageButton) findViewById(R.id.userProfileBtn);
                                                imageButton.loadImageFromUrl(url, null);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                    request.setParameters(params);
                    request.executeAsync();
                }
            }
        }
        // A new MultiplayerClient is made on each call, with the user id AuthClient holds at that
        // moment.
        multiplayerClient = new MultiplayerClient((MainApplication) getApplication(), false);
        multiplayerClient.setUserId(AuthClient.getClient().getUserId());
    }

    /**
     * Expects a JSON object whose Wrapper array holds objects with Code and Name strings; a
     * JSONException stops the loop and keeps the entries read before it.
     */
    void loadCountryJSON() {
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray m_jArry = obj.getJSONArray("Wrapper");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String code = jo_inside.getString("Code");
                String name = jo_inside.getString("Name");
                hashMapCountry.put(code, name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; an
     * IOException is printed and gives null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countryISO.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Decodes drawables c1 through c54 and appends them to the static list, then the ring image; a
     * card lookup uses the fixed package name given in cardBitmapFromValue.
     */
    void initAllCardBitmap() {
        Log.d("GameDebug", "initAllCardBitmap Home");

        for (int i = 1; i <= 54; i++) {
            AllCardBitmap.add(cardBitmapFromValue(i));
        }
        ringBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ring);
    }

    /**
     * Value 7 looks up the drawable named "c7"; the id comes from getResourceId with a fixed
     * package name, not from getPackageName().
     */
    Bitmap cardBitmapFromValue(int value) {
        int resID = this.getResourceId("c" + String.valueOf(value), "drawable", "com.dynamitegamesltd.crashcardgame");
        return BitmapFactory.decodeResource(this.getResources(), resID);
    }

    /**
     * getIdentifier returns 0 when the name is not found; -1 comes only from an exception thrown
     * inside it.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Amounts under 1000, negatives included, are printed whole. Otherwise exp is the floor of log
     * base 1000: 1500 gives exp 1 and 1.50 with K, and 2,500,000 gives exp 2, printed as 2.50M.
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    String getCoinTextOfAmount(int amount) {
        if (amount < 1000) {
            return "" + amount;
        }
        // The largest int, about 2.1 billion, gives exp 3, so within int range only K, M and B
        // from the suffix string are reached.
        int exp = (int) (Math.log(amount) / Math.log(1000));
        return String.format("%.2f%c",
                amount / Math.pow(1000, exp),
                "KMBTPE".charAt(exp - 1));
    }

    /**
     * Same scaling with no decimals; the formatter rounds half up, so 12,600 becomes 12.6 and
     * prints as "13K", and 1500 prints as "2K".
     */
    String getIntCoinTextOfAmount(int amount) {
        if (amount < 1000) {
            return "" + amount;
        }
        int exp = (int) (Math.log(amount) / Math.log(1000));
        return String.format("%.0f%c",
                amount / Math.pow(1000, exp),
                "KMBTPE".charAt(exp - 1));
    }

    /**
     * Called from onStart, paired with the unregister in onStop. Each call makes a new receiver
     * and overwrites the field. On a live network it retries Remote Config, at most twice, and
     * reloads a rewarded ad from the primary provider when none is ready.
     */
    private void initNetworkStatusUpdate() {
        connectionBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                Log.d("GameDebug", "Network connectivity change");
                // Only broadcasts that carry extras are looked at; the active network is then read
                // again from ConnectivityManager, not from the broadcast itself.
                if (intent.getExtras() != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    if (ni != null && ni.isConnectedOrConnecting()) {
                        Log.i("GameDebug", "Network " + ni.getTypeName() + " connected");
                        // Retries happen only while Remote Config has not loaded; the counter goes
                        // up inside the delayed runnable, 500 ms after the broadcast.
                        if (!isFireBaseDataLoaded && fireBaseCalledAfterConnectedInternet < 2) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fireBaseCalledAfterConnectedInternet++;
                                    callFireBaseAfterSomeDelay();
                                }
                            }, 500);
                        }
                        // Only the primary provider is reloaded here. The fallback to the other
                        // provider happens in the failure callbacks of each loader.
                        if (primaryAdProvider.equals("facebook")) {
                            if (fanRewardedVideoAd == null || !fanRewardedVideoAd.isAdLoaded() || fanRewardedVideoAd.isAdInvalidated()) {
                                loadFacebookRewardedAd();
                            }
                        } else {
                            if (saRewardedAd == null || saRewardedAd.isReady() == false) {
                                loadStartIORewardedAd();
                            }
                        }
                    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        Log.d("GameDebug", "There's no network connectivity");
                    }
                }
            }
        };
        if (connectionBroadcastReceiver != null) {
            registerReceiver(connectionBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    BroadcastReceiver connectionBroadcastReceiver;
    /**
     * Listener for every Audience Network rewarded ad made by loadFacebookRewardedAd. A finished
     * video sets isRewarded, and closing the video, early or not, goes to onRewardedVideoAdClosed,
     * which pays out only when isRewarded is set.
     */
    private RewardedVideoAdListener fanRewardedVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            isRewarded = true;
            Log.d("Ad:", "fan onRewarded");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Rewarded video ad failed to load
            if (primaryAdProvider.equals("facebook")) {
                loadStartIORewardedAd();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Rewarded video ad is loaded and ready to be displayed
            Log.d("Ad:", "fan onRewarded Video Ad Loaded");
            // Replaces the loading image that showRewardVideoAd put on the button.
            freeChipsBtn.setImageResource(R.drawable.home_free_chips);
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onRewardedVideoClosed() {
            // Called after onRewardedVideoCompleted() or when video is closed early
            Log.d("Ad:", "fan onRewardedVideoAdClosed");
            onRewardedVideoAdClosed();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    /**
     * On the very first launch with no network, the first call shows an alert (with a sign-in hint
     * when the balance is 0) and returns without fetching; the flag is cleared first, so later
     * calls fetch. A successful fetch copies the remote values into fields, persists them and
     * refreshes the buttons.
     */
    void callFireBaseAfterSomeDelay() {
        Log.d("GameDebug", "callFireBaseAfterSomeDelay");

        if (isFirstTimeFireBaseCalling && !isFireBaseDataLoaded) {
            isFirstTimeFireBaseCalling = false;
            if (!isNetworkConnected()) {
                if (USER_CURRENT_COIN == 0) {
                    showCommonAlert(
                            "No Internet Connection",
                            "Please Sign in to get initial free Coin.",
                            0
                    );
                } else {
                    showCommonAlert("No Internet Connection", "Please connect Internet to get all features.", 0);
                }
                return;
            }
        }


        // fetch(0) asks for values with a cache expiry of zero; the listener is tied to this
        // activity, so it is dropped when the activity stops.
        mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    isFireBaseDataLoaded = true;
                    mFirebaseRemoteConfig.activate();
                    isPromoAdOn = mFirebaseRemoteConfig.getBoolean("isPromoAdOn");
                    promoAppName = mFirebaseRemoteConfig.getString("promoAppName");
                    promoAppPackageName = mFirebaseRemoteConfig.getString("promoAppPackageName");

                    showOnlineAd = mFirebaseRemoteConfig.getBoolean("showOnlineAd");
                    showPrivateTableAd = mFirebaseRemoteConfig.getBoolean("showPrivateTableAd");
                    isCoinFunctionOn = mFirebaseRemoteConfig.getBoolean("isCoinFunctionOn");
                    isForceUpdateOn = mFirebaseRemoteConfig.getBoolean("isForceUpdateOn");
                    // The remote minOnlinePlayer value goes into noOfPlayer, which is persisted
                    // under the noOfPlayer key.
                    noOfPlayer = (int) mFirebaseRemoteConfig.getLong("minOnlinePlayer");
                    isOnlineBannerOn = mFirebaseRemoteConfig.getBoolean("isOnlineBannerOn");
                    isBlueToothOn = mFirebaseRemoteConfig.getBoolean("isBlueToothOn");
                    isPrivateTableOn = mFirebaseRemoteConfig.getBoolean("isPrivateTableOn");
                    isOnlineOn = mFirebaseRemoteConfig.getBoolean("isOnlineOn");
                    isOnlinePracticeOn = mFirebaseRemoteConfig.getBoolean("isOnlinePracticeOn");
                    isOfflineOn = mFirebaseRemoteConfig.getBoolean("isOfflineOn");

                    isLongPollingDisabled = mFirebaseRemoteConfig.getBoolean("isLongPollingDisabled");
                    showCustomAd = mFirebaseRemoteConfig.getBoolean("showCustomAd");
                    openDirectRewardedVideo = mFirebaseRemoteConfig.getBoolean("openDirectRewardedVideo");
                    shouldMakeBlurImage = mFirebaseRemoteConfig.getBoolean("shouldMakeBlurImage");

                    blueToothGameLength = (int) mFirebaseRemoteConfig.getLong("blueToothGameLength");
                    onlinePracticePlayingTimeDelay = (int) mFirebaseRemoteConfig.getLong("onlinePracticePlayingTimeDelay");
                    bluetoothPlayingTimeDelay = (int) mFirebaseRemoteConfig.getLong("bluetoothPlayingTimeDelay");
                    bluetoothPlayingWaitingTimeDelay = (int) mFirebaseRemoteConfig.getLong("bluetoothPlayingWaitingTimeDelay");
                    user_unresponsive_count_limit = (int) mFirebaseRemoteConfig.getLong("user_unresponsive_count_limit");
                    user_kick_out_limit = (int) mFirebaseRemoteConfig.getLong("user_kick_out_limit");
                    user_auto_play_limit = (int) mFirebaseRemoteConfig.getLong("user_auto_play_limit");
                    onlineAdFrequency = (int) mFirebaseRemoteConfig.getLong("onlineAdFrequency");

                    onlinePracticeTablePrize = (int) mFirebaseRemoteConfig.getLong("onlinePracticeTablePrize");
                    noOfDynamicTablePrizeNew = (int) mFirebaseRemoteConfig.getLong("noOfDynamicTablePrizeNew");
                    updatedVersionCode = (int) mFirebaseRemoteConfig.getLong("updatedVersionCode");
                    showNewGameButton = mFirebaseRemoteConfig.getBoolean("showNewGameButton");
                    newGamePromoBgUrl = mFirebaseRemoteConfig.getString("newGamePromoBgUrl");
                    newGamePackageName = mFirebaseRemoteConfig.getString("newGamePackageName");
                    // Changes the provider order for later loads only; ads already loaded stay in
                    // their objects.
                    primaryAdProvider = mFirebaseRemoteConfig.getString("primaryAdProvider");

                    SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // serverURL is stored next to the other preferences; the socket created in
                    // onCreate keeps the URL it was made with.
                    editor.putString("serverURL", mFirebaseRemoteConfig.getString("serverURL"));
                    editor.commit();

                    // Persisting comes before updateButtonUI, so a later onCreate starts with the
                    // same flags before any network reply.
                    updateFireBaseDataToSharePreference();
                    updateButtonUI();
                } else {
                    Log.d("GameDebug", "FirebaseRemoteConfig is unSuccessful");
                }
            }
        });
    }

    /**
     * Hides the promo button and text first, then shows them only when the promo is on and the
     * promoted app is not installed. The text shrinks with the name's length: under 10 characters
     * 18sp, 10 to 11 15sp, 12 to 13 13sp, 14 to 15 12sp, longer 10sp; a 12-character name gets
     * 13sp.
     */
    void updatePromoAdUI() {
        TextView promoAdText = (TextView) findViewById(R.id.promoAdText);
        promoAdText.setVisibility(View.INVISIBLE);
        findViewById(R.id.promoAdBtn).setVisibility(View.INVISIBLE);

        boolean promoAppFound = (null != getPackageManager().getLaunchIntentForPackage(promoAppPackageName));
        if (!promoAppFound && isPromoAdOn) {
            findViewById(R.id.promoAdBtn).setVisibility(View.VISIBLE);
            promoAdText.setVisibility(View.VISIBLE);
            if (promoAppName.length() < 10) {
                promoAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (promoAppName.length() < 12) {
                promoAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (promoAppName.length() < 14) {
                promoAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if (promoAppName.length() < 16) {
                promoAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                promoAdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            promoAdText.setText(promoAppName);
        }
    }

    /**
     * Finds the mode buttons again and sets their images from the current flags. A disabled mode
     * shows the coming_soon image but stays clickable, so every click handler checks the same flag
     * itself.
     */
    void updateButtonUI() {
        updatePromoAdUI();
        // Promo background download and button visibility are handled by downloadPromotionalBg;
        // without a promo the button is hidden here.
        if (showNewGameButton && newGamePromoBgUrl != null) {
            downloadPromotionalBg();
        } else {
            findViewById(R.id.customRemoteAdBtn).setVisibility(View.INVISIBLE);
        }
        rateUsBtn = (ImageButton) findViewById(R.id.rateUsBtn);
        bluetoothBtn = (ImageButton) findViewById(R.id.bluetoothBtn);
        privateRoomBtn = (ImageButton) findViewById(R.id.privateRoomBtn);
        onlineBtn = (ImageButton) findViewById(R.id.onlineBtn);
        offlineBtn = (ImageButton) findViewById(R.id.offlineBtn);
        onlinePracticeBtn = (ImageButton) findViewById(R.id.onlinePracticeBtn);
        freeChipsBtn = (ImageButton) findViewById(R.id.freeChipsBtn);
        fbLoginOutBtn = (ImageButton) findViewById(R.id.fbLoginOutBtn);

        if (!isOfflineOn) {
            offlineBtn.setVisibility(View.INVISIBLE);
        } else {
            offlineBtn.setVisibility(View.VISIBLE);
        }

        if (!isBlueToothOn) {
            bluetoothBtn.setImageResource(R.drawable.coming_soon);
        } else {
            bluetoothBtn.setImageResource(R.drawable.home_bluetooth);
        }

        if (!isPrivateTableOn) {
            privateRoomBtn.setImageResource(R.drawable.coming_soon);
        } else {
            privateRoomBtn.setImageResource(R.drawable.home_private_table);
        }

        if (!isOnlineOn) {
            onlineBtn.setImageResource(R.drawable.coming_soon);
            findViewById(R.id.leaderBoardBtn).setVisibility(View.INVISIBLE);
            findViewById(R.id.freeChipsBtn).setVisibility(View.INVISIBLE);
            // When blur images are not made at runtime, the overlay uses a fixed background chosen
            // by the online flag, matching the fallback images in getAlertBitmap.
            if (!shouldMakeBlurImage)
                imgBgBlur2.setBackgroundDrawable(getResources().getDrawable(R.drawable.blur1));
        } else {
            onlineBtn.setImageResource(R.drawable.home_online);
            findViewById(R.id.leaderBoardBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.freeChipsBtn).setVisibility(View.VISIBLE);
            // Rewarded ads matter only when online play is on, so they are first loaded the first
            // time this branch runs.
            if (!isRewardAdInitialzed)
                InitializeRewardVideoAd(this);
            if (!shouldMakeBlurImage)
                imgBgBlur2.setBackgroundDrawable(getResources().getDrawable(R.drawable.blur));
        }

        if (!isOnlinePracticeOn) {
            onlinePracticeBtn.setImageResource(R.drawable.coming_soon);
        } else {
            onlinePracticeBtn.setImageResource(R.drawable.online_practise);
        }
    }

    /**
     * Returns without doing anything when the package differs or online play is off; otherwise it
     * starts the load and sets the flag that keeps updateButtonUI from repeating it.
     */
    public void InitializeRewardVideoAd(Context context) {
        if (!getPackageName().equals(getGeneratedPackName())) {
            return;
        }

        if (!isOnlineOn) {
            return;
        }
        loadRewardVideoAd();
        createAndLoadRewaredVideoAd();
        isRewardAdInitialzed = true;
    }

    public void loadRewardVideoAd() {
        if (!getPackageName().equals(getGeneratedPackName())) {
            return;
        }

        if (!isOnlineOn)
            return;
    }

    /**
     * Loads a rewarded ad from the primary provider only; the fallback on failure is left to each
     * provider's failure callback.
     */
    public void createAndLoadRewaredVideoAd() {

        if (!getPackageName().equals(getGeneratedPackName())) {
            return;
        }

        if (!isOnlineOn) {
            return;
        }
        if (primaryAdProvider.equals("facebook")) {
            loadFacebookRewardedAd();
        } else {
            loadStartIORewardedAd();
        }
    }

    /**
     * Each load uses a new RewardedVideoAd object, and the previous one is destroyed first. The
     * new object gets the shared listener, so completion and close events all arrive in
     * fanRewardedVideoListener.
     */
    void loadFacebookRewardedAd() {
        if (fanRewardedVideoAd != null) {
            fanRewardedVideoAd.destroy();
            fanRewardedVideoAd = null;
        }
        fanRewardedVideoAd = new RewardedVideoAd(this, getString(R.string.home_activity_rewarded_ad_id));
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = fanRewardedVideoAd.buildLoadAdConfig()
                .withAdListener(fanRewardedVideoListener)
                .build();
        fanRewardedVideoAd.loadAd(loadAdConfig);
    }

    /**
     * Loads into the single saRewardedAd made in onCreate. A failure tries Audience Network only
     * when StartApp is primary, which keeps the two fallbacks from calling each other forever.
     */
    void loadStartIORewardedAd() {
        saRewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad arg0) {
                Log.d("Ad:", "received start app rewarded ad");
                freeChipsBtn.setImageResource(R.drawable.home_free_chips);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad arg0) {
                Log.d("Ad:", "failed to receive start app rewarded ad");
                if (!primaryAdProvider.equals("facebook")) {
                    loadFacebookRewardedAd();
                }
            }
        });
        // The video listener is set again on every load; completion marks the reward, and the
        // adHidden callback in showRewardVideoAd pays it out.
        saRewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                isRewarded = true;
            }
        });
    }

    /**
     * Shows Audience Network when it has a valid loaded ad, else StartApp when ready, else starts
     * a new load and shows nothing. While an ad is showing, shouldShowNewAd stays false for 30
     * seconds and isInterstitialActive keeps alerts from opening over it.
     */
    public void showRewardVideoAd() {
        if (!getPackageName().equals(getGeneratedPackName())) {
            return;
        }

        if (fanRewardedVideoAd != null && fanRewardedVideoAd.isAdLoaded() && !fanRewardedVideoAd.isAdInvalidated()) {
            shouldShowNewAd = false;
            // The re-enable is timed from the moment the ad is shown, not from when it closes.
            new Handler().postDelayed(() -> HomeActivity.enableNewAdAfterReward(), 30000);
            isInterstitialActive = true;
            isGoingToAnotherActivity = true;
            fanRewardedVideoAd.show();
            // The button keeps the loading image until the next load callback sets the free chips
            // image back.
            freeChipsBtn.setImageResource(R.drawable.loading_ad);
        } else if (saRewardedAd != null && saRewardedAd.isReady()) {
            shouldShowNewAd = false;
            new Handler().postDelayed(() -> HomeActivity.enableNewAdAfterReward(), 30000);
            isInterstitialActive = true;
            isGoingToAnotherActivity = true;
            saRewardedAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                    Log.d("Ad:", " sa onRewardedVideoAdClosed");
                    onRewardedVideoAdClosed();
                }
                @Override
                public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                }
                @Override
                public void adClicked(com.startapp.sdk.adsbase.Ad ad) { }
                // A StartApp ad that could not be shown still goes through the close handler, so
                // the popup and ad flags are cleared; isRewarded stays false, so no chips are
                // given.
                @Override
                public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    onRewardedVideoAdClosed();
                }
            });
            freeChipsBtn.setImageResource(R.drawable.loading_ad);
        } else {
            createAndLoadRewaredVideoAd();
        }
    }

    /**
     * Clears the popup and ad flags, pays the reward if the video was finished, starts loading the
     * next rewarded ad, and after 200 ms offers the rate dialog until the player has rated.
     */
    public void onRewardedVideoAdClosed() {
        Log.d("GameDebug", "onRewardedVideoAdClosed");
        isPopupActive = false;
        isInterstitialActive = false;

        if (isRewarded) {
            final Handler handler = new Handler();
            handler.postDelayed(() -> {
                // The reward lifts a low balance to a playable one: with 1200 coins, minTablePrize
                // 5000 and freeVideoCoin 2000 it adds 5000; with 6000 coins it adds 2000.
                if (USER_CURRENT_COIN < minTablePrize && minTablePrize > freeVideoCoin)
                    addUserCoinToServer(minTablePrize);
                else
                    addUserCoinToServer(freeVideoCoin);
            }, 500);
            // Cleared at once; the delayed payout above does not read the flag again, so it is not
            // affected.
            isRewarded = false;
        }
        createAndLoadRewaredVideoAd();
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        if (!sharedPref.getBoolean("isRated", false)) {
            final Handler handler = new Handler();
            // rateUsBtnClicked checks isPopupActive, which this method cleared above, so the rate
            // dialog can open.
            handler.postDelayed(() -> rateUsBtnClicked(null), 200);
        }
    }

    // Interstitial --------------------------------------------------------------
    InterstitialAdListener fanInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("Ad:", "fan ad couldn't be loaded. " + adError.getErrorMessage());
            if(primaryAdProvider.equals("facebook")) {
                loadStartIOInterstitialAd();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("Ad:", "fan ad loaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            isInterstitialActive = false;
            requestInterstitialAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }
        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };
    /**
     * Final, and loads from the primary provider, as the rewarded loader does.
     */
    final void requestInterstitialAd() {
        if (primaryAdProvider.equals("facebook")) {
            loadFacebookInterstitialAd();
        } else {
            loadStartIOInterstitialAd();
        }
    }

    /**
     * Reuses the single fanInterstitialAd made in onCreate, adding the shared listener on each
     * load; onDestroy destroys it and sets it to null.
     */
    void loadFacebookInterstitialAd() {
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig()
                .withAdListener(fanInterstitialAdListener)
                .build();
        fanInterstitialAd.loadAd(loadAdConfig);
    }

    /**
     * Fallback to Audience Network only when StartApp is primary, the mirror of the Audience
     * Network error handler.
     */
    void loadStartIOInterstitialAd() {
        saInterstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad arg0) {
                Log.d("Ad:", "sa ad loaded");
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad arg0) {
                Log.e("Ad:", "sa ad couldn't be loaded. ");
                if (!primaryAdProvider.equals("facebook")) {
                    loadFacebookInterstitialAd();
                }
            }
        });
    }

    void showInterstitialAd(boolean shouldRequest) {
        Log.d("Ad:", "Interstitial Showing");
    }

    // Interstitial done--------------------------------------------------------------

    private static void enableNewAdAfterInterstitial() {
        shouldShowNewAd = true;
    }

    private void openCustomRemoteAdBtn() {
        customRemoteAdBtnClicked(null);
    }

    /**
     * Static, so the 30-second lambda posted in showRewardVideoAd can call it through the class.
     */
    private static void enableNewAdAfterReward() {
        shouldShowNewAd = true;
    }

    /**
     * Restores every setting and count from the "enter" preferences, each with a built-in default.
     * On the first launch it makes a random player name and turns on the first-time flags. It then
     * matches the plain coin counts against their encrypted copies, and writes everything back
     * with one commit at the end.
     */
    void getValueFromSharePreference() {
        Log.i("GameDebug", "getValueFromSharePreference");
        SharedPreferences sharedPref = this.getSharedPreferences("enter", MODE_PRIVATE);
        isFirstTimePlaying = sharedPref.getBoolean("isFirstTimePlaying", true);
        if (isFirstTimePlaying) {
            isFirstTimeFireBaseCalling = true;
            isFirstTimeSignInCalling = true;
            playerName = randomPlayerName = randomPlayerName();
        }
        lastLoginType = sharedPref.getInt("authMethod", 0);
        // With no stored list, seven prizes are made: 50000 times (i+1), which is 50000, 100000
        // and so on up to 350000.
        int size = sharedPref.getInt("tablePrizesSize", 7);
        TABLE_PRIZES.clear();
        for (int i = 0; i < size; i++) {
            TABLE_PRIZES.add(sharedPref.getInt("tablePrize" + i, 50000 * (i + 1)));
        }
        minTablePrize = sharedPref.getInt("minTablePrize", 5000);
        USER_CURRENT_TABLE_SELECTION = sharedPref.getInt("USER_CURRENT_TABLE_SELECTION", 1);
        USER_CURRENT_COIN = sharedPref.getInt("USER_CURRENT_COIN", 0);
        USER_PENDING_COIN = sharedPref.getInt("USER_PENDING_COIN", 0);
        USER_MAX_COIN = sharedPref.getInt("USER_MAX_COIN", 0);
        showOnlineAd = sharedPref.getBoolean("showOnlineAd", false);
        showPrivateTableAd = sharedPref.getBoolean("showPrivateTableAd", false);
        isCoinFunctionOn = sharedPref.getBoolean("isCoinFunctionOn", false);
        isForceUpdateOn = sharedPref.getBoolean("isForceUpdateOn", false);
        noOfPlayer = sharedPref.getInt("noOfPlayer", 1);
        isOnlineBannerOn = sharedPref.getBoolean("isOnlineBannerOn", true);
        isBlueToothOn = sharedPref.getBoolean("isBlueToothOn", true);
        isPrivateTableOn = sharedPref.getBoolean("isPrivateTableOn", true);
        isOnlineOn = sharedPref.getBoolean("isOnlineOn", false);
        isOnlinePracticeOn = sharedPref.getBoolean("isOnlinePracticeOn", true);
        isOfflineOn = sharedPref.getBoolean("isOfflineOn", true);
        isLongPollingDisabled = sharedPref.getBoolean("isLongPollingDisabled", false);
        showCustomAd = sharedPref.getBoolean("showCustomAd", true);
        showNewGameButton = sharedPref.getBoolean("showNewGameButton", false);
        newGamePromoBgUrl = sharedPref.getString("newGamePromoBgUrl", newGamePromoBgUrl);
        newGamePackageName = sharedPref.getString("newGamePackageName", newGamePackageName);
        openDirectRewardedVideo = sharedPref.getBoolean("openDirectRewardedVideo", false);
        shouldMakeBlurImage = sharedPref.getBoolean("shouldMakeBlurImage", false);

        onlineGameLength = sharedPref.getInt("onlineGameLength", 500);
        privateTableGameLength = sharedPref.getInt("privateTableGameLength", 1000);
        blueToothGameLength = sharedPref.getInt("blueToothGameLength", 1000);

        onlinePracticePlayingTimeDelay = sharedPref.getInt("onlinePracticePlayingTimeDelay", 150);
        playingTimeDelay = sharedPref.getInt("playingTimeDelay", 150);
        playingWaitingTimeDelay = sharedPref.getInt("playingWaitingTimeDelay", 180);
        bluetoothPlayingTimeDelay = sharedPref.getInt("bluetoothPlayingTimeDelay", 600);
        bluetoothPlayingWaitingTimeDelay = sharedPref.getInt("bluetoothPlayingWaitingTimeDelay", 630);
        privatePlayingTimeDelay = sharedPref.getInt("privatePlayingTimeDelay", 300);
        privatePlayingWaitingTimeDelay = sharedPref.getInt("privatePlayingWaitingTimeDelay", 330);

        socialSignInBonusCoin = sharedPref.getInt("socialSignInBonusCoin", 100000);

        user_unresponsive_count_limit = sharedPref.getInt("user_unresponsive_count_limit", 2);
        user_kick_out_limit = sharedPref.getInt("user_kick_out_limit", 3);
        user_auto_play_limit = sharedPref.getInt("user_auto_play_limit", 13);

        onlineAdFrequency = sharedPref.getInt("onlineAdFrequency", 3);

        tablePrize = sharedPref.getInt("tablePrize", 5000);
        onlinePracticeTablePrize = sharedPref.getInt("onlinePracticeTablePrize", 1000);
        freeVideoCoin = sharedPref.getInt("freeVideoCoin", 2000);
        noOfDynamicTablePrizeNew = sharedPref.getInt("noOfDynamicTablePrizeNew", 1);
        updatedVersionCode = sharedPref.getInt("updatedVersionCode", MainApplication.VERSION_CODE);

        primaryAdProvider = sharedPref.getString("primaryAdProvider", "facebook");

        isPromoAdOn = sharedPref.getBoolean("isPromoAdOn", false);
        promoAppName = sharedPref.getString("promoAppName", promoAppName);
        promoAppPackageName = sharedPref.getString("promoAppPackageName", promoAppPackageName);


        // The editor collects the first-launch flag, the names and any corrected coin counts; none
        // of them are stored until the commit at the end.
        SharedPreferences.Editor editor = sharedPref.edit();
        if (isFirstTimePlaying) {
            editor.putBoolean("isFirstTimePlaying", false);
            editor.putString("playerName", playerName);
            editor.putString("randomPlayerName", randomPlayerName);
        }
        int decryptedCurrentCoin = 0;
        // An empty string means there is no encrypted copy, and the decoded value then stays 0.
        String tempCoin = sharedPref.getString(CoinPreference, "");
        if (!tempCoin.equals("")) {
            decryptedCurrentCoin = getDecryptedInt(tempCoin);
        }
        Log.d(TAG, "decryptedCurrentCoin S:" + tempCoin + " V:" + decryptedCurrentCoin);
        // When the encrypted copy and the plain int differ, the encrypted one wins and a negative
        // decoded value becomes 0. With no encrypted entry the decoded value is 0, so a plain
        // count of 5000 becomes 0.
        if (USER_CURRENT_COIN != decryptedCurrentCoin) {
            if (decryptedCurrentCoin >= 0) {
                USER_CURRENT_COIN = decryptedCurrentCoin;
            } else {
                USER_CURRENT_COIN = 0;
            }
            editor.putInt("USER_CURRENT_COIN", USER_CURRENT_COIN);
        }
        int decryptedPendingCoin = 0;
        // The pending count is matched against its encrypted copy under the same rules as the
        // current count.
        String tempPendingCoin = sharedPref.getString(PendingCoinPreference, "");
        if (!tempPendingCoin.equals("")) {
            decryptedPendingCoin = getDecryptedInt(tempPendingCoin);
        }
        Log.d(TAG, "decryptedPendingCoin S:" + tempPendingCoin + " V:" + decryptedPendingCoin);
        if (USER_PENDING_COIN != decryptedPendingCoin) {
            if (decryptedPendingCoin >= 0) {
                USER_PENDING_COIN = decryptedPendingCoin;
            } else {
                USER_PENDING_COIN = 0;
            }
            editor.putInt("USER_PENDING_COIN", USER_PENDING_COIN);
        }
        editor.commit();
    }

    /**
     * Raises USER_MAX_COIN when the balance passes it, then writes the plain balance, its
     * encrypted copy and the maximum in one commit, so the two balance copies are saved together.
     */
    void updateUserCoinToSharePreference() {
        if (USER_MAX_COIN < USER_CURRENT_COIN) {
            USER_MAX_COIN = USER_CURRENT_COIN;
        }
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("USER_CURRENT_COIN", USER_CURRENT_COIN);
        String decryptedCurrentCoin = getEncryptedInt(USER_CURRENT_COIN);
        Log.d(TAG, "decryptedCurrentCoin:" + decryptedCurrentCoin);
        editor.putString(CoinPreference, decryptedCurrentCoin);
        editor.putInt("USER_MAX_COIN", USER_MAX_COIN);
        editor.commit();
    }

    /**
     * Despite its name, it also runs after the server config arrives in onConnect. It persists
     * every setting that getValueFromSharePreference reads back, including the table prize list
     * and the ad provider.
     */
    void updateFireBaseDataToSharePreference() {
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("noOfPlayer", noOfPlayer);

        editor.putInt("onlineGameLength", onlineGameLength);
        editor.putInt("privateTableGameLength", privateTableGameLength);
        editor.putInt("blueToothGameLength", blueToothGameLength);

        editor.putInt("onlinePracticePlayingTimeDelay", onlinePracticePlayingTimeDelay);
        editor.putInt("playingTimeDelay", playingTimeDelay);
        editor.putInt("playingWaitingTimeDelay", playingWaitingTimeDelay);
        editor.putInt("bluetoothPlayingTimeDelay", bluetoothPlayingTimeDelay);
        editor.putInt("bluetoothPlayingWaitingTimeDelay", bluetoothPlayingWaitingTimeDelay);
        editor.putInt("privatePlayingTimeDelay", privatePlayingTimeDelay);
        editor.putInt("privatePlayingWaitingTimeDelay", privatePlayingWaitingTimeDelay);

        editor.putInt("socialSignInBonusCoin", socialSignInBonusCoin);

        editor.putInt("user_unresponsive_count_limit", user_unresponsive_count_limit);
        editor.putInt("user_kick_out_limit", user_kick_out_limit);
        editor.putInt("user_auto_play_limit", user_auto_play_limit);

        editor.putInt("onlineAdFrequency", onlineAdFrequency);

        editor.putInt("tablePrize", tablePrize);
        editor.putInt("onlinePracticeTablePrize", onlinePracticeTablePrize);
        editor.putInt("freeVideoCoin", freeVideoCoin);
        editor.putInt("noOfDynamicTablePrizeNew", noOfDynamicTablePrizeNew);
        editor.putInt("updatedVersionCode", updatedVersionCode);

        editor.putBoolean("showOnlineAd", showOnlineAd);
        editor.putBoolean("showPrivateTableAd", showPrivateTableAd);
        editor.putBoolean("isCoinFunctionOn", isCoinFunctionOn);
        editor.putBoolean("isForceUpdateOn", isForceUpdateOn);
        editor.putBoolean("isOnlineBannerOn", isOnlineBannerOn);
        editor.putBoolean("isBlueToothOn", isBlueToothOn);
        editor.putBoolean("isPrivateTableOn", isPrivateTableOn);
        editor.putBoolean("isOnlineOn", isOnlineOn);
        editor.putBoolean("isOnlinePracticeOn", isOnlinePracticeOn);
        editor.putBoolean("isOfflineOn", isOfflineOn);
        editor.putBoolean("isLongPollingDisabled", isLongPollingDisabled);
        editor.putBoolean("showCustomAd", showCustomAd);
        editor.putBoolean("openDirectRewardedVideo", openDirectRewardedVideo);
        editor.putBoolean("shouldMakeBlurImage", shouldMakeBlurImage);
        editor.putBoolean("showNewGameButton", showNewGameButton);
        editor.putString("newGamePromoBgUrl", newGamePromoBgUrl);
        editor.putString("newGamePackageName", newGamePackageName);
        editor.putBoolean("isPromoAdOn", isPromoAdOn);
        editor.putString("promoAppName", promoAppName);
        editor.putString("promoAppPackageName", promoAppPackageName);

        // The list is saved as a count plus one key per index. If it shrinks, keys with higher
        // indexes stay in the file but are ignored, because reading stops at the stored count.
        editor.putInt("tablePrizesSize", TABLE_PRIZES.size());
        for (int i = 0; i < TABLE_PRIZES.size(); i++) {
            editor.putInt("tablePrize" + i, TABLE_PRIZES.get(i));
        }
        editor.putInt("minTablePrize", minTablePrize);

        editor.putString("primaryAdProvider", primaryAdProvider);

        editor.commit();
    }

    /**
     * Three letters: one upper-case letter, then two lower-case ones. nextInt(25) gives 0 to 24,
     * so the letters run from A to Y and from a to y.
     */
    public String randomPlayerName() {
        Random rand = new Random();
        StringBuilder str = new StringBuilder();
        int length = 3;
        for (int i = 0; i < length; i++) {
            if (i == 0)
                str.append((char) (rand.nextInt(25) + 65));
            else
                str.append((char) (rand.nextInt(25) + 97));
        }
        return str.toString();
    }

    /**
     * Opens the promoted app when it is installed, otherwise its store page, with the web page as
     * a fallback when no store app handles the market link.
     */
    public void promoAdBtnClicked(View v) {
        PackageManager manager = this.getPackageManager();
        Intent promotionApp = manager.getLaunchIntentForPackage(promoAppPackageName);
        if (promotionApp != null) {
            startActivity(promotionApp);
        } else {
            Uri uri = Uri.parse("market://details?id=" + promoAppPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (android.content.ActivityNotFoundException e) {
                String url = "http://play.google.com/store/apps/details?id=" + promoAppPackageName;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    /**
     * Opens the remote promo dialog; its answer is handled in the CUSTOM_REMOTE_AD branch of
     * onActivityResult.
     */
    public void customRemoteAdBtnClicked(View v) {
        FlurryAgent.logEvent("Custom remote ad clicked");
        showAlertBlur();
        Intent i = new Intent(this, CustomAdActivityRemote.class);
        i.putExtra("message", "To play online multiplayer please update this game to new version.");
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, CUSTOM_REMOTE_AD);
    }

    /**
     * Offline play needs no server, so the shared socket is disconnected before the game screen
     * starts. showHomeReturnAd asks onResume to call showInterstitialAd when the player comes
     * back.
     */
    public void offlineOldBtnClicked(View v) {   // offline old btn code
        if (isOfflineOn) {
            if (isGameActivityActive)
                return;
            playingModeClicked = OFFLINE;
            FlurryAgent.logEvent("Offline Old Btn Clicked");
            showHomeReturnAd = true;
            Intent i = new Intent(this, MainActivity.class);
            isGameActivityActive = true;
            isGoingToAnotherActivity = true;
            ((MainApplication) getApplication()).disconnectSocket();
            this.startActivity(i);
        }
    }

    /**
     * Starts the online game screen with playingMode OFFLINE, three players and a fixed room
     * number; there is no network check, and the shared socket is disconnected first.
     */
    public void OnlinePracticeBtnClicked(View v) {
        if (!isOnlinePracticeOn) {
            return;
        }
        if (isGameActivityActive)
            return;
        FlurryAgent.logEvent("Online PracticeBtn Btn Clicked");
        showHomeReturnAd = true;
        playingModeClicked = ONLINE_PRACTICE;
        Intent i = new Intent(this, OnlineGameActivity.class);
        i.putExtra("playingMode", OFFLINE);
        i.putExtra("playerMode", 1);
        i.putExtra("noOfPlayer", 3);
        i.putExtra("onlineTableId", onlineTableId);
        i.putExtra("roomNumber", 696969);
        isGameActivityActive = true;
        isGoingToAnotherActivity = true;

        ((MainApplication) getApplication()).disconnectSocket();
        this.startActivity(i);
    }

    /**
     * Needs the network. With the socket connected, an unauthenticated player sees the login
     * dialog, a guest sees it once per instance, and anyone else goes to callLoginOnButtonClicked.
     * With it disconnected, an authenticated player goes to connectSocketAndSearchRoom.
     */
    public void onlineBtnClicked(View v) {
        if (!isOnlineOn) {
            return;
        }
        if (!isNetworkConnected()) {
            showNotification("No Internet Connection !");
            return;
        }
        FlurryAgent.logEvent("Online Btn Clicked");
        showHomeReturnAd = false;

        playingModeClicked = ONLINE;

        MainApplication app = (MainApplication) getApplication();
        // app.getSocket() is read without a null check, so this handler relies on the socket made
        // once the Remote Config defaults were applied.
        if (app.getSocket().connected()) {

            if (!AuthClient.getClient().isAuthenticated()) {
                this.showLoginAlert();
            } else if (AuthClient.getClient().getAuthMethod() == GUEST_LOGIN && !isLoginAlertShowed) {
                isLoginAlertShowed = true;
                this.showLoginAlert();
            } else {
                callLoginOnButtonClicked();
            }
        } else {
            if (!AuthClient.getClient().isAuthenticated()) {
                this.showLoginAlert();
            } else {
                connectSocketAndSearchRoom(ONLINE);
            }
        }
    }


    /**
     * An authenticated player goes straight to table selection. Otherwise the method reads the
     * stored login method: a guest, or no method at all, logs in with the device id, now if the
     * socket is connected or from onConnectAction after connecting; a stored Facebook method only
     * brings the socket up.
     */
    public void callLoginOnButtonClicked() {
        if (AuthClient.getClient().isAuthenticated()) {
            showTablePrizeSelectionView();
        } else {
            showProgressHud();
            SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
            int type = sharedPref.getInt("authMethod", 0);
            MainApplication app = (MainApplication) getApplication();
            Socket socket = app.getSocket();
            if (type == GUEST_LOGIN || type == 0) {
                if (!app.isSocketConnected()) {
                    app.connectSocket();
                    // The deferred login runs from onConnect, which clears the action after
                    // running it, so it runs once per connection attempt.
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                            // auth with device id
                            AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, false);
                                    // Auth callbacks arrive on the socket's event thread, so
                                    // opening a screen is posted to the main thread.
                                    runOnUiThread(() -> {
                                    HomeActivity.this.showTablePrizeSelectionView();
                                    });
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);

                                }
                            });
                        }
                    };
                    return;
                }
                AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                    @Override
                    public void OnSuccess(MultiplayerProfile _profile) {
                        onAuthSuccess(_profile, false);
                        runOnUiThread(() -> {
                            showTablePrizeSelectionView();
                        });
                    }

                    @Override
                    public void OnError(ResponseError error) {
                        onAuthFailed(error);
                    }
                });
            } else if (type == FB_LOGIN) {
                if (!app.isSocketConnected()) {
                    app.connectSocket();
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                        }
                    };
                    return;
                }
                Log.d("GameDebug", "socket is connected. sending auth request");
            }
        }
    }

    // Guest / Facebook login chosen from the login option dialog
    public void callLoginOnOptionClicked(int type) {
        if (AuthClient.getClient().isAuthenticated() && AuthClient.getClient().getAuthMethod() == type) {
            showTablePrizeSelectionView();
        } else {
            showProgressHud();
            MainApplication app = (MainApplication) getApplication();
            Socket socket = app.getSocket();
            if (type == GUEST_LOGIN || type == 0) {
                if (!socket.connected()) {
                    socket.connect();
                    onConnectAction = () -> {
                        // auth with device id
                        AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                            @Override
                            public void OnSuccess(MultiplayerProfile _profile) {
                                onAuthSuccess(_profile, false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTablePrizeSelectionView();
                                    }
                                });
                            }

                            @Override
                            public void OnError(ResponseError error) {
                                onAuthFailed(error);
                            }
                        });
                    };
                    return;
                } else {
                    AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTablePrizeSelectionView();
                                }
                            });
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                }

            } else if (type == FB_LOGIN) {
                if (!socket.connected()) {
                    socket.connect();
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                            // Facebook login leaves this screen, so the flag keeps onPause from
                            // disconnecting the socket that is waiting for the login to finish.
                            isGoingToAnotherActivity = true;
                            AuthClient.getClient().authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showTablePrizeSelectionView();
                                        }
                                    });
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }
                    };
                    return;
                } else {
                    isGoingToAnotherActivity = true;
                    AuthClient.getClient().authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTablePrizeSelectionView();
                                }
                            });
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same flow as callLoginOnOptionClicked, ending at the leaderboard instead of table selection.
     */
    void callLoginOnLeaderboardButtonClicked(int type) {
        if (AuthClient.getClient().isAuthenticated() && AuthClient.getClient().getAuthMethod() == type) {
            showLeaderboard();
        } else {
            showProgressHud();
            MainApplication app = (MainApplication) getApplication();
            Socket socket = app.getSocket();
            if (type == GUEST_LOGIN || type == 0) {
                if (!socket.connected()) {
                    socket.connect();
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                            // auth with device id
                            AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLeaderboard();
                                        }
                                    });
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }
                    };
                    return;
                } else {
                    AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, false);
                            // A shorter lambda form of the same main-thread post used in the other
                            // branches.
                            runOnUiThread(() -> showLeaderboard());
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                }
            } else if (type == FB_LOGIN) {
                if (!socket.connected()) {
                    socket.connect();
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                            isGoingToAnotherActivity = true;
                            AuthClient.getClient().authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLeaderboard();
                                        }
                                    });
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }
                    };
                    return;
                } else {
                    isGoingToAnotherActivity = true;
                    AuthClient.getClient().authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLeaderboard();
                                }
                            });
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                }
            }
        }

    }

    /**
     * Same flow again, ending at the user profile screen; showUserProfile relies on the profile
     * button already holding a bitmap.
     */
    void callLoginOnUserProfileButtonClicked(int type) {

        if (AuthClient.getClient().isAuthenticated() && AuthClient.getClient().getAuthMethod() == type) {
            showUserProfile();
        } else {
            showProgressHud();
            MainApplication app = (MainApplication) getApplication();
            Socket socket = app.getSocket();
            if (type == GUEST_LOGIN || type == 0) {
                if (!socket.connected()) {
                    socket.connect();
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                            // auth with device id
                            AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUserProfile();
                                        }
                                    });
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);

                                }
                            });
                        }
                    };
                    return;
                } else {
                    AuthClient.getClient().authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUserProfile();
                                }
                            });
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                }
            } else if (type == FB_LOGIN) {
                if (!socket.connected()) {
                    socket.connect();
                    onConnectAction = new Action() {
                        @Override
                        public void invoke() {
                            isGoingToAnotherActivity = true;
                            AuthClient.getClient().authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUserProfile();
                                        }
                                    });
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }
                    };
                    return;
                } else {
                    isGoingToAnotherActivity = true;
                    AuthClient.getClient().authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUserProfile();
                                }
                            });
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                }
            }
        }

    }

    /**
     * MODE_NONE, set when the Facebook button starts a login, stops here. A forced update also
     * stops here. Private table mode, or a list with a single prize, goes straight to
     * goOnlineActivity; online mode with several prizes opens the prize dialog, and other modes do
     * nothing.
     */
    void showTablePrizeSelectionView() {  // online and private table modes
        if (playingModeClicked == MODE_NONE)
            return;
        if (!checkForceUpdate())
            return;

        if (playingModeClicked == PRIVATE_TABLE || TABLE_PRIZES.size() == 1) {
            goOnlineActivity();
        } else if (playingModeClicked == ONLINE) {
            goTablePrizeView();
        }
    }

    /**
     * The popup flag is set at once although the dialog opens after TABLE_PRIZE_SHOWING_DELAY, so
     * taps made during the wait are ignored. The dialog gets the balance, the current selection
     * and the prize list.
     */
    void goTablePrizeView() {
        if (isPopupActive) {
            return;
        }
        if (isGameActivityActive)
            return;
        showHomeReturnAd = false;
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            TABLE_PRIZE_SHOWING_DELAY = 0;
            showAlertBlur();
            Intent i = new Intent(HomeActivity.this, FreeCoinActivity.class);
            i.putExtra("message", "noMessage");
            i.putExtra("USER_CURRENT_COIN", USER_CURRENT_COIN);
            i.putExtra("USER_CURRENT_TABLE_SELECTION", USER_CURRENT_TABLE_SELECTION);
            // TABLE_PRIZES is an ArrayList of Integer, which is Serializable, so it can go into
            // the Intent as one extra.
            i.putExtra("TABLE_PRIZES", TABLE_PRIZES);
            i.putExtra("requestCode", TABLE_PRIZE_OPTION);
            isGoingToAnotherActivity = true;
            HomeActivity.this.startActivityForResult(i, TABLE_PRIZE_OPTION);
        }, TABLE_PRIZE_SHOWING_DELAY);
        isPopupActive = true;
    }

    /**
     * Checks the balance for ONLINE, then forced update and the socket, before starting the game
     * screen. For ONLINE the balance must reach minTablePrize: with a minimum of 5000, 4999 coins
     * only give a notification.
     */
    void goOnlineActivity() {

        if (isGameActivityActive)
            return;
        if (playingModeClicked == ONLINE) {
            if (USER_CURRENT_COIN < minTablePrize) {
                showNotification("You don't have enough chips.");
                return;
            }
        } else if (playingModeClicked == ONLINE && USER_CURRENT_COIN < tablePrize) {
            showNotification("You don't have enough chips.");
            return;
        }

        if (!checkForceUpdate()) {
            return;
        }


        if (!((MainApplication) getApplication()).isSocketConnected()) {
            showNotification("Connection Error !");
            return;
        }


        // ONLINE opens the game screen directly, while PRIVATE_TABLE opens the create-or-join
        // screen; both carry the chosen table id.
        if (playingModeClicked == ONLINE) {

            isGameActivityActive = true;
            Intent intent = new Intent(this, OnlineGameActivity.class);
            intent.putExtra("playingMode", ONLINE);
            intent.putExtra("onlineTableId", onlineTableId);
            isGoingToAnotherActivity = true;
            this.startActivity(intent);
        } else if (playingModeClicked == PRIVATE_TABLE) {
            isGameActivityActive = true;
            Intent intent = new Intent(this, CreateJoinActivity.class);
            intent.putExtra("playingMode", PRIVATE_TABLE);
            intent.putExtra("onlineTableId", onlineTableId);
            isGoingToAnotherActivity = true;
            this.startActivity(intent);
        }
    }

    /**
     * Every show starts its own 30-second auto-cancel, and hideProgressHud removes all of them at
     * once.
     */
    void showProgressHud() {
        if (progressHud == null) ;
        else {
            progressHud.show();
            startProgressHudStopTimer();
        }
    }

    void hideProgressHud() {
        // Removing the timers first keeps an old timer from cancelling a spinner shown later.
        progressHud_waiting_handler.removeCallbacksAndMessages(null);
        if (progressHud == null) ;
        else
            progressHud.cancel();
    }

    /**
     * After 30 seconds the spinner goes away even if no login callback arrived;
     * PROGRESS_WAITING_TIME is not used for this delay.
     */
    void startProgressHudStopTimer() {
        progressHud_waiting_handler.postDelayed(() -> {
            if (progressHud == null) ;
            else
                progressHud.cancel();
        }, 30000);
    }

    /**
     * Returns true when forced update is off or the app is current. With currentVersionCode 6, an
     * updatedVersionCode of 7 shows the update dialog and returns false, while 6 returns true.
     */
    boolean checkForceUpdate() {
        if (!isForceUpdateOn)
            return true;
        if (updatedVersionCode > currentVersionCode) {
            showForceUpdateAlert();  //Show update alert
            return false;
        }
        return true;
    }

    /**
     * The dialog's answer goes to the FORCE_UPDATE branch, which opens the store on answer 2.
     */
    void showForceUpdateAlert() {
        showHomeReturnAd = false;
        showAlertBlur();
        Intent i = new Intent(this, ForceUpdateActivity.class);
        i.putExtra("message", "To play online multiplayer please update this game to new version.");
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, FORCE_UPDATE);
    }

    /**
     * Bluetooth play needs Google Play services; when they are not usable, checkGooglePlayServices
     * shows its dialog and nothing starts. The shared socket is disconnected before the
     * create-or-join screen opens.
     */
    public void bluetoothBtnClicked(View v) {

        if (!isBlueToothOn) {
            return;
        }
        if (isGameActivityActive)
            return;
        if (!checkGooglePlayServices(this)) {
            return;
        }
        FlurryAgent.logEvent("Bluetooth Btn Clicked");
        playingModeClicked = BLUETOOTH;
        showHomeReturnAd = true;
        Intent i = new Intent(this, CreateJoinActivity.class);
        i.putExtra("playingMode", BLUETOOTH);
        isGameActivityActive = true;
        isGoingToAnotherActivity = true;
        (( MainApplication) getApplication()).disconnectSocket();
        this.startActivity(i);
    }

    /**
     * Returns true only when coarse location is already granted. When it is not, the permission is
     * requested only if no rationale should be shown, and false is returned either way.
     */
    boolean requestDangerousPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
            }
            return false;
        }
        return true;
    }

    /**
     * Mirrors onlineBtnClicked for private tables, with the same login dialog rules and
     * PRIVATE_TABLE as the remembered mode.
     */
    public void privateBtnClicked(View v) {

        if (!isPrivateTableOn) {
            return;
        }
        if (!isNetworkConnected()) {
            showNotification("No Internet Connection !");
            return;
        }
        FlurryAgent.logEvent("Private Table Btn Clicked");
        MainApplication app = (MainApplication) getApplication();
        playingModeClicked = PRIVATE_TABLE;
        if (app.isSocketConnected()) {
            if (!AuthClient.getClient().isAuthenticated()) {
                this.showLoginAlert();
            } else if (AuthClient.getClient().getAuthMethod() == GUEST_LOGIN && !isLoginAlertShowed) {
                isLoginAlertShowed = true;
                this.showLoginAlert();
            } else {
                callLoginOnButtonClicked();
            }
        } else {
            if (!AuthClient.getClient().isAuthenticated()) {
                this.showLoginAlert();
            } else {
                connectSocketAndSearchRoom(PRIVATE_TABLE);
            }
        }
    }

    /**
     * A player who is not logged in sees a notice and, one second later, the login dialog that
     * leads to the profile.
     */
    public void userProfileBtnClicked(View v) {
        if (isPopupActive)
            return;
        if (!isNetworkConnected()) {
            showNotification("No Internet Connection !");
            return;
        }
        if (!AuthClient.getClient().isAuthenticated()) {
            showNotification("Authentication required to see Profile.");
            handler.postDelayed(() -> HomeActivity.this.showLoginAlertOnUserProfileClick(), 1000);
            return;
        }
        showUserProfile();
    }

    /**
     * Sends the profile image, scaled so its longer side is at most 100 px, plus the user id.
     * Keeping the bitmap small keeps the Intent extras within the binder transaction size limit.
     */
    void showUserProfile() {
        FlurryAgent.logEvent("User MultiplayerProfile Table Btn Clicked From Home");
        showAlertBlur();
        Intent i = new Intent(this, UserProfileActivity.class);
        i.putExtra("isFromHomeScreen", true);
        ProflieImageButton imageButton = (ProflieImageButton) findViewById(R.id.userProfileBtn);
        Log.d("TAG:IMG", "bitmap byte size " + imageButton.getBitmap().getByteCount());
        Log.d("TAG:IMG", " w: " + imageButton.getBitmap().getWidth() + " h: " + imageButton.getBitmap().getHeight());
        Bitmap img = resizeBitmap(imageButton.getBitmap(), 100);
        i.putExtra("userProfileImage", img);
        i.putExtra("participantId", AuthClient.getClient().getUserId());
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, USER_PROFILE);
        isPopupActive = true;
    }

    // Scales the longer side down to maxLength, keeping the aspect ratio
    public Bitmap resizeBitmap(Bitmap source, int maxLength) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width >= height && width > maxLength) {
            height = (int) (maxLength / ((double) width / height));
            width = maxLength;
        } else if (height >= width && height > maxLength) {
            width = (int) (maxLength / ((double) height / width));
            height = maxLength;
        }
        return Bitmap.createScaledBitmap(source, width, height, false);
    }

    /**
     * Opens the help screen with the HELP request code, which onActivityResult answers by hiding
     * the blur.
     */
    public void tutorialBtnClicked(View v) {
        if (isPopupActive)
            return;
        FlurryAgent.logEvent("Tutorial Btn Clicked From Home");
        showAlertBlur();
        Intent i = new Intent(this, HelpActivity_online.class);
        i.putExtra("requestCode", HELP);
        this.isGoingToAnotherActivity = true;
        this.startActivityForResult(i, HELP);
        isPopupActive = true;
    }

    /**
     * Needs the network and a login. With the socket down it connects and opens the leaderboard
     * after a fixed second, without checking whether the connection came up.
     */
    public void leaderBoardBtnClicked(View v) {
        if (isPopupActive)
            return;
        if (!isNetworkConnected()) {
            showNotification("No Internet Connection !");
            return;
        }
        if (!AuthClient.getClient().isAuthenticated()) {
            showNotification("Authentication required to see Leaderboard.");
            handler.postDelayed(() -> HomeActivity.this.showLoginAlertOnLeaderboardClick(), 1000);
            return;
        }

        MainApplication app = (MainApplication) getApplication();
        if(app.isSocketConnected()) {
            showLeaderboard();
        } else {
            app.connectSocket();
            handler.postDelayed(() -> showLeaderboard(), 1000);
        }
    }

    /**
     * The leaderboard and the tutorial share HelpActivity_online; the requestCode extra tells the
     * screen which one to show.
     */
    void showLeaderboard() {
        FlurryAgent.logEvent("Tutorial Btn Clicked From Home");
        showAlertBlur();
        Intent i = new Intent(this, HelpActivity_online.class);
        i.putExtra("requestCode", LEADER_BOARD);
        this.isGoingToAnotherActivity = true;
        this.startActivityForResult(i, LEADER_BOARD);
        isPopupActive = true;
    }

    public void settingBtnClicked(View v) {
        if (isPopupActive)
            return;
    }

    /**
     * Returns while a dialog or ad is up. onRewardedVideoAdClosed calls it with a null view, which
     * is fine because the view argument is never read.
     */
    public void rateUsBtnClicked(View v) {
        if (isPopupActive || isInterstitialActive) {
            return;
        }

        Log.d("GameDebug", "rateUsBtnClicked");
        showAlertBlur();
        Intent i = new Intent(HomeActivity.this, RateActivityNew.class);
        HomeActivity.this.isGoingToAnotherActivity = true;
        HomeActivity.this.startActivityForResult(i, RATE);
        isPopupActive = true;
    }

    /**
     * Shares a plain-text invite with the store link of the running package, through the system
     * chooser.
     */
    public void shareBtnClicked(View v) {
        FlurryAgent.logEvent("Share Btn Clicked From Home");
        String shareBody = "Let's play Crash card game. It's an awesome multiplayer card game. \n"
                + "http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        isGoingToAnotherActivity = true;
        startActivity(Intent.createChooser(sharingIntent, "Title"));
    }

    /**
     * When neither provider has an ad ready, it only shows a notice. After the explanation dialog
     * has been seen once, and openDirectRewardedVideo is on, the ad opens directly. Otherwise the
     * dialog is shown, using the same amount rule as onRewardedVideoAdClosed.
     */
    public void freeChipsBtnClicked(View v) {    //watch video button
        if (isPopupActive) {
            return;
        }

        if ((fanRewardedVideoAd == null || !fanRewardedVideoAd.isAdLoaded()) && (saRewardedAd == null || !saRewardedAd.isReady())) {
            if (!isNetworkConnected()) {
                showNotification("No Internet Connection !");
            } else {
                showNotification("Rewarded video is loading, please wait.");
            }
            return;
        }
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        boolean isFreeCoinAlertShowed = sharedPref.getBoolean("isFreeCoinAlertShowed", false);
        if (openDirectRewardedVideo && isFreeCoinAlertShowed) {
            // Check if ad is already expired or invalidated, and do not show ad if that is the case. You will not get paid to show an invalidated ad.
            if (fanRewardedVideoAd != null && fanRewardedVideoAd.isAdLoaded() && !fanRewardedVideoAd.isAdInvalidated()) {
                isPopupActive = true;
                showRewardVideoAd();
            } else {
                if(saRewardedAd !=null && saRewardedAd.isReady()) {
                    isPopupActive = true;
                    showRewardVideoAd();
                }
            }
        } else {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("isFreeCoinAlertShowed", true);
            editor.commit();
            showAlertBlur();
            Intent i = new Intent(HomeActivity.this, FreeCoinActivity.class);
            // The amount promised here matches what onRewardedVideoAdClosed adds: minTablePrize
            // for a balance below it, when it is larger than freeVideoCoin, and freeVideoCoin
            // otherwise.
            if (USER_CURRENT_COIN < minTablePrize && minTablePrize > freeVideoCoin)
                i.putExtra("message", "Watch a video and get " + String.valueOf(minTablePrize) + " free chips.");
            else
                i.putExtra("message", "Watch a video and get " + String.valueOf(freeVideoCoin) + " free chips.");
            i.putExtra("requestCode", FREE_COIN);
            HomeActivity.this.isGoingToAnotherActivity = true;
            HomeActivity.this.startActivityForResult(i, FREE_COIN);
            isPopupActive = true;
        }
    }

    /**
     * A Facebook session is logged out and the local state reset. Otherwise it starts a Facebook
     * login, with the mode set to MODE_NONE so that a later showTablePrizeSelectionView call does
     * not navigate.
     */
    public void fbLoginOutBtnClicked(View v) {
        if (!isNetworkConnected()) {
            showNotification("No Internet Connection !");
            return;
        }

        if (AuthClient.getClient().getAuthMethod() == FB_LOGIN) {
            Log.d("TAG", "fbLoginOutBtnClicked Log Out Call");
            AuthClient.getClient().logOutOfFacebook();
            resetValueAndUIAfterFbLogOut();
        } else {
            Log.d("TAG", "fbLoginOutBtnClicked Log In Call");
            playingModeClicked = MODE_NONE;
            callLogin(FB_LOGIN);
        }
    }

    /**
     * Opens the privacy policy URL from resources in whatever app handles ACTION_VIEW.
     */
    public void openPrivacyPolicyLink(View v) {
        String url = getString(R.string.privacy_policy_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.startActivity(intent);
    }

    /**
     * Zeroes the name and coin counts, stores whatever method AuthClient reports after logout, and
     * resets both buttons. It saves through updateUserCoinToSharePreference so that the plain and
     * encrypted coin copies stay together, then updateUserCoinText reads the balance back.
     */
    void resetValueAndUIAfterFbLogOut() {
        playerName = "";
        USER_CURRENT_COIN = 0;
        USER_MAX_COIN = 0;
        // UI Update

        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("authMethod", AuthClient.getClient().getAuthMethod());
        editor.commit();
        fbLoginOutBtn.setImageResource(R.drawable.fblogin);
        ImageButton imageButton = (ImageButton) findViewById(R.id.userProfileBtn);
        imageButton.setImageResource(R.drawable.home_user_profile);
        updateUserCoinToSharePreference();
        updateUserCoinText();
    }

    /**
     * FreeCoinActivity serves several dialogs, told apart by the requestCode extra; here the
     * message is only the bonus amount.
     */
    public void showDailyBonusAlert(int Bonus) {
        if (isPopupActive)
            return;
        showAlertBlur();
        Intent i = new Intent(this, FreeCoinActivity.class);
        i.putExtra("message", String.valueOf(Bonus));
        i.putExtra("requestCode", DAILY_BONUS);
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, DAILY_BONUS);
        isPopupActive = true;
    }

    /**
     * The amount is formatted with no decimals and the rank gets an English suffix, so an amount
     * of 12600 and rank 22 give "13K" and "22nd".
     */
    public void showWeeklyRewardAlert(int accumulatedAmount, int rank) {
        if (isPopupActive)
            return;
        showAlertBlur();
        Intent i = new Intent(this, FreeCoinActivity.class);
        i.putExtra("message", getIntCoinTextOfAmount(accumulatedAmount));
        i.putExtra("rank", String.valueOf(rank) + getPositionSuffix(rank));
        i.putExtra("requestCode", WEEKLY_BONUS);
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, WEEKLY_BONUS);
        isPopupActive = true;
    }

    /**
     * 11, 12 and 13 always take "th"; other values use the last digit, so 21 gives "st", 42 gives
     * "nd", 53 gives "rd" and 104 gives "th".
     */
    String getPositionSuffix(int value) {
        if (value == 11 || value == 12 || value == 13)
            return "th";
        int lastDigit = value % 10;
        if (lastDigit == 1) {
            return "st";
        } else if (lastDigit == 2) {
            return "nd";
        } else if (lastDigit == 3) {
            return "rd";
        }
        return "th";
    }

    /**
     * The message extra carries the sign-in bonus as plain digits; the answer arrives in the
     * LOGIN_OPTION branch.
     */
    public void showLoginAlert() {
        if (isPopupActive)
            return;
        showHomeReturnAd = false;
        showAlertBlur();
        Intent i = new Intent(this, FreeCoinActivity.class);
        i.putExtra("message", String.valueOf(socialSignInBonusCoin));
        i.putExtra("requestCode", LOGIN_OPTION); // Facebook and guest sign-in option
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, LOGIN_OPTION);
        isPopupActive = true;
    }

    /**
     * Same dialog as showLoginAlert, but its answer leads to the leaderboard once login succeeds.
     */
    private void showLoginAlertOnLeaderboardClick() {
        if (isPopupActive)
            return;
        showHomeReturnAd = false;
        showAlertBlur();
        Intent i = new Intent(this, FreeCoinActivity.class);
        i.putExtra("message", String.valueOf(socialSignInBonusCoin));
        i.putExtra("requestCode", LOGIN_OPTION_LEADERBOARD);
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, LOGIN_OPTION_LEADERBOARD);
        isPopupActive = true;
    }

    /**
     * Same dialog again, with the answer leading to the user profile.
     */
    private void showLoginAlertOnUserProfileClick() {
        if (isPopupActive)
            return;
        showHomeReturnAd = false;
        showAlertBlur();
        Intent i = new Intent(this, FreeCoinActivity.class);
        i.putExtra("message", String.valueOf(socialSignInBonusCoin));
        i.putExtra("requestCode", LOGIN_OPTION_USER_PROFILE);
        isGoingToAnotherActivity = true;
        this.startActivityForResult(i, LOGIN_OPTION_USER_PROFILE);
        isPopupActive = true;
    }

    /**
     * Used for automatic login and the Facebook button, always with the daily and weekly alerts
     * on. The spinner appears first; any branch that starts no auth leaves it to the 30-second
     * timer. A missing socket connection is handled by a 1-second delay when a connect has
     * happened before in this process, and by onConnectAction when none has.
     */
    public void callLogin(final int lastLoginMethod) {
        MainApplication app = (MainApplication) getApplication();
        AuthClient auth = AuthClient.getClient();
        showProgressHud();
        if (!auth.isAuthenticated()) {
            if (lastLoginMethod == GUEST_LOGIN) {

                if(app.getSocket().connected()) {
                    auth.authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, true);
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                } else {
                    app.getSocket().connect();
                    // isOnConnectCalledOnce is static and set in onConnect; once a connect has
                    // been seen, the auth is scheduled by time and not tied to the connect event.
                    if (isOnConnectCalledOnce) {
                        final Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            auth.authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, true);
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }, 1000);
                    } else {

                        onConnectAction = () -> {
                            auth.authWithDeviceId(new AuthClient.OnAuthCompleteListener() {
                                    @Override
                                    public void OnSuccess(MultiplayerProfile _profile) {
                                        onAuthSuccess(_profile, true);
                                    }

                                    @Override
                                    public void OnError(ResponseError error) {
                                        onAuthFailed(error);
                                    }
                                });
                        };
                    }

                }
            } else if (lastLoginMethod == FB_LOGIN) {
                if (app.isSocketConnected()) {
                    isGoingToAnotherActivity = true;
                    auth.authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, true);
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                } else {
                    app.connectSocket();
                    if (isOnConnectCalledOnce) {
                        isGoingToAnotherActivity = true;
                        // Clearing the pending action keeps the coming connect event from starting
                        // a second Facebook auth alongside the delayed one.
                        onConnectAction = null;
                        final Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            auth.authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, true);
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }, 1000);
                    } else {
                        onConnectAction = () -> {
                            isGoingToAnotherActivity = true;
                            auth.authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, true);
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        };
                    }
                    return;
                }
            }
        } else {
            // An authenticated Facebook player logs in again through Facebook; an authenticated
            // guest starts no auth here.
            if (lastLoginMethod == FB_LOGIN) {
                if (app.isSocketConnected()) {
                    isGoingToAnotherActivity = true;
                    auth.authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                        @Override
                        public void OnSuccess(MultiplayerProfile _profile) {
                            onAuthSuccess(_profile, true);
                        }

                        @Override
                        public void OnError(ResponseError error) {
                            onAuthFailed(error);
                        }
                    });
                } else {
                    app.connectSocket();
                    if (isOnConnectCalledOnce) {
                        onConnectAction = null;
                        final Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            isGoingToAnotherActivity = true;
                            auth.authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, true);
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        }, 500);
                    } else {
                        onConnectAction = () -> {
                            isGoingToAnotherActivity = true;
                            auth.authWithFacebookId(HomeActivity.this, new AuthClient.OnAuthCompleteListener() {
                                @Override
                                public void OnSuccess(MultiplayerProfile _profile) {
                                    onAuthSuccess(_profile, true);
                                }

                                @Override
                                public void OnError(ResponseError error) {
                                    onAuthFailed(error);
                                }
                            });
                        };
                    }
                    return;
                }
            }
        }
    }

    /**
     * Any active network counts, even one that is still connecting; connection quality is not
     * checked.
     */
    boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Vibrates, slides the banner into place in 200 ms and hides it 3 seconds later; each call
     * schedules its own hide.
     */
    void showNotification(String text) {
        vibrateForUserResponse();
        notificationText.setText(text);
        noInternetView.animate().translationY(0).setDuration(200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideNetworkAlert();
            }
        }, 3000);
    }

    void hideNetworkAlert() {
        // The banner goes 45 dp above its place; at density 3 that is -135 px.
        noInternetView.animate().translationY(-45 * fdensity).setDuration(200);
    }

    /**
     * VibrationEffect is available from API 26 and used there; older devices use the duration-only
     * vibrate call.
     */
    void vibrateForUserResponse() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }
    }


    /**
     * Connects, then after a fixed 3 seconds hides the spinner and continues with the guest prompt
     * or callLoginOnButtonClicked, whether or not the socket came up by then.
     */
    void connectSocketAndSearchRoom(int playingMode) {

        showProgressHud();
        MainApplication app = (MainApplication) getApplication();
        app.connectSocket();
        handler.postDelayed(() -> {
            hideProgressHud();
            if(AuthClient.getClient().getAuthMethod() == GUEST_LOGIN && !isLoginAlertShowed) {
                isLoginAlertShowed = true;
                showLoginAlert();
            } else {
                callLoginOnButtonClicked();
            }
        }, 3000);
    }

    /* ACtivity LifecyCLES */
    @Override
    protected void onStart() {
        // Registers the connectivity receiver, which onStop unregisters, so the two stay paired
        // across start and stop cycles.
        super.onStart();
        initNetworkStatusUpdate();
    }

    @Override
    protected void onDestroy() {
        if (fanInterstitialAd != null) {
            fanInterstitialAd.destroy();
            fanInterstitialAd = null;
        }
        if (fanRewardedVideoAd != null) {
            fanRewardedVideoAd.destroy();
            fanRewardedVideoAd = null;
        }
        MainApplication app = (MainApplication) getApplication();
        Socket socket = app.getSocket();
        // The socket is shared with other screens, so it stays open and only this activity's
        // listeners are taken off.
        unsubscrbeToSocketSystemEvents(socket);

        if(blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

        progressHud_waiting_handler.removeCallbacksAndMessages(null);
        progressHud = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the Flurry session and unregisters the receiver that onStart registered.
        FlurryAgent.onEndSession(this);
        if(connectionBroadcastReceiver != null)
            unregisterReceiver(connectionBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause Home "+isGoingToAnotherActivity);

        // Leaving for a screen opened here keeps the socket open; going to the background any
        // other way disconnects it.
        if(!isGoingToAnotherActivity) {
            MainApplication app = (MainApplication) getApplication();
            app.disconnectSocket();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume Home");
        if (fanRewardedVideoAd != null && fanRewardedVideoAd.isAdLoaded()) {
            freeChipsBtn.setImageResource(R.drawable.home_free_chips);
        }

        isGoingToAnotherActivity = false;

        // showHomeReturnAd is set by the offline, practice and Bluetooth buttons and used once on
        // the next resume.
        if (showHomeReturnAd) {
            showHomeReturnAd = false;
            showInterstitialAd(true);
        }
        isGameActivityActive = false;
        updateUserCoinText();
    }

    /**
     * Reads the plain coin preference back into USER_CURRENT_COIN, so after any screen change the
     * preferences hold the value shown.
     */
    void updateUserCoinText() {
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        USER_CURRENT_COIN = sharedPref.getInt("USER_CURRENT_COIN", 0);
        TextView userChipsText = (TextView) findViewById(R.id.userChipsText);
        userChipsText.setText(getCoinTextOfAmount(USER_CURRENT_COIN) + "");
    }


    /**
     * Adds the coins locally and saves them before contacting the server. When the server cannot
     * be reached, or reports an error, the same amount is added to the pending count: a 2000-coin
     * reward while offline raises both the balance and the pending count by 2000.
     */
    private void addUserCoinToServer(int coin) {
        USER_CURRENT_COIN = USER_CURRENT_COIN + coin;
        Log.d("GameDebug", "addUserCoinToServer USER_CURRENT_COIN:" + USER_CURRENT_COIN);
        updateUserCoinToSharePreference();
        TextView userChipsText = (TextView) findViewById(R.id.userChipsText);
        userChipsText.setText(getCoinTextOfAmount(USER_CURRENT_COIN) + "");
        MainApplication app = (MainApplication) getApplication();
        if (isNetworkConnected() && AuthClient.getClient().isAuthenticated() && app.isSocketConnected()) {
            // The success callback is null; only the error callback adds the coins to the pending
            // count.
            multiplayerClient.updateUserChips(coin, null, error -> {
                updatePendingCoinToSharePreference(coin);
            });
        } else {
            updatePendingCoinToSharePreference(coin);
        }
    }

    /**
     * Reads the stored pending count again before adding, so counts written by other screens are
     * kept: a stored 3000 plus 2000 becomes 5000, saved as both a plain int and an encrypted
     * string.
     */
    void updatePendingCoinToSharePreference(int coin) {
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);

        USER_PENDING_COIN = sharedPref.getInt("USER_PENDING_COIN", 0);

        USER_PENDING_COIN = USER_PENDING_COIN + coin;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("USER_PENDING_COIN", USER_PENDING_COIN);
        Log.d("GameDebug", "updatePendingCoinToSharePreference " + USER_PENDING_COIN);
        String decryptedPendingCoin = getEncryptedInt(USER_PENDING_COIN);
        Log.d(TAG, "decryptedCurrentCoin:" + decryptedPendingCoin);
        editor.putString(PendingCoinPreference, decryptedPendingCoin);
        editor.commit();
    }


    /**
     * Any status other than SUCCESS returns false. The five listed statuses show Google's
     * resolution dialog under RC_GOOGLE_API_CHECK; other failures return false with no dialog.
     */
    public boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (status == ConnectionResult.SERVICE_MISSING) {
                Log.d(TAG, "ConnectionResult.service_missing -" + status);
                googleApiAvailability.getErrorDialog(activity, ConnectionResult.SERVICE_MISSING,
                        RC_GOOGLE_API_CHECK).show();
            } else if (status == ConnectionResult.SERVICE_DISABLED) {
                Log.d(TAG, "ConnectionResult.service_disabled -" + status);
                googleApiAvailability.getErrorDialog(activity, ConnectionResult.SERVICE_DISABLED,
                        RC_GOOGLE_API_CHECK).show();
            } else if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                googleApiAvailability.getErrorDialog(activity, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                        RC_GOOGLE_API_CHECK).show();
            } else if (status == ConnectionResult.SERVICE_INVALID) {
                googleApiAvailability.getErrorDialog(activity, ConnectionResult.SERVICE_INVALID,
                        RC_GOOGLE_API_CHECK).show();
            } else if (status == ConnectionResult.SERVICE_UPDATING) {
                googleApiAvailability.getErrorDialog(activity, ConnectionResult.SERVICE_UPDATING,
                        RC_GOOGLE_API_CHECK).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true when the package manager knows the package, and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * The server's profile is the source of truth: its chips and highest chips replace the local
     * counts and are saved. On the main thread, a weekly reward is shown before a daily bonus, and
     * only when the caller asks for alerts.
     */
    final void onAuthSuccess(final MultiplayerProfile profile, boolean shouldShowDailyBonusAlert) {
        hideProgressHud();
        // Chips come as longs and are cast to int; a count above 2,147,483,647 wraps around.
        USER_CURRENT_COIN = (int) profile.chips;
        USER_MAX_COIN = (int) profile.highestChips;
        updateUserCoinToSharePreference();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUserCoinText();
                if (profile.hasWeeklyReward && shouldShowDailyBonusAlert == true) {
                    showWeeklyRewardAlert((int) profile.weeklyRewardAmount, profile.weeklyRewardRank);
                } else if (profile.hasDailyBonus && shouldShowDailyBonusAlert == true) {
                    showDailyBonusAlert(profile.dailyBonusAmount);
                }
                if (AuthClient.getClient().getAuthMethod() == FB_LOGIN) {
                    fbLoginOutBtn.setImageResource(R.drawable.fblogout);
                } else {
                    ProflieImageButton imageButton = (ProflieImageButton) findViewById(R.id.userProfileBtn);
                    imageButton.setImageResource(R.drawable.guest);
                }
            }
        });
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The login method is saved so that initOnlineComponent and callLoginOnButtonClicked can
        // repeat the same kind of login later.
        editor.putInt("authMethod", AuthClient.getClient().getAuthMethod());
        editor.commit();
        // Facebook logins also load the profile picture, through the same Graph request that
        // initOnlineComponent uses.
        if (AuthClient.getClient().getAuthMethod() == FB_LOGIN) {
            // Load the Facebook profile picture
            Bundle params = new Bundle();
            params.putBoolean("redirect", false);
            params.putString("type", "large");
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + AuthClient.getClient().getUserId() + "/picture",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            if (graphResponse != null) {
                                JSONObject graphObject = graphResponse.getJSONObject();
                                if (graphObject != null) {
                                    Log.d("GameDebug", graphObject.toString());
                                    try {
                                        String url = graphObject.getJSONObject("data").getString("url");
                                        Log.d("GameDebug", url);
                                        ProflieImageButton imageButton = (ProflieImageButton) findViewById(R.id.userProfileBtn);
                                        imageButton.loadImageFromUrl(url, null);
                                        Log.d("GameDebug", "ProfileImageLoaded");
                                    } catch (JSONException e) {
                                        Log.d("TAG", "Json Error");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
            request.setParameters(params);
            request.executeAsync();
        }
    }
    /**
     * Runs on the main thread: hides the spinner, shows the server's own message for codes -10 and
     * -11, and a fixed retry text for all other codes.
     */
    final void onAuthFailed(final ResponseError error) {
        Log.d("GameDebug","Auth failed");
        Log.d("GameDebug", error.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressHud();
                if (error.code == -10  || error.code == -11) {
                    showNotification(error.message);
                } else {
                    showNotification("Lonin failed, try again");
                }
            }
        });
    }


    /* Blur operation */
    void showAlertBlur() {
        if (!isBlurImageGenerated && shouldMakeBlurImage) {
            imgBgBlur2.setImageBitmap(getAlertBitmap());
        }
        imgBgBlur2.setVisibility(View.VISIBLE);
        imgBgBlur2.animate().alpha(1.0f).setDuration(ALERT_BLUR_ANIMATION_TIME);

    }

    /**
     * Fades to 0.05 and hides the view 20 ms after the fade ends; showAlertBlur animates alpha
     * back to 1, so the next show starts from a visible state.
     */
    void hideAlertBlur() {
        imgBgBlur2.animate().alpha(0.05f).setDuration(ALERT_BLUR_ANIMATION_TIME);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgBgBlur2.setVisibility(View.GONE);
            }
        }, ALERT_BLUR_ANIMATION_TIME + 20);
    }


    /**
     * ScriptIntrinsicBlur needs API 17, JELLY_BEAN_MR1, so older devices, or a disabled blur, use
     * the fixed drawable for the online state. A null capture, which happens before layout, uses
     * the same fallback.
     */
    Bitmap getAlertBitmap() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && shouldMakeBlurImage) {
            Bitmap bitmap = createBlurBitmap();
            if (bitmap != null) {
                // The old blur bitmap is recycled before the field points to the new one, so only
                // one blurred copy is kept.
                if (blurBitmap != null) {
                    blurBitmap.recycle();
                    blurBitmap = null;
                }
                blurBitmap = bitmap;
                isBlurImageGenerated = true;
                return bitmap;
            } else if (isOnlineOn) {
                return BitmapFactory.decodeResource(this.getResources(), R.drawable.blur);
            } else {
                return BitmapFactory.decodeResource(this.getResources(), R.drawable.blur1);
            }

        } else if (isOnlineOn) {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.blur);
        } else {
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.blur1);
        }
    }

    /**
     * Captures gameView, blurs the capture in place and destroys the RenderScript context; it
     * returns null when the view has not been measured.
     */
    public Bitmap createBlurBitmap() {
        Bitmap bitmap = captureView(findViewById(R.id.gameView));
        if (bitmap != null) {
            RenderScript rs = RenderScript.create(this);
            blurBitmapWithRenderscript(rs, bitmap);
            rs.destroy();
        }
        return bitmap;
    }

    /**
     * The input allocation wraps the bitmap, the blur writes into a second allocation of the same
     * type, and copyTo writes the result back into the same bitmap.
     */
    public void blurBitmapWithRenderscript(RenderScript rs, Bitmap bitmap) {
        final Allocation input = Allocation.createFromBitmap(rs, bitmap); //use this constructor for best performance, because it uses USAGE_SHARED mode which reuses memory
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        script.setRadius(25f); //radius must be 0 < r <= 25
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
    }

    /**
     * Returns null before the view has a measured size. Otherwise it draws the view into an
     * ARGB_4444 bitmap and draws that bitmap over itself to lighten it.
     */
    public Bitmap captureView(View view) {
        if(view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Multiplying by 0xFFFFFFFF keeps each channel, and the 0x222222 adds 34 to each of red,
        // green and blue, clamped at 255, so a pixel (100, 50, 0) becomes (134, 84, 34); SRC_IN
        // limits this to pixels that already have alpha.
        paint.setColorFilter(new LightingColorFilter(-1, 0x222222));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return bitmap;
    }

    /**
     * Returns true only when the remote promo button is visible and the promoted app, taken from
     * the stored package name with a built-in fallback, is not installed.
     */
    public boolean showCrossPromotionalAd() {
        Log.d("GameDebug", "showCrossPromotionalAd");
        ImageButton button = (ImageButton) findViewById(R.id.customRemoteAdBtn);
        if (button.getVisibility() == View.VISIBLE) {
            Log.d("GameDebug", "customRemoteAdBtn VISIBLE");
            SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
            String packageName = sharedPref.getString("newGamePackageName", "com.dinamitegamesltd.ninecards");
            PackageManager manager = this.getPackageManager();
            Intent customAppIntent = manager.getLaunchIntentForPackage(packageName);
            if (customAppIntent == null) {
                return true;
            }
        }
        return false;
    }
    /**
     * Reuses the saved image when it was saved for the same URL; otherwise it downloads in the
     * background. The promo button becomes visible only once an image is available.
     */
    public void downloadPromotionalBg() {
        Bitmap bitmap = getSavedPromoImage();
        if (bitmap != null) {
            promotionalBg = bitmap;
            findViewById(R.id.customRemoteAdBtn).setVisibility(View.VISIBLE);
        } else {
            new AsyncTaskLoadImage().execute(newGamePromoBgUrl);
        }
    }

    /**
     * Inner class because onPostExecute needs the activity's views and preferences. doInBackground
     * runs off the main thread and returns null on an IOException, and onPostExecute, on the main
     * thread, then does nothing.
     */
    public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {
        private final static String TAG = "Gamedebug";

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                // URL.getContent() is cast to InputStream and decoded directly; decodeStream gives
                // null for data that is not an image.
                bitmap = BitmapFactory.decodeStream((InputStream) new URL(args[0]).getContent());

            } catch (IOException e) {
                Log.e(TAG, "AsyncTaskLoadImage Failed" + e.getMessage());
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            Log.e(TAG, "AsyncTaskLoadImage successful");
            promotionalBg = bitmap;
            // The image is saved together with its URL, so getSavedPromoImage can tell when
            // newGamePromoBgUrl has changed.
            SavePromoImageBitmap(promotionalBg);
            findViewById(R.id.customRemoteAdBtn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the saved image only if the saved flag is set, the saved URL equals
     * newGamePromoBgUrl and an image string exists; a changed URL returns null and causes a new
     * download.
     */
    public Bitmap getSavedPromoImage() {
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        Boolean isPromoImageSaved = sharedPref.getBoolean("isPromoImageSaved", false);
        if (isPromoImageSaved) {
            String url = sharedPref.getString("promoImageUrl", "notSaved");
            if(url.equals(newGamePromoBgUrl)) {
                String promoImageBitmapString = sharedPref.getString("promoImageBitmapString", "notsaved");
                if (!promoImageBitmapString.equals("notsaved")) {
                    return decodeBase64(promoImageBitmapString);
                }
            }
        }
        return null;
    }

    /**
     * Stores the flag, the URL and the PNG image as one Base64 string, all in the same preferences
     * file.
     */
    public void SavePromoImageBitmap(Bitmap bitmap) {
        SharedPreferences sharedPref = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isPromoImageSaved", true);
        editor.putString("promoImageUrl", newGamePromoBgUrl);
        editor.putString("promoImageBitmapString", encodeTobase64(bitmap));
        editor.commit();
    }

    /**
     * PNG is lossless, so the quality value 100 is ignored. Base64.DEFAULT breaks lines every 76
     * characters, and decodeBase64 accepts those breaks.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Flag 0 is Base64.DEFAULT, the encoder's flag. BitmapFactory returns null for bytes that are
     * not an image, and getSavedPromoImage passes that null on.
     */
    public Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Each socket event goes to the matching handler below through on(), which records the
     * listener so it can be removed later; EVENT_ERROR goes to onConnecTimeout.
     */
    @Override
    public void subscribeToScoketSystemEvents(Socket socket) {
        Log.d("GameDebug", "subscribeToScoketSystemEvents");
        on(socket, Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onConnect();
            }
        });
        on(socket, Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onDisconnected();
            }
        });
        on(socket, Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Connect errors log every argument before the handler, which itself only logs.
                for (int i = 0; i < args.length; i++) {
                    Log.e("Error", args[i].toString());
                }
                onConnectError();
            }
        });
        on(socket, Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onConnecTimeout();
            }
        });
        on(socket, Socket.EVENT_RECONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onReconnect();
            }
        });
        on(socket, Socket.EVENT_RECONNECT_ATTEMPT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onReconnectAttempt();
            }
        });
        on(socket, Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onReconnectFailed();
            }
        });
    }

    // The socket is shared with the game screens, so only the listeners added here are removed again.
    HashMap<Emitter.Listener, String> socketListeners = new HashMap<>();

    void on(Socket socket, String event, Emitter.Listener listener) {
        // The map is keyed by listener, so each registration is its own entry, and
        // unsubscrbeToSocketSystemEvents gets the event name back from it for off().
        socketListeners.put(listener, event);
        socket.on(event, listener);
    }

    /**
     * Removes exactly the listeners recorded by on() and leaves listeners added by other screens
     * on the shared socket.
     */
    @Override
    public void unsubscrbeToSocketSystemEvents(Socket socket) {

        Log.d("GameDebug", "unsubscrbeToSocketSystemEvents");
        for (Emitter.Listener listener : socketListeners.keySet())
            socket.off(socketListeners.get(listener), listener);
    }

    /**
     * Runs on the socket's event thread. It marks that a connect has happened, asks the server for
     * its config, and then runs any pending login action without waiting for the reply.
     */
    @Override
    public void onConnect() {
        Log.d("GameDebug", "onConnect");
        isOnConnectCalledOnce = true;
        GetServerConfigRequest request = new GetServerConfigRequest();
        MainApplication app = (MainApplication) getApplication();
        try {
            request.send( app.getSocket(), args -> {
                Log.d("TAG", "recieved server config");
                JSONObject data = (JSONObject) args[0];
                Log.d("TAG", data.toString());
                Gson gson = new Gson();
                // A TypeToken keeps the generic Response type, so Gson can build the nested result
                // classes.
                java.lang.reflect.Type responseType = new TypeToken<Response<GetServerConfigRequest.GetServerConfigResult>>() {}.getType();
                Response<GetServerConfigRequest.GetServerConfigResult> response = gson.fromJson(
                        data.toString(),
                        responseType
                );
                ServerConfig config = response.result.serverConfig;

                onlineGameLength = config.onlineGameLength;
                privateTableGameLength = config.privateTableGameLength;
                playingTimeDelay = config.playingTimeDelay;
                playingWaitingTimeDelay = config.playingWaitingTimeDelay;
                privatePlayingTimeDelay = config.privatePlayingTimeDelay;
                privatePlayingWaitingTimeDelay = config.privatePlayingWaitingTimeDelay;
                tablePrize = config.tablePrize;
                onlinePublicTableConfigs = config.onlineTableConfigs;
                // The prize list is rebuilt from the server tables in their order, and the first
                // bet becomes minTablePrize; a reply with no tables makes get(0) throw.
                TABLE_PRIZES.clear();
                for (int i = 0; i < onlinePublicTableConfigs.length; i++) {
                    Log.d("TAGS", onlinePublicTableConfigs[i].toString());
                    TABLE_PRIZES.add(onlinePublicTableConfigs[i].betAmount);
                }
                minTablePrize = TABLE_PRIZES.get(0).intValue();
                freeVideoCoin = config.freeVideoCoin;
                updatedVersionCode = config.updatedVersionCode;
                isForceUpdateOn = config.isForceUpdateOn;
                socialSignInBonusCoin = config.socialSignInBonusCoin;

                // Saving the server values lets the next start use them before any network reply
                // arrives.
                updateFireBaseDataToSharePreference();
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", "Json code");
        }

        // The pending action runs right after the config request is sent and is then cleared, so a
        // parked login runs once, at the same time as the config exchange.
        if(onConnectAction != null){
            onConnectAction.invoke();
            onConnectAction = null;
        }
    }

    /**
     * Disconnects, errors and reconnects only log here; none of them changes the screen or the
     * pending login.
     */
    @Override
    public void onDisconnected() {
        Log.d("GameDebug", "onDisconnected");
    }

    @Override
    public void onConnectError() {
        Log.d("GameDebug", "connection code");
    }

    @Override
    public void onConnecTimeout() {
        Log.d("GameDebug", "connection timeout");
    }

    @Override
    public void onConnecting() {
        Log.d("GameDebug", "onConnecting");
    }

    @Override
    public void onReconnect() {
        Log.d("GameDebug", "onReconnect");
    }

    @Override
    public void onReconnectAttempt() {
        Log.d("GameDebug", "onReconnectAttempt");
    }

    @Override
    public void onReconnectErropr() {
        Log.d("GameDebug", "onReconnectErropr");
    }

    @Override
    public void onReconnectFailed() {
        Log.d("GameDebug", "onReconnectFailed");
    }

    @Override
    public void onReconnecting() {
        Log.d("GameDebug", "onReconnecting");
    }

    /**
     * The remaining interface callbacks have no body.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onMessage() {

    }

    @Override
    public void onPing() {

    }

    @Override
    public void onPong() {

    }


    /**
     * Static, so it outlives a rebuilt activity in the same process; callLogin uses it to decide
     * between a timed auth and waiting for onConnect.
     */
    static boolean isOnConnectCalledOnce = false;

    static {
        // Loads native-lib when the class is first initialized; if the library cannot be loaded,
        // UnsatisfiedLinkError stops the class from loading.
        System.loadLibrary("native-lib");
    }

    private void requestNewInterstitial() {

    }
}
