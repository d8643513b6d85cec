package com.quadevio.crash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.MultiplayerGame;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.utils.Action;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.startapp.sdk.adsbase.StartAppAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quadevio.crash.socketio.MultiplayerRoom;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.ResponseError;
import com.quadevio.crash.socketio.requests.TakeTurnRequest;
import com.quadevio.crash.utils.OnComplete;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Table screen for an online round: maps the server's seat-indexed room data onto the four
 * on-screen players, with the local player always at the bottom. Socket callbacks are ignored once
 * isGameClosed is set.
 */
/**
 * This activity runs one online table: seat order, card animations to the middle, hand sorting
 * with undo and the info panels. Turns are chained through two Handlers.
 */
/**
 * Activity for the card table with four seats: left, down, right and top. Seat and gainer indexes
 * are 0 left, 1 down, 2 right, 3 top, and 4 when no seat takes the set. A round has four sets,
 * counted by noOfSetComplete from 0. Sets 0 to 2 play three cards per seat and set 3 plays four,
 * so one round plays 12 + 12 + 12 + 16 = 52 cards.
 */
/**
 * This activity ends each round: it adds the round scores to the totals, ranks the down player
 * against the other three, updates the win and lose statistics, and shows either the in-place
 * score board (offline) or ResultActivityNew.
 */
/**
 * Online game screen with four seats (left, down, right, top). The down seat is the local user:
 * its emoji goes out through multiplayerClient, while the other seats only display what they are
 * handed. Every method that touches views returns early once isGameClosed is set.
 */
/**
 * Table screen for the online game. downPlayer is drawn at the bottom, and its rtmPlayerIndex is
 * the reference from which dealer and first-player positions are worked out.
 */
/**
 * Field declarations of the online game screen: its card layout, ads, timers,
 * playing modes and game states.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    //Socket IO Start
    // RTM Variable
    MultiplayerClient multiplayerClient;
    //Socket IO End


    //--------Interface Related Start-----------
    int GAME_SCREEN_WIDTH = 0; //View Dimension common for all players
    /**
     * Screen size and card positions start at 0, and every derived position reads them. Until they
     * are filled in, every card lands at the origin.
     */
    int GAME_SCREEN_HEIGHT = 0;
    float fdensity;
    Point mainViewSize; //Main view dimension
    int CARD_WIDTH;
    int CARD_HEIGHT;
    int UPPER_CARD_LEFT_RIGHT_GAP;
    int UPPER_CARD_GAP;
    int DOWN_CARD_LEFT_RIGHT_GAP;
    int DOWN_CARD_GAP;
    int LEFT_AND_RIGHT_CARD_UP_GAP;
    int LEFT_AND_RIGHT_CARD_GAP;
    //pLayer card position
    int LEFT_CARD_X = 0;
    int LEFT_CARD_Y = 0;
    int RIGHT_CARD_X = 0;
    int RIGHT_CARD_Y = 0;
    int TOP_CARD_X = 0;
    int TOP_CARD_Y = 0;
    //--------Interface Related End-----------

    StartAppAd saInterstitialAd;
    /**
     * FACEBOOK INTERSTITIAL AD
     */
    InterstitialAd fanInterstitialAd;
    //Container
    LinearLayout adContainer;
    RelativeLayout mainLayout;
    TextView roundCoinText;
    TextView timerTextView;
    RelativeLayout scoreBoard;
    RelativeLayout tableInfoView;
    RelativeLayout onlineContainer;
    RelativeLayout upperContainer;

    RelativeLayout privateTableContainer;

    RelativeLayout blueToothContainer;
    TextView bluetoothText1;
    TextView bluetoothText2;

    ImageButton autoDepositBtn;
    ImageButton settingsBtn;
    ImageView gainerArrow;
    ImageButton undoBtn;

    TextView nextRoundWaitingText;
    TextView arrangeCardTextView;

    Handler notificationHandler;
    ImageButton scoreBtn;


    /**
     * Handler and CountDownTimer fields start as null. Calling a method on one before it is
     * assigned throws NullPointerException.
     */
    Handler round_complete_waiting_handler;
    Handler card_distribution_waiting_handler;
    CountDownTimer mCountDownTimer;
    /**
     * to calculate the other players' move time
     */
    CountDownTimer mCountDownTimer_2; //used to show remaining time  ;waiting for turn data "rtmData"

    Handler leftChatCloseHandler;
    Handler rightChatCloseHandler;
    Handler topChatCloseHandler;
    Handler downChatCloseHandler;

    AnimatorSet scaleAnimatorSet;
    ObjectAnimator searchProgressAnimator;
    ProgressBar searchProgressBar;

    ImageView onlineMagnifier;
    ProgressBar leftProgressBar;
    ProgressBar rightProgressBar;
    ProgressBar topProgressBar;
    ImageView imageViewLeftCoin;
    ImageView imageViewRightCoin;
    ImageView imageViewTopCoin;
    ImageView imageViewUserCoin;
    ImageView imageViewDealer;
    ImageView stickUp;

    ImageButton centerOkBtn;
    ImageButton sortBtn;

    GridView gridView;
    ArrayAdapter<String> adapter;

    /**
     * downPlayer is the user's seat; the other three may be bots, flagged by rtmIsBot.
     */
    Player topPlayer;
    Player leftPlayer;
    Player rightPlayer;
    Player downPlayer;

    //Bluetooth Settings Start
    BroadcastReceiver connectionBroadcastReceiver;
    ConnectionLifecycleCallback mConnectionLifecycleCallback;
    EndpointDiscoveryCallback mEndpointDiscoveryCallback;
    PayloadCallback mPayloadCallback;
    //Bluetooth Settings End

    protected String mDisplayName;
    protected String mMyParticipantId;

    /**
     * The participant array is null until assigned, and its length is fixed once it is created.
     */
    // Set Name of Players
    MultiplayerGame.GameParticipant[] allParticipant_SocketIO;

    RelativeLayout gameView;

    /**
     * This action is null until assigned, so it must be checked or set before it is run.
     */
    Action onConnectAction;

    // character codes of the expected package name
    private int[] packNameArray = {99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109, 101, 115, 108,
            116, 100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101};

    /**
     * A final field with no initializer must be assigned exactly once in every constructor, or the
     * class does not compile. The same holds for every final field here that is declared without a
     * value.
     */
    final int pointPerLead = 1;

    /**
     * Boolean fields start as false until something sets them.
     */
    /**
     * While true, startRoundGamePlay ignores further calls, so a repeated start event schedules no
     * second round.
     */
    boolean isOnlineRoundGamePlayAnimationRunning = false;

    boolean isDataReceivedBeforeGamePlayComplete = false;

    /**
     * These start as null, like the other handlers.
     */
    Handler globalHandler1;
    Handler globalHandler2;
    Handler globalHandler3;

    boolean isCardDistributionAnimationRunning = false;
    boolean isPopupActive = false;

    boolean isLastRoundScoreDataSendComplete = false;

    boolean isWaitingForPlayAgainClicked = false;

    String playerId;
    String profileImageUri;

    final int ONLINE_BANNER = 5;
    final int ONLINE_INTERSTITIAL = 6;
    final int ONLINE_REWARDED = 7;

    final int CHAT_VIEW_HIDDEN_TIME = 5000;

    boolean isScoreButtonClicked = false;

    boolean shouldShowNewAd = true;
    boolean isTableInfoViewShowedForOffline = false;

    boolean isFirstTimePlayBtnClicked = true;

    //enables the countdown timer in practice mode
    boolean isOnlinePracticeTimerOn = true;

    int noOfCoinOnBoard = 0;

    int noOfDynamicTablePrizeNew = 1;

    int USER_CURRENT_COIN=0;
    int USER_PENDING_COIN=0;
    String CoinPreference = "displayHome";
    String PendingCoinPreference = "displayOnline";
    int USER_MAX_COIN = 0;

    //Database vaiables start
    int tablePrize = 500;
    int freeVideoCoin = 200;
    int updatedVersionCode = MainApplication.VERSION_CODE;
    final int COIN_ANIMATION_TIME = 500;
    int onlineAdFrequency = 3;
    //Database vaiables End

    boolean isAppInBackground = false;
    boolean googleSignInCalled = false;

    boolean showOnlineAd = false;
    boolean showPrivateTableAd = false;

    boolean isCoinFunctionOn = true;
    boolean isOnlineBannerOn = true;
    boolean isUserTapPlayOn = false;

    String playerName = "";
    boolean isFirstTimePlaying = true;


    int ALL_PLAYER_ROUND_COMPLETE_TIME_DELAY = 65;
    boolean isAllPlayerRoundComplete = true;

    boolean isInterstitialActive = false;

    boolean isGameClosed = false; //game closed so no handel callback and animation

    final int SEARCH_PROGRESSBAR_MAX = 5000;

    boolean isWaitingForRTMData = false;




    int NON_DEALER_DISTRIBUTION_WAITING_TIME = 20;
    int PLAYER_INFO_SEND_COMPLETE_WAITING_TIME = 20;


    int DELAY_UNIT_2 = 500;

    //---------Countdown Related Start-----------
    /**
     * Counts seats that have finished arranging. startPlayAfterArrange runs when this reaches 4.
     */
    int noArrangedComplete = 0;
    /**
     * Instance int fields start at zero, so these counts begin at 0 without an explicit reset.
     */
    int noOfPlayerRoundComplete = 0;
    int noOfPlayerWantToPlayNewGame = 0;
    /**
     * Seconds subtracted from both timers' remaining time, so the local countdowns end that many
     * seconds early.
     */
    int countdownTimerTimeGap = 0;
    int extraTimeAfterReadyClicked = 0;
    int COUNT_DOWN_LIFE_CIRCLE = 60;
    int COUNT_DOWN_INTERVAL = 40;
    int USER_UNRESPONSIVE_COUNT_LIMIT = 2;
    int USER_KICK_OUT_LIMIT = 5;
    int USER_AUTO_PLAY_LIMIT = 3;
    int COUNT_DOWN_LIFE_CIRCLE_2 = 600;
    int USER_PLAYING_TIME_DELAY = 500;
    int USER_CARD_TAKING_TIME_DELAY = 1500;
    int RESULT_SHOWING_TIME_DELAY = 5000;
    //---------Countdown Related End-------------

    final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;

    //---------Playing Mode Start-----------
    final int OFFLINE = 0;
    final int ONLINE = 1;
    final int BLUETOOTH = 2;
    final int PRIVATE_TABLE = 3;
    final int ONLINE_PRACTICE = 4;
    int playingMode = 1; /*1-Online Tournament  2- Local Play 3- Play With Friend*/
    int onlineTableId = 0;
    final int TABLE_CREATOR = 1;
    final int TABLE_JOINER = 2;
    int playerMode = 1; /*1: creator*/
    int roomNumber = 100003;
    int noOfPlayer = 4;
    //---------Playing Mode End-------------

    //---------LAN Related Start-----------
    boolean isLanMultiPlayer = true;
    // used for lan network
    ArrayList<String> allLanParticipantID = new ArrayList<>();
    int MIN_LAN_PLAYER = 1;
    TurnDataLAN updateTurnDataLan = new TurnDataLAN();
    String myLanID = "You";
    int myLanIndex = 0;
    boolean isTableCreator = false;
    boolean isPlayerIDUpdated = false;
    //---------LAN Related End-------------

    int currentDealer = 0;
    int roundNo = 0;

    final int GAME_LEVEL_EASY = 0;
    final int GAME_LEVEL_MIDIUM = 1;
    final int GAME_LEVEL_HARD = 2;
    final int GAME_LEVEL_VERY_HARD = 3;
    int gameLevel = 1; //0 ->LOW 1->MEDIUM 2->HIGH 3->VERY HIGH
    boolean isUserAutoPlayOn = false;
    boolean showUserCardRound = false;

    //---------Settings Start-----------

    boolean isSoundOn = true;
    boolean isVibrateOn = true;
    boolean isAutoCardTakingOn = false;
    boolean isAutoArrangeOn = true;
    int currentThemeNo = 0;
    final int NO_OF_THEME = 2;
    final int THEME_COLOR = 0;
    final int THEME_BLACK = 1;
    final int THEME_HOME = 3;
    //---------Settings End-------------

    //---------Game Option Related Start-----------
    int USER_CARD_HIDDEN_PART = 0;
    int CARD_UP_ON_TOUCH = 20;
    int TABLE_UP_VALUE = 55;
    int TOP_MIDDLE_Y = 30;
    int DOWN_MIDDLE_Y = 120;
    int MIDDLE_CARD_DOWN_VALUE = 15;

    //---------Game Option Related End-----------

    final int BEGIN = 0;
    final int END = 1;
    final int MIDDLE = 2;

    //-----------SharePreferenct Variables Start----------------

    int noOfAllGamePlayed = 0;
    int noOfAllWin = 0;
    int noOfAllLose;
    int noOfGamePlayed;
    int noOfWin = 0;
    int noOfLose;
    int noOfEasyWin;
    int noOfMediumWin;
    int noOfHardWin;
    int noOfAdvancedWin;
    int noOfEasyLose;
    int noOfMediumLose;
    int noOfHardLose;
    int noOfAdvancedLose;
    //-----------SharePreferenct Variables End----------------

    //------------------Sound Related Start-------------

    final int CARD_DISTRIBUTE_SOUND;
    final int CARD_PLAYING_SOUND;
    final int CARDS_TAKING_SOUND;
    final int CARD_OUT_SOUND;
    final int CARD_IN_SOUND;
    final int USER_CARD_SHOW_SOUND;
    final int COIN_MOVEMENT_SOUND;
    //------------------Sound Related End-------------

    //---------Dynamic Game Setting Start-----------
    final int INVISINLE;
    final int FRONT;
    final int BACK;

    final int SORT_NONE;
    final int SORT_ORDER;
    final int SORT_COLOR;

    float CARD_PLAYING_INITIAL_ALPHA;
    int current_sort_type = 0;
    int current_hint_type;
    boolean isCardAutoSorted = false;
    //---------Dynamic Game Setting End-------------

    //-------------Delays Variables Start-------------
    int CARD_DISTRIBUTION_TIME;
    int CARD_PLAYING_TIME;
    //card Animation timing
    int CARD_PLAYING_TIME_GAP;
    int CARD_GAINER_TAKING_TIME;
    int SCORE_SHOW_ANIMATION_TIME;
    int CARD_REARRANGE_TIME;
    final int UN_BTN_ANIMATION_TIME;
    //Animation variables
    int ALERT_BLUR_ANIMATION_TIME;
    //-------------Delays Variables End---------------------------------------

    //---------Gamestates Variables Start---------------------------------------

    int GAME_LENGTH;

    /**
     * These finals get their values only at construction, so they are not compile-time constants.
     * They cannot be switch case labels and must be compared with == instead.
     */
    final int GS_NONE;
    final int GS_WAITING_FOR_START;
    final int GS_CARD_DISTRIBUTING;
    final int GS_CARD_ORDERING;
    final int GS_RIGHT_PLAYING;
    final int GS_TOP_PLAYING;
    final int GS_LEFT_PLAYING;
    final int GS_WAITING_FOR_USER_PLAYING_CLICKED;
    final int GS_DOWN_PLAYING;
    final int GS_COMPARING;
    final int GS_WAITING_FOR_TAKING_CARD;
    final int GS_GAINER_TAKING_CARD;
    final int GS_RESULT_SHOWING;
    final int GS_WAITING_FOR_NEW_ROUND;

    //---------Game Global State Variables-------------
    final int GGS_AUTO_MATCHING;
    final int GGS_WAITING_TO_START_GAME;
    final int GGS_CARD_DISTRIBUTING;
    final int GGS_CARD_ARRANGING;
    final int GGS_WAITING_TO_END_ALL4_ARRANGING;
    final int GGS_PLAY_STARTED_AFTER_ARRANGE;
    final int GGS_WAITING_TO_END_ALL4_ROUND;
    final int GGS_CHECKING_GAME_OVER;
    final int GGS_WAITING_TO_START_NEW_ROUND;
    final int GGS_SENDING_PLAYER_INFO;
    final int GGS_SENDING_LAN_DISCONNECTED_PLAYER_INFO;

    boolean isNewGameStarted;

    boolean shouldSendDistributeCardValueAfterSomeDelay ;



    //---------Global Veriables Start---------------------------------------
    final int LEFT_PLAYER;
    final int DOWN_PLAYER;
    final int RIGHT_PLAYER;
    final int TOP_PLAYER;
    final int NO_GAINER;

    float SMALL_SCALE;
    float LARGE_SCALE;

    /**
     * These arrays start as null and must be created before any element is read or written.
     */
    int[] extraTouchedXValues;
    int[] extraYValues;
    int[] leftExtraXValues;
    int[] rightExtraXValues;
    int[] leftAngles;

    /**
     * The card lists start as null. Being private, they can be created or filled only by code in
     * this class.
     */
    private ArrayList<Card> AllCards;
    /**
     * Reference deck. The socket reset rebuilds AllCards from this list in its order.
     */
    private ArrayList<Card> fullDeck;
    /**
     * downCards is the hand shown at the bottom seat. middleCards collects every card played to
     * the middle.
     */
    private ArrayList<Card> leftCards;
    private ArrayList<Card> downCards;
    private ArrayList<Card> undoCards;
    private ArrayList<Card> rightCards;
    private ArrayList<Card> topCards;
    private ArrayList<Card> middleCards;

    CardShuffler cardShuffler;

    int firstPlayingPlayer;
    int noOfPlayerPlayed;
    int nextPlayer;
    int noOfSetComplete;
    CardGroup leftPlayedSet;
    CardGroup downPlayedSet;
    CardGroup rightPlayedSet;
    CardGroup topPlayedSet;
    int GAME_STATE = 0; //0->idle state
    int GAME_STATE_SIO;
    /*to perform different action according to the state in game as the game is global*/
    int GLOBAL_GAME_STATE;
    private ArrayList<Button> bidButtons;
    int currentLeadGainer;

    float touchedCardTdx;
    float touchedCardTdy;

    float previousTouchX;
    float previousTouchY;
    // used to change the card position when the user presses and drags it
    Card touchedUserCard;

    /**
     * The result list is null until created.
     */
    private ArrayList<String> result = new ArrayList<>();

    boolean isRateButtonClicked;

    //Data Member
    //Ads
    String primaryAdProvider;

    int adShowingCount;
    int startAppShowingCount;
    boolean isFirstAdLoaded;
    boolean isAdmobShowingTime;


    final int RESET;
    final int SETTING;
    final int CALL_TAKING;
    final int RESULT_SHOWING;
    final int EXIT;
    final int RATE;
    final int GAME_OVER;
    final int MORE_APP;
    final int USER_PROFILE;
    final int CHAT_ACTIVITY;
    final int NO_OPPONENT_ALERT;

    /**
     * This flag is public and not final, so code outside this class can also change it.
     */
    public boolean isAutoMatchComplete;
    int playerNumber;

    /**
     * TAG is a final String with no initializer, so every constructor must assign it.
     */
    final String TAG;

    // Request code used to invoke sign in user interactions.
    final int RC_SIGN_IN;
    // Request code used to invoke the room creation flow.
    final int RC_WAITING_ROOM;

    int private_room_number;

    /**
     * This reference is final, so once set in the constructor it can never point to another
     * activity.
     */
    final AppCompatActivity thisActivity;

    /**
     * These limits are public but final: other classes can read them, and none can change them
     * after construction.
     */
    public final int MIN_PLAYER_QUICK_MATCH;
    public final int MAX_PLAYER_QUICK_MATCH;



    /**
     * The private modifier above applies to this listener field. The comment lines between do not
     * end the declaration, so the field is visible only inside this class.
     */
    private
    // Listener
    MultiplayerClient.MultiplayerClientListener multiplayerClientListener;

    int noOfPlayerInfoSendComplete = 0;

    int MAX_PROGRESS = 5000;

    final int REQUIRED_ON_OF_DATA = 3;

    InterstitialAdListener fanInterstitialAdListener;

    public OnlineGameActivity() {
        noOfAllLose = 0;
        noOfGamePlayed = 0;
        noOfLose = 0;
        noOfEasyWin = 0;
        noOfMediumWin = 0;
        noOfHardWin = 0;
        noOfAdvancedWin = 0;
        noOfEasyLose = 0;
        noOfMediumLose = 0;
        noOfHardLose = 0;
        noOfAdvancedLose = 0;
        CARD_DISTRIBUTE_SOUND = 1;
        CARD_PLAYING_SOUND = 2;
        CARDS_TAKING_SOUND = 3;
        CARD_OUT_SOUND = 4;
        CARD_IN_SOUND = 5;
        USER_CARD_SHOW_SOUND = 6;
        COIN_MOVEMENT_SOUND = 7;
        INVISINLE = -1;
        FRONT = 0;
        BACK = 1;
        SORT_NONE = 0;
        SORT_ORDER = 1;
        SORT_COLOR = 2;
        CARD_PLAYING_INITIAL_ALPHA = 1.0F;
        current_sort_type = 0;
        current_hint_type = 0;
        isCardAutoSorted = false;
        CARD_DISTRIBUTION_TIME = 1000;
        CARD_PLAYING_TIME = 500;
        CARD_PLAYING_TIME_GAP = 400;
        CARD_GAINER_TAKING_TIME = 600;
        SCORE_SHOW_ANIMATION_TIME = 400;
        CARD_REARRANGE_TIME = 500;
        UN_BTN_ANIMATION_TIME = 500;
        ALERT_BLUR_ANIMATION_TIME = 300;
        GAME_LENGTH = 10;
        GS_NONE = -1;
        GS_WAITING_FOR_START = 0;
        GS_CARD_DISTRIBUTING = 1;
        GS_CARD_ORDERING = 2;
        GS_RIGHT_PLAYING = 3;
        GS_TOP_PLAYING = 4;
        GS_LEFT_PLAYING = 5;
        GS_WAITING_FOR_USER_PLAYING_CLICKED = 6;
        GS_DOWN_PLAYING = 7;
        GS_COMPARING = 8;
        GS_WAITING_FOR_TAKING_CARD = 9;
        GS_GAINER_TAKING_CARD = 10;
        GS_RESULT_SHOWING = 11;
        GS_WAITING_FOR_NEW_ROUND = 12;
        GGS_AUTO_MATCHING = 0;
        GGS_WAITING_TO_START_GAME = 1;
        GGS_CARD_DISTRIBUTING = 2;
        GGS_CARD_ARRANGING = 3;
        GGS_WAITING_TO_END_ALL4_ARRANGING = 4;
        GGS_PLAY_STARTED_AFTER_ARRANGE = 5;
        GGS_WAITING_TO_END_ALL4_ROUND = 6;
        GGS_CHECKING_GAME_OVER = 7;
        GGS_WAITING_TO_START_NEW_ROUND = 8;
        GGS_SENDING_PLAYER_INFO = 9;
        GGS_SENDING_LAN_DISCONNECTED_PLAYER_INFO = 10;
        isNewGameStarted = false;
        shouldSendDistributeCardValueAfterSomeDelay = true;
        LEFT_PLAYER = 0;
        DOWN_PLAYER = 1;
        RIGHT_PLAYER = 2;
        TOP_PLAYER = 3;
        NO_GAINER = 4;
        SMALL_SCALE = 0.6F;
        LARGE_SCALE = 0.6F;
        extraTouchedXValues = new int[]{-12, -10, -8, -6, -4, -2, 0, 2, 4, 6, 8, 10, 12, 0, 0};
        extraYValues = new int[]{17, 10, 5, 2, 0, -1, 0, -1, 0, 2, 5, 10, 17, 0, 0};
        leftExtraXValues = new int[]{-18, -13, -8, -5, -3, -2, 0, -2, -3, -5, -8, -13, -18, 0, 0};
        rightExtraXValues = new int[]{10, 7, 5, 3, 2, 1, 0, 1, 2, 3, 5, 7, 10, 0, 0};
        leftAngles = new int[]{66, 70, 74, 78, 82, 86, 90, 94, 98, 102, 106, 110, 114, 0, 0};
        AllCards = new ArrayList<>();
        fullDeck = new ArrayList<>();
        leftCards = new ArrayList<>();
        downCards = new ArrayList<>();
        undoCards = new ArrayList<>();
        rightCards = new ArrayList<>();
        topCards = new ArrayList<>();
        middleCards = new ArrayList<>();
        cardShuffler = new CardShuffler();
        firstPlayingPlayer = 2;
        noOfPlayerPlayed = 0;
        nextPlayer = 0;
        noOfSetComplete = 0;
        GAME_STATE = 0;
        GAME_STATE_SIO = 0;
        GLOBAL_GAME_STATE = 0;
        bidButtons = new ArrayList<>();
        currentLeadGainer = -1;
        touchedCardTdx = 0.0F;
        touchedCardTdy = 0.0F;
        previousTouchX = 0.0F;
        previousTouchY = 0.0F;
        result = new ArrayList<>();
        isRateButtonClicked = false;
        adShowingCount = 1;
        startAppShowingCount = 0;
        isFirstAdLoaded = false;
        isAdmobShowingTime = true;
        RESET = 1;
        SETTING = 2;
        CALL_TAKING = 3;
        RESULT_SHOWING = 4;
        EXIT = 5;
        RATE = 6;
        GAME_OVER = 7;
        MORE_APP = 8;
        USER_PROFILE = 9;
        CHAT_ACTIVITY = 13;
        NO_OPPONENT_ALERT = 17350;
        isAutoMatchComplete = false;
        playerNumber = 0;
        TAG = "GameDebug";
        RC_SIGN_IN = 9003;
        RC_WAITING_ROOM = 9004;
        private_room_number = 0;
        thisActivity = this;
        MIN_PLAYER_QUICK_MATCH = 3;
        MAX_PLAYER_QUICK_MATCH = 3;

        multiplayerClientListener = new MultiplayerClient.MultiplayerClientListener() {
            @Override
            public void OnJoinRoom(MultiplayerRoom room, int userCount, int maxWaitTime, int elapsedWaitTime) {

                if( isGameClosed ) return;
                Log.d("TAGMC","Joined room with id"+room.roomId);
                Log.d("TAGMC","Access Type: "+room.accessType);
                Log.d("TAGMC","max wait time: "+maxWaitTime+"; elapsedTime: "+elapsedWaitTime);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if( playingMode == ONLINE ){
                            View noOfPlayerJoinText = findViewById(R.id.noOfPlayerJoinText);
                            noOfPlayerJoinText.setVisibility(View.VISIBLE);
                            ((TextView)noOfPlayerJoinText).setText("Players joined : "+String.valueOf(room.game.participantCount));
                        }
                        else{
                            if( !isTableCreator )
                                ((TextView)findViewById(R.id.privateTableText1)).setText("You joined successfully");

                            View noOfPlayerJoinText = findViewById(R.id.privateTableNoOfPlayerJoinText);
                            noOfPlayerJoinText.setVisibility(View.VISIBLE);
                            ((TextView)noOfPlayerJoinText).setText("Players joined : "+String.valueOf(room.game.participantCount)+" / "+String.valueOf(noOfPlayer));

                        }

                        if( playingMode == ONLINE ){
                            searchProgressBar.setVisibility(View.VISIBLE);

                            int tdur = SEARCH_PROGRESSBAR_MAX-(maxWaitTime-elapsedWaitTime)*SEARCH_PROGRESSBAR_MAX/maxWaitTime;

                            Log.d(TAG,"searchProgressBar initial progress:"+tdur);
                            if(tdur>SEARCH_PROGRESSBAR_MAX){
                                tdur = SEARCH_PROGRESSBAR_MAX;
                            }
                            if(tdur<0){
                                tdur = 0;
                            }
                            searchProgressBar.setProgress(tdur);
                            searchProgressAnimator = ObjectAnimator.ofInt(searchProgressBar, "progress", SEARCH_PROGRESSBAR_MAX);


                            int remainingTime = maxWaitTime;
                            if( maxWaitTime > elapsedWaitTime )
                                remainingTime = maxWaitTime - elapsedWaitTime;
                            searchProgressAnimator.setDuration( (int) (remainingTime*1.03) );
                            searchProgressAnimator.setInterpolator(new DecelerateInterpolator());
                            searchProgressAnimator.start();

                        }

                        if( room.accessType.equals("private") ){
                            final int updatedTableNo = Integer.parseInt(room.roomId)*10+noOfPlayer;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    roomNumber = updatedTableNo;
                                    showPrivateNoAfterCreate(updatedTableNo);
                                }
                            });
                        }


                    }
                });

            }

            @Override
            public void onLeaveRoom() {
                if( isGameClosed ) return;
                Log.d("TAGR","successfully left room");
            }

            @Override
            public void onReconnectRoom(MultiplayerRoom room, long currentTime) {
                if( isGameClosed ) return;
                Log.d("TAGR","on reconnect to room: lastEventTime: "+room.lastEventTime+"; currentTime: "+currentTime);
                int timeGap = (int) ((currentTime - room.lastEventTime) / 1000);
                AdjustLocalGameAfterReconnect(room,timeGap);
            }

            @Override
            public void OnReceiveUpdatedRoom(MultiplayerRoom room, long currentTime) {
                if( isGameClosed ) return;
                Log.d("TAGR","on receivedd room update: event time: "+room.lastEventTime+" ; currentTime: "+currentTime);
            }

            @Override
            public void OnParticipantJoined(MultiplayerRoom room, String participantId,int seat) {
                if( isGameClosed ) return;
                Log.d("GameDebug","a participant with id: "+participantId+" joned in seat "+seat);


                runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        if( playingMode == ONLINE ){
                            View noOfPlayerJoinText = findViewById(R.id.noOfPlayerJoinText);
                            noOfPlayerJoinText.setVisibility(View.VISIBLE);
                            ((TextView)noOfPlayerJoinText).setText("Players joined : "+String.valueOf(room.game.participantCount));
                        }
                        else{
                            View noOfPlayerJoinText = findViewById(R.id.privateTableNoOfPlayerJoinText);
                            noOfPlayerJoinText.setVisibility(View.VISIBLE);
                            ((TextView)noOfPlayerJoinText).setText("Players joined : "+String.valueOf(room.game.participantCount)+" / "+String.valueOf(noOfPlayer));

                        }
                }
                });
            }

            @Override
            public void onParticipantLeftRoom(MultiplayerRoom room, String participantId,int seat) {
                if( isGameClosed ) return;
                Log.d("GameDebug","On Participant Left roomSEAT:"+seat+" room.game.state:"+room.game.state);

                runOnUiThread(() -> {

                    if( room.game.state == 2 ){

                        if( noOfCoinOnBoard == 0 && room.game.participantCount == 1 ){
                            resetValueBeforeExit();
                            showCommonAlert("Empty Table","Other Players Left The Table, Please Search Again.",0);
                            HomeActivity.shouldShowNewAd = false;
                            finish();
                        }

                    }
                    else if( room.game.state == 4 ){


                         updatePlayerImageAndStatusAfterDisconnected_SocketIO(seat);
                    }
                    else if( room.game.state == 8 ){
                        if(playingMode == PRIVATE_TABLE)
                            updatePlayerImageAndStatusAfterDisconnected_SocketIO(seat);

                }
                else {
                        if (playingMode == ONLINE) {
                            View noOfPlayerJoinText = findViewById(R.id.noOfPlayerJoinText);
                            noOfPlayerJoinText.setVisibility(View.VISIBLE);
                            ((TextView) noOfPlayerJoinText).setText("Players joined : " + String.valueOf(room.game.participantCount));

                        } else {

                            if (!isTableCreator)
                                ((TextView) findViewById(R.id.privateTableText1)).setText("You joined successfully");
                            View noOfPlayerJoinText = findViewById(R.id.privateTableNoOfPlayerJoinText);
                            noOfPlayerJoinText.setVisibility(View.VISIBLE);
                            ((TextView) noOfPlayerJoinText).setText("Players joined : " + String.valueOf(room.game.participantCount) + " / " + String.valueOf(noOfPlayer));


                        }
                    }

                });


            }


            @Override
            public void onAllParticipantsLeftRoom(MultiplayerRoom room) {
                if( isGameClosed ) return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCommonAlert("Opponents left","Complete the round to get all chips.",0);
                    }
                });


                Log.d("TAGR","On All Participant Left room");
            }

            @Override
            public void onParticipantSubmittedCard(MultiplayerRoom room, String participantId, int seat, int[] cards) {
                if( isGameClosed ) return;


                Log.d("GameDebug","participant in seat: "+seat+" with id "+participantId+" submitted arranged cards");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayerUIAfterArrangeComplete(seat);
                    }
                });
            }

            @Override
            public void onGameDataStateChanged(MultiplayerRoom room) {
                if( isGameClosed ) return;
                Log.d("GameDebug","game data state changed");
                Log.d("GameDebug", "game data state: "+room.game.gameData.state);
                Log.d("GameDebug", "game id: "+room.game.gameId);
                Log.d("GameDebug", "round id: "+room.game.roundId);

                roundNo =  room.game.gameData.roundNumber;

                // rebuild the score list when the server holds a different number of scores
                if(room.game.gameData.scores.length!=result.size() && !isOnlineRoundGamePlayAnimationRunning) {
                    Log.d("TAGR", "result Array Resetting");
                    result.clear();
                    downPlayer.finalScore = 0;
                    leftPlayer.finalScore = 0;
                    topPlayer.finalScore = 0;
                    rightPlayer.finalScore = 0;
                    for(int pr = 0;pr<room.game.gameData.scores.length;pr+=4) {
                       int  downPlayerPlace = room.game.gameData.scores[downPlayer.rtmPlayerIndex+pr];
                       int  leftPlayerPlace = room.game.gameData.scores[leftPlayer.rtmPlayerIndex+pr];
                       int  topPlayerPlace = room.game.gameData.scores[topPlayer.rtmPlayerIndex+pr];
                       int  rightPlayerPlace = room.game.gameData.scores[rightPlayer.rtmPlayerIndex+pr];


                        downPlayer.finalScore += downPlayerPlace;
                        leftPlayer.finalScore += leftPlayerPlace;
                        topPlayer.finalScore += topPlayerPlace;
                        rightPlayer.finalScore += rightPlayerPlace;

                        result.add(String.valueOf(downPlayerPlace));
                        result.add(String.valueOf(leftPlayerPlace));
                        result.add(String.valueOf(topPlayerPlace));
                        result.add(String.valueOf(rightPlayerPlace));
                    }
                }


                if( room.game.gameData.state == 1 ){
                    if( GAME_STATE_SIO != 1 ){
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isAppInBackground ){
                                    showCommonAlert("Attention","The game is starting !",0);
                                }
                                updateUIBeforeOnlineGameStart(room);
                                startNewGame_SocketIO();
                            }
                        });
                    }
                }

                else if( room.game.gameData.state == 4 ){
                    if( GAME_STATE_SIO != 4 ) {
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moveAllCoinToTable(room);
                            }
                        });
                    }
                }

                else if( room.game.gameData.state == 8 ){
                    Log.d("GameDebug","Distributing cards");

                    if( !isOnlineRoundGamePlayAnimationRunning ) {
                        if( GAME_STATE_SIO != 8 ) {
                            GAME_STATE_SIO = room.game.gameData.state;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    convertRoomDataToTurnData(room);
                                }
                            });
                        }
                    }
                    else
                    {
                        isDataReceivedBeforeGamePlayComplete = true;
                    }
                }

                else if( room.game.gameData.state == 64 ){
                    Log.d("GameDebug","all participants arranged cards");
                    if( GAME_STATE_SIO != 64 ) {
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                startRoundGamePlay(room);
                            }
                        });
                    }
                }

                else if( room.game.gameData.state == 256 ){
                    //round over

                    Log.d("GameDebug","game complete GAME_STATE_SIO:"+GAME_STATE_SIO);
                    if( GAME_STATE_SIO != 64 && GAME_STATE_SIO != 256 && GAME_STATE_SIO != 0 ) {

                        runOnUiThread(() -> showFinalDisconnectionAlert("Disconnected !",
                                "3.You were removed from table for long time disconnection."));
                    }
                }

            }

            @Override
            public void onArrangedTimerUpdated(MultiplayerRoom room, int timeLeft) {
                if( isGameClosed ) return;
                Log.d("GameDebug","arrange timer updated: timeLeft: "+timeLeft);
            }

            @Override
            public void onRestartingParticipantWaitTime(int time) {
                if( isGameClosed ) return;

                // reset game waiting time

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(playingMode == ONLINE) {
                            showNotification("Unable to find player, Searching again..", true,false);
                            if (searchProgressAnimator != null) {
                                searchProgressAnimator.cancel();
                            }
                            searchProgressBar.setVisibility(View.VISIBLE);
                            searchProgressBar.setProgress(0);
                            searchProgressAnimator = ObjectAnimator.ofInt(searchProgressBar, "progress", SEARCH_PROGRESSBAR_MAX);
                            searchProgressAnimator.setInterpolator(new DecelerateInterpolator());
                            searchProgressAnimator.setDuration( (int) (time*1.03) );
                            searchProgressAnimator.start();
                        }

                    }
                });

            }



            @Override
            public void onRecieveChatMessage(String senderId, int seat, final int messageId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(messageId >= 100){
                            if(seat == leftPlayer.rtmPlayerIndex)
                                showEmojiOfLeftPlayer(messageId-100);
                            else if(seat == topPlayer.rtmPlayerIndex)
                                showEmojiOfTopPlayer(messageId-100);
                            else if(seat == rightPlayer.rtmPlayerIndex)
                                showEmojiOfRightPlayer(messageId-100);

                        }
                        else{
                            if(seat == leftPlayer.rtmPlayerIndex)
                                showChatTextOfLeftPlayer(messageId);
                            else if(seat == topPlayer.rtmPlayerIndex)
                                showChatTextOfTopPlayer(messageId);
                            else if(seat == rightPlayer.rtmPlayerIndex)
                                showChatTextOfRightPlayer(messageId);

                        }

                    }
                });
            }

            public void AdjustLocalGameAfterReconnect(MultiplayerRoom room, int timeGap) {
                if( isGameClosed ) return;


                Log.d("TAGR","game data state changed");
                Log.d("TAGR", "GAME_STATE_SIO:"+GAME_STATE_SIO+" room.game.gameData.state:"+room.game.gameData.state);
                if( room.game.gameData.state == 0 ){
                    runOnUiThread(()->{
                        if( upperContainer.getVisibility() == View.VISIBLE ){

                            if(playingMode == ONLINE) {
                                View noOfPlayerJoinText = findViewById(R.id.noOfPlayerJoinText);
                                noOfPlayerJoinText.setVisibility(View.VISIBLE);
                                ((TextView)noOfPlayerJoinText).setText("Players joined : "+String.valueOf(room.game.participantCount));
                            }
                            else {
                                View noOfPlayerJoinText = findViewById(R.id.privateTableNoOfPlayerJoinText);
                                noOfPlayerJoinText.setVisibility(View.VISIBLE);
                                ((TextView)noOfPlayerJoinText).setText("Players joined : "+String.valueOf(room.game.participantCount)+" / "+String.valueOf(noOfPlayer));

                            }
                        }


                    });

                }

                if( room.game.gameData.state == 64 || room.game.gameData.state == 128 ){
                    Log.d("GameDebug","all participants arranged cards OnReconnect 1");
                    if( GAME_STATE_SIO == 0 ){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUIBeforeOnlineGameStart(room);
                                startNewGame_SocketIO();
                                moveAllCoinToTable(room);
                            }
                        });

                    }
                }

                if( room.game.state == 4 ){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideUpperContainner();
                            for(int i = 0; i < room.game.participants.length; i++){
                                if( room.game.participants[i].status .equals("null")){
                                    updatePlayerImageAndStatusAfterDisconnected_SocketIO(i);
                                }
                                if(room.game.gameData.arrangeComplete[i]){
                                    updatePlayerProgressBarsAfterDisconnected_SocketIO(i);
                                }
                            }
                        }
                    });
                }

                roundNo =  room.game.gameData.roundNumber;

                if( (room.game.gameData.state == 2 || room.game.gameData.state == 8 || room.game.gameData.state == 32) &&
                        room.game.gameData.scores.length!=result.size() && !isOnlineRoundGamePlayAnimationRunning) {
                    Log.d("TAGR", "result Array Resetting");
                    Log.d("TAGR", "Size:"+room.game.gameData.scores.length+" "+result.size());
                    result.clear();
                    downPlayer.finalScore = 0;
                    leftPlayer.finalScore = 0;
                    topPlayer.finalScore = 0;
                    rightPlayer.finalScore = 0;
                    for(int pr = 0;pr<room.game.gameData.scores.length;pr+=4) {
                        int  downPlayerPlace = room.game.gameData.scores[downPlayer.rtmPlayerIndex+pr];
                        int  leftPlayerPlace = room.game.gameData.scores[leftPlayer.rtmPlayerIndex+pr];
                        int  topPlayerPlace = room.game.gameData.scores[topPlayer.rtmPlayerIndex+pr];
                        int  rightPlayerPlace = room.game.gameData.scores[rightPlayer.rtmPlayerIndex+pr];


                        downPlayer.finalScore += downPlayerPlace;
                        leftPlayer.finalScore += leftPlayerPlace;
                        topPlayer.finalScore += topPlayerPlace;
                        rightPlayer.finalScore += rightPlayerPlace;

                        result.add(String.valueOf(downPlayerPlace));
                        result.add(String.valueOf(leftPlayerPlace));
                        result.add(String.valueOf(topPlayerPlace));
                        result.add(String.valueOf(rightPlayerPlace));
                    }
                    GAME_STATE_SIO = 2;
                }



                if( room.game.gameData.state == 1 ){

                    if( GAME_STATE_SIO == 0 ){

                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUIBeforeOnlineGameStart(room);
                                startNewGame_SocketIO();
                            }
                        });

                    }
                }

                else if( room.game.gameData.state == 4 ){
                    if( GAME_STATE_SIO == 0 ) {
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUIBeforeOnlineGameStart(room);
                                startNewGame_SocketIO();
                                moveAllCoinToTable(room);
                            }
                        });
                    }

                    if( GAME_STATE_SIO == 1 ){
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moveAllCoinToTable(room);
                            }
                        });
                    }

                }

                else if( room.game.gameData.state == 8 || room.game.gameData.state == 32 ){
                    if( GAME_STATE_SIO == 0 ) {
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUIBeforeOnlineGameStart(room);
                                startNewGame_SocketIO();
                                moveAllCoinToTable(room);
                                convertRoomDataToTurnDataAfterReconnect(room,timeGap);
                            }
                        });
                    }

                    if( GAME_STATE_SIO == 1 ){
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moveAllCoinToTable(room);
                                convertRoomDataToTurnDataAfterReconnect(room,timeGap);
                            }
                        });
                    }

                    if( GAME_STATE_SIO == 2 || GAME_STATE_SIO == 4 ){
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                convertRoomDataToTurnDataAfterReconnect(room,timeGap);
                            }
                        });
                    }

                    if( GAME_STATE_SIO == 64 || GAME_STATE_SIO == 128 ){
                        GAME_STATE_SIO = room.game.gameData.state;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                convertRoomDataToTurnDataAfterReconnect(room,timeGap);
                            }
                        });
                    }


                }



                else if( room.game.gameData.state == 64 || room.game.gameData.state == 128 ){
                    Log.d("GameDebug","all participants arranged cards OnReconnect 2");
                    if( GAME_STATE_SIO != 64 && room.game.gameData.state != 128 ){
                        if( GAME_STATE_SIO == 8 || GAME_STATE_SIO == 32 ){
                            GAME_STATE_SIO = room.game.gameData.state;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startRoundGamePlay(room);
                                }
                            });

                        }

                    }

                }

                else if( room.game.gameData.state == 256 ){
                    if( GAME_STATE_SIO != 64 && GAME_STATE_SIO != 256 && GAME_STATE_SIO != 0 ) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("GameDebug","game complete On Reconnect");

                                showFinalDisconnectionAlert("Disconnected !",
                                        "4.You were removed from table for long time disconnection.");
                            }
                        });

                    }

                }

            }

            @Override
            public void onInsufficientChipsToPlay() {
                Log.d("GameDebug","onInsufficientChipsToPlay");
                runOnUiThread(()-> showCommonAlert("Insufficient Chips","Not enough chips to play",1714));


            }

            @Override
            public void onError(ResponseError responseError) {
                if( isGameClosed ) return;

                Log.d("GameDebug",responseError.toString());
                runOnUiThread(() -> {
                    if( responseError.code == 41 ){
                        showFinalDisconnectionAlert("Maintenance Break !",responseError.message);
                    }
                    else if( responseError.code == 1704 ){


                        Log.d(TAG,"GAME_STATE_SIO "+GAME_STATE_SIO);
                        if(playingMode == PRIVATE_TABLE)
                        {

                            showFinalDisconnectionAlert("Error !","Private Table Not Found");

                        }
                        else if( GAME_STATE_SIO != 0)
                            showFinalDisconnectionAlert("Disconnected !",
                            "1.You were removed from table for long time disconnection.");
                    }
                    else if( responseError.code == 1706 ){
                        if(playingMode == PRIVATE_TABLE)
                        {
                            showFinalDisconnectionAlert("Table Full !","This private table is already full.");

                        }
                    }
                    else if( responseError.code == 1707 ){
                        showFinalDisconnectionAlert("Disconnected !",
                                "2.You were removed from table for long time disconnection.");
                    }
                    else if( responseError.code == 5001 ){
                        Log.d("GameDebug","ALREADY_COMPLETED_TURN");
                    }
                    else{
                        showFinalDisconnectionAlert("Error !",responseError.toString());
                    }
                });

            }

            @Override
            public void onSuccess(int requestCode, String requestName) {
                if( requestName.equals(TakeTurnRequest.class.getName()) ){
                    isLastRoundScoreDataSendComplete = true;
                }
            }

        };

        fanInterstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                isInterstitialActive = false;
                if(playingMode == OFFLINE || playingMode == ONLINE)
                    requestFanInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Ad:", "fan ad couldn't be loaded. "+adError.getErrorMessage());
                if(primaryAdProvider.equals("facebook"))
                    loadStartIOInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Ad:", "fan ad loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        mConnectionLifecycleCallback =
                new ConnectionLifecycleCallback() {
                    @Override
                    public void onConnectionInitiated(
                            String endpointId, ConnectionInfo connectionInfo) {
                        // Automatically accept the connection on both sides.
                        Nearby.getConnectionsClient(thisActivity)
                                .acceptConnection(endpointId, mPayloadCallback);
                    }

                    @Override
                    public void onConnectionResult(String endpointId, ConnectionResolution result) {
                        switch (result.getStatus().getStatusCode()) {
                            case ConnectionsStatusCodes.STATUS_OK:
                                allLanParticipantID.add(endpointId);

                                if(isTableCreator) {
                                    if (allLanParticipantID.size() == MIN_LAN_PLAYER) {
                                        Nearby.getConnectionsClient(thisActivity).stopAdvertising();
                                        upperContainer.setVisibility(View.GONE);
                                        initiateLanGame();
                                    }
                                }
                                else {
                                    Nearby.getConnectionsClient(thisActivity).stopDiscovery();
                                }


                                Log.d("GameDebug","allLanParticipantIDs:"+allLanParticipantID.size());

                                Log.d("GameDebug","successfully connected with " + endpointId );
                                break;
                            case ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED:
                                // Connection was rejected by one or both sides.
                                Log.d("GameDebug","code connecting with " + endpointId);
                                break;
                        }
                    }

                    @Override
                    public void onDisconnected(String endpointId) {
                        Log.d("GameDebug","Disconnected:"+endpointId);


                        if(isTableCreator){
                         sendDisconnectedPlayerInfoToOthers(endpointId);

                         if(endpointId.equals(leftPlayer.rtmParticipantId))
                         {
                             Log.d("GameDebug","leftPlayer DisConnected:");
                             ((ProflieImageButton)findViewById(R.id.leftPlayerImage)).setImageResource(R.drawable.online_bot);
                             leftPlayer.isPreviouslyDisconnected = true;



                             globalHandler3.removeCallbacksAndMessages(null);
                             globalHandler3.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     playForRecentDisconnectedPlayer(0);
                                 }
                             },DELAY_UNIT_2);



                         }
                         else if(endpointId.equals(topPlayer.rtmParticipantId))
                         {
                             Log.d("GameDebug","topPlayer DisConnected:");

                             ((ProflieImageButton)findViewById(R.id.topPlayerImage)).setImageResource(R.drawable.online_bot);

                             topPlayer.isPreviouslyDisconnected = true;



                             globalHandler3.removeCallbacksAndMessages(null);
                             globalHandler3.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     playForRecentDisconnectedPlayer(3);
                                 }
                             },DELAY_UNIT_2);


                         }
                         else if(endpointId.equals(rightPlayer.rtmParticipantId))
                         {
                             Log.d("GameDebug","rightPlayer DisConnected:");

                             ((ProflieImageButton)findViewById(R.id.rightPlayerImage)).setImageResource(R.drawable.online_bot);

                             rightPlayer.isPreviouslyDisconnected = true;



                             globalHandler3.removeCallbacksAndMessages(null);
                             globalHandler3.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     playForRecentDisconnectedPlayer(2);
                                 }
                             },DELAY_UNIT_2);




                         }



                        }
                        else{

                            ((ProflieImageButton)findViewById(R.id.leftPlayerImage)).setImageResource(R.drawable.user);
                            ((ProflieImageButton)findViewById(R.id.topPlayerImage)).setImageResource(R.drawable.user);
                            ((ProflieImageButton)findViewById(R.id.rightPlayerImage)).setImageResource(R.drawable.user);

                            leftPlayer.isPreviouslyDisconnected = true;
                            topPlayer.isPreviouslyDisconnected = true;
                            rightPlayer.isPreviouslyDisconnected = true;


                            if( playingMode != ONLINE )
                                updatePlayerImageAfterDisconnected();

                            globalHandler3.removeCallbacksAndMessages(null);
                            globalHandler3.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playForRecentDisconnectedPlayer(0);
                                    playForRecentDisconnectedPlayer(3);
                                    playForRecentDisconnectedPlayer(2);
                                }
                            },DELAY_UNIT_2);



                        }
                        // We've been disconnected from this endpoint. No more data can be
                        // sent or received.
                    }
                };

        mEndpointDiscoveryCallback =
                new EndpointDiscoveryCallback() {
                    @Override
                    public void onEndpointFound(
                            String endpointId, DiscoveredEndpointInfo info) {


                        Log.d("GameDebug","end point found : "+endpointId);
                        Log.d("GameDebug",info.getEndpointName());
                        Nearby.getConnectionsClient(thisActivity)
                                .requestConnection("Room1", endpointId, mConnectionLifecycleCallback)
                                .addOnSuccessListener(
                                        new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unusedResult) {
                                                if(playerMode == TABLE_JOINER)
                                                    showBluetoothJoinSuccess();

                                            }
                                        })
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                // Nearby Connections failed to request the connection.
                                            }
                                        });
                    }

                    @Override
                    public void onEndpointLost(String endpointId) {
                    }
                };


        mPayloadCallback =
                new PayloadCallback() {
                    @Override
                    public void onPayloadReceived(String endpointId, Payload payload) {
                        updateTurnDataLan = TurnDataLAN.unPersist(payload.asBytes());

                        if(isTableCreator){
                            sendLanDataToOtherPlayersFromTableCreator();
                        }

                        lanDataReceived();
                        Log.d("GameDebug","lanDataReceived");
                    }

                    @Override
                    public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
                    }
                };
    }

    /**
     * Each int becomes one char, appended in array order.
     */
    private String getGeneratedPackName() {
        String nameString = "";
        for (int i : packNameArray) {
            nameString += Character.toString((char) i);
        }
        return nameString;
    }

    @Override
    public void onBackPressed() {

        // Once the game is closed, back presses are ignored and no exit dialog opens.
        if (isGameClosed) {return;}

        Intent intent = new Intent(this, ExitOnlineActivity.class);
        if (playingMode != BLUETOOTH) {
            // The coin-loss warning needs both coins on the board and a positive prize. Mode 2
            // always gets the plain question.
            if (noOfCoinOnBoard>0&&tablePrize>0) {
                intent.putExtra("message", "Are you sure ? You will lose " + String.valueOf(tablePrize) + " coins.");
            } else {
                intent.putExtra("message", "Are you sure you want to exit ?");
            }
        } else {
            intent.putExtra("message", "Are you sure you want to exit ?");
        }

        // The result returns to onActivityResult under request 5, where button 2 resets state and
        // finishes.
        intent.putExtra("requestCode", EXIT);
        startActivityForResult(intent, EXIT);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (isGameClosed) {return;}
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
                if (grantResults.length > 0 ) {
                    if (grantResults[0] == 0) {
                        //already granted
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (isGameClosed) {return;}

        // Any returning dialog clears the popup flag before its result is handled.
        isPopupActive = false;

        // Any result with resultCode 2 is handled here whatever its requestCode, so the branches
        // below only ever see other result codes.
        if (resultCode == 2) {
            int result = data.getExtras().getInt("NameKey1");
        }
        else if (requestCode == CHAT_ACTIVITY) {
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            // Values of 100 and up pick an emoji, and 0 to 99 pick a chat line; for example, 103
            // sends emoji 3. Negative values send nothing.
            if (buttonPassed >= 100) {
                showEmojiOfUserAndSendData(buttonPassed-100);
            } else if (buttonPassed >= 0) {
                showChatTextOfUserAndSendData(buttonPassed);
            }
        }
        else if (requestCode == RESET) {
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            if (buttonPassed == 2) {
                // Pending posts on this handler are cleared first, so repeated results start only
                // one new game, 600 ms later.
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNewGame();
                    }
                }, 600);
            }
        }
        else if (requestCode == CALL_TAKING) {
            int result = data.getExtras().getInt("selectedCall");
        }
        else if (requestCode == RESULT_SHOWING) {
            // Scoring on state 11 happens only in modes 0, 1 and 3.
            if (GAME_STATE == GS_RESULT_SHOWING) {
                if (playingMode==OFFLINE||playingMode==ONLINE||playingMode==PRIVATE_TABLE) {
                    scoreTrickClicked();
                }
            } else {
                if (isWaitingForPlayAgainClicked) {
                }
            }
        }
        else if (requestCode == EXIT) {
            int returnValue = data.getExtras().getInt("buttonPassed");
            if (returnValue == 2) {
                resetValueBeforeExit();
                finish();
            }
        }

        else if (requestCode == RATE) {
            int returnValue = data.getExtras().getInt("buttonPassed");
            if (returnValue == 2) {
                // The flag tells a tap on the rate button apart from the automatic prompt. It is
                // reset on both answers so the next prompt logs as automatic.
                if (isRateButtonClicked) {
                    FlurryAgent.logEvent("Rate Now Clicked From Button");
                } else {
                    FlurryAgent.logEvent("Rate Now Clicked From Alert Version:1.0");
                }
                rateConfirmClicked();
                isRateButtonClicked = false;
            } else {
                FlurryAgent.logEvent("Rate Later Clicked");
                isRateButtonClicked = false;
            }
        }
        else if (requestCode == MORE_APP) {

        }
        else if (requestCode == GAME_OVER) {
            int result = data.getExtras().getInt("buttonPassed");
            if (result == 2) {
            }
        }

        else if (requestCode == 1714) {
            // These two request codes end the activity for any result code other than 2.
            resetValueBeforeExit();
            finish();
        }

        else if (requestCode == NO_OPPONENT_ALERT) {
            resetValueBeforeExit();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_game);

        Display display = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        fdensity = metrics.density;

        globalHandler1 = new Handler();
        globalHandler2 = new Handler();
        globalHandler3 = new Handler();
        notificationHandler = new Handler();

        leftChatCloseHandler = new Handler();
        downChatCloseHandler = new Handler();
        rightChatCloseHandler = new Handler();
        topChatCloseHandler = new Handler();

        // A missing roomNumber or noOfPlayer falls back to 100003 and 3. The other keys fall back
        // to 0.
        Bundle bundle = getIntent().getExtras();
        playingMode = bundle.getInt("playingMode");
        onlineTableId = bundle.getInt("onlineTableId");
        playerMode = bundle.getInt("playerMode");
        roomNumber = bundle.getInt("roomNumber", 100003);
        noOfPlayer = bundle.getInt("noOfPlayer", 3);

        // The settings read below branch on playingMode, so it must be set before getSettingValue
        // runs.
        initializePlayingMode(playingMode);

        getStatisticsValue();
        // setSettingsUI reads the values loaded here, so the order of these two calls matters.
        getSettingValue();
        setSettingsUI();

        initialiseFromOncreate();

        initializeCountDownTimer();
        initializeCountDown2Timer();

        getValueFromSharePreference();

        card_distribution_waiting_handler = new Handler();
        round_complete_waiting_handler = new Handler();

        if (playingMode != OFFLINE) {
            initializeUpperContainer();
        }

        if (playingMode == ONLINE) {
        } else if (playingMode == PRIVATE_TABLE) {
            // With the default room 100003 and playerMode 2, this gives private room 10000 and 3
            // players, which agrees with the noOfPlayer default.
            if (playerMode == TABLE_JOINER) {
                // room number carries the private room in its upper digits and the player count in its last digit
                private_room_number = roomNumber/10;
                noOfPlayer = roomNumber%10;
            }
            Log.d("GameDebug", "noOfPlayer:"+noOfPlayer);

            TextView tableNumberTv = (TextView)findViewById(R.id.tableNoText);
            tableNumberTv.setText(String.valueOf(roomNumber));
        } else if (playingMode == BLUETOOTH) {
            if (playerMode == TABLE_CREATOR) {
                // The host treats the requested player count as the minimum number of LAN players.
                MIN_LAN_PLAYER = noOfPlayer;
                Log.d("GameDebug", "MIN_LAN_PLAYER:"+MIN_LAN_PLAYER);
                isTableCreator = true;
                startLanServer();
            } else {
                joinLanServer();
            }
        } else {
            // upperContainer is created only for nonzero modes, so this branch relies on
            // playingMode being 0.
            upperContainer.setVisibility(View.GONE);

            ProflieImageButton playerBtn = (ProflieImageButton)findViewById(R.id.leftPlayerImage);
            playerBtn.setImageResource(R.drawable.online_bot);

            playerBtn = (ProflieImageButton)findViewById(R.id.topPlayerImage);
            playerBtn.setImageResource(R.drawable.online_bot);

            playerBtn = (ProflieImageButton)findViewById(R.id.rightPlayerImage);
            playerBtn.setImageResource(R.drawable.online_bot);
        }

        // Only modes 1 and 3 use the shared application socket. onConnected runs before the system
        // events are subscribed.
        if (playingMode == ONLINE||playingMode==PRIVATE_TABLE) {
            onConnected();
            subscribeToScoketSystemEvents(((MainApplication) getApplication()).getSocket());
        }
    }

    @Override
    public void subscribeToScoketSystemEvents(io.socket.client.Socket socket) {
        // Socket listeners are not called on the main thread, so UI changes from them go through
        // runOnUiThread.
        on(socket, "connect", objects -> {
            Log.d("GameDebug", "EVENT_CONNECT");
            onConnect();
        });
        on(socket, "disconnect", objects -> {
            Log.d("GameDebug", "EVENT_DISCONNECT");
            onDisconnected();
        });
        on(socket, "connect_error", objects -> {
            // This assumes the error event always carries at least one argument; an empty array
            // would throw here.
            Log.d("GameDebug", "EVENT_CONNECT_ERROR: " + objects[0]);
            onConnectError();
        });
        // A generic socket error is routed to the timeout handler, not to onConnectError.
        on(socket, "error", objects -> {
            Log.d("GameDebug", "EVENT_ERROR");
            onConnecTimeout();
        });

        on(socket, "reconnect", args -> {
            Log.d("GameDebug", "EVENT_RECONNECT");
            onReconnect();
        });

        on(socket, "reconnect_attempt", args -> {
            Log.d("GameDebug", "EVENT_RECONNECT_ATTEMPT");
            onReconnectAttempt();
        });

        on(socket, "reconnect_failed", args -> {
            Log.d("GameDebug", "EVENT_RECONNECT_FAILED");
            onReconnectFailed();
        });
    }

    // The socket is shared with the home screen, so only the listeners added here are removed again.
    HashMap<Emitter.Listener, String> socketListeners = new HashMap<>();

    void on(io.socket.client.Socket socket, String event, Emitter.Listener listener) {
        socketListeners.put(listener, event);
        socket.on(event, listener);
    }

    @Override
    public void unsubscrbeToSocketSystemEvents(io.socket.client.Socket socket) {
        for (Emitter.Listener listener : socketListeners.keySet())
            socket.off(socketListeners.get(listener), listener);
    }

    @Override
    public void onConnect() {
        Log.d("GameDebug", "onConnect");
        runOnUiThread(this::hideNotification);
        // The pending action runs once and is then cleared, so a later connect falls through to
        // rejoining the room. An action that sets a new onConnectAction while it runs is wiped by
        // the null that follows.
        if (onConnectAction != null) {
            onConnectAction.invoke();
            onConnectAction = null;
        } else if (GAME_STATE_SIO >= 256&&playingMode!=PRIVATE_TABLE) {

        } else if (multiplayerClient != null && multiplayerClient.room != null) {
            // The rejoin sends the stored room id and access type together with the table id from
            // the launching intent.
            multiplayerClient.reconnectRoom(multiplayerClient.room.roomId, multiplayerClient.room.accessType, onlineTableId);
        }
    }

    @Override
    public void onDisconnected() {
        Log.d("GameDebug", "onDisconnected");
        runOnUiThread(() -> {
            // 0x0100 is the same 256 checked in onConnect. Only that exact state skips the
            // lost-connection notice; higher states still show it.
            if (GAME_STATE_SIO != 0x0100) {
                showNotification("Connection Lost, Trying to Reconnect...", false, false);
            }
        });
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
    public void onPing() {
        Log.d("GameDebug", "sent ping at " + new Date().toString());
    }

    @Override
    public void onPong() {
        Log.d("GameDebug", "received pong at " + new Date().toString());
    }

    @Override
    public void onReconnect() {
        runOnUiThread(this::hideNotification);
        if (multiplayerClient != null && multiplayerClient.room != null) {
            Log.d("GameDebug", "onReconnect roomId: " + multiplayerClient.room.roomId +  " onlineTableId:" + onlineTableId);
            multiplayerClient.reconnectRoom(multiplayerClient.room.roomId, multiplayerClient.room.accessType, onlineTableId);
        }
    }

    @Override
    public void onReconnectErropr() {
        Log.d("GameDebug", "OnReconnectError");
    }

    @Override
    public void onReconnectFailed() {
        Log.d("GameDebug", "OnReconnectFailed");
    }

    void getValueFromSharePreference () {
        if (isGameClosed) {return;}
        SharedPreferences mPrefs = getSharedPreferences("enter", MODE_PRIVATE);

        isFirstTimePlaying = mPrefs.getBoolean("isFirstTimePlaying", true);
        playerName =  mPrefs.getString("playerName", "");

        String randomName = mPrefs.getString("randomPlayerName", "");
        // An empty saved name falls back to the generated random name.
        if (playerName.equals("")) {
            playerName = mPrefs.getString("randomPlayerName", "");
        }

        Log.d("GameDebug", "playerName:" + playerName);

        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        // On the first run the full name is stored before it is shortened below, so the preference
        // keeps the untruncated name.
        if (isFirstTimePlaying) {
            prefsEditor.putBoolean("isFirstTimePlaying", false);
            prefsEditor.putString("playerName", playerName);
        }

        // Names longer than 7 characters are shortened for display only.
        if (playerName.length() > 7){
            playerName = getSmallPlayerName(playerName);
        }

        // commit writes synchronously, so the first-run flag is saved before this method returns.
        prefsEditor.commit();
    }

    void getSettingValue () {
        if (isGameClosed) {return;}

        SharedPreferences mPrefs = getSharedPreferences("enter", MODE_PRIVATE);

        isUserTapPlayOn = mPrefs.getBoolean("isUserTapPlayOn", false);

        //user should tap on play mode for playing mode 0
        if (playingMode == OFFLINE) {
            isUserTapPlayOn = true;
        }

        noOfDynamicTablePrizeNew =  mPrefs.getInt("noOfDynamicTablePrizeNew", 1);
        USER_CURRENT_COIN = mPrefs.getInt("USER_CURRENT_COIN", 0);
        USER_MAX_COIN = mPrefs.getInt("USER_MAX_COIN", 0);

        if (playingMode == OFFLINE) {
            tablePrize = mPrefs.getInt("onlinePracticeTablePrize", 250);

            // A player with no coins gets a practice table prize of 0.
            if (USER_CURRENT_COIN==0) {
                tablePrize = 0;
            }

        } else {
            tablePrize = mPrefs.getInt("tablePrize", 500);
        }

        freeVideoCoin = mPrefs.getInt("freeVideoCoin", 200);

        updatedVersionCode = mPrefs.getInt("updatedVersionCode",MainApplication.VERSION_CODE);


        isUserAutoPlayOn = mPrefs.getBoolean("isUserAutoPlayOn", false);
        isSoundOn = mPrefs.getBoolean("isSoundOn", true);
        isVibrateOn = mPrefs.getBoolean("isVibrateOn", true);
        currentThemeNo = mPrefs.getInt("currentThemeNo", 0);
        showOnlineAd = mPrefs.getBoolean("showOnlineAd", false);
        showPrivateTableAd = mPrefs.getBoolean("showPrivateTableAd", false);
        isCoinFunctionOn = mPrefs.getBoolean("isCoinFunctionOn", false);

        if (playingMode == OFFLINE) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("onlinePracticePlayingTimeDelay", 150);
            // The practice waiting timer is always 30 more than the playing timer, for example 150
            // and 180.
            COUNT_DOWN_LIFE_CIRCLE_2 = COUNT_DOWN_LIFE_CIRCLE + 30;
        }

        // This is a separate chain, so the mode 0 timers set above are not overwritten. For modes
        // outside 0 to 3 both timers stay 0.
        if (playingMode == ONLINE) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("playingTimeDelay", 150);
            COUNT_DOWN_LIFE_CIRCLE_2 = mPrefs.getInt("playingWaitingTimeDelay", 180);
        } else if (playingMode == PRIVATE_TABLE) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("privatePlayingTimeDelay", 300);
            COUNT_DOWN_LIFE_CIRCLE_2 = mPrefs.getInt("privatePlayingWaitingTimeDelay", 330);
        } else if (playingMode == BLUETOOTH) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("bluetoothPlayingTimeDelay", 600);
            COUNT_DOWN_LIFE_CIRCLE_2 = mPrefs.getInt("bluetoothPlayingWaitingTimeDelay", 630);
        }

        USER_UNRESPONSIVE_COUNT_LIMIT = mPrefs.getInt("user_unresponsive_count_limit", 2);
        USER_KICK_OUT_LIMIT = mPrefs.getInt("user_kick_out_limit", 5);
        USER_AUTO_PLAY_LIMIT = mPrefs.getInt("user_auto_play_limit", 3);
        onlineAdFrequency = mPrefs.getInt("onlineAdFrequency", 3);

        isAutoCardTakingOn = mPrefs.getBoolean("isAutoCardTakingOn", false);

        // Practice games always use length 10 and ignore any stored length.
        if (playingMode == OFFLINE) {
            GAME_LENGTH = 10;
        } else if (playingMode == ONLINE) {
            GAME_LENGTH = mPrefs.getInt("onlineGameLength", 10);
        } else if (playingMode == PRIVATE_TABLE) {
            GAME_LENGTH = mPrefs.getInt("privateTableGameLength", 10);
        } else if (playingMode == BLUETOOTH) {
            GAME_LENGTH = mPrefs.getInt("blueToothGameLength", 10);
        }

        primaryAdProvider = mPrefs.getString("primaryAdProvider", "facebook");
    }

    void setSettingsUI () {

        if (isGameClosed) {return;}

        if (!isSoundOn) {
            ImageButton soundButton = (ImageButton)findViewById(R.id.soundBtn);
            soundButton.setImageResource(R.drawable.sound_off);
        }

        if (!isVibrateOn) {
            ImageButton vibrateButton = (ImageButton)findViewById(R.id.vibrateBtn);
            vibrateButton.setImageResource(R.drawable.vibration_off);
        }

        RelativeLayout bottomContainer = (RelativeLayout)findViewById(R.id.bottomContainer);
        ImageView table = (ImageView)findViewById(R.id.imgViewTable);
        ImageButton changeThemeButton = (ImageButton)findViewById(R.id.themeChangeBtn);

        if (currentThemeNo == 0) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            table.setBackgroundResource(R.drawable.table1);
            changeThemeButton.setImageResource(R.drawable.bg_change_btn_2);
        } else if (currentThemeNo == 1) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            table.setBackgroundResource(R.drawable.table2);
            changeThemeButton.setImageResource(R.drawable.bg_change_btn_1);
        }

        autoDepositBtn = (ImageButton)findViewById(R.id.autoDepositBtn);
        if (isAutoCardTakingOn == false) {
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        } else {
            autoDepositBtn.setImageResource(R.drawable.auto_on);
        }

        TextView userChipsText = (TextView)findViewById(R.id.userChipsText);
        userChipsText.setText("You: " + getCoinTextOfAmount(USER_CURRENT_COIN));

        // The chip count is shown for any non-negative prize, except in mode 2.
        if (tablePrize >= 0&&playingMode != BLUETOOTH) {
            userChipsText.setVisibility(View.VISIBLE);
        }

    }

    private void addUserCoinToServer (int amount) {

        Log.d("GameDebug", "addUserCoinToServer amount:" + amount);

        if (isGameClosed) {return;}

        // In mode 2 this method never changes coins or preferences.
        if (playingMode == BLUETOOTH) {
            return;
        }

        USER_CURRENT_COIN += amount;
        updateUserCoinToSharePreference();

        TextView userChipsText = (TextView)findViewById(R.id.userChipsText);
        userChipsText.setText("You: " + getCoinTextOfAmount(USER_CURRENT_COIN));

        if (playingMode == OFFLINE) {
            // In practice mode the change is also recorded as pending. Removal passes the negated
            // amount, so taking 250 records -250.
            updatePendingCoinToSharePreference(amount);
        }
    }

    private void removeUserCoinFromServer (int amount) {
        if (isGameClosed) {return;}
        USER_CURRENT_COIN -= amount;
        updateUserCoinToSharePreference();
        TextView userChipsText = (TextView)findViewById(R.id.userChipsText);
        userChipsText.setText("You: " + getCoinTextOfAmount(USER_CURRENT_COIN));
        if (playingMode == OFFLINE) {
            updatePendingCoinToSharePreference(-amount);
        }
    }

    void updatePendingCoinToSharePreference(int addedCoin) {
        if (isGameClosed)
            return;
        SharedPreferences sharedPref = getSharedPreferences("enter", Context.MODE_PRIVATE);
        // This reads the stored pending total rather than trusting the field, so repeated calls
        // add up. Example: stored 40, addedCoin 10 gives 50.
        USER_PENDING_COIN = sharedPref.getInt("USER_PENDING_COIN", 0);
        USER_PENDING_COIN += addedCoin;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("USER_PENDING_COIN", USER_PENDING_COIN);
        String encryptedPendingCoin = getEncryptedInt(USER_PENDING_COIN);
        Log.d("GameDebug", "decryptedCurrentCoin:" + encryptedPendingCoin);
        // The same total is kept twice: as a plain int and as an encrypted string under the key
        // held in PendingCoinPreference.
        editor.putString(PendingCoinPreference, encryptedPendingCoin);
        // commit() writes synchronously, so the value is on disk before the next call reads it.
        editor.commit();
    }

    void updateUserCoinToSharePreference() {
        if (isGameClosed)
            return;
        // The maximum is raised before the negative check, so it can change in memory even when
        // the current coin is not saved.
        if (USER_MAX_COIN < USER_CURRENT_COIN) {
            USER_MAX_COIN = USER_CURRENT_COIN;
        }
        // A negative balance is never written to preferences.
        if (USER_CURRENT_COIN < 0)
            return;
        SharedPreferences sharedPref = getSharedPreferences("enter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("USER_CURRENT_COIN", USER_CURRENT_COIN);
        String encryptedCurrentCoin = getEncryptedInt(USER_CURRENT_COIN);
        Log.d("GameDebug", "decryptedCurrentCoin Online Activity:" + encryptedCurrentCoin);
        editor.putString(CoinPreference, encryptedCurrentCoin);
        editor.putInt("USER_MAX_COIN", USER_MAX_COIN);
        editor.commit();
    }

    String getEncryptedInt(int currentCoin) {
        try {
            String textString = String.valueOf(currentCoin);
            byte[] cryptedTextData = HomeActivity.encryptMsg(textString, HomeActivity.generateKey());
            // The bytes are turned into text with the platform default charset.
            return new String(cryptedTextData);
        } catch (Exception e) {
            // If encryption throws, the plain decimal text is stored in place of the encrypted
            // string.
            return String.valueOf(currentCoin);
        }
    }

    private void initNetworkStatusUpdate() {
        if (isGameClosed)
            return;
        connectionBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("GameDebug", "Network connectivity change");
                Boolean noConnectivity;
                // Intents without extras are ignored. Only the no-connectivity extra matters here,
                // and the alert is shown only in online (1) and private-table (3) modes.
                if (intent.getExtras() != null) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    if (ni != null && ni.isConnectedOrConnecting()) {
                        Log.i("GameDebug", "Network " + ni.getTypeName() + " connected");
                    } else {
                        noConnectivity = false;
                        noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);
                        if (noConnectivity) {
                            Log.d("GameDebug", "There's no network connectivity");
                            if (playingMode == ONLINE || playingMode == PRIVATE_TABLE) {
                                showCommonAlert("Error !", "No Internet Connection. Please Connect to Internet.", 0);
                            }
                        }
                    }
                }
            }
        };
        if (connectionBroadcastReceiver != null) {
            registerReceiver(connectionBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    void showCommonAlert(String title, String message, int code) {
        // Only one popup at a time: none opens while an interstitial or another popup is showing.
        // The flag is set before launch, and the code doubles as the request code.
        if (!(isInterstitialActive) && !isPopupActive) {
            Intent intent = new Intent(this, CommonAlertActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("resultCode", code);
            isPopupActive = true;
            startActivityForResult(intent, code);
        } else {
            Log.d("GameDebug", "isPopupActive " + isPopupActive);
        }
    }

    void readyBtnClicked() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "onClicked ready button");
        // The ready tap is ignored unless tableInfoView is translated above its layout position.
        if (tableInfoView.getTranslationY() >= 0) {
            return;
        }
        if (GAME_STATE == GS_CARD_ORDERING) {//Player pressed ready
            // This flag stops a second tap from counting the player twice in noArrangedComplete.
            if (!downPlayer.isCardArrangeComplete) {
                timerTextView.setVisibility(View.INVISIBLE);
                arrangeCardTextView.setVisibility(View.INVISIBLE);
                noArrangedComplete++;
                downPlayer.isCardArrangeComplete = true;
                downPlayer.generateGroupSetForUser(downCards);

                //After Pressing ready button rearranging the cards in General format
                downCards.clear();
                // Rebuilds the hand as 3 + 3 + 3 + 4 = 13 cards from the four groups. This needs
                // cardGroupSet to hold at least four groups, with card4 set only on the last.
                CardGroup group = downPlayer.cardGroupSet.get(0);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                group = downPlayer.cardGroupSet.get(1);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                group = downPlayer.cardGroupSet.get(2);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                group = downPlayer.cardGroupSet.get(3);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                downCards.add(group.card4);
                rearrangeCardPosition(DOWN_PLAYER, CARD_REARRANGE_TIME);
                // After the hand is regrouped, earlier undo steps no longer match it, so they are
                // dropped and the button is hidden through alpha 0.
                undoCards.clear();
                undoBtn.setAlpha(0);
                //Send the initial user arranged card to other players
                sendArrangedCardValues();
                centerOkBtn.setVisibility(View.INVISIBLE);
                hideBottomTagContainer();
                sortBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    void userPlayBtnClicked() { //Playing the card kept in the middle
        if (isGameClosed)
            return;
        if (GAME_STATE == GS_WAITING_FOR_USER_PLAYING_CLICKED) {
            System.out.println("Debug1000 setOnClickListener");
            // The state moves to 7 before the animation starts, so a second tap during the move
            // does nothing.
            GAME_STATE = GS_DOWN_PLAYING;
            moveDownPlayerCardToMiddle(CARD_PLAYING_TIME);
        }
    }

    void userTakingCardClicked() {
        if (isGameClosed)
            return;
        if (GAME_STATE == GS_WAITING_FOR_TAKING_CARD) {
            // The state change blocks repeated taps. removeCallbacksAndMessages(null) cancels
            // every pending task on the shared handler, not just earlier taking-card tasks.
            GAME_STATE = GS_GAINER_TAKING_CARD;
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveGainedCardToPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);
        }
    }

    void scoreTrickClicked() {
        if (isGameClosed)
            return;
        if (GAME_STATE == GS_RESULT_SHOWING) {
            if (noOfCoinOnBoard > 0 && (checkGameOver() || isAllPlayerDisconnected())) {
                int downScore = downPlayer.finalScore;
                int rightScore = rightPlayer.finalScore;
                int topScore = topPlayer.finalScore;
                int leftScore = leftPlayer.finalScore;
                if (playingMode == ONLINE || playingMode == PRIVATE_TABLE) {
                    // In online and private-table modes a bot's score is counted as 0, so a bot is
                    // never picked as winner or runner-up unless every human score is also 0.
                    if (rightPlayer.rtmIsBot) {
                        rightScore = 0;
                    }
                    if (topPlayer.rtmIsBot) {
                        topScore = 0;
                    }
                    if (leftPlayer.rtmIsBot) {
                        leftScore = 0;
                    }
                }
                //Finding the player with the highest score
                int winnerPlayer = downScore;
                int winner;
                // Winner and runner-up codes follow playerNo: 0 left, 1 down, 2 right, 3 top.
                winner = 1;
                if (winnerPlayer < rightScore) {
                    winnerPlayer = rightScore;
                    winner = 2;
                }
                if (winnerPlayer < topScore) {
                    winnerPlayer = topScore;
                    winner = 3;
                }
                if (winnerPlayer < leftScore) {
                    winnerPlayer = leftScore;
                    winner = 0;
                }
                // The leader's score is reset to 0 so the runner-up pass below skips it. With
                // equal scores, the first match in the order down, right, top, left wins. Example:
                // down 5, right 9, top 9, left 2 gives winner 2 (right) and runner-up 3 (top).
                if (winnerPlayer == downScore) {
                    downScore = 0;
                    winner = 1;
                } else if (winnerPlayer == rightScore) {
                    rightScore = 0;
                    winner = 2;
                } else if (winnerPlayer == topScore) {
                    topScore = 0;
                    winner = 3;
                } else if (winnerPlayer == leftScore) {
                    leftScore = 0;
                    winner = 0;
                }
                //Finding the player with the next highest score
                int runnerUpScore = downScore;
                int runnerUp = 1;
                if (runnerUpScore < rightScore) {
                    runnerUpScore = rightScore;
                    runnerUp = 2;
                }
                if (runnerUpScore < topScore) {
                    runnerUpScore = topScore;
                    runnerUp = 3;
                }
                if (runnerUpScore < leftScore) {
                    runnerUpScore = leftScore;
                    runnerUp = 0;
                }
                if (tablePrize > 0) {
                    moveAllCoinToWinner(winner, runnerUp);
                }
            }
        }
        // This runs whether or not coins moved above. Only modes 0 and 2 advance to state 12 and
        // the next round; modes 1 and 3 stay in state 11.
        if (GAME_STATE == GS_RESULT_SHOWING) {
            if (playingMode == BLUETOOTH || playingMode == OFFLINE) {
                GAME_STATE = GS_WAITING_FOR_NEW_ROUND;
                roundNo++;
                sendRoundCompleteData();
            }
        }
    }

    public Bitmap captureView(View view) {
        // This returns null for a view that has not been measured, because a zero-size bitmap
        // cannot be created.
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return null;
        }
        // ARGB_4444 keeps only 4 bits per channel.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        view.draw(c);
        Paint mPaint = new Paint();

        // This redraws the capture onto itself. SRC_IN keeps the view's alpha shape, and the
        // filter adds 0x22 to each RGB channel, clamped at 255. Example: a channel of 0x40 becomes
        // 0x62.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x222222));
        c.drawBitmap(b, 0, 0, mPaint);
        return b;
    }

    void initializeUpperContainer() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "initializeUpperContainer");
        // This clears all pending handler tasks before the 10 ms post, so an earlier scheduled
        // step cannot run after this one.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mode 1 shows the online container, 2 the bluetooth container and 3 the private
                // table container. playerMode 2 switches the text to the joining wording.
                if (playingMode == ONLINE) {
                    onlineContainer.setVisibility(View.VISIBLE);
                } else if (playingMode == BLUETOOTH) {
                    if (playerMode == TABLE_JOINER) {
                        TextView bluetoothText = (TextView) findViewById(R.id.bluetoothText1);
                        bluetoothText.setText("Joining bluetooth table...");
                    }
                    blueToothContainer.setVisibility(View.VISIBLE);
                }
                if (playingMode == PRIVATE_TABLE) {
                    privateTableContainer.setVisibility(View.VISIBLE);
                    if (playerMode == TABLE_JOINER) {
                        TextView privateTableText1 = (TextView) findViewById(R.id.privateTableText1);
                        privateTableText1.setText("Joining private table...");
                    }
                }
                upperContainer.setVisibility(View.VISIBLE);
                showUpperContainer();
            }
        }, 10);
    }

    void setAnimationToOnlineContainer() {
        if (isGameClosed)
            return;
        // The magnifier pulses from 1x to 1.3x and back with no end, 1000 ms each way. The set is
        // kept in a field so it can be stopped.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(onlineMagnifier, "scaleX", 1f, 1.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(onlineMagnifier, "scaleY", 1f, 1.3f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(1000);
        scaleAnimatorSet.play(scaleX).with(scaleY);
        scaleAnimatorSet.start();

    }

    void showUpperContainer() {
        if (isGameClosed)
            return;
        upperContainer.setVisibility(View.VISIBLE);
        // The container is made visible first so the alpha fade to 1 can be seen.
        upperContainer.animate().alpha(1.0f).setDuration(ALERT_BLUR_ANIMATION_TIME);
    }

    void initializePlayingMode(int playing_mode) {
        SharedPreferences sharedPref = getSharedPreferences("enter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The mode is saved even when the game is closed. Mode 0 is stored as 4.
        if (playing_mode == 0) {
            editor.putInt("lastPlayingMode", 4);
        } else {
            editor.putInt("lastPlayingMode", playing_mode);
        }
        editor.apply();
        if (isGameClosed)
            return;
        // Mode 0 leaves isLanMultiPlayer unchanged.
        if (playing_mode == 1 || playing_mode == 3) {
            isLanMultiPlayer = false;
        } else if (playing_mode == 2) {
            isLanMultiPlayer = true;
        }
    }

    void initialiseFromOncreate() {
        adShowingCount = 1;
        isFirstAdLoaded = false;
        if (isTablet(this)) {
            FlurryAgent.logEvent("Tablet launched");
        } else {
            FlurryAgent.logEvent("Phone launched");
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.getSimCountryIso();
        FlurryAgent.logEvent("launched From NetworkCountryIso:" + tm.getNetworkCountryIso());
        leftPlayer = new Player(this);
        downPlayer = new Player(this);
        rightPlayer = new Player(this);
        topPlayer = new Player(this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayOut);
        upperContainer = (RelativeLayout) findViewById(R.id.upperContainer);
        onlineContainer = (RelativeLayout) findViewById(R.id.onlineContainer);
        blueToothContainer = (RelativeLayout) findViewById(R.id.blueToothContainer);
        privateTableContainer = (RelativeLayout) findViewById(R.id.privateTableContainer);
        tableInfoView = (RelativeLayout) findViewById(R.id.tableInfoView);
        onlineMagnifier = (ImageView) findViewById(R.id.onlineMagnifier);
        searchProgressBar = (ProgressBar) findViewById(R.id.searchProgressBar);
        bluetoothText1 = (TextView) findViewById(R.id.bluetoothText1);
        bluetoothText2 = (TextView) findViewById(R.id.bluetoothText2);
        leftProgressBar = (ProgressBar) findViewById(R.id.leftProgressBar);
        topProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);
        rightProgressBar = (ProgressBar) findViewById(R.id.rightProgressBar);
        timerTextView = (TextView) findViewById(R.id.timerTextView);
        arrangeCardTextView = (TextView) findViewById(R.id.arrangeCardTextView);
        nextRoundWaitingText = (TextView) findViewById(R.id.nextRoundWaitingText);
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        gameView = (RelativeLayout) findViewById(R.id.gameView);
        // mainViewSize must be set before this method. The screen size has to be known before
        // initializeVariable, initAllCards and the dealer placement use it.
        GAME_SCREEN_WIDTH = mainViewSize.x;
        gameView.getLayoutParams().height = mainViewSize.y;
        GAME_SCREEN_HEIGHT = mainViewSize.y;
        initializeVariable();
        initAllCards();
        roundCoinText = (TextView) findViewById(R.id.roundCoinText);
        imageViewDealer = (ImageView) findViewById(R.id.imageViewDealer);
        // This puts the dealer's top-left corner at the screen centre. Example: 1080x1920 gives
        // (540, 960).
        imageViewDealer.setX(GAME_SCREEN_WIDTH / 2);
        imageViewDealer.setY(GAME_SCREEN_HEIGHT / 2);
        imageViewLeftCoin = (ImageView) findViewById(R.id.imageViewLeftCoin);
        imageViewUserCoin = (ImageView) findViewById(R.id.imageViewUserCoin);
        imageViewRightCoin = (ImageView) findViewById(R.id.imageViewRightCoin);
        imageViewTopCoin = (ImageView) findViewById(R.id.imageViewTopCoin);
        if (playingMode == ONLINE || playingMode == PRIVATE_TABLE) {
            ImageButton chatBtn = (ImageButton) findViewById(R.id.chatBtn);
            chatBtn.setVisibility(View.VISIBLE);
        }
        resetPlayersCoinPosition();

        if (isOnlineBannerOn) {
            ImageButton soundBtn = (ImageButton) findViewById(R.id.soundBtn);
            // With the online banner shown, the top buttons shift down 55 dp (55 * density px) to
            // clear it.
            soundBtn.setTranslationY(55 * fdensity);
            ImageButton vibrateBtn = (ImageButton) findViewById(R.id.vibrateBtn);
            vibrateBtn.setTranslationY(55 * fdensity);
            ImageButton homeBtn = (ImageButton) findViewById(R.id.homeBtn);
            homeBtn.setTranslationY(55 * fdensity);
            ImageButton themeChangeBtn = (ImageButton) findViewById(R.id.themeChangeBtn);
            themeChangeBtn.setTranslationY(55 * fdensity);
            ImageButton backBtn = (ImageButton) findViewById(R.id.back);
            backBtn.setTranslationY(55 * fdensity);
        }
        fanInterstitialAd = new InterstitialAd(this, getString(R.string.online_game_activity_fan_interstitial_ad_id));
        saInterstitialAd = new StartAppAd(this);
        // Interstitials are preloaded only in modes 0 and 1.
        if (playingMode == OFFLINE || playingMode == ONLINE) {
            requestNewInterstitial(); //init the interstitial ad for later use
            requestFanInterstitialAd(); //init the interstitial ad for later use
        }
        undoBtn = (ImageButton) findViewById(R.id.undoBtn);
        sortBtn = (ImageButton) findViewById(R.id.sortBtn);
        centerOkBtn = (ImageButton) findViewById(R.id.centerOkBtn);
        if (playingMode == OFFLINE) {
            centerOkBtn.setVisibility(View.VISIBLE);
        }
        scoreBtn = (ImageButton) findViewById(R.id.scoreBtn);
        gainerArrow = (ImageView) findViewById(R.id.gainerArrow);
        stickUp = (ImageView) findViewById(R.id.stickUp);
        gridView = (GridView) findViewById(R.id.gridView1);
        scoreBoard = (RelativeLayout) findViewById(R.id.scoreBoard);
        // Duration 0 moves the score board off screen at once: 300 dp below the bottom edge of the
        // main view.
        scoreBoard.animate().translationY(mainViewSize.y + (300 * fdensity)).setDuration(0);
        ImageButton resultOkBtn = (ImageButton) findViewById(R.id.resultOkBtn);
        resultOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is hidden before scoring, so scoreTrickClicked may move coins or start
                // the next round over a clear table.
                hideScoreBoard();
                scoreTrickClicked();
            }
        });
        // These numbers match the winner and runner-up codes used in scoreTrickClicked.
        leftPlayer.playerNo = 0;
        downPlayer.playerNo = 1;
        rightPlayer.playerNo = 2;
        topPlayer.playerNo = 3;

        if (playingMode == OFFLINE) {
            leftPlayer.rtmPlayerName = "Bot 3";
            topPlayer.rtmPlayerName = "Bot 2";
            rightPlayer.rtmPlayerName = "Bot 1";
        }
    }

    void initializeCountDownTimer() {
        if(isGameClosed){
            return;
        }
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_LIFE_CIRCLE * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer runs for the full COUNT_DOWN_LIFE_CIRCLE, but the shown time is
                // reduced by countdownTimerTimeGap. For example, a gap of 5 with 12000 ms left
                // shows 00:07, so the local countdown reaches zero 5 seconds before the timer
                // would finish.
                int remainingTime = (int) (millisUntilFinished / 1000) - countdownTimerTimeGap;
                extraTimeAfterReadyClicked = remainingTime;
                int minutes = remainingTime / 60;
                int seconds = remainingTime % 60;
                Log.d("GameDebug","millisUntilFinished"+millisUntilFinished);
                String minutesString = String.valueOf(minutes);
                String secondsString = String.valueOf(seconds);

                if (minutes < 10) {
                    minutesString = "0" + String.valueOf(minutes);
                }
                if (seconds < 10) {
                    secondsString = "0" + String.valueOf(seconds);
                }
                timerTextView.setText(minutesString + ":" + secondsString);


                // With a gap, zero is reached before onFinish, so the ready action fires here and
                // cancel() stops onFinish from running. With a gap of 0 this branch is skipped and
                // onFinish does the ready action instead.
                if (countdownTimerTimeGap > 0 && remainingTime <= 0) {
                    readyBtnClicked();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                timerTextView.setText("00 : 00");
                if (!downPlayer.isCardArrangeComplete) {
                    readyBtnClicked();
                }
            }
        };
    }



    void initializeCountDown2Timer() {
        if(isGameClosed){
            return;
        }
        mCountDownTimer_2 = new CountDownTimer(COUNT_DOWN_LIFE_CIRCLE_2 * 1000/*life of timer*/
                , COUNT_DOWN_INTERVAL/*tick interval*/) {

            @Override
            public void onTick(long millisUntilFinished) {
                long currTime; /*in second*/
                long progress;

                if (playingMode == BLUETOOTH) {
                    currTime = millisUntilFinished / 1000;/*millies to seconds*/
                    // Maps the remaining time onto 0..MAX_PROGRESS. With a 20 s life, MAX_PROGRESS
                    // 100 and 5000 ms left, this gives 25. The clamps keep the value within the
                    // bar's range.
                    progress = (millisUntilFinished * MAX_PROGRESS) / (COUNT_DOWN_LIFE_CIRCLE_2 * 1000);
                    if (progress > MAX_PROGRESS) {
                        progress = MAX_PROGRESS;
                    }
                    if (progress < 0) {
                        progress = 0;
                    }
                } else {
                    currTime = (millisUntilFinished / 1000) - countdownTimerTimeGap;
                    // Same scale as the local-play branch, but the gap is taken off first. With a
                    // 20 s life, MAX_PROGRESS 100, a gap of 3 and 8000 ms left, this gives (5000 *
                    // 100) / 20000 = 25. The product is computed as a long because
                    // millisUntilFinished is long.
                    progress = ((millisUntilFinished - (countdownTimerTimeGap * 1000)) * MAX_PROGRESS) / (COUNT_DOWN_LIFE_CIRCLE_2 * 1000);
                    if (progress > MAX_PROGRESS) {
                        progress = MAX_PROGRESS;
                    }
                    if (progress < 0) {
                        progress = 0;
                    }
                }

                // The opponent bars only move while GLOBAL_GAME_STATE is 3. In any other state the
                // ticks still run but change nothing.
                if (GLOBAL_GAME_STATE == GGS_CARD_ARRANGING) {
                    if (rightProgressBar.getVisibility() == View.VISIBLE) {
                        rightProgressBar.setProgress((int) progress);
                    }

                    if (topProgressBar.getVisibility() == View.VISIBLE) {
                        topProgressBar.setProgress((int) progress);
                    }
                    if (leftProgressBar.getVisibility() == View.VISIBLE) {
                        leftProgressBar.setProgress((int) progress);
                    }

                    if (rightProgressBar.getVisibility() != View.VISIBLE && topProgressBar.getVisibility() != View.VISIBLE && leftProgressBar.getVisibility() != View.VISIBLE) {
                        isWaitingForRTMData = false;
                        /*play is reached before completing the time (countdown timer is still running) , so cancel the timer*/
                        cancel();
                    }

                    // The gap makes the displayed time run out early. The bars are finished and
                    // hidden here, and cancel() means onFinish will not run, so no
                    // unresponsive-player handling follows from this path.
                    if (countdownTimerTimeGap > 0 && currTime <= 0) {
                        isWaitingForRTMData = false;
                        /*time is finished*/
                        leftProgressBar.setProgress(MAX_PROGRESS);
                        topProgressBar.setProgress(MAX_PROGRESS);
                        rightProgressBar.setProgress(MAX_PROGRESS);
                        leftProgressBar.setVisibility(View.INVISIBLE);
                        topProgressBar.setVisibility(View.INVISIBLE);
                        rightProgressBar.setVisibility(View.INVISIBLE);
                        cancel();
                    }
                }

            }

            @Override
            public void onFinish() {
                // The flag is still set only if no earlier cancel path cleared it. Only local play
                // (mode 2) arranges cards for the absent players; the other modes just hide the
                // bars.
                if (isWaitingForRTMData) {
                    isWaitingForRTMData = false;
                    /*time ran out while still waiting for the other players*/
                    if (playingMode == BLUETOOTH) {
                        playForUnresponsivePlayer();
                    }
                }
                leftProgressBar.setProgress(MAX_PROGRESS);
                topProgressBar.setProgress(MAX_PROGRESS);
                rightProgressBar.setProgress(MAX_PROGRESS);
                leftProgressBar.setVisibility(View.INVISIBLE);
                topProgressBar.setVisibility(View.INVISIBLE);
                rightProgressBar.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * In GAME_STATE 2 this arranges each opponent that has not finished, using sorted cards. Each
     * seat is guarded by isCardArrangeComplete, so a repeated call never counts the same seat
     * twice. Play starts only when all four seats are counted, which means the local player must
     * already be included in noArrangedComplete.
     */
    void playForUnresponsivePlayer() {

        if(isGameClosed){
            return;
        }

        Log.d("GameDebug","playForUnresponsivePlayer GAME_STATE:"+GAME_STATE);

        if (GAME_STATE == GS_CARD_ORDERING) {
            rearrangeUserCardAfterReorder();
            /*if any user leave from game then system will arrange the card*/
            if (!leftPlayer.isCardArrangeComplete) {
                cardShuffler.sortArrayList(leftCards);
                leftPlayer.generateSequence(leftCards, 1);
                noArrangedComplete++;
                leftPlayer.isCardArrangeComplete = true;
                leftProgressBar.setVisibility(View.INVISIBLE);
                leftProgressBar.setProgress(MAX_PROGRESS);
                // Only human seats are marked, so the bot image is shown for them later. Bot seats
                // already show it.
                if(!leftPlayer.rtmIsBot){
                    leftPlayer.isPreviouslyDisconnected = true;
                }
            }

            /*right player arrange*/
            if (!rightPlayer.isCardArrangeComplete) {
                cardShuffler.sortArrayList(rightCards);
                rightPlayer.generateSequence(rightCards, 1);
                noArrangedComplete++;
                rightPlayer.isCardArrangeComplete = true;
                rightProgressBar.setVisibility(View.INVISIBLE);
                rightProgressBar.setProgress(MAX_PROGRESS);
                if(!rightPlayer.rtmIsBot){
                    rightPlayer.isPreviouslyDisconnected = true;
                }
            }

            /*top player arrange*/
            if (!topPlayer.isCardArrangeComplete) {
                cardShuffler.sortArrayList(topCards);
                topPlayer.generateSequence(topCards, 1);
                noArrangedComplete++;
                topPlayer.isCardArrangeComplete = true;
                topProgressBar.setVisibility(View.INVISIBLE);
                topProgressBar.setProgress(MAX_PROGRESS);
                if(!topPlayer.rtmIsBot){
                    topPlayer.isPreviouslyDisconnected = true;
                }
            }



            Log.d("GameDebug","playForUnresponsivePlayer noArrangedComplete:"+noArrangedComplete);

            if (noArrangedComplete == 4) {
                startPlayAfterArrange();
            }
        }
        // This runs even outside GAME_STATE 2, so seats marked earlier are redrawn as bots.
        if(playingMode!=ONLINE) {
            updatePlayerImageAfterDisconnected();
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        isAppInBackground = false;
        initNetworkStatusUpdate();
    }


    @Override
    protected void onStop() {
        super.onStop();
        isAppInBackground = true;
        // The receiver is unregistered on every stop, and initNetworkStatusUpdate runs again on
        // every start.
        if (connectionBroadcastReceiver != null) {
            unregisterReceiver(connectionBroadcastReceiver);
        }

    }


    @Override
    protected void onDestroy() {

        /*
         * Clean and destroy interstitial ad
         */
        if (fanInterstitialAd != null) {
            fanInterstitialAd.destroy();
            fanInterstitialAd = null;
        }

        // resetValueBeforeExit runs after super.onDestroy and closes the game state. The socket
        // teardown that follows applies only to the socket modes, 1 and 3.
        super.onDestroy();

        Log.d("GameDebug","onDestroy");
        resetValueBeforeExit();

        if(playingMode ==ONLINE||playingMode ==PRIVATE_TABLE){
            unsubscrbeToSocketSystemEvents(((MainApplication)getApplication()).getSocket());
            multiplayerClient.close();
        }
    }

    void resetValueBeforeExit(){
        // This is set first so that any timer tick, posted runnable or socket callback that still
        // arrives returns early through its isGameClosed guard.
        isGameClosed = true;
        // A room is left only after one was joined; before that there is no room to leave.
        if(multiplayerClient!=null&&multiplayerClient.room!=null){
            Log.d("GameDebug","multiplayerClient.leaveRoom");
            multiplayerClient.leaveRoom(multiplayerClient.room.roomId,multiplayerClient.room.accessType,multiplayerClient.room.tableId);
        }
        // A null token removes every pending callback and message on each handler, including a
        // pending card distribution.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler3.removeCallbacksAndMessages(null);
        notificationHandler.removeCallbacksAndMessages(null);
        leftChatCloseHandler.removeCallbacksAndMessages(null);
        downChatCloseHandler.removeCallbacksAndMessages(null);
        rightChatCloseHandler.removeCallbacksAndMessages(null);
        topChatCloseHandler.removeCallbacksAndMessages(null);

        // In local play the creator advertises and the other devices discover. Each side stops its
        // own role and then drops all endpoints.
        if (playingMode == BLUETOOTH) {
            if (isTableCreator) {
               Nearby.getConnectionsClient(thisActivity).stopAdvertising();
            } else {
                Nearby.getConnectionsClient(this).stopDiscovery();
            }
            Nearby.getConnectionsClient(this).stopAllEndpoints();
        }

        if (playingMode == ONLINE) {
            if(scaleAnimatorSet!=null){
                scaleAnimatorSet.cancel();
            }
        }
        card_distribution_waiting_handler.removeCallbacksAndMessages(null);
        round_complete_waiting_handler.removeCallbacksAndMessages(null);
        mCountDownTimer.cancel();
        mCountDownTimer_2.cancel();
        if (searchProgressAnimator != null) {
            searchProgressAnimator.cancel();
        }
    }


    private void onConnected() {
        // The search animation is shown only for online tournament play. The match search starts
        // in every mode.
        if (playingMode == ONLINE) {
            onlineMagnifier.setVisibility(View.VISIBLE);
            setAnimationToOnlineContainer();
        }
        startQuickMatch(noOfPlayer);
    }


    void setPlayersLeaderBoardImage() {
        if (isGameClosed) {
            return;
        }
        if (leftPlayer.fbImageUrl != null) {
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            profileImageButton.loadImageFromUrl(leftPlayer.fbImageUrl, leftPlayer);
        }
        if (topPlayer.fbImageUrl != null) {
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            profileImageButton.loadImageFromUrl(topPlayer.fbImageUrl, topPlayer);
        }
        if (rightPlayer.fbImageUrl != null) {
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            profileImageButton.loadImageFromUrl(rightPlayer.fbImageUrl, rightPlayer);
        }

        // A bot image replaces any URL image requested above. In local play, human opponents get
        // the default user image instead.
        if(leftPlayer.rtmIsBot){
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }else {
            if(playingMode == BLUETOOTH){
                ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
                profileImageButton.setImageResource(R.drawable.user);
            }
        }

        if(topPlayer.rtmIsBot){
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }else {
            if(playingMode == BLUETOOTH){
                ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
                profileImageButton.setImageResource(R.drawable.user);
            }
        }

        if(rightPlayer.rtmIsBot){
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }else {
            if(playingMode == BLUETOOTH){
                ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
                profileImageButton.setImageResource(R.drawable.user);
            }
        }
    }

    void updatePlayerImageAfterDisconnected() {
        if (isGameClosed) {
            return;
        }
        if (leftPlayer.isPreviouslyDisconnected) {
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }
        if (topPlayer.isPreviouslyDisconnected) {
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }
        if (rightPlayer.isPreviouslyDisconnected) {
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }
    }

    void updatePlayerImageAndStatusAfterDisconnected_SocketIO(int rtmPlayerIndex) {
        if (isGameClosed) {
            return;
        }


        // Matches the seat by rtmPlayerIndex and turns it into a bot, hiding its bar and coins.
        // The !rtmIsBot check makes a repeated call for the same index do nothing.
        if (!leftPlayer.rtmIsBot&&leftPlayer.rtmPlayerIndex == rtmPlayerIndex) {
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(0);
            leftPlayer.rtmIsBot = true;
            findViewById(R.id.leftCoinText).setVisibility(View.INVISIBLE);
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }
        if (!topPlayer.rtmIsBot&&topPlayer.rtmPlayerIndex == rtmPlayerIndex) {
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(0);
            topPlayer.rtmIsBot = true;
            findViewById(R.id.topCoinText).setVisibility(View.INVISIBLE);
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }
        if (!rightPlayer.rtmIsBot&&rightPlayer.rtmPlayerIndex == rtmPlayerIndex) {
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(0);
            rightPlayer.rtmIsBot = true;
            findViewById(R.id.rightCoinText).setVisibility(View.INVISIBLE);
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }
    }

    void updatePlayerProgressBarsAfterDisconnected_SocketIO(int rtmPlayerIndex) {
        if (isGameClosed) {
            return;
        }
        /*Remove loading progress*/
        if (leftProgressBar.getVisibility() == View.VISIBLE && leftPlayer.rtmPlayerIndex == rtmPlayerIndex) {
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(0);
        }

        if (topProgressBar.getVisibility() == View.VISIBLE && topPlayer.rtmPlayerIndex == rtmPlayerIndex) {
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(0);
        }
        if (rightProgressBar.getVisibility() == View.VISIBLE && rightPlayer.rtmPlayerIndex == rtmPlayerIndex) {
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(0);
        }
    }





    public void startQuickMatch(int numberOfPlayers) {

        if(isGameClosed){
            return;
        }


        // A new client is built on every call, and the shared listener is attached to it. Mode 2
        // (local play) creates the client but joins no room.
        multiplayerClient = new MultiplayerClient((MainApplication)getApplication());
        multiplayerClient.setUserId(AuthClient.getClient().getUserId());
        multiplayerClient.addListener(multiplayerClientListener);

        if (playingMode == ONLINE) {
            multiplayerClient.searchAndJoinPublicRoom(onlineTableId);
        } else if (playingMode == PRIVATE_TABLE) {
            if (playerMode == TABLE_CREATOR) {
                Log.d("GameDebug","Searching private room as creator");
                // The creator passes "-1" instead of a room number, while a joiner passes the
                // private_room_number it entered.
                multiplayerClient.searchAndJoinPrivateRoom("-1",tablePrize,noOfPlayer);
            } else {
                Log.d("GameDebug","Searching private");
                multiplayerClient.searchAndJoinPrivateRoom(String.valueOf(private_room_number),tablePrize,noOfPlayer);
            }
        }
    }


    void convertRoomDataToTurnData(MultiplayerRoom room) {
        if (isGameClosed) {
            return;
        }
        // Only room state 8 starts a distribution. A distribution already animating is not
        // restarted, because repeated room updates arrive while it runs.
        if (room.game.gameData.state == 8) {

            if(isCardDistributionAnimationRunning){
                return;
            }
            int i = 0;
            // Copies the full 52-card deal from the room into the turn data before the round is
            // set up.
            for (i = 0; i < 52; i++) {
                updateTurnDataLan.playersCard[i] = room.game.gameData.cards[i];
            }

            isCardDistributionAnimationRunning = true;
            startNewRound_SocketIO(room);
            // Pending runnables are cleared first so that only one distribution is scheduled, one
            // second after the round starts, with no time gap.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    distributeAsNonDealer(0);
                }
            }, 1000);
        }
    }

    void convertRoomDataToTurnDataAfterReconnect(MultiplayerRoom room,int timeGap) {
        Log.d("GameDebug","convertRoomDataToTurnDataAfterReconnect");
        if (isGameClosed) {
            return;
        }
        // After a reconnect, state 32 is accepted as well as 8, so the game can resume mid-round.
        if (room.game.gameData.state == 8||room.game.gameData.state == 32) {

            if(isCardDistributionAnimationRunning){
                return;
            }

            /*take over the arrange state the server reports for each player*/
            if(room.game.gameData.arrangeComplete[leftPlayer.rtmPlayerIndex]){
                leftPlayer.isCardArrangeCompleteFromServer =true;
            }
            if(room.game.gameData.arrangeComplete[topPlayer.rtmPlayerIndex]){
                topPlayer.isCardArrangeCompleteFromServer =true;
            }

            if(room.game.gameData.arrangeComplete[rightPlayer.rtmPlayerIndex]){
                rightPlayer.isCardArrangeCompleteFromServer =true;
            }

            int i = 0;
            for (i = 0; i < 52; i++) {
                updateTurnDataLan.playersCard[i] = room.game.gameData.cards[i];
            }

            isCardDistributionAnimationRunning = true;
            startNewRound_SocketIO(room);
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The time gap is passed on so the rebuilt round can account for time already
                    // spent before the reconnect.
                    distributeAsNonDealer(timeGap);
                }
            }, 1000);
        }
    }

    // RTM UI Update

    void hideUpperContainner() {

        if (this.upperContainer.getVisibility() == View.VISIBLE) {

            if (this.playingMode == ONLINE) {
                if (searchProgressAnimator != null)
                    searchProgressAnimator.cancel();
                searchProgressBar.setVisibility(View.INVISIBLE);
                searchProgressBar.setProgress(0);
            }

            if (this.playingMode == ONLINE) {
                if (scaleAnimatorSet != null)
                    scaleAnimatorSet.cancel();
            }

            this.upperContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the table number, and for playerMode 1 swaps the private-table text for the creator
     * layout.
     */
    void showPrivateNoAfterCreate(int gameTableNo) {

        if (this.isGameClosed) {
            return;
        }

        TextView tableNoTextView = (TextView) findViewById(R.id.tableNoText);
        tableNoTextView.setText(String.valueOf(gameTableNo));

        // Private Creator
        if (this.playerMode == TABLE_CREATOR) {
            TextView privateTableTextView = (TextView) findViewById(R.id.privateTableText1);
            privateTableTextView.setVisibility(View.INVISIBLE);

            RelativeLayout privateTableCreatorLayout = (RelativeLayout) findViewById(R.id.privateTableCreatorView);
            privateTableCreatorLayout.setVisibility(View.VISIBLE);
        }
    }

    void startRoundGamePlay(final MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }

        if (this.isOnlineRoundGamePlayAnimationRunning == true || this.isCardDistributionAnimationRunning == true) {
            return;
        }

        this.centerOkBtn.setVisibility(View.INVISIBLE);

        // Now Arrange Cards
        this.isOnlineRoundGamePlayAnimationRunning = true;

        // Drops every pending runnable on this handler, so only the most recent scheduled start
        // can run.
        globalHandler1.removeCallbacksAndMessages(null);

        // The start is delayed by CARD_REARRANGE_TIME + 50 ms, e.g. 500 becomes 550, so it runs
        // after the card rearrange animation has had time to finish.
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRoundGamePlayAfterSomeDelay(room);
            }
        }, CARD_REARRANGE_TIME + 50);
    }

    /**
     * Deals each seat its 13 cards from the room data and marks every seat as arranged, even if no
     * arrange-complete event arrived for it. A card distribution animation still running cancels
     * the whole step.
     */
    void startRoundGamePlayAfterSomeDelay(MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }
        if (this.isCardDistributionAnimationRunning == true) {
            return;
        }

        if (this.downPlayer.isCardArrangeComplete == false) {
            this.downPlayer.isCardArrangeComplete = true;
        }

        // The hands are rebuilt from scratch, so any cards left from an earlier round are dropped
        // first.
        downCards.clear();
        leftCards.clear();
        topCards.clear();
        rightCards.clear();

        // Get Down Cards
        for (int i = 0; i < 13; ++i) {
            // The shared card array holds 13 cards per server seat in seat order, so seat 2 reads
            // cards[26] to cards[38]. It must hold at least 52 entries or this throws.
            int cardValue = room.game.gameData.cards[this.downPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            downCards.add(target);
        }

        // Runs after the down hand is filled, before the other seats are processed.
        rearrangeCardPosition(DOWN_PLAYER, 0);


        // Get Left Cards
        if (this.leftPlayer.isCardArrangeComplete == false) {
            this.leftPlayer.isCardArrangeComplete = true;
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(this.MAX_PROGRESS);
        }

        for (int i = 0; i < 13; ++i) {
            int cardValue = room.game.gameData.cards[this.leftPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            leftCards.add(target);
        }
        // Only bot hands are sorted and given a sequence here. A human opponent's hand is kept in
        // server order.
        if (this.leftPlayer.rtmIsBot) {
            cardShuffler.sortArrayList(leftCards);
            this.leftPlayer.generateSequence(leftCards, 1);
        }

        if (this.topPlayer.isCardArrangeComplete == false) {
            this.topPlayer.isCardArrangeComplete = true;
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(this.MAX_PROGRESS);
        }

        // Get Top Cards
        for (int i = 0; i < 13; ++i) {
            int cardValue = room.game.gameData.cards[this.topPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            topCards.add(target);
        }
        if (this.topPlayer.rtmIsBot) {
            cardShuffler.sortArrayList(topCards);
            this.topPlayer.generateSequence(topCards, 1);
        }

        // Get Right Cards
        if (this.rightPlayer.isCardArrangeComplete == false) {
            this.rightPlayer.isCardArrangeComplete = true;
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(this.MAX_PROGRESS);
        }

        for (int i = 0; i < 13; ++i) {
            int cardValue = room.game.gameData.cards[this.rightPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            rightCards.add(target);
        }
        if (this.rightPlayer.rtmIsBot) {
            cardShuffler.sortArrayList(rightCards);
            this.rightPlayer.generateSequence(rightCards, 1);
        }

        startPlayAfterArrange_SocketIO();

    }


    /**
     * Handles an arrange-complete event for one server seat. A seat that matches the down player
     * or no opponent changes nothing.
     */
    void updatePlayerUIAfterArrangeComplete(int playerIndex) {

        if (this.isGameClosed) {
            return;
        }

        Log.d("GameDebug", "downPlayer.rtmPlayerIndex:" + this.downPlayer.rtmPlayerIndex + " leftPlayer.rtmPlayerIndex:" +
                this.leftPlayer.rtmPlayerIndex + " topPlayer.rtmPlayerIndex:" + this.topPlayer.rtmPlayerIndex + " rightPlayer.rtmPlayerIndex:"
                + this.rightPlayer.rtmPlayerIndex + "playerNo:" + playerIndex);

        if (playerIndex == this.leftPlayer.rtmPlayerIndex) {
            this.leftPlayer.isCardArrangeComplete = true;
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(this.MAX_PROGRESS);
            Log.d("GameDebug", "leftPlayer CardArrangeComplete");
        } else if (playerIndex == this.rightPlayer.rtmPlayerIndex) {
            this.rightPlayer.isCardArrangeComplete = true;
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(this.MAX_PROGRESS);
            Log.d("GameDebug", "rightPlayer CardArrangeComplete");
        } else if (playerIndex == this.topPlayer.rtmPlayerIndex) {
            this.topPlayer.isCardArrangeComplete = true;
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(this.MAX_PROGRESS);
            Log.d("GameDebug", "topPlayer CardArrangeComplete");
        }


    }

    /**
     * Resets the table for a new online game. The bot flags are cleared before
     * findPlayerName_SocketIO sets them again, so a seat that was a bot last game does not stay
     * one.
     */
    void updateUIBeforeOnlineGameStart(MultiplayerRoom room) {

        if (this.isGameClosed) {
            return;
        }

        //Dismiss Upper Container
        if (this.playingMode == ONLINE) {
            if (searchProgressAnimator != null)
                searchProgressAnimator.cancel();
            searchProgressBar.setVisibility(View.INVISIBLE);
            searchProgressBar.setProgress(0);
        }

        if (this.playingMode == ONLINE) {
            if (scaleAnimatorSet != null)
                scaleAnimatorSet.cancel();
        }

        this.upperContainer.setVisibility(View.GONE);

        // Make Round Number Zero
        roundNo = 0;

        leftPlayer.rtmIsBot = false;
        downPlayer.rtmIsBot = false;
        rightPlayer.rtmIsBot = false;
        topPlayer.rtmIsBot = false;

        findPlayerName_SocketIO(room);

        // Make Cards Visible
        for (int i = 0; i < this.AllCards.size(); ++i) {
            Card target = this.AllCards.get(i);
            target.setVisibility(View.VISIBLE);
        }
    }

    //Find And Set Players Name
    void findPlayerName_SocketIO(MultiplayerRoom room) {

        if (this.isGameClosed) {
            return;
        }

        Log.d("GameDebug", "findPlayerName_SocketIO");
        this.allParticipant_SocketIO = room.game.participants;
        this.noOfPlayer = room.game.participantCount;

        Log.d("GameDebug", "findPlayerName_SocketIO noOfPlayer:" + noOfPlayer);

        this.playerNumber = multiplayerClient.userSeat;
        // Specify Player Seat Number
        Log.d("GameDebug", "seat number: " + this.multiplayerClient.userSeat);
        Log.d("GameDebug", "First Playing Player" + room.game.gameData.firstPlayingParticipant);

        String Player0Name = "";
        String Player1Name = "";
        String Player2Name = "";
        String Player3Name = "";

        int Player0CoinValue = 0;
        int Player1CoinValue = 0;
        int Player2CoinValue = 0;
        int Player3CoinValue = 0;

        // Seats at or above the participant count are filled by bots with 0 chips. With 2 players
        // seats 2 and 3 are bots. With 3 players only seat 3 is a bot. Any other count leaves
        // every name empty and every chip value 0.
        if (this.noOfPlayer == 4) {
            Player0Name = allParticipant_SocketIO[0].displayName;
            Player1Name = allParticipant_SocketIO[1].displayName;
            Player2Name = allParticipant_SocketIO[2].displayName;
            Player3Name = allParticipant_SocketIO[3].displayName;

            Player0CoinValue = allParticipant_SocketIO[0].currentChips;
            Player1CoinValue = allParticipant_SocketIO[1].currentChips;
            Player2CoinValue = allParticipant_SocketIO[2].currentChips;
            Player3CoinValue = allParticipant_SocketIO[3].currentChips;
        } else if (this.noOfPlayer == 3) {
            Player0Name = allParticipant_SocketIO[0].displayName;
            Player1Name = allParticipant_SocketIO[1].displayName;
            Player2Name = allParticipant_SocketIO[2].displayName;
            Player3Name = "Bot";

            Player0CoinValue = allParticipant_SocketIO[0].currentChips;
            Player1CoinValue = allParticipant_SocketIO[1].currentChips;
            Player2CoinValue = allParticipant_SocketIO[2].currentChips;
            Player3CoinValue = 0;
        } else if (this.noOfPlayer == 2) {
            Player0Name = allParticipant_SocketIO[0].displayName;
            Player1Name = allParticipant_SocketIO[1].displayName;
            Player2Name = "Bot 1";
            Player3Name = "Bot 2";

            Player0CoinValue = allParticipant_SocketIO[0].currentChips;
            Player1CoinValue = allParticipant_SocketIO[1].currentChips;
            Player2CoinValue = 0;
            Player3CoinValue = 0;
        }


        // A seat number outside 0 to 3 leaves all four players unchanged from the previous game.
        if (this.playerNumber == 0) {
            this.downPlayer.rtmPlayerName = Player0Name;
            this.downPlayer.coinValue = Player0CoinValue;
            this.downPlayer.rtmPlayerIndex = 0;

            this.rightPlayer.rtmPlayerName = Player1Name;
            this.rightPlayer.coinValue = Player1CoinValue;
            this.rightPlayer.rtmPlayerIndex = 1;


            this.topPlayer.rtmPlayerName = Player2Name;
            this.topPlayer.coinValue = Player2CoinValue;
            this.topPlayer.rtmPlayerIndex = 2;


            this.leftPlayer.rtmPlayerName = Player3Name;
            this.leftPlayer.coinValue = Player3CoinValue;
            this.leftPlayer.rtmPlayerIndex = 3;

            if (this.noOfPlayer == 2) {
                this.topPlayer.rtmIsBot = true;
                this.leftPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.leftPlayer.rtmIsBot = true;
            }


        } else if (this.playerNumber == 1) {
            this.downPlayer.rtmPlayerName = Player1Name;
            this.downPlayer.coinValue = Player1CoinValue;
            this.downPlayer.rtmPlayerIndex = 1;

            this.rightPlayer.rtmPlayerName = Player2Name;
            this.rightPlayer.coinValue = Player2CoinValue;
            this.rightPlayer.rtmPlayerIndex = 2;

            this.topPlayer.rtmPlayerName = Player3Name;
            this.topPlayer.coinValue = Player3CoinValue;
            this.topPlayer.rtmPlayerIndex = 3;

            this.leftPlayer.rtmPlayerName = Player0Name;
            this.leftPlayer.coinValue = Player0CoinValue;
            this.leftPlayer.rtmPlayerIndex = 0;

            if (this.noOfPlayer == 2) {
                this.rightPlayer.rtmIsBot = true;
                this.topPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.topPlayer.rtmIsBot = true;
            }

        } else if (this.playerNumber == 2) {
            this.downPlayer.rtmPlayerName = Player2Name;
            this.downPlayer.coinValue = Player2CoinValue;
            this.downPlayer.rtmPlayerIndex = 2;

            this.rightPlayer.rtmPlayerName = Player3Name;
            this.rightPlayer.coinValue = Player3CoinValue;
            this.rightPlayer.rtmPlayerIndex = 3;

            this.topPlayer.rtmPlayerName = Player0Name;
            this.topPlayer.coinValue = Player0CoinValue;
            this.topPlayer.rtmPlayerIndex = 0;

            this.leftPlayer.rtmPlayerName = Player1Name;
            this.leftPlayer.coinValue = Player1CoinValue;
            this.leftPlayer.rtmPlayerIndex = 1;

            if (this.noOfPlayer == 2) {
                this.downPlayer.rtmIsBot = true;
                this.rightPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.rightPlayer.rtmIsBot = true;
            }
        } else if (this.playerNumber == 3) {
            this.downPlayer.rtmPlayerName = Player3Name;
            this.downPlayer.coinValue = Player3CoinValue;
            this.downPlayer.rtmPlayerIndex = 3;

            this.rightPlayer.rtmPlayerName = Player0Name;
            this.rightPlayer.coinValue = Player0CoinValue;
            this.rightPlayer.rtmPlayerIndex = 0;

            this.topPlayer.rtmPlayerName = Player1Name;
            this.topPlayer.coinValue = Player1CoinValue;
            this.topPlayer.rtmPlayerIndex = 1;

            this.leftPlayer.rtmPlayerName = Player2Name;
            this.leftPlayer.coinValue = Player2CoinValue;
            this.leftPlayer.rtmPlayerIndex = 2;

            if (this.noOfPlayer == 2) {
                this.leftPlayer.rtmIsBot = true;
                this.downPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.downPlayer.rtmIsBot = true;
            }
        }

        // The down player's name is neither shortened nor shown here.
        this.leftPlayer.rtmPlayerName = getSmallPlayerName(this.leftPlayer.rtmPlayerName);
        this.rightPlayer.rtmPlayerName = getSmallPlayerName(this.rightPlayer.rtmPlayerName);
        this.topPlayer.rtmPlayerName = getSmallPlayerName(this.topPlayer.rtmPlayerName);

        TextView leftPlayerName = (TextView) findViewById(R.id.leftPlayerName);
        leftPlayerName.setVisibility(View.VISIBLE);
        leftPlayerName.setText(this.leftPlayer.rtmPlayerName);

        TextView rightPlayerName = (TextView) findViewById(R.id.rightPlayerName);
        rightPlayerName.setVisibility(View.VISIBLE);
        rightPlayerName.setText(this.rightPlayer.rtmPlayerName);

        TextView topPlayerName = (TextView) findViewById(R.id.topPlayerName);
        topPlayerName.setVisibility(View.VISIBLE);
        topPlayerName.setText(this.topPlayer.rtmPlayerName);

        Log.d("GameDebug", this.leftPlayer.rtmPlayerName + " " + this.rightPlayer.rtmPlayerName + " " + this.topPlayer.rtmPlayerName);
        Log.d("GameDebug", Player0Name + " " + Player1Name + " " + Player2Name + " " + Player3Name);

        setPlayersProfileImage();
        setPlayersCountryFlag();

        setPlayerCoinText();

    }

    /**
     * Only human seats get a flag. Their rtmPlayerIndex is below participantCount, so the
     * participants lookup stays in range. A null country returns at once, so flags for the seats
     * checked after it are left as they were.
     */
    void setPlayersCountryFlag() {
        if (this.isGameClosed) {
            return;
        }

        if (!this.leftPlayer.rtmIsBot) {
            String value = this.multiplayerClient.room.game.participants[this.leftPlayer.rtmPlayerIndex].country;
            if (value == null) {
                return;
            }
            ImageView flagImage = (ImageView) findViewById(R.id.leftFlag);
            flagImage.setVisibility(View.VISIBLE);
            // Drawable names are lower case, so the country value is lowercased before lookup.
            Bitmap bitmap = cardBitmapFromName(value.toLowerCase());
            if (bitmap != null) {
                flagImage.setImageBitmap(bitmap);
            }
        } else {
            ImageView flagImage = (ImageView) findViewById(R.id.leftFlag);
            flagImage.setVisibility(View.INVISIBLE);
        }

        if (!this.rightPlayer.rtmIsBot) {
            String value = this.multiplayerClient.room.game.participants[this.rightPlayer.rtmPlayerIndex].country;
            if (value == null) {
                return;
            }
            ImageView flagImage = (ImageView) findViewById(R.id.rightFlag);
            flagImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = cardBitmapFromName(value.toLowerCase());
            if (bitmap != null) {
                flagImage.setImageBitmap(bitmap);
            }
        } else {
            ImageView flagImage = (ImageView) findViewById(R.id.rightFlag);
            flagImage.setVisibility(View.INVISIBLE);
        }

        if (!this.topPlayer.rtmIsBot) {
            String value = this.multiplayerClient.room.game.participants[this.topPlayer.rtmPlayerIndex].country;
            if (value == null) {
                return;
            }
            ImageView flagImage = (ImageView) findViewById(R.id.topFlag);
            flagImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = cardBitmapFromName(value.toLowerCase());
            if (bitmap != null) {
                flagImage.setImageBitmap(bitmap);
            }
        } else {
            ImageView flagImage = (ImageView) findViewById(R.id.topFlag);
            flagImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bots always have 0 chips, so their coin text is hidden rather than shown as zero.
     */
    void setPlayerCoinText() {
        if (this.isGameClosed) {
            return;
        }
        // Make Coin Text Based on value


        if (!this.leftPlayer.rtmIsBot) {
            TextView coinTextView = (TextView) findViewById(R.id.leftCoinText);
            coinTextView.setVisibility(View.VISIBLE);
            String coinStr = this.getCoinTextOfAmount(this.leftPlayer.coinValue);
            coinTextView.setText(coinStr);
        } else {
            TextView coinTextView = (TextView) findViewById(R.id.leftCoinText);
            coinTextView.setVisibility(View.INVISIBLE);
        }

        if (!this.topPlayer.rtmIsBot) {
            TextView coinTextView = (TextView) findViewById(R.id.topCoinText);
            coinTextView.setVisibility(View.VISIBLE);
            String coinStr = this.getCoinTextOfAmount(this.topPlayer.coinValue);
            coinTextView.setText(coinStr);

        } else {
            TextView coinTextView = (TextView) findViewById(R.id.topCoinText);
            coinTextView.setVisibility(View.INVISIBLE);
        }

        if (!this.rightPlayer.rtmIsBot) {
            TextView coinTextView = (TextView) findViewById(R.id.rightCoinText);
            coinTextView.setVisibility(View.VISIBLE);
            String coinStr = this.getCoinTextOfAmount(this.rightPlayer.coinValue);
            coinTextView.setText(coinStr);

        } else {
            TextView coinTextView = (TextView) findViewById(R.id.rightCoinText);
            coinTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up a drawable by name in the package passed to getResourceId and decodes it. Callers
     * must handle a null result.
     */
    Bitmap cardBitmapFromName(String cardName) {
        // "do" is a Java keyword and cannot be a resource name, so that drawable is stored as
        // "doo".
        if (cardName.equals("do")) {
            cardName = "doo";
        }

        int imageResource = getResourceId(cardName, "drawable", "com.dynamitegamesltd.crashcardgame");
        return BitmapFactory.decodeResource(getResources(), imageResource);
    }

    /**
     * getIdentifier returns 0 for an unknown name. Here an exception gives -1 instead, so callers
     * get 0 or -1 rather than an exception.
     */
    public int getResourceId(String varname, String resType, String pack) {
        int id = 0;
        try {
            id = this.getResources().getIdentifier(varname, resType, pack);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * Sets images for the left, right and top seats only. Bots get the bot image and humans get
     * the guest image first.
     */
    void setPlayersProfileImage() {

        if (isGameClosed) {
            return;
        }

        if (!leftPlayer.rtmIsBot) {

            ((ProflieImageButton) findViewById(R.id.leftPlayerImage)).setImageResource(R.drawable.guest);

            if (multiplayerClient.room.game.participants[leftPlayer.rtmPlayerIndex].displayImage == 101)//exture url from facebook
            {

                multiplayerClient.getFacebookProfileImageURL(multiplayerClient.getParticantID(leftPlayer.rtmPlayerIndex), new OnComplete<String>() {
                    @Override
                    public void invoke(String url) {

                        // The URL arrives in a callback, and the view is only touched on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ProflieImageButton) findViewById(R.id.leftPlayerImage)).loadImageFromUrl(url, leftPlayer);
                            }
                        });
                    }
                });
            }

        } else {
            ((ProflieImageButton) findViewById(R.id.leftPlayerImage)).setImageResource(R.drawable.online_bot);
        }


        if (!rightPlayer.rtmIsBot) {

            ((ProflieImageButton) findViewById(R.id.rightPlayerImage)).setImageResource(R.drawable.guest);

            if (multiplayerClient.room.game.participants[rightPlayer.rtmPlayerIndex].displayImage == 101)//exture url from facebook
            {

                multiplayerClient.getFacebookProfileImageURL(multiplayerClient.getParticantID(rightPlayer.rtmPlayerIndex), new OnComplete<String>() {
                    @Override
                    public void invoke(String url) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ProflieImageButton) findViewById(R.id.rightPlayerImage)).loadImageFromUrl(url, rightPlayer);
                            }
                        });
                    }
                });
            }

        } else {
            ((ProflieImageButton) findViewById(R.id.rightPlayerImage)).setImageResource(R.drawable.online_bot);
        }

        if (!topPlayer.rtmIsBot) {

            ((ProflieImageButton) findViewById(R.id.topPlayerImage)).setImageResource(R.drawable.guest);

            if (multiplayerClient.room.game.participants[topPlayer.rtmPlayerIndex].displayImage == 101)//exture url from facebook
            {

                multiplayerClient.getFacebookProfileImageURL(multiplayerClient.getParticantID(topPlayer.rtmPlayerIndex), new OnComplete<String>() {
                    @Override
                    public void invoke(String url) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ProflieImageButton) findViewById(R.id.topPlayerImage)).loadImageFromUrl(url, topPlayer);
                            }
                        });
                    }
                });
            }

        } else {
            ((ProflieImageButton) findViewById(R.id.topPlayerImage)).setImageResource(R.drawable.online_bot);
        }


    }

    /**
     * Uses the first word if it has at least 4 characters, then cuts the result to 8 characters.
     * "Alexander Smith" becomes "Alexande", and "Jo Anderson" becomes "Jo Ander". A null name
     * throws.
     */
    String getSmallPlayerName(String name) {
        String temp;


        if (name.indexOf(" ")!=-1){
            temp = name.substring(0, name.indexOf(' '));
            Log.d("GameDebug", "temp:" + temp);
            if (temp.length() >= 4) {
                name=temp;
            }

        }


        if (name.length() < 9) {
            return name;
        } else {

            return name.substring(0, 8);
        }

    }

    /**
     * Only the dealer shuffles and sends hands; the other players rebuild them in
     * distributeAsNonDealer.
     */
    void distributeAsDealer() {

        Log.d("GameDebug", "distributeAsDealer:GLOBAL_GAME_STATE:" + GLOBAL_GAME_STATE);

        if (isGameClosed) {
            return;

        }


        // The state is set to 2 before dealing, so a second call during the same deal returns here
        // and the cards are not dealt twice.
        if (GLOBAL_GAME_STATE == GGS_CARD_DISTRIBUTING) {
            return;
        }


        GLOBAL_GAME_STATE = GGS_CARD_DISTRIBUTING;

        distributeCards();


        if (playingMode == OFFLINE) {
            cardShuffler.sortArrayList(downCards);
            downPlayer.generateSequence(downCards, gameLevel);
            cardShuffler.sortArrayList(topCards);
            topPlayer.generateSequence(topCards, gameLevel);
            cardShuffler.sortArrayList(leftCards);
            leftPlayer.generateSequence(leftCards, gameLevel);
            cardShuffler.sortArrayList(rightCards);
            rightPlayer.generateSequence(rightCards, gameLevel);
        } else {
            cardShuffler.sortArrayList(downCards);
            downPlayer.generateSequence(downCards, 2);
            cardShuffler.sortArrayList(topCards);
            topPlayer.generateSequence(topCards, 2);
            cardShuffler.sortArrayList(leftCards);
            leftPlayer.generateSequence(leftCards, 2);
            cardShuffler.sortArrayList(rightCards);
            rightPlayer.generateSequence(rightCards, 2);

        }


        controlGameLevel();

        // Hands are sorted and sequenced before shuffling, so shuffling only changes the order
        // within each hand. It never changes which cards a player holds, and the values are sent
        // in this shuffled order.
        Collections.shuffle(downCards);
        Collections.shuffle(leftCards);
        Collections.shuffle(topCards);
        Collections.shuffle(rightCards);


        rearrangeCardPosition(DOWN_PLAYER, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(TOP_PLAYER, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(LEFT_PLAYER, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(RIGHT_PLAYER, CARD_DISTRIBUTION_TIME);


        if (shouldSendDistributeCardValueAfterSomeDelay && playingMode != OFFLINE) {


            // This clears every pending task on globalHandler1, including ones posted by other
            // methods, so only the latest delayed step stays queued.
            globalHandler1.removeCallbacksAndMessages(null);
            // In the delayed branch, card values are sent at 3000 ms and arranging starts at 3000
            // + CARD_DISTRIBUTION_TIME + 50 ms.
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {


                    sendDistributeCardValues();
                    startCardArrangingSessionAfterSomeDelay();
                }
            }, 3000);

        } else {
            sendDistributeCardValues();
            startCardArrangingSessionAfterSomeDelay();

        }


    }

    void startCardArrangingSessionAfterSomeDelay() {


        if (isGameClosed) {
            return;

        }


        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits for the distribution animation plus a 50 ms margin. With
                // CARD_DISTRIBUTION_TIME = 2000, arranging starts at 2050 ms.
                startCardArrangingSession(0);
            }
        }, CARD_DISTRIBUTION_TIME + 50);

    }


    void distributeAsNonDealer(final int timeGap) {


        if (isGameClosed) {
            return;

        }


        //this will stop card_distribution_waiting_handler's waiting for receiving cards
        if (playingMode == BLUETOOTH)
        {
            card_distribution_waiting_handler.removeCallbacksAndMessages(null);
        }


        Log.d("GameDebug", "distributeAsNonDealer");

        // All hands are cleared before rebuilding them from the received data, so repeated calls
        // never add to old cards.
        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();

        AllCards.clear();


        int cardValue;
        for (int i = 0; i < 13; i++) {
            //set cards to next left player
            cardValue = updateTurnDataLan.playersCard[leftPlayer.rtmPlayerIndex * 13 + i];
            leftCards.add(getCardByValue(cardValue));

        }


        for (int i = 0; i < 13; i++) {
            cardValue = updateTurnDataLan.playersCard[downPlayer.rtmPlayerIndex * 13 + i];
            downCards.add(getCardByValue(cardValue));

        }


        for (int i = 0; i < 13; i++) {
            cardValue = updateTurnDataLan.playersCard[rightPlayer.rtmPlayerIndex * 13 + i];
            rightCards.add(getCardByValue(cardValue));

        }

        for (int i = 0; i < 13; i++) {
            cardValue = updateTurnDataLan.playersCard[topPlayer.rtmPlayerIndex * 13 + i];
            topCards.add(getCardByValue(cardValue));

        }

        rearrangeCardPosition(DOWN_PLAYER, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(TOP_PLAYER, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(LEFT_PLAYER, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(RIGHT_PLAYER, CARD_DISTRIBUTION_TIME);

        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCardArrangingSession(timeGap);
            }
        }, CARD_DISTRIBUTION_TIME + 50);


    }


    void startCardArrangingSession(int timeGap) {


        if (isGameClosed) {
            return;

        }


        //stop card distribution animation
        isCardDistributionAnimationRunning = false;

        GLOBAL_GAME_STATE = GGS_CARD_ARRANGING;

        GAME_STATE = GS_CARD_ORDERING;


        centerOkBtn.setImageResource(R.drawable.ready_online);
        centerOkBtn.setVisibility(View.VISIBLE);
        showBottomTagContainer();

        sortBtn.setVisibility(View.VISIBLE);


        // Completion flags that arrived before this session started are carried over and then
        // cleared, so they count once in this round and never leak into the next one. The local
        // player always starts unfinished.
        rightPlayer.isCardArrangeComplete = rightPlayer.isCardArrangeCompleteFromServer;
        topPlayer.isCardArrangeComplete = topPlayer.isCardArrangeCompleteFromServer;
        leftPlayer.isCardArrangeComplete = leftPlayer.isCardArrangeCompleteFromServer;
        downPlayer.isCardArrangeComplete = false;


        rightPlayer.isCardArrangeCompleteFromServer = false;
        topPlayer.isCardArrangeCompleteFromServer = false;
        leftPlayer.isCardArrangeCompleteFromServer = false;


        if (playingMode == ONLINE || playingMode == PRIVATE_TABLE || playingMode == BLUETOOTH)
        {

            timerTextView.setVisibility(View.VISIBLE);

            if (playingMode == ONLINE || playingMode == PRIVATE_TABLE)//socket io
            {


                // Progress bars are shown only for human players who have not finished yet. Bots
                // never get a progress bar.
                if (!rightPlayer.rtmIsBot && !rightPlayer.isCardArrangeComplete) {
                    rightProgressBar.setVisibility(View.VISIBLE);
                }

                if (!topPlayer.rtmIsBot && !topPlayer.isCardArrangeComplete) {
                    topProgressBar.setVisibility(View.VISIBLE);
                }

                if (!leftPlayer.rtmIsBot && !leftPlayer.isCardArrangeComplete) {
                    leftProgressBar.setVisibility(View.VISIBLE);
                }


            } else if (playingMode == BLUETOOTH)
            {
                Log.d("GameDebug", "Blutooth ProgressBar show:");


                // In playing mode 2, humans who disconnected earlier get no progress bar.
                if (!rightPlayer.rtmIsBot && !rightPlayer.isPreviouslyDisconnected) {
                    rightProgressBar.setVisibility(View.VISIBLE);
                }

                if (!topPlayer.rtmIsBot && !topPlayer.isPreviouslyDisconnected) {
                    topProgressBar.setVisibility(View.VISIBLE);
                    Log.d("GameDebug", "Blutooth ProgressBar show:topPlayer");
                }

                if (!leftPlayer.rtmIsBot && !leftPlayer.isPreviouslyDisconnected) {
                    leftProgressBar.setVisibility(View.VISIBLE);
                }
            }
            Log.d("GameDebug", "timeGap:" + timeGap);


            // Stored before the timer starts so the timer sees this round's gap.
            countdownTimerTimeGap = timeGap;


            mCountDownTimer.start();

            // Set before the second timer starts, so it is already true while that timer is
            // waiting for turn data.
            isWaitingForRTMData = true;
            mCountDownTimer_2.start();

        }

        if (playingMode == OFFLINE && isOnlinePracticeTimerOn) {

            timerTextView.setVisibility(View.VISIBLE);
            mCountDownTimer.start();

        }


        vibrateForUserResponse();


        // The arrange hint is shown only before the first finished game.
        if (noOfAllGamePlayed < 1) {
            arrangeCardTextView.setVisibility(View.VISIBLE);
        }

    }


    void showFinalDisconnectionAlert(String title, String message) {


        if (isGameClosed) {
            return;

        }


        // The values are reset before finish() so nothing from this game is left when the activity
        // closes.
        HomeActivity.shouldShowNewAd = false;
        resetValueBeforeExit();
        showCommonAlert(title, message, 0);
        finish();
    }

    //-----------------update turn data----------------------------
    //-------------------------------------------------------------
    void sendDistributeCardValues() {


        if (isGameClosed) {
            return;

        }

        Card card;

        for (int i = 0; i < leftCards.size(); i++) {
            card = leftCards.get(i);
            // Each seat owns 13 consecutive slots in playersCard, starting at rtmPlayerIndex * 13;
            // seat index 2 fills slots 26 to 38, so the array must hold at least (highest index +
            // 1) * 13 values.
            updateTurnDataLan.playersCard[leftPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

        }

        for (int i = 0; i < downCards.size(); i++) {
            card = downCards.get(i);
            updateTurnDataLan.playersCard[downPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

        }

        for (int i = 0; i < rightCards.size(); i++) {
            card = rightCards.get(i);
            updateTurnDataLan.playersCard[rightPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

        }


        for (int i = 0; i < topCards.size(); i++) {
            card = topCards.get(i);
            updateTurnDataLan.playersCard[topPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

        }


        updateTurnDataLan.gameState = GLOBAL_GAME_STATE;

        // Without LAN multiplayer, the dealt values are only stored in updateTurnDataLan.
        if (isLanMultiPlayer) {
            sendLanData();
        }


    }

    void sendArrangedCardValues() {


        if (isGameClosed) {
            return;

        }


        if (playingMode == ONLINE || playingMode == PRIVATE_TABLE)//socket io
        {

            sendArrangedCardValues_SocketIO();

        } else {

            // Card data is only sent when isLanMultiPlayer is set; otherwise only the local turn
            // data is updated.
            updateTurnDataLan.gameState = GLOBAL_GAME_STATE;

            resetUpdateTurnData();


            boolean shouldResetAllPlayerCard = false;
            if (downPlayer.rtmPlayerIndex == 0) {
                shouldResetAllPlayerCard = true;
            }

            //if host tries to reconnect,the next player is responnsible for resetting all other banded players card. cheking if all previous players are disconnected
            if (!shouldResetAllPlayerCard && isAllPreviousPlayerDisconnected()) {
                shouldResetAllPlayerCard = true;
            }

            if (shouldResetAllPlayerCard) {


                // The isCardArrangeComplete check keeps a seat from being counted twice in
                // noArrangedComplete when this method runs again.
                if (!leftPlayer.isCardArrangeComplete && (leftPlayer.rtmIsBot || !isThisPlayerConnected(leftPlayer.rtmPlayerIndex))) {
                    cardShuffler.sortArrayList(leftCards);

                    if (playingMode == OFFLINE) {
                        leftPlayer.generateSequence(leftCards, gameLevel);
                    } else {
                        leftPlayer.generateSequence(leftCards, 1);
                    }

                    noArrangedComplete++;
                    leftPlayer.isCardArrangeComplete = true;

                    // The bar is filled to MAX_PROGRESS and hidden, so this seat looks finished.
                    leftProgressBar.setVisibility(View.INVISIBLE);
                    leftProgressBar.setProgress(MAX_PROGRESS);

                    setUpdateTurnDataForPlayer(leftPlayer.rtmPlayerIndex);

                    //set player cards
                    for (int i = 0; i < leftCards.size(); i++) {
                        Card card = leftCards.get(i);
                        updateTurnDataLan.playersCard[leftPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

                    }


                }


                if (!rightPlayer.isCardArrangeComplete && (rightPlayer.rtmIsBot || !isThisPlayerConnected(rightPlayer.rtmPlayerIndex))) {
                    cardShuffler.sortArrayList(rightCards);

                    if (playingMode == OFFLINE) {
                        rightPlayer.generateSequence(rightCards, gameLevel);
                    } else {
                        rightPlayer.generateSequence(rightCards, 1);
                    }

                    noArrangedComplete++;
                    rightPlayer.isCardArrangeComplete = true;

                    rightProgressBar.setVisibility(View.INVISIBLE);
                    rightProgressBar.setProgress(MAX_PROGRESS);

                    setUpdateTurnDataForPlayer(rightPlayer.rtmPlayerIndex);

                    //set player cards
                    for (int i = 0; i < rightCards.size(); i++) {
                        Card card = rightCards.get(i);
                        updateTurnDataLan.playersCard[rightPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

                    }


                }

                if (!topPlayer.isCardArrangeComplete && (topPlayer.rtmIsBot || !isThisPlayerConnected(topPlayer.rtmPlayerIndex))) {
                    cardShuffler.sortArrayList(topCards);

                    if (playingMode == OFFLINE) {
                        topPlayer.generateSequence(topCards, gameLevel);
                    } else {
                        topPlayer.generateSequence(topCards, 1);
                    }

                    noArrangedComplete++;
                    topPlayer.isCardArrangeComplete = true;

                    topProgressBar.setVisibility(View.INVISIBLE);
                    topProgressBar.setProgress(MAX_PROGRESS);

                    setUpdateTurnDataForPlayer(topPlayer.rtmPlayerIndex);

                    //set player cards
                    for (int i = 0; i < topCards.size(); i++) {
                        Card card = topCards.get(i);
                        updateTurnDataLan.playersCard[topPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

                    }


                }

            }


            Log.d("GameDebug", "myLanIndex:" + myLanIndex);


            // The local player's own data is always written, whether or not other seats were
            // arranged here.
            setUpdateTurnDataForPlayer(downPlayer.rtmPlayerIndex);


            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                updateTurnDataLan.playersCard[downPlayer.rtmPlayerIndex * 13 + i] = card.imageValue;

            }


            if (isLanMultiPlayer) {
                sendLanData();
            }


            Log.d("GameDebug", "noArrangedComplete_send:" + noArrangedComplete);

            // Play starts only once all four seats, the local one and any arranged here, have been
            // counted.
            if (noArrangedComplete == 4) {
                startPlayAfterArrange();
            }


        }


    }


    void sendArrangedCardValues_SocketIO() {


        if (isGameClosed) {
            return;

        }


        // The array has a fixed size of 13. If the hand has more cards, the loop throws; if it has
        // fewer, the remaining slots stay 0.
        int[] selected_cards = new int[13];

        Card card;


        for (int i = 0; i < downCards.size(); i++) {
            card = downCards.get(i);
            selected_cards[i] = card.imageValue;

        }

        multiplayerClient.submitArrangedCard(selected_cards, extraTimeAfterReadyClicked);


    }


    void startPlayAfterArrange() {

        if (isGameClosed) {
            return;

        }

        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits CARD_REARRANGE_TIME plus 200 ms so the rearrange animation can finish
                // before play begins.
                startPlayAfterArrangeAfterSomeDelay();
            }
        }, CARD_REARRANGE_TIME + 200);

    }

    void startPlayAfterArrangeAfterSomeDelay() {

        if (isGameClosed) {
            return;

        }

        Log.d("GameDebug", "startPlayAfterArrange");


        if (playingMode != OFFLINE) {
            //vibrate when  all players are completed card arrangement.
            vibrateForUserResponse();

            // Vibration alone may go unnoticed while the app is in the background, so an alert is
            // also shown.
            if (isAppInBackground) {
                showCommonAlert("Attention", "All players completed card arrangement.", 0);
            }

        }

        //cancel round complete timer
        mCountDownTimer_2.cancel();


        isAllPlayerRoundComplete = false;

        if (playingMode == OFFLINE) {
            if (autoDepositBtn.getVisibility() == View.INVISIBLE) {
                autoDepositBtn.setVisibility(View.VISIBLE);


            }
        }


        checkAllPlayersRoundCompletenessAfterDelay();


        GLOBAL_GAME_STATE = GGS_PLAY_STARTED_AFTER_ARRANGE;


        generateOnlineCardGroupSet();


        // Only seats 0, 2 and 3 are moved here, each over 200 ms.
        rearrangeCardPosition(LEFT_PLAYER, 200);
        rearrangeCardPosition(RIGHT_PLAYER, 200);
        rearrangeCardPosition(TOP_PLAYER, 200);

        globalHandler2.removeCallbacksAndMessages(null);

        // globalHandler2 is used here so that clearing globalHandler1 does not cancel the first
        // move. The move runs at 220 ms, 20 ms after the 200 ms animations.
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, 200 + 20);

    }

    void startPlayAfterArrange_SocketIO() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "startPlayAfterArrange");
        if (playingMode != OFFLINE) {
            vibrateForUserResponse();
            if (isAppInBackground)
                showCommonAlert("Attention", "All player card arrangement complete.", 0);
        }
        // Both countdowns are stopped because arrangement is finished for every seat.
        mCountDownTimer.cancel();
        mCountDownTimer_2.cancel();

        isAllPlayerRoundComplete = false;

        GLOBAL_GAME_STATE = GGS_PLAY_STARTED_AFTER_ARRANGE;

        generateOnlineCardGroupSet();

        // Drops any play step still queued so only one chain of playNextPlayerCard runs. Group
        // sets are built first because play reads them 220 ms later.
        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, 220);
    }

    void startPlayAfterArrangeAfterSomeDelay_SocketIO() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "startPlayAfterArrange");
        if (playingMode != OFFLINE) {
            vibrateForUserResponse();
            if (isAppInBackground)
                showCommonAlert("Attention", "All player card arrangement complete.", 0);
        }
        mCountDownTimer.cancel();
        mCountDownTimer_2.cancel();

        isAllPlayerRoundComplete = false;

        GLOBAL_GAME_STATE = GGS_PLAY_STARTED_AFTER_ARRANGE;

        generateOnlineCardGroupSet();

        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, 220);
    }

    void checkAllPlayersRoundCompletenessAfterDelay() {
        if (isGameClosed)
            return;
        if (playingMode == OFFLINE)
            return;
        round_complete_waiting_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAllPlayerRoundComplete) {
                    Log.d("GameDebug", "checkAllPlayersRoundCompletenessAfterDelay");
                    // Real players that have not completed the round in time are treated as disconnected
                    if (!leftPlayer.isRoundComplete && !leftPlayer.rtmIsBot) {
                        leftPlayer.isPreviouslyDisconnected = true;
                    }
                    if (!rightPlayer.isRoundComplete && !rightPlayer.rtmIsBot) {
                        rightPlayer.isPreviouslyDisconnected = true;
                    }
                    if (!topPlayer.isRoundComplete && !topPlayer.rtmIsBot) {
                        topPlayer.isPreviouslyDisconnected = true;
                    }

                    // Seats are marked disconnected before the call, so noOfPlayerConnected in
                    // startNewRoundOrNewGame already excludes them.
                    startNewRoundOrNewGame();

                    if (playingMode != ONLINE) {
                        updatePlayerImageAfterDisconnected();
                    }
                }
            }
        }, 1000 * ALL_PLAYER_ROUND_COMPLETE_TIME_DELAY);
    }

    void resetUpdateTurnData() {
        if (isGameClosed)
            return;
        updateTurnDataLan.isFirstPlayerValueUpdated = false;
        updateTurnDataLan.isSecondPlayerValueUpdated = false;
        updateTurnDataLan.isThirdPlayerValueUpdated = false;
        updateTurnDataLan.isForthPlayerValueUpdated = false;
    }

    void setUpdateTurnDataForPlayer(int i) {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "setUpdateTurnDataForPlayer Player:" + i);
        // Indices outside 0 to 3 leave every flag unchanged.
        if (i == 0) {
            updateTurnDataLan.isFirstPlayerValueUpdated = true;
        }
        if (i == 1) {
            updateTurnDataLan.isSecondPlayerValueUpdated = true;
        }
        if (i == 2) {
            updateTurnDataLan.isThirdPlayerValueUpdated = true;
        }
        if (i == 3) {
            updateTurnDataLan.isForthPlayerValueUpdated = true;
        }
    }

    void updateLocalDataAfterReceivedTurnData() {
        if (isGameClosed)
            return;
        int RECEIVED_GAME_STATE = updateTurnDataLan.gameState;
        Log.d("GameDebug", "RECEIVED_GAME_STATE:" + RECEIVED_GAME_STATE);
        if (RECEIVED_GAME_STATE == 2) {
            // Repeated distribution messages start only one animation while the flag is set.
            if (isCardDistributionAnimationRunning)
                return;
            isCardDistributionAnimationRunning = true;
            distributeAsNonDealer(0);
        } else if (RECEIVED_GAME_STATE == 9) {
            if (playingMode == BLUETOOTH) {
                updatePlayerNameText();
            } else {
                updatePlayerInfo();
            }
            noOfPlayerInfoSendComplete++;
            Log.d("GameDebug", "noOfPlayerInfoSendComplete" + noOfPlayerInfoSendComplete);
            // Uses == so extra info messages past the real player count do not start play again.
            // Pending callbacks are removed so only one startPlay is queued.
            if (noOfPlayerInfoSendComplete == noOfRealPlayer()) {
                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlay();
                    }
                }, 50);
            }
        } else if (RECEIVED_GAME_STATE == 3) {
            updatePlayersArrangedCardValues();
            Log.d("GameDebug", "noArrangedComplete_Received:" + noArrangedComplete);
            // Play starts only once all four seats have reported their arrangement.
            if (noArrangedComplete == 4) {
                startPlayAfterArrange();
            }
        } else if (RECEIVED_GAME_STATE == 8) {
            if (updateTurnDataLan.isFirstPlayerValueUpdated) {
                noOfPlayerRoundComplete++;
            }
            if (updateTurnDataLan.isSecondPlayerValueUpdated) {
                noOfPlayerRoundComplete++;
            }
            if (updateTurnDataLan.isThirdPlayerValueUpdated) {
                noOfPlayerRoundComplete++;
            }
            if (updateTurnDataLan.isForthPlayerValueUpdated) {
                noOfPlayerRoundComplete++;
            }
            Log.d("GameDebug", "noOfPlayerRoundComplete:" + noOfPlayerRoundComplete);
            // Each set flag in a received message counts one seat, so a single message from the
            // first player can complete several bot or disconnected seats at once.
            if (noOfPlayerRoundComplete == 4) {

                if (leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH || rightPlayer.finalScore >= GAME_LENGTH || topPlayer.finalScore >= GAME_LENGTH) {
                    nextRoundWaitingText.setBackgroundResource(R.drawable.starting_new_game_text);
                    nextRoundWaitingText.setVisibility(View.VISIBLE);
                }

                startNewRoundOrNewGame();
            }
        }
    }

    void updatePlayerInfo() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "updatePlayerInfo PlayerName:" + updateTurnDataLan.playerName);
        // Only the first set flag, checked in seat order 0 to 3, is applied. A message with
        // several flags updates one seat.
        if (updateTurnDataLan.isFirstPlayerValueUpdated) {
            Log.d("GameDebug", "isFirstPlayerValueUpdated");
            updatePlayerCoinTextOfPlayer(0);
        } else if (updateTurnDataLan.isSecondPlayerValueUpdated) {
            Log.d("GameDebug", "isSecondPlayerValueUpdated");
            updatePlayerCoinTextOfPlayer(1);
        } else if (updateTurnDataLan.isThirdPlayerValueUpdated) {
            Log.d("GameDebug", "isThirdPlayerValueUpdated");
            updatePlayerCoinTextOfPlayer(2);
        } else if (updateTurnDataLan.isForthPlayerValueUpdated) {
            Log.d("GameDebug", "isForthPlayerValueUpdated");
            updatePlayerCoinTextOfPlayer(3);
        }
        // In mode 1 the name is applied only when longer than 3 characters. Mode 3 always applies
        // it.
        if (playingMode == ONLINE && updateTurnDataLan.playerName.length() > 3) {
            updatePlayerNameText();
        } else if (playingMode == PRIVATE_TABLE) {
            updatePlayerNameText();
        }
    }

    void updatePlayerNameText() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "updatePlayerNameText PlayerName:" + updateTurnDataLan.playerName);

        if (updateTurnDataLan.isFirstPlayerValueUpdated) {
            Log.d("GameDebug", "isFirstPlayerValueUpdated");
            updatePlayerNameTextOfPlayer(0);
        } else if (updateTurnDataLan.isSecondPlayerValueUpdated) {
            Log.d("GameDebug", "isSecondPlayerValueUpdated");
            updatePlayerNameTextOfPlayer(1);
        } else if (updateTurnDataLan.isThirdPlayerValueUpdated) {
            Log.d("GameDebug", "isThirdPlayerValueUpdated");

            updatePlayerNameTextOfPlayer(2);
        } else if (updateTurnDataLan.isForthPlayerValueUpdated) {
            Log.d("GameDebug", "isForthPlayerValueUpdated");

            updatePlayerNameTextOfPlayer(3);
        }
    }

    void updatePlayerCoinTextOfPlayer(int i) {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "updatePlayerCoinText playerNo:" + i + " topPlayer.rtmPlayerIndex:" + topPlayer.rtmPlayerIndex);
        // Coin amounts are not shown in modes 0 and 2.
        if (playingMode == BLUETOOTH || playingMode == OFFLINE) {
            return;
        }
        // An index matching none of the three remote seats, including the down seat, updates
        // nothing.
        if (i == rightPlayer.rtmPlayerIndex) {

            rightPlayer.coinValue = updateTurnDataLan.coinAmount;
            TextView rightCoinText = findViewById(R.id.rightCoinText);
            rightCoinText.setVisibility(View.VISIBLE);
            rightCoinText.setText(getCoinTextOfAmount(rightPlayer.coinValue));
        } else if (i == topPlayer.rtmPlayerIndex) {

            topPlayer.coinValue = updateTurnDataLan.coinAmount;
            TextView topCoinText = findViewById(R.id.topCoinText);
            topCoinText.setVisibility(View.VISIBLE);
            topCoinText.setText(getCoinTextOfAmount(topPlayer.coinValue));
        } else if (i == leftPlayer.rtmPlayerIndex) {

            leftPlayer.coinValue = updateTurnDataLan.coinAmount;
            TextView leftCoinText = findViewById(R.id.leftCoinText);
            leftCoinText.setVisibility(View.VISIBLE);
            leftCoinText.setText(getCoinTextOfAmount(leftPlayer.coinValue));
        }
    }

    /**
     * Amounts below 1000, negatives included, are returned as plain digits. Larger ones are scaled
     * by powers of 1000: exp is the whole part of log base 1000. So 1500 gives exp 1 and "1.5K",
     * and 2,500,000 gives exp 2 and "2.5M". An int tops out near 2.1 billion, so only K, M and B
     * are reachable. String.format uses the default locale, so the decimal separator can vary.
     */
    String getCoinTextOfAmount(int AmountValue) {
        if (AmountValue < 1000) {
            return "" + AmountValue;
        }
        double d = AmountValue;
        int exp = (int) (Math.log(d) / Math.log(1000));
        return String.format("%.1f%c", d / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));
    }

    String getIntCoinTextOfAmount(int AmountValue) {
        if (AmountValue < 1000) {
            return "" + AmountValue;
        }
        double d = AmountValue;
        int exp = (int) (Math.log(d) / Math.log(1000));
        // Same scaling with no decimals. Formatter rounds half up, so 1500 gives "2K" and 1499
        // gives "1K".
        return String.format("%.0f%c", d / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));
    }

    void updatePlayerNameTextOfPlayer(int i) {
        if (isGameClosed)
            return;
        TextView mTextView;
        Log.d("GameDebug", "updatePlayerNameText playerNo:" + i + " topPlayer.rtmPlayerIndex:" + topPlayer.rtmPlayerIndex);

        if (i == rightPlayer.rtmPlayerIndex) {
            rightPlayer.rtmPlayerName = updateTurnDataLan.playerName;
            mTextView = findViewById(R.id.rightPlayerName);
            mTextView.setText(rightPlayer.rtmPlayerName);
        } else if (i == topPlayer.rtmPlayerIndex) {
            topPlayer.rtmPlayerName = updateTurnDataLan.playerName;
            mTextView = findViewById(R.id.topPlayerName);
            mTextView.setText(topPlayer.rtmPlayerName);
        } else if (i == leftPlayer.rtmPlayerIndex) {
            leftPlayer.rtmPlayerName = updateTurnDataLan.playerName;
            mTextView = findViewById(R.id.leftPlayerName);
            mTextView.setText(leftPlayer.rtmPlayerName);
        }
    }

    void updatePlayersArrangedCardValues() {
        if (isGameClosed)
            return;
        if (updateTurnDataLan.isFirstPlayerValueUpdated) {
            Log.d("GameDebug", "FirstPlayerValueUpdated");
            // Each set flag adds one, so a message covering several seats counts each of them.
            noArrangedComplete++;
            updateCardOfPlayer(0);
        }
        if (updateTurnDataLan.isSecondPlayerValueUpdated) {
            Log.d("GameDebug", "SecondPlayerValueUpdated");
            noArrangedComplete++;
            updateCardOfPlayer(1);
        }
        if (updateTurnDataLan.isThirdPlayerValueUpdated) {
            Log.d("GameDebug", "ThirdPlayerValueUpdated");
            noArrangedComplete++;
            updateCardOfPlayer(2);
        }
        if (updateTurnDataLan.isForthPlayerValueUpdated) {
            Log.d("GameDebug", "ForthPlayerValueUpdated");
            noArrangedComplete++;
            updateCardOfPlayer(3);
        }
    }

    void startNewRoundOrNewGame() {

        if (isGameClosed)
            return;

        // Setting the flag and removing pending callbacks stops the round-complete timeout from
        // forcing a second new round.
        isAllPlayerRoundComplete = true;
        round_complete_waiting_handler.removeCallbacksAndMessages(null);

        // A new round starts right away only while every score is below GAME_LENGTH. Any seat at
        // or above it ends the game.
        if (leftPlayer.finalScore < GAME_LENGTH &&
                downPlayer.finalScore < GAME_LENGTH &&
                rightPlayer.finalScore < GAME_LENGTH &&
                topPlayer.finalScore < GAME_LENGTH) {

            nextRoundWaitingText.setVisibility(View.INVISIBLE);
            startNewRound();

        } else {

            // With the game over and no human seat left connected in mode 2, the alert is shown
            // and no new game is scheduled.
            if (playingMode == BLUETOOTH && noOfPlayerConnected() == 0) {
                nextRoundWaitingText.setVisibility(View.INVISIBLE);
                showCommonAlert("Disconnected", "All Players are disconnected.", 0);
                return;
            }


            // In mode 0 no new game is started from here. Otherwise the result stays on screen for
            // RESULT_SHOWING_TIME_DELAY, passed directly as milliseconds.
            if (playingMode != OFFLINE) {
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextRoundWaitingText.setVisibility(View.INVISIBLE);
                        startNewGame();
                    }
                }, RESULT_SHOWING_TIME_DELAY);
            }


        }

    }

    /**
     * Counts only the left, top and right seats that are human and not marked disconnected. The
     * down seat is never counted, so the result ranges from 0 to 3.
     */
    int noOfPlayerConnected() {
        int MAX_NO_OF_PLAYER = 0;
        if (!leftPlayer.rtmIsBot && !leftPlayer.isPreviouslyDisconnected) {
            MAX_NO_OF_PLAYER++;
        }
        if (!topPlayer.rtmIsBot && !topPlayer.isPreviouslyDisconnected) {
            MAX_NO_OF_PLAYER++;
        }
        if (!rightPlayer.rtmIsBot && !rightPlayer.isPreviouslyDisconnected) {
            MAX_NO_OF_PLAYER++;
        }
        return MAX_NO_OF_PLAYER;
    }

    void updateCardOfPlayer(int i) {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "downPlayer.rtmPlayerIndex:" + downPlayer.rtmPlayerIndex + " leftPlayer.rtmPlayerIndex:" + leftPlayer.rtmPlayerIndex + " topPlayer.rtmPlayerIndex:" + topPlayer.rtmPlayerIndex + " rightPlayer.rtmPlayerIndex:" + rightPlayer.rtmPlayerIndex + "playerNo:" + i);
        // Only the left, right and top seats are refreshed from received data. An index matching
        // the down seat changes nothing, so this device's own hand is never overwritten.
        if (i == leftPlayer.rtmPlayerIndex) {
            leftPlayer.isCardArrangeComplete = true;
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(MAX_PROGRESS);
            Log.d("GameDebug", "leftPlayer CardArrangeComplete");
            leftCards.clear();
            for (int j = 0; j < 13; j++) {
                // playersCard is flat with 13 cards per seat index, so seat index 2 reads slots 26
                // to 38.
                int cardVal = updateTurnDataLan.playersCard[leftPlayer.rtmPlayerIndex * 13 + j];
                leftCards.add(getCardByValue(cardVal));
            }
        } else if (i == rightPlayer.rtmPlayerIndex) {
            rightPlayer.isCardArrangeComplete = true;
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(MAX_PROGRESS);
            Log.d("GameDebug", "rightPlayer CardArrangeComplete");
            rightCards.clear();
            for (int j = 0; j < 13; j++) {
                int cardVal = updateTurnDataLan.playersCard[rightPlayer.rtmPlayerIndex * 13 + j];
                rightCards.add(getCardByValue(cardVal));
            }
        } else if (i == topPlayer.rtmPlayerIndex) {
            topPlayer.isCardArrangeComplete = true;
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(MAX_PROGRESS);
            Log.d("GameDebug", "topPlayer CardArrangeComplete");

            topCards.clear();
            for (int j = 0; j < 13; j++) {
                int cardVal = updateTurnDataLan.playersCard[topPlayer.rtmPlayerIndex * 13 + j];
                topCards.add(getCardByValue(cardVal));
            }
        }
    }

    void generateOnlineCardGroupSet() {
        if (isGameClosed)
            return;
        leftPlayer.generateGroupSetForUser(leftCards);
        downPlayer.generateGroupSetForUser(downCards);
        // Only the down seat is flagged complete here. The other seats are flagged in
        // updateCardOfPlayer when their cards arrive.
        downPlayer.isCardArrangeComplete = true;
        rightPlayer.generateGroupSetForUser(rightCards);
        topPlayer.generateGroupSetForUser(topCards);
    }

    void sendRoundCompleteData() {
        if (isGameClosed)
            return;
        // Modes 1 and 3 send no round-complete data and change no counters.
        if (playingMode == ONLINE || playingMode == PRIVATE_TABLE)
            return;
        Log.d("GameDebug", "sendRoundCompleteData");
        // Arrangement count restarts at zero for the next round. The round count keeps this seat's
        // completion plus any already received.
        noArrangedComplete = 0;
        noOfPlayerRoundComplete++;
        // Clears all seat flags so the outgoing message marks only the seats this device
        // completes. The receiver adds one per set flag.
        resetUpdateTurnData();

        // The first player (or the one left after all earlier ones disconnected) completes the round for bots and disconnected players
        if (downPlayer.rtmPlayerIndex == 0 || isAllPreviousPlayerDisconnected()) {

            if (leftPlayer.rtmIsBot || !isThisPlayerConnected(leftPlayer.rtmPlayerIndex)) {
                setUpdateTurnDataForPlayer(leftPlayer.rtmPlayerIndex);
                noOfPlayerRoundComplete++;
            }

            if (rightPlayer.rtmIsBot || !isThisPlayerConnected(rightPlayer.rtmPlayerIndex)) {
                setUpdateTurnDataForPlayer(rightPlayer.rtmPlayerIndex);
                noOfPlayerRoundComplete++;
            }
            if (topPlayer.rtmIsBot || !isThisPlayerConnected(topPlayer.rtmPlayerIndex)) {
                setUpdateTurnDataForPlayer(topPlayer.rtmPlayerIndex);
                noOfPlayerRoundComplete++;
            }
        }
        setUpdateTurnDataForPlayer(downPlayer.rtmPlayerIndex);
        GLOBAL_GAME_STATE = GGS_WAITING_TO_START_NEW_ROUND;


        updateTurnDataLan.gameState = GLOBAL_GAME_STATE;

        if (isLanMultiPlayer) {
            sendLanData();
        }
        // Bots and disconnected seats were counted above, so one human with three bots reaches 1 +
        // 3 = 4 here and moves on without waiting for any message. Otherwise the waiting banner
        // stays up until state 8 messages from the others bring the count to 4.
        if (noOfPlayerRoundComplete == 4) {

            if (playingMode != OFFLINE && checkGameOver()) {
                nextRoundWaitingText.setBackgroundResource(R.drawable.starting_new_game_text);
                nextRoundWaitingText.setVisibility(View.VISIBLE);
            }

            startNewRoundOrNewGame();
        } else {
            if (playingMode != OFFLINE) {
                if (checkGameOver()) {
                    nextRoundWaitingText.setBackgroundResource(R.drawable.starting_new_game_text);
                } else {
                    nextRoundWaitingText.setBackgroundResource(R.drawable.next_round_preparing_text);
                }
                nextRoundWaitingText.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Scores are placed by rtmPlayerIndex, not by seat, so the array follows server order. Each of
     * the four indices must be distinct and within 0..3: a repeated index overwrites another
     * score, and one outside that range throws.
     */
    void sendRoundCompleteData_SocketIO() {
        if (isGameClosed) return;
        isOnlineRoundGamePlayAnimationRunning = false;

        Log.d("GameDebug", "sendRoundCompleteData_SocketIO");

        int[] scores = new int[4];

        scores[downPlayer.rtmPlayerIndex] = downPlayer.roundScore;
        scores[leftPlayer.rtmPlayerIndex] = leftPlayer.roundScore;
        scores[topPlayer.rtmPlayerIndex] = topPlayer.roundScore;
        scores[rightPlayer.rtmPlayerIndex] = rightPlayer.roundScore;
        // Cleared before submitting, so the flag can only be true for this round's send.
        isLastRoundScoreDataSendComplete = false;
        multiplayerClient.submitTakeTurn(scores);

        // Server data that arrived while the round animation was running is fetched only now,
        // after this round's scores are submitted.
        if (isDataReceivedBeforeGamePlayComplete) {
            isDataReceivedBeforeGamePlayComplete = false;
            getUpdatedDataFromServerAndAdjustLocalGame();
        }
    }

    void getUpdatedDataFromServerAndAdjustLocalGame() {
        if (isGameClosed) return;
        multiplayerClient.getUpdatedRoomData();
    }

    /**
     * In LAN play the table creator always gets true, and others get true only when all three
     * opponents are flagged. Online, true when no human opponent is still connected, or when the
     * local player holds index 0. With two real players, it is also true when the top player was
     * flagged.
     */
    boolean isAllPreviousPlayerDisconnected() {
        if (isLanMultiPlayer) {
            if (isTableCreator)
                return true;
            else if (!isTableCreator && rightPlayer.isPreviouslyDisconnected && topPlayer.isPreviouslyDisconnected && leftPlayer.isPreviouslyDisconnected)
                return true;
        } else {
            int noOfConnectedOpponent = noOfConnectedOpponent();
            if (noOfConnectedOpponent == 0) return true;

            if (noOfRealPlayer() == 2) {
                if (downPlayer.rtmPlayerIndex == 0) {
                    return true;
                } else if (topPlayer.isPreviouslyDisconnected) {
                    Log.d("GameDebug", "topPlayer.isPreviouslyDisconnected == true");
                    return true;
                }
            } else {
                if (downPlayer.rtmPlayerIndex == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts only the three opponents that are neither bots nor flagged as previously
     * disconnected, so the result is 0..3. The local player is never counted.
     */
    int noOfConnectedOpponent() {
        int count = 0;
        if (!rightPlayer.rtmIsBot && !rightPlayer.isPreviouslyDisconnected)
            count++;

        if (!topPlayer.rtmIsBot && !topPlayer.isPreviouslyDisconnected)
            count++;

        if (!leftPlayer.rtmIsBot && !leftPlayer.isPreviouslyDisconnected)
            count++;

        return count;
    }

    /**
     * An index that matches no opponent, including the local player's own, gives false.
     */
    boolean isThisIndexPreviouslyDisconnected(int currentPlayerIndex) {

        if (rightPlayer.rtmPlayerIndex == currentPlayerIndex) {
            if (rightPlayer.isPreviouslyDisconnected)
                return true;
        }

        if (topPlayer.rtmPlayerIndex == currentPlayerIndex) {
            if (topPlayer.isPreviouslyDisconnected)
                return true;
        }

        if (leftPlayer.rtmPlayerIndex == currentPlayerIndex) {
            if (leftPlayer.isPreviouslyDisconnected)
                return true;
        }

        return false;
    }

    /**
     * A closed game always gives false. Otherwise an index is connected unless it matches a
     * flagged opponent, so an unmatched index gives true.
     */
    boolean isThisPlayerConnected(int currentPlayerIndex) {
        if (isGameClosed) return false;
        if (isLanMultiPlayer) {
            if ((currentPlayerIndex == rightPlayer.rtmPlayerIndex))
                if (rightPlayer.isPreviouslyDisconnected)
                    return false;
            if ((currentPlayerIndex == topPlayer.rtmPlayerIndex))
                if (topPlayer.isPreviouslyDisconnected)
                    return false;
            if ((currentPlayerIndex == leftPlayer.rtmPlayerIndex))
                if (leftPlayer.isPreviouslyDisconnected)
                    return false;
        } else {
            return !isThisIndexPreviouslyDisconnected(currentPlayerIndex);
        }

        return true;
    }

    /**
     * One random opponent gets type 3. A second, independent draw gets type 2 only when it picks a
     * different seat, so about one time in three no opponent becomes type 2. Seats not picked keep
     * their current playerType.
     */
    void setPlayerType() {
        Random rand = new Random();
        int k = rand.nextInt(3);
        if (k == 0)
            leftPlayer.playerType = 3;
        else if (k == 1)
            topPlayer.playerType = 3;
        else if (k == 2)
            rightPlayer.playerType = 3;

        int j = rand.nextInt(3);
        if (k != j) {
            if (j == 0)
                leftPlayer.playerType = 2;
            else if (j == 1)
                topPlayer.playerType = 2;
            else if (j == 2)
                rightPlayer.playerType = 2;
        }
    }

    /**
     * Per-mode counts live in the activity's own preferences, and all-time totals in the "enter"
     * file. Keys must match setStatisticsValue, and missing keys read as 0.
     */
    void getStatisticsValue() {
        if (isGameClosed) return;
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        noOfGamePlayed = settings.getInt("noOfGamePlayed", 0);
        noOfWin = settings.getInt("noOfWin", 0);
        noOfLose = settings.getInt("noOfLose", 0);
        noOfEasyWin = settings.getInt("noOfEasyWin", 0);
        noOfMediumWin = settings.getInt("noOfMediumWin", 0);
        noOfHardWin = settings.getInt("noOfHardWin", 0);
        noOfAdvancedWin = settings.getInt("noOfAdvancedWin", 0);
        noOfEasyLose = settings.getInt("noOfEasyLose", 0);
        noOfMediumLose = settings.getInt("noOfMediumLose", 0);
        noOfHardLose = settings.getInt("noOfHardLose", 0);
        noOfAdvancedLose = settings.getInt("noOfAdvancedLose", 0);

        SharedPreferences prefs = getSharedPreferences("enter", MODE_PRIVATE);
        noOfAllGamePlayed = prefs.getInt("noOfAllGamePlayed", 0);
        noOfAllWin = prefs.getInt("noOfAllWin", 0);
        noOfAllLose = prefs.getInt("noOfAllLose", 0);
        updateGameLevel();
    }

    void setStatisticsValue() {
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("noOfGamePlayed", noOfGamePlayed);
        editor.putInt("noOfWin", noOfWin);
        editor.putInt("noOfLose", noOfLose);
        editor.putInt("noOfEasyWin", noOfEasyWin);
        editor.putInt("noOfMediumWin", noOfMediumWin);
        editor.putInt("noOfHardWin", noOfHardWin);
        editor.putInt("noOfAdvancedWin", noOfAdvancedWin);
        editor.putInt("noOfEasyLose", noOfEasyLose);
        editor.putInt("noOfMediumLose", noOfMediumLose);
        editor.putInt("noOfHardLose", noOfHardLose);
        editor.putInt("noOfAdvancedLose", noOfAdvancedLose);
        // commit() writes synchronously, so updateGameLevel below sees the stored values.
        editor.commit();

        SharedPreferences.Editor editor2 = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor2.putInt("noOfAllGamePlayed", noOfAllGamePlayed);
        editor2.putInt("noOfAllWin", noOfAllWin);
        editor2.putInt("noOfAllLose", noOfAllLose);
        editor2.commit();

        updateGameLevel();
    }

    /**
     * Tags are numeric strings: "0" left, "2" right, "3" top. Any other tag falls back to the left
     * image with index 0. Bot seats and playing modes 0 and 2 open nothing.
     */
    public void userProfileBtnClicked(View v) {
        if (isGameClosed) return;
        if (playingMode == OFFLINE || playingMode == BLUETOOTH || isPopupActive) return;

        int tag = Integer.parseInt((String) v.getTag());
        int rtmPlayerIndex;
        ProflieImageButton profileButton;

        Log.d("GameDebug", "(int)view.getTag():" + tag);
        if (tag == 0) {
            if (leftPlayer.rtmIsBot) return;
            profileButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            rtmPlayerIndex = leftPlayer.rtmPlayerIndex;
        } else if (tag == 2) {
            if (rightPlayer.rtmIsBot) return;
            profileButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            rtmPlayerIndex = rightPlayer.rtmPlayerIndex;
        } else if (tag == 3) {
            if (topPlayer.rtmIsBot) return;
            profileButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            rtmPlayerIndex = topPlayer.rtmPlayerIndex;
        } else {
            profileButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            rtmPlayerIndex = 0;
        }

        FlurryAgent.logEvent("User MultiplayerProfile Table Btn Clicked From Online");
        // Set before launching, so further popup taps are ignored until the result for request 9
        // returns.
        isPopupActive = true;
        Intent intent = new Intent(OnlineGameActivity.this, UserProfileActivity.class);
        intent.putExtra("isFromHomeScreen", false);
        intent.putExtra("userProfileImage", resizeBitmap(profileButton.getBitmap(), 100));
        intent.putExtra("participantId", multiplayerClient.getParticantID(rtmPlayerIndex));
        startActivityForResult(intent, USER_PROFILE);
    }

    /**
     * Scales the longer side down to maxSize and keeps the aspect ratio, truncating the shorter
     * side. For example, 300x200 with maxSize 100 gives x = 1.5 and 100x66. A bitmap already
     * within maxSize keeps its size. An aspect ratio above maxSize truncates the short side to 0.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x;

        if (width >= height && width > maxSize) {
            x = (double) width / height;
            width = maxSize;
            height = (int) (maxSize / x);
        } else if (height >= width && height > maxSize) {
            x = (double) height / width;
            height = maxSize;
            width = (int) (maxSize / x);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    void rateConfirmClicked() {
        if (isGameClosed) return;
        // Stored before launching the store, so the flag stays set even if no store app can open.
        SharedPreferences.Editor sharedPref = getSharedPreferences("enter", MODE_PRIVATE).edit();
        sharedPref.putBoolean("isRated", true);
        sharedPref.commit();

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
    }

    public void backBtnClicked(View view) {
        if (isGameClosed) return;
        // While the score board is raised above the bottom of the main view, these controls do
        // nothing.
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        Intent intent = new Intent(OnlineGameActivity.this, ExitOnlineActivity.class);
        if (playingMode != BLUETOOTH) {
            // Outside mode 2, the coin-loss warning appears only when coins are on the board and
            // the prize is positive.
            if (noOfCoinOnBoard > 0 && tablePrize > 0)
                intent.putExtra("message", "Are you sure ? You will lose " + String.valueOf(tablePrize) + " coins.");
            else
                intent.putExtra("message", "Are you sure you want to exit ?");
        } else
            intent.putExtra("message", "Are you sure you want to exit ?");

        intent.putExtra("requestCode", EXIT);
        startActivityForResult(intent, EXIT);
    }

    public void tableNoShareClicked(View v) {
        if (isGameClosed) return;
        String shareText = "Let's play Crash card game in my private table. " +
                "Table number: " + String.valueOf(roomNumber) + "." +
                " Download Link: http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, "Title"));
    }

    public void soundBtnClicked(View view) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        isSoundOn = !isSoundOn;
        ImageButton soundBtn = (ImageButton) findViewById(R.id.soundBtn);
        if (!isSoundOn)
            soundBtn.setImageResource(R.drawable.sound_off);
        else
            soundBtn.setImageResource(R.drawable.sound_on);

        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putBoolean("isSoundOn", isSoundOn);
        editor.commit();
    }

    public void vibrateBtnClicked(View v) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        isVibrateOn = !isVibrateOn;
        ImageButton vibrateBtn = (ImageButton) findViewById(R.id.vibrateBtn);
        if (!isVibrateOn)
            vibrateBtn.setImageResource(R.drawable.vibration_off);
        else
            vibrateBtn.setImageResource(R.drawable.vibration_on);

        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putBoolean("isVibrateOn", isVibrateOn);
        editor.commit();
    }

    public void themeChangeBtnClicked(View view) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        currentThemeNo += 1;
        // The theme only cycles between 0 and 1.
        if (currentThemeNo == 2) currentThemeNo = 0;
        RelativeLayout bottomContainer = (RelativeLayout) findViewById(R.id.bottomContainer);
        ImageView imgViewTable = (ImageView) findViewById(R.id.imgViewTable);
        ImageButton themeChangeBtn = (ImageButton) findViewById(R.id.themeChangeBtn);

        if (currentThemeNo == 0) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            imgViewTable.setBackgroundResource(R.drawable.table1);
            themeChangeBtn.setImageResource(R.drawable.bg_change_btn_2);
        } else if (currentThemeNo == 1) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            imgViewTable.setBackgroundResource(R.drawable.table2);
            themeChangeBtn.setImageResource(R.drawable.bg_change_btn_1);
        }

        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putInt("currentThemeNo", currentThemeNo);
        editor.commit();
    }

    public void chatBtnClicked(View v) {
        if (isGameClosed || isPopupActive || isInterstitialActive) return;
        isPopupActive = true;
        startActivityForResult(new Intent(OnlineGameActivity.this, ChatActivity.class), CHAT_ACTIVITY);
    }

    public void autoDepositBtnClicked(View v) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        if (isAutoCardTakingOn) {
            isAutoCardTakingOn = false;
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        } else {
            isAutoCardTakingOn = true;
            autoDepositBtn.setImageResource(R.drawable.auto_on);

            // Turning auto on during state 9 while the user's tap turn is active takes the card at
            // once instead of waiting for the next turn.
            if (GAME_STATE == GS_WAITING_FOR_TAKING_CARD && isUserTapPlayOn) {
                userTakingCardClicked();
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putBoolean("isAutoCardTakingOn", isAutoCardTakingOn);
        editor.commit();
    }

    public void scoreBtnClicked(View v) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;
        if (isInterstitialActive) return;
        // Only opens while the table info view is moved up to a negative translation.
        if (tableInfoView.getTranslationY() >= 0) return;
        showScoreBoard();
    }

    public void centerOkBtnClicked(View v) {
        if (isGameClosed) return;
        // player missed to arrange and presses OK btn.
        if (GAME_STATE == GS_CARD_ORDERING && !downPlayer.isCardArrangeComplete) {
            isInterstitialActive = false;
            readyBtnClicked();
            // Cancelled after readyBtnClicked, so the timer cannot fire a second ready for the
            // same arrangement.
            mCountDownTimer.cancel();
        } else {
            // in case of LAN and playing mode = 0
            if (playingMode == OFFLINE && isFirstTimePlayBtnClicked) {
                centerOkBtn.setVisibility(View.INVISIBLE);
                hideBottomTagContainer();

                // start LAN game
                myLanIndex = 0;
                // add myself ID at the first index
                allLanParticipantID.add(0, myLanID);
                startLanGame();
                isFirstTimePlayBtnClicked = false;
                return;
            }

            isWaitingForPlayAgainClicked = false;
            centerOkBtn.setVisibility(View.INVISIBLE);
            hideBottomTagContainer();

            // Scores and the result list are reset before either mode restarts. Mode 0 binds a new
            // adapter to the emptied list.
            result.clear();
            downPlayer.finalScore = 0;
            rightPlayer.finalScore = 0;
            topPlayer.finalScore = 0;
            leftPlayer.finalScore = 0;

            if (playingMode == OFFLINE) {
                adapter = new ArrayAdapter<String>(OnlineGameActivity.this, R.layout.gridview_item, R.id.gridViewItem, result);
                gridView.setAdapter(adapter);
                startNewGame();
            } else if (playingMode == ONLINE) {
                // Dropping pending callbacks keeps repeated presses from queueing more than one
                // delayed join.
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializeUpperContainer();
                        if (playingMode == ONLINE && scaleAnimatorSet != null)
                            scaleAnimatorSet.start();

                        TextView leftCoinText = (TextView) findViewById(R.id.leftCoinText);
                        leftCoinText.setVisibility(View.INVISIBLE);

                        TextView topCoinText = (TextView) findViewById(R.id.topCoinText);
                        topCoinText.setVisibility(View.INVISIBLE);

                        TextView rightCoinText = (TextView) findViewById(R.id.rightCoinText);
                        rightCoinText.setVisibility(View.INVISIBLE);

                        TextView playerJoinText = (TextView) findViewById(R.id.noOfPlayerJoinText);
                        playerJoinText.setVisibility(View.INVISIBLE);

                        MainApplication application = (MainApplication) getApplication();
                        Log.d("GameDebug", "is socket connected " + application.isSocketConnected());
                        // When the socket is down, the join is kept in onConnectAction and made
                        // once that action runs. Either way GAME_STATE_SIO goes back to 0 right
                        // after the join request.
                        if (application.isSocketConnected()) {
                            Log.d("GameDebug", "connected socket");
                            multiplayerClient.searchAndJoinPublicRoom(onlineTableId);
                            GAME_STATE_SIO = 0;
                        } else {
                            Log.d("GameDebug", "disconnected socket");
                            application.connectSocket();
                            // join the room once the socket has connected
                            onConnectAction = () -> {
                                multiplayerClient.searchAndJoinPublicRoom(onlineTableId);
                                GAME_STATE_SIO = 0;
                            };
                        }
                    }
                }, 500);
            }
        }
    }

    public void undoBtnClicked(View view){

        if(isGameClosed){
            return;
        }
        // While the score board sits above the bottom of the main view, it is at least partly on
        // screen and clicks are ignored.
        if(scoreBoard.getTranslationY()< mainViewSize.y)
        {
            return;
        }

        // Only restore when the saved hand still matches the current hand size
        if(undoCards.size()!= downCards.size())
        {
            return;
        }

        isCardAutoSorted = false;
        downCards.clear();

        for (int i = 0; i<undoCards.size(); i++)
        {
            Card c = undoCards.get(i);
            downCards.add(c);
        }

        // The restored order is laid out again with the same rearrange timing as a sort.
        rearrangeCardPosition(DOWN_PLAYER, CARD_REARRANGE_TIME);

        // With undoCards empty, later clicks return early unless the hand is empty too, in which
        // case nothing is restored.
        undoCards.clear();
        undoBtn.setAlpha(0.0f);
    }

    public void betInfoOkBtnClicked(View view){
        if(isGameClosed){
            return;
        }

        // The panel slides up only from its resting position or below. The offset scales with
        // density, for example -400 px at density 2.
        if(tableInfoView.getTranslationY() >= 0){
            tableInfoView.animate().translationY(-200*fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }

    public void sortClicked(View view){

        if(isGameClosed){
            return;
        }
        if(scoreBoard.getTranslationY()< mainViewSize.y)
        {
            return;
        }
        // Sorting is accepted only while GAME_STATE is 2.
        if(GAME_STATE != GS_CARD_ORDERING){
            return;
        }

        // Every hand card is shown and reset to the initial alpha before it is re-laid out.
        for (int i = 0; i<downCards.size(); i++)
        {
            Card c = downCards.get(i);

            if(c.getVisibility() == View.INVISIBLE){
                c.setVisibility(View.VISIBLE);
            }
            c.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
        }

        isCardAutoSorted = false;

        // Remember the original order once so the sort can be undone
        if(undoCards.size()==0){
            for (int i = 0; i<downCards.size(); i++)
            {
                Card s = downCards.get(i);
                undoCards.add(s);
            }
            undoBtn.animate().alpha(1.0f).setDuration(500);
        }

        // Toggle between the two sort orders
        if(current_sort_type == SORT_NONE || current_sort_type == SORT_COLOR){

            cardShuffler.sortArrayList(downCards);
            current_sort_type = SORT_ORDER;
            rearrangeCardPosition(DOWN_PLAYER, CARD_REARRANGE_TIME);
        }else if(current_sort_type == SORT_ORDER){

            cardShuffler.colorsortArrayList(downCards);
            current_sort_type = SORT_COLOR;
            rearrangeCardPosition(DOWN_PLAYER, CARD_REARRANGE_TIME);
        }
    }

    void playNextPlayerCard(){

        System.out.println("Debug1000:playNextPlayerCard:"+nextPlayer);

        if(isGameClosed){
            return;
        }

        // noOfPlayerPlayed is raised inside the delayed runnables, so the fourth play is only
        // counted once its runnable has run. The round then ends in GAME_STATE 8 and compare() is
        // called.
        if(noOfPlayerPlayed == 4){
            GAME_STATE = GS_COMPARING;
            compare();
            return;
        }

        if(nextPlayer == 0){
            // This clears every pending post on globalHandler1, including a userPlayBtnClicked
            // queued by playDownPlayer, so only one turn is ever pending on it.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noOfPlayerPlayed++;
                    leftPlayer.playedSerial = noOfPlayerPlayed;
                    playLeftPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);

        }else if(nextPlayer == 1){
            // The down player is counted and started at once, without CARD_PLAYING_TIME_GAP. Its
            // own wait is USER_PLAYING_TIME_DELAY in playDownPlayer.
            noOfPlayerPlayed++;
            downPlayer.playedSerial = noOfPlayerPlayed;
            playDownPlayer();
        }else if(nextPlayer == 2){
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noOfPlayerPlayed++;
                    rightPlayer.playedSerial = noOfPlayerPlayed;
                    playRightPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);

        }else if(nextPlayer == 3){
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noOfPlayerPlayed++;
                    topPlayer.playedSerial = noOfPlayerPlayed;
                    playTopPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);

        }

        // nextPlayer advances right away, before any delayed play runs. Seats go 0 left, 1 down, 2
        // right, 3 top, then wrap back to 0.
        nextPlayer++;
        if(nextPlayer == 4){
            nextPlayer = 0;
        }
    }
    void playLeftPlayer(){

        if(isGameClosed){
            return;
        }
        GAME_STATE = GS_LEFT_PLAYING;

        // noOfSetComplete 0 to 3 picks the matching group. Any other value leaves leftPlayedSet as
        // it was from the previous set.
        if(noOfSetComplete == 0){
            leftPlayedSet = leftPlayer.cardGroupSet.get(0);
        }else if (noOfSetComplete == 1){
            leftPlayedSet = leftPlayer.cardGroupSet.get(1);
        }else if (noOfSetComplete == 2){
            leftPlayedSet = leftPlayer.cardGroupSet.get(2);
        }else if (noOfSetComplete == 3){
            leftPlayedSet = leftPlayer.cardGroupSet.get(3);
        }

        moveLeftPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    void moveLeftPlayerCardToMiddle(int animation_time){

        if(isGameClosed){
            return;
        }

        // Sound plays only for animated moves, not for zero-time placement.
        if(animation_time >0){
            playSound(CARD_PLAYING_SOUND);
        }
        // The last set (noOfSetComplete 3) holds four cards and every earlier set holds three. The
        // same split decides which cards are animated below.
        if(noOfSetComplete == 3){
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
            middleCards.add(leftPlayedSet.card4);
        }else {
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
        }

        if(noOfSetComplete == 3){

            // The integer halves truncate. For example, with a width of 1080, CARD_WIDTH 100 and
            // fdensity 3, this gives 540 - 200 - 81 = 259.
            float middleToX = (GAME_SCREEN_WIDTH /2) - (CARD_WIDTH*2) -27*fdensity;
            float middleToY = (GAME_SCREEN_HEIGHT /2) - (CARD_HEIGHT /2) -TABLE_UP_VALUE *fdensity + MIDDLE_CARD_DOWN_VALUE *fdensity;

            // Each following card shifts right by 35% of a card width, for example 35 px for a 100
            // px card, so the cards overlap.
            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= leftPlayedSet.card1;
            setDefaultPivot(s1);
            // The card leaves leftCards so later layout of that hand no longer includes it.
            leftCards.remove(s1);
            s1.changeVisibleState();
            s1.bringToFront();
            s1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

            Card s2= leftPlayedSet.card2;
            setDefaultPivot(s2);
            leftCards.remove(s2);
            s2.changeVisibleState();
            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);


            Card s3= leftPlayedSet.card3;
            setDefaultPivot(s3);
            leftCards.remove(s3);
            s3.changeVisibleState();
            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

            // The fourth card of the last set fades out
            Card s4= leftPlayedSet.card4;
            setDefaultPivot(s4);
            leftCards.remove(s4);
            s4.changeVisibleState();
            s4.bringToFront();
            middleToX += gapWidth;
            s4.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(0.0f).setDuration(animation_time);

        }else {

            float middleToX = (GAME_SCREEN_WIDTH /2) - (CARD_WIDTH*2) -27*fdensity;
            float middleToY = (GAME_SCREEN_HEIGHT /2) - (CARD_HEIGHT /2) -TABLE_UP_VALUE *fdensity + MIDDLE_CARD_DOWN_VALUE *fdensity;

            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= leftPlayedSet.card1;
            setDefaultPivot(s1);
            leftCards.remove(s1);
            s1.changeVisibleState();
            s1.bringToFront();
            s1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

            Card s2= leftPlayedSet.card2;
            setDefaultPivot(s2);
            leftCards.remove(s2);
            s2.changeVisibleState();
            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);


            Card s3= leftPlayedSet.card3;
            setDefaultPivot(s3);
            leftCards.remove(s3);
            s3.changeVisibleState();
            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

        }

        // With zero time the cards are placed instantly and no next turn is chained, so the caller
        // must drive play on from here.
        if(animation_time == 0){
            return;
        }

        // The next turn starts 20 ms after the card animation should finish. Clearing
        // globalHandler2 first keeps any earlier queued turn from firing twice.
        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, CARD_PLAYING_TIME +20);

    }
    void playDownPlayer(){

        if(isGameClosed){
            return;
        }
        GAME_STATE = GS_WAITING_FOR_USER_PLAYING_CLICKED;


        if(noOfSetComplete == 0){
            downPlayedSet = downPlayer.cardGroupSet.get(0);
        }else if (noOfSetComplete == 1){
            downPlayedSet = downPlayer.cardGroupSet.get(1);
        }else if (noOfSetComplete == 2){
            downPlayedSet = downPlayer.cardGroupSet.get(2);
        }else if (noOfSetComplete == 3){
            downPlayedSet = downPlayer.cardGroupSet.get(3);
        }

        // The user's play fires after USER_PLAYING_TIME_DELAY. Because it is queued on
        // globalHandler1, a later clear of that handler cancels it.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                userPlayBtnClicked();
            }
        }, USER_PLAYING_TIME_DELAY);

    }

    void moveDownPlayerCardToMiddle(int animation_time){

        if(isGameClosed){
            return;
        }

        if(animation_time >0){
            playSound(CARD_PLAYING_SOUND);
        }

        if(noOfSetComplete == 3){
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);
            middleCards.add(downPlayedSet.card4);

            // Only cards with VISIBLE_STATE 1 get changeVisibleState, so a card already in the
            // other state is left untouched.
            if(downPlayedSet.card1.VISIBLE_STATE == BACK){
                downPlayedSet.card1.changeVisibleState();
            }
            if(downPlayedSet.card2.VISIBLE_STATE == BACK){
                downPlayedSet.card2.changeVisibleState();
            }
            if(downPlayedSet.card3.VISIBLE_STATE == BACK){
                downPlayedSet.card3.changeVisibleState();
            }
            if(downPlayedSet.card4.VISIBLE_STATE == BACK){
                downPlayedSet.card4.changeVisibleState();
            }
        }else{
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);

            if(downPlayedSet.card1.VISIBLE_STATE == BACK){
                downPlayedSet.card1.changeVisibleState();
            }
            if(downPlayedSet.card2.VISIBLE_STATE == BACK){
                downPlayedSet.card2.changeVisibleState();
            }
            if(downPlayedSet.card3.VISIBLE_STATE == BACK){
                downPlayedSet.card3.changeVisibleState();
            }

        }

        if(noOfSetComplete == 3){

            // For example, with a width of 1080, CARD_WIDTH 100 and fdensity 3, this gives 540 -
            // 100 + 30 = 470.
            float middleToX = (GAME_SCREEN_WIDTH/2) - CARD_WIDTH*1 + 10*fdensity;
            float middleToY = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y*fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE*fdensity;

            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= downPlayedSet.card1;
            setDefaultPivot(s1);
            downCards.remove(s1);

            s1.bringToFront();
            s1.setAlpha(1.0f);
            // rotation(0f) clears any tilt the card had in the hand while it moves to the middle.
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            Card s2= downPlayedSet.card2;
            setDefaultPivot(s2);
            downCards.remove(s2);

            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(1.0f);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);


            Card s3= downPlayedSet.card3;
            setDefaultPivot(s3);
            downCards.remove(s3);

            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(1.0f);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            // The fourth card of the last set stays hidden
            Card s4= downPlayedSet.card4;
            setDefaultPivot(s4);
            downCards.remove(s4);
            s4.bringToFront();
            middleToX += gapWidth;
            s4.setAlpha(0.0f);
            s4.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

        }else {


            float middleToX = (GAME_SCREEN_WIDTH/2) - CARD_WIDTH*1 + 10*fdensity;
            float middleToY = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y*fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE*fdensity;

            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= downPlayedSet.card1;
            setDefaultPivot(s1);
            downCards.remove(s1);

            s1.bringToFront();
            s1.setAlpha(1.0f);
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            Card s2= downPlayedSet.card2;
            setDefaultPivot(s2);
            downCards.remove(s2);

            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(1.0f);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);


            Card s3= downPlayedSet.card3;
            setDefaultPivot(s3);
            downCards.remove(s3);

            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(1.0f);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            // The remaining hand is re-laid out only for animated plays. The last-set branch never
            // does this.
            if(animation_time != 0){
                rearrangeCardPosition(DOWN_PLAYER, CARD_PLAYING_TIME);
            }

        }

        if(animation_time == 0){
            return;
        }

        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, CARD_PLAYING_TIME +20);


    }
    void playRightPlayer(){

        if(isGameClosed){
            return;
        }
        GAME_STATE = GS_RIGHT_PLAYING;

        if(noOfSetComplete == 0){
            rightPlayedSet = rightPlayer.cardGroupSet.get(0);
        }else if (noOfSetComplete == 1){
            rightPlayedSet = rightPlayer.cardGroupSet.get(1);
        }else if (noOfSetComplete == 2){
            rightPlayedSet = rightPlayer.cardGroupSet.get(2);
        }else if (noOfSetComplete == 3){
            rightPlayedSet = rightPlayer.cardGroupSet.get(3);
        }

        moveRightPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    void moveRightPlayerCardToMiddle(int time) {
        // Every step checks isGameClosed first, so callbacks posted before closing do nothing when
        // they run.
        if(isGameClosed)
            return;

        if (time > 0)
            playSound(CARD_PLAYING_SOUND);

        // Index 3 is the last set, which has a fourth card. middleCards must hold the same cards
        // that are animated below.
        if (noOfSetComplete == 3) {                        //3 No. of Played Set
            middleCards.add(rightPlayedSet.card1);
            middleCards.add(rightPlayedSet.card2);
            middleCards.add(rightPlayedSet.card3);
            middleCards.add(rightPlayedSet.card4);
        } else {
            middleCards.add(rightPlayedSet.card1);
            middleCards.add(rightPlayedSet.card2);
            middleCards.add(rightPlayedSet.card3);
        }

        if (noOfSetComplete == 3) {                        //3 No. of Played Set
            // Integer halves come before float math. Example: width 1080 and fdensity 2.75 give X
            // = 540 + 132 = 672. Y is the screen centre, raised by half a card and TABLE_UP_VALUE
            // and lowered by MIDDLE_CARD_DOWN_VALUE, both in dp.
            float X = (GAME_SCREEN_WIDTH / 2) + 48 * fdensity, Y = (GAME_SCREEN_HEIGHT / 2) - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            // Each card shifts by 35% of a card width, so the cards overlap in a fan. Example:
            // CARD_WIDTH 200 places them at X, X + 70 and X + 140.
            float XGAP = CARD_WIDTH * 0.35f;
            Card card1 = rightPlayedSet.card1;
            setDefaultPivot(card1);
            // The card leaves the hand list, so later passes over rightCards, such as
            // showGainerArrow, no longer touch it.
            rightCards.remove(card1);
            card1.changeVisibleState();
            // Cards are raised in play order, so each one draws over the card before it in the
            // fan.
            card1.bringToFront();
            card1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card1.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card2 = rightPlayedSet.card2;
            setDefaultPivot(card2);
            rightCards.remove(card2);
            card2.changeVisibleState();
            card2.bringToFront();
            card2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card2.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card3 = rightPlayedSet.card3;
            setDefaultPivot(card3);
            rightCards.remove(card3);
            card3.changeVisibleState();
            card3.bringToFront();
            card3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card3.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)

                    .alpha(1)
                    .setDuration(time);
            // The fourth card does not reset its alpha. It fades to 0, so only three cards stay
            // visible in the fan.
            Card card4 = rightPlayedSet.card4;
            setDefaultPivot(card4);
            rightCards.remove(card4);
            card4.changeVisibleState();
            card4.bringToFront();
            X += XGAP;
            card4.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(0)
                    .setDuration(time);
        } else {
            float X = (GAME_SCREEN_WIDTH / 2) + 48 * fdensity, Y = (GAME_SCREEN_HEIGHT / 2) - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            float XGAP = CARD_WIDTH * 0.35f;
            Card card1 = rightPlayedSet.card1;
            setDefaultPivot(card1);
            rightCards.remove(card1);
            card1.changeVisibleState();
            card1.bringToFront();
            card1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card1.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card2 = rightPlayedSet.card2;
            setDefaultPivot(card2);
            rightCards.remove(card2);
            card2.changeVisibleState();
            card2.bringToFront();
            card2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card2.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card3 = rightPlayedSet.card3;
            setDefaultPivot(card3);
            rightCards.remove(card3);
            card3.changeVisibleState();
            card3.bringToFront();
            card3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card3.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
        }

        // With time 0 the cards only move into place and no next turn is queued. Otherwise any
        // pending post is cleared first, so only one playNextPlayerCard is waiting. The delay is
        // always CARD_PLAYING_TIME + 20 ms, whatever time was passed in.
        if (time != 0) {
            globalHandler2.removeCallbacksAndMessages(null);
            globalHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }

    }

    void playTopPlayer() {
        if(isGameClosed)
            return;

        GAME_STATE = GS_TOP_PLAYING;
        // Picks the card group for the current set. A noOfSetComplete outside 0 to 3 keeps the
        // previous topPlayedSet.
        if (noOfSetComplete == 0)
            topPlayedSet = topPlayer.cardGroupSet.get(0);

        else if (noOfSetComplete == 1)
            topPlayedSet = topPlayer.cardGroupSet.get(1);

        else if (noOfSetComplete == 2)
            topPlayedSet = topPlayer.cardGroupSet.get(2);

        else if (noOfSetComplete == 3)
            topPlayedSet = topPlayer.cardGroupSet.get(3);

        // Always uses the full CARD_PLAYING_TIME, so the next player's turn gets scheduled.
        moveTopPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    void moveTopPlayerCardToMiddle(int time) {
        if(isGameClosed)
            return;

        if (time > 0)
            playSound(CARD_PLAYING_SOUND);

        if (noOfSetComplete == 3) {                        //3 No. of Played Set
            middleCards.add(topPlayedSet.card1);
            middleCards.add(topPlayedSet.card2);
            middleCards.add(topPlayedSet.card3);
            middleCards.add(topPlayedSet.card4);
        } else {
            middleCards.add(topPlayedSet.card1);
            middleCards.add(topPlayedSet.card2);
            middleCards.add(topPlayedSet.card3);
        }

        if (noOfSetComplete == 3) {                        //3 No. of Played Set
            // The top seat's fan starts one card width left of centre plus 10 dp. TOP_MIDDLE_Y is
            // in dp and scaled like the offsets.
            float X = (GAME_SCREEN_WIDTH / 2) - CARD_WIDTH * 1f + 10 * fdensity, Y = (TOP_MIDDLE_Y) * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            float XGAP = CARD_WIDTH * 0.35f;
            Card card1 = topPlayedSet.card1;
            setDefaultPivot(card1);
            topCards.remove(card1);
            card1.changeVisibleState();
            card1.bringToFront();
            card1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card1.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card2 = topPlayedSet.card2;
            setDefaultPivot(card2);
            topCards.remove(card2);
            card2.changeVisibleState();
            card2.bringToFront();
            card2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card2.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card3 = topPlayedSet.card3;
            setDefaultPivot(card3);
            topCards.remove(card3);

            card3.changeVisibleState();
            card3.bringToFront();
            card3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card3.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card4 = topPlayedSet.card4;
            setDefaultPivot(card4);
            topCards.remove(card4);

            card4.changeVisibleState();
            card4.bringToFront();
            X += XGAP;
            card4.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)

                    .alpha(0)
                    .setDuration(time);
        } else {
            float X = (GAME_SCREEN_WIDTH / 2) - CARD_WIDTH * 1f + 10 * fdensity, Y = (TOP_MIDDLE_Y) * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            float XGAP = CARD_WIDTH * 0.35f;
            Card card1 = topPlayedSet.card1;
            setDefaultPivot(card1);
            topCards.remove(card1);
            card1.changeVisibleState();
            card1.bringToFront();
            card1.bringToFront();
            card1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card1.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)
                    .alpha(1)
                    .setDuration(time);
            Card card2 = topPlayedSet.card2;
            setDefaultPivot(card2);
            topCards.remove(card2);
            card2.changeVisibleState();
            card2.bringToFront();
            card2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card2.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)

                    .alpha(1)
                    .setDuration(time);
            Card card3 = topPlayedSet.card3;
            setDefaultPivot(card3);
            topCards.remove(card3);

            card3.changeVisibleState();
            card3.bringToFront();
            card3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            X += XGAP;
            card3.animate()
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationX(X)
                    .translationY(Y)

                    .alpha(1)
                    .setDuration(time);
        }


        if (time != 0) {
            globalHandler2.removeCallbacksAndMessages(null);
            globalHandler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }

    }

    /**
     * Settles a set. It finds the gainer, shows the arrow, picks who leads next, adds to that
     * seat's score, gathers the played cards and then queues their collection.
     */
    void compare() {
        if(isGameClosed)
            return;

        int gainer = getOwner();
        showGainerArrow(gainer);

        // With no gainer, the lead goes back to firstPlayingPlayer and no score changes.
        if (gainer == 4)
            nextPlayer = firstPlayingPlayer;
        else
            nextPlayer = gainer;

        if (gainer == 0) {
            leftPlayer.roundScore++;
        } else if (gainer == 1) {
            downPlayer.roundScore++;
        } else if (gainer == 2) {
            rightPlayer.roundScore++;
        } else if (gainer == 3) {
            topPlayer.roundScore++;
        }
        // After the four sets add up to 52 cards, a whole deck, further calls add nothing.
        if (AllCards.size() < 52) {
            AllCards.add(leftPlayedSet.card1);
            AllCards.add(leftPlayedSet.card2);
            AllCards.add(leftPlayedSet.card3);
            AllCards.add(downPlayedSet.card1);
            AllCards.add(downPlayedSet.card2);
            AllCards.add(downPlayedSet.card3);
            AllCards.add(rightPlayedSet.card1);
            AllCards.add(rightPlayedSet.card2);
            AllCards.add(rightPlayedSet.card3);
            AllCards.add(topPlayedSet.card1);
            AllCards.add(topPlayedSet.card2);
            AllCards.add(topPlayedSet.card3);
            if (noOfSetComplete == 3) {
                AllCards.add(leftPlayedSet.card4);
                AllCards.add(downPlayedSet.card4);
                AllCards.add(rightPlayedSet.card4);
                AllCards.add(topPlayedSet.card4);
            }
        }
        // removes set cards from middle to ground
        middleCards.clear();
        GAME_STATE = GS_WAITING_FOR_TAKING_CARD;
        currentLeadGainer = gainer;

        // In mode 0 without auto taking, nothing here calls userTakingCardClicked.
        if (playingMode != OFFLINE || isAutoCardTakingOn) {
            // Clears earlier posts so only one collection is pending.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    userTakingCardClicked();
                }
            }, USER_CARD_TAKING_TIME_DELAY);
        }

    }

    /**
     * Arrow angles are 0 for left, -90 for down, 180 for right and 90 for top. The gainer's
     * remaining hand cards are raised above the middle cards. Gainer 4 shows stickUp instead of
     * the arrow. Other values show the arrow without rotating it.
     */
    void showGainerArrow(int gainer) {
        if(isGameClosed)
            return;

        if (gainer == 0) {
            gainerArrow.setRotation(0);
            for (int i = 0; i < leftCards.size(); i++) {
                leftCards.get(i).bringToFront();
            }
        } else if (gainer == 1) {
            gainerArrow.setRotation(-90);
            for (int i = 0; i < downCards.size(); i++) {
                downCards.get(i).bringToFront();
            }
        } else if (gainer == 2) {
            gainerArrow.setRotation(180);
            for (int i = 0; i < rightCards.size(); i++) {
                rightCards.get(i).bringToFront();
            }
        } else if (gainer == 3) {
            gainerArrow.setRotation(90);
            for (int i = 0; i < topCards.size(); i++) {
                topCards.get(i).bringToFront();
            }
        }

        if (gainer == 4) {
            stickUp.setVisibility(View.VISIBLE);
        } else {
            gainerArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after a set is settled. After the fourth set it ends the round after
     * CARD_PLAYING_TIME_GAP + 100 ms. Otherwise it resets the per-set play count and starts the
     * next turn.
     */
    void startNewSet() {
        if(isGameClosed)
            return;

        noOfSetComplete++;
        if (noOfSetComplete == 4) {
            // This also drops a card collection still pending from compare, because both use
            // globalHandler1.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Mode 0 only updates the offline scoreboard and sends nothing over the
                    // socket.
                    if(playingMode==OFFLINE) {
                        updateScoreBoardAndShow_Offline();
                    }
                    else {
                        updateScoreBoardAndShow();
                        // Mode 2 shows the scoreboard but no waiting text and sends no round data.
                        if (playingMode == BLUETOOTH)
                            return;


                        if (checkGameOver() || isAllPlayerDisconnected()) {
                            if (playingMode == PRIVATE_TABLE) {
                                // At game over, only mode 3 shows the new-game text, and only if
                                // some player is still connected.
                                if(!isAllPlayerDisconnected()) {
                                    nextRoundWaitingText.setBackgroundResource(R.drawable.starting_new_game_text);
                                    nextRoundWaitingText.setVisibility(View.VISIBLE);
                                }

                            }
                        } else {
                            nextRoundWaitingText.setBackgroundResource(R.drawable.next_round_preparing_text);
                            nextRoundWaitingText.setVisibility(View.VISIBLE);
                        }

                        // Reached in every mode except 0 and 2, whether the game is over or not.
                        sendRoundCompleteData_SocketIO();
                    }

                }
            }, CARD_PLAYING_TIME_GAP + 100);
        } else {
            noOfPlayerPlayed = 0;
            playNextPlayerCard();
        }
    }

    void updateScoreBoardAndShow(){
        // Once the game is closed, a late round result is neither recorded nor shown.
        if(isGameClosed)
            return;

        // A round score of 4 is recorded and totalled as 5. For example, a round of 4 adds 5 to
        // finalScore.
        if(downPlayer.roundScore==4)
            downPlayer.roundScore=5;
        if(leftPlayer.roundScore==4)
            leftPlayer.roundScore=5;
        if(topPlayer.roundScore==4)
            topPlayer.roundScore=5;
        if(rightPlayer.roundScore==4)
            rightPlayer.roundScore=5;

        vibrateForUserResponse();

        // Four entries are added each round in the order down, left, top, right. This differs from
        // the order used for the totals, and readers of the list rely on it.
        result.add(String.valueOf(downPlayer.roundScore));
        result.add(String.valueOf(leftPlayer.roundScore));
        result.add(String.valueOf(topPlayer.roundScore));
        result.add(String.valueOf(rightPlayer.roundScore));

        leftPlayer.finalScore += leftPlayer.roundScore;
        downPlayer.finalScore += downPlayer.roundScore;
        rightPlayer.finalScore += rightPlayer.roundScore;
        topPlayer.finalScore += topPlayer.roundScore;

        int place;
        // place counts how many of the three opponents the down player ties or beats, so 3 is
        // first and 0 is fourth. Ties go in the down player's favour: with totals down 30, left
        // 30, right 25 and top 40, place is 2.
        if(playingMode==ONLINE||playingMode==PRIVATE_TABLE) {
            place = 0;
            // In modes 1 and 3 an opponent flagged rtmIsBot counts as beaten whatever its score,
            // so a player who trails a bot can still reach place 3 and be counted as a win.
            if(downPlayer.finalScore >= leftPlayer.finalScore || leftPlayer.rtmIsBot)
                place++;
            if(downPlayer.finalScore >= rightPlayer.finalScore || rightPlayer.rtmIsBot)
                place++;
            if(downPlayer.finalScore >= topPlayer.finalScore || topPlayer.rtmIsBot)
                place++;
        }
        else{
            place = 0;
            if(downPlayer.finalScore >= leftPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= rightPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= topPlayer.finalScore)
                place++;
        }

        // This must be set before showScoreBoard(), which sets the isAutoCloseOn and isGameOver
        // extras only when GAME_STATE is 11. The delayed runnable below also checks it, so that it
        // does nothing if the state has moved on.
        GAME_STATE = GS_RESULT_SHOWING;

        showScoreBoard();

        if(checkGameOver()||isAllPlayerDisconnected()){
            noOfGamePlayed++;
            noOfAllGamePlayed++;
            if(place==3) {
                noOfWin++;
                noOfAllWin++;
                // A gameLevel outside 0 to 3 updates only the overall counters.
                if(gameLevel == 0) {
                    noOfEasyWin++;
                }
                else if(gameLevel==1) {
                    noOfMediumWin++;
                }
                else if(gameLevel==2) {
                    noOfHardWin++;
                }
                else if(gameLevel==3) {
                    noOfAdvancedWin++;
                }
            }
            else {
                noOfLose++;
                noOfAllLose++;
                if(gameLevel == 0) {
                    noOfEasyLose++;
                }
                else if(gameLevel==1) {
                    noOfMediumLose++;
                }
                else if(gameLevel==2) {
                    noOfHardLose++;
                }
                else if(gameLevel==3) {
                    noOfAdvancedLose++;
                }
            }
            // This runs after the counters are updated, so that the new values are the ones
            // stored.
            setStatisticsValue();

            sendFlurryEventAfterGameOver(place);
        }

        if(playingMode!=OFFLINE) {
            // Any pending run on this handler is dropped, so only one delayed advance is ever
            // waiting.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GAME_STATE == GS_RESULT_SHOWING) {

                        if (checkGameOver()||isAllPlayerDisconnected()) {
                            // In mode 1 a finished game waits for the user instead of advancing by
                            // itself. This matches the isAutoCloseOn extra set in
                            // showScoreBoard().
                            if (playingMode != ONLINE) {
                                scoreTrickClicked();
                            }
                        }
                        else {
                            scoreTrickClicked();
                        }
                    }
                }
            }, RESULT_SHOWING_TIME_DELAY);
        }

        if(checkGameOver()||isAllPlayerDisconnected()) {

            centerOkBtn.setImageResource(R.drawable.play_again);
            isWaitingForPlayAgainClicked = true;

            if(playingMode==OFFLINE){
                if (noOfCoinOnBoard == 0) {
                    centerOkBtn.setVisibility(View.VISIBLE);
                }
            }
            else if(playingMode==ONLINE){
                // Only mode 1 resets its online data at game over.
                resetOnlineDataAfterGameOver();
            }
        }

        if((checkGameOver()||isAllPlayerDisconnected())&&playingMode==OFFLINE) {
            showInterstitial(false);
        }
    }


    boolean checkGameOver(){
        // The game ends as soon as any total reaches GAME_LENGTH, and overshooting also counts.
        // With GAME_LENGTH 30, a total of 31 ends it.
        if(leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH ||rightPlayer.finalScore >= GAME_LENGTH ||topPlayer.finalScore >= GAME_LENGTH)
            return true;

        return false;
    }

    boolean isAllPlayerDisconnected(){
        // This applies only in modes 1 and 3, and only when all three opponents are bots.
        if( (playingMode==ONLINE||playingMode==PRIVATE_TABLE)
                &&leftPlayer.rtmIsBot&&topPlayer.rtmIsBot&&rightPlayer.rtmIsBot)
            return true;

        return false;
    }


    public void sendFlurryEventAfterGameOver(int place) {

        // No game-over events are logged after the game is closed.
        if(isGameClosed)
            return;

        if(playingMode==OFFLINE)
            FlurryAgent.logEvent("GameOver_New_Offline_Only");
        FlurryAgent.logEvent("GameOver_New_Offline");

        if(place==3)
            FlurryAgent.logEvent("GameOver_New_Offline: First Place");
        else if(place==2)
            FlurryAgent.logEvent("GameOver_New_Offline: Second Place");
        else if(place==1)
            FlurryAgent.logEvent("GameOver_New_Offline: Third Place");
        else
            FlurryAgent.logEvent("GameOver_New_Offline: Forth Place");

        if(place==3) {
            if(gameLevel==0)
                FlurryAgent.logEvent("GameOver_New_Offline: Easy Win");
            else if(gameLevel==1)
                FlurryAgent.logEvent("GameOver_New_Offline: Medium Win");
            else if(gameLevel==2)
                FlurryAgent.logEvent("GameOver_New_Offline: Hard Win");
            else if(gameLevel==3)
                FlurryAgent.logEvent("GameOver_New_Offline: Advanced Win");
        }
        else {
            if(gameLevel==0)
                FlurryAgent.logEvent("GameOver_New_Offline: Easy Lose");
            else if(gameLevel==1)
                FlurryAgent.logEvent("GameOver_New_Offline: Medium Lose");
            else if(gameLevel==2)
                FlurryAgent.logEvent("GameOver_New_Offline: Hard Lose");
            else if(gameLevel==3)
                FlurryAgent.logEvent("GameOver_New_Offline: Advanced Lose");
        }
    }

    void resetOnlineDataAfterGameOver(){
        Log.d("GameDebug","resetOnlineDataAfterGameOver");
    }

    void showScoreBoard(){
        if(isGameClosed)
            return;
        // While an interstitial is showing, the score board is not shown at all for this round.
        if(isInterstitialActive)
            return;

        // Offline, the board slides into view. Every other mode opens ResultActivityNew with
        // request code 4 instead.
        if(playingMode==OFFLINE) {
            scoreBoard.animate().translationY(fdensity*55).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
        else{
            String leftScoreName = String.valueOf(leftPlayer.finalScore);
            String userScoreName = String.valueOf(downPlayer.finalScore);
            String rightScoreName = String.valueOf(rightPlayer.finalScore);
            String topScoreName = String.valueOf(topPlayer.finalScore);

            String scoreText = "Score";

            // A finished game sets the socket state to 256, even when the result screen is later
            // skipped.
            if((checkGameOver()||isAllPlayerDisconnected()))
                GAME_STATE_SIO = 256;
            int place;
            // Bots are not skipped here, so in modes 1 and 3 the place sent to ResultActivityNew
            // can be lower than the place used for the statistics.
            place = 0;
            if(downPlayer.finalScore >= leftPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= rightPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= topPlayer.finalScore)
                place++;

            if((checkGameOver()||isAllPlayerDisconnected())) {
                // A tie takes priority over every placing.
                if(isGameTieWithDownPlayer()){
                    scoreText = "MATCH TIED";
                }
                else {
                    if (place == 3 || isWinnerWithoutBot()) {
                        scoreText = "WINNER";
                    } else if (place == 2 || isRunnerupWithoutBot()) {
                        // RUNNER UP is used only when noOfRealPlayer() returns more than 2.
                        // Otherwise the label is a plain second place.
                        if(noOfRealPlayer()>2)
                            scoreText = "RUNNER UP";
                        else
                            scoreText = "Score - Second Place";
                    } else if (place == 1) {
                        scoreText = "Score - Third Place";
                    } else {
                        scoreText = "Score - Forth Place";
                    }

                    // Ranking first with a zero total means no opponent scored above zero, so no
                    // rank is claimed.
                    if (downPlayer.finalScore == 0 && place == 3) {
                        scoreText = "Score";
                    }
                }
            }
            else {
                if(place==3)
                    scoreText = "Score - First Place";
                else if(place==2)
                    scoreText = "Score - Second Place";
                else if(place==1)
                    scoreText = "Score - Third Place";
                else
                    scoreText = "Score - Forth Place";

                if(downPlayer.finalScore==0&&place==3)
                    scoreText = "Score";
            }

            Log.d("GameDebug","scoreText:"+scoreText);
            Intent myIntent = new Intent(OnlineGameActivity.this, ResultActivityNew.class);
            myIntent.putExtra("place", place);
            myIntent.putExtra("leftFinalScore", leftScoreName);
            myIntent.putExtra("downFinalScore", userScoreName);
            myIntent.putExtra("rightFinalScore", rightScoreName);
            myIntent.putExtra("topFinalScore", topScoreName);
            myIntent.putExtra("gameLength", GAME_LENGTH);
            myIntent.putExtra("isVibrateOn", isVibrateOn);
            myIntent.putExtra("playingMode", playingMode);
            myIntent.putExtra("leftScoreName", leftPlayer.rtmPlayerName);
            myIntent.putExtra("topScoreName", topPlayer.rtmPlayerName);
            myIntent.putExtra("rightScoreName", rightPlayer.rtmPlayerName);
            myIntent.putExtra("scoreText",scoreText);

            if(playingMode!=OFFLINE&&GAME_STATE==GS_RESULT_SHOWING) {
                if (checkGameOver()||isAllPlayerDisconnected()) {
                    if(playingMode!=ONLINE) {
                        myIntent.putExtra("isAutoCloseOn", true);
                    }
                    else{
                        myIntent.putExtra("isAutoCloseOn", false);
                    }
                }
                else {
                    myIntent.putExtra("isAutoCloseOn", true);
                }
            }
            else{
                myIntent.putExtra("isAutoCloseOn", false);
            }
            if(GAME_STATE==GS_RESULT_SHOWING) {
                if (checkGameOver()||isAllPlayerDisconnected()) {
                    myIntent.putExtra("isGameOver", true);
                }
                else {
                    myIntent.putExtra("isGameOver", false);
                }
            }
            else{
                myIntent.putExtra("isGameOver", false);
            }
            myIntent.putStringArrayListExtra("result", result);
            // This flag is set before the result screen starts, and it stays set until the result
            // comes back.
            isPopupActive = true;
            startActivityForResult(myIntent, RESULT_SHOWING);
        }
    }

    //offline
    void updateScoreBoardAndShow_Offline(){
        if(downPlayer.roundScore==4)
            downPlayer.roundScore=5;
        if(leftPlayer.roundScore==4)
            leftPlayer.roundScore=5;
        if(topPlayer.roundScore==4)
            topPlayer.roundScore=5;
        if(rightPlayer.roundScore==4)
            rightPlayer.roundScore=5;

        result.add(String.valueOf(downPlayer.roundScore));
        result.add(String.valueOf(leftPlayer.roundScore));
        result.add(String.valueOf(topPlayer.roundScore));
        result.add(String.valueOf(rightPlayer.roundScore));

        leftPlayer.finalScore += leftPlayer.roundScore;
        downPlayer.finalScore += downPlayer.roundScore;
        rightPlayer.finalScore += rightPlayer.roundScore;
        topPlayer.finalScore += topPlayer.roundScore;

        ((TextView) findViewById(R.id.leftTotal)).setText(String.valueOf(leftPlayer.finalScore));
        ((TextView) findViewById(R.id.userTotal)).setText(String.valueOf(downPlayer.finalScore));
        ((TextView) findViewById(R.id.rightTotal)).setText(String.valueOf(rightPlayer.finalScore));
        ((TextView) findViewById(R.id.topTotal)).setText(String.valueOf(topPlayer.finalScore));

        int place;
        place = 0;
        if(downPlayer.finalScore >= leftPlayer.finalScore)
            place++;
        if(downPlayer.finalScore >= rightPlayer.finalScore)
            place++;
        if(downPlayer.finalScore >= topPlayer.finalScore)
            place++;

        TextView textView = findViewById(R.id.scorePlace);
        if(place==3) {
            textView.setText("Score - First Place");
        }
        else if(place==2) {
            textView.setText("Score - Second Place");
        }
        else if(place==1) {
            textView.setText("Score - Third Place");
        }
        else {
            textView.setText("Score - Forth Place");
        }

        // The adapter is rebuilt each round over the same result list. The list is never empty
        // here, because four entries were just added, so size() - 1 is valid.
        adapter = new ArrayAdapter<String>(this,  R.layout.gridview_item, R.id.gridViewItem, result);

        gridView.setAdapter(adapter);
        gridView.smoothScrollToPosition(result.size() - 1);

        GAME_STATE = GS_RESULT_SHOWING;

        showScoreBoard();

        if (leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH || rightPlayer.finalScore >= GAME_LENGTH || topPlayer.finalScore >= GAME_LENGTH) {

            globalHandler1.removeCallbacksAndMessages(null);
            // The game-over alert waits until the score board animation has finished. The extra 20
            // ms gives a margin.
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The place is worked out again from the totals as they stand when the
                    // runnable fires.
                    int place;
                    place = 0;
                    if (downPlayer.finalScore >= leftPlayer.finalScore)
                        place++;
                    if (downPlayer.finalScore >= rightPlayer.finalScore)
                        place++;
                    if (downPlayer.finalScore >= topPlayer.finalScore)
                        place++;

                    showGameOverAlert(place);

                }
            }, SCORE_SHOW_ANIMATION_TIME+20);
        }
        else{
            // The interstitial is shown only between rounds. A finished game shows the game-over
            // alert instead.
            showInterstitial(false);
        }
    }

    public void showGameOverAlert(int place){

        if(isGameClosed)
            return;

        centerOkBtn.setImageResource(R.drawable.play_again);
        isWaitingForPlayAgainClicked = true;

        if(playingMode==OFFLINE) {
            // The play-again button appears only offline, and only once no coins are left on the
            // board.
            if (noOfCoinOnBoard == 0) {

                centerOkBtn.setVisibility(View.VISIBLE);
            }
        }

        FlurryAgent.logEvent("Offline");
        if(place==3)
            FlurryAgent.logEvent("Offline: First Place");
        else if(place==2)
            FlurryAgent.logEvent("Offline: Second Place");
        else if(place==1)
            FlurryAgent.logEvent("Offline: Third Place");
        else
            FlurryAgent.logEvent("Offline: Forth Place");

        noOfGamePlayed++;
        noOfAllGamePlayed++;
        if(place==3) {
            noOfWin++;
            noOfAllWin++;
            if(gameLevel == 0) {
                noOfEasyWin++;
                FlurryAgent.logEvent("Offline: Easy Win");
            }
            else if(gameLevel==1) {
                noOfMediumWin++;
                FlurryAgent.logEvent("Offline: Medium Win");
            }
            else if(gameLevel==2) {
                noOfHardWin++;
                FlurryAgent.logEvent("Offline: Hard Win");
            }
            else if(gameLevel==3) {
                noOfAdvancedWin++;
                FlurryAgent.logEvent("Offline: Advanced Win");
            }

        }
        else {
            noOfLose++;
            noOfAllLose++;
            if(gameLevel == 0) {
                noOfEasyLose++;
                FlurryAgent.logEvent("Offline: Easy Lose");
            }
            else if(gameLevel==1) {
                noOfMediumLose++;
                FlurryAgent.logEvent("Offline: Medium Lose");
            }
            else if(gameLevel==2) {
                noOfHardLose++;
                FlurryAgent.logEvent("Offline: Hard Lose");
            }
            else if(gameLevel==3) {
                noOfAdvancedLose++;
                FlurryAgent.logEvent("Offline: Advanced Lose");
            }
        }
        setStatisticsValue();

        // The game-over panel slides in one animation length later, after the score board has
        // settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                RelativeLayout gameOverView = findViewById(R.id.gameOverView);
                gameOverView.animate().translationY(3).setDuration(SCORE_SHOW_ANIMATION_TIME);

                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect needs API 26. Older devices use the long-only vibrate call.
                if (Build.VERSION.SDK_INT >= 26)
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                else
                    v.vibrate(500);
            }
        }, SCORE_SHOW_ANIMATION_TIME+20);
        }

    void hideScoreBoard(){
        if(isGameClosed)
            return;

        // Moving the board down by its own 300 dp plus the full view height puts it below the
        // screen.
        scoreBoard.animate().translationY(fdensity*300+mainViewSize.y).setDuration(SCORE_SHOW_ANIMATION_TIME);

        if( leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH ||rightPlayer.finalScore >= GAME_LENGTH ||topPlayer.finalScore >= GAME_LENGTH) {

            RelativeLayout gameOverView = findViewById(R.id.gameOverView);
            gameOverView.animate().translationY(fdensity*50).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }

    void setBounceToView(View bouncingView){
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        // Use custom animation interpolator to achieve the bounce effect
        double bounceHeight = 0.2;
        double period = 10.0;
        MyBounceInterpolator interpolator = new MyBounceInterpolator(bounceHeight, period);
        myAnim.setInterpolator(interpolator);
        bouncingView.startAnimation(myAnim);
    }

    void showChatTextOfUserAndSendData(int chatIndex){
        if(isGameClosed)
            return;

        // An out-of-range index is ignored, so nothing is shown locally and nothing is sent.
        if (chatIndex >= 0 && chatIndex < Constants.chatStringList.size()) {
            TextView chatTextView = findViewById(R.id.downChatText);
            chatTextView.setText(Constants.chatStringList.get(chatIndex));
            chatTextView.setVisibility(View.VISIBLE);

            ImageView downEmojiImg = findViewById(R.id.downEmojiImg);
            // The emoji is hidden so that the text bubble is not shown on top of an earlier emoji.
            downEmojiImg.setVisibility(View.INVISIBLE);

            final RelativeLayout downChatView = findViewById(R.id.downChatView);
            downChatView.setVisibility(View.VISIBLE);
            setBounceToView(chatTextView);

            // Cancelling the previous close timer gives each new message its full 5 seconds.
            downChatCloseHandler.removeCallbacksAndMessages(null);
            downChatCloseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downChatView.setVisibility(View.INVISIBLE);
                }
            }, CHAT_VIEW_HIDDEN_TIME);

            // The message is sent only after it is shown locally, and it goes by index rather than
            // by text.
            multiplayerClient.sendChatMessage(chatIndex);
        }
    }

    /**
     * Shows the local user's emoji in the down bubble, then sends it. Out-of-range indices are
     * dropped before anything is shown or sent.
     */
    void showEmojiOfUserAndSendData(final int emoji)
    {
        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView userChatView = (TextView) findViewById(R.id.downChatText);
        userChatView.setVisibility(View.INVISIBLE);

        ImageView downEmojiImg = (ImageView)findViewById(R.id.downEmojiImg);
        downEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        downEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout downChatCont = (RelativeLayout)findViewById(R.id.downChatView);
        downChatCont.setVisibility(View.VISIBLE);
        setBounceToView(downEmojiImg);
        // Cancels the previous close timer so a new bubble gets its full 5 s, instead of being
        // hidden early by the older message's timer.
        downChatCloseHandler.removeCallbacksAndMessages(null);
        downChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);

        // The emoji index is sent with an offset of 100, e.g. emoji 3 goes out as 103.
        multiplayerClient.sendChatMessage(100+emoji);

    }

    /**
     * Chat ids outside chatStringList are ignored. Text and emoji share one container, so showing
     * one hides the other. The same pattern repeats for the top and right seats.
     */
    void showChatTextOfLeftPlayer(int chatId)
    {
        if(isGameClosed)return;

        if(chatId<0|| chatId>=Constants.chatStringList.size())
        {
            return;
        }

        TextView leftChatText = (TextView) findViewById(R.id.leftChatText);
        leftChatText.setText(Constants.chatStringList.get(chatId));
        leftChatText.setVisibility(View.VISIBLE);

        ImageView leftEmojiImg = (ImageView)findViewById(R.id.leftEmojiImg);
        leftEmojiImg.setVisibility(View.INVISIBLE);

        final RelativeLayout leftChatCont = (RelativeLayout)findViewById(R.id.leftChatView);
        leftChatCont.setVisibility(View.VISIBLE);
        setBounceToView(leftChatText);

        leftChatCloseHandler.removeCallbacksAndMessages(null);
        leftChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);
    }

    void showEmojiOfLeftPlayer(int emoji) {
        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView leftChatText = (TextView) findViewById(R.id.leftChatText);
        leftChatText.setVisibility(View.INVISIBLE);

        ImageView leftEmojiImg = (ImageView)findViewById(R.id.leftEmojiImg);
        leftEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        leftEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout leftChatCont = (RelativeLayout)findViewById(R.id.leftChatView);
        leftChatCont.setVisibility(View.VISIBLE);
        setBounceToView(leftEmojiImg);

        leftChatCloseHandler.removeCallbacksAndMessages(null);
        leftChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);
    }

    void showChatTextOfTopPlayer(int chatId)
    {
        if(isGameClosed)return;

        if(chatId<0|| chatId>=Constants.chatStringList.size())
        {
            return;
        }

        TextView topChatText = (TextView) findViewById(R.id.topChatText);
        topChatText.setText(Constants.chatStringList.get(chatId));
        topChatText.setVisibility(View.VISIBLE);

        ImageView topEmojiImg = (ImageView)findViewById(R.id.topEmojiImg);
        topEmojiImg.setVisibility(View.INVISIBLE);

        final RelativeLayout topChatCont = (RelativeLayout)findViewById(R.id.topChatView);
        topChatCont.setVisibility(View.VISIBLE);
        setBounceToView(topChatText);

        topChatCloseHandler.removeCallbacksAndMessages(null);
        topChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);
    }

    void showEmojiOfTopPlayer(int emoji) {

        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView topChatText = (TextView) findViewById(R.id.topChatText);
        topChatText.setVisibility(View.INVISIBLE);

        ImageView topEmojiImg = (ImageView)findViewById(R.id.topEmojiImg);
        topEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        topEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout topChatCont = (RelativeLayout)findViewById(R.id.topChatView);
        topChatCont.setVisibility(View.VISIBLE);
        setBounceToView(topEmojiImg);

        topChatCloseHandler.removeCallbacksAndMessages(null);
        topChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);
    }

    void showChatTextOfRightPlayer(int chatId)
    {
        if(isGameClosed)return;

        if(chatId<0|| chatId>=Constants.chatStringList.size())
        {
            return;
        }

        TextView rightChatText = (TextView) findViewById(R.id.rightChatText);
        rightChatText.setText(Constants.chatStringList.get(chatId));
        rightChatText.setVisibility(View.VISIBLE);

        ImageView rightEmojiImg = (ImageView)findViewById(R.id.rightEmojiImg);
        rightEmojiImg.setVisibility(View.INVISIBLE);

        final RelativeLayout rightChatCont = (RelativeLayout)findViewById(R.id.rightChatView);
        rightChatCont.setVisibility(View.VISIBLE);
        setBounceToView(rightChatText);

        rightChatCloseHandler.removeCallbacksAndMessages(null);
        rightChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);
    }

    void showEmojiOfRightPlayer(int emoji) {

        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView rightChatText = (TextView) findViewById(R.id.rightChatText);
        rightChatText.setVisibility(View.INVISIBLE);

        ImageView rightEmojiImg = (ImageView)findViewById(R.id.rightEmojiImg);
        rightEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        rightEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout rightChatCont = (RelativeLayout)findViewById(R.id.rightChatView);
        rightChatCont.setVisibility(View.VISIBLE);
        setBounceToView(rightEmojiImg);

        rightChatCloseHandler.removeCallbacksAndMessages(null);
        rightChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightChatCont.setVisibility(View.INVISIBLE);
            }
        }, CHAT_VIEW_HIDDEN_TIME);
    }


    /**
     * Slides the notification bar to 0 and pushes the ad container up by 55 dp (110 px at fdensity
     * 2). Any earlier hide timer is dropped; with autoHide a new one hides the bar 3 s after the
     * latest call.
     */
    void showNotification(String text, boolean autoHide, boolean vibrate) {
        if(isGameClosed)
        {
            return;
        }

        if(vibrate)
        {
            vibrateForUserResponse();
        }

        RelativeLayout noInternetView = (RelativeLayout) findViewById(R.id.noInternetView);
        TextView notText = (TextView) findViewById(R.id.notificationText);
        notText.setText(text);
        noInternetView.animate().translationY(0 * fdensity).setDuration(200);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adContainer.animate().translationY(-55 * fdensity).setDuration(200);

        if (autoHide) {
            notificationHandler.removeCallbacksAndMessages(null);
            notificationHandler.postDelayed(() -> {
                // The activity may close during the 3 s wait, so the flag is checked again when
                // the timer fires.
                if(!isGameClosed)hideNotification();
            }, 3000);
        } else
            notificationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reverses showNotification. The bar moves to -45 dp and the ad container returns to 0.
     */
    void hideNotification() {
        if(isGameClosed)
        {
            return;
        }

        RelativeLayout noInternetView = (RelativeLayout) findViewById(R.id.noInternetView);
        noInternetView.animate().translationY(-45 * fdensity).setDuration(200);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adContainer.animate().translationY(0 * fdensity).setDuration(200);
    }

    /**
     * Animates all played cards toward the trick owner, then schedules the next set. Sets
     * GAME_STATE to 10 while the cards are moving.
     */
    void moveGainedCardToPlayer() {

        if(isGameClosed){
            return;
        }

        playSound(CARDS_TAKING_SOUND);

        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        // The auto-deposit button is hidden only after the third set in playingMode 0.
        if (noOfSetComplete == 3 && playingMode == OFFLINE) {
            if (autoDepositBtn.getVisibility() == View.VISIBLE) {
                autoDepositBtn.setVisibility(View.INVISIBLE);
            }

        }

        GAME_STATE = GS_GAINER_TAKING_CARD;

        float originX, originY;
        float originAlpha;

        // gainer: 0 left, 1 down, 2 right, 3 top, otherwise the table centre
        if (currentLeadGainer == 0) {
            originX = LEFT_CARD_X;
            originY = LEFT_CARD_Y;
            originAlpha = 0;
        } else if (currentLeadGainer == 1) {
            // Down-seat cards fly below the bottom edge at full alpha. Other seats fade to alpha 0
            // on arrival.
            originX = (GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2);
            originY = GAME_SCREEN_HEIGHT + CARD_HEIGHT / 2;
            originAlpha = 1;
        } else if (currentLeadGainer == 2) {
            originX = RIGHT_CARD_X;
            originY = RIGHT_CARD_Y;
            originAlpha = 0;
        } else if (currentLeadGainer == 3) {
            originX = TOP_CARD_X;
            originY = TOP_CARD_Y;
            originAlpha = 0;
        } else {
            originX = (GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2);
            // Table centre is raised by half of TABLE_UP_VALUE dp. With height 1920, card 200,
            // TABLE_UP_VALUE 40 and fdensity 2, this gives 960 - 100 - 40 = 820.
            originY = (GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (TABLE_UP_VALUE * fdensity / 2);
            originAlpha = 0;
        }



        leftPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        downPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        rightPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        topPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        // The fourth card of each set exists in the animation only once noOfSetComplete is 3.
        if(noOfSetComplete == 3) {
            leftPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
            downPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
            rightPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
            topPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        }

        // globalHandler1 holds one scheduled step at a time. Clearing it drops any pending
        // startNewSet or initializeRound before this one is queued.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNewSet();
            }
        }, CARD_GAINER_TAKING_TIME + 20 - CARD_PLAYING_TIME_GAP);


    }

    // returns 0 left, 1 down, 2 right, 3 top, 4 when no set owns the trick
    int getOwner() {

        // When no played set reaches 65, nobody owns the trick.
        if (leftPlayedSet.value < 65 && downPlayedSet.value < 65 && rightPlayedSet.value < 65 && topPlayedSet.value < 65) {
            return 4;
        }

        // A seat owns the trick only by beating all three others strictly. A tie for the best set
        // makes every compare fail, and 4 is returned.
        if (compareLeft() == 1) return 0;
        if (compareDown() == 1) return 1;
        if (compareRight() == 1) return 2;
        if (compareTop() == 1) return 3;

        return 4;
    }

    /**
     * Returns 1 when the left set is greater than every other set, and -1 on any tie or loss. The
     * down, right and top variants follow the same rule.
     */
    int compareLeft() {
        if (compare2Set(leftPlayedSet, downPlayedSet) <= 0) return -1;
        if (compare2Set(leftPlayedSet, rightPlayedSet) <= 0) return -1;
        if (compare2Set(leftPlayedSet, topPlayedSet) <= 0) return -1;

        return 1;
    }

    int compareDown() {
        if (compare2Set(downPlayedSet, leftPlayedSet) <= 0) return -1;
        if (compare2Set(downPlayedSet, rightPlayedSet) <= 0) return -1;
        if (compare2Set(downPlayedSet, topPlayedSet) <= 0) return -1;

        return 1;
    }

    int compareRight() {
        if (compare2Set(rightPlayedSet, leftPlayedSet) <= 0) return -1;
        if (compare2Set(rightPlayedSet, downPlayedSet) <= 0) return -1;
        if (compare2Set(rightPlayedSet, topPlayedSet) <= 0) return -1;

        return 1;
    }

    int compareTop() {
        if (compare2Set(topPlayedSet, leftPlayedSet) <= 0) return -1;
        if (compare2Set(topPlayedSet, downPlayedSet) <= 0) return -1;
        if (compare2Set(topPlayedSet, rightPlayedSet) <= 0) return -1;

        return 1;
    }


    /**
     * Starts play without gathering cards or resetting players. Only noArrangedComplete is
     * cleared.
     */
    void startPlay() {
        if(isGameClosed)return;

        noArrangedComplete = 0;
        // Coins go to the table only outside playingMode 2 and only when tablePrize is positive.
        if(playingMode != BLUETOOTH && tablePrize > 0) {
            moveAllCoinToTable(null);
        }
        startNewRound();
    }

    /**
     * Local new game: gathers every dealt card back into AllCards, resets state, then starts round
     * 0.
     */
    void startNewGame() {

        if(isGameClosed){
            return;
        }

        Log.d("GameDebug","startNewGame");

        updateGameLevel();

        // Gathering runs only when cards are missing from the 52-card deck. Hands are drained from
        // index 0 in seat order, then the middle.
        if (AllCards.size() < 52) {
            while (leftCards.size() > 0) {
                Card c = leftCards.remove(0);
                AllCards.add(c);
            }
            while (downCards.size() > 0) {
                Card c = downCards.remove(0);
                AllCards.add(c);
            }
            while (rightCards.size() > 0) {
                Card c = rightCards.remove(0);
                AllCards.add(c);
            }
            while (topCards.size() > 0) {
                Card c = topCards.remove(0);
                AllCards.add(c);
            }
            while (middleCards.size() > 0) {
                Card c = middleCards.remove(0);
                AllCards.add(c);
            }
        }

        // Must follow the gathering, because the reset clears the hand lists. Clearing first would
        // lose those cards from AllCards.
        variableRestBeforeNewGame();

        if(playingMode != BLUETOOTH && tablePrize > 0) {
            moveAllCoinToTable(null);
        }
        startNewRound();
    }

    /**
     * Socket variant. It only gathers and resets, and starting the round is left to the caller.
     */
    void startNewGame_SocketIO() {

        if(isGameClosed){
            return;
        }

        Log.d("GameDebug","startNewGame_SocketIO");

        if (AllCards.size() < 52) {
            while (leftCards.size() > 0) {
                Card c = leftCards.remove(0);
                AllCards.add(c);
            }
            while (downCards.size() > 0) {
                Card c = downCards.remove(0);
                AllCards.add(c);
            }
            while (rightCards.size() > 0) {
                Card c = rightCards.remove(0);
                AllCards.add(c);
            }
            while (topCards.size() > 0) {
                Card c = topCards.remove(0);
                AllCards.add(c);
            }
            while (middleCards.size() > 0) {
                Card c = middleCards.remove(0);
                AllCards.add(c);
            }
        }

        // The reset replaces AllCards with fullDeck. The gathered order is therefore discarded,
        // and the deck follows fullDeck's order.
        variableRestBeforeNewGame_SocketIO();
    }

    void variableRestBeforeNewGame() {
        if(isGameClosed){
            return;
        }
        noOfPlayerWantToPlayNewGame = 0;
        noArrangedComplete = 0;
        noOfPlayerRoundComplete = 0;

        leftPlayer.resetValueBeforeNewGame();
        downPlayer.resetValueBeforeNewGame();
        rightPlayer.resetValueBeforeNewGame();
        topPlayer.resetValueBeforeNewGame();

        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();
        undoCards.clear();
        // Undo is hidden via alpha because the undo list has just been emptied.
        undoBtn.setAlpha(0f);

        result.clear();

        // roundNo restarts at 0, so the first dealer after a reset is seat 0.
        roundNo = 0;
        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        centerOkBtn.setVisibility(View.INVISIBLE);
        hideBottomTagContainer();
        sortBtn.setVisibility(View.INVISIBLE);

    }

    void variableRestBeforeNewGame_SocketIO() {
        if(isGameClosed){
            return;
        }
        noOfPlayerWantToPlayNewGame = 0;
        noArrangedComplete = 0;
        noOfPlayerRoundComplete = 0;

        leftPlayer.resetValueBeforeNewGame();
        downPlayer.resetValueBeforeNewGame();
        rightPlayer.resetValueBeforeNewGame();
        topPlayer.resetValueBeforeNewGame();

        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();
        undoCards.clear();
        undoBtn.setAlpha(0f);

        result.clear();

        roundNo = 0;

        nextRoundWaitingText.setVisibility(View.INVISIBLE);

        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        centerOkBtn.setVisibility(View.INVISIBLE);
        hideBottomTagContainer();
        sortBtn.setVisibility(View.INVISIBLE);

        //also reset all cards

        AllCards.clear();
        for (int i = 0; i < fullDeck.size(); i++) {
            Card c = fullDeck.get(i);
            AllCards.add(c);
        }
        // Every card is restored to unscaled, unrotated and opaque, then stacked at the table
        // centre used for dealing.
        for (int i = 0; i < AllCards.size(); i++) {
            Card c = AllCards.get(i);
            c.isUsed = false;
            if (c.VISIBLE_STATE == FRONT) c.changeVisibleState();
            c.setScaleX(1f);
            c.setScaleY(1f);
            c.setRotation(0f);
            c.setAlpha(1f);
            c.setX((GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2));
            c.setY((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (TABLE_UP_VALUE * fdensity / 2));
        }
    }


    /**
     * Each round resets sorting, restacks the whole deck at the table centre and picks the dealer.
     * initializeRound runs 1 s later.
     */
    void startNewRound() {

        if(isGameClosed){
            return;
        }
        Log.d("GameDebug","startNewRound");

        current_sort_type = SORT_NONE;
        isCardAutoSorted = false;

        for (int i = 0; i < AllCards.size(); i++) {
            Card c = AllCards.get(i);
            c.isUsed = false;
            if (c.VISIBLE_STATE == FRONT) c.changeVisibleState();
            c.setScaleX(1f);
            c.setScaleY(1f);
            c.setRotation(0f);
            c.setAlpha(1f);
            c.setX((GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2));
            c.setY((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (TABLE_UP_VALUE * fdensity / 2));
        }

        // The dealer rotates with the round number. Round 5 gives dealer 1, and round 8 wraps to
        // 0.
        currentDealer = roundNo % 4;
        updateDealerPosition();

        // Replaces any pending scheduled step. A startNewSet still queued from the last trick will
        // not run once a new round begins.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializeRound();
            }
        }, 1000);

    }

    /**
     * Resets the deck and the dealer for a new round but does not deal. A closed game is left
     * untouched.
     */
    void startNewRound_SocketIO(MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }
        Log.d("GameDebug", "startNewRound_SocketIO");
        this.nextRoundWaitingText.setVisibility(View.INVISIBLE);
        this.isLastRoundScoreDataSendComplete = false;
        this.current_sort_type = SORT_NONE;
        this.isCardAutoSorted = false;
        this.AllCards.clear();
        // The deck is rebuilt from the same Card objects in fullDeck's order, so every round
        // starts from the same order before any shuffle.
        for (int i = 0; i < this.fullDeck.size(); i++) {
            this.AllCards.add(this.fullDeck.get(i));
        }
        for (int i = 0; i < this.AllCards.size(); i++) {
            Card now_card = this.AllCards.get(i);
            now_card.isUsed = false;
            // Any card left in VISIBLE_STATE 0 is toggled back before the deck is stacked again.
            if (now_card.VISIBLE_STATE == FRONT) {
                now_card.changeVisibleState();
            }
            now_card.setScaleX(1.0f);
            now_card.setScaleY(1.0f);
            now_card.setRotation(0.0f);
            now_card.setAlpha(1.0f);
            // Every card is stacked at screen centre, raised by half of TABLE_UP_VALUE scaled by
            // density. For example, width 1080 and card width 100 give x = 490.
            now_card.setX((this.GAME_SCREEN_WIDTH / 2) - (this.CARD_WIDTH / 2));
            now_card.setY(((this.GAME_SCREEN_HEIGHT / 2) - (this.CARD_HEIGHT / 2)) - ((this.TABLE_UP_VALUE * this.fdensity) / 2.0f));
        }
        // The dealer is the seat just before the server's first participant. A first participant
        // of 0 gives -1, which wraps to seat 3, so four seats are assumed.
        this.currentDealer = room.game.gameData.firstPlayingParticipant - 1;
        if (this.currentDealer < 0) {
            this.currentDealer = 3;
        }
        updateDealerPosition();
        initializeRound_SocketIO();
    }

    void initializeRound() {
        Log.d("GameDebug", "initializeRound");
        if (this.isGameClosed) {
            return;
        }
        // The first player is stored as a seat offset from the local (down) player, not as an
        // absolute index. Adding 4 before the modulo keeps a negative difference in range 0..3.
        // For example, dealer 0 and local index 2 give 0+1-2 = -1, and (-1+4)%4 = 3.
        this.firstPlayingPlayer = this.currentDealer + 1 - this.downPlayer.rtmPlayerIndex;
        this.firstPlayingPlayer = (this.firstPlayingPlayer + 4) % 4;
        this.nextPlayer = this.firstPlayingPlayer;
        this.noOfSetComplete = 0;
        this.noOfPlayerPlayed = 0;
        this.leftPlayer.resetValueBeforeNewRound();
        this.downPlayer.resetValueBeforeNewRound();
        this.rightPlayer.resetValueBeforeNewRound();
        this.topPlayer.resetValueBeforeNewRound();
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
        this.cardShuffler.roundNo = this.roundNo;
        this.GAME_STATE = GS_CARD_DISTRIBUTING;
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
        if (this.downPlayer.rtmPlayerIndex == this.currentDealer) {
            this.cardShuffler.shuffleCardsArray(this.AllCards);
            distributeAsDealer();
            return;
        }
        // If the dealer is someone else, only seat 0, or a player whose earlier seats have all
        // disconnected, deals in the dealer's place. It does so only when that dealer is a bot or
        // not connected. A connected human dealer makes this return and wait.
        if (this.downPlayer.rtmPlayerIndex == 0 || isAllPreviousPlayerDisconnected()) {
            if (this.rightPlayer.rtmPlayerIndex == this.currentDealer) {
                if (this.rightPlayer.rtmIsBot) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else if (!isThisPlayerConnected(this.rightPlayer.rtmPlayerIndex)) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else {
                    return;
                }
            }
            if (this.topPlayer.rtmPlayerIndex == this.currentDealer) {
                if (this.topPlayer.rtmIsBot) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else if (!isThisPlayerConnected(this.topPlayer.rtmPlayerIndex)) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else {
                    return;
                }
            }
            if (this.leftPlayer.rtmPlayerIndex == this.currentDealer) {
                if (this.leftPlayer.rtmIsBot) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                } else if (!isThisPlayerConnected(this.leftPlayer.rtmPlayerIndex)) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        }
    }

    /**
     * Resets round counters and player state without shuffling or dealing. Dealing is left to
     * other paths.
     */
    void initializeRound_SocketIO() {
        Log.d("GameDebug", "initializeRound_SocketIO");
        if (this.isGameClosed) {
            return;
        }
        this.downPlayer.isCardArrangeComplete = false;
        this.firstPlayingPlayer = this.currentDealer + 1 - this.downPlayer.rtmPlayerIndex;
        this.firstPlayingPlayer = (this.firstPlayingPlayer + 4) % 4;
        this.nextPlayer = this.firstPlayingPlayer;
        this.noOfSetComplete = 0;
        this.noOfPlayerPlayed = 0;
        this.leftPlayer.resetValueBeforeNewRound();
        this.downPlayer.resetValueBeforeNewRound();
        this.rightPlayer.resetValueBeforeNewRound();
        this.topPlayer.resetValueBeforeNewRound();
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
        this.cardShuffler.roundNo = this.roundNo;
        this.GAME_STATE = GS_CARD_DISTRIBUTING;
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
    }

    /**
     * Called when the dealer has not dealt. It deals at once if all earlier players are
     * disconnected. Otherwise it waits and then marks every human opponent as disconnected and
     * deals here.
     */
    void distributeForUnresponsiveDealer() {
        boolean is_dealer_distribute = false;
        if (this.isGameClosed) {
            return;
        }
        Log.d("GameDebug", "distributeForUnresponsiveDealer:GLOBAL_GAME_STATE:" + this.GLOBAL_GAME_STATE);

        if (this.rightPlayer.rtmPlayerIndex == this.currentDealer) {
            if (this.rightPlayer.rtmIsBot) {
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            } else {
                // A human dealer who reaches this point is marked as previously disconnected, so
                // isAllPreviousPlayerDisconnected can count them.
                this.rightPlayer.isPreviouslyDisconnected = true;
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        } else if (this.leftPlayer.rtmPlayerIndex == this.currentDealer) {
            if (this.leftPlayer.rtmIsBot) {
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            } else {
                this.leftPlayer.isPreviouslyDisconnected = true;
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        } else if (this.topPlayer.rtmPlayerIndex == this.currentDealer) {
            if (this.topPlayer.rtmIsBot) {
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            } else {
                this.topPlayer.isPreviouslyDisconnected = true;
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        }
        if (this.playingMode != ONLINE) {
            updatePlayerImageAfterDisconnected();
        }
        if (!is_dealer_distribute) {
            int no_of_player_in_play = 0;
            if (!this.rightPlayer.rtmIsBot && !this.rightPlayer.isPreviouslyDisconnected) {
                no_of_player_in_play = 0 + 1;
            }
            if (!this.leftPlayer.rtmIsBot && !this.leftPlayer.isPreviouslyDisconnected) {
                no_of_player_in_play++;
            }
            if (!this.topPlayer.rtmIsBot && !this.topPlayer.isPreviouslyDisconnected) {
                no_of_player_in_play++;
            }
            // NON_DEALER_DISTRIBUTION_WAITING_TIME is in seconds and is converted to milliseconds
            // here.
            int dealer_wait_wait_time_in_ms = this.NON_DEALER_DISTRIBUTION_WAITING_TIME * 1000;
            // When no human opponent is left to wait for, dealing follows almost at once (50 ms)
            // instead of after the full wait.
            if (no_of_player_in_play == 0) {
                dealer_wait_wait_time_in_ms = 50;
            }
            // Any earlier pending wait on this handler is dropped first, so at most one fallback
            // deal is scheduled.
            this.card_distribution_waiting_handler.removeCallbacksAndMessages(null);
            this.card_distribution_waiting_handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The timeout acts only while GAME_STATE is still 1, the value set when the
                    // round was initialized. Once the state has moved on, a late timer does not
                    // deal a second time.
                    if (OnlineGameActivity.this.GAME_STATE == GS_CARD_DISTRIBUTING) {
                        if (!OnlineGameActivity.this.rightPlayer.rtmIsBot) {
                            OnlineGameActivity.this.rightPlayer.isPreviouslyDisconnected = true;
                        }
                        if (!OnlineGameActivity.this.leftPlayer.rtmIsBot) {
                            OnlineGameActivity.this.leftPlayer.isPreviouslyDisconnected = true;
                        }
                        if (!OnlineGameActivity.this.topPlayer.rtmIsBot) {
                            OnlineGameActivity.this.topPlayer.isPreviouslyDisconnected = true;
                        }
                        if (OnlineGameActivity.this.playingMode != ONLINE) {
                            OnlineGameActivity.this.updatePlayerImageAfterDisconnected();
                        }
                        Log.d("GameDebug", "Disconnect All Players And Distribute Cards");
                        OnlineGameActivity.this.cardShuffler.shuffleCardsArray(OnlineGameActivity.this.AllCards);
                        OnlineGameActivity.this.distributeAsDealer();
                    }
                }
            }, dealer_wait_wait_time_in_ms);
        }
    }

    void updateDealerPosition() {
        if (this.isGameClosed) {
            return;
        }
        this.imageViewDealer.setVisibility(View.VISIBLE);
        float x = 1.0f;
        float y = 1.0f;
        // Offsets are in dp scaled by fdensity. If the dealer matches no seat, the marker moves to
        // (1, 1).
        if (this.currentDealer == this.downPlayer.rtmPlayerIndex) {
            x = (this.GAME_SCREEN_WIDTH / 2) - (this.imageViewDealer.getWidth() / 2);
            y = this.GAME_SCREEN_HEIGHT - (this.fdensity * 112.0f);
        } else if (this.currentDealer == this.rightPlayer.rtmPlayerIndex) {
            x = (this.GAME_SCREEN_WIDTH - (this.fdensity * 100.0f)) - this.imageViewDealer.getWidth();
            y = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        } else if (this.currentDealer == this.topPlayer.rtmPlayerIndex) {
            x = (this.GAME_SCREEN_WIDTH / 2) - (this.imageViewDealer.getWidth() / 2);
            y = this.fdensity * 80.0f;
        } else if (this.currentDealer == this.leftPlayer.rtmPlayerIndex) {
            x = this.fdensity * 100.0f;
            y = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        }
        this.imageViewDealer.animate().translationX(x).translationY(y).setDuration(500L);
    }

    void resetPlayersCoinPosition() {
        if (this.isGameClosed) {
            return;
        }
        // The coin bitmap is decoded only to measure its pixel width. That width offsets the
        // bottom and right coins and centres the top coin.
        Bitmap userCoinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coin_for_move);
        int userCoinOffset = userCoinBitmap.getWidth();
        float userCoinY = (this.GAME_SCREEN_HEIGHT - (this.fdensity * 101.0f)) - userCoinOffset;
        this.imageViewUserCoin.setTranslationX(166.0f * this.fdensity);
        this.imageViewUserCoin.setTranslationY(userCoinY);
        float rightCoinX = (this.GAME_SCREEN_WIDTH - (this.fdensity * 55.0f)) - userCoinOffset;
        float rightCoinY = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        this.imageViewRightCoin.setTranslationX(rightCoinX);
        this.imageViewRightCoin.setTranslationY(rightCoinY);
        float topCoinX = (this.GAME_SCREEN_WIDTH / 2) - (userCoinOffset / 2);
        float topCoinY = this.fdensity * 55.0f;
        this.imageViewTopCoin.setTranslationX(topCoinX);
        this.imageViewTopCoin.setTranslationY(topCoinY);
        float leftCoinX = 55.0f * this.fdensity;
        float leftCoinY = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        this.imageViewLeftCoin.setTranslationX(leftCoinX);
        this.imageViewLeftCoin.setTranslationY(leftCoinY);
    }

    void updatePlayerStatusBeforeBetting(MultiplayerRoom room) {
        for (int i = 0; i < room.game.participants.length; i++) {
            // The status is compared with the text "null", not a null reference. The participant
            // index i is matched against each seat's rtmPlayerIndex.
            if (room.game.participants[i].status.equals("null")) {
                updatePlayerImageAndStatusDisconnectedBeforeBetting_SocketIO(i);
            }
        }
    }

    /**
     * Turns the seat with this index into a bot, hiding its coins and flag and renaming it. A seat
     * that is already a bot is left unchanged.
     */
    void updatePlayerImageAndStatusDisconnectedBeforeBetting_SocketIO(int playerIndex) {
        if (this.isGameClosed) {
            return;
        }
        if (!this.leftPlayer.rtmIsBot && this.leftPlayer.rtmPlayerIndex == playerIndex) {
            this.leftPlayer.rtmIsBot = true;
            findViewById(R.id.leftCoinText).setVisibility(View.INVISIBLE);
            ((ProflieImageButton) findViewById(R.id.leftPlayerImage)).setImageResource(R.drawable.online_bot);
            ((ImageView) findViewById(R.id.leftFlag)).setVisibility(View.INVISIBLE);
            // The bot label is a letter taken from the seat index: index 0 gives "Bot A" and index
            // 2 gives "Bot C".
            this.leftPlayer.rtmPlayerName = "Bot " + Character.toString((char) (playerIndex + 65));
            ((TextView) findViewById(R.id.leftPlayerName)).setText(this.leftPlayer.rtmPlayerName);
        }
        if (!this.topPlayer.rtmIsBot && this.topPlayer.rtmPlayerIndex == playerIndex) {
            this.topPlayer.rtmIsBot = true;
            findViewById(R.id.topCoinText).setVisibility(View.INVISIBLE);
            ((ProflieImageButton) findViewById(R.id.topPlayerImage)).setImageResource(R.drawable.online_bot);
            ((ImageView) findViewById(R.id.topFlag)).setVisibility(View.INVISIBLE);
            this.topPlayer.rtmPlayerName = "Bot " + Character.toString((char) (playerIndex + 65));
            ((TextView) findViewById(R.id.topPlayerName)).setText(this.topPlayer.rtmPlayerName);
        }
        if (!this.rightPlayer.rtmIsBot && this.rightPlayer.rtmPlayerIndex == playerIndex) {
            this.rightPlayer.rtmIsBot = true;
            findViewById(R.id.rightCoinText).setVisibility(View.INVISIBLE);
            ((ProflieImageButton) findViewById(R.id.rightPlayerImage)).setImageResource(R.drawable.online_bot);
            ((ImageView) findViewById(R.id.rightFlag)).setVisibility(View.INVISIBLE);
            this.rightPlayer.rtmPlayerName = "Bot " + Character.toString((char) (playerIndex + 65));
            ((TextView) findViewById(R.id.rightPlayerName)).setText(this.rightPlayer.rtmPlayerName);
        }
    }

    /**
     * Takes the bet from each real seat, animates the coins to the table and fills in the pot,
     * prize and description texts.
     */
    void moveAllCoinToTable(MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }
        // Without a room, the current tablePrize and seat statuses are kept as they are.
        if (room != null) {
            this.tablePrize = (int) room.bet;
            updatePlayerStatusBeforeBetting(room);
        }
        playSound(COIN_MOVEMENT_SOUND);
        // The pot counts only real players. For example, 3 real players with bet 100 give 300.
        this.noOfCoinOnBoard = noOfRealPlayer() * this.tablePrize;
        TextView tablePrizeText = (TextView) findViewById(R.id.tablePrizeText);
        String prize_text = "Bet: " + getIntCoinTextOfAmount(this.tablePrize);
        tablePrizeText.setText(prize_text);
        tablePrizeText.setVisibility(View.VISIBLE);
        resetPlayersCoinPosition();
        float final_coin_x = 125.0f * this.fdensity;
        float final_coin_y = 94.0f * this.fdensity;
        this.imageViewUserCoin.setVisibility(View.VISIBLE);
        this.imageViewUserCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(500L);
        this.imageViewRightCoin.setVisibility(View.INVISIBLE);
        this.imageViewTopCoin.setVisibility(View.INVISIBLE);
        this.imageViewLeftCoin.setVisibility(View.INVISIBLE);
        // With four real players, the coins arrive one after another at 500, 650, 800 and 950 ms.
        if (noOfRealPlayer() == 4) {
            this.imageViewRightCoin.setVisibility(View.VISIBLE);
            this.imageViewTopCoin.setVisibility(View.VISIBLE);
            this.imageViewLeftCoin.setVisibility(View.VISIBLE);
            this.imageViewRightCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(650);
            this.imageViewTopCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(800);
            this.imageViewLeftCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(950);
        } else {
            // Each non-bot seat's coin animation runs 150 ms longer than the one before it. The
            // extra time lengthens the duration and does not delay the start, so all coins leave
            // together and arrive one after another.
            int total_delay_ms = 0;
            if (!this.leftPlayer.rtmIsBot) {
                this.imageViewLeftCoin.setVisibility(View.VISIBLE);
                this.imageViewLeftCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(total_delay_ms + 500);
                total_delay_ms += 150;
            }
            if (!this.topPlayer.rtmIsBot) {
                this.imageViewTopCoin.setVisibility(View.VISIBLE);
                this.imageViewTopCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(total_delay_ms + 500);
                total_delay_ms += 150;
            }
            if (!this.rightPlayer.rtmIsBot) {
                this.imageViewRightCoin.setVisibility(View.VISIBLE);
                this.imageViewRightCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(total_delay_ms + 500);
            }
        }
        // Only non-bot opponents are charged on this device. The local player's stake is removed
        // through removeUserCoinFromServer below.
        if (!this.leftPlayer.rtmIsBot) {
            this.leftPlayer.coinValue -= this.tablePrize;
            TextView leftCoinText = (TextView) findViewById(R.id.leftCoinText);
            leftCoinText.setVisibility(View.VISIBLE);
            leftCoinText.setText(getCoinTextOfAmount(this.leftPlayer.coinValue));
        }
        if (!this.topPlayer.rtmIsBot) {
            this.topPlayer.coinValue -= this.tablePrize;
            TextView topCoinText = (TextView) findViewById(R.id.topCoinText);
            topCoinText.setVisibility(View.VISIBLE);
            topCoinText.setText(getCoinTextOfAmount(this.topPlayer.coinValue));
        }
        if (!this.rightPlayer.rtmIsBot) {
            this.rightPlayer.coinValue -= this.tablePrize;
            TextView rightCoinText = (TextView) findViewById(R.id.rightCoinText);
            rightCoinText.setVisibility(View.VISIBLE);
            rightCoinText.setText(getCoinTextOfAmount(this.rightPlayer.coinValue));
        }
        this.roundCoinText.setText(getCoinTextOfAmount(noOfRealPlayer() * this.tablePrize));
        this.roundCoinText.animate().alpha(1.0f).setDuration(500L);
        removeUserCoinFromServer(this.tablePrize);
        ((TextView) findViewById(R.id.betInfoPrize)).setText(getCoinTextOfAmount(this.tablePrize));
        TextView firstPrizeText = (TextView) findViewById(R.id.firstPrizeText);
        TextView secondPrizeText = (TextView) findViewById(R.id.secondPrizeText);
        LinearLayout secondPrizeView = (LinearLayout) findViewById(R.id.secondPrizeView);
        secondPrizeView.setVisibility(View.VISIBLE);
        TextView bedDescriptionText = (TextView) findViewById(R.id.betDescription);
        String bed_description;
        // The text reads "bot" (singular) only when exactly one bot fills a seat, that is, with 3
        // real players.
        if (noOfRealPlayer() < 4) {
            String bed_description2 = String.valueOf(noOfRealPlayer()) + " Players + ";
            bed_description2 = bed_description2 + String.valueOf(4 - noOfRealPlayer());
            bed_description = noOfRealPlayer() == 3
                    ? bed_description2 + " bot playing, Bot's ranking is not countable"
                    : bed_description2 + " bots playing, Bot's ranking is not countable";
        } else if (this.playingMode == OFFLINE) {
            bed_description = "1 Player + 3 bot playing";
        } else {
            bed_description = "4 Players playing";
        }
        bedDescriptionText.setText(bed_description);
        // Prizes always add up to the pot. With bet 100: 2 real players give a first prize of 200
        // and no second prize; 3 players give 200 + 100; 4 players give 300 + 100.
        if (noOfRealPlayer() == 2) {
            firstPrizeText.setText(getIntCoinTextOfAmount(this.tablePrize * 2));
            secondPrizeView.setVisibility(View.GONE);
        } else {
            firstPrizeText.setText(getIntCoinTextOfAmount((noOfRealPlayer() - 1) * this.tablePrize));
            secondPrizeText.setText(getIntCoinTextOfAmount(this.tablePrize));
        }
        // Only modes 1 and 3 slide the table info away. Pending callbacks on globalHandler2 are
        // cleared first so that only one slide is queued.
        if (this.playingMode == ONLINE || this.playingMode == PRIVATE_TABLE) {
            this.globalHandler2.removeCallbacksAndMessages(null);
            this.globalHandler2.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The game may have closed during the 3 s delay, so it is checked again here.
                    if (!OnlineGameActivity.this.isGameClosed) {
                        OnlineGameActivity.this.tableInfoView.animate().translationY(OnlineGameActivity.this.fdensity * 55.0f).setDuration(OnlineGameActivity.this.SCORE_SHOW_ANIMATION_TIME);
                        OnlineGameActivity.this.hideTableInfoView();
                    }
                }
            }, 3000L);
        }
    }

    void hideTableInfoView() {

        // This returns early if the game is closed; the posted task checks again, because the game
        // may close during the 20 s wait.
        if (isGameClosed) return;

        // This also cancels every other task pending on globalHandler2, not only an earlier hide.
        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGameClosed) return;
                // A non-negative translationY means the panel is still on screen, so it is slid up
                // only once.
                if (tableInfoView.getTranslationY() >= 0) {
                    tableInfoView.animate().translationY(-200 * fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
                }
            }
        }, 20000);
    }



    boolean isWinnerWithoutBot() {

        // Mode 0 never reports a win here. Bots count as beaten whatever their score, and ties
        // count for the user, so rank 3 means no real player scored above the user.
        if(playingMode==OFFLINE) return false;

        // counts the seats (bots included) that do not score above the user
        int rank=0;

        if(downPlayer.finalScore >= leftPlayer.finalScore || leftPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore >= rightPlayer.finalScore || rightPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore>=topPlayer.finalScore || topPlayer.rtmIsBot) rank++;

        return rank==3;
    }

    boolean isRunnerupWithoutBot() {

        if(playingMode==OFFLINE) return false;

        // counts the seats (bots included) that do not score above the user
        int rank=0;

        // Rank 2 means exactly one seat is ahead of the user. That seat can only be a real player,
        // since bots always add to rank.
        if(downPlayer.finalScore >= leftPlayer.finalScore || leftPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore >= rightPlayer.finalScore || rightPlayer.rtmIsBot ) rank++;
        if(downPlayer.finalScore>=topPlayer.finalScore || topPlayer.rtmIsBot) rank++;

        // Runner-up is reported only when more than two real players sit at the table.
        if(noOfRealPlayer()>2 && rank==2) return true;
        return false;
    }

    int noOfRealPlayer() {

        // Mode 0 reports four real players whatever the rtmIsBot flags say.
        if(playingMode==OFFLINE) return 4;

        // the user always counts as a real player
        int rPlayer=1;

        if(!leftPlayer.rtmIsBot) rPlayer++;
        if(!rightPlayer.rtmIsBot) rPlayer++;
        if(!topPlayer.rtmIsBot) rPlayer++;

        return rPlayer;
    }


    /**
     * A tie is checked only when the user already counts as the winner, so an equal score with any
     * real player makes it a shared first place.
     */
    boolean isGameTieWithDownPlayer() {

        if(playingMode==OFFLINE) return false;

        if( !isWinnerWithoutBot()) return false;

        if(noOfRealPlayer()==1) return false;
        if(noOfRealPlayer()==2) {
            // With two real players, the first non-bot seat in the order left, top, right is taken
            // as the only opponent.
            if(!leftPlayer.rtmIsBot) {if(downPlayer.finalScore == leftPlayer.finalScore) return true;}
            else if(!topPlayer.rtmIsBot) {if(downPlayer.finalScore == topPlayer.finalScore) return true;}
            else if(!rightPlayer.rtmIsBot) {if(downPlayer.finalScore == rightPlayer.finalScore) return true;}

        }else if(noOfRealPlayer()==3) {

            if(leftPlayer.rtmIsBot && (downPlayer.finalScore == rightPlayer.finalScore || downPlayer.finalScore== topPlayer.finalScore)) return true;
            if(topPlayer.rtmIsBot && (downPlayer.finalScore == rightPlayer.finalScore || downPlayer.finalScore== leftPlayer.finalScore)) return true;
            if(rightPlayer.rtmIsBot && (downPlayer.finalScore == leftPlayer.finalScore || downPlayer.finalScore== topPlayer.finalScore)) return true;
        }
        else if(noOfRealPlayer()==4 && (downPlayer.finalScore == rightPlayer.finalScore || downPlayer.finalScore== topPlayer.finalScore || downPlayer.finalScore == leftPlayer.finalScore)) return true;

        return false;
    }

    /**
     * Seat positions are 0 left, 1 down (the user), 2 right and 3 top. A position outside 0..3
     * leaves its score at 0, so two such positions compare equal here.
     */
    boolean isGameTieBetweenALlPlayer(int winnerPosition,int runnerPosition) {
        if(playingMode==OFFLINE) return false;

        if(noOfRealPlayer()==1) return false;

        int winnerPlayerScore=0;
        int runnerPlayerScore=0;


        if(winnerPosition==1) winnerPlayerScore = downPlayer.finalScore;
        else if(winnerPosition==0) winnerPlayerScore = leftPlayer.finalScore;
        if(winnerPosition==3) winnerPlayerScore = topPlayer.finalScore;
        if(winnerPosition==2) winnerPlayerScore = rightPlayer.finalScore;

        if(runnerPosition==1) runnerPlayerScore = downPlayer.finalScore;
        else if(runnerPosition==0) runnerPlayerScore = leftPlayer.finalScore;
        if(runnerPosition==3) runnerPlayerScore = topPlayer.finalScore;
        if(runnerPosition==2) runnerPlayerScore = rightPlayer.finalScore;

        if(winnerPlayerScore == runnerPlayerScore) return true;

        return false;
    }



    void moveAllCoinToWinner(int winnerPosition, int runnerPosition) {

        if(isGameClosed) return;

        playSound(COIN_MOVEMENT_SOUND);

        TextView tablePrizeText = findViewById(R.id.tablePrizeText);
        tablePrizeText.setVisibility(View.INVISIBLE);


        boolean isGameForAllTie = isGameTieBetweenALlPlayer(winnerPosition,runnerPosition);

        if(isGameForAllTie) {
            // A tie splits the pot with integer division, so 7 coins pay 3 to each side, and the
            // odd coin is cleared when the board is zeroed below.
            int coinForTie = noOfCoinOnBoard/2;
            if(winnerPosition==1) {
                // The user's winnings go through addUserCoinToServer, while the other seats only
                // change their local coinValue.
                addUserCoinToServer(coinForTie);
            } else  if(winnerPosition==0) {
                leftPlayer.coinValue +=coinForTie;
            } else  if(winnerPosition==3) {
                topPlayer.coinValue +=coinForTie;
            } else  if(winnerPosition==2) {
                rightPlayer.coinValue +=coinForTie;
            }

            if(runnerPosition==1) {
                addUserCoinToServer(coinForTie);
            }else if(runnerPosition==0) {
                leftPlayer.coinValue +=coinForTie;
            } else if(runnerPosition==3) {
                topPlayer.coinValue +=coinForTie;
            } else  if(runnerPosition==2) {
                rightPlayer.coinValue +=coinForTie;
            }

        }else {
            //not tie for winner
            int coinForWinner = noOfCoinOnBoard - tablePrize;
            // The winner takes the whole pot when the user is the only real player, or when two
            // real players share a two-seat table.
            if(noOfRealPlayer()==1) coinForWinner = noOfCoinOnBoard;
            else if(noOfRealPlayer()==2 && noOfPlayer==2) coinForWinner = noOfCoinOnBoard;

            if(winnerPosition==1) {
                addUserCoinToServer(coinForWinner);
            } else  if(winnerPosition==0) {
                leftPlayer.coinValue +=coinForWinner;
            } else  if(winnerPosition==3) {
                topPlayer.coinValue +=coinForWinner;
            } else  if(winnerPosition==2) {
                rightPlayer.coinValue +=coinForWinner;
            }

            // The runner-up is paid only with more than two seats and more than one real player,
            // which matches the cases where the winner's share had tablePrize taken out.
            if(noOfPlayer>2&& noOfRealPlayer()>1) {
                if(runnerPosition==1) {
                    addUserCoinToServer(tablePrize);
                }else if(runnerPosition==0) {
                    leftPlayer.coinValue +=tablePrize;
                } else if(runnerPosition==3) {
                    topPlayer.coinValue +=tablePrize;
                } else  if(runnerPosition==2) {
                    rightPlayer.coinValue +=tablePrize;
                }
            }

        }


        // The pot is cleared only after every share has been paid out of it.
        noOfCoinOnBoard = 0;


        // Updated coin totals are shown only for seats held by real players.
        if(!leftPlayer.rtmIsBot) {
            TextView leftCoinText = findViewById(R.id.leftCoinText);
            leftCoinText.setVisibility(View.VISIBLE);
            leftCoinText.setText(getCoinTextOfAmount(leftPlayer.coinValue));
        }

        if(!topPlayer.rtmIsBot) {
            TextView topCoinText = findViewById(R.id.topCoinText);
            topCoinText.setVisibility(View.VISIBLE);
            topCoinText.setText(getCoinTextOfAmount(topPlayer.coinValue));
        }

        if(!rightPlayer.rtmIsBot) {
            TextView rightCoinText = findViewById(R.id.rightCoinText);
            rightCoinText.setVisibility(View.VISIBLE);
            rightCoinText.setText(getCoinTextOfAmount(rightPlayer.coinValue));
        }


        float coinDx1,coinDy1;
        float coinDx2,coinDy2;
        coinDx1 = coinDy1 = coinDx2 = coinDy2 = 0;


        if(isGameForAllTie) {
            int coinWidth = BitmapFactory.decodeResource(getResources(), R.drawable.coin_for_move).getWidth();

            if (winnerPosition==2) {
                coinDx1 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                coinDy1 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
            }else if (winnerPosition==3) {
                coinDx1 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                coinDy1 = 55 * fdensity;
            } else if (winnerPosition!=0) {
                coinDx1 = 166 * fdensity ;
                coinDy1 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
            }else {
                coinDx1 = 55*fdensity;
                coinDy1 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
            }

            if (runnerPosition==2) {
                coinDx2 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                coinDy2 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
            }else if (runnerPosition==3) {
                coinDx2 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                coinDy2 = 55 * fdensity;
            } else if (runnerPosition!=0) {
                coinDx2 = 166 * fdensity ;
                coinDy2 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
            }else {
                coinDx2 = 55*fdensity;
                coinDy2 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
            }

            if ((noOfPlayer) == 2) {
                imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);

                if(imageViewLeftCoin.getVisibility()==View.VISIBLE)  imageViewLeftCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
                if(imageViewTopCoin.getVisibility()==View.VISIBLE) imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
                if(imageViewRightCoin.getVisibility()==View.VISIBLE) imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
            }

            else if ((noOfPlayer) == 4) {
                imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);
                imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
                imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
                imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(650);
            }  else {


                float dextra = 0;

                if (runnerPosition != 1) {
                    imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);
                    dextra += 150;
                }
                if (runnerPosition != 2) {
                    if (imageViewRightCoin.getVisibility() == View.VISIBLE) {
                        imageViewRightCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 3) {
                    if (imageViewTopCoin.getVisibility() == View.VISIBLE) {
                        imageViewTopCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 0) {
                    if (imageViewLeftCoin.getVisibility() == View.VISIBLE) {
                        imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                    }
                }

                if(runnerPosition==1) {
                    coinDx2 = 166 * fdensity ;
                    coinDy2 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
                    imageViewUserCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==2) {
                    coinDx2 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
                    imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==3) {
                    coinDx2 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                    coinDy2 = 55 * fdensity;
                    imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==0) {
                    coinDx2 = 55*fdensity;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
                    imageViewLeftCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }
            }
        } else {

            int coinWidth = BitmapFactory.decodeResource(getResources(), R.drawable.coin_for_move).getWidth();

            // These are the screen targets per seat, scaled by fdensity: right edge and left edge
            // at mid height, top centre, and the user's spot near the bottom left. Any position
            // not matched falls to the user's spot.
            if (winnerPosition==2) {
                coinDx1 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                coinDy1 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
            }else if (winnerPosition==3) {
                coinDx1 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                coinDy1 = 55 * fdensity;
            } else if (winnerPosition==0) {
                coinDx1 = 55*fdensity;
                coinDy1 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
            } else {
                coinDx1 = 166 * fdensity ;
                coinDy1 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
            }

            if ((noOfPlayer) == 2) {
                imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);

                if(imageViewLeftCoin.getVisibility()==View.VISIBLE)  imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
                if(imageViewTopCoin.getVisibility()==View.VISIBLE) imageViewTopCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
                if(imageViewRightCoin.getVisibility()==View.VISIBLE) imageViewRightCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(650);
            } else {


                // Each visible coin after the user's starts 150 ms later (500, 650, 800, 950 ms),
                // so the coins reach the winner one after another. A hidden coin does not add to
                // the delay.
                float dextra = 0;

                if (runnerPosition != 1) {
                    imageViewUserCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500);
                    dextra += 150;
                }
                if (runnerPosition != 2) {
                    if (imageViewRightCoin.getVisibility() == View.VISIBLE) {
                        imageViewRightCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 3) {
                    if (imageViewTopCoin.getVisibility() == View.VISIBLE) {
                        imageViewTopCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                        dextra += 150;
                    }
                }
                if (runnerPosition != 0) {
                    if(imageViewLeftCoin.getVisibility()==View.VISIBLE) {
                        imageViewLeftCoin.animate().translationX(coinDx1).translationY(coinDy1).setDuration(500 + (long) dextra);
                    }
                }

                // The runner-up's own coin was skipped above and is sent to that seat's spot
                // instead, so the runner-up keeps one coin on screen.
                if(runnerPosition==1) {
                    coinDx2 = 166 * fdensity ;
                    coinDy2 = (GAME_SCREEN_HEIGHT-101*fdensity )- coinWidth;
                    imageViewUserCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==2) {
                    coinDx2 = GAME_SCREEN_WIDTH - 55*fdensity - coinWidth;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 - 22*fdensity ;
                    imageViewRightCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==3) {
                    coinDx2 = GAME_SCREEN_WIDTH/2 - coinWidth/2;
                    coinDy2 = 55 * fdensity;
                    imageViewTopCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }else if(runnerPosition==0) {
                    coinDx2 = 55*fdensity;
                    coinDy2 = GAME_SCREEN_HEIGHT/2 -  22*fdensity;
                    imageViewLeftCoin.animate().translationX(coinDx2).translationY(coinDy2).setDuration(500);
                }
            }

        }

        roundCoinText.animate().alpha(0).setDuration(500);

        // Clearing pending callbacks first means only the latest settle step runs. It starts 550
        // ms later, just after the 500 ms coin moves end.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(()-> {

            // Modes 0 and 1 return to the idle state and wait for the OK button before the next
            // round.
            if (playingMode==OFFLINE || playingMode == ONLINE) {
                GAME_STATE = GS_WAITING_FOR_START;
                centerOkBtn.setVisibility(View.VISIBLE);
            }

             // The moved coins are hidden once the animation has ended, so the next round starts
             // from an empty table.
             imageViewUserCoin.setVisibility(View.INVISIBLE);
             imageViewRightCoin.setVisibility(View.INVISIBLE);
             imageViewTopCoin.setVisibility(View.INVISIBLE);
             imageViewLeftCoin.setVisibility(View.INVISIBLE);

             // A balance below tablePrize ends online modes 1 and 3 through the listener. Mode 0
             // instead lowers the prize to what the user has left.
             if(USER_CURRENT_COIN < tablePrize) {
                 if (playingMode == ONLINE || playingMode == PRIVATE_TABLE) {
                     // isPopupActive is cleared before the listener or the alert, so the popup
                     // they raise is not blocked.
                     if(multiplayerClientListener!=null) { isPopupActive=false;multiplayerClientListener.onInsufficientChipsToPlay();}
                 } else if(playingMode == OFFLINE) {
                     tablePrize = USER_CURRENT_COIN;
                 }
             } else {
                 if (playingMode == ONLINE || playingMode == OFFLINE) {
                     globalHandler2.removeCallbacksAndMessages(null);
                     globalHandler2.postDelayed(() -> showInterstitial(true), 500);
                 } else if(playingMode == PRIVATE_TABLE && multiplayerClient.room.game.participantCount == 1) {
                     isPopupActive=false;
                     showCommonAlert("No Opponent","No Opponent Left",NO_OPPONENT_ALERT);
                 }
             }

        },550);

    }

    void updateGameLevel() {
        // Under 3 games the level is medium. From 3 to 5 games it changes only on all losses (low)
        // or all wins (high), and otherwise keeps its previous value.
        if (noOfGamePlayed < 6) {
            {
                if (noOfGamePlayed >= 3) {
                    if (noOfLose == noOfGamePlayed) {
                        gameLevel = 0;
                    } else if (noOfWin == noOfGamePlayed) {
                        gameLevel = 2;
                    }
                } else {
                    gameLevel = 1;
                }
            }
        } else if(noOfGamePlayed>=6 && noOfGamePlayed<=12){
            if (noOfWin > noOfLose) {
                gameLevel = 2;
            } else if (noOfWin < noOfLose) {
                gameLevel = 0;
            }else {
                gameLevel = 1;
            }
        } else {

            // This is integer division before the float store: 7 wins in 13 games gives 700/13 =
            // 53, not 53.8.
            float winRate = noOfWin*100/noOfGamePlayed;

            if(winRate >= 55) {
                gameLevel = 3;
            } else if (winRate >= 40) {
                gameLevel = 2;
            }else if (winRate >= 30) {
                gameLevel = 1;
            } else {
                gameLevel = 0;
            }
        }

        Log.d("GameDebug","gameLevel" + gameLevel);
    }

    /**
     * Picks at most one hand-swap strategy per call, except in MEDIUM, where a second swap can
     * follow the first, from downPlayer's standing, the score spread and the win and loss tallies
     * for the current gameLevel. Only the hand lists are reassigned. Player fields stay with their
     * seats.
     */
    void controlGameLevel(){

        // Counts the opponents downPlayer strictly outscores, from 0 to 3. At 3 downPlayer leads
        // alone. At 0 downPlayer is at or below everyone, ties included.
        int lowScoreCount = 0;
        // Default spread threshold, for example 200 when GAME_LENGTH is 1000. It is replaced below
        // whenever gameLevel is 0 to 3.
        int teenScore = GAME_LENGTH/5;

        if (downPlayer.finalScore > leftPlayer.finalScore){
            lowScoreCount++;
        }
        if (downPlayer.finalScore > rightPlayer.finalScore){
            lowScoreCount++;
        }
        if (downPlayer.finalScore > topPlayer.finalScore){
            lowScoreCount++;
        }

        // lowest score of all four players
        int lowScore = leftPlayer.finalScore;
        if (lowScore > downPlayer.finalScore){
            lowScore = downPlayer.finalScore;
        }
        if (lowScore > rightPlayer.finalScore){
            lowScore = rightPlayer.finalScore;
        }
        if (lowScore > topPlayer.finalScore){
            lowScore = topPlayer.finalScore;
        }

        // highest score of all four players
        int topScore = leftPlayer.finalScore;
        if (topScore < downPlayer.finalScore){
            topScore = downPlayer.finalScore;
        }
        if (topScore < rightPlayer.finalScore){
            topScore = rightPlayer.finalScore;
        }
        if (topScore < topPlayer.finalScore){
            topScore = topPlayer.finalScore;
        }


        final int LEVEL_NORMAL = 0;
        final int LEVEL_TO_CLOSE = 1;
        final int LEVEL_SHAME_2 = 2;
        int currentPlayerLevel = LEVEL_NORMAL;
        // Integer division, so an odd GAME_LENGTH of 501 gives a threshold of 250.
        if (downPlayer.finalScore >= GAME_LENGTH/2 || leftPlayer.finalScore >= GAME_LENGTH/2 || topPlayer.finalScore >= GAME_LENGTH/2 || rightPlayer.finalScore >= GAME_LENGTH/2){
            currentPlayerLevel = LEVEL_TO_CLOSE;
            // LEVEL_SHAME_2 means someone has reached half of GAME_LENGTH but nobody has reached
            // 70%, for example 500 to 699 out of 1000.
            if (downPlayer.finalScore < GAME_LENGTH*.7F && leftPlayer.finalScore < GAME_LENGTH*.7F && topPlayer.finalScore < GAME_LENGTH*.7F && rightPlayer.finalScore < GAME_LENGTH*.7F){
                currentPlayerLevel = LEVEL_SHAME_2;
            }
        }

        // spread between the top and the low score from which a swap is made
        if (gameLevel >= 0 && gameLevel <= 3){
            float factor;
            if (currentPlayerLevel == LEVEL_NORMAL){
                factor = lowScoreCount != 3 ? .2F : .3F;
            }else if (currentPlayerLevel == LEVEL_TO_CLOSE){
                if (gameLevel == 1){
                    factor = lowScoreCount == 3 ? .4F : .3F;
                }else{
                    factor = lowScoreCount == 3 ? .5F : .4F;
                }
            }else{
                if (gameLevel == 3){
                    factor = .3F;
                }else{
                    factor = lowScoreCount == 3 ? .4F : .3F;
                }
            }
            // With GAME_LENGTH 1000 and factor .4F this gives 400. The cast truncates toward zero.
            teenScore = (int) (GAME_LENGTH*factor);
        }


        if (gameLevel == 0){ // EASY
            if (downPlayer.firstSetType == 0){
                if (noOfEasyWin <= noOfEasyLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_random();
                }
            }else if (lowScoreCount == 0){
                if (noOfEasyWin <= noOfEasyLose * 2){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 1){
                if (noOfEasyWin <= noOfEasyLose * 2){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 3){
                // When downPlayer leads all three, only the lowest scorer gets help, and only if
                // the spread is wide enough. Otherwise nothing changes.
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }else if (topScore - lowScore >= teenScore){
                swap_low_score_and_high_Point();
            }else if (noOfEasyWin <= noOfEasyLose * 2){
                swap_user_and_best_point();
            }else{
                swap_user_and_random();
            }
        }else if (gameLevel == 1){ // MEDIUM

            if (downPlayer.firstSetType == 0){
                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_random();
                }
            }else if (lowScoreCount == 0){
                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 1){
                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 3){
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }else{
                // Both swaps can run here. The first moves hands between seats, so each seat's
                // group values are found again before the second compares them.
                if (topScore - lowScore >= teenScore) {
                    swap_low_score_and_high_Point();
                    int level = playingMode == OFFLINE ? gameLevel : 2;
                    cardShuffler.sortArrayList(downCards);
                    downPlayer.generateSequence(downCards, level);
                    cardShuffler.sortArrayList(topCards);
                    topPlayer.generateSequence(topCards, level);
                    cardShuffler.sortArrayList(leftCards);
                    leftPlayer.generateSequence(leftCards, level);
                    cardShuffler.sortArrayList(rightCards);
                    rightPlayer.generateSequence(rightCards, level);
                }

                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_random();
                }
            }
        }else if (gameLevel == 2){ // HARD

            // A downPlayer with no score is helped most when wins are at most half of losses, for
            // example 2 wins against 4 losses.
            if (downPlayer.finalScore == 0){
                if (noOfHardWin*2 <= noOfHardLose){
                    swap_user_and_best_point();
                }else
                if (noOfHardWin <= noOfHardLose){
                    swap_user_and_random();
                }
                else
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();

            }else{
                // A fixed spread in points that does not scale with GAME_LENGTH, unlike teenScore.
                int temperaryHardness = 400;
                if (lowScoreCount == 0 && topScore - lowScore >= temperaryHardness){
                    swap_user_and_best_point();
                }else if (noOfHardWin+noOfHardLose > 3 && noOfHardWin*2 <= noOfHardLose){
                    if (lowScoreCount == 0){
                        swap_user_and_best_point();
                    }else if (lowScoreCount < 3){
                        swap_user_and_random();
                    }
                }
                else if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }
        }else if (gameLevel == 3){ // advanced

            if (downPlayer.finalScore == 0){
                // Strict comparison here, where HARD uses <=. Two wins against four losses does
                // not qualify.
                if (noOfAdvancedWin*2 < noOfAdvancedLose){
                    swap_user_and_best_point();
                }else
                if (noOfAdvancedWin <= noOfAdvancedLose){
                    swap_user_and_random();
                }
                else
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();

            }else{
                int temperaryHardness = 350;
                if (lowScoreCount == 0 && topScore - lowScore >= temperaryHardness){
                    swap_user_and_best_point();
                }else if (noOfAdvancedWin+noOfAdvancedLose >4 && noOfAdvancedWin*3 <= noOfAdvancedLose){
                    if (lowScoreCount == 0){
                        swap_user_and_best_point();
                    }else if (lowScoreCount < 3){
                        swap_user_and_random();
                    }
                }
                else if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }
        }
    }
    /**
     * Swaps with the seat holding the top finalScore, only if that seat's first-three group value
     * beats downPlayer's. Ties go to left, then right, then top. If downPlayer alone leads,
     * nothing happens.
     */
    void swap_user_and_best_score(){

        // Index order is down, left, top, right, so index 2 is top and index 3 is right.
        int temp[] = {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};

        if (leftPlayer.finalScore >= downPlayer.finalScore && leftPlayer.finalScore >= rightPlayer.finalScore && leftPlayer.finalScore >= topPlayer.finalScore ){
            if (temp[0] < temp[1]) {
                ArrayList<Card> tempArray = downCards;
                downCards = leftCards;
                leftCards = tempArray;
            }
        }
        else if (rightPlayer.finalScore >= downPlayer.finalScore && rightPlayer.finalScore >= leftPlayer.finalScore && rightPlayer.finalScore >= topPlayer.finalScore){
            if (temp[0] < temp[3]){
                ArrayList<Card> tempArray = downCards;
                downCards = rightCards;
                rightCards = tempArray;
            }
        }
        else if (topPlayer.finalScore >= downPlayer.finalScore && topPlayer.finalScore >= leftPlayer.finalScore && topPlayer.finalScore >= rightPlayer.finalScore){
            if (temp[0] < temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = topCards;
                topCards = tempArray;
            }
        }
    }
    /**
     * Gives downPlayer the hand with the highest first-three group value. Ties go to left, then
     * right, then top. If downPlayer's value is strictly highest, no swap happens.
     */
    void swap_user_and_best_point(){

        int temp[] = {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};
        System.out.println("DebugNEW: cardGroupSetValue:"+temp[0]+" "+temp[1]+" "+temp[2]+" "+temp[3]);

        if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2] ){
            ArrayList<Card> tempArray = downCards;
            downCards = leftCards;
            leftCards = tempArray;
        }
        else if (temp[3] >= temp[0] && temp[3] >= temp[1] && temp[3] >= temp[2]){
            ArrayList<Card> tempArray = downCards;
            downCards = rightCards;
            rightCards = tempArray;
        }
        else if (temp[2] >= temp[0] && temp[2] >= temp[1] && temp[2] >= temp[3]){
            ArrayList<Card> tempArray = downCards;
            downCards = topCards;
            topCards = tempArray;
        }
    }
    /**
     * Picks one opponent at random and swaps only if that opponent's first-three value beats
     * downPlayer's. Otherwise the hands stay as they are.
     */
    void swap_user_and_random(){

        // nextInt(3) yields 0, 1 or 2, so exactly one branch below is always tested.
        int rand = new Random().nextInt(3);

        int temp[] = {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};

        if (rand == 0 ){ // left
            if (temp[0] < temp[1]){
                ArrayList<Card> tempArray = downCards;
                downCards = leftCards;
                leftCards = tempArray;
            }

        }
        else if (rand ==1){ // right
            if (temp[0] < temp[3]){
                ArrayList<Card> tempArray = downCards;
                downCards = rightCards;
                rightCards = tempArray;
            }

        }
        else if (rand ==2){ // top
            if (temp[0] < temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = topCards;
                topCards = tempArray;
            }

        }
    }
    /**
     * Gives the lowest-scoring seat the hand with the highest group value. Score ties pick down
     * first, then right, left and top. If the low seat already holds the highest value, no branch
     * fires.
     */
    void swap_low_score_and_high_Point(){

        int temp[];
        // EASY compares first-three group values, and every other level compares full-hand group
        // values.
        if (gameLevel == 0 ){
            temp = new int[] {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};

        }else{
            temp = new int[]{downPlayer.cardGroupSetValue, leftPlayer.cardGroupSetValue, topPlayer.cardGroupSetValue, rightPlayer.cardGroupSetValue};

        }

        if (downPlayer.finalScore <= leftPlayer.finalScore && downPlayer.finalScore <= rightPlayer.finalScore && downPlayer.finalScore <= topPlayer.finalScore ){
            if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2]) {
                ArrayList<Card> tempArray = leftCards;
                leftCards = downCards;
                downCards = tempArray;
            }
            else if (temp[3] >= temp[1] && temp[3] >= temp[0] && temp[3] >= temp[2]) {
                ArrayList<Card> tempArray = rightCards;
                rightCards = downCards;
                downCards = tempArray;
            }
            else if (temp[2] >= temp[1] && temp[2] >= temp[0] && temp[2] >= temp[3]) {
                ArrayList<Card> tempArray = topCards;
                topCards = downCards;
                downCards = tempArray;
            }
        }
        else if (rightPlayer.finalScore <= leftPlayer.finalScore && rightPlayer.finalScore <= downPlayer.finalScore && rightPlayer.finalScore <= topPlayer.finalScore){
            if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2]) {
                ArrayList<Card> tempArray = leftCards;
                leftCards = rightCards;
                rightCards = tempArray;
            }
            else if (temp[2] >= temp[1] && temp[2] >= temp[0] && temp[2] >= temp[3]) {
                ArrayList<Card> tempArray = topCards;
                topCards = rightCards;
                rightCards = tempArray;
            }
            else if (temp[0] >= temp[1] && temp[0] >= temp[3] && temp[0] >= temp[2]) {
                ArrayList<Card> tempArray = downCards;
                downCards = rightCards;
                rightCards = tempArray;
            }
        }
        else if (leftPlayer.finalScore <= downPlayer.finalScore && leftPlayer.finalScore <= rightPlayer.finalScore && leftPlayer.finalScore <= topPlayer.finalScore){
            if (temp[3] >= temp[1] && temp[3] >= temp[0] && temp[3] >= temp[2]){
                ArrayList<Card> tempArray = rightCards;
                rightCards = leftCards;
                leftCards = tempArray;
            }
            else if (temp[2] >= temp[1] && temp[2] >= temp[0] && temp[2] >= temp[3]){
                ArrayList<Card> tempArray = topCards;
                topCards = leftCards;
                leftCards = tempArray;
            }
            else if (temp[0] >= temp[1] && temp[0] >= temp[3] && temp[0] >= temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = leftCards;
                leftCards = tempArray;
            }
        }
        else if (topPlayer.finalScore <= leftPlayer.finalScore && topPlayer.finalScore <= downPlayer.finalScore && topPlayer.finalScore <= rightPlayer.finalScore){
            if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2]){
                ArrayList<Card> tempArray = leftCards;
                leftCards = topCards;
                topCards = tempArray;
            }
            else if (temp[3] >= temp[1] && temp[3] >= temp[0] && temp[3] >= temp[2]){
                ArrayList<Card> tempArray = rightCards;
                rightCards = topCards;
                topCards = tempArray;
            }
            else if (temp[0] >= temp[1] && temp[0] >= temp[3] && temp[0] >= temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = topCards;
                topCards = tempArray;
            }
        }
    }
    /**
     * Deals 13 rounds of four cards from the end of AllCards, which shrinks as it goes. A 52-card
     * deck leaves each seat 13 cards and AllCards empty.
     */
    void distributeCards() {

        // A closed game keeps its current hands untouched.
        if (isGameClosed) return;

        // The lists are cleared, not recreated, so any references to them that are held elsewhere
        // see the new deal.
        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();

        for (int i = 0; i < 13; i++) {
            // When fewer than 4 cards remain, the round is skipped, so no seat gets an extra card.
            if (AllCards.size() >= 4) {

                // The dealing order right, top, left, down decides which seat gets each card from
                // the end of the deck.
                rightCards.add(AllCards.remove(AllCards.size()-1));
                topCards.add(AllCards.remove(AllCards.size()-1));
                leftCards.add(AllCards.remove(AllCards.size()-1));
                downCards.add(AllCards.remove(AllCards.size()-1));
            }
        }
    }

    void rearrangeCardPosition(int areaIndex, int delayTime) {
        if (isGameClosed) {
            return;
        }
        int gap = 0;
        if (areaIndex == DOWN_PLAYER)
        {
            if (GAME_STATE == GS_CARD_DISTRIBUTING || GAME_STATE == GS_CARD_ORDERING) {
                updateBottomTags();
            }
            if (showUserCardRound)
            {
                // Centres the hand in a 13-slot row. For example, 10 cards with DOWN_CARD_GAP 40
                // start (13 - 10) * 40 / 2 = 60 px further right.
                int cardStartingGap = (13 - downCards.size()) * DOWN_CARD_GAP / 2;
                // This is the fan slot (0..12) of the first card, and it is what getExtraYOfIndex
                // and getAngleOfIndex receive. Thirteen cards use slots 0..12 and eleven cards use
                // 1..11.
                int middleCardIncrement = (13 - downCards.size())/2;

                if (delayTime > 0) {
                    // A positive delay is stretched by 240 ms. A delay of 0 still snaps every card
                    // into place at once.
                    delayTime = delayTime + 240;
                }
                for (int i = 0; i < downCards.size(); i++) {
                    Card card = downCards.get(i);
                    card.setScaleX(1.0f);
                    card.setScaleY(1.0f);

                    int cardIndexIncrement = 0;
                    // For 10 or 4 cards, the cards past the middle move up one slot so that slot 6
                    // stays empty. Ten cards use slots 1-5 and 7-11; four cards use slots 4, 5, 7
                    // and 8.
                    if (downCards.size() == 10) {
                        if (i > 4) {
                            cardIndexIncrement = 1;
                        }
                    } else if (downCards.size() == 4) {
                        if (i > 1) {
                            cardIndexIncrement = 1;
                        }
                    }

                    int cardIndex = i + middleCardIncrement + cardIndexIncrement;

                    float extraY = getExtraYOfIndex(cardIndex);
                    float angle = getAngleOfIndex(cardIndex);

                    if (card.VISIBLE_STATE == BACK) {
                        card.changeVisibleState();
                    }
                    card.bringToFront();
                    card.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + cardStartingGap + i * DOWN_CARD_GAP).translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + extraY).rotation(angle).setDuration(delayTime);
                }

            } else {
                int cardStartingGap = (13 - downCards.size()) * DOWN_CARD_GAP / 2;
                if (delayTime > 0) {
                    delayTime = delayTime + 240;
                }
                for (int i = 0; i < downCards.size(); i++) {
                    Card card = downCards.get(i);
                    card.setScaleX(1.0f);
                    card.setScaleY(1.0f);
                    if (card.VISIBLE_STATE == BACK)
                        card.changeVisibleState();

                    // The grouped layout applies only outside states 1 and 2, or in state 2 once
                    // downPlayer has finished arranging. Otherwise every card sits at its even
                    // step.
                    if (GAME_STATE != GS_CARD_DISTRIBUTING && (GAME_STATE != GS_CARD_ORDERING || downPlayer.isCardArrangeComplete)) {
                        if ((i == 0 || i == 3 || i == 6 || i == 9))
                            gap = (int) (5 * fdensity);
                        else
                            gap = 0;
                        // Each card is pulled towards the middle of its group of three. Cards 0,
                        // 3, 6 and 9 move right by 0.4 of a step and cards 2, 5, 8 and 11 move
                        // left by the same amount.
                        if ((i == 0 || i == 3 || i == 6 || i == 9)) {
                            gap = (int) (DOWN_CARD_GAP * 0.4f);
                        } else if ((i == 2 || i == 5 || i == 8 || i == 11)) {
                            gap = (int) (-DOWN_CARD_GAP * 0.4f);
                        }

                        // The last card is made fully transparent in this layout. Every other card
                        // is set back to opaque, so earlier alpha changes do not carry over.
                        if (i == downCards.size() - 1) {
                            card.setAlpha(0.0f);
                        } else {
                            card.setAlpha(1.0f);
                        }
                        // The whole hand moves right by 0.85 of the card overhang. For example,
                        // CARD_WIDTH 100 and DOWN_CARD_GAP 40 add 51 px to every card.
                        gap += (int) ((CARD_WIDTH - DOWN_CARD_GAP) * 0.85f);
                    } else {
                        gap = 0;
                    }
                    card.bringToFront();
                    // Adding USER_CARD_HIDDEN_PART dp to the y position pushes that part of each
                    // card below the bottom edge of the screen.
                    card.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + cardStartingGap + i * DOWN_CARD_GAP + gap).translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity).setDuration(delayTime);
                }
            }

        } else if (areaIndex == TOP_PLAYER)
        {
            // each card's duration grows by 20 ms
            int duration = delayTime;
            for (int i = 0; i < topCards.size(); i++) {
                Card card = topCards.get(i);

                if (card.VISIBLE_STATE == FRONT)
                    card.changeVisibleState();
                // Each card takes 20 ms longer than the one before, so with delayTime 300 they
                // finish at 320, 340, 360 ms and so on. When delayTime is 0 nothing is staggered.
                if (delayTime > 0) {
                    duration = duration + 20;
                }
                // Opponent cards shrink to SMALL_SCALE, slide to the top seat and fade to alpha 0.
                card.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).translationX(TOP_CARD_X).translationY(TOP_CARD_Y).alpha(0.0f).setDuration(duration);

            }

        } else if (areaIndex == LEFT_PLAYER)
        {
            int duration = delayTime;
            for (int i = 0; i < leftCards.size(); i++) {
                Card card = leftCards.get(i);

                if (card.VISIBLE_STATE == FRONT)
                    card.changeVisibleState();
                if (delayTime > 0) {
                    duration = duration + 20;
                }
                // This follows the same shrink, move and fade as the top seat, but heads to the
                // left seat.
                card.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).translationX(LEFT_CARD_X).translationY(LEFT_CARD_Y).alpha(0.0f).setDuration(duration);

            }

        } else if (areaIndex == RIGHT_PLAYER)
        {
            int duration = delayTime;
            for (int i = 0; i < rightCards.size(); i++) {
                Card card = rightCards.get(i);

                if (card.VISIBLE_STATE == FRONT)
                    card.changeVisibleState();
                if (delayTime > 0) {
                    duration = duration + 20;
                }
                // This follows the same shrink, move and fade as the top seat, but heads to the
                // right seat.
                card.animate().scaleX(SMALL_SCALE).scaleY(SMALL_SCALE).translationX(RIGHT_CARD_X).translationY(RIGHT_CARD_Y).alpha(0.0f).setDuration(duration);

            }
        }
    }

    void initAllCards() {
        if (isGameClosed) {
            return;
        }
        // This builds ids 1..52 as four runs of 13. The positions 9..13 within each run (rank
        // index 8..12) get CardType 10 and all others get 5.
        for (int j = 1; j <= 52; j++) {
            int CardType = 5;
            if ((j <= 13 && j >= 9) || (j <= 26 && j >= 22) || (j <= 39 && j >= 35) || (j <= 52 && j >= 48))
                CardType = 10;

            // The rank index runs 0..12 within each run of 13. For example, j = 14 gives 0 and j =
            // 26 gives 12.
            int CardNo = (j - 1) % 13;
            Card card = new Card(this);
            // The pivot sits at the bottom centre, so the rotation in rearrangeCardPosition fans
            // the cards out from their lower edge.
            card.setPivotX(CARD_WIDTH / 2);
            card.setPivotY(CARD_HEIGHT);
            card.setValues(j, CardType, CardNo, 1, 53);
            gameView.addView(card);
            card.setX(GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
            // Every card starts hidden at the table centre, raised by half of TABLE_UP_VALUE dp.
            card.setY(GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - (TABLE_UP_VALUE * fdensity) / 2);

            AllCards.add(card);
            card.setVisibility(View.INVISIBLE);
        }

        // fullDeck keeps the cards in id order, so card id j sits at index j - 1.
        // getCardByValue depends on this.
        for (int i = 0; i < AllCards.size(); i++) {
            Card card = AllCards.get(i);
            fullDeck.add(card);
        }
    }

    Card getCardByValue(int id) {

        // Valid ids run from 1 to 52. Any id outside that range is logged and replaced with 52,
        // which means the caller gets the last card instead of an exception.
        if (id <= 0 || id >= fullDeck.size()) {
            Log.d("GameDebug", "getCardByValue Index MisMatch");
            id = 52;
        }
        return fullDeck.get(id - 1);
    }

    void initializeVariable() {
        if (isGameClosed) {
            return;
        }
        // Tablets use a fixed size of 93 x 125 dp. Phones take the pixel size of the decoded c1
        // drawable.
        if (isTablet(this)) {
            CARD_WIDTH = (int) (93.0f * fdensity);
            CARD_HEIGHT = (int) (125.0f * fdensity);
        } else {
            Bitmap cardBit = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
            CARD_WIDTH = cardBit.getWidth();
            CARD_HEIGHT = cardBit.getHeight();
        }

        getNewUIReference();
        initGameValue();

        // These seat positions read CARD_WIDTH and CARD_HEIGHT, so they must come after the sizing
        // above.
        LEFT_CARD_X = (int) (75 * fdensity - CARD_WIDTH / 2);
        LEFT_CARD_Y = (int) (GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - 45 * fdensity);
        RIGHT_CARD_X = (int) (GAME_SCREEN_WIDTH - 40 * fdensity - CARD_WIDTH);
        RIGHT_CARD_Y = (int) (GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - 45 * fdensity);
        TOP_CARD_X = (GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
        TOP_CARD_Y = (int) (25 * fdensity - CARD_HEIGHT / 2);
        DOWN_CARD_LEFT_RIGHT_GAP = GAME_SCREEN_WIDTH / 9;

        Log.d("GameDebug", "GAME_SCREEN_WIDTH:" + GAME_SCREEN_WIDTH);

        // Screens wider than 640 dp centre the hand in a 600 dp band. For example, at density 2
        // and width 1600 px, each side gets (1600 - 1200) / 2 = 200 px.
        if (GAME_SCREEN_WIDTH > 640 * fdensity) {
            DOWN_CARD_LEFT_RIGHT_GAP = (GAME_SCREEN_WIDTH - (int) (600 * fdensity)) / 2;
        } else {
            DOWN_CARD_LEFT_RIGHT_GAP = (int) (20 * fdensity);
        }
        Log.d("GameDebug", "GAME_SCREEN_WIDTH:" + (GAME_SCREEN_WIDTH - (DOWN_CARD_LEFT_RIGHT_GAP * 2)) / fdensity);
        // Thirteen cards need 12 steps, and the last card shows at its full width. Continuing the
        // example with CARD_WIDTH 100: (1600 - 100 - 400) / 12 = 91 px.
        DOWN_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - (DOWN_CARD_LEFT_RIGHT_GAP * 2)) / 12;
        UPPER_CARD_LEFT_RIGHT_GAP = GAME_SCREEN_WIDTH / 9;

        UPPER_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - (UPPER_CARD_LEFT_RIGHT_GAP * 2)) / 12;
        LEFT_AND_RIGHT_CARD_UP_GAP = CARD_HEIGHT / 3;
        // This is the same 12-step spacing for the side seats, measured down the screen height.
        LEFT_AND_RIGHT_CARD_GAP = (GAME_SCREEN_HEIGHT - CARD_HEIGHT - (CARD_WIDTH / 2) - (LEFT_AND_RIGHT_CARD_UP_GAP * 2)) / 12;

        int GAME_TABLE_START = GAME_SCREEN_WIDTH / 2;
        int GAME_TABLE_TOP = GAME_SCREEN_HEIGHT / 2;
        float OFFSET_SCREEN = GAME_SCREEN_WIDTH / 2;

        // shift the top player to the right when the banner is on
        if (OFFSET_SCREEN < 400 * fdensity && isOnlineBannerOn) {
            // For example, at density 2 and width 1400 px, half the width (700) is below 800, so
            // the top seat moves right by 100 px.
            OFFSET_SCREEN = (400 * fdensity - GAME_SCREEN_WIDTH / 2);
            //for Top layout
            ProflieImageButton topPlayerImage = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            topPlayerImage.setTranslationX(OFFSET_SCREEN);

            ProgressBar topProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);
            topProgressBar.setTranslationX(OFFSET_SCREEN);

            TextView topCoinText = (TextView) findViewById(R.id.topCoinText);
            topCoinText.setTranslationX(OFFSET_SCREEN);

            ImageView topFlag = (ImageView) findViewById(R.id.topFlag);
            topFlag.setTranslationX(OFFSET_SCREEN - (32 * fdensity));

            RelativeLayout topChatView = (RelativeLayout) findViewById(R.id.topChatView);
            topChatView.setTranslationX(OFFSET_SCREEN + (60 * fdensity));

            TextView topPlayerName = (TextView) findViewById(R.id.topPlayerName);
            topPlayerName.setTranslationX(OFFSET_SCREEN + (75 * fdensity));

            // The top seat's cards follow its image, plus 5 dp.
            TOP_CARD_X = TOP_CARD_X + (int) (OFFSET_SCREEN + (5 * fdensity));
        }

        //FOR SET TAGS POSITION

        int LEFT_GAP = (int) (3.5 * fdensity);
        int WIDTH_GAP = (int) (2 * fdensity);
        // Each tag spans three card steps plus 2 dp. The 13 cards fall into groups of 3, 3, 3 and
        // 4, so the fourth tag also covers the full width of the last card.
        int TAG_WIDTH = 3 * DOWN_CARD_GAP + WIDTH_GAP;

        TextView tv = (TextView) findViewById(R.id.cardSetTag1);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + LEFT_GAP);
        tv.getLayoutParams().width = TAG_WIDTH;

        tv = (TextView) findViewById(R.id.cardSetTag2);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + 3 * DOWN_CARD_GAP + LEFT_GAP);
        tv.getLayoutParams().width = 3 * DOWN_CARD_GAP + WIDTH_GAP;

        tv = (TextView) findViewById(R.id.cardSetTag3);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + 6 * DOWN_CARD_GAP + LEFT_GAP);
        tv.getLayoutParams().width = 3 * DOWN_CARD_GAP + WIDTH_GAP;

        tv = (TextView) findViewById(R.id.cardSetTag4);
        tv.setTranslationX(DOWN_CARD_LEFT_RIGHT_GAP + 9 * DOWN_CARD_GAP + LEFT_GAP);
        tv.getLayoutParams().width = 3 * DOWN_CARD_GAP + CARD_WIDTH - WIDTH_GAP;
    }

    // UPDATE SET TAGS ON ARRANGE TABLE

    void updateBottomTags() {
        // Once arrangement is complete the tag texts stay as they are.
        if (downPlayer.isCardArrangeComplete)
            return;
        // The groups must be regenerated before they are read below, because getTextOfSetNumber
        // expects at least four of them.
        downPlayer.generateGroupSetForUserWhenArrange(downCards);

        TextView tv = (TextView) findViewById(R.id.cardSetTag1);
        tv.setText(getTextOfSetNumber(0));
        tv = (TextView) findViewById(R.id.cardSetTag2);
        tv.setText(getTextOfSetNumber(1));
        tv = (TextView) findViewById(R.id.cardSetTag3);
        tv.setText(getTextOfSetNumber(2));
        tv = (TextView) findViewById(R.id.cardSetTag4);
        tv.setText(getTextOfSetNumber(3));
    }

    String getTextOfSetNumber(int id) {
        CardGroup cg = downPlayer.cardGroupSet.get(id);

        // Group types 0..5 map to labels. Any other type shows "NONE".
        if (cg.type == 5)
            return "PRIAL";
        else if (cg.type == 4)
            return "COLOR RUN";
        else if (cg.type == 3)
            return "RUN";
        else if (cg.type == 2)
            return "COLOR";
        else if (cg.type == 1)
            return "PAIR";
        else if (cg.type == 0)
            return "TOP";

        return "NONE";
    }

    void showBottomTagContainer() {
        RelativeLayout card = (RelativeLayout) findViewById(R.id.bottomTagContainer);

        // The animation only starts when the container is not already in place, so repeated calls
        // do not restart the 300 ms animation.
        if (card.getTranslationY() > 0) {
            card.animate().translationY(0).setDuration(300);
        }
    }

    void hideBottomTagContainer() {
        RelativeLayout card = (RelativeLayout) findViewById(R.id.bottomTagContainer);
        // The hidden position is 20 dp below rest.
        if (card.getTranslationY() < 20 * fdensity) {
            card.animate().translationY(20 * fdensity).setDuration(300);
        }
    }

    private void requestFanInterstitialAd() {
        if (isGameClosed) {
            return;
        }
        // This routes to the primary network: Facebook when primaryAdProvider is "facebook", and
        // StartApp otherwise.
        if (primaryAdProvider.equals("facebook")) {
            loadFacebookInterstitialAd();
        } else {
            loadStartIOInterstitialAd();
        }
    }

    void loadFacebookInterstitialAd() {
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig().withAdListener(fanInterstitialAdListener).build();
        fanInterstitialAd.loadAd(loadAdConfig);
    }

    void loadStartIOInterstitialAd() {
        Log.d("Ad:", "loadStartIOInterstitialAd");
        saInterstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // Successfully loaded an ad
                Log.d("Ad:", "sa ad loaded");
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // Failed to receive an ad
                Log.e("Ad:", "sa ad couldn't be loaded. ");
                // StartApp falls back to Facebook only when Facebook is not the primary network,
                // which allows at most one fallback load per failure.
                if (!primaryAdProvider.equals("facebook")) {
                    loadFacebookInterstitialAd();
                }

            }
        });
    }

    public void showInterstitial(boolean isOnTimerClick) {
        if (isGameClosed) {
            return;
        }
        // Modes 2 and 3 never show an interstitial.
        if (playingMode == PRIVATE_TABLE || playingMode == BLUETOOTH) {
            return;
        }
        if (!shouldShowAd(isOnTimerClick)) {
            return;
        }

        MainApplication application = ((MainApplication) getApplication());
        // Facebook takes priority when it has a loaded, valid ad. StartApp is used only if it is
        // ready, and if neither is, both networks are asked to load again.
        if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded() && !fanInterstitialAd.isAdInvalidated()) {
            if (!isFirstAdLoaded) {
                isFirstAdLoaded = true;
            }
            FlurryAgent.logEvent("facebook Ad showed");
            // This flag is set before showing, so shouldShowAd turns down any overlapping request
            // until the ad closes.
            isInterstitialActive = true;
            fanInterstitialAd.show();
        } else if (saInterstitialAd != null && saInterstitialAd.isReady()) {
            if (!isFirstAdLoaded) {
                isFirstAdLoaded = true;
            }
            FlurryAgent.logEvent("facebook Ad showed");
            isInterstitialActive = true;
            saInterstitialAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                    // Closing a StartApp ad clears the flag and, in modes 0 and 1, preloads the
                    // next ad.
                    isInterstitialActive = false;
                    // Ad has dismissed
                    if (playingMode == OFFLINE || playingMode == ONLINE) {
                        requestFanInterstitialAd();
                    }
                }

                @Override
                public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    // Ad was displayed

                }

                @Override
                public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                    // Ad was clicked
                }

                @Override
                public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    // Ad failed to display

                }
            });

        } else {
            FlurryAgent.logEvent("Ad not Loaded");
            Log.d("GameDebug", "Ad not Loaded");
            requestNewInterstitial();
            requestFanInterstitialAd();
        }
    }

    boolean shouldShowAd(boolean isOnTimerClick) {

        // Ads are skipped entirely unless the running package name matches getGeneratedPackName().
        if (!this.getPackageName().equals(getGeneratedPackName())) {
            return false;
        }
        if (isInterstitialActive || isAppInBackground) {
            return false;
        }

        if ((playingMode == ONLINE || playingMode == PRIVATE_TABLE) && !showOnlineAd) {
            return false;
        }

        if (playingMode == PRIVATE_TABLE && !showPrivateTableAd) {
            return false;
        }
        // A Facebook load is requested here even when this call goes on to return false.
        if (!fanInterstitialAd.isAdLoaded()) {
            requestFanInterstitialAd();
        }
        if (!shouldShowNewAd) {
            return false;
        }

        // The first ad is always allowed, and timer clicks bypass the counter.
        if (!isFirstAdLoaded) {
            return true;
        } else {
            if (isOnTimerClick) {
                return true;
            }
            // Only counted requests advance this counter. With onlineAdFrequency 3, calls 3, 6 and
            // 9 show an ad; a zero or negative frequency falls back to every third call.
            adShowingCount++;
            if (onlineAdFrequency > 0) {
                if (adShowingCount % onlineAdFrequency == 0) {
                    return true;
                }
            } else {
                if (adShowingCount % 3 == 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The socket is dropped only outside private tables (mode 3), after the last round's
        // scores were sent, while the screen waits for play again.
        if (playingMode != PRIVATE_TABLE && isLastRoundScoreDataSendComplete && isWaitingForPlayAgainClicked) {
            MainApplication application = (MainApplication) getApplication();
            application.disconnectSocket();
        }

        if (playingMode != PRIVATE_TABLE && isLastRoundScoreDataSendComplete && isWaitingForPlayAgainClicked) {
            MainApplication application = (MainApplication) getApplication();
            application.disconnectSocket();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    public void playSound(int soundID){
        if(isGameClosed){
            return;
        }
        // No sound while the game is closed, while the app is in the background, or while an
        // interstitial is showing.
        if (isSoundOn && !isAppInBackground) {
            if (!isInterstitialActive) {
                SoundPlayer.playSound(this, soundID);
            }
        }
    }

    void vibrateForUserResponse() {
        if(isGameClosed){
            return;
        }
        if (isVibrateOn&&!isAppInBackground) {
            if (!isInterstitialActive) {
                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrate for 500 milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    v.vibrate(500);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // below code for mouse click event and single screen touch event
        if (GAME_STATE == GS_WAITING_FOR_USER_PLAYING_CLICKED) {
            if(isUserTapPlayOn){
                userPlayBtnClicked();
            }
        }

        if(GAME_STATE==GS_WAITING_FOR_TAKING_CARD){
            if(isUserTapPlayOn &&event.getAction()==MotionEvent.ACTION_UP){
                userTakingCardClicked();
            }
        }

        if (showUserCardRound) {
            if (GAME_STATE == GS_CARD_ORDERING && !downPlayer.isCardArrangeComplete) {
                // for user card touch event
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    for (int i = 0; i < downCards.size(); i++) {
                        int availableWidthAfterGap = CARD_WIDTH - DOWN_CARD_GAP;
                        if (i == downCards.size() - 1) {
                            availableWidthAfterGap = 0;
                        }
                        int extraTouchX = (int) getExtraTouchX(i);
                        // Only touches inside the bottom CARD_HEIGHT band can pick up a card.
                        if (touchY >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {
                            Card card = downCards.get(i);
                            // Every card but the last is hit only on its visible strip,
                            // DOWN_CARD_GAP wide, because the next card covers the rest. The last
                            // card is hit over its full width. With CARD_WIDTH 100 and
                            // DOWN_CARD_GAP 30, card i answers on (x, x+30) and the last card on
                            // (x, x+100). The loop does not break, so where ranges overlap the
                            // highest index wins.
                            if (touchX > card.getX() + extraTouchX && touchX < (card.getX() + extraTouchX + CARD_WIDTH - availableWidthAfterGap)) {
                                touchedUserCard = card;
                                // The offset between the finger and the card's translation is kept
                                // so the grabbed point stays under the finger while it moves.
                                touchedCardTdx = touchedUserCard.getTranslationX() - touchX;
                                touchedCardTdy = touchedUserCard.getTranslationY() - touchY;
                            }
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float touchX = event.getX();
                    float touchY = event.getY();

                    if (touchedUserCard != null) {

                        touchedUserCard.bringToFront();
                        touchedUserCard.setTranslationX(touchX + touchedCardTdx);
                        touchedUserCard.setTranslationY(touchY + touchedCardTdy);
                        updateUserTouchedCardIndex(touchedUserCard);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // touchedUserCard is cleared before the final layout, so later MOVE events
                    // cannot drag the card out of its slot.
                    if (touchedUserCard != null) {
                        touchedUserCard = null;
                        rearrangeUserCardAfterReorder();
                    }
                }
            }
        }
        else {
            // when user can tap the bottom card
            if (GAME_STATE == GS_CARD_ORDERING && !downPlayer.isCardArrangeComplete) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    int availableWidthAfterGap;
                    for (int i = 0; i < downCards.size(); i++) {
                        availableWidthAfterGap = CARD_WIDTH - DOWN_CARD_GAP;
                        if (i == downCards.size() - 1) {
                            availableWidthAfterGap = 0;
                        }
                        if (touchY >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {
                            Card card = downCards.get(i);
                            if (touchX > card.getX() && touchX < (card.getX() + CARD_WIDTH - availableWidthAfterGap)) {
                                touchedUserCard = card;
                                touchedUserCard.bringToFront();
                                // The card is lifted before touchedCardTdy is captured, so the
                                // offset includes the lift and the card stays raised for the whole
                                // drag.
                                float upY=touchedUserCard.getY() - CARD_UP_ON_TOUCH * fdensity;
                                touchedUserCard.setTranslationY(upY);
                                touchedCardTdx = touchedUserCard.getTranslationX() - touchX;
                                touchedCardTdy = touchedUserCard.getTranslationY() - touchY;
                                previousTouchX = touchX;
                                previousTouchY = touchY;
                            }
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float touchX = event.getX();
                    float touchY = event.getY();
                    if(touchedUserCard!=null) {
                        float max = Math.max(Math.abs(previousTouchX - touchX), Math.abs(previousTouchY - touchY));
                        // ignore movements smaller than 2dp
                        if (max >= 2 * fdensity) {
                            previousTouchX = touchX;
                            previousTouchY = touchY;

                            touchedUserCard.setTranslationX(touchX + touchedCardTdx);
                            touchedUserCard.setTranslationY(touchY + touchedCardTdy);
                            updateUserTouchedCardIndex(touchedUserCard);
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchedUserCard != null) {
                        touchedUserCard = null;
                        rearrangeUserCardAfterReorder();
                    }
                }
            }
        }
        // All events are consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }
    void updateUserTouchedCardIndex(Card movingCard) {
        if(isGameClosed){
            return;
        }
        int currentIndex = downCards.indexOf(movingCard);
        int targetIndex = currentIndex;

        for (int j = 0; j < downCards.size(); j++) {
            float extraTouchX = getExtraTouchX(j);
            float xValue = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * (j) + extraTouchX;
            if (j == 0) {
                // DOWN_CARD_GAP / 2 is integer division: a gap of 25 gives 12, not 12.5.
                if (movingCard.getX() < xValue + DOWN_CARD_GAP / 2) {
                    targetIndex = 0;
                    break;
                }
            } else if (j == 12) {
                if (movingCard.getX() > xValue) {
                    targetIndex = 12;
                    break;
                }
            } else if (movingCard.getX() > xValue && movingCard.getX() < xValue + DOWN_CARD_GAP / 2) {
                targetIndex = j;
                break;
            }
        }

        // Indices outside 0..12 never move the card. currentIndex is -1 when movingCard is not in
        // downCards.
        if (targetIndex >= 0 && targetIndex <= 12&&targetIndex!=currentIndex) {
            //when card is between 0 and 12
            //below three line change the order of arrayList-downCards
            downCards.remove(movingCard);
            downCards.add(targetIndex, movingCard);
            // A manual reorder drops the current sort and the undo history, and fades out the undo
            // button.
            current_sort_type=SORT_NONE;
            isCardAutoSorted=false;
            if(this.undoCards.size()!=0){
                this.undoCards.clear();
                undoBtn.animate().alpha(0.0f).setDuration(500);
            }
            rearrangeUserCardDuringReorder(movingCard);
        }
    }

    void rearrangeUserCardDuringReorder(Card movingCard) {
        if(isGameClosed){
            return;
        }
        if (movingCard == null) {
            return;
        }
        updateBottomTags();
        if (showUserCardRound) {
            for (int i = 0; i < downCards.size(); i++) {
                float extraY = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                Card card = downCards.get(i);
                // Cards are matched by imageValue, not by reference. Any card sharing the moving
                // card's imageValue is only rotated, not slid into place.
                if (card.imageValue == movingCard.imageValue) {
                    card.setRotation(angle);
                } else {
                    // During a drag, slots start at DOWN_CARD_LEFT_RIGHT_GAP with no centring
                    // offset. The centring is applied only in rearrangeUserCardAfterReorder.
                    float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT + extraY;
                    float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i;
                    card.animate().translationX(expextedX).translationY(expectedY).setDuration(200);
                }
            }

        } else {
            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                if (card.imageValue != movingCard.imageValue) {
                    float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity;
                    float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i;
                    card.animate().translationX(expextedX).translationY(expectedY).setDuration(200);
                }
            }
        }
    }
    void rearrangeUserCardAfterReorder() {
        if(isGameClosed){
            return;
        }
        updateBottomTags();
        if (showUserCardRound) {
            // This shifts a hand of fewer than 13 cards to the centre. With 10 cards and
            // DOWN_CARD_GAP 30, the shift is (13-10)*30/2 = 45px.
            int totalGapToCenter = (13-downCards.size()) * DOWN_CARD_GAP / 2;
            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                // Cards are brought to front in index order, so each card is drawn over the one to
                // its left.
                card.bringToFront();
                float extraY = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT + extraY;
                float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + totalGapToCenter + DOWN_CARD_GAP * i;
                card.animate().translationX(expextedX).translationY(expectedY).rotation(angle).setDuration(200);
            }
        }
        else {
            int totalGapToCenter = (13-downCards.size()) * DOWN_CARD_GAP / 2;
            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                card.bringToFront();
                float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT+USER_CARD_HIDDEN_PART*fdensity;
                float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + totalGapToCenter +  DOWN_CARD_GAP * i;
                card.animate().translationX(expextedX).translationY(expectedY).setDuration(300);
            }
        }
    }
    /**
     * The fan drops toward both ends, by distance from index 6. For i = 0 that is 2.25*6 = 13.5dp,
     * plus extraYValues[0]dp, plus 10dp. i must be a valid index of extraYValues.
     */
    float getExtraYOfIndex(int i) {
        float extraY1;
        if(i<6){
            extraY1=(6-i);
        }else if(i>6){
            extraY1=(i-6);
        }else{
            extraY1=0;
        }
        return  2.25f*extraY1*fdensity + extraYValues[i] * fdensity + 10 * fdensity;
    }

    /**
     * i must be a valid index of extraTouchedXValues.
     */
    float getExtraTouchX(int i) {
        return (extraTouchedXValues[i] * fdensity);
    }

    /**
     * The offsets are symmetric around the middle of a 13-card hand. Any index outside 0..12 gets
     * 0.
     */
    float getExtraTouchY(int i) {
        if (i == 0) return 17 * fdensity;
        else if (i == 1) return 10 * fdensity;
        else if (i == 2) return 5 * fdensity;
        else if (i == 3) return 2 * fdensity;
        else if (i == 4) return 0;
        else if (i == 5) return -1 * fdensity;
        else if (i == 6) return 0;
        else if (i == 7) return -1 * fdensity;
        else if (i == 8) return 0;
        else if (i == 9) return 2 * fdensity;
        else if (i == 10) return 5 * fdensity;
        else if (i == 11) return 10 * fdensity;
        else if (i == 12) return 17 * fdensity;
        return 0;
    }

    /**
     * Groups are ordered by value, then by card2.sortValue, then by card3.sortValue. card1 is
     * never compared.
     */
    int compare2Set(CardGroup first, CardGroup second) {
        if (first.value > second.value) {
            return 1;
        }
        if (first.value < second.value) {
            return -1;
        }
        if (first.card2.sortValue > second.card2.sortValue) {
            return 1;
        }
        if (first.card2.sortValue < second.card2.sortValue) {
            return -1;
        }
        if (first.card3.sortValue > second.card3.sortValue) {
            return 1;
        }
        if (first.card3.sortValue < second.card3.sortValue) {
            return -1;
        }
        return 0;
    }

    void startLanServer(){
        if(isGameClosed){
            return;
        }
        // The service id must match the one passed to startDiscovery in joinLanServer, or joiners
        // cannot find this table.
        Nearby.getConnectionsClient(this)
                .startAdvertising(
                        "Room1", "com.dynamitegamesltd.crashcardgame", mConnectionLifecycleCallback,
                        new AdvertisingOptions(Strategy.P2P_CLUSTER))
                .addOnSuccessListener(v -> {
                    Log.d("GameDebug", "successfully created lan server");
                    showBluetoothTableCreationSuccess();
                })
                .addOnFailureListener(e -> {
                    // Advertising failed: the player is told, since nobody can find the table.
                    Log.d("GameDebug", "code creating lan server");
                    showCommonAlert("Error !", "The table could not be created. Please try again.", 0);
                });
    }

    void showBluetoothTableCreationSuccess(){
        if(isGameClosed){
            return;
        }
        bluetoothText1.setText("Successfully table created");
        bluetoothText2.setText("MultiplayerGame will start when all players join the table.");
    }

    void joinLanServer(){
        if(isGameClosed){
            return;
        }
        Nearby.getConnectionsClient(this)
                .startDiscovery(
                        "com.dynamitegamesltd.crashcardgame", mEndpointDiscoveryCallback,
                        new DiscoveryOptions(Strategy.P2P_CLUSTER))
                .addOnSuccessListener(
                        (Void unused) -> {
                            Log.d("GameDebug","joinlanServer.onsuccess");
                            // We're discovering!
                        })
                .addOnFailureListener(
                        (Exception e) -> {
                            Log.d("GameDebug","joinLanServer.onfailure");
                            e.printStackTrace();
                            // We were unable to start discovering.
                        });
    }

    void showBluetoothJoinSuccess(){
        if(isGameClosed){
            return;
        }
        bluetoothText1.setText("You joined successfully");
        bluetoothText2.setText("MultiplayerGame will start when all players join the table.");

    }

    void initiateLanGame(){
        if(isGameClosed){
            return;
        }
        Log.d("GameDebug","initiatelanGame");
        //table creator take necessary action immediately
        if(isTableCreator){
            // This runs only while isPlayerIDUpdated is false.
            if(!isPlayerIDUpdated){
                upperContainer.setVisibility(View.GONE);
                Log.d("GameDebug","creator==true");
                // The creator always takes index 0. Its id goes first in allLanParticipantID, so
                // its list position equals myLanIndex. This must happen before sendPlayerIndex,
                // because list order is the player order sent out.
                myLanIndex=0;
                allLanParticipantID.add(0,myLanID);
                // sending player index to all the connected devices
                sendPlayerIndex();
                // table creator starts the game
                startLanGame();
            }
        }
    }

    void sendPlayerIndex(){
        if(isGameClosed){
            return;
        }
        updateTurnDataLan.gameState=0;
        // Player ids are filled only for 2 to 4 participants. Any other count leaves the ids
        // already in updateTurnDataLan.
        if(allLanParticipantID.size()==4){
            updateTurnDataLan.firstPlayerID=allLanParticipantID.get(0);
            updateTurnDataLan.secondPlayerID=allLanParticipantID.get(1);
            updateTurnDataLan.thirdPlayerID=allLanParticipantID.get(2);
            updateTurnDataLan.forthPlayerID=allLanParticipantID.get(3);
        }else if(allLanParticipantID.size()==3){
            updateTurnDataLan.firstPlayerID=allLanParticipantID.get(0);
            updateTurnDataLan.secondPlayerID=allLanParticipantID.get(1);
            updateTurnDataLan.thirdPlayerID=allLanParticipantID.get(2);
        }else if(allLanParticipantID.size()==2){
            updateTurnDataLan.firstPlayerID=allLanParticipantID.get(0);
            updateTurnDataLan.secondPlayerID=allLanParticipantID.get(1);
        }
        // gameState ends up as GLOBAL_GAME_STATE, which is 0 here.
        GLOBAL_GAME_STATE = GGS_AUTO_MATCHING;
        updateTurnDataLan.gameState=0;
        updateTurnDataLan.noOfBluetoothPlayer=allLanParticipantID.size();
        updateTurnDataLan.gameState=GLOBAL_GAME_STATE;
        updateTurnDataLan.senderIndex=myLanIndex;

        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex){
                if(isTableCreator){
                    // receiverIndex is set before each persist(), so every payload carries its own
                    // recipient's index. Only the creator sets it.
                    updateTurnDataLan.receiverIndex=i;
                }

                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }

    void sendDisconnectedPlayerInfoToOthers(String disconnectedRtmPlayerId){
        if(isGameClosed){
            return;
        }
        // This writes into the shared updateTurnDataLan. gameState 10 stays until the next send
        // resets it from GLOBAL_GAME_STATE.
        updateTurnDataLan.rtmParticipantId=disconnectedRtmPlayerId;
        updateTurnDataLan.gameState=10;
        updateTurnDataLan.senderIndex=myLanIndex;
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex){
                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }
    void sendLanData(){
        if(isGameClosed){
            return;
        }
        // gameState is taken from GLOBAL_GAME_STATE on every send, which overrides any value left
        // by earlier messages.
        updateTurnDataLan.gameState=GLOBAL_GAME_STATE;
        updateTurnDataLan.senderIndex=myLanIndex;
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex){
                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }

    void sendLanDataToOtherPlayersFromTableCreator(){
        if(isGameClosed){
            return;
        }
        // This relays a received turn. It skips itself and the original sender, and leaves
        // senderIndex unchanged so receivers see who made the move.
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex&&i!=updateTurnDataLan.senderIndex){
                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }

    /**
     * Applies a received updateTurnDataLan message. Disconnect notices and ID setup are handled
     * here, and every other state is passed to updateLocalDataAfterReceivedTurnData. Nothing runs
     * once the game is closed.
     */
    void lanDataReceived(){
        if(isGameClosed){
            return;
        }
        if(updateTurnDataLan == null){
            Log.d("GameDebug", "data null");
        }
        else {
            Log.d("GameDebug", "not null");
        }
        // A gameState of 10 is handled as a disconnect notice. The seat whose rtmParticipantId
        // matches gets the bot avatar and is flagged as previously disconnected. After
        // DELAY_UNIT_2 the local device plays that seat's arrange step. No later game data is
        // processed for this message.
        if(updateTurnDataLan.gameState == 10){
            if(updateTurnDataLan.rtmParticipantId.equals(leftPlayer.rtmParticipantId)){
                Log.d("GameDebug", "leftPlayer DisConnected:");
                ProflieImageButton rightPlayerImage = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
                rightPlayerImage.setImageResource(R.drawable.online_bot);
                leftPlayer.isPreviouslyDisconnected = true;
                // Clearing globalHandler3 means only the latest disconnect's delayed task runs. It
                // also drops a startPlay already posted by sendLanPlayerName, since both use this
                // handler.
                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The seat codes passed here are 0 for left, 3 for top and 2 for right.
                        // They are screen positions, not rtmPlayerIndex values.
                        playForRecentDisconnectedPlayer(0);
                    }
                },DELAY_UNIT_2);

            }
            else if(updateTurnDataLan.rtmParticipantId.equals(topPlayer.rtmParticipantId)){
                Log.d("GameDebug", "topPlayer DisConnected:");
                ProflieImageButton rightPlayerImage = (ProflieImageButton) findViewById(R.id.topPlayerImage);
                rightPlayerImage.setImageResource(R.drawable.online_bot);
                topPlayer.isPreviouslyDisconnected = true;

                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playForRecentDisconnectedPlayer(3);
                    }
                },DELAY_UNIT_2);

            }
            else if(updateTurnDataLan.rtmParticipantId.equals(rightPlayer.rtmParticipantId)){
                Log.d("GameDebug", "rightPlayer DisConnected:");
                ProflieImageButton rightPlayerImage = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
                rightPlayerImage.setImageResource(R.drawable.online_bot);
                rightPlayer.isPreviouslyDisconnected = true;

                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playForRecentDisconnectedPlayer(2);
                    }
                },DELAY_UNIT_2);
            }
            return;
        }
        // A gameState of 0 carries the participant ID list. The table creator, or a device that
        // already took its IDs, ignores it, so startLanGame runs at most once per device from
        // here.
        if(updateTurnDataLan.gameState == 0 ){
            //PLAYER ID update
            upperContainer.setVisibility(View.GONE);
            if(isTableCreator ||isPlayerIDUpdated){

            }
            else {
                // Only the second to fourth IDs are appended. receiverIndex is then read as a
                // position in this list, so the entries must end up in seat order. Any other
                // player count appends nothing.
                if(updateTurnDataLan.noOfBluetoothPlayer == 4){
                    allLanParticipantID.add(updateTurnDataLan.secondPlayerID);
                    allLanParticipantID.add(updateTurnDataLan.thirdPlayerID);
                    allLanParticipantID.add(updateTurnDataLan.forthPlayerID);
                }
                else if(updateTurnDataLan.noOfBluetoothPlayer == 3){
                    allLanParticipantID.add(updateTurnDataLan.secondPlayerID);
                    allLanParticipantID.add(updateTurnDataLan.thirdPlayerID);
                }
                else if(updateTurnDataLan.noOfBluetoothPlayer == 2){
                    allLanParticipantID.add(updateTurnDataLan.secondPlayerID);
                }
                Log.d("GameDebug","receiverIndex"+updateTurnDataLan.receiverIndex);
                myLanIndex = updateTurnDataLan.receiverIndex ;
                myLanID = allLanParticipantID.get(myLanIndex);
                isPlayerIDUpdated = true;
                startLanGame();
            }
            return;
        }

        updateLocalDataAfterReceivedTurnData();
    }

    void startLanGame(){
        if(isGameClosed){
            return;
        }
        // This loop only logs the other participants and changes no state.
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i == myLanIndex){
                continue;
            }
            Log.d("GameDebug", "Participant:"+i+" :"+allLanParticipantID.get(i));
        }
        Log.d("GameDebug","startLanGame");
        findLanPlayerName();
        for(int i=0;i<AllCards.size();i++){
            AllCards.get(i).setVisibility(View.VISIBLE);
        }
        // Each LAN game starts from round 0.
        roundNo = 0;
        // In mode 2, startPlay is not posted here. It waits for the name exchange in
        // sendLanPlayerName. Mode 0 starts after 200 ms. Any other mode starts nothing from here.
        if(playingMode == BLUETOOTH){
            sendLanPlayerName();
        }
        else if(playingMode == OFFLINE){
            // Pending globalHandler1 tasks are cleared so a repeated start cannot queue startPlay
            // twice.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            }, 200);
        }

    }

    void findLanPlayerName(){
        if(isGameClosed){
            return;
        }
        String nameTwo,nameThree,nameFour,nameFive;
        // In this mode there are no network IDs. Each seat's ID and name are the same fixed label,
        // and the three other seats are bots.
        if(playingMode == OFFLINE){
            playerNumber = 0;
            nameTwo = "Bot 1";
            nameThree = "Bot 2";
            nameFour = "Bot 3";
            downPlayer.rtmParticipantId = "You";
            downPlayer.rtmPlayerName = "You";
            downPlayer.rtmPlayerIndex = 0;
            rightPlayer.rtmParticipantId = nameTwo;
            rightPlayer.rtmPlayerName = nameTwo;
            rightPlayer.rtmPlayerIndex = 1;
            topPlayer.rtmParticipantId = nameThree;
            topPlayer.rtmPlayerName = nameThree;
            topPlayer.rtmPlayerIndex = 2;
            leftPlayer.rtmParticipantId = nameFour;
            leftPlayer.rtmPlayerName = nameFour;
            leftPlayer.rtmPlayerIndex = 3;
            rightPlayer.rtmIsBot = true;
            topPlayer.rtmIsBot = true;
            leftPlayer.rtmIsBot = true;
        }
        else {
            nameTwo = "";
            nameThree = "";
            nameFour = "";
            nameFive = "";
            if(allLanParticipantID.size() == 4){
                nameTwo = allLanParticipantID.get(0);
                nameThree = allLanParticipantID.get(1);
                nameFour = allLanParticipantID.get(2);
                nameFive = allLanParticipantID.get(3);
            }
            else if(allLanParticipantID.size() == 3){
                nameTwo = allLanParticipantID.get(0);
                nameThree = allLanParticipantID.get(1);
                nameFour = allLanParticipantID.get(2);
                nameFive = "Bot";
            }
            else if(allLanParticipantID.size() == 2){
                nameTwo = allLanParticipantID.get(0);
                nameThree = "Bot 1";
                nameFour = allLanParticipantID.get(1);
                nameFive = "Bot 2";
            }

            // The local player always sits at the bottom. Right, top and left take the next three
            // seat indexes in turn, wrapping past 3. For example, playerNumber 3 gives right 0,
            // top 1 and left 2.
            if(myLanID.equals(nameTwo)){
                playerNumber = 0;
                downPlayer.rtmParticipantId = nameTwo;
                downPlayer.rtmPlayerName = nameTwo;
                downPlayer.rtmPlayerIndex = 0;
                rightPlayer.rtmParticipantId = nameThree;
                rightPlayer.rtmPlayerName = nameThree;
                rightPlayer.rtmPlayerIndex = 1;
                topPlayer.rtmParticipantId = nameFour;
                topPlayer.rtmPlayerName = nameFour;
                topPlayer.rtmPlayerIndex = 2;
                leftPlayer.rtmParticipantId = nameFive;
                leftPlayer.rtmPlayerName = nameFive;
                leftPlayer.rtmPlayerIndex = 3;
                if(allLanParticipantID.size() == 2){
                    rightPlayer.rtmIsBot = true;
                    leftPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    leftPlayer.rtmIsBot = true;
                }
            }
            else if(myLanID.equals(nameThree)){
                playerNumber = 1;
                downPlayer.rtmParticipantId = nameThree;
                downPlayer.rtmPlayerName = nameThree;
                downPlayer.rtmPlayerIndex = 1;
                rightPlayer.rtmParticipantId = nameFour;
                rightPlayer.rtmPlayerName = nameFour;
                rightPlayer.rtmPlayerIndex = 2;
                topPlayer.rtmParticipantId = nameFive;
                topPlayer.rtmPlayerName = nameFive;
                topPlayer.rtmPlayerIndex = 3;
                leftPlayer.rtmParticipantId = nameTwo;
                leftPlayer.rtmPlayerName = nameTwo;
                leftPlayer.rtmPlayerIndex = 0;
                if(allLanParticipantID.size() == 2){
                    rightPlayer.rtmIsBot = true;
                    leftPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    topPlayer.rtmIsBot = true;
                }
            }
            else if(myLanID.equals(nameFour)){
                playerNumber = 2;
                downPlayer.rtmParticipantId = nameFour;
                downPlayer.rtmPlayerName = nameFour;
                downPlayer.rtmPlayerIndex = 2;
                rightPlayer.rtmParticipantId = nameFive;
                rightPlayer.rtmPlayerName = nameFive;
                rightPlayer.rtmPlayerIndex = 3;
                topPlayer.rtmParticipantId = nameTwo;
                topPlayer.rtmPlayerName = nameTwo;
                topPlayer.rtmPlayerIndex = 0;
                leftPlayer.rtmParticipantId = nameThree;
                leftPlayer.rtmPlayerName = nameThree;
                leftPlayer.rtmPlayerIndex = 1;
                if(allLanParticipantID.size() == 2){
                    leftPlayer.rtmIsBot = true;
                    rightPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    rightPlayer.rtmIsBot = true;
                }
            }
            else if(myLanID.equals(nameFive)){
                playerNumber = 3;
                downPlayer.rtmParticipantId = nameFive;
                downPlayer.rtmPlayerName = nameFive;
                downPlayer.rtmPlayerIndex = 3;
                rightPlayer.rtmParticipantId = nameTwo;
                rightPlayer.rtmPlayerName = nameTwo;
                rightPlayer.rtmPlayerIndex = 0;
                topPlayer.rtmParticipantId = nameThree;
                topPlayer.rtmPlayerName = nameThree;
                topPlayer.rtmPlayerIndex = 1;
                leftPlayer.rtmParticipantId = nameFour;
                leftPlayer.rtmPlayerName = nameFour;
                leftPlayer.rtmPlayerIndex = 2;
                if(allLanParticipantID.size() == 2){
                    leftPlayer.rtmIsBot = true;
                    rightPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    downPlayer.rtmIsBot = true;
                }
            }
        }

        // The labels show rtmParticipantId, which is also the display name in every branch above.
        TextView leftPlayerTextView = (TextView) findViewById(R.id.leftPlayerName);
        leftPlayerTextView.setText(leftPlayer.rtmParticipantId );
        TextView downPlayerTextView = (TextView) findViewById(R.id.downPlayerName);
        downPlayerTextView.setText(downPlayer.rtmParticipantId );
        TextView rightPlayerTextView = (TextView) findViewById(R.id.rightPlayerName);
        rightPlayerTextView.setText(rightPlayer.rtmParticipantId );
        TextView topPlayerTextView = (TextView) findViewById(R.id.topPlayerName);
        topPlayerTextView.setText(topPlayer.rtmParticipantId );

        setPlayersLeaderBoardImage();
    }

    /**
     * Broadcasts the local player's name and seat, then counts it toward the players whose info is
     * done. Only mode 2 does this.
     */
    void sendLanPlayerName(){
        if(isGameClosed){
            return;
        }
        if(playingMode != BLUETOOTH){
            return;
        }
        Log.d("GameDebug","sendLanPlayerName myLanIndex:"+myLanIndex + " downPlayer.rtmPlayerIndex:"+downPlayer.rtmPlayerIndex);
        Log.d("GameDebug",
                "sendLanPlayerName:(D,R,T,L):"
                        +downPlayer.rtmPlayerIndex+rightPlayer.rtmPlayerIndex
                        +topPlayer.rtmPlayerIndex+leftPlayer.rtmPlayerIndex);
        resetUpdateTurnData();
        setUpdateTurnDataForPlayer(downPlayer.rtmPlayerIndex);
        // GLOBAL_GAME_STATE is set before the send so the outgoing turn data is built in the
        // name-exchange state.
        GLOBAL_GAME_STATE = GGS_SENDING_PLAYER_INFO;
        updateTurnDataLan.playerName = playerName;

        if(isLanMultiPlayer){
            sendLanData();
        }
        noOfPlayerInfoSendComplete++;
        Log.d("GameDebug","noOfPlayerInfoSendComplete"+noOfPlayerInfoSendComplete);
        // Play is scheduled only when the count equals noOfRealPlayer() exactly. Any increment
        // past that number never schedules startPlay again.
        if(noOfPlayerInfoSendComplete == noOfRealPlayer()){
            globalHandler3.removeCallbacksAndMessages(null);
            globalHandler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            },50);
        }
    }

    void savePlayerNameToSharedPreferences(){
        // Names are stored under fixed keys in the "enter" preferences file. Any reader must use
        // the same file and keys.
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "enter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("leftPlayerName", leftPlayer.rtmPlayerName);
        editor.putString("topPlayerName", topPlayer.rtmPlayerName);
        editor.putString("rightPlayerName", rightPlayer.rtmPlayerName);
        editor.putString("userPlayerName", downPlayer.rtmPlayerName);
        // commit writes to disk before returning, so the names are stored by the time this method
        // ends.
        editor.commit();
    }

    /**
     * Plays the arrange step for a seat whose player just left. When the local hand is done, it
     * also arranges and broadcasts any bot seats still pending.
     */
    void playForRecentDisconnectedPlayer(int playerIndex){
        Log.d("GameDebug", "playForRecentDisconnectedPlayer:GAME_STATE:"+GAME_STATE);
        // Disconnect handling acts only while GAME_STATE is 2. In any other state the call only
        // logs.
        if(GAME_STATE == GS_CARD_ORDERING){
            // isCardArrangeComplete makes each seat count toward noArrangedComplete only once,
            // even if several disconnect messages arrive for it.
            if(playerIndex == 0  && !leftPlayer.isCardArrangeComplete){
                Log.d("GameDebug", "playingForRecentDisconnectedPlayer:LEFT_PLAYER");
                cardShuffler.sortArrayList(leftCards);
                leftPlayer.generateSequence(leftCards, 1);
                noArrangedComplete++;
                leftPlayer.isCardArrangeComplete = true;
                leftProgressBar.setVisibility(View.INVISIBLE);
                // The bar is filled to MAX_PROGRESS and hidden, which marks this seat's arrange
                // timer as finished.
                leftProgressBar.setProgress(MAX_PROGRESS);
            }
            else if(playerIndex == 2  && !rightPlayer.isCardArrangeComplete){
                Log.d("GameDebug", "playingForRecentDisconnectedPlayer:RIGHT_PLAYER");
                cardShuffler.sortArrayList(rightCards);
                rightPlayer.generateSequence(rightCards, 1);
                noArrangedComplete++;
                rightPlayer.isCardArrangeComplete = true;
                rightProgressBar.setVisibility(View.INVISIBLE);
                rightProgressBar.setProgress(MAX_PROGRESS);
            }
            else if(playerIndex == 3  && !topPlayer.isCardArrangeComplete){
                Log.d("GameDebug", "playingForRecentDisconnectedPlayer:TOP_PLAYER");
                cardShuffler.sortArrayList(topCards);
                topPlayer.generateSequence(topCards, 1);
                noArrangedComplete++;
                topPlayer.isCardArrangeComplete = true;
                topProgressBar.setVisibility(View.INVISIBLE);
                topProgressBar.setProgress(MAX_PROGRESS);
            }

            // Bot hands are arranged here only once the local hand is done and
            // isAllPreviousPlayerDisconnected() holds. This keeps a single device speaking for the
            // bots. All bot hands go out in one message.
            if(downPlayer.isCardArrangeComplete && isAllPreviousPlayerDisconnected()){

                resetUpdateTurnData();

                int index = 0;
                boolean isSend = false;
                if(leftPlayer.rtmIsBot && !leftPlayer.isCardArrangeComplete ){
                    cardShuffler.sortArrayList(leftCards);
                    leftPlayer.generateSequence(leftCards, 1);
                    noArrangedComplete++;
                    leftPlayer.isCardArrangeComplete = true;
                    leftProgressBar.setVisibility(View.INVISIBLE);
                    leftProgressBar.setProgress(MAX_PROGRESS);
                    isSend = true;
                    setUpdateTurnDataForPlayer(leftPlayer.rtmPlayerIndex);
                    for(index = 0;index<leftCards.size();index++){
                        Card card = leftCards.get(index);
                        // Each seat owns a block of 13 slots in playersCard. For example,
                        // rtmPlayerIndex 2 with card index 5 writes slot 31. A hand longer than 13
                        // would spill into the next seat's block.
                        int sl = (leftPlayer.rtmPlayerIndex)*13 + index ;

                        updateTurnDataLan.playersCard[sl] = card.imageValue;
                    }
                }
                if(rightPlayer.rtmIsBot && !rightPlayer.isCardArrangeComplete){
                    cardShuffler.sortArrayList(rightCards);
                    rightPlayer.generateSequence(rightCards, 1);
                    noArrangedComplete++;
                    rightPlayer.isCardArrangeComplete = true;
                    rightProgressBar.setVisibility(View.INVISIBLE);
                    rightProgressBar.setProgress(MAX_PROGRESS);
                    isSend = true;
                    setUpdateTurnDataForPlayer(rightPlayer.rtmPlayerIndex);
                    for(index = 0;index<rightCards.size();index++){
                        Card card = rightCards.get(index);
                        int sl = (rightPlayer.rtmPlayerIndex)*13 + index ;

                        updateTurnDataLan.playersCard[sl] = card.imageValue;
                    }
                }
                if(topPlayer.rtmIsBot && !topPlayer.isCardArrangeComplete){
                    cardShuffler.sortArrayList(topCards);
                    topPlayer.generateSequence(topCards, 1);
                    noArrangedComplete++;
                    topPlayer.isCardArrangeComplete = true;
                    topProgressBar.setVisibility(View.INVISIBLE);
                    topProgressBar.setProgress(MAX_PROGRESS);
                    isSend = true;
                    setUpdateTurnDataForPlayer(topPlayer.rtmPlayerIndex);
                    for(index = 0;index<topCards.size();index++){
                        Card card = topCards.get(index);
                        int sl = (topPlayer.rtmPlayerIndex)*13 + index ;

                        updateTurnDataLan.playersCard[sl] = card.imageValue;
                    }
                }
                if(isSend){
                    if(isLanMultiPlayer){
                        sendLanData();
                    }
                }
            }

            Log.d("GameDebug", "playForRecentDisconnectedPlayer:noArrangedComplete:"+noArrangedComplete);
            // Play continues only after all four seats are arranged, whether by humans, bots or
            // this device acting for a dropped player.
            if(noArrangedComplete == 4){
                startPlayAfterArrange();
            }
        }
    }

    /**
     * Gives a card's tilt by its position in a 13-card fan. Index 6 is upright and each step adds
     * 2.5, so index 0 gives -15 and index 12 gives 15.
     */
    float getAngleOfIndex(int index){
        float angle = 0;
        if(index < 6){
            angle = (6 - index)*(-2.5f);
        }
        else if(index > 6){
            angle = (index-6)*(2.5f);
        }
        return   angle;
    }

    void initGameValue(){

    }

    public boolean isTablet(Context context) {

        // Always returns false, so every caller takes the non-tablet path.
        return false;

    }

    void getNewUIReference(){

    }

    void setDefaultPivot(Card card){


    }

    public void autoPlayClicked(View v){

    }

    private void requestNewInterstitial() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onMessage() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onReconnectAttempt() {

    }

}
