package com.quadevio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    float fdensity;
    int CARD_WIDTH, CARD_HEIGHT;

    ImageButton undoBtn;

    private ArrayList<String> result;


    int CARD_UP_ON_TOUCH;

    int USER_CARD_HIDDEN_PART;



    Player leftPlayer, topPlayer, rightPlayer, downPlayer;
    CardGroup leftPlayedSet, topPlayedSet, rightPlayedSet, downPlayedSet;

    int DOWN_CARD_GAP;
    int DOWN_CARD_LEFT_RIGHT_GAP;


    int gameLevel;

    int current_sort_type;


    int noOfSetComplete;

    boolean isCardAutoShorted = false;

    int GAME_SCREEN_HEIGHT;




    float previousTouchX;
    float previousTouchY;
    float touchedCardTdx, touchedCardTdy;
    Card touchedUserCard;

    int[] extraTouchedXValues;
    int[] extraYValues;

    int firstPlayingPlayer, noOfPlayerPlayed, nextPlayer;

    int currentLeadGainer;

    private ArrayList<Card> topCards;
    private ArrayList<Card> leftCards;
    private ArrayList<Card> middleCards;
    private ArrayList<Card> downCards;
    private ArrayList<Card> rightCards;
    private ArrayList<Card> AllCards;
    private ArrayList<Card> undoCards;

    int CARD_PLAYING_TIME_GAP;
    int roundNo;

    int GAME_STATE;


    boolean showUserCardRound;

    boolean isNewGameStarted = false;


    boolean isSoundOn;

    boolean isAutoCardTakingOn;




    Handler globalHandler1;




    //function to play sound
    public void playSound(int sound) {
        if(isSoundOn)
            SoundPlayer.playSound(this,sound);
    }



    public boolean isTablet(Context context) {
        return false;
    }



    private void requestNewInterstitial() {

    }

    /**
     * Fan tilt for a 13-card hand centred on index 6, 2.5 degrees per step away from it: index 0
     * gives -15, index 6 gives 0 and index 12 gives +15.
     */
    float getAngleOfIndex(int index){
        float angle = 0;
        if(index < 6)
            angle = -2.5f * (6 - index);
        else if(index > 6)
            angle = 2.5f * (index - 6);

        return  angle;
    }

    /**
     * Drop in pixels for a fanned card: 2.25 dp per step from the centre, plus the per-index
     * value, plus a base 10 dp. Index 0 gives 13.5 + extraYValues[0] + 10 dp. extraYValues needs
     * an entry for every index passed in.
     */
    float getExtraYOfIndex(int index){
        float offset = 0;
        if( index < 6)
            offset = (6 - index);
        else if(index > 6)
            offset = (index - 6);

        return  (offset * 2.25f) * fdensity + extraYValues[index] * fdensity + 10* fdensity;
    }

    float getExtraTouchX(int i){
        return  extraTouchedXValues[i] * fdensity;
    }

    /**
     * Per-index vertical offset in dp, symmetric about index 6. Any index outside 0..12 gives 0.
     */
    float getExtraTouchY(int i){
        if(i == 0) return  17 * fdensity;
        else if(i == 1) return  10 * fdensity;
        else if(i == 2) return  5 * fdensity;
        else if(i == 3) return  2 * fdensity;
        else if(i == 4) return  0 * fdensity;
        else if(i == 5) return  -1 * fdensity;
        else if(i == 6) return  0 * fdensity;
        else if(i == 7) return  -1 * fdensity;
        else if(i == 8) return  0 * fdensity;
        else if(i == 9) return  2 * fdensity;
        else if(i == 10) return  5 * fdensity;
        else if(i == 11) return  10 * fdensity;
        else if(i == 12) return  17 * fdensity;
        else return 0;
    }


    /**
     * Works out the slot the dragged card sits over from its x position and moves it there in
     * downCards. Slot 0 takes anything left of the middle of its gap, and slot 12 takes anything
     * right of its left edge. Other slots need the card within the first half gap. If nothing
     * matches, the card keeps its current index.
     */
    void updateUserTouchedCardIndex(Card card){
        int index = downCards.indexOf(card);
        int selectedInd = index;
        for(int i=0; i < downCards.size(); i++){
            // Slot i's left edge with the per-index touch offset, matching the hit test used on
            // touch down.
            float x = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i + getExtraTouchX(i);

            if(i == 0) {
                if (card.getX() < x + DOWN_CARD_GAP / 2) {
                    selectedInd = 0;
                    break;
                }else
                    continue;
            }

            if(i == 12){

                if (card.getX() > x) {
                    selectedInd = 12;
                    break;
                }

            }else{

                if (card.getX() > x && card.getX() < x + DOWN_CARD_GAP / 2) {
                    selectedInd = i;
                    break;
                }
            }


        }

        // Rejects -1, which indexOf gives when the card is not in downCards and no slot matched.
        if(selectedInd >= 0 && selectedInd <= 12){
            if(index != selectedInd){
                downCards.remove(card);
                downCards.add(selectedInd,card);
                // A manual move drops any active sort, so later sorting starts from this order.
                current_sort_type = 0;
                isCardAutoShorted = false;

                // Undo history refers to the order before this move, so it is cleared and the
                // button faded out.
                if(undoCards.size() != 0){
                    undoCards.clear();
                    undoBtn.animate().alpha(0.0f).setDuration(500);
                }

                //if index is changed
                rearrangeUserCardDuringReorder(card);
            }
        }

    }



    /**
     * Slides every other card into its slot while one is being dragged. The dragged card is left
     * under the finger, and in the fanned layout only its tilt is updated. Cards are matched by
     * imageValue, so it must be unique per card.
     */
    void rearrangeUserCardDuringReorder(Card card){
        if(card == null)
            return;
        updateBottomTags();
        if(showUserCardRound){


            for(int i=0; i < downCards.size(); i++) {
                //animatin and Reorder cards
                float height = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                Card c = downCards.get(i);

                if(c.imageValue != card.imageValue){

                    c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + height).setDuration(300);
                    c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + height).rotation(angle).setDuration(500);

                }else{
                    c.setRotation(angle);
                }

            }

        }else{

            for(int i=0; i < downCards.size(); i++) {
                Card c = downCards.get(i);

                if(c.imageValue != card.imageValue){
                    c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i)
                            .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity).setDuration(200);
                }

            }

        }
    }

    /**
     * Snaps the whole hand into place after a drag ends. bringToFront in list order draws higher
     * indexes on top.
     */
    void rearrangeUserCardAfterReorder(){
        updateBottomTags();
        if(showUserCardRound){

            // Centres a short hand: with 10 cards, 3 slots are empty, so the hand shifts right by
            // 3 * DOWN_CARD_GAP / 2.
            int length = 13 - downCards.size();
            int extra = length * DOWN_CARD_GAP / 2;

            for(int i=0; i < downCards.size(); i++) {
                //animatin and Reorder cards
                Card c = downCards.get(i);
                c.bringToFront();
                float height = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + extra + DOWN_CARD_GAP * i)
                        .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + height).rotation(angle).setDuration(500);

            }

        }else{

            int length = 13 - downCards.size();
            int extra = length * DOWN_CARD_GAP / 2;

            for(int i=0; i < downCards.size(); i++) {
                Card c = downCards.get(i);
                c.bringToFront();
                c.animate().translationX(DOWN_CARD_LEFT_RIGHT_GAP + extra + DOWN_CARD_GAP * i)
                        .translationY(GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity).setDuration(300);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In state 9 with manual taking, lifting a finger moves to state 10 and schedules moving
        // the gained cards. Pending callbacks are removed first so the move is not also run from
        // an earlier post. Because the state is then no longer 2, the check below returns.
        if(GAME_STATE == 9){
            if(!isAutoCardTakingOn){
                if(event.getAction() == MotionEvent.ACTION_UP){
                    GAME_STATE = 10;
                    globalHandler1.removeCallbacksAndMessages(null);
                    globalHandler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moveGainedCardToPlayer();
                        }
                    },CARD_PLAYING_TIME_GAP);
                }
            }
        }

        // Only state 2 allows dragging cards, and only until the player's arrangement is complete.
        // Every event is consumed.
        if(GAME_STATE != 2)
            return true;

        if(downPlayer.isCardArrangeComplete)
            return true;

        if(showUserCardRound){
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                int x = (int)event.getX();
                int y = (int)event.getY();
                for(int i=0; i < downCards.size(); i++){
                    // Only the exposed strip of DOWN_CARD_GAP pixels is hittable on covered cards,
                    // while the last card is hittable across its full CARD_WIDTH. The strips do
                    // not overlap, so at most one card matches.
                    int width = CARD_WIDTH - DOWN_CARD_GAP;
                    if(i == downCards.size() - 1)
                        width = 0;

                    // Fanned cards are drawn shifted, so the hit area is moved by the same
                    // per-index offset.
                    int extra = (int) getExtraTouchX(i);

                    if(y >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {

                        Card c = downCards.get(i);
                        if ( x > c.getX() + extra && x < c.getX() + extra +  CARD_WIDTH - width) {
                            touchedUserCard = c;
                            // Keeps the card-to-finger offset so the card does not jump under the
                            // finger when the drag starts.
                            touchedCardTdx = c.getTranslationX() - x;
                            touchedCardTdy = touchedUserCard.getTranslationY() - y;
                        }


                    }
                }

            }

            if(event.getAction() == MotionEvent.ACTION_MOVE){

                float x = event.getX();
                float y = event.getY();


                if(touchedUserCard != null) {

                    touchedUserCard.bringToFront();
                    touchedUserCard.setTranslationX(x + touchedCardTdx);
                    touchedUserCard.setTranslationY(y + touchedCardTdy);

                    updateUserTouchedCardIndex(touchedUserCard);

                }
            }

            if(event.getAction() == MotionEvent.ACTION_UP){
                if(touchedUserCard != null){
                    // Releasing a card snaps the hand into slots. A release with nothing touched
                    // changes nothing.
                    touchedUserCard = null;


                    rearrangeUserCardAfterReorder();
                }
            }

        }else{

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                int x = (int)event.getX();
                int y = (int)event.getY();
                for(int i=0; i < downCards.size(); i++){

                    int width = CARD_WIDTH - DOWN_CARD_GAP;
                    if(i == downCards.size() - 1)
                        width = 0;


                    if(y >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {

                        Card c = downCards.get(i);
                        if ( x > c.getX() && x < c.getX() +  CARD_WIDTH - width) {
                            touchedUserCard = c;
                            touchedUserCard.bringToFront();
                            // In the flat layout, the touched card is lifted by CARD_UP_ON_TOUCH
                            // dp before the offset is taken, so the lift is kept while dragging.
                            touchedUserCard.setTranslationY(touchedUserCard.getY() - CARD_UP_ON_TOUCH * fdensity);
                            touchedCardTdx = touchedUserCard.getTranslationX() - x;
                            touchedCardTdy = touchedUserCard.getTranslationY() - y;

                            previousTouchX = x;
                            previousTouchY = y;
                        }
                    }



                }
            }

            if(event.getAction() == MotionEvent.ACTION_MOVE){

                float x = event.getX();
                float y = event.getY();

                //Limit the touch event
                if(touchedUserCard != null) {
                    // Ignores moves under 2 dp on both axes. The reference point only advances on
                    // accepted moves, so slow drags still add up.
                    float diffX = Math.abs(previousTouchX - x);
                    float diffY = Math.abs(previousTouchY - y);
                    if(Math.max(diffX, diffY) < (2*fdensity))
                        return  true;
                    previousTouchX = x;
                    previousTouchY = y;

                    touchedUserCard.setTranslationX(x + touchedCardTdx);
                    touchedUserCard.setTranslationY(y + touchedCardTdy);

                    updateUserTouchedCardIndex(touchedUserCard);



                }
            }

            if(event.getAction() == MotionEvent.ACTION_UP ){
                if(touchedUserCard != null){
                    touchedUserCard = null;


                    rearrangeUserCardAfterReorder();
                }
            }

        }



        return true;
    }

    /**
     * Orders two sets by value, then by card2 and card3 sortValue, giving 1, -1 or 0. card1 is not
     * compared.
     */
    int compare2Set(CardGroup cardGroup1, CardGroup cardGroup2){
        if(cardGroup1.value > cardGroup2.value) return 1;
        else if(cardGroup1.value < cardGroup2.value) return -1;
        else{
            if(cardGroup1.card2.sortValue > cardGroup2.card2.sortValue) return 1;
            else if(cardGroup1.card2.sortValue < cardGroup2.card2.sortValue) return -1;
            else{
                if(cardGroup1.card3.sortValue > cardGroup2.card3.sortValue) return 1;
                else if(cardGroup1.card3.sortValue < cardGroup2.card3.sortValue) return -1;
                else return 0;
            }
        }
    }


    public void centerOkBtnClicked(View v){

    }

    public void userProfileBtnClicked(View v){

    }

    void checkCardDistributionValidity(){

    }

    void getNewUIReference(){

    }

    void initGameValue(){

    }

    void setDefaultPivot(Card card){

    }

    //Save game to Shared

    public void saveValuesToSharedPreferences(){
        // State 0 is never saved, so an earlier save is left as it is.
        if(GAME_STATE == 0)
            return;
        // Mode 0 is MODE_PRIVATE, giving a preferences file private to this activity.
        SharedPreferences sharedPreferences = getPreferences(0);



        // Players write their own keys under these prefixes. The same prefixes must be used when
        // loading.
        leftPlayer.saveValuesToSharedPreferences("leftPlayer",sharedPreferences);
        downPlayer.saveValuesToSharedPreferences("downPlayer",sharedPreferences);
        rightPlayer.saveValuesToSharedPreferences("rightPlayer",sharedPreferences);
        topPlayer.saveValuesToSharedPreferences("topPlayer",sharedPreferences);


        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("roundNo",roundNo);
        editor.putInt("gameState",GAME_STATE);
        editor.putInt("gameLevel", gameLevel);
        editor.putInt("firstPlayingPlayer", firstPlayingPlayer);
        editor.putInt("noOfPlayerPlayed", noOfPlayerPlayed);
        editor.putInt("nextPlayer", nextPlayer);
        editor.putInt("noOfSetComplete",noOfSetComplete);
        editor.putInt("currentLeadGainer",currentLeadGainer);
        editor.putBoolean("isNewGameStarted",isNewGameStarted);
        // Marks a resumable save. Loading does nothing without it.
        editor.putBoolean("isResumeAvailable",true);

        // Each list is stored as a size key plus indexed keys holding each card's imageValue.
        editor.putInt("resultSize",result.size());
        for(int i=0; i < result.size(); i++){
            String number = result.get(i);
            editor.putString("result" + String.valueOf(i), number);
        }

        editor.putInt("leftCardsSize",leftCards.size());
        for(int i=0; i < leftCards.size(); i++){
            Card c = leftCards.get(i);
            editor.putInt("leftCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("downCardsSize",downCards.size());
        for(int i=0; i < downCards.size(); i++){
            Card c = downCards.get(i);
            editor.putInt("downCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("rightCardsSize",rightCards.size());
        for(int i=0; i < rightCards.size(); i++){
            Card c = rightCards.get(i);
            editor.putInt("rightCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("topCardsSize",topCards.size());
        for(int i=0; i < topCards.size(); i++){
            Card c = topCards.get(i);
            editor.putInt("topCard" + String.valueOf(i),c.imageValue);
        }

        editor.putInt("middleCardsSize",middleCards.size());
        for(int i=0; i < middleCards.size(); i++){
            Card c = middleCards.get(i);
            editor.putInt("middleCard" + String.valueOf(i),c.imageValue);
        }

        // commit writes synchronously, so the save is on disk when this returns.
        editor.commit();

    }

    /**
     * Appends to result and the card lists without clearing them, so they must be empty before
     * this is called. Players are restored first, from AllCards.
     */
    public void getValuesFromSharedPreferences(){

        SharedPreferences sharedPreferences = getPreferences(0);
        if(!sharedPreferences.getBoolean("isResumeAvailable",false))
            return;

        leftPlayer.getValuesFromSharedPreferences("leftPlayer",AllCards,sharedPreferences);
        downPlayer.getValuesFromSharedPreferences("downPlayer",AllCards,sharedPreferences);
        rightPlayer.getValuesFromSharedPreferences("rightPlayer",AllCards,sharedPreferences);
        topPlayer.getValuesFromSharedPreferences("topPlayer",AllCards,sharedPreferences);

        roundNo = sharedPreferences.getInt("roundNo",0);
        GAME_STATE = sharedPreferences.getInt("gameState",0);
        gameLevel = sharedPreferences.getInt("gameLevel",1);
        firstPlayingPlayer = sharedPreferences.getInt("firstPlayingPlayer", 0);
        noOfPlayerPlayed = sharedPreferences.getInt("noOfPlayerPlayed", 0);
        noOfSetComplete =  sharedPreferences.getInt("noOfSetComplete",0);
        currentLeadGainer =  sharedPreferences.getInt("currentLeadGainer",0);
        nextPlayer = sharedPreferences.getInt("nextPlayer", 0);
        isNewGameStarted = sharedPreferences.getBoolean("isNewGameStarted",false);


        int resultSize = sharedPreferences.getInt("resultSize",0);
        for(int i=0; i < resultSize; i++){
            // A missing entry reads as "0".
            String number = sharedPreferences.getString("result" + String.valueOf(i), "0");
            result.add(number);
        }

        int leftCardSize = sharedPreferences.getInt("leftCardsSize",0);
        for(int i=0; i < leftCardSize; i++){
            int num = sharedPreferences.getInt("leftCard" + String.valueOf(i),0);
            // imageValue is 1-based, so card n is AllCards.get(n - 1). A missing key reads as 0,
            // and get(-1) throws.
            leftCards.add(AllCards.get(num-1));
        }

        int downCardsSize = sharedPreferences.getInt("downCardsSize",0);
        for(int i=0; i < downCardsSize; i++){
            int num = sharedPreferences.getInt("downCard" + String.valueOf(i),0);
            downCards.add(AllCards.get(num-1));
        }

        int rightCardsSize = sharedPreferences.getInt("rightCardsSize",0);
        for(int i=0; i < rightCardsSize; i++){
            int num = sharedPreferences.getInt("rightCard" + String.valueOf(i),0);
            rightCards.add(AllCards.get(num-1));
        }

        int topCardsSize = sharedPreferences.getInt("topCardsSize",0);
        for(int i=0; i < topCardsSize; i++){
            int num = sharedPreferences.getInt("topCard" + String.valueOf(i),0);
            topCards.add(AllCards.get(num-1));
        }

        int middleCardSize = sharedPreferences.getInt("middleCardsSize",0);
        for(int i=0; i < middleCardSize; i++){
            int num = sharedPreferences.getInt("middleCard" + String.valueOf(i),0);
            middleCards.add(AllCards.get(num-1));
        }

        // The played set is the one at the index of completed sets. At 4 or more every set is
        // done, so set 0 is used instead.
        if(noOfSetComplete <4){
            leftPlayedSet = leftPlayer.cardGroupSet.get(noOfSetComplete);
            downPlayedSet = downPlayer.cardGroupSet.get(noOfSetComplete);
            rightPlayedSet = rightPlayer.cardGroupSet.get(noOfSetComplete);
            topPlayedSet =  topPlayer.cardGroupSet.get(noOfSetComplete);
        }else{
            leftPlayedSet = leftPlayer.cardGroupSet.get(0);
            downPlayedSet = downPlayer.cardGroupSet.get(0);
            rightPlayedSet = rightPlayer.cardGroupSet.get(0);
            topPlayedSet =  topPlayer.cardGroupSet.get(0);
        }



    }


}
