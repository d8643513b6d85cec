package com.quadevio.crash;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.MultiplayerRoom;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.socketio.requests.ResponseError;
import com.quadevio.crash.socketio.requests.TakeTurnRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {
    int noOfPlayerInfoSendComplete = 0;
    boolean isLastRoundScoreDataSendComplete = false;
    boolean isTableInfoViewShowedForOffline = false;
    int USER_CURRENT_COIN=0;
    int USER_PENDING_COIN=0;
    String PendingCoinPreference = "displayOnline";
    boolean showOnlineAd = false;
    boolean showPrivateTableAd = false;



    ObjectAnimator searchProgressAnimator;
    final int ONLINE_BANNER = 5;
    final int ONLINE_INTERSTITIAL = 6;
    final int ONLINE_REWARDED = 7;

    int COUNT_DOWN_LIFE_CIRCLE_2 = 600;


    boolean isDataReceivedBeforeGamePlayComplete = false;
    boolean isCardDistributionAnimationRunning = false;
    boolean isAppInBackground = false,isOnlinePracticeTimerOn = true;

    boolean isGameClosed = false;

    final int SEARCH_PROGRESSBAR_MAX = 5000;

    String primaryAdProvider;


    ArrayList<String> allLanParticipantID = new ArrayList<>();

    int MIN_LAN_PLAYER = 1;

    TurnDataLAN updateTurnDataLan = new TurnDataLAN();
    ProgressBar searchProgressBar;
    String myLanID = "You";

    int MAX_PROGRESS = 5000;

    final int REQUIRED_ON_OF_DATA = 3;

    int myLanIndex = 0;

    boolean isTableCreator = false;
    boolean isPlayerIDUpdated = false;


    Handler globalHandler3;

    Player downPlayer,topPlayer,leftPlayer,rightPlayer;
    boolean isUserTapPlayOn = false, isWaitingForRTMData = false,isOnlineRoundGamePlayAnimationRunning = false;

    RelativeLayout upperContainer;

    int countdownTimerTimeGap = 0;
    int extraTimeAfterReadyClicked = 0;

    final int pointPerLead = 1;

    boolean isPopupActive = false;
    boolean isWaitingForPlayAgainClicked = false;
    final int CHAT_VIEW_HIDDEN_TIME = 5000;
    boolean isScoreButtonClicked = false;
    boolean shouldShowNewAd = true;
    boolean isFirstTimePlayBtnClicked = true;
    int noOfCoinOnBoard = 0;
    int noOfDynamicTablePrizeNew = 1;
    String CoinPreference = "displayHome";
    int USER_MAX_COIN = 0;
    int tablePrize = 500;
    int freeVideoCoin = 200;
    int updatedVersionCode = MainApplication.VERSION_CODE;
    final int COIN_ANIMATION_TIME = 500;
    int onlineAdFrequency = 3;
    boolean googleSignInCalled = false;
    boolean isCoinFunctionOn = true;
    boolean isOnlineBannerOn = true;
    String playerName = "";
    boolean isFirstTimePlaying = true;
    int NON_DEALER_DISTRIBUTION_WAITING_TIME = 20;
    int PLAYER_INFO_SEND_COMPLETE_WAITING_TIME = 20;
    int ALL_PLAYER_ROUND_COMPLETE_TIME_DELAY = 65;
    boolean isAllPlayerRoundComplete = true;
    int DELAY_UNIT_2 = 500;
    boolean isInterstitialActive = false;
    int noArrangedComplete = 0;
    int noOfPlayerRoundComplete = 0;
    int noOfPlayerWantToPlayNewGame = 0;
    int COUNT_DOWN_LIFE_CIRCLE = 60;
    int COUNT_DOWN_INTERVAL = 40;
    int USER_UNRESPONSIVE_COUNT_LIMIT = 2;
    int USER_KICK_OUT_LIMIT = 5;
    int USER_AUTO_PLAY_LIMIT = 3;
    int USER_PLAYING_TIME_DELAY = 500;
    int USER_CARD_TAKING_TIME_DELAY = 1500;
    int RESULT_SHOWING_TIME_DELAY = 5000;
    final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;
    final int OFFLINE = 0;
    final int ONLINE = 1;
    final int BLUETOOTH = 2;
    final int PRIVATE_TABLE = 3;
    final int ONLINE_PRACTICE = 4;
    int playingMode = 1;
    int onlineTableId = 0;
    final int TABLE_CREATOR = 1;
    final int TABLE_JOINER = 2;
    int playerMode = 1;
    int roomNumber = 100003;
    int noOfPlayer = 4;
    boolean isLanMultiPlayer = true;
    int currentDealer = 0;
    int roundNo = 0;
    final int GAME_LEVEL_EASY = 0;
    final int GAME_LEVEL_MIDIUM = 1;
    final int GAME_LEVEL_HARD = 2;
    final int GAME_LEVEL_VERY_HARD = 3;
    int gameLevel = 1;
    boolean isUserAutoPlayOn = false;
    boolean showUserCardRound = false;
    boolean isSoundOn = true;
    boolean isVibrateOn = true;
    boolean isAutoCardTakingOn = false;
    boolean isAutoArrangeOn = true;
    int currentThemeNo = 0;
    final int NO_OF_THEME = 2;
    final int THEME_COLOR = 0;
    final int THEME_BLACK = 1;
    final int THEME_HOME = 3;
    int USER_CARD_HIDDEN_PART = 0;
    int CARD_UP_ON_TOUCH = 20;
    int TABLE_UP_VALUE = 55;
    int TOP_MIDDLE_Y = 30;
    int DOWN_MIDDLE_Y = 120;
    int MIDDLE_CARD_DOWN_VALUE = 15;
    final int BEGIN = 0;
    final int END = 1;
    final int MIDDLE = 2;
    int noOfAllGamePlayed = 0;
    int noOfAllWin = 0;
    int noOfWin = 0;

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
        isCardAutoShorted = false;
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
        AllCardsFef = new ArrayList<>();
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

                            int tdur = 5000-(maxWaitTime-elapsedWaitTime)*5000/maxWaitTime;

                            Log.d(TAG,"searchProgressBar initial progress:"+tdur);
                            if(tdur>5000){
                                tdur = 5000;
                            }
                            if(tdur<0){
                                tdur = 0;
                            }
                            searchProgressBar.setProgress(tdur);
                            searchProgressAnimator = ObjectAnimator.ofInt(searchProgressBar, "progress", 5000);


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
                        if(playerMode == 3)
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
                            searchProgressAnimator = ObjectAnimator.ofInt(searchProgressBar, "progress", 5000);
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
                                                if(playerMode == 2)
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


}
