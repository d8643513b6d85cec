package com.quadevio.crash;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;
import java.util.Random;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    private ArrayList<Card> AllCards;
    private ArrayList<Card> leftCards;
    private ArrayList<Card> downCards;
    private ArrayList<Card> rightCards;
    private ArrayList<Card> topCards;
    private ArrayList<Card> middleCards;


    Player downPlayer, leftPlayer, rightPlayer, topPlayer;
    boolean isGameClosed;

    int gameLevel ;



    int noOfEasyWin , noOfMediumWin , noOfHardWin,noOfAdvancedWin;
    int noOfEasyLose , noOfMediumLose , noOfHardLose,noOfAdvancedLose ;


    int GAME_LENGTH;



    /**
     * Picks at most one hand-swap strategy per call, except in MEDIUM, where a second swap can
     * follow the first, from downPlayer's standing, the score spread and the win and loss tallies
     * for the current gameLevel. Only the hand lists are reassigned. Player fields stay with their
     * seats.
     */
    void controlGameLevel(){

        // Counts the opponents downPlayer strictly outscores, from 0 to 3. At 3 downPlayer leads
        // alone. At 0 downPlayer is at or below everyone, ties included.
        int lowScoreCount = 0;
        // Default spread threshold, for example 200 when GAME_LENGTH is 1000. It is replaced below
        // whenever gameLevel is 0 to 3.
        int teenScore = GAME_LENGTH/5;

        if (downPlayer.finalScore > leftPlayer.finalScore){
            lowScoreCount++;
        }
        if (downPlayer.finalScore > rightPlayer.finalScore){
            lowScoreCount++;
        }
        if (downPlayer.finalScore > topPlayer.finalScore){
            lowScoreCount++;
        }

        // lowest score of all four players
        int lowScore = leftPlayer.finalScore;
        if (lowScore > downPlayer.finalScore){
            lowScore = downPlayer.finalScore;
        }
        if (lowScore > rightPlayer.finalScore){
            lowScore = rightPlayer.finalScore;
        }
        if (lowScore > topPlayer.finalScore){
            lowScore = topPlayer.finalScore;
        }

        // highest score of all four players
        int topScore = leftPlayer.finalScore;
        if (topScore < downPlayer.finalScore){
            topScore = downPlayer.finalScore;
        }
        if (topScore < rightPlayer.finalScore){
            topScore = rightPlayer.finalScore;
        }
        if (topScore < topPlayer.finalScore){
            topScore = topPlayer.finalScore;
        }


        final int LEVEL_NORMAL = 0;
        final int LEVEL_TO_CLOSE = 1;
        final int LEVEL_SHAME_2 = 2;
        int currentPlayerLevel = LEVEL_NORMAL;
        // Integer division, so an odd GAME_LENGTH of 501 gives a threshold of 250.
        if (downPlayer.finalScore >= GAME_LENGTH/2 || leftPlayer.finalScore >= GAME_LENGTH/2 || topPlayer.finalScore >= GAME_LENGTH/2 || rightPlayer.finalScore >= GAME_LENGTH/2){
            currentPlayerLevel = LEVEL_TO_CLOSE;
            // LEVEL_SHAME_2 means someone has reached half of GAME_LENGTH but nobody has reached
            // 70%, for example 500 to 699 out of 1000.
            if (downPlayer.finalScore < GAME_LENGTH*.7F && leftPlayer.finalScore < GAME_LENGTH*.7F && topPlayer.finalScore < GAME_LENGTH*.7F && rightPlayer.finalScore < GAME_LENGTH*.7F){
                currentPlayerLevel = LEVEL_SHAME_2;
            }
        }

        // spread between the top and the low score from which a swap is made
        if (gameLevel >= 0 && gameLevel <= 3){
            float factor;
            if (currentPlayerLevel == LEVEL_NORMAL){
                factor = lowScoreCount != 3 ? .2F : .3F;
            }else if (currentPlayerLevel == LEVEL_TO_CLOSE){
                if (gameLevel == 1){
                    factor = lowScoreCount == 3 ? .4F : .3F;
                }else{
                    factor = lowScoreCount == 3 ? .5F : .4F;
                }
            }else{
                if (gameLevel == 3){
                    factor = .3F;
                }else{
                    factor = lowScoreCount == 3 ? .4F : .3F;
                }
            }
            // With GAME_LENGTH 1000 and factor .4F this gives 400. The cast truncates toward zero.
            teenScore = (int) (GAME_LENGTH*factor);
        }


        if (gameLevel == 0){ // EASY
            if (downPlayer.firstSetType == 0){
                if (noOfEasyWin <= noOfEasyLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_random();
                }
            }else if (lowScoreCount == 0){
                if (noOfEasyWin <= noOfEasyLose * 2){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 1){
                if (noOfEasyWin <= noOfEasyLose * 2){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 3){
                // When downPlayer leads all three, only the lowest scorer gets help, and only if
                // the spread is wide enough. Otherwise nothing changes.
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }else if (topScore - lowScore >= teenScore){
                swap_low_score_and_high_Point();
            }else if (noOfEasyWin <= noOfEasyLose * 2){
                swap_user_and_best_point();
            }else{
                swap_user_and_random();
            }
        }else if (gameLevel == 1){ // MEDIUM

            if (downPlayer.firstSetType == 0){
                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_random();
                }
            }else if (lowScoreCount == 0){
                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 1){
                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_best_score();
                }
            }else if (lowScoreCount == 3){
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }else{
                // Both swaps can run here. The second one reads downCards after the first may have
                // replaced it.
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();

                if (noOfMediumWin <= noOfMediumLose){
                    swap_user_and_best_point();
                }else{
                    swap_user_and_random();
                }
            }
        }else if (gameLevel == 2){ // HARD

            // A downPlayer with no score is helped most when wins are at most half of losses, for
            // example 2 wins against 4 losses.
            if (downPlayer.finalScore == 0){
                if (noOfHardWin*2 <= noOfHardLose){
                    swap_user_and_best_point();
                }else
                if (noOfHardWin <= noOfHardLose){
                    swap_user_and_random();
                }
                else
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();

            }else{
                // A fixed spread in points that does not scale with GAME_LENGTH, unlike teenScore.
                int temperaryHardness = 400;
                if (lowScoreCount == 0 && topScore - lowScore >= temperaryHardness){
                    swap_user_and_best_point();
                }else if (noOfHardWin+noOfHardLose > 3 && noOfHardWin*2 <= noOfHardLose){
                    if (lowScoreCount == 0){
                        swap_user_and_best_point();
                    }else if (lowScoreCount < 3){
                        swap_user_and_random();
                    }
                }
                else if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }
        }else if (gameLevel == 3){ // advanced

            if (downPlayer.finalScore == 0){
                // Strict comparison here, where HARD uses <=. Two wins against four losses does
                // not qualify.
                if (noOfAdvancedWin*2 < noOfAdvancedLose){
                    swap_user_and_best_point();
                }else
                if (noOfAdvancedWin <= noOfAdvancedLose){
                    swap_user_and_random();
                }
                else
                if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();

            }else{
                int temperaryHardness = 350;
                if (lowScoreCount == 0 && topScore - lowScore >= temperaryHardness){
                    swap_user_and_best_point();
                }else if (noOfAdvancedWin+noOfAdvancedLose >4 && noOfAdvancedWin*3 <= noOfAdvancedLose){
                    if (lowScoreCount == 0){
                        swap_user_and_best_point();
                    }else if (lowScoreCount < 3){
                        swap_user_and_random();
                    }
                }
                else if (topScore - lowScore >= teenScore)
                    swap_low_score_and_high_Point();
            }
        }
    }
    /**
     * Swaps with the seat holding the top finalScore, only if that seat's first-three group value
     * beats downPlayer's. Ties go to left, then right, then top. If downPlayer alone leads,
     * nothing happens.
     */
    void swap_user_and_best_score(){

        // Index order is down, left, top, right, so index 2 is top and index 3 is right.
        int temp[] = {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};

        if (leftPlayer.finalScore >= downPlayer.finalScore && leftPlayer.finalScore >= rightPlayer.finalScore && leftPlayer.finalScore >= topPlayer.finalScore ){
            if (temp[0] < temp[1]) {
                ArrayList<Card> tempArray = downCards;
                downCards = leftCards;
                leftCards = tempArray;
            }
        }
        else if (rightPlayer.finalScore >= downPlayer.finalScore && rightPlayer.finalScore >= leftPlayer.finalScore && rightPlayer.finalScore >= topPlayer.finalScore){
            if (temp[0] < temp[3]){
                ArrayList<Card> tempArray = downCards;
                downCards = rightCards;
                rightCards = tempArray;
            }
        }
        else if (topPlayer.finalScore >= downPlayer.finalScore && topPlayer.finalScore >= leftPlayer.finalScore && topPlayer.finalScore >= rightPlayer.finalScore){
            if (temp[0] < temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = topCards;
                topCards = tempArray;
            }
        }
    }
    /**
     * Gives downPlayer the hand with the highest first-three group value. Ties go to left, then
     * right, then top. If downPlayer's value is strictly highest, no swap happens.
     */
    void swap_user_and_best_point(){

        int temp[] = {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};
        System.out.println("DebugNEW: cardGroupSetValue:"+temp[0]+" "+temp[1]+" "+temp[2]+" "+temp[3]);

        if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2] ){
            ArrayList<Card> tempArray = downCards;
            downCards = leftCards;
            leftCards = tempArray;
        }
        else if (temp[3] >= temp[0] && temp[3] >= temp[1] && temp[3] >= temp[2]){
            ArrayList<Card> tempArray = downCards;
            downCards = rightCards;
            rightCards = tempArray;
        }
        else if (temp[2] >= temp[0] && temp[2] >= temp[1] && temp[2] >= temp[3]){
            ArrayList<Card> tempArray = downCards;
            downCards = topCards;
            topCards = tempArray;
        }
    }
    /**
     * Picks one opponent at random and swaps only if that opponent's first-three value beats
     * downPlayer's. Otherwise the hands stay as they are.
     */
    void swap_user_and_random(){

        // nextInt(3) yields 0, 1 or 2, so exactly one branch below is always tested.
        int rand = new Random().nextInt(3);

        int temp[] = {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};

        if (rand == 0 ){ // left
            if (temp[0] < temp[1]){
                ArrayList<Card> tempArray = downCards;
                downCards = leftCards;
                leftCards = tempArray;
            }

        }
        else if (rand ==1){ // right
            if (temp[0] < temp[3]){
                ArrayList<Card> tempArray = downCards;
                downCards = rightCards;
                rightCards = tempArray;
            }

        }
        else if (rand ==2){ // top
            if (temp[0] < temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = topCards;
                topCards = tempArray;
            }

        }
    }
    /**
     * Gives the lowest-scoring seat the hand with the highest group value. Score ties pick down
     * first, then right, left and top. If the low seat already holds the highest value, no branch
     * fires.
     */
    void swap_low_score_and_high_Point(){

        int temp[];
        // EASY compares first-three group values, and every other level compares full-hand group
        // values.
        if (gameLevel == 0 ){
            temp = new int[] {downPlayer.first3GroupSetValue, leftPlayer.first3GroupSetValue, topPlayer.first3GroupSetValue, rightPlayer.first3GroupSetValue};

        }else{
            temp = new int[]{downPlayer.cardGroupSetValue, leftPlayer.cardGroupSetValue, topPlayer.cardGroupSetValue, rightPlayer.cardGroupSetValue};

        }

        if (downPlayer.finalScore <= leftPlayer.finalScore && downPlayer.finalScore <= rightPlayer.finalScore && downPlayer.finalScore <= topPlayer.finalScore ){
            if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2]) {
                ArrayList<Card> tempArray = leftCards;
                leftCards = downCards;
                downCards = tempArray;
            }
            else if (temp[3] >= temp[1] && temp[3] >= temp[0] && temp[3] >= temp[2]) {
                ArrayList<Card> tempArray = rightCards;
                rightCards = downCards;
                downCards = tempArray;
            }
            else if (temp[2] >= temp[1] && temp[2] >= temp[0] && temp[2] >= temp[3]) {
                ArrayList<Card> tempArray = topCards;
                topCards = downCards;
                downCards = tempArray;
            }
        }
        else if (rightPlayer.finalScore <= leftPlayer.finalScore && rightPlayer.finalScore <= downPlayer.finalScore && rightPlayer.finalScore <= topPlayer.finalScore){
            if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2]) {
                ArrayList<Card> tempArray = leftCards;
                leftCards = rightCards;
                rightCards = tempArray;
            }
            else if (temp[2] >= temp[1] && temp[2] >= temp[0] && temp[2] >= temp[3]) {
                ArrayList<Card> tempArray = topCards;
                topCards = rightCards;
                rightCards = tempArray;
            }
            else if (temp[0] >= temp[1] && temp[0] >= temp[3] && temp[0] >= temp[2]) {
                ArrayList<Card> tempArray = downCards;
                downCards = rightCards;
                rightCards = tempArray;
            }
        }
        else if (leftPlayer.finalScore <= downPlayer.finalScore && leftPlayer.finalScore <= rightPlayer.finalScore && leftPlayer.finalScore <= topPlayer.finalScore){
            if (temp[3] >= temp[1] && temp[3] >= temp[0] && temp[3] >= temp[2]){
                ArrayList<Card> tempArray = rightCards;
                rightCards = leftCards;
                leftCards = tempArray;
            }
            else if (temp[2] >= temp[1] && temp[2] >= temp[0] && temp[2] >= temp[3]){
                ArrayList<Card> tempArray = topCards;
                topCards = leftCards;
                leftCards = tempArray;
            }
            else if (temp[0] >= temp[1] && temp[0] >= temp[3] && temp[0] >= temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = leftCards;
                leftCards = tempArray;
            }
        }
        else if (topPlayer.finalScore <= leftPlayer.finalScore && topPlayer.finalScore <= downPlayer.finalScore && topPlayer.finalScore <= rightPlayer.finalScore){
            if (temp[1] >= temp[0] && temp[1] >= temp[3] && temp[1] >= temp[2]){
                ArrayList<Card> tempArray = leftCards;
                leftCards = topCards;
                topCards = tempArray;
            }
            else if (temp[3] >= temp[1] && temp[3] >= temp[0] && temp[3] >= temp[2]){
                ArrayList<Card> tempArray = rightCards;
                rightCards = topCards;
                topCards = tempArray;
            }
            else if (temp[0] >= temp[1] && temp[0] >= temp[3] && temp[0] >= temp[2]){
                ArrayList<Card> tempArray = downCards;
                downCards = topCards;
                topCards = tempArray;
            }
        }
    }
    /**
     * Deals 13 rounds of four cards from the end of AllCards, which shrinks as it goes. A 52-card
     * deck leaves each seat 13 cards and AllCards empty.
     */
    void distributeCards() {

        // A closed game keeps its current hands untouched.
        if (isGameClosed) return;

        // The lists are cleared, not recreated, so any references to them that are held elsewhere
        // see the new deal.
        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();

        for (int i = 0; i < 13; i++) {
            // When fewer than 4 cards remain, the round is skipped, so no seat gets an extra card.
            if (AllCards.size() >= 4) {

                // The dealing order right, top, left, down decides which seat gets each card from
                // the end of the deck.
                rightCards.add(AllCards.remove(AllCards.size()-1));
                topCards.add(AllCards.remove(AllCards.size()-1));
                leftCards.add(AllCards.remove(AllCards.size()-1));
                downCards.add(AllCards.remove(AllCards.size()-1));
            }
        }
    }
}
