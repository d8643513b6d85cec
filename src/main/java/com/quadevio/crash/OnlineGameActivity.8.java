package com.quadevio.crash;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {
    ProgressBar leftProgressBar, topProgressBar, rightProgressBar;

    Player downPlayer, leftPlayer, rightPlayer, topPlayer;
    Handler globalHandler1, globalHandler2, globalHandler3, round_complete_waiting_handler;
    TextView nextRoundWaitingText;

    boolean isCardDistributionAnimationRunning;
    int noOfPlayerInfoSendComplete;
    int noArrangedComplete;
    int noOfPlayerRoundComplete;
    boolean isAppInBackground;
    CountDownTimer mCountDownTimer, mCountDownTimer_2;
    int ALL_PLAYER_ROUND_COMPLETE_TIME_DELAY;
    int MAX_PROGRESS;
    int RESULT_SHOWING_TIME_DELAY;
    private ArrayList<Card> leftCards, topCards, rightCards, downCards;
    boolean isAllPlayerRoundComplete, isGameClosed, isLanMultiPlayer;
    int GLOBAL_GAME_STATE, playingMode;
    TurnDataLAN updateTurnDataLan;
    int GAME_LENGTH;

    void startPlayAfterArrange_SocketIO() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "startPlayAfterArrange");
        if (playingMode != 0) {
            vibrateForUserResponse();
            if (isAppInBackground)
                showCommonAlert("Attention", "All player card arrangement complete.", 0);
        }
        // Both countdowns are stopped because arrangement is finished for every seat.
        mCountDownTimer.cancel();
        mCountDownTimer_2.cancel();

        isAllPlayerRoundComplete = false;

        GLOBAL_GAME_STATE = 5;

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

        Log.d("GameDebug", "startPlayAfterArrange");
        if (playingMode != 0) {
            vibrateForUserResponse();
            if (isAppInBackground)
                showCommonAlert("Attention", "All player card arrangement complete.", 0);
        }
        mCountDownTimer.cancel();
        mCountDownTimer_2.cancel();

        isAllPlayerRoundComplete = false;

        GLOBAL_GAME_STATE = 5;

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
        if (playingMode == 0)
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

                    if (playingMode != 1) {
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
            if (playingMode == 2) {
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
        if (playingMode == 1 && updateTurnDataLan.playerName.length() > 3) {
            updatePlayerNameText();
        } else if (playingMode == 3) {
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
        if (playingMode == 2 || playingMode == 0) {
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
            if (playingMode == 2 && noOfPlayerConnected() == 0) {
                nextRoundWaitingText.setVisibility(View.INVISIBLE);
                showCommonAlert("Disconnected", "All Players are disconnected.", 0);
                return;
            }


            // In mode 0 no new game is started from here. Otherwise the result stays on screen for
            // RESULT_SHOWING_TIME_DELAY, passed directly as milliseconds.
            if (playingMode != 0) {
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
        if (playingMode == 1 || playingMode == 3)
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
        GLOBAL_GAME_STATE = 8;


        updateTurnDataLan.gameState = GLOBAL_GAME_STATE;

        if (isLanMultiPlayer) {
            sendLanData();
        }
        // Bots and disconnected seats were counted above, so one human with three bots reaches 1 +
        // 3 = 4 here and moves on without waiting for any message. Otherwise the waiting banner
        // stays up until state 8 messages from the others bring the count to 4.
        if (noOfPlayerRoundComplete == 4) {

            if (playingMode != 0 && checkGameOver()) {
                nextRoundWaitingText.setBackgroundResource(R.drawable.starting_new_game_text);
                nextRoundWaitingText.setVisibility(View.VISIBLE);
            }

            startNewRoundOrNewGame();
        } else {
            if (playingMode != 0) {
                if (checkGameOver()) {
                    nextRoundWaitingText.setBackgroundResource(R.drawable.starting_new_game_text);
                } else {
                    nextRoundWaitingText.setBackgroundResource(R.drawable.next_round_preparing_text);
                }
                nextRoundWaitingText.setVisibility(View.VISIBLE);
            }
        }


    }

}
