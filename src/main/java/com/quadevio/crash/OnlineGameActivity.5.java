package com.quadevio.crash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.MultiplayerRoom;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.nearby.Nearby;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    int noOfPlayer;

    CardShuffler cardShuffler;

    ImageView onlineMagnifier;
    CountDownTimer mCountDownTimer;
    TextView timerTextView;
    int private_room_number;
    MultiplayerClient multiplayerClient;
    int playerMode;/*1: creator*/

    int onlineTableId;

    int playingMode; /*1-Online Tournament  2- Local Play 3- Play With Friend*/

    boolean isWaitingForRTMData;


    final AppCompatActivity thisActivity;


    ObjectAnimator searchProgressAnimator;

    private MultiplayerClient.MultiplayerClientListener multiplayerClientListener;

    BroadcastReceiver connectionBroadcastReceiver;
    private ArrayList<Card> topCards;
    private ArrayList<Card> rightCards;
    private ArrayList<Card> leftCards;

    AnimatorSet scaleAnimatorSet;
    int GAME_STATE;


    /**
     * Counts seats that have finished arranging. startPlayAfterArrange runs when this reaches 4.
     */
    int noArrangedComplete;

    int extraTimeAfterReadyClicked;
    /**
     * Seconds subtracted from both timers' remaining time, so the local countdowns end that many
     * seconds early.
     */
    int countdownTimerTimeGap;
    Handler card_distribution_waiting_handler;
    Handler round_complete_waiting_handler;
    /**
     * to calculate the other players' move time
     */
    CountDownTimer mCountDownTimer_2;
    int COUNT_DOWN_LIFE_CIRCLE;
    int COUNT_DOWN_INTERVAL;
    int COUNT_DOWN_LIFE_CIRCLE_2;
    int MAX_PROGRESS;

    Player leftPlayer, downPlayer, topPlayer, rightPlayer;
    ProgressBar leftProgressBar;
    ProgressBar rightProgressBar;
    ProgressBar topProgressBar;
    /*to perform different action according to the state in game as the game is global*/
    int GLOBAL_GAME_STATE;

    int tablePrize;
    boolean isGameClosed;
    /**
     * FACEBOOK INTERSTITIAL AD
     */
    com.facebook.ads.InterstitialAd fanInterstitialAd;
    TurnDataLAN updateTurnDataLan;
    boolean isAppInBackground;
    boolean isCardDistributionAnimationRunning;
    boolean isTableCreator;

    Handler leftChatCloseHandler;
    Handler downChatCloseHandler;
    Handler rightChatCloseHandler;
    Handler topChatCloseHandler;
    Handler globalHandler1;
    Handler globalHandler2;
    Handler globalHandler3;
    Handler notificationHandler;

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

                if (playingMode == 2) {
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
                if (GLOBAL_GAME_STATE == 3) {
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
                    if (playingMode == 2) {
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

        if (GAME_STATE == 2) {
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
        if(playingMode!=1) {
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

        if(playingMode ==1||playingMode ==3){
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
        if (playingMode == 2) {
            if (isTableCreator) {
               Nearby.getConnectionsClient(thisActivity).stopAdvertising();
            } else {
                Nearby.getConnectionsClient(this).stopDiscovery();
            }
            Nearby.getConnectionsClient(this).stopAllEndpoints();
        }

        if (playingMode == 1) {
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
        if (playingMode == 1) {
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
            if(playingMode == 2){
                ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
                profileImageButton.setImageResource(R.drawable.user);
            }
        }

        if(topPlayer.rtmIsBot){
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }else {
            if(playingMode == 2){
                ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
                profileImageButton.setImageResource(R.drawable.user);
            }
        }

        if(rightPlayer.rtmIsBot){
            ProflieImageButton profileImageButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            profileImageButton.setImageResource(R.drawable.online_bot);
        }else {
            if(playingMode == 2){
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

        if (playingMode == 1) {
            multiplayerClient.searchAndJoinPublicRoom(onlineTableId);
        } else if (playingMode == 3) {
            if (playerMode == 1) {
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



}
