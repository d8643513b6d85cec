package com.quadevio.crash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.facebook.ads.InterstitialAd;
import com.flurry.android.FlurryAgent;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    RelativeLayout mainLayout;
    Point mainViewSize;
    LinearLayout adContainer;
    int adViewHeight;
    float fdensity;
    int GAME_SCREEN_WIDTH,GAME_SCREEN_HEIGHT,CARD_HEIGHT;
    TextView arrangeCardTextView;
    RelativeLayout scoreBoard;
    RelativeLayout gameView;

    //the cards
    private ArrayList<Card> AllCards,downCards;
    private ArrayList<Card> undoCards;

    int GAME_STATE;
    //player
    Player leftPlayer, downPlayer, rightPlayer, topPlayer;

    //game action
    ImageButton scoreBtn,newBtn,undoBtn,playBtn,newBtnBegin,newGameBtn,okBtn,resumeBtn,sortBtn;
    GridView gridView;
    ImageView gainerArrow,stickUp;

    Handler globalHandler1;

    //add
    boolean isOfflineBannerOn = false;
    int adShowingCount;
    InterstitialAd fanInterstitialAd;
    StartAppAd saInterstitialAd;
    boolean isInterstitialActive;
    boolean isFirstAdLoaded;//of present launch

    int currentThemeNo;
    boolean isSoundOn;
    boolean isVibrateOn;
    boolean isAutoCardTakingOn;
    //gameTracking
    int roundNo;
    //local Stat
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

    int noOfAllGamePlayed;
    int noOfAllWin;
    int noOfAllLose;

    //time
    int CARD_REARRANGE_TIME;//time of move card from center to side in ms
    int SCORE_SHOW_ANIMATION_TIME;

    //generic
    boolean isNewGameStarted;
    String primaryAdProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "enter" is the file shared by the app. Files opened with getPreferences() belong to this
        // activity only, so each key must be read and written through the same store.
        SharedPreferences sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("lastPlayingMode",0);
        editor.apply();
        // Everything from here on runs only when the package name matches getGeneratedPackName().
        // Otherwise the activity keeps no layout and every view, player and handler field stays
        // null, but "lastPlayingMode" has already been written as 0.
        if(!getPackageName().equals(this.getGeneratedPackName())){
            return;
        }
        setContentView(R.layout.activity_online_game);

        mainViewSize = new Point();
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

        // Compares the width in dp, for example 1080 px / 2.625 ≈ 411 dp. Only displays wider than
        // 580 dp, with the banner flag set, push the top buttons 55 dp down.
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
        // The game view is forced to the full display height in pixels. GAME_SCREEN_HEIGHT matches
        // it.
        gameView.getLayoutParams().height = mainViewSize.y;
        GAME_SCREEN_HEIGHT = mainViewSize.y;

        //initial setups
        initializeVariable();
        initAllCards();
        //interstitial ad
        fanInterstitialAd = new InterstitialAd(this, getString(R.string.main_activity_fan_interstitial_ad_id));
        saInterstitialAd = new StartAppAd(this);
        requestNewInterstitial();
        requestInterstitialAd();

        undoBtn = findViewById(R.id.undoBtn);
        sortBtn = findViewById(R.id.sortBtn);

        newBtn = findViewById(R.id.newBtn);
        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the score board is on screen. It counts as hidden only
                // when its translationY is at least the display height.
                if(scoreBoard.getTranslationY()<mainViewSize.y){
                    return;
                }
                if(!isNewGameStarted){
                    Intent exitIntent = new Intent(MainActivity.this,ExitOnlineActivity.class);
                    exitIntent.putExtra("requestCode",1);
                    startActivityForResult(exitIntent,1);
                }
            }
        });

        //play button
        playBtn = new ImageButton(this);
        playBtn.setImageResource(R.drawable.play_new);
        playBtn.setBackgroundColor(Color.TRANSPARENT);
        gameView.addView(playBtn);
        // The bitmap is decoded only for its size, to centre the button. Integer division applies,
        // for example (1080 / 2) - (201 / 2) = 540 - 100 = 440.
        Bitmap bmp8 = BitmapFactory.decodeResource(getResources(), R.drawable.play_new);
        playBtn.setX(GAME_SCREEN_WIDTH / 2 - bmp8.getWidth() / 2);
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
        // The resume flag is read from this activity's own preferences, not from "enter". When it
        // is set, the play button is swapped for the begin and resume buttons.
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
        Bitmap bmp7 = BitmapFactory.decodeResource(getResources(), R.drawable.newgame);
        // The button is centred, then shifted 10 dp left and 26 dp up.
        newGameBtn.setX(GAME_SCREEN_WIDTH / 2 - bmp7.getWidth() / 2-10*fdensity);
        newGameBtn.setY(GAME_SCREEN_HEIGHT / 2 - bmp7.getHeight() / 2-26*fdensity);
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
        Bitmap bmp6 = BitmapFactory.decodeResource(getResources(), R.drawable.ready_online);
        okBtn.setX(GAME_SCREEN_WIDTH / 2 - bmp6.getWidth() / 2);
        okBtn.setY(GAME_SCREEN_HEIGHT / 2 - 70*fdensity);
        okBtn.setVisibility(View.INVISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The ready button acts only in GAME_STATE 2 and only while no new game has been
                // started. Other taps are ignored.
                if( GAME_STATE != 2) {
                   return;
                }
                if(isNewGameStarted){
                    return;
                }
                isInterstitialActive = false;
                //action taken for downPlayers
                downPlayer.isCardArrangeComplete = true;
                // The rebuild below reads groups 0 to 3, so generateGroupSetForUser must leave at
                // least four groups. The first three give 3 cards each and the last gives 4, which
                // makes 13 cards in group order. rearrangeCardPosition lays them out in that
                // order.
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
                // Undo history is cleared once cards are arranged. The undo button is hidden by
                // alpha only.
                undoCards.clear();
                undoBtn.setAlpha(0.0f);


                //player card arrangement completion set
                globalHandler1.removeCallbacksAndMessages(null);
                // The delay is the rearrange animation time plus a 200 ms margin. isNewGameStarted
                // is checked again when it fires, because a new game may begin during the wait.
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
                // The auto-deposit button is revealed only if it is INVISIBLE. A GONE button stays
                // gone.
                ImageButton autoDepositBtn = findViewById(R.id.autoDepositBtn);
                if(autoDepositBtn.getVisibility() == View.INVISIBLE){
                    autoDepositBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        scoreBtn = findViewById(R.id.scoreBtn);

        gridView = findViewById(R.id.gridView1);
        gainerArrow = new ImageView(this);
        Bitmap bmp5 = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
        gainerArrow.setImageBitmap(bmp5);
        gameView.addView(gainerArrow);
        gainerArrow.setX(GAME_SCREEN_WIDTH / 2 - bmp5.getWidth() / 2);
        gainerArrow.setY(GAME_SCREEN_HEIGHT / 2 - bmp5.getHeight() / 2-14*fdensity);
        gainerArrow.setVisibility(View.INVISIBLE);

        stickUp = findViewById(R.id.stickUp);
        scoreBoard = findViewById(R.id.scoreBoard);
        // Duration 0 parks the board at once, 300 dp below the screen bottom. The visibility tests
        // elsewhere rely on that offset.
        scoreBoard.animate().translationY(mainViewSize.y+300*fdensity).setDuration(0);

        ImageButton scoreOkBtn = findViewById(R.id.resultOkBtn);
        scoreOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideScoreBoard();
                // The game ends when any player reaches a finalScore of 10 or more. The resume
                // flag is then cleared with commit() so the write finishes before the new-game
                // button appears.
                if(leftPlayer.finalScore>=10||downPlayer.finalScore>=10||rightPlayer.finalScore>=10||topPlayer.finalScore>=10){
                    //over the final round

                    SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("isResumeAvailable",false);
                    editor.commit();

                    boolean isRatedFlag = getSharedPreferences("enter",MODE_PRIVATE).getBoolean("isRated",false);
                    Log.d("Gamedebug","isRated:"+isRatedFlag);
                    // The rating prompt comes only when the user has not rated and the state is
                    // 11. It waits 400 ms.
                    if(!isRatedFlag&&GAME_STATE == 11){

                        Handler myHandler = new Handler();
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rateUsBtnClicked(null);
                            }
                        },400);
                    }
                    newGameBtn.setVisibility(View.VISIBLE);

                    GAME_STATE = 0;
                }else{
                    if(GAME_STATE == 11){
                        // Moving to state 12 before posting means a second tap finds no state 11
                        // and schedules nothing. roundNo is raised before the state check, so it
                        // also counts a round that is not started because the state became 1.
                        GAME_STATE = 12;
                        globalHandler1.removeCallbacksAndMessages(null);
                        globalHandler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                roundNo++;
                                if(GAME_STATE == 1){
                                    return;
                                }
                                startNewRound();
                            }
                        }, SCORE_SHOW_ANIMATION_TIME+20);
                    }
                }
            }
        });

        // Seats are numbered 0 left, 1 down, 2 right, 3 top.
        leftPlayer.playerNo = 0;
        downPlayer.playerNo = 1;
        rightPlayer.playerNo = 2;
        topPlayer.playerNo = 3;
        SoundPlayer.initSounds(this);
        getStatisticsValue();
        getSettingValue();

        // The event name must match the trigger set for the in-app message campaign in Firebase,
        // or no message shows.
        FirebaseInAppMessaging.getInstance().triggerEvent("promo_ad_display_offline");

    }//End of onCreate

     /**
      * Defaults are sound and vibration on, auto taking off, provider "facebook" and theme 0.
      * setContentView must already have run, because setSettingsUI looks up views.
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
     void setSettingsUI(){
        ImageButton themeChangeBtn = findViewById(R.id.themeChangeBtn);
        themeChangeBtn.setVisibility(View.INVISIBLE);
        ImageButton vibrateBtn = findViewById(R.id.vibrateBtn);
        vibrateBtn.setVisibility(View.VISIBLE);

         RelativeLayout bottomContainer = findViewById(R.id.bottomContainer);
        ImageView imgViewTable = findViewById(R.id.imgViewTable);
        // Only themes 0 and 1 change the backgrounds. Any other number leaves the layout's own
        // ones.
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
         autoDepositBtn = findViewById(R.id.autoDepositBtn);
        if(!isAutoCardTakingOn){
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        }else{
            autoDepositBtn.setImageResource(R.drawable.auto_on);
        }
    }

    /**
     * Ignored while the score board is showing. Turning auto on in state 9 moves the gained cards
     * at once, while turning it off moves nothing. The choice is saved with commit().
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

            if(GAME_STATE == 9){
                moveGainedCardToPlayer();
            }
        }

        SharedPreferences sharedPref = getSharedPreferences("enter",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isAutoCardTakingOn",isAutoCardTakingOn);
        editor.commit();
    }

    /**
     * One of left, top and right gets type 3, and a second independent pick gets type 2. With
     * chance 1/3 both picks match and only type 3 is set. The down player is never changed, and
     * types are not reset here, so earlier values remain.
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
      * Per-level counters come from this activity's preferences and the totals from "enter". Every
      * key defaults to 0 and must match the names in setStatisticsValue.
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
     * The resume flag is cleared before anything else, so leaving early does not offer a stale
     * resume. Queued handler steps are cancelled, and startPlay runs 50 ms later, after the UI
     * reset.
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

}
