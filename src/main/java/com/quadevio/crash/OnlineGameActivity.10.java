package com.quadevio.crash;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

/**
 * This activity runs one online table: seat order, card animations to the middle, hand sorting
 * with undo and the info panels. Turns are chained through two Handlers.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    boolean isGameClosed;
    float fdensity;

    ImageButton undoBtn;

    RelativeLayout tableInfoView,scoreBoard;

    Point mainViewSize;

    Player leftPlayer,downPlayer,rightPlayer, topPlayer;

    CardGroup leftPlayedSet, downPlayedSet, rightPlayedSet;

    int GAME_SCREEN_WIDTH,  GAME_SCREEN_HEIGHT;

    int USER_PLAYING_TIME_DELAY;

    int TABLE_UP_VALUE;
    int DOWN_MIDDLE_Y;
    int MIDDLE_CARD_DOWN_VALUE;

    int CARD_WIDTH, CARD_HEIGHT;

    int GAME_STATE;

    float CARD_PLAYING_INITIAL_ALPHA;

    int noOfSetComplete;
    int nextPlayer;
    int noOfPlayerPlayed;

    int CARD_PLAYING_TIME ;
    int CARD_PLAYING_TIME_GAP;

    int current_sort_type;
    int SCORE_SHOW_ANIMATION_TIME;

    int CARD_REARRANGE_TIME;

    CardShuffler cardShuffler;

    Handler globalHandler1, globalHandler2;

    /**
     * downCards is the hand shown at the bottom seat. middleCards collects every card played to
     * the middle.
     */
    private ArrayList<Card> leftCards, downCards, middleCards;
    private ArrayList<Card> undoCards;

    boolean isCardAutoShorted;

    public void undoBtnClicked(View view){

        if(isGameClosed){
            return;
        }
        // While the score board sits above the bottom of the main view, it is at least partly on
        // screen and clicks are ignored.
        if(scoreBoard.getTranslationY()< mainViewSize.y)
        {
            return;
        }

        // Only restore when the saved hand still matches the current hand size
        if(undoCards.size()!= downCards.size())
        {
            return;
        }

        isCardAutoShorted = false;
        downCards.clear();

        for (int i = 0; i<undoCards.size(); i++)
        {
            Card c = undoCards.get(i);
            downCards.add(c);
        }

        // The restored order is laid out again with the same rearrange timing as a sort.
        rearrangeCardPosition(1, CARD_REARRANGE_TIME);

        // With undoCards empty, later clicks return early unless the hand is empty too, in which
        // case nothing is restored.
        undoCards.clear();
        undoBtn.setAlpha(0.0f);
    }

    public void betInfoOkBtnClicked(View view){
        if(isGameClosed){
            return;
        }

        // The panel slides up only from its resting position or below. The offset scales with
        // density, for example -400 px at density 2.
        if(tableInfoView.getTranslationY() >= 0){
            tableInfoView.animate().translationY(-200*fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }

    public void sortClicked(View view){

        if(isGameClosed){
            return;
        }
        if(scoreBoard.getTranslationY()< mainViewSize.y)
        {
            return;
        }
        // Sorting is accepted only while GAME_STATE is 2.
        if(GAME_STATE != 2){
            return;
        }

        // Every hand card is shown and reset to the initial alpha before it is re-laid out.
        for (int i = 0; i<downCards.size(); i++)
        {
            Card c = downCards.get(i);

            if(c.getVisibility() == View.INVISIBLE){
                c.setVisibility(View.VISIBLE);
            }
            c.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
        }

        isCardAutoShorted = false;

        // Remember the original order once so the sort can be undone
        if(undoCards.size()==0){
            for (int i = 0; i<downCards.size(); i++)
            {
                Card s = downCards.get(i);
                undoCards.add(s);
            }
            undoBtn.animate().alpha(1.0f).setDuration(500);
        }

        // Toggle between the two sort orders
        if(current_sort_type == 0 || current_sort_type == 2){

            cardShuffler.sortArrayList(downCards);
            current_sort_type = 1;
            rearrangeCardPosition(1, CARD_REARRANGE_TIME);
        }else if(current_sort_type == 1){

            cardShuffler.colorsortArrayList(downCards);
            current_sort_type = 2;
            rearrangeCardPosition(1, CARD_REARRANGE_TIME);
        }
    }

    void playNextPlayerCard(){

        System.out.println("Debug1000:playNextPlayerCard:"+nextPlayer);

        if(isGameClosed){
            return;
        }

        // noOfPlayerPlayed is raised inside the delayed runnables, so the fourth play is only
        // counted once its runnable has run. The round then ends in GAME_STATE 8 and compare() is
        // called.
        if(noOfPlayerPlayed == 4){
            GAME_STATE = 8;
            compare();
            return;
        }

        if(nextPlayer == 0){
            // This clears every pending post on globalHandler1, including a userPlayBtnClicked
            // queued by playDownPlayer, so only one turn is ever pending on it.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noOfPlayerPlayed++;
                    leftPlayer.playedSerial = noOfPlayerPlayed;
                    playLeftPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);

        }else if(nextPlayer == 1){
            // The down player is counted and started at once, without CARD_PLAYING_TIME_GAP. Its
            // own wait is USER_PLAYING_TIME_DELAY in playDownPlayer.
            noOfPlayerPlayed++;
            downPlayer.playedSerial = noOfPlayerPlayed;
            playDownPlayer();
        }else if(nextPlayer == 2){
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noOfPlayerPlayed++;
                    rightPlayer.playedSerial = noOfPlayerPlayed;
                    playRightPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);

        }else if(nextPlayer == 3){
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

        // nextPlayer advances right away, before any delayed play runs. Seats go 0 left, 1 down, 2
        // right, 3 top, then wrap back to 0.
        nextPlayer++;
        if(nextPlayer == 4){
            nextPlayer = 0;
        }
    }
    void playLeftPlayer(){

        if(isGameClosed){
            return;
        }
        GAME_STATE = 5;

        // noOfSetComplete 0 to 3 picks the matching group. Any other value leaves leftPlayedSet as
        // it was from the previous set.
        if(noOfSetComplete == 0){
            leftPlayedSet = leftPlayer.cardGroupSet.get(0);
        }else if (noOfSetComplete == 1){
            leftPlayedSet = leftPlayer.cardGroupSet.get(1);
        }else if (noOfSetComplete == 2){
            leftPlayedSet = leftPlayer.cardGroupSet.get(2);
        }else if (noOfSetComplete == 3){
            leftPlayedSet = leftPlayer.cardGroupSet.get(3);
        }

        int animation_time = CARD_PLAYING_TIME;

        moveLeftPlayerCardToMiddle(animation_time);
    }

    void moveLeftPlayerCardToMiddle(int animation_time){

        if(isGameClosed){
            return;
        }

        // Sound plays only for animated moves, not for zero-time placement.
        if(animation_time >0){
            playSound(2);
        }
        // The last set (noOfSetComplete 3) holds four cards and every earlier set holds three. The
        // same split decides which cards are animated below.
        if(noOfSetComplete == 3){
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
            middleCards.add(leftPlayedSet.card4);
        }else {
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
        }

        if(noOfSetComplete == 3){

            // The integer halves truncate. For example, with a width of 1080, CARD_WIDTH 100 and
            // fdensity 3, this gives 540 - 200 - 81 = 259.
            float middleToX = (GAME_SCREEN_WIDTH /2) - (CARD_WIDTH*2) -27*fdensity;
            float middleToY = (GAME_SCREEN_HEIGHT /2) - (CARD_HEIGHT /2) -TABLE_UP_VALUE *fdensity + MIDDLE_CARD_DOWN_VALUE *fdensity;

            // Each following card shifts right by 35% of a card width, for example 35 px for a 100
            // px card, so the cards overlap.
            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= leftPlayedSet.card1;
            setDefaultPivot(s1);
            // The card leaves leftCards so later layout of that hand no longer includes it.
            leftCards.remove(s1);
            s1.changeVisibleState();
            s1.bringToFront();
            s1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

            Card s2= leftPlayedSet.card2;
            setDefaultPivot(s2);
            leftCards.remove(s2);
            s2.changeVisibleState();
            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);


            Card s3= leftPlayedSet.card3;
            setDefaultPivot(s3);
            leftCards.remove(s3);
            s3.changeVisibleState();
            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

            // The fourth card of the last set fades out
            Card s4= leftPlayedSet.card4;
            setDefaultPivot(s4);
            leftCards.remove(s4);
            s4.changeVisibleState();
            s4.bringToFront();
            middleToX += gapWidth;
            s4.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(0.0f).setDuration(animation_time);

        }else {

            float middleToX = (GAME_SCREEN_WIDTH /2) - (CARD_WIDTH*2) -27*fdensity;
            float middleToY = (GAME_SCREEN_HEIGHT /2) - (CARD_HEIGHT /2) -TABLE_UP_VALUE *fdensity + MIDDLE_CARD_DOWN_VALUE *fdensity;

            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= leftPlayedSet.card1;
            setDefaultPivot(s1);
            leftCards.remove(s1);
            s1.changeVisibleState();
            s1.bringToFront();
            s1.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

            Card s2= leftPlayedSet.card2;
            setDefaultPivot(s2);
            leftCards.remove(s2);
            s2.changeVisibleState();
            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);


            Card s3= leftPlayedSet.card3;
            setDefaultPivot(s3);
            leftCards.remove(s3);
            s3.changeVisibleState();
            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).alpha(1.0f).setDuration(animation_time);

        }

        // With zero time the cards are placed instantly and no next turn is chained, so the caller
        // must drive play on from here.
        if(animation_time == 0){
            return;
        }

        // The next turn starts 20 ms after the card animation should finish. Clearing
        // globalHandler2 first keeps any earlier queued turn from firing twice.
        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, CARD_PLAYING_TIME +20);

    }
    void playDownPlayer(){

        if(isGameClosed){
            return;
        }
        GAME_STATE = 6;


        if(noOfSetComplete == 0){
            downPlayedSet = downPlayer.cardGroupSet.get(0);
        }else if (noOfSetComplete == 1){
            downPlayedSet = downPlayer.cardGroupSet.get(1);
        }else if (noOfSetComplete == 2){
            downPlayedSet = downPlayer.cardGroupSet.get(2);
        }else if (noOfSetComplete == 3){
            downPlayedSet = downPlayer.cardGroupSet.get(3);
        }

        // The user's play fires after USER_PLAYING_TIME_DELAY. Because it is queued on
        // globalHandler1, a later clear of that handler cancels it.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                userPlayBtnClicked();
            }
        }, USER_PLAYING_TIME_DELAY);

    }

    void moveDownPlayerCardToMiddle(int animation_time){

        if(isGameClosed){
            return;
        }

        if(animation_time >0){
            playSound(2);
        }

        if(noOfSetComplete == 3){
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);
            middleCards.add(downPlayedSet.card4);

            // Only cards with VISIBLE_STATE 1 get changeVisibleState, so a card already in the
            // other state is left untouched.
            if(downPlayedSet.card1.VISIBLE_STATE == 1){
                downPlayedSet.card1.changeVisibleState();
            }
            if(downPlayedSet.card2.VISIBLE_STATE == 1){
                downPlayedSet.card2.changeVisibleState();
            }
            if(downPlayedSet.card3.VISIBLE_STATE == 1){
                downPlayedSet.card3.changeVisibleState();
            }
            if(downPlayedSet.card4.VISIBLE_STATE == 1){
                downPlayedSet.card4.changeVisibleState();
            }
        }else{
            middleCards.add(downPlayedSet.card1);
            middleCards.add(downPlayedSet.card2);
            middleCards.add(downPlayedSet.card3);

            if(downPlayedSet.card1.VISIBLE_STATE == 1){
                downPlayedSet.card1.changeVisibleState();
            }
            if(downPlayedSet.card2.VISIBLE_STATE == 1){
                downPlayedSet.card2.changeVisibleState();
            }
            if(downPlayedSet.card3.VISIBLE_STATE == 1){
                downPlayedSet.card3.changeVisibleState();
            }

        }

        if(noOfSetComplete == 3){

            // For example, with a width of 1080, CARD_WIDTH 100 and fdensity 3, this gives 540 -
            // 100 + 30 = 470.
            float middleToX = (GAME_SCREEN_WIDTH/2) - CARD_WIDTH*1 + 10*fdensity;
            float middleToY = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y*fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE*fdensity;

            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= downPlayedSet.card1;
            setDefaultPivot(s1);
            downCards.remove(s1);

            s1.bringToFront();
            s1.setAlpha(1.0f);
            // rotation(0f) clears any tilt the card had in the hand while it moves to the middle.
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            Card s2= downPlayedSet.card2;
            setDefaultPivot(s2);
            downCards.remove(s2);

            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(1.0f);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);


            Card s3= downPlayedSet.card3;
            setDefaultPivot(s3);
            downCards.remove(s3);

            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(1.0f);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            // The fourth card of the last set stays hidden
            Card s4= downPlayedSet.card4;
            setDefaultPivot(s4);
            downCards.remove(s4);
            s4.bringToFront();
            middleToX += gapWidth;
            s4.setAlpha(0.0f);
            s4.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

        }else {


            float middleToX = (GAME_SCREEN_WIDTH/2) - CARD_WIDTH*1 + 10*fdensity;
            float middleToY = GAME_SCREEN_HEIGHT - DOWN_MIDDLE_Y*fdensity - CARD_HEIGHT + MIDDLE_CARD_DOWN_VALUE*fdensity;

            float gapWidth = CARD_WIDTH*0.35f;


            Card s1= downPlayedSet.card1;
            setDefaultPivot(s1);
            downCards.remove(s1);

            s1.bringToFront();
            s1.setAlpha(1.0f);
            s1.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            Card s2= downPlayedSet.card2;
            setDefaultPivot(s2);
            downCards.remove(s2);

            s2.bringToFront();
            middleToX += gapWidth;
            s2.setAlpha(1.0f);
            s2.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);


            Card s3= downPlayedSet.card3;
            setDefaultPivot(s3);
            downCards.remove(s3);

            s3.bringToFront();
            middleToX += gapWidth;
            s3.setAlpha(1.0f);
            s3.animate().scaleX(0.6f).scaleY(0.6f).translationX(middleToX).translationY(middleToY).rotation(0f).setDuration(animation_time);

            // The remaining hand is re-laid out only for animated plays. The last-set branch never
            // does this.
            if(animation_time != 0){
                rearrangeCardPosition(1, CARD_PLAYING_TIME);
            }

        }

        if(animation_time == 0){
            return;
        }

        globalHandler2.removeCallbacksAndMessages(null);
        globalHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                playNextPlayerCard();
            }
        }, CARD_PLAYING_TIME +20);


    }
    void playRightPlayer(){

        if(isGameClosed){
            return;
        }
        GAME_STATE = 3;

        if(noOfSetComplete == 0){
            rightPlayedSet = rightPlayer.cardGroupSet.get(0);
        }else if (noOfSetComplete == 1){
            rightPlayedSet = rightPlayer.cardGroupSet.get(1);
        }else if (noOfSetComplete == 2){
            rightPlayedSet = rightPlayer.cardGroupSet.get(2);
        }else if (noOfSetComplete == 3){
            rightPlayedSet = rightPlayer.cardGroupSet.get(3);
        }

        int animation_time = CARD_PLAYING_TIME;

        moveRightPlayerCardToMiddle(animation_time);
    }

}
