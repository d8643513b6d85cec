package com.quadevio.crash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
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
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    final int pointPerLead = 1;
    LinearLayout adContainer;
	InterstitialAd fanInterstitialAd;
	StartAppAd saInterstitialAd;
	
	boolean isOfflineBannerOn = true;
    boolean isInterstitialActive = false;
	int adViewHeight = 35;
	final int OFFLINE_BANNER = 8;
	final int OFFLINE_INTERSTITIAL = 9;

    int currentThemeNo = 0;
    final int NO_OF_THEME = 2;
    final int THEME_COLOR = 0;
    final int THEME_BLACK = 1;


    final String TAG = "Gamedebug";
    boolean showUserCardRound = false;

    int roundNo = 0;

    boolean isSoundOn = true;
    boolean isVibrateOn = true;

    //-------------------game level---------------//
    final int GAME_LEVEL_EASY = 0;
    final int GAME_LEVEL_MIDIUM = 1;
    final int GAME_LEVEL_HARD = 2;
    final int GAME_LEVEL_VERY_HARD = 3;
    /**
     * A value of 1 matches GAME_LEVEL_MIDIUM.
     */
    int gameLevel = 1;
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

    float fdensity;

    int USER_CARD_HIDDEN_PART = 0;

    int GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT, CARD_HEIGHT, CARD_WIDTH;

    int LEFT_CARD_X, RIGHT_CARD_X, TOP_CARD_X, LEFT_CARD_Y, RIGHT_CARD_Y;
    int TOP_CARD_Y;

    //user part configuration
    int CARD_UP_ON_TOUCH=20;
    int TABLE_UP_VALUE=55;
    int TOP_MIDDLE_Y=30;
    int DOWN_MIDDLE_Y=120;
    int MIDDLE_CARD_DOWN_VALUE=15;

    CardGroup leftPlayedSet;
    CardGroup rightPlayedSet;
    CardGroup topPlayedSet;
    CardGroup downPlayedSet;

    Player leftPlayer;
    Player rightPlayer;
    Player topPlayer;
    Player downPlayer;

    RelativeLayout mainLayout;

    float CARD_PLAYING_INITIAL_ALPHA = 1.0f;
    float SMALL_SCALE = 0.6f;
    float LARGE_SCALE = 0.6f;

    float previousTouchX = 0.0F;
    float previousTouchY = 0.0F;
    /**
     * Each offset table has 15 entries: 13 values that mirror around index 6, then two zeros. For
     * example, index 0 gives x -12 and y 17, and index 6 gives 0 for both.
     */
    int[] extraTouchedXValues = {-12,-10,-8,-6,-4,-2,0,2,4,6,8,10,12,0,0};
    int[] extraYValues = {17,10,5,2,0,-1,0,-1,0,2,5,10,17,0,0};
    int LEFT_AND_RIGHT_CARD_GAP;
    int DOWN_CARD_GAP;
    /**
     * This table is mirrored around index 6, but all its x shifts are zero or negative, from -18
     * at both ends to 0 in the middle.
     */
    int[] leftExtraXValues = {-18,-13,-8,-5,-3,-2,0,-2,-3,-5,-8,-13,-18,0,0};
    /**
     * This table is the positive mirror of the left table, falling from 10 at both ends to 0 at
     * index 6.
     */
    int[] rightExtraXValues = {10,7,5,3,2,1,0,1,2,3,5,7,10,0,0};
    RelativeLayout scoreBoard;
    int DOWN_CARD_LEFT_RIGHT_GAP, UPPER_CARD_LEFT_RIGHT_GAP, LEFT_AND_RIGHT_CARD_UP_GAP, UPPER_CARD_GAP;
    Point mainViewSize;

    /**
     * The angles rise by 4 per index, from 66 to 114, and are 90 at the middle index 6. The last
     * two entries are 0.
     */
    int[] leftAngles = {+66,+70,+74,+78,+82,+86,+90,+94,+98,+102,+106,+110,+114,+0,+0};
   
    final int OFFLINE=0;
    int noOfWin;
    int noOfLose;

    GridView gridView;
    ArrayAdapter<String> adapter;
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
    TextView arrangeCardTextView;

    final int INVISINLE=-1;
    final int FRONT=0;
    final int BACK=1;
    final int SORT_NONE=0;
    final int SORT_ORDER=1;
    final int SORT_COLOR=2;
    int current_sort_type=SORT_NONE;
    int current_hint_type=SORT_NONE;
    boolean isCardAutoShorted=false;
    int CARD_DISTRIBUTION_TIME=1000;
    int CARD_PLAYING_TIME=500;
    int CARD_PLAYING_TIME_GAP=400;
    int CARD_GAINER_TAKING_TIME=700;
    int SCORE_SHOW_ANIMATION_TIME=400;
    int CARD_REARRANGE_TIME=500;
    final int UN_BTN_ANIMATION_TIME=500;
    int USER_PLAYING_TIME_DELAY=500;
    final int CARD_TAKING_DELAY_TIME=1500;
    final int GAME_LENGTH = 10;
    //-------------------game state---------------//
    final int GS_WAITING_FOR_START=0;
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
    final int LEFT_PLAYER=0;
    final int DOWN_PLAYER=1;
    final int RIGHT_PLAYER=2;
    final int TOP_PLAYER=3;
    final int NO_GAINER=4;
    //-------------------- card lists-------------------//
    private ArrayList<Card> AllCards = new ArrayList<Card>();
    private ArrayList<Card> AllCardsFef = new ArrayList<Card>();
    private ArrayList<Card> leftCards=new ArrayList<Card>(); 
    private ArrayList<Card> downCards=new ArrayList<Card>();
    private ArrayList<Card> undoCards=new ArrayList<Card>();
    private ArrayList<Card> rightCards=new ArrayList<Card>();
    private ArrayList<Card> topCards=new ArrayList<Card>();
    private ArrayList<Card> middleCards=new ArrayList<Card>();
    CardShuffler cardShuffler=new CardShuffler();
    ImageView gainerArrow;

    //-----------------game state variable--------------//
    int firstPlayingPlayer=2;
    int noOfPlayerPlayed=0;
    int nextPlayer=0;
    int noOfSetComplete=0;
    /**
     * A value of 0 matches GS_WAITING_FOR_START.
     */
    int GAME_STATE=0;
    private ArrayList<Button> bidButtons=new ArrayList<>();
    /**
     * -1 is outside the player range 0..4, which includes NO_GAINER.
     */
    int currentLeadGainer=-1;
    float touchedCardTdx=0,touchedCardTdy=0;
    Card touchedUserCard;
    ImageView stickUp;
    private ArrayList<String> result = new ArrayList<String>();

    //---------------------------ads--------------------//
	
	String primaryAdProvider="facebook";
    boolean isRateButtonClicked = false;
    int adShowingCount=1;
    int startAppShowingCount;
	boolean isFirstAdLoaded = false;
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
	boolean isGameClosed = false;

    Handler globalHandler1;
    boolean isAutoCardTakingOn;

    // Falls back to StartApp when the Facebook interstitial fails; reloads after dismissal.
	InterstitialAdListener fanInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError e) {
            Log.e("Ad:", "fan ad couldn't be loaded. " + e.getErrorMessage());
            // The StartApp fallback only runs when Facebook is the primary provider.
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
            // The flag is cleared before the next ad is requested, so a new interstitial can be
            // shown later.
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
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ExitOnlineActivity.class);
        intent.putExtra("message", "Are you sure you want to exit ?");
        // Request code 5 equals EXIT, so the answer from this dialog is handled by the EXIT branch
        // of onActivityResult.
        intent.putExtra("requestCode", 5);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 is checked before the request code, so any result returning 2 skips every
        // request-specific branch below, including RESET and EXIT.
        if(resultCode == 2) {
            int msg = data.getExtras().getInt("NameKey1");
        } else if(requestCode == RESET) {
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            if (buttonPassed == 2) {
                isNewGameStarted=true;
                // Pending game steps are dropped before the delayed restart, so no queued move
                // from the old deal runs after startNewGame.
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
            scoreTrickClicked();
        } else if(requestCode == EXIT) {
            int r = data.getExtras().getInt("buttonPassed");
            if(r == 2) {
                isGameClosed = true;
                // The flag is set and queued callbacks are cleared before finish, so no posted
                // runnable works on a closing activity.
                globalHandler1.removeCallbacksAndMessages(null);
                finish();
            }
        } else if(requestCode == RATE) {
            int r = data.getExtras().getInt("buttonPassed");
            if(r == 2) {
                FlurryAgent.logEvent("Rate Now Clicked From Offline");
                SharedPreferences pref = getSharedPreferences("enter", 0);
                SharedPreferences.Editor ed = pref.edit();
                // The rated flag is saved before the store is opened, so it is kept even when
                // neither store intent can be started.
                ed.putBoolean("isRated", true);
                ed.commit();

                Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store opens in its own task and leaves no history entry, so Back from it
                // does not return into the store page.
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
}
