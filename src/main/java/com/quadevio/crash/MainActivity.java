/*
 * Runs an offline four-seat card game: the user sits at the bottom, and three automatic seats at
 * left, top and right each play one group of cards per trick. A round has four tricks, and the
 * game ends when some seat's total reaches 10. A single Handler carries each timed step, and every
 * post on it first cancels whatever was pending. The int GAME_STATE records where the cycle
 * stands, so touches, buttons and resume can pick up from there. Each round deals 52 cards, may
 * swap whole hands between seats based on scores and the user's record, lets the user drag the
 * hand into four groups, then plays, compares and collects the tricks before updating the score
 * board. Settings, statistics and a resumable snapshot are kept in SharedPreferences, and
 * interstitials appear on some score screens, with each ad network able to fall back to the other.
 */
package com.quadevio.crash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * onCreate must finish measuring the screen, building the 52 card Views and finding the buttons
 * before any game step runs. Most methods assume that the card Views in AllCards and the four hand
 * lists already exist.
 */
public class MainActivity extends AppCompatActivity {

    final int pointPerLead = 1;
    LinearLayout adContainer;
	/**
	 * Interstitial from the Facebook Audience Network SDK. It is created in onCreate, shown by
	 * showInterstitial, and destroyed and set to null in onDestroy.
	 */
	InterstitialAd fanInterstitialAd;
	/**
	 * StartApp interstitial. It is loaded first when primaryAdProvider is not "facebook", and
	 * otherwise only after the Facebook load reports an error.
	 */
	StartAppAd saInterstitialAd;
	
	/**
	 * Together with a screen wider than 580 dp, this flag makes onCreate drop the top buttons by
	 * 55 dp and makes initializeVariable shift the top seat's picture, name and stack to the
	 * right.
	 */
	boolean isOfflineBannerOn = true;
    /**
     * True from the moment an interstitial is shown until its dismissal callback runs. While it is
     * set, scoreBtnClicked and showScoreBoard return at once, so the board never slides in under
     * an ad.
     */
    boolean isInterstitialActive = false;
	/**
	 * In dp. onCreate raises it from 35 to 55 on screens wider than 580 dp while the banner flag
	 * is on.
	 */
	int adViewHeight = 35;
	final int OFFLINE_BANNER = 8;
	final int OFFLINE_INTERSTITIAL = 9;

    /**
     * Cycles between 0 and 1 in themeChangeBtnClicked and is stored under currentThemeNo. 0
     * selects the first background and table images, and 1 the second.
     */
    int currentThemeNo = 0;
    final int NO_OF_THEME = 2;
    final int THEME_COLOR = 0;
    final int THEME_BLACK = 1;


    final String TAG = "Gamedebug";
    /**
     * When true, the user's hand is laid out as a fan with per-slot angles and lifts. It is false
     * here, so rearrangeCardPosition, onTouchEvent and the reorder methods all take their flat-row
     * branches.
     */
    boolean showUserCardRound = false;

    /**
     * Round counter within a game. It is 0 when a game starts and is raised as the score board
     * closes. distributeCards uses roundNo % 4 to choose which seat gets the first card of each
     * pass, and the shuffler receives it before every shuffle.
     */
    int roundNo = 0;

    boolean isSoundOn = true;
    boolean isVibrateOn = true;

    //-------------------game level---------------//
    final int GAME_LEVEL_EASY = 0;
    final int GAME_LEVEL_MIDIUM = 1;
    final int GAME_LEVEL_HARD = 2;
    final int GAME_LEVEL_VERY_HARD = 3;
    /**
     * Difficulty from 0 to 3, recomputed by updateGameLevel from the local win and loss counts.
     * controlGameLevel picks its hand-swapping rules from it, and showGameOverAlert files each
     * result under it.
     */
    int gameLevel = 1;
    /**
     * Reference length for controlGameLevel's thresholds. With 10, half is 5, 70% is 7.0 and the
     * default gap stage gameLength / 5 is 2.
     */
    int gameLength = 10;
    final int BEGIN = 0;
    final int END = 1;
    final int MIDDLE = 2;

    //-------------------statistics---------------//
    int noOfAllGamePlayed = 0;
    int noOfAllWin = 0;
    int noOfAllLose = 0;
    int noOfGamePlayed = 0;
    int noOfEasyWin = 0;
    int noOfMediumWin = 0;
    int noOfHardWin = 0;
    int noOfAdvancedWin = 0;
    int noOfEasyLose = 0;
    int noOfMediumLose = 0;
    int noOfHardLose = 0;
    int noOfAdvancedLose = 0;

    /**
     * Display density used to turn dp into pixels; at density 2, 55 * fdensity is 110 px.
     */
    float fdensity;

    /**
     * Extra dp added to the Y of the user's cards in the flat layout. With 0, the cards' top edge
     * sits exactly CARD_HEIGHT above the bottom of the game area.
     */
    int USER_CARD_HIDDEN_PART = 0;

    /**
     * Pixel sizes. The game area is the full display size taken in onCreate. The card size comes
     * from initializeVariable, which must run before any card is created or placed.
     */
    int GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT, CARD_HEIGHT, CARD_WIDTH;

    /**
     * Pixel positions of the single stack for each automatic seat, set in initializeVariable.
     * rearrangeCardPosition slides those hands there, and moveGainedCardToPlayer sends collected
     * tricks there.
     */
    int LEFT_CARD_X, RIGHT_CARD_X, TOP_CARD_X, LEFT_CARD_Y, RIGHT_CARD_Y;
    int TOP_CARD_Y;

    //user part configuration
    int CARD_UP_ON_TOUCH=20;
    /**
     * TABLE_UP_VALUE and MIDDLE_CARD_DOWN_VALUE are dp offsets: played groups of the left and
     * right seats sit at the centred height minus 55 dp plus 15 dp, that is 40 dp above centre.
     * TOP_MIDDLE_Y and DOWN_MIDDLE_Y set the rows for the top seat's and the user's played groups.
     */
    int TABLE_UP_VALUE=55;
    int TOP_MIDDLE_Y=30;
    int DOWN_MIDDLE_Y=120;
    int MIDDLE_CARD_DOWN_VALUE=15;

    /**
     * The group each seat plays in the current trick, taken from that seat's cardGroupSet at index
     * noOfSetComplete. compare, getOwner and moveGainedCardToPlayer read all four, so every one
     * must be set before a trick is compared.
     */
    CardGroup leftPlayedSet;
    CardGroup rightPlayedSet;
    CardGroup topPlayedSet;
    CardGroup downPlayedSet;

    /**
     * Seat objects. onCreate gives them playerNo 0 left, 1 down, 2 right and 3 top, the same
     * numbering used by nextPlayer, currentLeadGainer and showGainerArrow.
     */
    Player leftPlayer;
    Player rightPlayer;
    Player topPlayer;
    Player downPlayer;

    RelativeLayout mainLayout;

    /**
     * Alpha a computer seat's card is given as it starts toward the middle. SMALL_SCALE is the
     * scale of the automatic seats' stacked hands; played groups use a fixed 0.6 instead.
     */
    float CARD_PLAYING_INITIAL_ALPHA = 1.0f;
    float SMALL_SCALE = 0.6f;
    float LARGE_SCALE = 0.6f;

    /**
     * Pointer position of the last accepted drag step. Moves of less than 2 dp from it on both
     * axes are ignored in onTouchEvent.
     */
    float previousTouchX = 0.0F;
    float previousTouchY = 0.0F;
    /**
     * Per-slot dp nudges read by getExtraTouchX for hit tests and drop slots, with index i
     * matching slot i of a 13-card row. The two trailing zeros give 0 for indexes 13 and 14.
     */
    int[] extraTouchedXValues = {-12,-10,-8,-6,-4,-2,0,2,4,6,8,10,12,0,0};
    /**
     * Per-slot dp lift added by getExtraYOfIndex in the fan layout: 17 at both ends and between -1
     * and 0 around the middle.
     */
    int[] extraYValues = {17,10,5,2,0,-1,0,-1,0,2,5,10,17,0,0};
    int LEFT_AND_RIGHT_CARD_GAP;
    /**
     * Horizontal step between the user's cards, computed in initializeVariable. A full 13-card row
     * spans 12 steps plus one card width.
     */
    int DOWN_CARD_GAP;
    int[] leftExtraXValues = {-18,-13,-8,-5,-3,-2,0,-2,-3,-5,-8,-13,-18,0,0};
    int[] rightExtraXValues = {10,7,5,3,2,1,0,1,2,3,5,7,10,0,0};
    RelativeLayout scoreBoard;
    int DOWN_CARD_LEFT_RIGHT_GAP, UPPER_CARD_LEFT_RIGHT_GAP, LEFT_AND_RIGHT_CARD_UP_GAP, UPPER_CARD_GAP;
    /**
     * Display size in pixels. Many handlers compare scoreBoard's translationY with mainViewSize.y
     * to tell whether the score board is currently on screen.
     */
    Point mainViewSize;

    int[] leftAngles = {+66,+70,+74,+78,+82,+86,+90,+94,+98,+102,+106,+110,+114,+0,+0};
   
    final int OFFLINE=0;
    int noOfWin;
    int noOfLose;

    /**
     * Score history grid. A new ArrayAdapter over result is set each time the totals change or are
     * reset.
     */
    GridView gridView;
    ArrayAdapter<String> adapter;
    /**
     * Container that receives every card View and the centre buttons, so their X and Y are
     * measured inside it.
     */
    RelativeLayout gameView;

    //-------------------------sounds----------------------------//
    final int CARD_DISTRIBUTE_SOUND=1;
    final int CARD_PLAYING_SOUND=2;
    final int CARDS_TAKING_SOUND=3;
    final int CARD_OUT_SOUND=4;
    final int CARD_IN_SOUND=5;
    final int USER_CARD_SHOW_SOUND=6;
    //---------------------------------------------------------//
    ImageButton  scoreBtn, newBtn, undoBtn, newBtnBegin, sortBtn, resumeBtn, okBtn, newGameBtn, playBtn;
    /**
     * Hint shown after dealing, only while noOfAllGamePlayed is below 1. The OK button and game
     * resets hide it.
     */
    TextView arrangeCardTextView;

    final int INVISINLE=-1;
    final int FRONT=0;
    final int BACK=1;
    final int SORT_NONE=0;
    final int SORT_ORDER=1;
    final int SORT_COLOR=2;
    // 0 and 2 sort by value next, 1 sorts by color next
    int current_sort_type=SORT_NONE;
    int current_hint_type=SORT_NONE;
    /**
     * Set by autoPlayClicked to block a second auto-sort of the same hand. A manual sort, undo,
     * drag or new round clears it.
     */
    boolean isCardAutoSorted=false;
    /**
     * Durations in milliseconds. Most steps wait for their animation plus a small margin; for
     * example, the next seat is scheduled CARD_PLAYING_TIME + 20 = 520 ms after a play. Changing
     * one value shifts the pacing of the whole trick.
     */
    int CARD_DISTRIBUTION_TIME=1000;
    int CARD_PLAYING_TIME=500;
    int CARD_PLAYING_TIME_GAP=400;
    int CARD_GAINER_TAKING_TIME=700;
    int SCORE_SHOW_ANIMATION_TIME=400;
    int CARD_REARRANGE_TIME=500;//time of move card from center to side in ms
    final int UN_BTN_ANIMATION_TIME=500;
    int USER_PLAYING_TIME_DELAY=500;
    /**
     * Pause before automatic collection of a trick when auto taking is on.
     */
    final int CARD_TAKING_DELAY_TIME=1500;
    final int GAME_LENGTH = 10;
    //-------------------game state---------------//
    final int GS_WAITING_FOR_START=0;
    /**
     * Values of GAME_STATE, which is saved as gameState. resumeBtnClicked rebuilds the table from
     * each value, so renumbering them would make saved games read as a different state.
     */
    final int GS_CARD_DISTRIBUTING=1;
    final int GS_CARD_ORDERING=2;
    final int GS_RIGHT_PLAYING=3;
    final int GS_TOP_PLAYING=4;
    final int GS_LEFT_PLAYING=5;
    final int GS_WAITING_FOR_USER_PLAYING_CLICKED=6;
    final int GS_DOWN_PLAYING=7;
    final int GS_COMPARING=8;
    final int GS_WAITING_FOR_TAKING_CARD=9;
    final int GS_GAINER_TAKING_CARD=10;
    final int GS_RESULT_SHOWING=11;
    final int GS_WAITING_FOR_NEW_ROUND=12;
    //---------------------game old flag---------------//
    boolean isNewGameStarted=false;
    /**
     * Seat indexes shared by nextPlayer, currentLeadGainer, playerNo and the playerID of
     * rearrangeCardPosition. NO_GAINER marks a trick that no seat takes.
     */
    final int LEFT_PLAYER=0;
    final int DOWN_PLAYER=1;
    final int RIGHT_PLAYER=2;
    final int TOP_PLAYER=3;
    final int NO_GAINER=4;
    /**
     * AllCards is the shuffled deck. The other four lists are the hands of the down (user), left,
     * top and right seats. The swap methods exchange these references, so after controlGameLevel a
     * field can refer to a different list than it did at the deal.
     */
    //-------------------- card lists-------------------//
    private ArrayList<Card> AllCards = new ArrayList<Card>();
    private ArrayList<Card> fullDeck = new ArrayList<Card>();
    private ArrayList<Card> leftCards=new ArrayList<Card>(); 
    private ArrayList<Card> downCards=new ArrayList<Card>();
    /**
     * Copy of the hand order taken by the first sort since the last undo, drag or OK.
     * undoBtnClicked restores it only while its size equals the hand's size.
     */
    private ArrayList<Card> undoCards=new ArrayList<Card>();
    private ArrayList<Card> rightCards=new ArrayList<Card>();
    private ArrayList<Card> topCards=new ArrayList<Card>();
    /**
     * Cards on the table for the current trick, in play order. compare empties it once the trick
     * is decided, and saveValuesToSharedPreferences stores it for resume.
     */
    private ArrayList<Card> middleCards=new ArrayList<Card>();
    /**
     * Shuffles AllCards and sorts hands. Its roundNo is set before each shuffle and each
     * auto-sort.
     */
    CardShuffler cardShuffler=new CardShuffler();
    /**
     * Centre arrow that showGainerArrow rotates toward a trick's winner. stickUp is shown instead
     * when no seat takes the trick.
     */
    ImageView gainerArrow;

    //-----------------game state variable--------------//
    int firstPlayingPlayer=2;
    /**
     * Seats that have started playing in the current trick, from 0 to 4. It is raised as each seat
     * begins, and a value of 4 sends playNextPlayerCard to compare. firstPlayingPlayer is the seat
     * that leads the next round, and nextPlayer is the seat to play next.
     */
    int noOfPlayerPlayed=0;
    int nextPlayer=0;
    /**
     * Tricks finished in this round. Values 0 to 3 occur during play; trick 3 uses four-card
     * groups, and reaching 4 ends the round.
     */
    int noOfSetComplete=0;
    /**
     * Values used here: 2 arranging the hand, 5 left card played, 6 waiting for the user, 7 user
     * card moving, 8 comparing the trick, 9 trick shown with its winner, and 10 to 12 next set,
     * score board and next round.
     */
    //game state: 0-home, 10-set ending, 11-score visible, 12-leaving the score for the next round
    // 1 - cards are being distributed.
    // 2 - cards distributed.
    int GAME_STATE=GS_WAITING_FOR_START;
    private ArrayList<Button> bidButtons=new ArrayList<>();
    /**
     * Winner of the last compared trick, or NO_GAINER. It decides where moveGainedCardToPlayer
     * sends the cards and is saved for resume.
     */
    int currentLeadGainer=-1;
    /**
     * Offset from the pointer to the dragged card's translation, kept so the card moves with the
     * finger instead of jumping under it.
     */
    float touchedCardTdx=0,touchedCardTdy=0;
    /**
     * Card being dragged, or null when no drag is active. ACTION_UP clears it and re-lays the row.
     */
    Card touchedUserCard;
    ImageView stickUp;
    /**
     * Round scores as strings, four per round in the order down, left, top, right. It backs the
     * score grid and is saved for resume.
     */
    private ArrayList<String> result = new ArrayList<String>();

    //---------------------------ads--------------------//
	
	String primaryAdProvider="facebook";
    boolean isRateButtonClicked = false;
    /**
     * Counter used by shouldShowAd once an ad has been shown in this launch. Only calls that raise
     * it to a multiple of 3 allow an ad.
     */
    int adShowingCount=1;
    int startAppShowingCount;
	/**
	 * Becomes true when an ad is actually shown during this launch. Until then, shouldShowAd
	 * allows every request.
	 */
	boolean isFirstAdLoaded = false;//of present launch
	boolean isAdmobShowingTime=true;
	//--------------------dialog types-----------------//
	final int RESET=1;
	final int SETTING=2;
	final int CALL_TAKING=3;
	final int RESULT_SHOWING=4;
	final int EXIT=5;
	final int RATE=6;
	final int GAME_OVER=7;
	final int MORE_APP=8;
	/**
	 * Set on confirmed exit and in onDestroy. The move methods, showScoreBoard and
	 * showGameOverAlert return early once it is set, so steps that still fire do not move cards or
	 * open views.
	 */
	boolean isGameClosed = false;

    /**
     * The one Handler that carries the game's timed steps. Every post on it is preceded by
     * removeCallbacksAndMessages(null), so scheduling a step cancels the pending one, and
     * cancelling stops the game cycle.
     */
    Handler globalHandler1;
    /**
     * When true, compare schedules collection of the trick itself. When false, the trick waits in
     * GS_WAITING_FOR_TAKING_CARD for a tap or for the toggle to be switched on.
     */
    boolean isAutoCardTakingOn;

    // Falls back to StartApp when the Facebook interstitial fails; reloads after dismissal.
	InterstitialAdListener fanInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError e) {
            Log.e("Ad:", "fan ad couldn't be loaded. " + e.getErrorMessage());
            // The fallback runs only while Facebook is primary. The StartApp failure handler calls
            // Facebook only when it is not primary, so two failing networks do not keep retrying
            // each other.
            if (primaryAdProvider.equals("facebook")) {
                loadStartIOInterstitialAd();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("FAN", "successfully loaded ad");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Clears the flag that blocked the score board and loads the next ad at once.
            isInterstitialActive = false;
            requestInterstitialAd();
        }

        @Override
        public void onAdClicked(Ad ad) {}

        @Override
        public void onInterstitialDisplayed(Ad ad) {}

        @Override
        public void onLoggingImpression(Ad ad) {}
    };
	
	private final int packNameArray[] = {99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109, 101, 115, 108, 116,
            100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101};
	
	// Builds the package name from its character codes.
	private String getGeneratedPackName(){
		String generatedPackName = "";
        for(int genPackName: packNameArray){
        	generatedPackName += Character.toString((char)genPackName);
        }
		return generatedPackName;
	}
    /**
     * Back never closes the screen directly. It opens ExitOnlineActivity with EXIT, and
     * onActivityResult finishes only when that screen returns buttonPassed 2.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitOnlineActivity.class);
        intent.putExtra("message", "Are you sure you want to exit ?");
        intent.putExtra("requestCode", EXIT);
        startActivityForResult(intent, EXIT);
    }

    /**
     * Checks the result code before the request code, so a resultCode of 2 is handled by the first
     * branch whichever screen returned it. The other branches read the answer from the returned
     * intent's extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 2) {
            int msg = data.getExtras().getInt("NameKey1");
        } else if(requestCode == RESET) {
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            // buttonPassed 2 confirms a reset. isNewGameStarted goes up at once so the play
            // methods return early, queued steps are cancelled, and startNewGame runs 600 ms later
            // and clears the flag.
            if (buttonPassed == 2) {
                isNewGameStarted=true;
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    public void run() {
                        startNewGame();
                    }
                }, 600);
            }
        } else if(requestCode == CALL_TAKING) {
            int msg = data.getExtras().getInt("selectedCall");

        } else if(requestCode == RESULT_SHOWING) {
            // Closing the results screen runs the same end-of-round decision as the score board's
            // OK button, without hiding the board.
            scoreTrickClicked();
        } else if(requestCode == EXIT) {
            int r = data.getExtras().getInt("buttonPassed");
            // Confirming exit marks the game closed and cancels queued steps before finish, so no
            // step fires during teardown.
            if(r == 2) {
                isGameClosed = true;
                globalHandler1.removeCallbacksAndMessages(null);
                finish();
            }
        } else if(requestCode == RATE) {
            int r = data.getExtras().getInt("buttonPassed");
            if(r == 2) {
                FlurryAgent.logEvent("Rate Now Clicked From Offline");
                // Stores the rating in the shared "enter" file, so the score OK handler and
                // scoreTrickClicked stop opening the rate screen.
                SharedPreferences pref = getSharedPreferences("enter", MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                ed.putBoolean("isRated", true);
                ed.commit();

                // Tries the store app's market URI first. ActivityNotFoundException means no app
                // handles that scheme, so the same id is then opened as a web page.
                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getBaseContext().getPackageName())));
                }
            } else {
                FlurryAgent.logEvent("Rate Later Clicked From Offline");
            }
        } else if(requestCode == MORE_APP) {

        } else if(requestCode == GAME_OVER) {
            int gameOverResponse = data.getExtras().getInt("buttonPassed");
        }
    }

    /**
     * Order matters here. The display size and density come first, then initializeVariable sets
     * the card size and layout numbers, then initAllCards uses them, and then the buttons are
     * placed from the card height and screen size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lastPlayingMode 0 is written before anything else, so it is stored even when the method
        // returns early below.
        SharedPreferences sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("lastPlayingMode",0);
        editor.apply();
        // When the installed package name differs from the string built by getGeneratedPackName,
        // onCreate returns before setContentView, leaving the screen and every game field unset.
        if(!getPackageName().equals(this.getGeneratedPackName())){
            return;
        }
        setContentView(R.layout.activity_online_game);

        mainViewSize = new Point();
        // Full display size in pixels; it becomes the game area below.
        this.getWindowManager().getDefaultDisplay().getSize(mainViewSize);
        fdensity = this.getResources().getDisplayMetrics().density;
        globalHandler1 =new Handler();
        adShowingCount = 1;
        isFirstAdLoaded = false;
        if(this.isTablet(this)){
            FlurryAgent.logEvent("Tablet launched");
        }else{
            FlurryAgent.logEvent("Phone launched");
        }
        // Only the network country code is logged. The SIM country value is read and not kept.
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tManager.getSimCountryIso();
        String networkCountryIso = tManager.getNetworkCountryIso();
        FlurryAgent.logEvent("launched From NetworkCountryIso:"+networkCountryIso);

        //initiate the player instance
        leftPlayer = new Player(this);
        downPlayer = new Player(this);
        rightPlayer = new Player(this);
        topPlayer = new Player(this);

        //declare other parent UI element----------
        mainLayout = findViewById(R.id.mainLayOut);
        adContainer = findViewById(R.id.adContainer);
        gameView = findViewById(R.id.gameView);
        arrangeCardTextView = findViewById(R.id.arrangeCardTextView);

        // On a screen wider than 580 dp with the banner flag on, the five top buttons drop 55 dp
        // (110 px at density 2) and adViewHeight records 55.
        if(mainViewSize.x/fdensity>580&&isOfflineBannerOn){
            ImageButton soundBtn = findViewById(R.id.soundBtn);
            ImageButton vibrateBtn = findViewById(R.id.vibrateBtn);
            ImageButton newBtn = findViewById(R.id.newBtn);
            ImageButton homeBtn = findViewById(R.id.homeBtn);
            ImageButton themeChangeBtn = findViewById(R.id.themeChangeBtn);

            soundBtn.setTranslationY(55*fdensity);
            vibrateBtn.setTranslationY(55*fdensity);
            newBtn.setTranslationY(55*fdensity);
            homeBtn.setTranslationY(55*fdensity);
            themeChangeBtn.setTranslationY(55*fdensity);

            adViewHeight = 55;
        }

        //set up game size according to other elements' size
        GAME_SCREEN_WIDTH = mainViewSize.x;
        // The game view's height is forced to the full display height, so card Y positions
        // computed from GAME_SCREEN_HEIGHT land inside it.
        gameView.getLayoutParams().height = mainViewSize.y;
        GAME_SCREEN_HEIGHT = mainViewSize.y;

        //initial setups
        initializeVariable();
        initAllCards();
        //interstitial ad
        fanInterstitialAd = new InterstitialAd(this, getString(R.string.main_activity_fan_interstitial_ad_id));
        saInterstitialAd = new StartAppAd(this);
        requestNewInterstitial();
        // Starts loading the network named by primaryAdProvider. The other network is tried from
        // the failure callbacks.
        requestInterstitialAd();

        undoBtn = findViewById(R.id.undoBtn);
        sortBtn = findViewById(R.id.sortBtn);

        newBtn = findViewById(R.id.newBtn);
        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while the score board is on screen and while a reset is already pending.
                // Otherwise ExitOnlineActivity asks for confirmation, and onActivityResult handles
                // the RESET answer.
                if(scoreBoard.getTranslationY()<mainViewSize.y){
                    return;
                }
                if(!isNewGameStarted){
                    Intent exitIntent = new Intent(MainActivity.this,ExitOnlineActivity.class);
                    exitIntent.putExtra("requestCode",RESET);
                    startActivityForResult(exitIntent,RESET);
                }
            }
        });

        //play button
        playBtn = new ImageButton(this);
        playBtn.setImageResource(R.drawable.play_new);
        playBtn.setBackgroundColor(Color.TRANSPARENT);
        gameView.addView(playBtn);
        Bitmap playBmp = BitmapFactory.decodeResource(getResources(), R.drawable.play_new);
        // Centred horizontally by the drawable's bitmap width. The Y centres a card-height block,
        // so CARD_HEIGHT must already be known here.
        playBtn.setX(GAME_SCREEN_WIDTH / 2 - playBmp.getWidth() / 2);
        playBtn.setY(GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playBtnClicked();
            }
        });

        newBtnBegin = findViewById(R.id.newBtnBegin);
        newBtnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playBtnClicked();
            }
        });

        resumeBtn = findViewById(R.id.resume);
        resumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeBtnClicked();
            }
        });
        // When a saved game exists, the single play button is replaced by a resume button and a
        // separate new-game button.
        boolean isResume = getPreferences(MODE_PRIVATE).getBoolean("isResumeAvailable",false);
        if(isResume){
            playBtn.setVisibility(View.GONE);
            newBtnBegin.setVisibility(View.VISIBLE);
            resumeBtn.setVisibility(View.VISIBLE);
        }

        //newGameBtn positioning
        newGameBtn = new ImageButton(this);
        newGameBtn.setImageResource(R.drawable.newgame);
        newGameBtn.setBackgroundColor(Color.TRANSPARENT);
        gameView.addView(newGameBtn);
        Bitmap newGameBmp = BitmapFactory.decodeResource(getResources(), R.drawable.newgame);
        // Centred on the bitmap, then moved 10 dp left and 26 dp up.
        newGameBtn.setX(GAME_SCREEN_WIDTH / 2 - newGameBmp.getWidth() / 2-10*fdensity);
        newGameBtn.setY(GAME_SCREEN_HEIGHT / 2 - newGameBmp.getHeight() / 2-26*fdensity);
        newGameBtn.setVisibility(View.INVISIBLE);
        newGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.INVISIBLE);
                startNewGame();
            }
        });

        //ok button
        okBtn = new ImageButton(this);
        okBtn.setImageResource(R.drawable.ready_online);
        okBtn.setBackgroundColor(Color.TRANSPARENT);
        gameView.addView(okBtn);
        Bitmap okBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ready_online);
        okBtn.setX(GAME_SCREEN_WIDTH / 2 - okBmp.getWidth() / 2);
        okBtn.setY(GAME_SCREEN_HEIGHT / 2 - 70*fdensity);
        okBtn.setVisibility(View.INVISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // OK works only while the user is arranging cards and no reset is pending.
                if( GAME_STATE != GS_CARD_ORDERING) {
                   return;
                }
                if(isNewGameStarted){
                    return;
                }
                isInterstitialActive = false;
                //action taken for downPlayers
                downPlayer.isCardArrangeComplete = true;
                // generateGroupSetForUser turns the current order into four groups. downCards is
                // then rebuilt in group order (3, 3, 3 and 4 cards), so the row and the tricks
                // share one order.
                downPlayer.generateGroupSetForUser(downCards);
                //should be re-arranged
                downCards.clear();
                CardGroup cardGroup1 = downPlayer.cardGroupSet.get(0);
                downCards.add(cardGroup1.card1);
                downCards.add(cardGroup1.card2);
                downCards.add(cardGroup1.card3);
                CardGroup cardGroup2 = downPlayer.cardGroupSet.get(1);
                downCards.add(cardGroup2.card1);
                downCards.add(cardGroup2.card2);
                downCards.add(cardGroup2.card3);
                CardGroup cardGroup3 = downPlayer.cardGroupSet.get(2);
                downCards.add(cardGroup3.card1);
                downCards.add(cardGroup3.card2);
                downCards.add(cardGroup3.card3);
                CardGroup cardGroup4 = downPlayer.cardGroupSet.get(3);
                downCards.add(cardGroup4.card1);
                downCards.add(cardGroup4.card2);
                downCards.add(cardGroup4.card3);
                downCards.add(cardGroup4.card4);

                //rearrange card
                rearrangeCardPosition(1,CARD_REARRANGE_TIME);
                // The undo copy is dropped, because the order is now fixed for the round.
                undoCards.clear();
                undoBtn.setAlpha(0.0f);


                //player card arrangement completion set
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isNewGameStarted) {
                            playNextPlayerCard();
                        }
                    }
                },CARD_REARRANGE_TIME+200);


                okBtn.setVisibility(View.INVISIBLE);
                hideBottomTagContainer();
                sortBtn.setVisibility(View.INVISIBLE);
                arrangeCardTextView.setVisibility(View.INVISIBLE);
                // The auto-take toggle appears for the playing phase; moveGainedCardToPlayer hides
                // it again during the last trick.
                ImageButton autoDepositBtn = findViewById(R.id.autoDepositBtn);
                if(autoDepositBtn.getVisibility() == View.INVISIBLE){
                    autoDepositBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        scoreBtn = findViewById(R.id.scoreBtn);

        gridView = findViewById(R.id.gridView1);
        gainerArrow = new ImageView(this);
        Bitmap arrowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
        gainerArrow.setImageBitmap(arrowBmp);
        gameView.addView(gainerArrow);
        gainerArrow.setX(GAME_SCREEN_WIDTH / 2 - arrowBmp.getWidth() / 2);
        gainerArrow.setY(GAME_SCREEN_HEIGHT / 2 - arrowBmp.getHeight() / 2-14*fdensity);
        gainerArrow.setVisibility(View.INVISIBLE);

        stickUp = findViewById(R.id.stickUp);
        scoreBoard = findViewById(R.id.scoreBoard);
        // The score board starts 300 dp below the bottom edge. Other handlers treat a translationY
        // below mainViewSize.y as "board showing".
        scoreBoard.animate().translationY(mainViewSize.y+300*fdensity).setDuration(0);

        ImageButton scoreOkBtn = findViewById(R.id.resultOkBtn);
        scoreOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideScoreBoard();
                // Any seat at 10 or more ends the game. Resume is cleared, and the rate screen
                // opens 400 ms later only if not yet rated and the board was showing results. The
                // new-game button then waits for the user.
                if(leftPlayer.finalScore>=10||downPlayer.finalScore>=10||rightPlayer.finalScore>=10||topPlayer.finalScore>=10){
                    //over the final round

                    SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("isResumeAvailable",false);
                    editor.commit();

                    boolean isRatedFlag = getSharedPreferences("enter",MODE_PRIVATE).getBoolean("isRated",false);
                    Log.d("Gamedebug","isRated:"+isRatedFlag);
                    if(!isRatedFlag&&GAME_STATE == GS_RESULT_SHOWING){

                        Handler myHandler = new Handler();
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rateUsBtnClicked(null);
                            }
                        },400);
                    }
                    newGameBtn.setVisibility(View.VISIBLE);

                    GAME_STATE = GS_WAITING_FOR_START;
                }else{
                    // Otherwise the next round starts after the board's slide-out plus 20 ms (420
                    // ms). The state check inside skips the deal if dealing has already begun by
                    // another path.
                    if(GAME_STATE == GS_RESULT_SHOWING){
                        GAME_STATE = GS_WAITING_FOR_NEW_ROUND;
                        globalHandler1.removeCallbacksAndMessages(null);
                        globalHandler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                roundNo++;
                                if(GAME_STATE == GS_CARD_DISTRIBUTING){
                                    return;
                                }
                                startNewRound();
                            }
                        }, SCORE_SHOW_ANIMATION_TIME+20);
                    }
                }
            }
        });

        // Seat numbers must match the indexes used by compare and showGainerArrow.
        leftPlayer.playerNo = 0;
        downPlayer.playerNo = 1;
        rightPlayer.playerNo = 2;
        topPlayer.playerNo = 3;
        // Sounds, statistics and settings are loaded last, because setSettingsUI needs the views
        // found above.
        SoundPlayer.initSounds(this);
        getStatisticsValue();
        getSettingValue();

        // Triggers the named Firebase In-App Messaging event each time the screen is created.
        FirebaseInAppMessaging.getInstance().triggerEvent("promo_ad_display_offline");

    }//End of onCreate

     /**
      * Reads settings from the shared "enter" file, with defaults of sound and vibrate on, auto
      * taking off, Facebook as primary and theme 0, then applies them to the buttons and
      * backgrounds.
      */
     void getSettingValue(){
        SharedPreferences sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        isSoundOn = sharedPref.getBoolean("isSoundOn",true);
        isVibrateOn = sharedPref.getBoolean("isVibrateOn",true);
        isAutoCardTakingOn = sharedPref.getBoolean("isAutoCardTakingOn",false);
        primaryAdProvider = sharedPref.getString("primaryAdProvider","facebook");
        currentThemeNo = sharedPref.getInt("currentThemeNo",0);
        setSettingsUI();
    }
     /**
      * The theme button is hidden, and the vibrate button shows the theme image instead. Theme 0
      * gets the second button image and theme 1 the first, as in themeChangeBtnClicked; any other
      * number leaves the backgrounds unchanged.
      */
     void setSettingsUI(){
        ImageButton themeChangeBtn = findViewById(R.id.themeChangeBtn);
        themeChangeBtn.setVisibility(View.INVISIBLE);
        ImageButton vibrateBtn = findViewById(R.id.vibrateBtn);
        vibrateBtn.setVisibility(View.VISIBLE);

         RelativeLayout bottomContainer = findViewById(R.id.bottomContainer);
        ImageView imgViewTable = findViewById(R.id.imgViewTable);
        if(currentThemeNo == 0){
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            imgViewTable.setBackgroundResource(R.drawable.table1);
            vibrateBtn.setImageResource(R.drawable.bg_change_btn_2);
        }else if(currentThemeNo == 1) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            imgViewTable.setBackgroundResource(R.drawable.table2);
            vibrateBtn.setImageResource(R.drawable.bg_change_btn_1);
        }

         ImageButton autoDepositBtn = findViewById(R.id.autoDepositBtn);
        if(!isAutoCardTakingOn){
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        }else{
            autoDepositBtn.setImageResource(R.drawable.auto_on);
        }
    }

    /**
     * Toggles automatic trick collection and stores the choice. Turning it on while a trick waits
     * for a tap collects that trick at once.
     */
    public void autoDepositBtnClicked(View view) {
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        ImageButton autoDepositBtn = findViewById(R.id.autoDepositBtn);
        if(isAutoCardTakingOn){
            isAutoCardTakingOn = false;
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        }else{
            isAutoCardTakingOn =true;
            autoDepositBtn.setImageResource(R.drawable.auto_on);

            if(GAME_STATE == GS_WAITING_FOR_TAKING_CARD){
                moveGainedCardToPlayer();
            }
        }

        SharedPreferences sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isAutoCardTakingOn",isAutoCardTakingOn);
        editor.commit();
    }

    /**
     * Gives one random automatic seat playerType 3 and another random seat playerType 2. When both
     * draws hit the same seat, only type 3 is set, and seats not drawn keep their previous type.
     */
    void setPlayerType(){
        Random random = new Random();
        // 0 = left, 1 = top, 2 = right
        int thirdReplayableNo = random.nextInt(3);
        if(thirdReplayableNo == 0){
            leftPlayer.playerType = 3;
        }else if(thirdReplayableNo == 1){
            topPlayer.playerType = 3;
        }else if(thirdReplayableNo == 2){
            rightPlayer.playerType = 3;
        }

        int secondAutoPlayer = random.nextInt(3);
        if(secondAutoPlayer==thirdReplayableNo){
            return;
        }else{
            if(secondAutoPlayer == 0){
                leftPlayer.playerType = 2;
            }else if(secondAutoPlayer == 1){
                topPlayer.playerType = 2;
            }else if(secondAutoPlayer == 2){
                rightPlayer.playerType = 2;
            }
        }
    }


     /**
      * Per-level counters come from this activity's own preferences, and the all-mode totals from
      * the shared "enter" file. Missing keys read as 0.
      */
     void getStatisticsValue(){
        //local Stat
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        noOfGamePlayed = sharedPref.getInt("noOfGamePlayed",0);
        noOfWin = sharedPref.getInt("noOfWin",0);
        noOfLose = sharedPref.getInt("noOfLose",0);
        noOfEasyWin = sharedPref.getInt("noOfEasyWin",0);
        noOfMediumWin = sharedPref.getInt("noOfMediumWin",0);
        noOfHardWin = sharedPref.getInt("noOfHardWin",0);
        noOfAdvancedWin = sharedPref.getInt("noOfAdvancedWin",0);
        noOfEasyLose = sharedPref.getInt("noOfEasyLose",0);
        noOfMediumLose = sharedPref.getInt("noOfMediumLose",0);
        noOfHardLose = sharedPref.getInt("noOfHardLose",0);
        noOfAdvancedLose = sharedPref.getInt("noOfAdvancedLose",0);

        sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        noOfAllGamePlayed = sharedPref.getInt("noOfAllGamePlayed",0);
        noOfAllWin = sharedPref.getInt("noOfAllWin",0);
        noOfAllLose = sharedPref.getInt("noOfAllLose",0);

    }

     /**
      * Both editors use commit, which writes before returning, so the counters are stored before
      * the game-over view is scheduled.
      */
     void setStatisticsValue(){
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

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
        editor.commit(); // Very important

        sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putInt("noOfAllGamePlayed", noOfAllGamePlayed);
        editor.putInt("noOfAllWin", noOfAllWin);
        editor.putInt("noOfAllLose", noOfAllLose);
        editor.commit(); // Very important

    }

    /**
     * Starts a fresh game from the home screen. The saved game is discarded, the level is
     * recomputed from the statistics, every card is shown, and dealing starts 50 ms later through
     * startPlay.
     */
    void playBtnClicked(){
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isResumeAvailable",false);
        editor.commit();

        uiResetAfterPlayBtnClicked();
        updateGameLevel();
        for(int i = 0; i < AllCards.size(); i++){
            AllCards.get(i).setVisibility(View.VISIBLE);
        }
        roundNo = 0;

        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        },50);
    }

    /**
     * Rebuilds the table from the snapshot saved in onStop. The hands are first parked off screen,
     * then each saved GAME_STATE is restored by laying out the hands with duration 0 and repeating
     * that state's pending step.
     */
    void resumeBtnClicked(){
        getValuesFromSharedPreferences();
        uiResetAfterResumeBtnClicked();
        System.out.println("Debug1000 GAME_STATE:"+GAME_STATE+" "+nextPlayer);
        // Interrupted while dealing or arranging: the hands are laid out and the arranging phase
        // reopens, with OK, the tags and sort available.
        if(GAME_STATE==GS_CARD_DISTRIBUTING||GAME_STATE==GS_CARD_ORDERING) {
            rearrangeCardPosition(1,0);
            rearrangeCardPosition(0,0);
            rearrangeCardPosition(3,0);
            rearrangeCardPosition(2,0);
            GAME_STATE = GS_CARD_ORDERING;
            okBtn.setVisibility(View.VISIBLE);
            showBottomTagContainer();
            sortBtn.setVisibility(View.VISIBLE);
        }
        // states 3 to 7: a player's turn was in progress
        if(GAME_STATE==GS_LEFT_PLAYING||GAME_STATE==GS_DOWN_PLAYING||GAME_STATE==GS_RIGHT_PLAYING||GAME_STATE==GS_TOP_PLAYING||GAME_STATE==GS_WAITING_FOR_USER_PLAYING_CLICKED) {
            ImageButton autoDepositBtn = (ImageButton)findViewById(R.id.autoDepositBtn);
            autoDepositBtn.setVisibility(View.VISIBLE);
            rearrangeCardPosition(1, 0);
            rearrangeCardPosition(0, 0);
            rearrangeCardPosition(3, 0);
            rearrangeCardPosition(2, 0);
            // The seat whose turn was saved is placed first, followed by the seats that played
            // before it, in the order left, down, right, top. With noOfPlayerPlayed 4, left played
            // last, so down, right and top had already played; with 2, only top had. nextPlayer
            // then points to the following seat.
            if(GAME_STATE==GS_LEFT_PLAYING){
                moveLeftPlayerCardToMiddle(0);

                if(noOfPlayerPlayed==4){
                    moveDownPlayerCardToMiddle(0);
                    moveRightPlayerCardToMiddle(0);
                    moveTopPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveRightPlayerCardToMiddle(0);
                    moveTopPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveTopPlayerCardToMiddle(0);
                }
                nextPlayer=1;
                playNextPlayerCard();
            }
            else if(GAME_STATE==GS_WAITING_FOR_USER_PLAYING_CLICKED||GAME_STATE==GS_DOWN_PLAYING){
                if(noOfPlayerPlayed==4){
                    moveRightPlayerCardToMiddle(0);
                    moveTopPlayerCardToMiddle(0);
                    moveLeftPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveTopPlayerCardToMiddle(0);
                    moveLeftPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveLeftPlayerCardToMiddle(0);
                }
                moveDownPlayerCardToMiddle(0);

                nextPlayer=2;
                playNextPlayerCard();
            }
            else if(GAME_STATE==GS_RIGHT_PLAYING){
                // Same pattern for the right seat. With noOfPlayerPlayed 3, left and down played
                // before right, so their groups are placed as well.
                moveRightPlayerCardToMiddle(0);
                if(noOfPlayerPlayed==4){
                    moveTopPlayerCardToMiddle(0);
                    moveLeftPlayerCardToMiddle(0);
                    moveDownPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveLeftPlayerCardToMiddle(0);
                    moveDownPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveDownPlayerCardToMiddle(0);
                }
                nextPlayer=3;
                playNextPlayerCard();
            }
            else if(GAME_STATE==GS_TOP_PLAYING){
                // Same pattern for the top seat; play continues from the left seat.
                moveTopPlayerCardToMiddle(0);
                if(noOfPlayerPlayed==4){
                    moveLeftPlayerCardToMiddle(0);
                    moveDownPlayerCardToMiddle(0);
                    moveRightPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveDownPlayerCardToMiddle(0);
                    moveRightPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveRightPlayerCardToMiddle(0);
                }
                nextPlayer=0;
                playNextPlayerCard();
            }

        }
        else if(GAME_STATE==GS_WAITING_FOR_TAKING_CARD) {
            rearrangeCardPosition(1,0);
            rearrangeCardPosition(0,0);
            rearrangeCardPosition(3,0);
            rearrangeCardPosition(2,0);
            moveLeftPlayerCardToMiddle(0);
            moveDownPlayerCardToMiddle(0);
            moveRightPlayerCardToMiddle(0);
            moveTopPlayerCardToMiddle(0);

            showGainerArrow(currentLeadGainer);

        }else if(GAME_STATE==GS_GAINER_TAKING_CARD){
            rearrangeCardPosition(1,0);
            rearrangeCardPosition(0,0);
            rearrangeCardPosition(3,0);
            rearrangeCardPosition(2,0);
            startNewSet();
        }else if(GAME_STATE==GS_RESULT_SHOWING){
            showScoreBoard(0);
        }else if(GAME_STATE==GS_WAITING_FOR_NEW_ROUND){
            startNewRound();
        }
        // Cards are created invisible, so the whole deck is shown once the restore steps have
        // placed it.
        for (int i=0;i<AllCards.size();i++){
            Card card1 = AllCards.get(i);
            card1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same store flow as the RATE branch of onActivityResult, without the analytics event.
     */
    void rateConfirmClicked(){
        SharedPreferences tempSP = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor tempSPEditor = tempSP.edit();
        tempSPEditor.putBoolean("isRated", true);
        tempSPEditor.commit();

        Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
        Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, uri);
        gotoPlaystore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_NEW_DOCUMENT |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            startActivity(gotoPlaystore);
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
        }
    }

    /**
     * Ignored while the score board is showing. Otherwise toggles sound, swaps the icon and stores
     * the choice in "enter".
     */
    public void soundBtnClicked(View view){

        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        isSoundOn=!isSoundOn;
        ImageButton btn = (ImageButton)findViewById(R.id.soundBtn);
        if(isSoundOn==false){
            btn.setImageResource(R.drawable.sound_off);
        }else{
            btn.setImageResource(R.drawable.sound_on);
        }
        SharedPreferences tempSP = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor tempSPEditor = tempSP.edit();
        tempSPEditor.putBoolean("isSoundOn",isSoundOn);
        tempSPEditor.commit();
    }

    /**
     * The vibrate button is wired to the theme switch, and the clicked view is the one whose image
     * changes.
     */
    public void vibrateBtnClicked(View view){
        themeChangeBtnClicked(view);
    }

    /**
     * Cycles the theme 0, 1, 0, swaps the bottom background and table image, and stores the
     * number. The early return leaves the theme unchanged while the score board is up.
     */
    public void themeChangeBtnClicked(View view){
        ImageButton btn = (ImageButton)view;
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }

        currentThemeNo++;
        if(currentThemeNo==2)
            currentThemeNo = 0;

        RelativeLayout bottomContainer = (RelativeLayout)findViewById(R.id.bottomContainer);

        ImageView imgViewTable = (ImageView)findViewById(R.id.imgViewTable);
        if(currentThemeNo==0){
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            imgViewTable.setBackgroundResource(R.drawable.table1);
            btn.setImageResource(R.drawable.bg_change_btn_2);
        }else if(currentThemeNo==1){
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            imgViewTable.setBackgroundResource(R.drawable.table2);
            btn.setImageResource(R.drawable.bg_change_btn_1);
        }

        SharedPreferences tempSP = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor tempSPEditor = tempSP.edit();
        tempSPEditor.putInt("currentThemeNo",currentThemeNo);
        tempSPEditor.commit();

    }

    /**
     * Opens the score board with its slide animation unless it is already up or an interstitial is
     * on screen.
     */
    public void scoreBtnClicked(View view){
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        if(isInterstitialActive){
            return;
        }

        showScoreBoard(SCORE_SHOW_ANIMATION_TIME);

    }

    public void backBtnClicked(View view){
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        Intent intent = new Intent(this, ExitOnlineActivity.class);
        intent.putExtra("message", "Are you sure you want to exit ?");
        intent.putExtra("requestCode",EXIT);
        startActivityForResult(intent, EXIT);

    }

    /**
     * Restores the order saved before the first sort. The size check means the copy is applied
     * only while the hand has as many cards as when it was taken.
     */
    public void undoBtnClicked(View view){

        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }

        if(undoCards.size()!=downCards.size())
            return;

        isCardAutoSorted = false;

        downCards.clear();

        for(int i=0;i<undoCards.size();i++){
            Card card1 = undoCards.get(i);
            downCards.add(card1);
        }
        rearrangeCardPosition(1,CARD_REARRANGE_TIME);

        undoCards.clear();

        undoBtn.setAlpha(0f);
    }

    /**
     * Sorts the hand and has the player object group it, once per arrangement. The first sort
     * since the last undo or drag stores an undo copy and fades the undo button in.
     */
    public void autoPlayClicked(View view){
        if(GAME_STATE!=GS_CARD_ORDERING)
            return;
        if(isCardAutoSorted)
            return;

        if(undoCards.size()==0) {
            for (int i = 0; i < downCards.size(); i++) {
                Card card1 = downCards.get(i);
                undoCards.add(card1);
            }
            undoBtn.animate().alpha(1f).setDuration(500);
        }

        isCardAutoSorted = true;

        // The shuffler's roundNo is refreshed before sorting, as initializeRound does before
        // shuffling.
        cardShuffler.roundNo = roundNo;
        cardShuffler.sortArrayList(downCards);

        downPlayer.generateSequence(downCards,0);
        rearrangeCardPosition(1, CARD_REARRANGE_TIME);
    }

    /**
     * Cycles the hand between two sort orders while arranging. The first sort since the last undo
     * or drag stores an undo copy.
     */
    public void sortClicked(View view){

        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }

        if(GAME_STATE!=GS_CARD_ORDERING)
            return;

        isCardAutoSorted = false;

        if(undoCards.size()==0) {
            for (int i = 0; i < downCards.size(); i++) {
                Card card1 = downCards.get(i);
                undoCards.add(card1);
            }
            undoBtn.animate().alpha(1f).setDuration(500);
        }

        if(current_sort_type==SORT_NONE||current_sort_type==SORT_COLOR){
            cardShuffler.sortArrayList(downCards);
            current_sort_type=SORT_ORDER;
            //Rearrange the card
            rearrangeCardPosition(1,CARD_REARRANGE_TIME);
        }else if(current_sort_type==SORT_ORDER){
            cardShuffler.colorsortArrayList(downCards);
            current_sort_type=SORT_COLOR;
            //Rearrange the card
            rearrangeCardPosition(1,CARD_REARRANGE_TIME);
        }

    }


    /**
     * Advances the trick one seat at a time. Seats 0, 2 and 3 start after CARD_PLAYING_TIME_GAP
     * (400 ms) on the handler, while the user's seat starts at once because playDownPlayer adds
     * its own wait. nextPlayer moves on immediately, but noOfPlayerPlayed rises only when the
     * delayed step runs, so compare is reached by the call that follows the fourth seat's play.
     */
    void playNextPlayerCard(){
        System.out.println("Debug1000:playNextPlayerCard:" + nextPlayer);
        if(isNewGameStarted)
            return;
        if(noOfPlayerPlayed==4){
            //all players have played their cards.compare them
            GAME_STATE=GS_COMPARING;
            compare();

        }else {
            //now players will play their cards one by one
            if (nextPlayer == 0) {
                //start playing from left player

                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noOfPlayerPlayed++;
                        leftPlayer.playedSerial = noOfPlayerPlayed;
                        playLeftPlayer();
                    }
                }, CARD_PLAYING_TIME_GAP);

            } else if (nextPlayer == 1) {
                //start playing from down player

                noOfPlayerPlayed++;
                downPlayer.playedSerial = noOfPlayerPlayed;
                playDownPlayer();
            } else if (nextPlayer == 2) {
                //start playing from right player
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noOfPlayerPlayed++;
                        rightPlayer.playedSerial = noOfPlayerPlayed;
                        playRightPlayer();
                    }
                }, CARD_PLAYING_TIME_GAP);

            } else if (nextPlayer == 3) {
                //start playing from top player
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
            // Seats play in the order left, down, right, top, wrapping from 3 to 0.
            nextPlayer++;
            if (nextPlayer == 4) {
                nextPlayer = 0;
            }
        }

    }

    /**
     * Picks the left seat's group for the current trick, using noOfSetComplete 0 to 3 as the
     * index, and moves it to the table.
     */
    void playLeftPlayer(){
        if(isNewGameStarted)
            return;

        GAME_STATE=GS_LEFT_PLAYING;

        if(noOfSetComplete==0) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(0);
        }else if(noOfSetComplete==1) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(1);
        }else if(noOfSetComplete==2) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(2);
        }else if(noOfSetComplete==3) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(3);
        }

        moveLeftPlayerCardToMiddle(CARD_PLAYING_TIME);

    }

    /**
     * Puts the left seat's group on the table. With a positive time, it plays the card sound,
     * animates, re-stacks the rest of the hand and schedules the next seat after CARD_PLAYING_TIME
     * + 20 ms. With 0, used on resume, it only places the cards. In the last trick the group has
     * four cards, and the fourth fades to alpha 0 as it arrives.
     */
    void moveLeftPlayerCardToMiddle(int time){
        if(isGameClosed)
            return;
        if(time>0)
            playSound(CARD_PLAYING_SOUND);
        // middleCards receives three cards, or four in the last trick, in group order.
        if(noOfSetComplete==3) {
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
            middleCards.add(leftPlayedSet.card4);
        }else{
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
        }

        int scaleCardWidth = CARD_WIDTH;

        float lTopPointX ;
        float lTopPointY ;
        // Played cards overlap: each sits 0.35 card widths right of the previous one, e.g. 49 px
        // apart for a 140 px card.
        float spaceBetCardX = scaleCardWidth*0.35f;

        if(noOfSetComplete==3) {
            // Both branches give the same start point: two card widths plus 27 dp left of centre,
            // and 40 dp above the centred height.
            lTopPointX = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH - CARD_WIDTH - 27*fdensity;
            lTopPointY = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE*fdensity + MIDDLE_CARD_DOWN_VALUE*fdensity;
        }else{
            lTopPointX = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH - CARD_WIDTH - 27*fdensity;
            lTopPointY = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE*fdensity + MIDDLE_CARD_DOWN_VALUE*fdensity;
        }
        float newX = lTopPointX;
        float newY = lTopPointY;

        if(noOfSetComplete==3) {


            Card card = leftPlayedSet.card1;
            setDefaultPivot(card);
            leftCards.remove(card);
            // changeVisibleState is called once for each card leaving this seat's stack.
            // rearrangeCardPosition had called it on stacked cards whose VISIBLE_STATE was 0.
            card.changeVisibleState();
            card.bringToFront();

            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            // The card shrinks to 0.6, moves into place and keeps full alpha.
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card2;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card3;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            // the fourth card fades out while moving
            card = leftPlayedSet.card4;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(0f).setDuration(time);

        }else {

            Card card = leftPlayedSet.card1;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();

            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card2;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card3;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            // The rest of the hand re-stacks, except on resume. In the last trick no cards remain
            // to move.
            if(time!=0) {
                rearrangeCardPosition(0, CARD_DISTRIBUTION_TIME);
            }

        }



        if(time!=0) {

            // Cancels any queued step, then schedules the next seat 20 ms after the play animation
            // ends.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME+20);
        }

    }

    /**
     * The user's group is already fixed by the arrangement, so the turn waits
     * USER_PLAYING_TIME_DELAY (500 ms) and plays it. The state check skips the play if the state
     * changed during the wait.
     */
    void playDownPlayer(){
        if(isNewGameStarted)
            return;
        GAME_STATE=GS_WAITING_FOR_USER_PLAYING_CLICKED;

        if(noOfSetComplete==0) {
            downPlayedSet = downPlayer.cardGroupSet.get(0);
        }else if(noOfSetComplete==1) {
            downPlayedSet = downPlayer.cardGroupSet.get(1);
        }else if(noOfSetComplete==2) {
            downPlayedSet = downPlayer.cardGroupSet.get(2);
        }else if(noOfSetComplete==3) {
            downPlayedSet = downPlayer.cardGroupSet.get(3);
        }

        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(GAME_STATE==GS_WAITING_FOR_USER_PLAYING_CLICKED) {
                    GAME_STATE = GS_DOWN_PLAYING;
                    moveDownPlayerCardToMiddle(CARD_PLAYING_TIME);
                }
            }
        }, USER_PLAYING_TIME_DELAY);

    }

    /**
     * Same steps as the left seat's version, with the row starting 48 dp right of centre at the
     * same height. The last trick's fourth card fades out, and the rest of the hand re-stacks only
     * in earlier tricks.
     */
    void moveRightPlayerCardToMiddle(int animationTime) {
        if (isGameClosed) return;
        if (animationTime > 0) playSound(CARD_PLAYING_SOUND);

        if (noOfSetComplete == 3) {
            middleCards.add(rightPlayedSet.card1);
            middleCards.add(rightPlayedSet.card2);
            middleCards.add(rightPlayedSet.card3);
            middleCards.add(rightPlayedSet.card4);
        } else {
            middleCards.add(rightPlayedSet.card1);
            middleCards.add(rightPlayedSet.card2);
            middleCards.add(rightPlayedSet.card3);
        }
        ViewPropertyAnimator animator;
        // Example: 1080 px wide at density 2 gives x = 540 + 96 = 636 px for the first card.
        float x = GAME_SCREEN_WIDTH / 2 + 48 * fdensity, y;
        float w = CARD_WIDTH * 0.35f;
        if (noOfSetComplete == 3) {
            y = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = rightPlayedSet.card1;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = rightPlayedSet.card2;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = rightPlayedSet.card3;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = rightPlayedSet.card4;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(0.0f);
            animator.setDuration(animationTime);
        } else {
            y = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = rightPlayedSet.card1;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = rightPlayedSet.card2;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = rightPlayedSet.card3;
            setDefaultPivot(card);
            rightCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);
            if (animationTime != 0) rearrangeCardPosition(2, CARD_DISTRIBUTION_TIME);
        }
        if (animationTime != 0) {
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }
    }

    /**
     * Picks the right seat's group by noOfSetComplete and moves it to the table.
     */
    void playRightPlayer() {
        if (isNewGameStarted) return;
        GAME_STATE = GS_RIGHT_PLAYING;
        if (noOfSetComplete == 0) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(0);
        } else if (noOfSetComplete == 1) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(1);
        } else if (noOfSetComplete == 2) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(2);
        } else if (noOfSetComplete == 3) {
            rightPlayedSet = rightPlayer.cardGroupSet.get(3);
        }
        moveRightPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    /**
     * Same steps for the top seat. Its row starts one card width minus 10 dp left of centre, 45 dp
     * from the top (TOP_MIDDLE_Y + MIDDLE_CARD_DOWN_VALUE).
     */
    void moveTopPlayerCardToMiddle(int animationTime) {
        if (isGameClosed) return;
        if (animationTime > 0) playSound(CARD_PLAYING_SOUND);

        if (noOfSetComplete == 3) {
            middleCards.add(topPlayedSet.card1);
            middleCards.add(topPlayedSet.card2);
            middleCards.add(topPlayedSet.card3);
            middleCards.add(topPlayedSet.card4);
        } else {
            middleCards.add(topPlayedSet.card1);
            middleCards.add(topPlayedSet.card2);
            middleCards.add(topPlayedSet.card3);
        }
        float x, y = TOP_MIDDLE_Y * fdensity + MIDDLE_CARD_DOWN_VALUE * fdensity;
        float w = CARD_WIDTH * 0.35f;
        ViewPropertyAnimator animator;

        if (noOfSetComplete == 3) {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            Card card = topPlayedSet.card1;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = topPlayedSet.card2;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = topPlayedSet.card3;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = topPlayedSet.card4;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(0.0f);
            animator.setDuration(animationTime);
        } else {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            Card card = topPlayedSet.card1;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            card.bringToFront();
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = topPlayedSet.card2;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);

            card = topPlayedSet.card3;
            setDefaultPivot(card);
            topCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            x = x + w;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).alpha(1.0f);
            animator.setDuration(animationTime);
            if (animationTime != 0) rearrangeCardPosition(3, CARD_DISTRIBUTION_TIME);
        }
        if (animationTime != 0) {
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }
    }

    /**
     * Picks the top seat's group by noOfSetComplete and moves it to the table.
     */
    void playTopPlayer() {
        if (isNewGameStarted) return;
        GAME_STATE = GS_TOP_PLAYING;
        if (noOfSetComplete == 0) {
            topPlayedSet = topPlayer.cardGroupSet.get(0);
        } else if (noOfSetComplete == 1) {
            topPlayedSet = topPlayer.cardGroupSet.get(1);
        } else if (noOfSetComplete == 2) {
            topPlayedSet = topPlayer.cardGroupSet.get(2);
        } else if (noOfSetComplete == 3) {
            topPlayedSet = topPlayer.cardGroupSet.get(3);
        }
        moveTopPlayerCardToMiddle(CARD_PLAYING_TIME);
    }

    /**
     * The user's version: cards are switched only when VISIBLE_STATE is 1, rotation is reset to 0,
     * and no alpha change is animated. The remaining hand closes up over CARD_PLAYING_TIME.
     */
    void moveDownPlayerCardToMiddle(int animationTime) {
        if (isGameClosed) return;
        if (animationTime > 0) playSound(CARD_PLAYING_SOUND);

        if (noOfSetComplete == 3) {
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);
            middleCards.add(downPlayedSet.card4);
            if (downPlayedSet.card1.VISIBLE_STATE == 1) {
                downPlayedSet.card1.changeVisibleState();
            }
            if (downPlayedSet.card2.VISIBLE_STATE == 1) {
                downPlayedSet.card2.changeVisibleState();
            }
            if (downPlayedSet.card3.VISIBLE_STATE == 1) {
                downPlayedSet.card3.changeVisibleState();
            }
            if (downPlayedSet.card4.VISIBLE_STATE == 1) {
                downPlayedSet.card4.changeVisibleState();
            }
        } else {
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);
            if (downPlayedSet.card1.VISIBLE_STATE == 1) {
                downPlayedSet.card1.changeVisibleState();
            }
            if (downPlayedSet.card2.VISIBLE_STATE == 1) {
                downPlayedSet.card2.changeVisibleState();
            }
            if (downPlayedSet.card3.VISIBLE_STATE == 1) {
                downPlayedSet.card3.changeVisibleState();
            }
        }
        ViewPropertyAnimator animator;
        float x, y;
        float w = CARD_WIDTH * 0.35f;
        if (noOfSetComplete == 3) {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            // The row sits DOWN_MIDDLE_Y (120 dp) plus one card height above the bottom, then 15
            // dp lower by MIDDLE_CARD_DOWN_VALUE.
            y = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y * fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = downPlayedSet.card1;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);

            card = downPlayedSet.card2;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);

            card = downPlayedSet.card3;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);

            card = downPlayedSet.card4;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);
        } else {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH * 1.0f + 10 * fdensity;
            y = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y * fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE * fdensity;
            Card card = downPlayedSet.card1;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);

            card = downPlayedSet.card2;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);

            card = downPlayedSet.card3;
            setDefaultPivot(card);
            downCards.remove(card);
            card.bringToFront();
            x = x + w;
            animator = card.animate().scaleX(0.6f).scaleY(0.6f)
                    .translationX(x).translationY(y).rotation(0);
            animator.setDuration(animationTime);
            if (animationTime != 0) rearrangeCardPosition(1, CARD_PLAYING_TIME);
        }
        if (animationTime != 0) {
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME + 20);
        }
    }

    /**
     * Decides the trick. The winner gains one round point, the arrow points at it, and it plays
     * next. When no seat takes the trick, play goes to firstPlayingPlayer, which initializeRound
     * has already advanced past this round's leader. The played cards return to AllCards: over a
     * round, 4 × (3 + 3 + 3 + 4) = 52 cards come back, ready for the next shuffle.
     */
    void compare() {
        int index = getOwner();
        showGainerArrow(index);
        if (index == NO_GAINER) nextPlayer = firstPlayingPlayer;
        else nextPlayer = index;

        if (index == 0) {
            leftPlayer.roundScore++;
        } else if (index == 1) {
            downPlayer.roundScore++;
        } else if (index == 2) {
            rightPlayer.roundScore++;
        } else if (index == 3) {
            topPlayer.roundScore++;
        }

        if (AllCards.size() < 52) { // Stop storing once all 52 cards are kept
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

        // The table list is emptied once its cards are back in AllCards; the card Views stay where
        // they are until collected.
        middleCards.clear();
        // With auto taking on, collection starts after CARD_TAKING_DELAY_TIME (1.5 s). Otherwise
        // the state waits for a tap in onTouchEvent or for the auto toggle.
        if (isAutoCardTakingOn) {
            GAME_STATE = GS_GAINER_TAKING_CARD;
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveGainedCardToPlayer();
                }
            }, CARD_TAKING_DELAY_TIME);
        } else {
            GAME_STATE = GS_WAITING_FOR_TAKING_CARD;
        }

        currentLeadGainer = index;
    }

    /**
     * Rotates the arrow toward the winner (0 for left, -90 for down, 180 for right, 90 for top)
     * and brings that seat's hand to the front, drawing it above the played cards. For NO_GAINER
     * it shows stickUp instead of the arrow.
     */
    void showGainerArrow(int index) {
        if (index == 0) {
            gainerArrow.setRotation(0);
            for (int i = 0; i < leftCards.size(); i++)
                leftCards.get(i).bringToFront();
        } else if (index == 1) {
            gainerArrow.setRotation(-90);
            for (int i = 0; i < downCards.size(); i++)
                downCards.get(i).bringToFront();
        } else if (index == 2) {
            gainerArrow.setRotation(180);
            for (int i = 0; i < rightCards.size(); i++)
                rightCards.get(i).bringToFront();
        } else if (index == 3) {
            gainerArrow.setRotation(90);
            for (int i = 0; i < topCards.size(); i++)
                topCards.get(i).bringToFront();
        }
        if (index == NO_GAINER) {
            stickUp.setVisibility(View.VISIBLE);
        } else {
            gainerArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When noOfSetComplete reaches 4, the round ends and the score board opens. Otherwise the next
     * trick starts from the nextPlayer that compare chose.
     */
    void startNewSet() {
        noOfSetComplete++;
        if (noOfSetComplete == 4) {
            updateScoreBoardAndShow();
        } else {
            noOfPlayerPlayed = 0;
            playNextPlayerCard();
        }
    }

    /**
     * Sets all four totals to "00" and rebinds the grid to result, which the caller has already
     * emptied.
     */
    void resetScoreBoardBeforeNewGameStart() {
        TextView teamOne = findViewById(R.id.leftTotal);
        teamOne.setText("00");
        TextView teamTwo = findViewById(R.id.userTotal);
        teamTwo.setText("00");
        TextView teamThree = findViewById(R.id.rightTotal);
        teamThree.setText("00");
        TextView teamFour = findViewById(R.id.topTotal);
        teamFour.setText("00");
        adapter = new ArrayAdapter<>(MainActivity.this, R.layout.gridview_item, R.id.gridViewItem, result);
        gridView.setAdapter(adapter);
        gridView.smoothScrollToPosition(result.size() - 1);
    }

    /**
     * Same decision as the score board's OK button. At 10 or more points the game ends and waits
     * for the new-game button; otherwise the next round starts after 420 ms, unless dealing has
     * already begun.
     */
    void scoreTrickClicked() {

        if(leftPlayer.finalScore>=10||downPlayer.finalScore>=10||rightPlayer.finalScore>=10||topPlayer.finalScore>=10){

            SharedPreferences prefs0 = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs0.edit();
            editor.putBoolean("isResumeAvailable",false);
            editor.commit();

            SharedPreferences prefs = getSharedPreferences("enter", MODE_PRIVATE);
            boolean isRated = prefs.getBoolean("isRated", false);
            Log.d("Gamedebug", "isRated:" + isRated);
            if (!isRated&&GAME_STATE==GS_RESULT_SHOWING) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rateUsBtnClicked(null);
                    }
                }, 400);
            }

            newGameBtn.setVisibility(View.VISIBLE);
            GAME_STATE = GS_WAITING_FOR_START;//UI stops here
        } else {

            if (GAME_STATE == GS_RESULT_SHOWING) {
                GAME_STATE = GS_WAITING_FOR_NEW_ROUND;
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roundNo++;
                        if (GAME_STATE != GS_CARD_DISTRIBUTING)
                            startNewRound();

                    }
                }, SCORE_SHOW_ANIMATION_TIME + 20);
            }
        }
    }

    /**
     * Returns the seat whose group beats each of the other three, or NO_GAINER. If every group's
     * value is below 65, nobody takes the trick. A top tie also gives NO_GAINER: if left and down
     * both reach 80 with equal second and third sortValues, neither strictly beats the other.
     */
    int getOwner() {
        if (leftPlayedSet.value < 65 && downPlayedSet.value < 65 && rightPlayedSet.value < 65 && topPlayedSet.value < 65) {
            return NO_GAINER;
        }
        if (compareLeft() == 1) return 0;
        else if (compareDown() == 1) return 1;
        else if (compareRight() == 1) return 2;
        else if (compareTop() == 1) return 3;
        else return NO_GAINER;
    }

    // each returns 1 only when that side's set beats all three others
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
     * Collects the trick. For a computer seat, every played card slides to that seat's stack and
     * fades out; for the user, the cards go off the bottom edge at full alpha; for NO_GAINER, they
     * go to the centre pile and fade. The next trick is queued after 700 + 20 − 400 = 320 ms, and
     * playNextPlayerCard adds 400 ms for a computer seat, so its first card starts 720 ms after
     * collection began.
     */
    void moveGainedCardToPlayer() {
        if (isGameClosed) return;

        playSound(CARDS_TAKING_SOUND);
        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        // The auto-take toggle is hidden during the last trick of a round.
        if (noOfSetComplete == 3) {
            ImageButton autoDepositBtn = (ImageButton) findViewById(R.id.autoDepositBtn);
            if(autoDepositBtn.getVisibility()==View.VISIBLE)
                autoDepositBtn.setVisibility(View.INVISIBLE);
        }
        // Set here as well as by the callers, so the tap, auto and resume paths all end in the
        // same state.
        GAME_STATE = GS_GAINER_TAKING_CARD;

        float x = 0, y = 0, a = 0;
        if (currentLeadGainer == 0) {
            x = LEFT_CARD_X;
            y = LEFT_CARD_Y;
        } else if (currentLeadGainer == 1) {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2;
            y = GAME_SCREEN_HEIGHT + CARD_HEIGHT / 2;
            a = 1;
        } else if (currentLeadGainer == 2) {
            x = RIGHT_CARD_X;
            y = RIGHT_CARD_Y;
        } else if (currentLeadGainer == 3) {
            x = TOP_CARD_X;
            y = TOP_CARD_Y;
        } else {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2;
            y = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity / 2;
        }

        leftPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        downPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        rightPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        topPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        if (noOfSetComplete == 3) {
            leftPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
            downPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
            rightPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
            topPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        }

        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            public void run() {
                startNewSet();
            }
        }, CARD_GAINER_TAKING_TIME + 20 - CARD_PLAYING_TIME_GAP);
    }

    /**
     * Dealing is the whole start of play; initializeRound takes it from there.
     */
    void startPlay() {
        initializeRound();
    }

    public void rateUsBtnClicked(View view) {
        Log.d("Gamedebug", "rateUsBtnClicked");
        startActivityForResult(new Intent(MainActivity.this, RateActivityNew.class), RATE);
    }

    /**
     * Runs after a reset is confirmed or the new-game button is pressed. Any card still in a hand
     * or on the table first returns to AllCards, so the deal has all 52. Players, lists and the UI
     * are then reset and a round is dealt. isNewGameStarted is cleared only after startNewRound
     * has begun the deal.
     */
    void startNewGame() {

        SharedPreferences prefs0 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs0.edit();
        editor.putBoolean("isResumeAvailable",false);
        editor.commit();

        updateGameLevel();

        // Skipped when AllCards already holds 52, as after a completed round.
        if (AllCards.size() < 52) {
            while (leftCards.size() > 0) {
                AllCards.add(leftCards.remove(0));
            }
            while (downCards.size() > 0) {
                AllCards.add(downCards.remove(0));
            }
            while (rightCards.size() > 0) {
                AllCards.add(rightCards.remove(0));
            }
            while (topCards.size() > 0) {
                AllCards.add(topCards.remove(0));
            }
            while (middleCards.size() > 0) {
                AllCards.add(middleCards.remove(0));
            }
        }
        variableRestBeforeNewGame();

        startNewRound();
        isNewGameStarted = false;
    }

    /**
     * Resets the players' game values, empties every hand, table, undo copy and the score history,
     * and hides every in-game button, tag, hint and marker, so only the new deal is on screen.
     */
    void variableRestBeforeNewGame() {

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
        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);
        playBtn.setVisibility(View.INVISIBLE);
        okBtn.setVisibility(View.INVISIBLE);
        hideBottomTagContainer();
        sortBtn.setVisibility(View.INVISIBLE);
        newGameBtn.setVisibility(View.INVISIBLE);
        newBtnBegin.setVisibility(View.INVISIBLE);
        resumeBtn.setVisibility(View.INVISIBLE);
        arrangeCardTextView.setVisibility(View.INVISIBLE);

        ImageButton autoDepositBtn = (ImageButton) findViewById(R.id.autoDepositBtn);
        autoDepositBtn.setVisibility(View.INVISIBLE);

        // The board is hidden only if it is on screen, judged by its translation.
        if (scoreBoard.getTranslationY() < mainViewSize.y) hideScoreBoard();

        resetScoreBoardBeforeNewGameStart();
        for (int i = 0; i < AllCards.size(); i++) {
            AllCards.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns every card in AllCards to the centre pile, unscaled, unrotated and opaque, marks it
     * unused and calls changeVisibleState on it once, then deals.
     */
    void startNewRound() {
        current_sort_type = SORT_NONE;
        isCardAutoSorted = false;
        for (int i = 0; i < AllCards.size(); i++) {
            Card curCard = AllCards.get(i);
            curCard.isUsed = false;
            curCard.changeVisibleState();
            curCard.setX(GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
            curCard.setY(GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity / 2);
            curCard.setScaleX(1);
            curCard.setScaleY(1);
            curCard.setRotation(0);
            curCard.setAlpha(1f);
        }

        initializeRound();
    }

    /**
     * When the saved game has rounds recorded, restores the totals, the grid and the placement
     * text. The placement counts the seats the user is level with or ahead of, so 3 means first
     * place. Every card is parked one screen width to the right until the resume steps place it.
     */
    void uiResetAfterResumeBtnClicked() {
        newBtn.setVisibility(View.VISIBLE);
        if (result.size() > 0) {

            int score = 0;
            if (downPlayer.finalScore >= leftPlayer.finalScore) score++;
            if (downPlayer.finalScore >= rightPlayer.finalScore) score++;
            if (downPlayer.finalScore >= topPlayer.finalScore) score++;

            TextView score_text = (TextView) findViewById(R.id.scorePlace);
            if (score == 3) score_text.setText("Score - First Place");
            else if (score == 2) score_text.setText("Score - Second Place");
            else if (score == 1) score_text.setText("Score - Third Place");
            else score_text.setText("Score - Forth Place");

            scoreBtn.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.leftTotal)).setText(String.valueOf(leftPlayer.finalScore));
            ((TextView) findViewById(R.id.userTotal)).setText(String.valueOf(downPlayer.finalScore));
            ((TextView) findViewById(R.id.rightTotal)).setText(String.valueOf(rightPlayer.finalScore));
            ((TextView) findViewById(R.id.topTotal)).setText(String.valueOf(topPlayer.finalScore));


            adapter = new ArrayAdapter<>(this, R.layout.gridview_item, R.id.gridViewItem, result);
            gridView.setAdapter(adapter);
            gridView.smoothScrollToPosition(result.size() - 1);
        }
        playBtn.setVisibility(View.GONE);
        newBtnBegin.setVisibility(View.GONE);
        resumeBtn.setVisibility(View.GONE);

        for (int i = 0; i < AllCards.size(); i++)
            AllCards.get(i).setTranslationX(GAME_SCREEN_WIDTH);
    }

    /**
     * Shows the new-game and score buttons and removes the three home-screen buttons from the
     * layout.
     */
    void uiResetAfterPlayBtnClicked() {
        newBtn.setVisibility(View.VISIBLE);
        scoreBtn.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.GONE);
        newBtnBegin.setVisibility(View.GONE);
        resumeBtn.setVisibility(View.GONE);
    }

    /**
     * Ends a round. A seat that took all four tricks scores 5 instead of 4, the round scores are
     * appended to result and added to the totals, the placement text is refreshed, and the board
     * slides in. For example, tricks of 1, 2, 0 and 1 for down, left, top and right add "1", "2",
     * "0", "1".
     */
    void updateScoreBoardAndShow() {

        if (downPlayer.roundScore == 4) downPlayer.roundScore = 5;
        if (leftPlayer.roundScore == 4) leftPlayer.roundScore = 5;
        if (topPlayer.roundScore == 4) topPlayer.roundScore = 5;
        if (rightPlayer.roundScore == 4) rightPlayer.roundScore = 5;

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

        // Example: totals of down 6, left 6, right 8 and top 3 give 2, because a tie counts for
        // the user, so the text reads second place.
        int score = 0;
        if (downPlayer.finalScore >= leftPlayer.finalScore) score++;
        if (downPlayer.finalScore >= rightPlayer.finalScore) score++;
        if (downPlayer.finalScore >= topPlayer.finalScore) score++;

        TextView score_text = (TextView) findViewById(R.id.scorePlace);
        if (score == 3) score_text.setText("Score - First Place");
        else if (score == 2) score_text.setText("Score - Second Place");
        else if (score == 1) score_text.setText("Score - Third Place");
        else score_text.setText("Score - Forth Place");


        adapter = new ArrayAdapter<>(this, R.layout.gridview_item, R.id.gridViewItem, result);
        gridView.setAdapter(adapter);
        gridView.smoothScrollToPosition(result.size() - 1);

        GAME_STATE = GS_RESULT_SHOWING;
        showScoreBoard(SCORE_SHOW_ANIMATION_TIME);

        // On game over the ad is skipped, and showGameOverAlert runs once the board has slid in
        // (420 ms), counting the placement again at that moment.
        if (leftPlayer.finalScore >= 10 || downPlayer.finalScore >= 10 || rightPlayer.finalScore >= 10 || topPlayer.finalScore >= 10) {
            globalHandler1.removeCallbacksAndMessages(null);

            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int score = 0;
                    if (downPlayer.finalScore >= leftPlayer.finalScore) score++;
                    if (downPlayer.finalScore >= rightPlayer.finalScore) score++;
                    if (downPlayer.finalScore >= topPlayer.finalScore) score++;
                    showGameOverAlert(score);
                }
            }, SCORE_SHOW_ANIMATION_TIME + 20);
        } else {
            // Only rounds that do not end the game may show an interstitial; shouldShowAd decides
            // whether this one does.
            showInterstitial();//show ad on show score page
        }
    }

    /**
     * Slides the board to 55 dp from the top, below mainViewSize.y, which the other handlers read
     * as "board showing". Does nothing while the game is closing or an ad is up.
     */
    void showScoreBoard(int time) {
        if (isGameClosed) return;
        if (isInterstitialActive) return;

        scoreBoard.animate().translationY(55 * fdensity).setDuration(time);
    }

    /**
     * Slides the board back below the screen. When the game is over, it also brings the game-over
     * view to 50 dp from the top.
     */
    void hideScoreBoard() {
        scoreBoard.animate().translationY(300 * fdensity + mainViewSize.y).setDuration(SCORE_SHOW_ANIMATION_TIME);

        if (leftPlayer.finalScore >= 10 || downPlayer.finalScore >= 10 || rightPlayer.finalScore >= 10 || topPlayer.finalScore >= 10) {
            final RelativeLayout game_over_view = (RelativeLayout) findViewById(R.id.gameOverView);
            game_over_view.animate().translationY(50 * fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }

    /**
     * The score is the number of other seats the user is level with or ahead of, and only 3 counts
     * as a win. The method updates and saves the local and all-mode counters for the current
     * level, then, after the board animation, shows the game-over view and vibrates for 500 ms.
     */
    public void showGameOverAlert(int score) {//score 3,2,1,0
        if (isGameClosed) return;

        FlurryAgent.logEvent("Offline");

        if (score == 3) FlurryAgent.logEvent("Offline: First Place");
        else if (score == 2) FlurryAgent.logEvent("Offline: Second Place");
        else if (score == 1) FlurryAgent.logEvent("Offline: Third Place");
        else FlurryAgent.logEvent("Offline: Forth Place");

        noOfGamePlayed += 1;
        noOfAllGamePlayed += 1;

        if (score == 3) {
            noOfWin += 1;
            noOfAllWin += 1;
            if (gameLevel == 0) {
                noOfEasyWin += 1;
                FlurryAgent.logEvent("Offline: Easy Win");
            } else if (gameLevel == 1) {
                noOfMediumWin += 1;
                FlurryAgent.logEvent("Offline: Medium Win");
            } else if (gameLevel == 2) {
                noOfHardWin += 1;
                FlurryAgent.logEvent("Offline: Hard Win");
            } else if (gameLevel == 3) {
                noOfAdvancedWin += 1;
                FlurryAgent.logEvent("Offline: Advanced Win");
            }
        } else {
            noOfLose += 1;
            noOfAllLose += 1;
            if (gameLevel == 0) {
                noOfEasyLose += 1;
                FlurryAgent.logEvent("Offline: Easy Lose");
            } else if (gameLevel == 1) {
                noOfMediumLose += 1;
                FlurryAgent.logEvent("Offline: Medium Lose");
            } else if (gameLevel == 2) {
                noOfHardLose += 1;
                FlurryAgent.logEvent("Offline: Hard Lose");
            } else if (gameLevel == 3) {
                noOfAdvancedLose += 1;
                FlurryAgent.logEvent("Offline: Advanced Lose");
            }
        }

        setStatisticsValue();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                RelativeLayout game_over_view = (RelativeLayout) findViewById(R.id.gameOverView);
                // translationY(3) is in pixels, not dp.
                game_over_view.animate().translationY(3).setDuration(SCORE_SHOW_ANIMATION_TIME);

                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // API 26 and later use a VibrationEffect; older versions take a plain duration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }

            }
        }, SCORE_SHOW_ANIMATION_TIME + 20);
    }

    /**
     * Initialize variables and Arrays for a new round.
     * Distribute cards and show the animation for card distribution.
     */
    void initializeRound() {
        downPlayer.isCardArrangeComplete = false;
        // This round is led by firstPlayingPlayer, which then advances for the next round. It is 2
        // at launch and is not reset between games, so successive rounds are led by right, top,
        // left and down in turn.
        nextPlayer = firstPlayingPlayer;
        ++firstPlayingPlayer;
        if(firstPlayingPlayer > 3) firstPlayingPlayer = 0;
        noOfSetComplete = 0;
        noOfPlayerPlayed = 0;

        leftPlayer.resetValueBeforeNewRound();
        downPlayer.resetValueBeforeNewRound();
        rightPlayer.resetValueBeforeNewRound();
        topPlayer.resetValueBeforeNewRound();


        cardShuffler.roundNo = roundNo;
        // The shuffle uses the round number set just above.
        cardShuffler.shuffleCardsArray(AllCards);

        // The state changes before dealing, so handlers that check it see the deal as under way.
        GAME_STATE = GS_CARD_DISTRIBUTING;
        distributeCards();

        // Each hand is sorted and grouped once, so controlGameLevel can compare the seats'
        // first3GroupSetValue and cardGroupSetValue.
        cardShuffler.sortArrayList(downCards);
        downPlayer.generateSequence(downCards, 2);

        cardShuffler.sortArrayList(topCards);
        topPlayer.generateSequence(topCards, 2);

        cardShuffler.sortArrayList(leftCards);
        leftPlayer.generateSequence(leftCards, 2);

        cardShuffler.sortArrayList(rightCards);
        rightPlayer.generateSequence(rightCards, 2);

        // May swap whole list references between seats.
        controlGameLevel();

        // The user gets the hand in random order to arrange by hand. The automatic seats are
        // sorted and grouped again, because a swap may have given them a different list.
        Collections.shuffle(downCards);
        cardShuffler.sortArrayList(topCards);
        topPlayer.generateSequence(topCards, 2);

        cardShuffler.sortArrayList(leftCards);
        leftPlayer.generateSequence(leftCards, 2);

        cardShuffler.sortArrayList(rightCards);
        rightPlayer.generateSequence(rightCards, 2);

        rearrangeCardPosition(1, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(3, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(0, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(2, CARD_DISTRIBUTION_TIME);

        // After the deal animation plus 50 ms, the arranging phase opens with OK and sort shown.
        // The tags appear only when no reset is pending.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                GAME_STATE = GS_CARD_ORDERING;
                okBtn.setVisibility(View.VISIBLE);
                if(isNewGameStarted == false) showBottomTagContainer();


                sortBtn.setVisibility(View.VISIBLE);
                if(noOfAllGamePlayed < 1) {
                      arrangeCardTextView.setVisibility(View.VISIBLE);
                }
            }
        }, CARD_DISTRIBUTION_TIME + 50);
    }


    /// Using the number of Games Played, Number of Win, update the gameLevel value between 0 - 3.
    void updateGameLevel() {
        // Fewer than 3 games gives level 1. From 3 to 5 games, all losses give 0 and all wins give
        // 2; a mixed record keeps the previous level. From 6 to 12 games, the level follows
        // whether wins outnumber losses.
        if(noOfGamePlayed < 6 ) {
            if(noOfGamePlayed < 3) {
                gameLevel = 1;
            } else {
                if (noOfLose == noOfGamePlayed) {
                    gameLevel = 0;
                } else if (noOfWin == noOfGamePlayed) {
                    gameLevel = 2;
                }
            }
        } else if(noOfGamePlayed >= 6 && noOfGamePlayed <= 12) {
            if(noOfWin > noOfLose) {
                gameLevel = 2;
            } else if(noOfWin < noOfLose) {
                gameLevel = 0;
            } else {
                gameLevel = 1;
            }
        } else {
            // whole-number win percentage
            float winPercentage = noOfWin * 100 / noOfGamePlayed;
            // Example: 7 wins in 13 games gives 700 / 13 = 53 in integer division, which is at
            // least 40 but under 55, so the level is 2.
            if(winPercentage >= 55) gameLevel = 3;
            else if(winPercentage >= 40) gameLevel = 2;
            else if(winPercentage >= 30) gameLevel = 1;
            else gameLevel = 0;
        }
    }

    /**
     * Compares the players' scores and, depending on gameLevel, swaps hands between the players
     * before the round is played.
     */
    void controlGameLevel() {
        // hugeGapStage starts at gameLength / 5, which is 2 for a length of 10, and is replaced
        // below by the table value for the current case.
        int numberOfPlayersUserBeats = 0, totalScoreStage = 0, hugeGapStage = gameLength/5, highestScore, lowestScore;
        // counts the other players whose score is lower than the user's
        if(downPlayer.finalScore > leftPlayer.finalScore) ++numberOfPlayersUserBeats;
        if(downPlayer.finalScore > rightPlayer.finalScore) ++numberOfPlayersUserBeats;
        if(downPlayer.finalScore > topPlayer.finalScore) ++numberOfPlayersUserBeats;

        // Example with gameLength 10: totals 5, 3, 2 and 1 give stage 2, since one seat is at half
        // and all are under 7.0. Any total of 7 or more gives stage 1.
        if(downPlayer.finalScore >= gameLength/2 || leftPlayer.finalScore >= gameLength/2 || topPlayer.finalScore >= gameLength/2 || rightPlayer.finalScore >= gameLength/2) {
            if(downPlayer.finalScore < gameLength*0.7f && leftPlayer.finalScore < gameLength*0.7f && topPlayer.finalScore < gameLength*0.7f && rightPlayer.finalScore < gameLength*0.7f) {
                totalScoreStage = 2;
            } else {
                totalScoreStage = 1;
            }
        }
        // totalScoreStage == 0 no one has reached half of gameLength
        // totalScoreStage == 1 someone has reached 70% of gameLength
        // totalScoreStage == 2 someone has reached half of gameLength, everyone is below 70%



        lowestScore = (leftPlayer.finalScore > downPlayer.finalScore)? downPlayer.finalScore : leftPlayer.finalScore;
        lowestScore = (lowestScore > rightPlayer.finalScore)? rightPlayer.finalScore : lowestScore;
        lowestScore = (lowestScore > topPlayer.finalScore)? topPlayer.finalScore : lowestScore;
        highestScore = (leftPlayer.finalScore < downPlayer.finalScore)? downPlayer.finalScore : leftPlayer.finalScore;
        highestScore = (highestScore < rightPlayer.finalScore)? rightPlayer.finalScore : highestScore;
        highestScore = (highestScore < topPlayer.finalScore)? topPlayer.finalScore : highestScore;

        // Every combination of gameLevel 0..3, numberOfPlayersUserBeats 0..3 and totalScoreStage
        // 0..2 is listed. Each value is a fraction of gameLength truncated to int: with gameLength
        // 500, 0.2 gives 100, 0.3 gives 150, 0.4 gives 200 and 0.5 gives 250.
        switch (gameLevel) {
            // With gameLength 10, the fractions below give gaps of 2, 3, 4 and 5 points.
            case 3:
                switch (numberOfPlayersUserBeats) {
                    case 0:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 1:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 2:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 3:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.5f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                }
                break;
            case 2:
                switch (numberOfPlayersUserBeats) {
                    case 0:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 1:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 2:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 3:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.5f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                        }
                        break;
                }
                break;
            case 1:
                switch (numberOfPlayersUserBeats) {
                    case 0:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 1:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 2:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 3:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                        }
                        break;
                }
                break;
            case 0:
                switch (numberOfPlayersUserBeats) {
                    case 0:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 1:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 2:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.2f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                        }
                        break;
                    case 3:
                        switch (totalScoreStage) {
                            case 0:
                                hugeGapStage = (int) (gameLength * 0.3f);
                                break;
                            case 1:
                                hugeGapStage = (int) (gameLength * 0.5f);
                                break;
                            case 2:
                                hugeGapStage = (int) (gameLength * 0.4f);
                                break;
                        }
                        break;
                }
                break;
        }

        // Each level picks at most one swap rule, except the two-seats-ahead case at level 1.
        // Levels 0 and 1 decide by firstSetType, by how many seats the user leads and by that
        // level's own win and loss counts. Levels 2 and 3 decide by whether the user still has 0
        // points and by that level's counts. A total gap of at least hugeGapStage leads to
        // swap_low_score_and_high_Point.
        switch (gameLevel) {
            case 0:
                if(downPlayer.firstSetType == 0) {
                    if(noOfEasyWin <= noOfEasyLose) {
                        swap_user_and_best_point();
                    } else {
                        swap_user_and_random();
                    }
                } else if(numberOfPlayersUserBeats == 0) {
                    if (noOfEasyWin <= noOfEasyLose*2) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayersUserBeats == 1) {
                    if (noOfEasyWin <= noOfEasyLose*2) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayersUserBeats == 3){
                    // When the user leads all three seats, the only possible swap is the gap-based
                    // one.
                    if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                } else {
                    if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    else {
                        if (noOfEasyWin <= noOfEasyLose*2) swap_user_and_best_point();
                        else swap_user_and_random();
                    }
                }
                break;
            case 1:
                if(downPlayer.firstSetType == 0) {
                    if(noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_random();
                } else if(numberOfPlayersUserBeats == 0) {
                    if (noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayersUserBeats == 1) {
                    if (noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayersUserBeats == 3){
                    if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                } else {
                    // Both may run here, one after the other: the gap swap first, then one of the
                    // user swaps on the lists as they stand after it.
                    if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    if (noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_random();
                }
                break;
            case 2:
                // Example with the user at 0 points: 1 hard win and 3 losses give 2 ≤ 3, so the
                // best hand. 2 wins and 3 losses give 4 > 3 but 2 ≤ 3, so the random check.
                if(downPlayer.finalScore == 0) {
                    if (noOfHardWin*2 <= noOfHardLose) {
                        swap_user_and_best_point();
                    }
                    else if(noOfHardWin <= noOfHardLose) {
                        swap_user_and_random();
                    }
                    else {
                        if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    }
                } else {
                    if(numberOfPlayersUserBeats == 0 && highestScore - lowestScore >= 400) {
                        swap_user_and_best_point();
                    } else if (noOfHardWin+noOfHardLose > 3 && noOfHardWin*2 <= noOfHardLose)  {
                        if (numberOfPlayersUserBeats == 0) {
                            swap_user_and_best_point();
                        } else if (numberOfPlayersUserBeats < 3) {
                            swap_user_and_random();
                        }
                    } else {
                        if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    }
                }
                break;
            case 3:
                if(downPlayer.finalScore == 0) {
                    // The comparison here is strict, unlike level 2: 2 wins and 4 losses do not
                    // qualify.
                    if (noOfAdvancedWin*2 < noOfAdvancedLose) {
                        swap_user_and_best_point();
                    }
                    else if(noOfAdvancedWin <= noOfAdvancedLose) {
                        swap_user_and_random();
                    }
                    else {
                        if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    }
                } else {
                    if(numberOfPlayersUserBeats == 0 && highestScore - lowestScore >= 350) {
                        swap_user_and_best_point();
                    } else if (noOfAdvancedWin+noOfAdvancedLose > 4 && noOfAdvancedWin*3 <= noOfAdvancedLose)  {
                        if (numberOfPlayersUserBeats == 0) {
                            swap_user_and_best_point();
                        } else if (numberOfPlayersUserBeats < 3) {
                            swap_user_and_random();
                        }
                    } else {
                        if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    }
                }
                break;
            default:
        }


    }

    /// Swap the user's cards with the highest scoring player's cards if that hand has the higher value
    void swap_user_and_best_score() {
        int myScore, firstScore, secondScore, thirdScore;
        myScore = downPlayer.first3GroupSetValue;
        firstScore = leftPlayer.first3GroupSetValue;
        secondScore = topPlayer.first3GroupSetValue;
        thirdScore = rightPlayer.first3GroupSetValue;

        if (leftPlayer.finalScore >= downPlayer.finalScore && leftPlayer.finalScore >= rightPlayer.finalScore && leftPlayer.finalScore >= topPlayer.finalScore) {
            if (myScore < firstScore) { /// swap cards with left player
                // Only the list references are exchanged. Each Player keeps its groups until
                // generateSequence runs on the new list.
                ArrayList<Card> tempArrayList = downCards;
                downCards = leftCards;
                leftCards = tempArrayList;
            }
        } else if (rightPlayer.finalScore >= downPlayer.finalScore && rightPlayer.finalScore >= leftPlayer.finalScore && rightPlayer.finalScore >= topPlayer.finalScore) {
            if (myScore < thirdScore) {   /// swap cards with right player
                ArrayList<Card> tempArrayList = downCards;
                downCards = rightCards;
                rightCards = tempArrayList;
            }
        } else if (topPlayer.finalScore >= downPlayer.finalScore && topPlayer.finalScore >= leftPlayer.finalScore && topPlayer.finalScore >= rightPlayer.finalScore) {
            if (myScore < secondScore) {  /// swap cards with top player
                ArrayList<Card> tempArrayList = downCards;
                downCards = topCards;
                topCards = tempArrayList;
            }
        }

    }

    /// Swap the user's cards with the hand of the highest value
    void swap_user_and_best_point() {
        int myValue, leftValue, topValue, rightValue;
        myValue = downPlayer.first3GroupSetValue;
        leftValue = leftPlayer.first3GroupSetValue;
        topValue = topPlayer.first3GroupSetValue;
        rightValue = rightPlayer.first3GroupSetValue;
        System.out.println("DebugNEW: cardGroupSetValue:" + myValue + " " + leftValue + " " + topValue + " " + rightValue);
        if (leftValue >= myValue && leftValue >= rightValue && leftValue >= topValue) {
            /// swap cards with left player
            ArrayList<Card> tempArrayList = downCards;
            downCards = leftCards;
            leftCards = tempArrayList;
        } else if (rightValue >= myValue && rightValue >= leftValue && rightValue >= topValue) {
            /// swap cards with right player
            ArrayList<Card> tempArrayList = downCards;
            downCards = rightCards;
            rightCards = tempArrayList;
        } else if (topValue >= myValue && topValue >= leftValue && topValue >= rightValue) {
            /// swap cards with top player
            ArrayList<Card> tempArrayList = downCards;
            downCards = topCards;
            topCards = tempArrayList;
        }
    }

    /// Swap user cards with a random player if that hand has the higher value
    void swap_user_and_random() {
        // Index 0 means left, 1 right and 2 top, each with chance one in three. The swap happens
        // only if that hand's value is strictly higher than the user's.
        Random rnd = new Random();
        int index = rnd.nextInt(3);
        int myValue, leftValue, topValue, rightValue;
        myValue = downPlayer.first3GroupSetValue;
        leftValue = leftPlayer.first3GroupSetValue;
        topValue = topPlayer.first3GroupSetValue;
        rightValue = rightPlayer.first3GroupSetValue;

        if (index == 0) {
            if (myValue < leftValue) { /// swap cards with left player
                ArrayList<Card> tempArrayList = downCards;
                downCards = leftCards;
                leftCards = tempArrayList;
            }
        } else if (index == 1) {
            if (myValue < rightValue) {   /// swap cards with right player
                ArrayList<Card> tempArrayList = downCards;
                downCards = rightCards;
                rightCards = tempArrayList;
            }
        } else if (index == 2) {
            if (myValue < topValue) {  /// swap cards with top player
                ArrayList<Card> tempArrayList = downCards;
                downCards = topCards;
                topCards = tempArrayList;
            }
        }
    }

    /// Give the lowest scoring player the hand with the highest value
    void swap_low_score_and_high_Point() {
        int myValue, leftValue, topValue, rightValue;
        // Level 0 compares the first three groups' values; other levels compare the whole hand's
        // value.
        if(gameLevel == 0) {
            myValue = downPlayer.first3GroupSetValue;
            leftValue = leftPlayer.first3GroupSetValue;
            topValue = topPlayer.first3GroupSetValue;
            rightValue = rightPlayer.first3GroupSetValue;
        } else {
            myValue = downPlayer.cardGroupSetValue;
            leftValue = leftPlayer.cardGroupSetValue;
            topValue = topPlayer.cardGroupSetValue;
            rightValue = rightPlayer.cardGroupSetValue;
        }

        // The lowest total is checked in the order user, right, left, top, so ties favour the
        // user. That seat then takes the highest-value hand, with ties among hands resolved in the
        // listed order. If the lowest seat's own hand is strictly highest, nothing matches.
        if (downPlayer.finalScore <= leftPlayer.finalScore && downPlayer.finalScore <= rightPlayer.finalScore && downPlayer.finalScore <= topPlayer.finalScore) {
            /// user has the lowest score
            if (leftValue >= myValue && leftValue >= rightValue && leftValue >= topValue) {
                ArrayList<Card> tempArrayList = leftCards;
                leftCards = downCards;
                downCards = tempArrayList;
            } else if (rightValue >= leftValue && rightValue >= myValue && rightValue >= topValue) {
                ArrayList<Card> tempArrayList = rightCards;
                rightCards = downCards;
                downCards = tempArrayList;
            } else if (topValue >= leftValue && topValue >= myValue && topValue >= rightValue) {
                ArrayList<Card> tempArrayList = topCards;
                topCards = downCards;
                downCards = tempArrayList;
            }
        } else if (rightPlayer.finalScore <= leftPlayer.finalScore && rightPlayer.finalScore <= downPlayer.finalScore && rightPlayer.finalScore <= topPlayer.finalScore) {
            /// right player has the lowest score
            if (leftValue >= myValue && leftValue >= rightValue && leftValue >= topValue) {
                ArrayList<Card> tempArrayList = leftCards;
                leftCards = rightCards;
                rightCards = tempArrayList;
            } else if (topValue >= leftValue && topValue >= myValue && topValue >= rightValue) {
                ArrayList<Card> tempArrayList = topCards;
                topCards = rightCards;
                rightCards = tempArrayList;
            } else if (myValue >= leftValue && myValue >= rightValue && myValue >= topValue) {
                ArrayList<Card> tempArrayList = downCards;
                downCards = rightCards;
                rightCards = tempArrayList;
            }
        } else if (leftPlayer.finalScore <= downPlayer.finalScore && leftPlayer.finalScore <= rightPlayer.finalScore && leftPlayer.finalScore <= topPlayer.finalScore) {
            /// left player has the lowest score
            if (rightValue >= leftValue && rightValue >= myValue && rightValue >= topValue) {
                ArrayList<Card> tempArrayList = rightCards;
                rightCards = leftCards;
                leftCards = tempArrayList;
            } else if (topValue >= leftValue && topValue >= myValue && topValue >= rightValue) {
                ArrayList<Card> tempArrayList = topCards;
                topCards = leftCards;
                leftCards = tempArrayList;
            } else if (myValue >= leftValue && myValue >= rightValue && myValue >= topValue) {
                ArrayList<Card> tempArrayList = downCards;
                downCards = leftCards;
                leftCards = tempArrayList;
            }
        } else if (topPlayer.finalScore <= leftPlayer.finalScore && topPlayer.finalScore <= downPlayer.finalScore && topPlayer.finalScore <= rightPlayer.finalScore) {
            /// top player has the lowest score
            if (leftValue >= myValue && leftValue >= rightValue && leftValue >= topValue) {
                ArrayList<Card> tempArrayList = leftCards;
                leftCards = topCards;
                topCards = tempArrayList;
            } else if (rightValue >= leftValue && rightValue >= myValue && rightValue >= topValue) {
                ArrayList<Card> tempArrayList = rightCards;
                rightCards = topCards;
                topCards = tempArrayList;
            } else if (myValue >= leftValue && myValue >= rightValue && myValue >= topValue) {
                ArrayList<Card> tempArrayList = downCards;
                downCards = topCards;
                topCards = tempArrayList;
            }
        }
    }

    /**
     * Deals 13 passes of one card per seat from the end of AllCards, so a full deck leaves
     * AllCards empty and each hand with 13 cards. The seat served first in each pass rotates with
     * roundNo % 4: left, down, right, top. A pass is skipped when fewer than 4 cards remain, which
     * keeps the four hands equal in size.
     */
    void distributeCards() {
        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();
        for (int i = 0; i < 13; i++) {
            if (AllCards.size() < 4) {
                continue;
            }
            if (roundNo % 4 == 0) {
                leftCards.add(AllCards.remove(AllCards.size() - 1));
                downCards.add(AllCards.remove(AllCards.size() - 1));
                rightCards.add(AllCards.remove(AllCards.size() - 1));
                topCards.add(AllCards.remove(AllCards.size() - 1));
            } else if (roundNo % 4 == 1) {
                downCards.add(AllCards.remove(AllCards.size() - 1));
                rightCards.add(AllCards.remove(AllCards.size() - 1));
                topCards.add(AllCards.remove(AllCards.size() - 1));
                leftCards.add(AllCards.remove(AllCards.size() - 1));

            } else if (roundNo % 4 == 2) {
                rightCards.add(AllCards.remove(AllCards.size() - 1));
                topCards.add(AllCards.remove(AllCards.size() - 1));
                leftCards.add(AllCards.remove(AllCards.size() - 1));
                downCards.add(AllCards.remove(AllCards.size() - 1));
            } else {
                topCards.add(AllCards.remove(AllCards.size() - 1));
                leftCards.add(AllCards.remove(AllCards.size() - 1));
                downCards.add(AllCards.remove(AllCards.size() - 1));
                rightCards.add(AllCards.remove(AllCards.size() - 1));
            }
        }
    }

    // playerID: 0 = left, 1 = bottom (user), 2 = right, 3 = top
    void rearrangeCardPosition(int playerID, int NEED_ANIMATE_DURATION) {

        // Moves one seat's hand to its resting place. The user's cards spread or fan along the
        // bottom, while an automatic seat's cards slide onto one stack, shrink to SMALL_SCALE and
        // fade out. A positive duration gains 240 ms for the user's row and 20 ms per card for a
        // stack, so with 1000 ms the thirteenth stacked card takes 1260 ms.
        if (playerID == 1) {
            // Group name tags are refreshed only while dealing or arranging.
            if (GAME_STATE == GS_CARD_DISTRIBUTING || GAME_STATE == GS_CARD_ORDERING)
                updateBottomTags();
            if (showUserCardRound) {
                // Centres a short hand: each missing card shifts the row half a gap right. For
                // example, 10 cards with an 80 px gap start 3 × 80 / 2 = 120 px further in.
                int leftAdjustment = (13 - downCards.size()) * DOWN_CARD_GAP / 2;
                int adjustAmongCard = (13 - downCards.size()) / 2;
                int intermediateAnimationTime = NEED_ANIMATE_DURATION > 0 ? NEED_ANIMATE_DURATION + 240 : NEED_ANIMATE_DURATION;
                for (int i = 0; i < downCards.size(); i++) {
                    Card tempCard = downCards.get(i);
                    tempCard.setScaleX(1);
                    tempCard.setScaleY(1);
                    // The hand is centred across the 13 fan slots, and with 10 or 4 cards one
                    // middle slot is skipped. With 10 cards the adjustment is 1, so card 5 lands
                    // in slot 7.
                    int cardIndex = i + adjustAmongCard
                            + ((downCards.size() == 10 ? i > 4 : (downCards.size() == 4 && i > 1)) ? 1 : 0);
                    float yExtraAdjust = getExtraYOfIndex(cardIndex);
                    float angle = getAngleOfIndex(cardIndex);
                    if (tempCard.VISIBLE_STATE == 1) {
                        tempCard.changeVisibleState();
                    }
                    tempCard.bringToFront();
                    tempCard.animate().translationX(leftAdjustment + DOWN_CARD_LEFT_RIGHT_GAP + (i) * DOWN_CARD_GAP)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + yExtraAdjust)
                            .rotation(angle)
                            .setDuration(intermediateAnimationTime);
                }
            } else {
                int leftAdjustment = (13 - downCards.size()) * DOWN_CARD_GAP / 2;
                int intermediateAnimationTime = NEED_ANIMATE_DURATION > 0 ? NEED_ANIMATE_DURATION + 240 : NEED_ANIMATE_DURATION;

                for (int i = 0; i < downCards.size(); i++) {
                    int additionalCardXValForHiddenState = 0;
                    Card tempCard = downCards.get(i);
                    tempCard.setScaleX(1);
                    tempCard.setScaleY(1);
                    if (tempCard.VISIBLE_STATE == 1) {
                        tempCard.changeVisibleState();
                    }
                    // While dealing or still arranging, the cards are evenly spaced. Afterwards
                    // the row shows its groups: indexes 0, 3, 6 and 9 move right by 0.4 gap,
                    // indexes 2, 5, 8 and 11 move left by 0.4 gap, and the whole row shifts right
                    // by 0.85 of the card width hidden under the overlap.
                    if (GAME_STATE == GS_CARD_DISTRIBUTING || (GAME_STATE == GS_CARD_ORDERING && !downPlayer.isCardArrangeComplete)) {
                        additionalCardXValForHiddenState = 0;
                    } else {
                        additionalCardXValForHiddenState = (i == 0 || i == 3 || i == 6 || i == 9) ?
                                (int) (fdensity * 5) : 0;
                        additionalCardXValForHiddenState = (i == 0 || i == 3 || i == 6 || i == 9) ?
                                (int) (DOWN_CARD_GAP * 0.4f) :
                                ((i == 2 || i == 5 || i == 8 || i == 11) ? (int) (-DOWN_CARD_GAP * 0.4f) : additionalCardXValForHiddenState);
                        // Once the arrangement is confirmed, the last card of the row is made
                        // fully transparent.
                        if (i == downCards.size() - 1) {
                            downCards.get(downCards.size() - 1).setAlpha(0);
                        }
                        additionalCardXValForHiddenState += (int) ((CARD_WIDTH - DOWN_CARD_GAP) * 0.85f);
                    }
                    tempCard.bringToFront();
                    tempCard.animate().translationX(leftAdjustment + DOWN_CARD_LEFT_RIGHT_GAP + (i) * DOWN_CARD_GAP + additionalCardXValForHiddenState)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity)
                            .setDuration(intermediateAnimationTime);
                }
            }
        } else if (playerID == 3) {
            int intermediateAnimationTime = NEED_ANIMATE_DURATION;
            for (int i = 0; i < topCards.size(); i++) {
                Card tempCard = topCards.get(i);
                if (tempCard.VISIBLE_STATE == 0) {
                    tempCard.changeVisibleState();
                }
                // Each card in the stack takes 20 ms longer than the one before, so the cards
                // arrive one after another.
                if (NEED_ANIMATE_DURATION > 0) {
                    intermediateAnimationTime += 20;
                }
                tempCard.animate().scaleX(SMALL_SCALE)
                        .scaleY(SMALL_SCALE)
                        .translationX(TOP_CARD_X)
                        .translationY(TOP_CARD_Y)
                        .alpha(0f)
                        .setDuration(intermediateAnimationTime);
            }
        } else if (playerID == 0) {
            int intermediateAnimationTime = NEED_ANIMATE_DURATION;
            for (int i = 0; i < leftCards.size(); i++) {
                Card tempCard = leftCards.get(i);
                if (tempCard.VISIBLE_STATE == 0) {
                    tempCard.changeVisibleState();
                }
                if (NEED_ANIMATE_DURATION > 0) {
                    intermediateAnimationTime += 20;
                }
                tempCard.animate().scaleX(SMALL_SCALE)
                        .scaleY(SMALL_SCALE)
                        .translationX(LEFT_CARD_X)
                        .translationY(LEFT_CARD_Y)
                        .alpha(0f)
                        .setDuration(intermediateAnimationTime);
            }
        } else if (playerID == 2) {
            int intermediateAnimationTime = NEED_ANIMATE_DURATION;
            for (int i = 0; i < rightCards.size(); i++) {
                Card tempCard = rightCards.get(i);
                if (tempCard.VISIBLE_STATE == 0) {
                    tempCard.changeVisibleState();
                }
                if (NEED_ANIMATE_DURATION > 0) {
                    intermediateAnimationTime += 20;
                }
                tempCard.animate().scaleX(SMALL_SCALE)
                        .scaleY(SMALL_SCALE)
                        .translationX(RIGHT_CARD_X)
                        .translationY(RIGHT_CARD_Y)
                        .alpha(0f)
                        .setDuration(intermediateAnimationTime);
            }
        }
    }

    /**
     * Creates the 52 card Views once, for i = 1 to 52, each added to gameView at the centre pile
     * and left invisible. The serial is the position within a block of 13; positions 8 to 12 of
     * each block score 10 and the rest 5. For example, i = 22 gives serial 8 and score 10.
     */
    void initAllCards() {
        for (int i = 1; i <= 52; i++) {
            int tempCardScore = (((i >= 9 && i <= 13) || (i >= 22 && i <= 26) || (i >= 35 && i <= 39) || (i >= 48 && i <= 52)) ? 10 : 5);
            int tempCardSerialNumber = (i - 1) % 13;
            Card tempCard = new Card(this);
            // The pivot is at the bottom centre, so scaling and rotation act about the card's
            // bottom edge.
            tempCard.setPivotX(CARD_WIDTH / 2);
            tempCard.setPivotY(CARD_HEIGHT);
            tempCard.setValues(i, tempCardScore, tempCardSerialNumber, 1, 53);
            gameView.addView(tempCard);
            tempCard.setX(GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
            tempCard.setY((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - TABLE_UP_VALUE * fdensity / 2);
            AllCards.add(tempCard);
            tempCard.setVisibility(View.INVISIBLE);
        }
        // fullDeck keeps all 52 cards, since distributeCards removes them from AllCards.
        for (int i = 0; i < AllCards.size(); i++) {
            Card tempCard = AllCards.get(i);
            fullDeck.add(tempCard);
        }
    }

    /**
     * Derives the card size and all layout numbers from the screen size and density, so it must
     * run before any card is created or placed. isTablet returns false here, so the size comes
     * from the c1 drawable's bitmap.
     */
    void initializeVariable() {
        if (isTablet(this)) {
            CARD_WIDTH = (int) (93 * fdensity);
            CARD_HEIGHT = (int) (125 * fdensity);
        } else {
            Bitmap cardBmp = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
            CARD_WIDTH = cardBmp.getWidth();
            CARD_HEIGHT = cardBmp.getHeight();
        }
        getNewUIReference();
        initGameValue();
        // The left and right stacks sit 45 dp above the centred height. The left stack is centred
        // 75 dp from the left edge; the right stack ends 40 dp from the right edge.
        LEFT_CARD_X = (int) ((75 * fdensity) - CARD_WIDTH / 2);
        LEFT_CARD_Y = (int) ((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (45 * fdensity));
        RIGHT_CARD_X = (int) (GAME_SCREEN_WIDTH - (40 * fdensity) - (CARD_WIDTH));
        RIGHT_CARD_Y = (int) ((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (45 * fdensity));
        TOP_CARD_X = ((GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2));
        TOP_CARD_Y = (int) ((35 * fdensity) - (CARD_HEIGHT / 2));
        DOWN_CARD_LEFT_RIGHT_GAP = GAME_SCREEN_WIDTH / 9;
        Log.d("Gamedebug", "GAME_SCREEN_WIDTH:" + GAME_SCREEN_WIDTH);
        // Screens wider than 640 dp centre a 600 dp row; narrower ones use a 20 dp margin. For
        // 1280 px at density 2, which is not wider than 1280, the margin is 40 px, and with a 140
        // px card DOWN_CARD_GAP = (1280 − 140 − 80) / 12 = 88 px.
        if (GAME_SCREEN_WIDTH > 640 * fdensity)
            DOWN_CARD_LEFT_RIGHT_GAP = (GAME_SCREEN_WIDTH - (int) (600 * fdensity)) / 2;
        else DOWN_CARD_LEFT_RIGHT_GAP = (int) (20 * fdensity);
        DOWN_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - DOWN_CARD_LEFT_RIGHT_GAP * 2) / 12;
        if (GAME_SCREEN_WIDTH > (CARD_WIDTH * 13 + DOWN_CARD_LEFT_RIGHT_GAP * 2)) {
            UPPER_CARD_LEFT_RIGHT_GAP = CARD_WIDTH;
            UPPER_CARD_LEFT_RIGHT_GAP = (GAME_SCREEN_WIDTH - (CARD_WIDTH * 13)) / 2;
            LEFT_AND_RIGHT_CARD_UP_GAP = GAME_SCREEN_WIDTH / 9;
            LEFT_AND_RIGHT_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - DOWN_CARD_LEFT_RIGHT_GAP * 2) / 12;

        } else {
            UPPER_CARD_LEFT_RIGHT_GAP = GAME_SCREEN_WIDTH / 9;
            UPPER_CARD_GAP = (GAME_SCREEN_WIDTH - CARD_WIDTH - UPPER_CARD_LEFT_RIGHT_GAP * 2) / 12;
            LEFT_AND_RIGHT_CARD_UP_GAP = CARD_HEIGHT / 3;
            LEFT_AND_RIGHT_CARD_GAP = (GAME_SCREEN_HEIGHT - CARD_HEIGHT - CARD_WIDTH / 2 - 2 * LEFT_AND_RIGHT_CARD_UP_GAP) / 12;
        }
        float leftRightSpace;
        // On a wide screen with the banner flag on, when half the width is under 400 dp, the top
        // seat's picture, name and stack move right by the difference. For example, a 360 dp half
        // width gives 40 dp.
        if (mainViewSize.x / fdensity > 580 && isOfflineBannerOn && GAME_SCREEN_WIDTH / 2 < 400 * fdensity) {
            leftRightSpace = 400 * fdensity - GAME_SCREEN_WIDTH / 2;
            ImageView topPlayerImage = findViewById(R.id.topPlayerImage);
            topPlayerImage.setTranslationX(leftRightSpace);
            TextView topTextView = findViewById(R.id.topPlayerName);
            topTextView.setTranslationX(leftRightSpace + 75 * fdensity);
            TOP_CARD_X = TOP_CARD_X + (int) (5 * fdensity + leftRightSpace);
        }
        //calculate the position of container for set name
        double TOP_TAGS_SHIFT_VALUE = 3.5;
        // The four name tags line up with the groups of the arranged row. Each starts 3.5 dp past
        // its group's first card and spans three gaps; the last tag adds a card width for its
        // fourth card.
        float TAG_SHIFT_ADJUST = 2f;
        int xPos1, xPos2, xPos3, xPos4, tagWidth1, tagWidth2, tagWidth3, tagWidth4;
        xPos1 = DOWN_CARD_LEFT_RIGHT_GAP + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth1 = (DOWN_CARD_GAP * 3) + (int) (fdensity * TAG_SHIFT_ADJUST);
        xPos2 = DOWN_CARD_LEFT_RIGHT_GAP + (DOWN_CARD_GAP * 3) + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth2 = (DOWN_CARD_GAP * 3) + (int) (fdensity * TAG_SHIFT_ADJUST);
        xPos3 = DOWN_CARD_LEFT_RIGHT_GAP + (DOWN_CARD_GAP * 6) + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth3 = (DOWN_CARD_GAP * 3) + (int) (fdensity * TAG_SHIFT_ADJUST);
        xPos4 = DOWN_CARD_LEFT_RIGHT_GAP + (DOWN_CARD_GAP * 9) + (int) (fdensity * TOP_TAGS_SHIFT_VALUE);
        tagWidth4 = (DOWN_CARD_GAP * 3) + CARD_WIDTH - (int) (fdensity * TAG_SHIFT_ADJUST);
        ViewGroup.LayoutParams params;
        TextView tempText;

        tempText = findViewById(R.id.cardSetTag1);
        tempText.setTranslationX(xPos1);
        params = tempText.getLayoutParams();
        params.width = tagWidth1;

        tempText = findViewById(R.id.cardSetTag2);
        tempText.setTranslationX(xPos2);
        params = tempText.getLayoutParams();
        params.width = tagWidth2;

        tempText = findViewById(R.id.cardSetTag3);
        tempText.setTranslationX(xPos3);
        params = tempText.getLayoutParams();
        params.width = tagWidth3;

        tempText = findViewById(R.id.cardSetTag4);
        tempText.setTranslationX(xPos4);
        params = tempText.getLayoutParams();
        params.width = tagWidth4;

    }

    /**
     * Regroups the hand in its current order and writes each group's name into its tag. It does
     * nothing once the arrangement is confirmed, so the groups used in play are not overwritten.
     */
    void updateBottomTags() {
        if (downPlayer.isCardArrangeComplete) return;
        downPlayer.generateGroupSetForUserWhenArrange(downCards);
        ((TextView) findViewById(R.id.cardSetTag1)).setText(getTextOfSetNumber(0));
        ((TextView) findViewById(R.id.cardSetTag2)).setText(getTextOfSetNumber(1));
        ((TextView) findViewById(R.id.cardSetTag3)).setText(getTextOfSetNumber(2));
        ((TextView) findViewById(R.id.cardSetTag4)).setText(getTextOfSetNumber(3));

    }

    /**
     * Maps group types 5 down to 0 to their labels; any other type shows NONE.
     */
    String getTextOfSetNumber(int tagNumber) {
        CardGroup tempGroup = downPlayer.cardGroupSet.get(tagNumber);
        return (tempGroup.type == 5 ? "PRIAL" :
                (tempGroup.type == 4 ? "COLOR RUN" :
                        (tempGroup.type == 3 ? "RUN" :
                                (tempGroup.type == 2 ? "COLOR" :
                                        (tempGroup.type == 1 ? "PAIR" :
                                                (tempGroup.type == 0 ? "TOP" :
                                                        "NONE"
                                                )
                                        )
                                )
                        )
                )
        );
    }

    /**
     * The check keeps a container that is already up from restarting its 300 ms animation.
     */
    void showBottomTagContainer() {
        RelativeLayout tagContainer = findViewById(R.id.bottomTagContainer);
        if (tagContainer.getTranslationY() > 0) {
            tagContainer.animate().translationY(0).setDuration(300);
        }
    }

    /**
     * Slides the tag container 20 dp down, unless it is already there or lower.
     */
    void hideBottomTagContainer() {
        RelativeLayout tagContainer = findViewById(R.id.bottomTagContainer);
        if (tagContainer.getTranslationY() < fdensity * 20) {
            tagContainer.animate().translationY(fdensity * 20).setDuration(300);
        }
    }

    /**
     * Loads from the network named by primaryAdProvider. Each network's failure callback may then
     * try the other.
     */
    private void requestInterstitialAd() {

        if (primaryAdProvider.equals("facebook")) {
            loadFacebookInterstitialAd();
        } else {
            loadStartIOInterstitialAd();
        }
    }

    void loadFacebookInterstitialAd() {
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig().
                withAdListener(fanInterstitialAdListener).build();
        fanInterstitialAd.loadAd(loadAdConfig);

    }

    /**
     * Loads a full-page StartApp ad. The failure handler turns to Facebook only when Facebook is
     * not primary.
     */
    void loadStartIOInterstitialAd() {
        Log.d("Ad:", "loadStartIOInterstitialAd");
        saInterstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                Log.d("Ad:", "sa ad loaded");
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                Log.e("Ad:", "sa ad couldn't be loaded. ");
                // fall back to Facebook when it is not already the primary provider
                if (!primaryAdProvider.equals("facebook")) {
                    loadFacebookInterstitialAd();
                }
            }
        });

    }

    /**
     * Releases the Facebook ad, marks the game closed and cancels queued steps, so none fires
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (fanInterstitialAd != null) {
            fanInterstitialAd.destroy();
            fanInterstitialAd = null;
        }
        super.onDestroy();
        System.out.println("Debug1000 onDestroy");
        isGameClosed = true;
        globalHandler1.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each time the screen stops, the game is saved for resume, unless no game is in progress.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveValuesToSharedPreferences();
        System.out.println("Debug1000 onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shows a Facebook interstitial if one is loaded and still valid, otherwise a ready StartApp
     * one, otherwise starts new loads. Either ad sets isInterstitialActive, and its dismissal
     * callback clears the flag and loads the next ad.
     */
    public void showInterstitial() {

        if (shouldShowAd()) {
            if (isAdmobShowingTime || (!isAdmobShowingTime)) {
                if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded() && !fanInterstitialAd.isAdInvalidated()) {

                    if (!isFirstAdLoaded) {
                        isFirstAdLoaded = true;
                    }
                    FlurryAgent.logEvent("facebook Ad showed");
                    isInterstitialActive = true;
                    fanInterstitialAd.show();

                } else if (saInterstitialAd != null && saInterstitialAd.isReady()) {

                    if (!isFirstAdLoaded) {
                        isFirstAdLoaded = true;
                    }
                    FlurryAgent.logEvent("start.io Ad showed");
                    isInterstitialActive = true;
                    saInterstitialAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                            isInterstitialActive = false;
                            requestInterstitialAd();
                        }

                        @Override
                        public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                        }

                        @Override
                        public void adClicked(com.startapp.sdk.adsbase.Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                        }
                    });
                } else {
                    FlurryAgent.logEvent("Ad not Loaded");
                    requestNewInterstitial();
                    requestInterstitialAd();
                }

            }
        }
    }

    /**
     * Until an ad has been shown in this launch, every call allows one. After that, adShowingCount
     * (1 at launch) is raised on each call, and only 3, 6, 9 and so on allow an ad. Each call also
     * starts a load when the Facebook ad is not ready.
     */
    boolean shouldShowAd() {
        if (!fanInterstitialAd.isAdLoaded()) requestInterstitialAd();
        if (!isFirstAdLoaded) return true;
        return ++adShowingCount % 3 == 0;
    }




    //function to play sound
    public void playSound(int sound) {
        if(isSoundOn)
            SoundPlayer.playSound(this,sound);
    }



    public boolean isTablet(Context context) {
        return false;
    }



    private void requestNewInterstitial() {

    }

    /**
     * Fan angle in degrees, 2.5 per slot away from slot 6: slot 0 gives −15 and slot 12 gives +15.
     */
    float getAngleOfIndex(int index){
        float angle = 0;
        if(index < 6)
            angle = -2.5f * (6 - index);
        else if(index > 6)
            angle = 2.5f * (index - 6);

        return  angle;
    }

    /**
     * Downward offset in px for a fan slot: 2.25 dp per slot away from slot 6, plus the slot's
     * extraYValues entry, plus 10 dp. Slot 0 gives 13.5 + 17 + 10 = 40.5 dp and slot 6 gives 10
     * dp. The index must be below 15, the length of extraYValues.
     */
    float getExtraYOfIndex(int index){
        float offset = 0;
        if( index < 6)
            offset = (6 - index);
        else if(index > 6)
            offset = (index - 6);

        return  (offset * 2.25f) * fdensity + extraYValues[index] * fdensity + 10* fdensity;
    }

    /**
     * Pixel nudge for slot i; i must be below 15, the length of extraTouchedXValues.
     */
    float getExtraTouchX(int i){
        return  extraTouchedXValues[i] * fdensity;
    }

    /**
     * Returns the same values as extraYValues for slots 0 to 12, scaled to px, and 0 for any other
     * index.
     */
    float getExtraTouchY(int i){
        if(i == 0) return  17 * fdensity;
        else if(i == 1) return  10 * fdensity;
        else if(i == 2) return  5 * fdensity;
        else if(i == 3) return  2 * fdensity;
        else if(i == 4) return  0 * fdensity;
        else if(i == 5) return  -1 * fdensity;
        else if(i == 6) return  0 * fdensity;
        else if(i == 7) return  -1 * fdensity;
        else if(i == 8) return  0 * fdensity;
        else if(i == 9) return  2 * fdensity;
        else if(i == 10) return  5 * fdensity;
        else if(i == 11) return  10 * fdensity;
        else if(i == 12) return  17 * fdensity;
        else return 0;
    }


    /**
     * Works out which slot the dragged card's X now falls in and moves the card there in
     * downCards. A card counts as slot 0 when left of that slot's midpoint and as slot 12 when
     * right of its start; otherwise it takes the first slot whose left half contains it. If none
     * matches, it keeps its index. With a 40 px margin, 88 px gap and density 2, slot 2 spans 200
     * to 244 px.
     */
    void updateUserTouchedCardIndex(Card card){
        int index = downCards.indexOf(card);
        int selectedInd = index;
        for(int i=0; i < downCards.size(); i++){
            float x = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i + getExtraTouchX(i);

            if(i == 0) {
                if (card.getX() < x + DOWN_CARD_GAP / 2) {
                    selectedInd = 0;
                    break;
                }else
                    continue;
            }

            if(i == 12){

                if (card.getX() > x) {
                    selectedInd = 12;
                    break;
                }

            }else{

                if (card.getX() > x && card.getX() < x + DOWN_CARD_GAP / 2) {
                    selectedInd = i;
                    break;
                }
            }


        }

        // Moving to a new slot resets the sort cycle and drops the undo copy, since the order is
        // now the user's own.
        if(selectedInd >= 0 && selectedInd <= 12){
            if(index != selectedInd){
                downCards.remove(card);
                downCards.add(selectedInd,card);
                current_sort_type = SORT_NONE;
                isCardAutoSorted = false;

                if(undoCards.size() != 0){
                    undoCards.clear();
                    undoBtn.animate().alpha(0.0f).setDuration(500);
                }

                //if index is changed
                rearrangeUserCardDuringReorder(card);
            }
        }

    }



    /**
     * Slides every other card to its slot for the new order while the dragged card stays under the
     * finger; cards are matched by imageValue. The positions assume a full row with no centring
     * shift, and the tags are refreshed first.
     */
    void rearrangeUserCardDuringReorder(Card card){
        if(card == null)
            return;
        updateBottomTags();
        if(showUserCardRound){


            for(int i=0; i < downCards.size(); i++) {
                //animatin and Reorder cards
                float height = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                Card c = downCards.get(i);

                if(c.imageValue != card.imageValue){

                    c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + height).setDuration(300);
                    c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + height).rotation(angle).setDuration(500);

                }else{
                    c.setRotation(angle);
                }

            }

        }else{

            for(int i=0; i < downCards.size(); i++) {
                Card c = downCards.get(i);

                if(c.imageValue != card.imageValue){
                    c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity).setDuration(200);
                }

            }

        }
    }

    /**
     * Runs when a drag ends. Every card, including the dropped one, animates to its slot with the
     * centring shift for short hands, and cards are raised in row order so later cards overlap
     * earlier ones.
     */
    void rearrangeUserCardAfterReorder(){
        updateBottomTags();
        if(showUserCardRound){

            int length = 13 - downCards.size();
            int extra = length * DOWN_CARD_GAP / 2;

            for(int i=0; i < downCards.size(); i++) {
                //animatin and Reorder cards
                Card c = downCards.get(i);
                c.bringToFront();
                float height = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + extra + DOWN_CARD_GAP * i)
                        .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + height).rotation(angle).setDuration(500);

            }

        }else{

            int length = 13 - downCards.size();
            int extra = length * DOWN_CARD_GAP / 2;

            for(int i=0; i < downCards.size(); i++) {
                Card c = downCards.get(i);
                c.bringToFront();
                c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + extra + DOWN_CARD_GAP * i)
                        .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity).setDuration(300);
            }

        }
    }

    /**
     * Handles two cases. While a trick waits for collection with auto taking off, a lift anywhere
     * collects it after 400 ms. While arranging, a touch on the visible strip of a card picks it
     * up, moves drag it, and lifting re-lays the row. Every event is reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(GAME_STATE == GS_WAITING_FOR_TAKING_CARD){
            if(!isAutoCardTakingOn){
                if(event.getAction() == MotionEvent.ACTION_UP){
                    GAME_STATE = GS_GAINER_TAKING_CARD;
                    globalHandler1.removeCallbacksAndMessages(null);
                    globalHandler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveGainedCardToPlayer();
                        }
                    },CARD_PLAYING_TIME_GAP);
                }
            }
        }

        // Dragging is allowed only while arranging and before OK is pressed.
        if(GAME_STATE != GS_CARD_ORDERING)
            return true;

        if(downPlayer.isCardArrangeComplete)
            return true;

        if(showUserCardRound){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                int x = (int)event.getX();
                int y = (int)event.getY();
                for(int i=0; i < downCards.size(); i++){
                    // Every card but the last is covered by the next one beyond one gap, so only a
                    // DOWN_CARD_GAP-wide strip of it is touchable; the last card is touchable
                    // across its full width.
                    int width = CARD_WIDTH - DOWN_CARD_GAP;
                    if(i == downCards.size() - 1)
                        width = 0;

                    int extra = (int) getExtraTouchX(i);

                    // Only touches at or below the top edge of the row count.
                    if(y >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {

                        Card c = downCards.get(i);
                        if ( x > c.getX() + extra && x < c.getX() + extra +  CARD_WIDTH - width) {
                            touchedUserCard = c;
                            touchedCardTdx = c.getTranslationX() - x;
                            touchedCardTdy = touchedUserCard.getTranslationY() - y;
                        }


                    }
                }

            }

            if(event.getAction() == MotionEvent.ACTION_MOVE){

                float x = event.getX();
                float y = event.getY();


                if(touchedUserCard != null) {

                    touchedUserCard.bringToFront();
                    touchedUserCard.setTranslationX(x + touchedCardTdx);
                    touchedUserCard.setTranslationY(y + touchedCardTdy);

                    updateUserTouchedCardIndex(touchedUserCard);

                }
            }

            if(event.getAction() == MotionEvent.ACTION_UP){
                if(touchedUserCard != null){
                    touchedUserCard = null;


                    rearrangeUserCardAfterReorder();
                }
            }

        }else{

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                int x = (int)event.getX();
                int y = (int)event.getY();
                for(int i=0; i < downCards.size(); i++){

                    int width = CARD_WIDTH - DOWN_CARD_GAP;
                    if(i == downCards.size() - 1)
                        width = 0;


                    if(y >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {

                        Card c = downCards.get(i);
                        if ( x > c.getX() && x < c.getX() +  CARD_WIDTH - width) {
                            touchedUserCard = c;
                            touchedUserCard.bringToFront();
                            // The picked card rises CARD_UP_ON_TOUCH dp (40 px at density 2), and
                            // the pointer offset is stored so the drag keeps it in place under the
                            // finger.
                            touchedUserCard.setTranslationY(touchedUserCard.getY() - CARD_UP_ON_TOUCH * fdensity);
                            touchedCardTdx = touchedUserCard.getTranslationX() - x;
                            touchedCardTdy = touchedUserCard.getTranslationY() - y;

                            previousTouchX = x;
                            previousTouchY = y;
                        }
                    }



                }
            }

            if(event.getAction() == MotionEvent.ACTION_MOVE){

                float x = event.getX();
                float y = event.getY();

                //Limit the touch event
                if(touchedUserCard != null) {
                    float diffX = Math.abs(previousTouchX - x);
                    float diffY = Math.abs(previousTouchY - y);
                    // Moves under 2 dp on both axes are dropped, which limits the regrouping work
                    // caused by small jitters.
                    if(Math.max(diffX, diffY) < (2*fdensity))
                        return  true;
                    previousTouchX = x;
                    previousTouchY = y;

                    touchedUserCard.setTranslationX(x + touchedCardTdx);
                    touchedUserCard.setTranslationY(y + touchedCardTdy);

                    updateUserTouchedCardIndex(touchedUserCard);



                }
            }

            if(event.getAction() == MotionEvent.ACTION_UP ){
                if(touchedUserCard != null){
                    touchedUserCard = null;


                    rearrangeUserCardAfterReorder();
                }
            }

        }



        return true;
    }

    /**
     * Orders two groups by value, then by the second card's sortValue, then by the third's; the
     * first and fourth cards are not compared. Returns 1 when the first group wins, −1 when the
     * second wins and 0 on a full tie. For example, equal values with second cards 9 and 11 give
     * −1.
     */
    int compare2Set(CardGroup cardGroup1, CardGroup cardGroup2){
        if(cardGroup1.value > cardGroup2.value) return 1;
        else if(cardGroup1.value < cardGroup2.value) return -1;
        else{
            if(cardGroup1.card2.sortValue > cardGroup2.card2.sortValue) return 1;
            else if(cardGroup1.card2.sortValue < cardGroup2.card2.sortValue) return -1;
            else{
                if(cardGroup1.card3.sortValue > cardGroup2.card3.sortValue) return 1;
                else if(cardGroup1.card3.sortValue < cardGroup2.card3.sortValue) return -1;
                else return 0;
            }
        }
    }


    public void centerOkBtnClicked(View v){

    }

    public void userProfileBtnClicked(View v){

    }

    void checkCardDistributionValidity(){

    }

    void getNewUIReference(){

    }

    void initGameValue(){

    }

    void setDefaultPivot(Card card){

    }

    //Save game to Shared

    public void saveValuesToSharedPreferences(){
        // Writes a resumable snapshot: each Player's data under its own prefix, the counters and
        // state, and each card list as a size plus one imageValue per indexed key.
        // isResumeAvailable true offers resume on the next launch. When no game is in progress,
        // nothing is written and any earlier snapshot is left as it was.
        if(GAME_STATE == GS_WAITING_FOR_START)
            return;
        // getPreferences(0) opens this activity's private file, the same one that holds the
        // per-level statistics and isResumeAvailable.
        SharedPreferences sharedPreferences = getPreferences(0);



        leftPlayer.saveValuesToSharedPreferences("leftPlayer",sharedPreferences);
        downPlayer.saveValuesToSharedPreferences("downPlayer",sharedPreferences);
        rightPlayer.saveValuesToSharedPreferences("rightPlayer",sharedPreferences);
        topPlayer.saveValuesToSharedPreferences("topPlayer",sharedPreferences);


        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("roundNo",roundNo);
        editor.putInt("gameState",GAME_STATE);
        editor.putInt("gameLevel", gameLevel);
        editor.putInt("firstPlayingPlayer", firstPlayingPlayer);
        editor.putInt("noOfPlayerPlayed", noOfPlayerPlayed);
        editor.putInt("nextPlayer", nextPlayer);
        editor.putInt("noOfSetComplete",noOfSetComplete);
        editor.putInt("currentLeadGainer",currentLeadGainer);
        editor.putBoolean("isNewGameStarted",isNewGameStarted);
        editor.putBoolean("isResumeAvailable",true);

        // For example, 8 result entries are stored as resultSize 8 with keys result0 to result7.
        editor.putInt("resultSize",result.size());
        for(int i=0; i < result.size(); i++){
            String number = result.get(i);
            editor.putString("result" + String.valueOf(i), number);
        }

        editor.putInt("leftCardsSize",leftCards.size());
        for(int i=0; i < leftCards.size(); i++){
            Card c = leftCards.get(i);
            editor.putInt("leftCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("downCardsSize",downCards.size());
        for(int i=0; i < downCards.size(); i++){
            Card c = downCards.get(i);
            editor.putInt("downCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("rightCardsSize",rightCards.size());
        for(int i=0; i < rightCards.size(); i++){
            Card c = rightCards.get(i);
            editor.putInt("rightCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("topCardsSize",topCards.size());
        for(int i=0; i < topCards.size(); i++){
            Card c = topCards.get(i);
            editor.putInt("topCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("middleCardsSize",middleCards.size());
        for(int i=0; i < middleCards.size(); i++){
            Card c = middleCards.get(i);
            editor.putInt("middleCard" + String.valueOf(i),c.imageValue);
        }

        editor.commit();

    }

    /**
     * Reverses the snapshot when one is available. Card numbers are looked up as AllCards index
     * num − 1, which relies on AllCards still holding the cards in creation order, as on a fresh
     * launch before any deal. The groups in play are then taken from each player's cardGroupSet at
     * noOfSetComplete, or group 0 once the round's four tricks are done.
     */
    public void getValuesFromSharedPreferences(){

        SharedPreferences sharedPreferences = getPreferences(0);
        if(!sharedPreferences.getBoolean("isResumeAvailable",false))
            return;

        leftPlayer.getValuesFromSharedPreferences("leftPlayer",AllCards,sharedPreferences);
        downPlayer.getValuesFromSharedPreferences("downPlayer",AllCards,sharedPreferences);
        rightPlayer.getValuesFromSharedPreferences("rightPlayer",AllCards,sharedPreferences);
        topPlayer.getValuesFromSharedPreferences("topPlayer",AllCards,sharedPreferences);

        roundNo = sharedPreferences.getInt("roundNo",0);
        GAME_STATE = sharedPreferences.getInt("gameState",0);
        gameLevel = sharedPreferences.getInt("gameLevel",1);
        firstPlayingPlayer = sharedPreferences.getInt("firstPlayingPlayer", 0);
        noOfPlayerPlayed = sharedPreferences.getInt("noOfPlayerPlayed", 0);
        noOfSetComplete =  sharedPreferences.getInt("noOfSetComplete",0);
        currentLeadGainer =  sharedPreferences.getInt("currentLeadGainer",0);
        nextPlayer = sharedPreferences.getInt("nextPlayer", 0);
        isNewGameStarted = sharedPreferences.getBoolean("isNewGameStarted",false);


        int resultSize = sharedPreferences.getInt("resultSize",0);
        // Entries are appended to result, which is empty on a fresh launch.
        for(int i=0; i < resultSize; i++){
            String number = sharedPreferences.getString("result" + String.valueOf(i), "0");
            result.add(number);
        }

        int leftCardSize = sharedPreferences.getInt("leftCardsSize",0);
        for(int i=0; i < leftCardSize; i++){
            int num = sharedPreferences.getInt("leftCard" + String.valueOf(i),0);
            leftCards.add(AllCards.get(num-1));
        }

        int downCardsSize = sharedPreferences.getInt("downCardsSize",0);
        for(int i=0; i < downCardsSize; i++){
            int num = sharedPreferences.getInt("downCard" + String.valueOf(i),0);
            downCards.add(AllCards.get(num-1));
        }

        int rightCardsSize = sharedPreferences.getInt("rightCardsSize",0);
        for(int i=0; i < rightCardsSize; i++){
            int num = sharedPreferences.getInt("rightCard" + String.valueOf(i),0);
            rightCards.add(AllCards.get(num-1));
        }

        int topCardsSize = sharedPreferences.getInt("topCardsSize",0);
        for(int i=0; i < topCardsSize; i++){
            int num = sharedPreferences.getInt("topCard" + String.valueOf(i),0);
            topCards.add(AllCards.get(num-1));
        }

        int middleCardSize = sharedPreferences.getInt("middleCardsSize",0);
        for(int i=0; i < middleCardSize; i++){
            int num = sharedPreferences.getInt("middleCard" + String.valueOf(i),0);
            middleCards.add(AllCards.get(num-1));
        }

        // Index 4 would be past the four groups, so a finished round falls back to group 0.
        if(noOfSetComplete <4){
            leftPlayedSet = leftPlayer.cardGroupSet.get(noOfSetComplete);
            downPlayedSet = downPlayer.cardGroupSet.get(noOfSetComplete);
            rightPlayedSet = rightPlayer.cardGroupSet.get(noOfSetComplete);
            topPlayedSet =  topPlayer.cardGroupSet.get(noOfSetComplete);
        }else{
            leftPlayedSet = leftPlayer.cardGroupSet.get(0);
            downPlayedSet = downPlayer.cardGroupSet.get(0);
            rightPlayedSet = rightPlayer.cardGroupSet.get(0);
            topPlayedSet =  topPlayer.cardGroupSet.get(0);
        }



    }
}
