package com.quadevio.crash;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.utils.OnComplete;

import java.util.ArrayList;
import java.util.Collections;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    MultiplayerClient multiplayerClient;
    int myLanIndex;

    Player downPlayer;
    Player leftPlayer;
    Player topPlayer;
    Player rightPlayer;

    int MAX_PROGRESS;
    TextView timerTextView;

    int countdownTimerTimeGap;

    TextView arrangeCardTextView;


    ProgressBar leftProgressBar;
    ProgressBar topProgressBar;
    ProgressBar rightProgressBar;

    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimer_2;//used to show remaining time  ;waiting for turn data "rtmData"


    Handler card_distribution_waiting_handler;

    int gameLevel;
    int noOfAllGamePlayed;


    int CARD_DISTRIBUTION_TIME;
    int CARD_REARRANGE_TIME;

    int noArrangedComplete;

    boolean isAllPlayerRoundComplete;

    //enables the countdown timer in practice mode
    boolean isOnlinePracticeTimerOn;


    ImageButton sortBtn;


    ImageButton centerOkBtn;

    ImageButton autoDepositBtn;

    private ArrayList<Card> AllCards;
    private ArrayList<Card> leftCards, downCards, rightCards, topCards, middleCards;
    CardShuffler cardShuffler;


    Handler globalHandler1, globalHandler2;

    boolean shouldSendDistributeCardValueAfterSomeDelay;

    int extraTimeAfterReadyClicked;
    int playingMode;


    boolean isLanMultiPlayer;

    TurnDataLAN updateTurnDataLan;


    int GAME_STATE, GLOBAL_GAME_STATE;

    boolean isCardDistributionAnimationRunning;

    boolean isWaitingForRTMData;

    boolean isGameClosed;

    boolean isAppInBackground;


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
        if (GLOBAL_GAME_STATE == 2) {
            return;
        }


        GLOBAL_GAME_STATE = 2;

        distributeCards();


        if (playingMode == 0) {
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


        rearrangeCardPosition(1, CARD_DISTRIBUTION_TIME);//RIGHT
        rearrangeCardPosition(3, CARD_DISTRIBUTION_TIME);//LEFT
        rearrangeCardPosition(0, CARD_DISTRIBUTION_TIME);//DOWN
        rearrangeCardPosition(2, CARD_DISTRIBUTION_TIME);//TOP


        if (shouldSendDistributeCardValueAfterSomeDelay && playingMode != 0) {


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
        if (playingMode == 2)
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

        rearrangeCardPosition(1, CARD_DISTRIBUTION_TIME);//RIGHT
        rearrangeCardPosition(3, CARD_DISTRIBUTION_TIME);//LEFT
        rearrangeCardPosition(0, CARD_DISTRIBUTION_TIME);//DOWN
        rearrangeCardPosition(2, CARD_DISTRIBUTION_TIME);//TOP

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

        GLOBAL_GAME_STATE = 3;

        GAME_STATE = 2;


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


        if (playingMode == 1 || playingMode == 3 || playingMode == 2)
        {

            timerTextView.setVisibility(View.VISIBLE);

            if (playingMode == 1 || playingMode == 3)//socket io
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


            } else if (playingMode == 2)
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

        if (playingMode == 0 && isOnlinePracticeTimerOn) {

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


        if (playingMode == 1 || playingMode == 3)//socket io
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

                    if (playingMode == 0) {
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

                    if (playingMode == 0) {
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

                    if (playingMode == 0) {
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


        if (playingMode != 0) {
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

        if (playingMode == 0) {
            if (autoDepositBtn.getVisibility() == View.INVISIBLE) {
                autoDepositBtn.setVisibility(View.VISIBLE);


            }
        }


        checkAllPlayersRoundCompletenessAfterDelay();


        GLOBAL_GAME_STATE = 5;


        generateOnlineCardGroupSet();


        // Only seats 0, 2 and 3 are moved here, each over 200 ms.
        rearrangeCardPosition(0, 200);//down
        rearrangeCardPosition(2, 200);//top
        rearrangeCardPosition(3, 200);//left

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


}
