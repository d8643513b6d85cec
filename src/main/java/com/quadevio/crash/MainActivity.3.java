package com.quadevio.crash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    // Variable Declaration Starts
    boolean isSoundOn;
    int currentThemeNo;
    boolean isNewGameStarted;
    boolean isGameClosed;
    boolean isInterstitialActive;

    CardGroup leftPlayedSet;
    CardGroup downPlayedSet;

    int GAME_SCREEN_WIDTH;
    int GAME_SCREEN_HEIGHT;

    /**
     * Values used here: 2 arranging the hand, 5 left card played, 6 waiting for the user, 7 user
     * card moving, 8 comparing the trick, 9 trick shown with its winner, and 10 to 12 next set,
     * score board and next round.
     */
    int GAME_STATE;
    Handler globalHandler1;

    int CARD_WIDTH;
    int CARD_HEIGHT;

    int TABLE_UP_VALUE;
    int MIDDLE_CARD_DOWN_VALUE;


    int USER_PLAYING_TIME_DELAY;


    float fdensity;

    int CARD_DISTRIBUTION_TIME;
    int CARD_REARRANGE_TIME;
    int CARD_PLAYING_TIME;
    int CARD_PLAYING_TIME_GAP;
    float CARD_PLAYING_INITIAL_ALPHA;

    int roundNo;



    Player leftPlayer;
    Player downPlayer;
    Player rightPlayer;
    Player topPlayer;

    RelativeLayout scoreBoard;
    Point mainViewSize;

    int nextPlayer;
    int noOfSetComplete;
    int noOfPlayerPlayed;
    int currentLeadGainer;

    int SCORE_SHOW_ANIMATION_TIME;

    CardShuffler cardShuffler;

    private ArrayList<Card> AllCards;
    private ArrayList<Card> leftCards;
    private ArrayList<Card> downCards;
    /**
     * Snapshot of the down hand taken before the first sort, used by undo. It is empty when there
     * is nothing to undo.
     */
    private ArrayList<Card> undoCards;
    private ArrayList<Card> middleCards;


    // 0 and 2 sort by value next, 1 sorts by color next
    int current_sort_type;

    boolean isCardAutoShorted = false;

    ImageButton okBtn;
    ImageButton sortBtn;
    ImageButton undoBtn;

    /**
     * Rebuilds the table from the saved state. Cards already on the table are placed with time 0,
     * which plays no sound, rearranges no hand and schedules nothing, so each branch then calls
     * playNextPlayerCard itself to continue the turn.
     */
    void resumeBtnClicked(){
        getValuesFromSharedPreferences();
        uiResetAfterResumeBtnClicked();
        System.out.println("Debug1000 GAME_STATE:"+GAME_STATE+" "+nextPlayer);
        // States 1 and 2 are both restored to the arranging stage (2), with the ok and sort
        // buttons shown.
        if(GAME_STATE==1||GAME_STATE==2) {
            rearrangeCardPosition(1,0);
            rearrangeCardPosition(0,0);
            rearrangeCardPosition(3,0);
            rearrangeCardPosition(2,0);
            GAME_STATE = 2;
            okBtn.setVisibility(View.VISIBLE);
            showBottomTagContainer();
            sortBtn.setVisibility(View.VISIBLE);
        }
        // states 3 to 7: a player's turn was in progress
        if(GAME_STATE==5||GAME_STATE==7||GAME_STATE==3||GAME_STATE==4||GAME_STATE==6) {
            ImageButton autoDepositBtn = (ImageButton)findViewById(R.id.autoDepositBtn);
            autoDepositBtn.setVisibility(View.VISIBLE);
            rearrangeCardPosition(1, 0);
            rearrangeCardPosition(0, 0);
            rearrangeCardPosition(3, 0);
            rearrangeCardPosition(2, 0);
            // The left player's card was the latest. The cards played before it are placed in turn
            // order, ending just before left, and the turn moves on to down (1). If
            // noOfPlayerPlayed is already 4, playNextPlayerCard goes straight to the comparison.
            if(GAME_STATE==5){
                moveLeftPlayerCardToMiddle(0);

                if(noOfPlayerPlayed==4){
                    moveDownPlayerCardToMiddle(0);
                    moveRightPlayerCardToMiddle(0);
                    moveTopPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveRightPlayerCardToMiddle(0);
                    moveTopPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveTopPlayerCardToMiddle(0);
                }
                nextPlayer=1;
                playNextPlayerCard();
            }
            else if(GAME_STATE==6||GAME_STATE==7){
                if(noOfPlayerPlayed==4){
                    moveRightPlayerCardToMiddle(0);
                    moveTopPlayerCardToMiddle(0);
                    moveLeftPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveTopPlayerCardToMiddle(0);
                    moveLeftPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveLeftPlayerCardToMiddle(0);
                }
                moveDownPlayerCardToMiddle(0);

                nextPlayer=2;
                playNextPlayerCard();
            }
            else if(GAME_STATE==3){
                moveRightPlayerCardToMiddle(0);
                if(noOfPlayerPlayed==4){
                    moveTopPlayerCardToMiddle(0);
                    moveLeftPlayerCardToMiddle(0);
                    moveDownPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveLeftPlayerCardToMiddle(0);
                    moveDownPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveDownPlayerCardToMiddle(0);
                }
                nextPlayer=3;
                playNextPlayerCard();
            }
            else if(GAME_STATE==4){
                moveTopPlayerCardToMiddle(0);
                if(noOfPlayerPlayed==4){
                    moveLeftPlayerCardToMiddle(0);
                    moveDownPlayerCardToMiddle(0);
                    moveRightPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==3){
                    moveDownPlayerCardToMiddle(0);
                    moveRightPlayerCardToMiddle(0);
                }else if(noOfPlayerPlayed==2){
                    moveRightPlayerCardToMiddle(0);
                }
                nextPlayer=0;
                playNextPlayerCard();
            }

        }
        else if(GAME_STATE==9) {
            rearrangeCardPosition(1,0);
            rearrangeCardPosition(0,0);
            rearrangeCardPosition(3,0);
            rearrangeCardPosition(2,0);
            moveLeftPlayerCardToMiddle(0);
            moveDownPlayerCardToMiddle(0);
            moveRightPlayerCardToMiddle(0);
            moveTopPlayerCardToMiddle(0);

            showGainerArrow(currentLeadGainer);

        }else if(GAME_STATE==10){
            rearrangeCardPosition(1,0);
            rearrangeCardPosition(0,0);
            rearrangeCardPosition(3,0);
            rearrangeCardPosition(2,0);
            startNewSet();
        }else if(GAME_STATE==11){
            showScoreBoard(0);
        }else if(GAME_STATE==12){
            startNewRound();
        }
        // Every card is made visible after the rebuild, whatever state was restored.
        for (int i=0;i<AllCards.size();i++){
            Card card1 = AllCards.get(i);
            card1.setVisibility(View.VISIBLE);
        }
    }

    void rateConfirmClicked(){
        SharedPreferences tempSP = getSharedPreferences("enter", 0);
        SharedPreferences.Editor tempSPEditor = tempSP.edit();
        // The rated flag is saved before leaving the app. commit writes it synchronously.
        tempSPEditor.putBoolean("isRated", true);
        tempSPEditor.commit();

        Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
        Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, uri);
        gotoPlaystore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_NEW_DOCUMENT |Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            startActivity(gotoPlaystore);
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
        }
    }

    public void soundBtnClicked(View view){

        // A score board with translationY below the view height is on screen, and taps are ignored
        // while it is there.
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        isSoundOn=!isSoundOn;
        ImageButton btn = (ImageButton)findViewById(R.id.soundBtn);
        if(isSoundOn==false){
            btn.setImageResource(R.drawable.sound_off);
        }else{
            btn.setImageResource(R.drawable.sound_on);
        }
        SharedPreferences tempSP = getSharedPreferences("enter", 0);
        SharedPreferences.Editor tempSPEditor = tempSP.edit();
        tempSPEditor.putBoolean("isSoundOn",isSoundOn);
        tempSPEditor.commit();
    }

    public void vibrateBtnClicked(View view){
        themeChangeBtnClicked(view);
    }

    public void themeChangeBtnClicked(View view){
        // The caller must pass an ImageButton, since the view is cast without a check.
        ImageButton btn = (ImageButton)view;
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }

        // Themes cycle 0, 1, 0. The button shows the icon of the other theme.
        currentThemeNo++;
        if(currentThemeNo==2)
            currentThemeNo = 0;

        RelativeLayout bottomContainer = (RelativeLayout)findViewById(R.id.bottomContainer);

        ImageView imgViewTable = (ImageView)findViewById(R.id.imgViewTable);
        if(currentThemeNo==0){
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            imgViewTable.setBackgroundResource(R.drawable.table1);
            btn.setImageResource(R.drawable.bg_change_btn_2);
        }else if(currentThemeNo==1){
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            imgViewTable.setBackgroundResource(R.drawable.table2);
            btn.setImageResource(R.drawable.bg_change_btn_1);
        }

        SharedPreferences tempSP = getSharedPreferences("enter", 0);
        SharedPreferences.Editor tempSPEditor = tempSP.edit();
        tempSPEditor.putInt("currentThemeNo",currentThemeNo);
        tempSPEditor.commit();

    }

    public void scoreBtnClicked(View view){
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        // The score board is not opened while an interstitial is showing.
        if(isInterstitialActive){
            return;
        }

        showScoreBoard(SCORE_SHOW_ANIMATION_TIME);

    }

    public void backBtnClicked(View view){
        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }
        Intent intent = new Intent(this, ExitOnlineActivity.class);
        intent.putExtra("message", "Are you sure you want to exit ?");
        // The request code is also passed as an extra, so the dialog can report which request it
        // answers.
        intent.putExtra("requestCode",5);
        startActivityForResult(intent, 5);

    }

    public void undoBtnClicked(View view){

        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }

        // Undo only applies while the hand still has as many cards as the snapshot, meaning no
        // card has left it since. Otherwise the tap is ignored.
        if(undoCards.size()!=downCards.size())
            return;

        isCardAutoShorted = false;

        downCards.clear();

        for(int i=0;i<undoCards.size();i++){
            Card card1 = undoCards.get(i);
            downCards.add(card1);
        }
        rearrangeCardPosition(1,CARD_REARRANGE_TIME);

        // Clearing the snapshot lets the next sort take a fresh one.
        undoCards.clear();

        undoBtn.setAlpha(0f);
    }

    public void autoPlayClicked(View view){
        if(GAME_STATE!=2)
            return;
        // Repeated auto-sorts are ignored until undo or a manual sort clears the flag.
        if(isCardAutoShorted)
            return;

        // A snapshot is taken only when none exists, so undo returns to the order before the first
        // sort, not the last one.
        if(undoCards.size()==0) {
            for (int i = 0; i < downCards.size(); i++) {
                Card card1 = downCards.get(i);
                undoCards.add(card1);
            }
            undoBtn.animate().alpha(1f).setDuration(500);
        }

        isCardAutoShorted = true;

        cardShuffler.roundNo = roundNo;
        cardShuffler.sortArrayList(downCards);

        // Builds the down player's card groups from the newly sorted hand.
        downPlayer.generateSequence(downCards,0);
        rearrangeCardPosition(1, CARD_REARRANGE_TIME);
    }

    public void sortClicked(View view){

        if(scoreBoard.getTranslationY()<mainViewSize.y){
            return;
        }

        if(GAME_STATE!=2)
            return;

        // A manual sort clears the auto-sort flag, so auto-sort can be used again afterwards.
        isCardAutoShorted = false;

        if(undoCards.size()==0) {
            for (int i = 0; i < downCards.size(); i++) {
                Card card1 = downCards.get(i);
                undoCards.add(card1);
            }
            undoBtn.animate().alpha(1f).setDuration(500);
        }

        // Taps alternate between a value sort and a color sort. The starting value 0 counts as a
        // value sort.
        if(current_sort_type==0||current_sort_type==2){
            cardShuffler.sortArrayList(downCards);
            current_sort_type=1;
            //Rearrange the card
            rearrangeCardPosition(1,CARD_REARRANGE_TIME);
        }else if(current_sort_type==1){
            cardShuffler.colorsortArrayList(downCards);
            current_sort_type=2;
            //Rearrange the card
            rearrangeCardPosition(1,CARD_REARRANGE_TIME);
        }

    }


    /**
     * Turn order is left (0), down (1), right (2), top (3), then back to left. nextPlayer moves on
     * at once, but the other players' plays are deferred. Their count is only bumped inside the
     * delayed task, so a cancelled task leaves noOfPlayerPlayed unchanged.
     */
    void playNextPlayerCard(){
        System.out.println("Debug1000:playNextPlayerCard:" + nextPlayer);
        if(isNewGameStarted)
            return;
        // Four cards on the table end the trick. GAME_STATE 8 marks that the comparison is
        // running.
        if(noOfPlayerPlayed==4){
            //all players have played their cards.compare them
            GAME_STATE=8;
            compare();

        }else {
            //now players will play their cards one by one
            if (nextPlayer == 0) {
                //start playing from left player

                globalHandler1.removeCallbacksAndMessages(null);
                // Clearing the handler first keeps at most one pending step. This also drops any
                // step queued earlier, including a pending playNextPlayerCard.
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noOfPlayerPlayed++;
                        // playedSerial records the position, from 1 to 4, in which this player
                        // played in the current trick.
                        leftPlayer.playedSerial = noOfPlayerPlayed;
                        playLeftPlayer();
                    }
                }, CARD_PLAYING_TIME_GAP);

            } else if (nextPlayer == 1) {
                //start playing from down player

                noOfPlayerPlayed++;
                // The down player is started at once, with no gap. playDownPlayer adds its own
                // delay.
                downPlayer.playedSerial = noOfPlayerPlayed;
                playDownPlayer();
            } else if (nextPlayer == 2) {
                //start playing from right player
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noOfPlayerPlayed++;
                        rightPlayer.playedSerial = noOfPlayerPlayed;
                        playRightPlayer();
                    }
                }, CARD_PLAYING_TIME_GAP);

            } else if (nextPlayer == 3) {
                //start playing from top player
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
            nextPlayer++;
            if (nextPlayer == 4) {
                nextPlayer = 0;
            }
        }

    }

    /**
     * The set played equals noOfSetComplete, from 0 to 3. Any other value keeps the previous
     * leftPlayedSet.
     */
    void playLeftPlayer(){
        if(isNewGameStarted)
            return;

        GAME_STATE=5;

        if(noOfSetComplete==0) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(0);
        }else if(noOfSetComplete==1) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(1);
        }else if(noOfSetComplete==2) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(2);
        }else if(noOfSetComplete==3) {
            leftPlayedSet = leftPlayer.cardGroupSet.get(3);
        }

        moveLeftPlayerCardToMiddle(CARD_PLAYING_TIME);

    }

    void moveLeftPlayerCardToMiddle(int time){
        if(isGameClosed)
            return;
        if(time>0)
            playSound(2);
        // The last set (noOfSetComplete 3) has four cards and the earlier sets have three.
        if(noOfSetComplete==3) {
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
            middleCards.add(leftPlayedSet.card4);
        }else{
            middleCards.add(leftPlayedSet.card1);
            middleCards.add(leftPlayedSet.card2);
            middleCards.add(leftPlayedSet.card3);
        }

        int scaleCardWidth = CARD_WIDTH;

        float lTopPointX ;
        float lTopPointY ;
        float spaceBetCardX = scaleCardWidth*0.35f;

        if(noOfSetComplete==3) {
            // Row start X is half the screen width, minus two card widths, minus 27 scaled by
            // density. Cards then step by 0.35 card width. For example, width 1080, CARD_WIDTH 200
            // and fdensity 2.625 give 540 - 400 - 70.875 = 69.125, with cards at about 69, 139,
            // 209 and 279.
            lTopPointX = (int) (GAME_SCREEN_WIDTH / 2) - CARD_WIDTH - CARD_WIDTH - 27*fdensity;
            // Y centres the card vertically, then lifts it by TABLE_UP_VALUE and lowers it by
            // MIDDLE_CARD_DOWN_VALUE, both in density units.
            lTopPointY = (int) (GAME_SCREEN_HEIGHT / 2) - CARD_HEIGHT / 2 - TABLE_UP_VALUE*fdensity + MIDDLE_CARD_DOWN_VALUE*fdensity;
        }else{
            lTopPointX = (int) (GAME_SCREEN_WIDTH / 2) - CARD_WIDTH - CARD_WIDTH - 27*fdensity;
            lTopPointY = (int) (GAME_SCREEN_HEIGHT / 2) - CARD_HEIGHT / 2 - TABLE_UP_VALUE*fdensity + MIDDLE_CARD_DOWN_VALUE*fdensity;
        }
        float newX = lTopPointX;
        float newY = lTopPointY;

        if(noOfSetComplete==3) {


            Card card = leftPlayedSet.card1;
            // The pivot is reset before the 0.6 scale so the translation lands the card at the
            // computed spot.
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();

            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card2;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card3;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            // the fourth card fades out while moving
            card = leftPlayedSet.card4;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(0f).setDuration(time);

        }else {

            Card card = leftPlayedSet.card1;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();

            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card2;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            card = leftPlayedSet.card3;
            setDefaultPivot(card);
            leftCards.remove(card);
            card.changeVisibleState();
            card.bringToFront();
            newX = newX + spaceBetCardX;
            card.setAlpha(CARD_PLAYING_INITIAL_ALPHA);
            card.animate().scaleX(0.6f).scaleY(0.6f).translationX(newX).translationY(newY).alpha(1.0f).setDuration(time);

            // Only an animated play closes the gap in the left hand. A restore with time 0 leaves
            // the hand layout alone.
            if(time!=0) {
                rearrangeCardPosition(0, CARD_DISTRIBUTION_TIME);
            }

        }



        if(time!=0) {

            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNextPlayerCard();
                }
            }, CARD_PLAYING_TIME+20);
        }

    }

    void playDownPlayer(){
        if(isNewGameStarted)
            return;
        GAME_STATE=6;

        if(noOfSetComplete==0) {
            downPlayedSet = downPlayer.cardGroupSet.get(0);
        }else if(noOfSetComplete==1) {
            downPlayedSet = downPlayer.cardGroupSet.get(1);
        }else if(noOfSetComplete==2) {
            downPlayedSet = downPlayer.cardGroupSet.get(2);
        }else if(noOfSetComplete==3) {
            downPlayedSet = downPlayer.cardGroupSet.get(3);
        }

        // The user gets USER_PLAYING_TIME_DELAY to act. The set is auto-played only if the state
        // is still 6, so any change of GAME_STATE in the meantime skips it.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(GAME_STATE==6) {
                    GAME_STATE = 7;
                    moveDownPlayerCardToMiddle(CARD_PLAYING_TIME);
                }
            }
        }, USER_PLAYING_TIME_DELAY);

    }

}
