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

import java.util.ArrayList;

/**
 * Field declarations of the online game screen: its card layout, ads, timers,
 * playing modes and game states.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    //Socket IO Start
    MultiplayerClient multiplayerClient;
    //Socket IO End


    //--------Interface Related Start-----------
    int GAME_SCREEN_WIDTH;
    int GAME_SCREEN_HEIGHT;
    float fdensity;
    Point mainViewSize;
    int CARD_WIDTH;
    int CARD_HEIGHT;
    int UPPER_CARD_LEFT_RIGHT_GAP;
    int UPPER_CARD_GAP;
    int DOWN_CARD_LEFT_RIGHT_GAP;
    int DOWN_CARD_GAP;
    int LEFT_AND_RIGHT_CARD_UP_GAP;
    int LEFT_AND_RIGHT_CARD_GAP;
    int LEFT_CARD_X;
    int LEFT_CARD_Y;
    int RIGHT_CARD_X;
    int RIGHT_CARD_Y;
    int TOP_CARD_X;
    int TOP_CARD_Y;
    //--------Interface Related End-----------

    StartAppAd saInterstitialAd;
    InterstitialAd fanInterstitialAd;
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
    CountDownTimer mCountDownTimer_2;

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
    final int pointPerLead;

    /**
     * Boolean fields start as false until something sets them.
     */
    boolean isOnlineRoundGamePlayAnimationRunning;

    boolean isDataReceivedBeforeGamePlayComplete;

    /**
     * These start as null, like the other handlers.
     */
    Handler globalHandler1;
    Handler globalHandler2;
    Handler globalHandler3;

    boolean isCardDistributionAnimationRunning;
    boolean isPopupActive;

    boolean isLastRoundScoreDataSendComplete;

    boolean isWaitingForPlayAgainClicked;

    String playerId;
    String profileImageUri;

    final int ONLINE_BANNER;
    final int ONLINE_INTERSTITIAL;
    final int ONLINE_REWARDED;

    final int CHAT_VIEW_HIDDEN_TIME;

    boolean isScoreButtonClicked;

    boolean shouldShowNewAd;
    boolean isTableInfoViewShowedForOffline;

    boolean isFirstTimePlayBtnClicked;

    boolean isOnlinePracticeTimerOn;

    int noOfCoinOnBoard;

    int noOfDynamicTablePrizeNew;

    int USER_CURRENT_COIN;
    int USER_PENDING_COIN;
    String CoinPreference;
    String PendingCoinPreference;
    int USER_MAX_COIN;

    //Database vaiables start
    int tablePrize;
    int freeVideoCoin;
    int updatedVersionCode;
    final int COIN_ANIMATION_TIME;
    int onlineAdFrequency;
    //Database vaiables End

    boolean isAppInBackground;
    boolean googleSignInCalled;

    boolean showOnlineAd;
    boolean showPrivateTableAd;

    boolean isCoinFunctionOn;
    boolean isOnlineBannerOn;
    boolean isUserTapPlayOn;

    String playerName;
    boolean isFirstTimePlaying;


    int ALL_PLAYER_ROUND_COMPLETE_TIME_DELAY;
    boolean isAllPlayerRoundComplete;

    boolean isInterstitialActive;

    boolean isGameClosed;

    final int SEARCH_PROGRESSBAR_MAX;

    boolean isWaitingForRTMData;




    int NON_DEALER_DISTRIBUTION_WAITING_TIME;
    int PLAYER_INFO_SEND_COMPLETE_WAITING_TIME;


    int DELAY_UNIT_2;

    //---------Countdown Related Start-----------
    int noArrangedComplete;
    /**
     * Instance int fields start at zero, so these counts begin at 0 without an explicit reset.
     */
    int noOfPlayerRoundComplete;
    int noOfPlayerWantToPlayNewGame;
    int countdownTimerTimeGap;
    int extraTimeAfterReadyClicked;
    int COUNT_DOWN_LIFE_CIRCLE;
    int COUNT_DOWN_INTERVAL;
    int USER_UNRESPONSIVE_COUNT_LIMIT;
    int USER_KICK_OUT_LIMIT;
    int USER_AUTO_PLAY_LIMIT;
    int COUNT_DOWN_LIFE_CIRCLE_2;
    int USER_PLAYING_TIME_DELAY;
    int USER_CARD_TAKING_TIME_DELAY;
    int RESULT_SHOWING_TIME_DELAY;
    //---------Countdown Related End-------------

    final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION;

    //---------Playing Mode Start-----------
    final int OFFLINE;
    final int ONLINE;
    final int BLUETOOTH;
    final int PRIVATE_TABLE;
    final int ONLINE_PRACTICE;
    int playingMode;
    int onlineTableId;
    final int TABLE_CREATOR;
    final int TABLE_JOINER;
    int playerMode;
    int roomNumber;
    int noOfPlayer;
    //---------Playing Mode End-------------

    //---------LAN Related Start-----------
    boolean isLanMultiPlayer;
    ArrayList<String> allLanParticipantID;
    int MIN_LAN_PLAYER;
    TurnDataLAN updateTurnDataLan;
    String myLanID;
    int myLanIndex;
    boolean isTableCreator;
    boolean isPlayerIDUpdated;
    //---------LAN Related End-------------

    int currentDealer;
    int roundNo;

    final int GAME_LEVEL_EASY;
    final int GAME_LEVEL_MIDIUM;
    final int GAME_LEVEL_HARD;
    final int GAME_LEVEL_VERY_HARD;
    int gameLevel;
    boolean isUserAutoPlayOn;
    boolean showUserCardRound;

    //---------Settings Start-----------

    boolean isSoundOn;
    boolean isVibrateOn;
    boolean isAutoCardTakingOn;
    boolean isAutoArrangeOn;
    int currentThemeNo;
    final int NO_OF_THEME;
    final int THEME_COLOR;
    final int THEME_BLACK;
    final int THEME_HOME;
    //---------Settings End-------------

    //---------Game Option Related Start-----------
    int USER_CARD_HIDDEN_PART;
    int CARD_UP_ON_TOUCH;
    int TABLE_UP_VALUE;
    int TOP_MIDDLE_Y;
    int DOWN_MIDDLE_Y;
    int MIDDLE_CARD_DOWN_VALUE;

    //---------Game Option Related End-----------

    final int BEGIN;
    final int END;
    final int MIDDLE;

    //-----------SharePreferenct Variables Start----------------

    int noOfAllGamePlayed;
    int noOfAllWin;
    int noOfAllLose;
    int noOfGamePlayed;
    int noOfWin;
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
    int current_sort_type;
    int current_hint_type;
    boolean isCardAutoShorted;
    //---------Dynamic Game Setting End-------------

    //-------------Delays Variables Start-------------
    int CARD_DISTRIBUTION_TIME;
    int CARD_PLAYING_TIME;
    int CARD_PLAYING_TIME_GAP;
    int CARD_GAINER_TAKING_TIME;
    int SCORE_SHOW_ANIMATION_TIME;
    int CARD_REARRANGE_TIME;
    final int UN_BTN_ANIMATION_TIME;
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
    private ArrayList<Card> AllCardsFef;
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
    int GAME_STATE;
    int GAME_STATE_SIO;
    int GLOBAL_GAME_STATE;
    private ArrayList<Button> bidButtons;
    int currentLeadGainer;

    float touchedCardTdx;
    float touchedCardTdy;

    float previousTouchX;
    float previousTouchY;
    Card touchedUserCard;

    /**
     * The result list is null until created.
     */
    private ArrayList<String> result;

    boolean isRateButtonClicked;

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

    int noOfPlayerInfoSendComplete;

    int MAX_PROGRESS;

    final int REQUIRED_ON_OF_DATA;

    InterstitialAdListener fanInterstitialAdListener;

}
