package com.quadevio.crash;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

/**
 * Activity for the card table with four seats: left, down, right and top. Seat and gainer indexes
 * are 0 left, 1 down, 2 right, 3 top, and 4 when no seat takes the set. A round has four sets,
 * counted by noOfSetComplete from 0. Sets 0 to 2 play three cards per seat and set 3 plays four,
 * so one round plays 12 + 12 + 12 + 16 = 52 cards.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {
    int MIDDLE_CARD_DOWN_VALUE;
    float fdensity;
    boolean isAutoCardTakingOn = false;
    int noOfPlayerPlayed, firstPlayingPlayer;

    int noOfSetComplete;
    int TABLE_UP_VALUE;
    float CARD_PLAYING_INITIAL_ALPHA;
    int TOP_MIDDLE_Y;
    int playingMode;
    int CARD_PLAYING_TIME, CARD_PLAYING_TIME_GAP;
    int USER_CARD_TAKING_TIME_DELAY;
    int nextPlayer;
    TextView nextRoundWaitingText;
    boolean isGameClosed =false;
    CardGroup topPlayedSet, downPlayedSet, leftPlayedSet, rightPlayedSet;
    int CARD_WIDTH, CARD_HEIGHT, GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT;
    private ArrayList<Card> leftCards, topCards, rightCards, downCards, middleCards, AllCards;
    int GAME_STATE;
    int currentLeadGainer;
    Player leftPlayer, topPlayer, rightPlayer, downPlayer;
    ImageView gainerArrow, stickUp;
    Handler globalHandler1, globalHandler2;

    void moveRightPlayerCardToMiddle(int time) {
        // Every step checks isGameClosed first, so callbacks posted before closing do nothing when
        // they run.
        if(isGameClosed)
            return;

        if (time > 0)
            playSound(2);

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

        GAME_STATE = 4;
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
            playSound(2);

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
        GAME_STATE = 9;
        currentLeadGainer = gainer;

        // In mode 0 without auto taking, nothing here calls userTakingCardClicked.
        if (playingMode != 0 || isAutoCardTakingOn) {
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
                    if(playingMode==0) {
                        updateScoreBoardAndShow_Offline();
                    }
                    else {
                        updateScoreBoardAndShow();
                        // Mode 2 shows the scoreboard but no waiting text and sends no round data.
                        if (playingMode == 2)
                            return;


                        if (checkGameOver() || isAllPlayerDisconnected()) {
                            if (playingMode == 3) {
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
}
