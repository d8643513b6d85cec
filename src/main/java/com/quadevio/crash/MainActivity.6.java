package com.quadevio.crash;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Single game screen for the four-seat card game. It deals each round, sequences every hand, and
 * may exchange whole hands between seats depending on gameLevel and the win/lose counters.
 */
public class MainActivity extends AppCompatActivity {

    ImageButton okBtn, sortBtn;

    TextView arrangeCardTextView;

    /**
     * AllCards is the shuffled deck. The other four lists are the hands of the down (user), left,
     * top and right seats. The swap methods exchange these references, so after controlGameLevel a
     * field can refer to a different list than it did at the deal.
     */
    private ArrayList<Card> AllCards, leftCards, downCards, rightCards, topCards;

    /**
     * gameLevel is kept in 0..3 by updateGameLevel and selects a branch in both switches of
     * controlGameLevel. Any other value leaves hugeGapStage at gameLength/5 and performs no swap.
     */
    int firstPlayingPlayer, noOfSetComplete, nextPlayer, noOfPlayerPlayed, noOfAllGamePlayed, noOfGamePlayed, noOfWin, roundNo,
            noOfLose, noOfEasyWin, noOfEasyLose, noOfMediumWin, noOfMediumLose, noOfHardWin, noOfHardLose,
            noOfAdvancedWin, noOfAdvancedLose, gameLevel, gameLength;

    // 1 - cards are being distributed.
    // 2 - cards distributed.
    int GAME_STATE;

    Player topPlayer, leftPlayer, rightPlayer, downPlayer;

    CardShuffler cardShuffler;

    /**
     * Length of the deal animation. The same value is passed to every rearrangeCardPosition call
     * and delays the switch to GAME_STATE 2.
     */
    int CARD_DISTRIBUTION_TIME;

    Handler globalHandler1;

    boolean isNewGameStarted = false;

    /**
     * Initialize variables and Arrays for a new round.
     * Distribute cards and show the animation for card distribution.
     */
    void initializeRound() {
        // Cleared at the start of each round, because the user's hand is handed over unarranged
        // below.
        downPlayer.isCardArrangeComplete = false;
        // nextPlayer takes the value before the increment, so this round opens with the current
        // seat and the next round opens with the following one. For example, 3 gives nextPlayer 3,
        // and firstPlayingPlayer wraps to 0.
        nextPlayer = firstPlayingPlayer;
        ++firstPlayingPlayer;
        if(firstPlayingPlayer > 3) firstPlayingPlayer = 0;
        noOfSetComplete = 0;
        noOfPlayerPlayed = 0;

        // Player state is reset before any hand is sequenced, so nothing from the previous round
        // reaches generateSequence.
        leftPlayer.resetValueBeforeNewRound();
        downPlayer.resetValueBeforeNewRound();
        rightPlayer.resetValueBeforeNewRound();
        topPlayer.resetValueBeforeNewRound();


        // Set before shuffling so the shuffler sees the current round number.
        cardShuffler.roundNo = roundNo;
        cardShuffler.shuffleCardsArray(AllCards);

        // State 1 is set before dealing and stays until the delayed runnable below sets state 2.
        GAME_STATE = 1;
        distributeCards();

        // All four hands are sorted and sequenced before controlGameLevel, which compares the
        // players' set values and may reassign the hand lists.
        cardShuffler.sortArrayList(downCards);
        downPlayer.generateSequence(downCards, 2);

        cardShuffler.sortArrayList(topCards);
        topPlayer.generateSequence(topCards, 2);

        cardShuffler.sortArrayList(leftCards);
        leftPlayer.generateSequence(leftCards, 2);

        cardShuffler.sortArrayList(rightCards);
        rightPlayer.generateSequence(rightCards, 2);

        controlGameLevel();

        // The three computer hands are sorted and sequenced again because controlGameLevel may
        // have moved lists between seats. The user's hand is shuffled instead, so the user starts
        // from an unsorted hand.
        Collections.shuffle(downCards);
        cardShuffler.sortArrayList(topCards);
        topPlayer.generateSequence(topCards, 2);

        cardShuffler.sortArrayList(leftCards);
        leftPlayer.generateSequence(leftCards, 2);

        cardShuffler.sortArrayList(rightCards);
        rightPlayer.generateSequence(rightCards, 2);

        // Each seat gets the same duration, so all four animations end together.
        rearrangeCardPosition(1, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(3, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(0, CARD_DISTRIBUTION_TIME);
        rearrangeCardPosition(2, CARD_DISTRIBUTION_TIME);

        // Drops a runnable still pending from an earlier round so it cannot set state 2 during
        // this deal.
        globalHandler1.removeCallbacksAndMessages(null);
        // Fires 50 ms after the deal animation length, so the buttons appear only once the cards
        // are in place.
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                GAME_STATE = 2;
                okBtn.setVisibility(View.VISIBLE);
                if(isNewGameStarted == false) showBottomTagContainer();


                sortBtn.setVisibility(View.VISIBLE);
                // The arrange hint appears only before the first completed game.
                if(noOfAllGamePlayed < 1) {
                      arrangeCardTextView.setVisibility(View.VISIBLE);
                }
            }
        }, CARD_DISTRIBUTION_TIME + 50);
    }


    /// Using the number of Games Played, Number of Win, update the gameLevel value between 0 - 3.
    void updateGameLevel() {
        // Under 3 games the level is fixed at 1. From 3 to 5 games it changes only when every game
        // was lost (0) or every game was won (2); otherwise the previous level is kept.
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
            // From 6 to 12 games only the sign of wins minus losses matters.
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
            if(winPercentage >= 55) gameLevel = 3;
            else if(winPercentage >= 40) gameLevel = 3;
            else if(winPercentage >= 30) gameLevel = 1;
            else gameLevel = 0;
        }
    }

    /**
     * Compares the players' scores and, depending on gameLevel, swaps hands between the players
     * before the round is played.
     */
    void controlGameLevel() {
        // hugeGapStage is the score spread between the highest and lowest player that allows
        // swap_low_score_and_high_Point. Its default of gameLength/5 survives only when gameLevel
        // is outside 0..3.
        int numberOfPlayerBeatUser = 0, totalScoreStage = 0, hugeGapStage = gameLength/5, highestScore, lowestScore;
        // counts the other players whose score is lower than the user's
        if(downPlayer.finalScore > leftPlayer.finalScore) ++numberOfPlayerBeatUser;
        if(downPlayer.finalScore > rightPlayer.finalScore) ++numberOfPlayerBeatUser;
        if(downPlayer.finalScore > topPlayer.finalScore) ++numberOfPlayerBeatUser;

        // gameLength/2 is integer division, while the 70% bound is a float product. With
        // gameLength 500, the bounds are 250 and 350.0.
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

        // Every combination of gameLevel 0..3, numberOfPlayerBeatUser 0..3 and totalScoreStage
        // 0..2 is listed. Each value is a fraction of gameLength truncated to int: with gameLength
        // 500, 0.2 gives 100, 0.3 gives 150, 0.4 gives 200 and 0.5 gives 250.
        switch (gameLevel) {
            case 3:
                switch (numberOfPlayerBeatUser) {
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
                switch (numberOfPlayerBeatUser) {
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
                switch (numberOfPlayerBeatUser) {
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
                switch (numberOfPlayerBeatUser) {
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

        // Each branch calls the swap methods, which only exchange list references and update no
        // Player field. initializeRound therefore re-sequences the hands afterwards.
        switch (gameLevel) {
            case 0:
                if(downPlayer.firstSetType == 0) {
                    if(noOfEasyWin <= noOfEasyLose) {
                        swap_user_and_best_point();
                    } else {
                        swap_user_and_random();
                    }
                } else if(numberOfPlayerBeatUser == 0) {
                    // The user's hand is raised to the best one while easy wins are at most twice
                    // the losses. For example, 5 wins against 3 losses gives 5 <= 6.
                    if (noOfEasyWin <= noOfEasyLose*2) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayerBeatUser == 1) {
                    if (noOfEasyWin <= noOfEasyLose*2) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayerBeatUser == 3){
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
                } else if(numberOfPlayerBeatUser == 0) {
                    if (noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayerBeatUser == 1) {
                    if (noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_best_score();
                } else if(numberOfPlayerBeatUser == 3){
                    if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                } else {
                    // Unlike levels 0, 2 and 3, this branch can run two swaps in one call: the gap
                    // swap, then a user swap chosen by the medium record.
                    if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    if (noOfMediumWin <= noOfMediumLose) swap_user_and_best_point();
                    else swap_user_and_random();
                }
                break;
            case 2:
                // At levels 2 and 3 the zero-score test on the user replaces the firstSetType test
                // used at levels 0 and 1.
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
                    // 400 here and 350 at level 3 are absolute point gaps that do not scale with
                    // gameLength, unlike hugeGapStage.
                    if(numberOfPlayerBeatUser == 0 && highestScore - lowestScore >= 400) {
                        swap_user_and_best_point();
                    } else if (noOfHardWin+noOfHardLose > 3 && noOfHardWin*2 <= noOfHardLose)  {
                        if (numberOfPlayerBeatUser == 0) {
                            swap_user_and_best_point();
                        } else if (numberOfPlayerBeatUser < 3) {
                            swap_user_and_random();
                        }
                    } else {
                        if(highestScore - lowestScore >= hugeGapStage) swap_low_score_and_high_Point();
                    }
                }
                break;
            case 3:
                if(downPlayer.finalScore == 0) {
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
                    if(numberOfPlayerBeatUser == 0 && highestScore - lowestScore >= 350) {
                        swap_user_and_best_point();
                    } else if (noOfAdvancedWin+noOfAdvancedLose > 4 && noOfAdvancedWin*3 <= noOfAdvancedLose)  {
                        if (numberOfPlayerBeatUser == 0) {
                            swap_user_and_best_point();
                        } else if (numberOfPlayerBeatUser < 3) {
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
        // The target is the non-user seat with the highest finalScore, with ties taken in the
        // order left, right, top. If the user alone has the highest score, no branch matches and
        // the hands stay as they are.
        int myScore, firstScore, secondScore, thirdScore;
        myScore = downPlayer.first3GroupSetValue;
        firstScore = leftPlayer.first3GroupSetValue;
        secondScore = topPlayer.first3GroupSetValue;
        thirdScore = rightPlayer.first3GroupSetValue;

        if (leftPlayer.finalScore >= downPlayer.finalScore && leftPlayer.finalScore >= rightPlayer.finalScore && leftPlayer.finalScore >= topPlayer.finalScore) {
            // The swap happens only when the other hand's first3GroupSetValue is strictly higher
            // than the user's.
            if (myScore < firstScore) { /// swap cards with left player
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
        // Ties go to the other seat, in the order left, right, top, so an equal hand is still
        // swapped in. Only a strictly highest user value keeps the user's hand.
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
        // nextInt(3) yields 0..2. Index 1 is the right seat and 2 is the top seat, which is not
        // seat order.
        Random rnd = new Random();
        int index = rnd.nextInt(3);
        int myValue, leftValue, topValue, rightValue;
        myValue = downPlayer.first3GroupSetValue;
        leftValue = leftPlayer.first3GroupSetValue;
        topValue = topPlayer.first3GroupSetValue;
        rightValue = rightPlayer.first3GroupSetValue;

        if (index == 0) {
            // The swap happens only when the chosen hand is strictly higher. Otherwise nothing
            // changes, and no other seat is tried.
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
        // Level 0 ranks hands by first3GroupSetValue; every other level uses cardGroupSetValue.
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

        // The lowest score is tested in the order down, right, left, top, so a tie for lowest goes
        // to the user first.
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

}
