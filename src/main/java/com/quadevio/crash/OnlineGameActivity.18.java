package com.quadevio.crash;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.Strategy;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {
    int GAME_SCREEN_HEIGHT;

    float fdensity;

    int USER_CARD_HIDDEN_PART;
    int CARD_UP_ON_TOUCH;
    int CARD_WIDTH, CARD_HEIGHT, DOWN_CARD_GAP, DOWN_CARD_LEFT_RIGHT_GAP;

    private ArrayList<Card> downCards;
    private ArrayList<Card> undoCards;
    int GAME_STATE, GLOBAL_GAME_STATE;
    Player downPlayer;


    // used to change the card position when the user presses and drags it
    Card touchedUserCard;



    ConnectionLifecycleCallback mConnectionLifecycleCallback;
    EndpointDiscoveryCallback mEndpointDiscoveryCallback;

    int current_sort_type;
    boolean isCardAutoShorted;

    RelativeLayout upperContainer;


    TextView bluetoothText1,bluetoothText2;


    // used for lan network
    String myLanID;
    ArrayList<String> allLanParticipantID;
    TurnDataLAN updateTurnDataLan;
    int myLanIndex;
    boolean isPlayerIDUpdated;
    boolean isTableCreator;



    boolean isInterstitialActive;
    boolean showUserCardRound, isGameClosed, isSoundOn,isVibrateOn;
    boolean isAppInBackground;
    int[] extraYValues;
    boolean isUserTapPlayOn;
    ImageButton undoBtn;
    int[] extraTouchedXValues;
    float touchedCardTdx, touchedCardTdy;
    float previousTouchX, previousTouchY;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    public void playSound(int soundID){
        if(isGameClosed){
            return;
        }
        // No sound while the game is closed, while the app is in the background, or while an
        // interstitial is showing.
        if (isSoundOn && !isAppInBackground) {
            if (!isInterstitialActive) {
                SoundPlayer.playSound(this, soundID);
            }
        }
    }

    void vibrateForUserResponse() {
        if(isGameClosed){
            return;
        }
        if (isVibrateOn&&!isAppInBackground) {
            if (!isInterstitialActive) {
                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrate for 500 milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    v.vibrate(500);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // below code for mouse click event and single screen touch event
        if (GAME_STATE == 6) {
            if(isUserTapPlayOn){
                userPlayBtnClicked();
            }
        }

        if(GAME_STATE==9){
            if(isUserTapPlayOn &&event.getAction()==MotionEvent.ACTION_UP){
                userTakingCardClicked();
            }
        }

        if (showUserCardRound) {
            if (GAME_STATE == 2 && !downPlayer.isCardArrangeComplete) {
                // for user card touch event
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    for (int i = 0; i < downCards.size(); i++) {
                        int availableWidthAfterGap = CARD_WIDTH - DOWN_CARD_GAP;
                        if (i == downCards.size() - 1) {
                            availableWidthAfterGap = 0;
                        }
                        int extraTouchX = (int) getExtraTouchX(i);
                        // Only touches inside the bottom CARD_HEIGHT band can pick up a card.
                        if (touchY >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {
                            Card card = downCards.get(i);
                            // Every card but the last is hit only on its visible strip,
                            // DOWN_CARD_GAP wide, because the next card covers the rest. The last
                            // card is hit over its full width. With CARD_WIDTH 100 and
                            // DOWN_CARD_GAP 30, card i answers on (x, x+30) and the last card on
                            // (x, x+100). The loop does not break, so where ranges overlap the
                            // highest index wins.
                            if (touchX > card.getX() + extraTouchX && touchX < (card.getX() + extraTouchX + CARD_WIDTH - availableWidthAfterGap)) {
                                touchedUserCard = card;
                                // The offset between the finger and the card's translation is kept
                                // so the grabbed point stays under the finger while it moves.
                                touchedCardTdx = touchedUserCard.getTranslationX() - touchX;
                                touchedCardTdy = touchedUserCard.getTranslationY() - touchY;
                            }
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float touchX = event.getX();
                    float touchY = event.getY();

                    if (touchedUserCard != null) {

                        touchedUserCard.bringToFront();
                        touchedUserCard.setTranslationX(touchX + touchedCardTdx);
                        touchedUserCard.setTranslationY(touchY + touchedCardTdy);
                        updateUserTouchedCardIndex(touchedUserCard);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // touchedUserCard is cleared before the final layout, so later MOVE events
                    // cannot drag the card out of its slot.
                    if (touchedUserCard != null) {
                        touchedUserCard = null;
                        rearrangeUserCardAfterReorder();
                    }
                }
            }
        }
        else {
            // when user can tap the bottom card
            if (GAME_STATE == 2 && !downPlayer.isCardArrangeComplete) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    int availableWidthAfterGap;
                    for (int i = 0; i < downCards.size(); i++) {
                        availableWidthAfterGap = CARD_WIDTH - DOWN_CARD_GAP;
                        if (i == downCards.size() - 1) {
                            availableWidthAfterGap = 0;
                        }
                        if (touchY >= GAME_SCREEN_HEIGHT - CARD_HEIGHT) {
                            Card card = downCards.get(i);
                            if (touchX > card.getX() && touchX < (card.getX() + CARD_WIDTH - availableWidthAfterGap)) {
                                touchedUserCard = card;
                                touchedUserCard.bringToFront();
                                // The card is lifted before touchedCardTdy is captured, so the
                                // offset includes the lift and the card stays raised for the whole
                                // drag.
                                float upY=touchedUserCard.getY() - CARD_UP_ON_TOUCH * fdensity;
                                touchedUserCard.setTranslationY(upY);
                                touchedCardTdx = touchedUserCard.getTranslationX() - touchX;
                                touchedCardTdy = touchedUserCard.getTranslationY() - touchY;
                                previousTouchX = touchX;
                                previousTouchY = touchY;
                            }
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float touchX = event.getX();
                    float touchY = event.getY();
                    if(touchedUserCard!=null) {
                        float max = Math.max(Math.abs(previousTouchX - touchX), Math.abs(previousTouchY - touchY));
                        // ignore movements smaller than 2dp
                        if (max >= 2 * fdensity) {
                            previousTouchX = touchX;
                            previousTouchY = touchY;

                            touchedUserCard.setTranslationX(touchX + touchedCardTdx);
                            touchedUserCard.setTranslationY(touchY + touchedCardTdy);
                            updateUserTouchedCardIndex(touchedUserCard);
                        }
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchedUserCard != null) {
                        touchedUserCard = null;
                        rearrangeUserCardAfterReorder();
                    }
                }
            }
        }
        // All events are consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }
    void updateUserTouchedCardIndex(Card movingCard) {
        if(isGameClosed){
            return;
        }
        int currentIndex = downCards.indexOf(movingCard);
        int targetIndex = currentIndex;

        for (int j = 0; j < downCards.size(); j++) {
            float extraTouchX = getExtraTouchX(j);
            float xValue = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * (j) + extraTouchX;
            if (j == 0) {
                // DOWN_CARD_GAP / 2 is integer division: a gap of 25 gives 12, not 12.5.
                if (movingCard.getX() < xValue + DOWN_CARD_GAP / 2) {
                    targetIndex = 0;
                    break;
                }
            } else if (j == 12) {
                if (movingCard.getX() > xValue) {
                    targetIndex = 12;
                    break;
                }
            } else if (movingCard.getX() > xValue && movingCard.getX() < xValue + DOWN_CARD_GAP / 2) {
                targetIndex = j;
                break;
            }
        }

        // Indices outside 0..12 never move the card. currentIndex is -1 when movingCard is not in
        // downCards.
        if (targetIndex >= 0 && targetIndex <= 12&&targetIndex!=currentIndex) {
            //when card is between 0 and 12
            //below three line change the order of arrayList-downCards
            downCards.remove(movingCard);
            downCards.add(targetIndex, movingCard);
            // A manual reorder drops the current sort and the undo history, and fades out the undo
            // button.
            current_sort_type=0;
            isCardAutoShorted=false;
            if(this.undoCards.size()!=0){
                this.undoCards.clear();
                undoBtn.animate().alpha(0.0f).setDuration(500);
            }
            rearrangeUserCardDuringReorder(movingCard);
        }
    }

    void rearrangeUserCardDuringReorder(Card movingCard) {
        if(isGameClosed){
            return;
        }
        if (movingCard == null) {
            return;
        }
        updateBottomTags();
        if (showUserCardRound) {
            for (int i = 0; i < downCards.size(); i++) {
                float extraY = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                Card card = downCards.get(i);
                // Cards are matched by imageValue, not by reference. Any card sharing the moving
                // card's imageValue is only rotated, not slid into place.
                if (card.imageValue == movingCard.imageValue) {
                    card.setRotation(angle);
                } else {
                    // During a drag, slots start at DOWN_CARD_LEFT_RIGHT_GAP with no centring
                    // offset. The centring is applied only in rearrangeUserCardAfterReorder.
                    float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT + extraY;
                    float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i;
                    card.animate().translationX(expextedX).translationY(expectedY).setDuration(200);
                }
            }

        } else {
            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                if (card.imageValue != movingCard.imageValue) {
                    float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT + USER_CARD_HIDDEN_PART * fdensity;
                    float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + DOWN_CARD_GAP * i;
                    card.animate().translationX(expextedX).translationY(expectedY).setDuration(200);
                }
            }
        }
    }
    void rearrangeUserCardAfterReorder() {
        if(isGameClosed){
            return;
        }
        updateBottomTags();
        if (showUserCardRound) {
            // This shifts a hand of fewer than 13 cards to the centre. With 10 cards and
            // DOWN_CARD_GAP 30, the shift is (13-10)*30/2 = 45px.
            int totalGapToCenter = (13-downCards.size()) * DOWN_CARD_GAP / 2;
            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                // Cards are brought to front in index order, so each card is drawn over the one to
                // its left.
                card.bringToFront();
                float extraY = getExtraYOfIndex(i);
                float angle = getAngleOfIndex(i);
                float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT + extraY;
                float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + totalGapToCenter + DOWN_CARD_GAP * i;
                card.animate().translationX(expextedX).translationY(expectedY).rotation(angle).setDuration(200);
            }
        }
        else {
            int totalGapToCenter = (13-downCards.size()) * DOWN_CARD_GAP / 2;
            for (int i = 0; i < downCards.size(); i++) {
                Card card = downCards.get(i);
                card.bringToFront();
                float expectedY = GAME_SCREEN_HEIGHT - CARD_HEIGHT+USER_CARD_HIDDEN_PART*fdensity;
                float expextedX = DOWN_CARD_LEFT_RIGHT_GAP + totalGapToCenter +  DOWN_CARD_GAP * i;
                card.animate().translationX(expextedX).translationY(expectedY).setDuration(300);
            }
        }
    }
    /**
     * The fan drops toward both ends, by distance from index 6. For i = 0 that is 2.25*6 = 13.5dp,
     * plus extraYValues[0]dp, plus 10dp. i must be a valid index of extraYValues.
     */
    float getExtraYOfIndex(int i) {
        float extraY1;
        if(i<6){
            extraY1=(6-i);
        }else if(i>6){
            extraY1=(i-6);
        }else{
            extraY1=0;
        }
        return  2.25f*extraY1*fdensity + extraYValues[i] * fdensity + 10 * fdensity;
    }

    /**
     * i must be a valid index of extraTouchedXValues.
     */
    float getExtraTouchX(int i) {
        return (extraTouchedXValues[i] * fdensity);
    }

    /**
     * The offsets are symmetric around the middle of a 13-card hand. Any index outside 0..12 gets
     * 0.
     */
    float getExtraTouchY(int i) {
        if (i == 0) return 17 * fdensity;
        else if (i == 1) return 10 * fdensity;
        else if (i == 2) return 5 * fdensity;
        else if (i == 3) return 2 * fdensity;
        else if (i == 4) return 0;
        else if (i == 5) return -1 * fdensity;
        else if (i == 6) return 0;
        else if (i == 7) return -1 * fdensity;
        else if (i == 8) return 0;
        else if (i == 9) return 2 * fdensity;
        else if (i == 10) return 5 * fdensity;
        else if (i == 11) return 10 * fdensity;
        else if (i == 12) return 17 * fdensity;
        return 0;
    }

    /**
     * Groups are ordered by value, then by card2.sortValue, then by card3.sortValue. card1 is
     * never compared.
     */
    int compare2Set(CardGroup first, CardGroup second) {
        if (first.value > second.value) {
            return 1;
        }
        if (first.value < second.value) {
            return -1;
        }
        if (first.card2.sortValue > second.card2.sortValue) {
            return 1;
        }
        if (first.card2.sortValue < second.card2.sortValue) {
            return -1;
        }
        if (first.card3.sortValue > second.card3.sortValue) {
            return 1;
        }
        if (first.card3.sortValue < second.card3.sortValue) {
            return -1;
        }
        return 0;
    }

    void startLanServer(){
        if(isGameClosed){
            return;
        }
        // The service id must match the one passed to startDiscovery in joinLanServer, or joiners
        // cannot find this table.
        Nearby.getConnectionsClient(this)
                .startAdvertising(
                        "Room1", "com.dynamitegamesltd.crashcardgame", mConnectionLifecycleCallback,
                        new AdvertisingOptions(Strategy.P2P_CLUSTER))
                .addOnSuccessListener(v -> {
                    Log.d("GameDebug", "successfully created lan server");
                    showBluetoothTableCreationSuccess();
                })
                .addOnFailureListener(e -> {
                    // On failure the error is only logged and the table text is left unchanged.
                    Log.d("GameDebug", "code creating lan server");
                    // Advertising failed.
                });
    }

    void showBluetoothTableCreationSuccess(){
        if(isGameClosed){
            return;
        }
        bluetoothText1.setText("Successfully table created");
        bluetoothText2.setText("MultiplayerGame will start when all players join the table.");
    }

    void joinLanServer(){
        if(isGameClosed){
            return;
        }
        Nearby.getConnectionsClient(this)
                .startDiscovery(
                        "com.dynamitegamesltd.crashcardgame", mEndpointDiscoveryCallback,
                        new DiscoveryOptions(Strategy.P2P_CLUSTER))
                .addOnSuccessListener(
                        (Void unused) -> {
                            Log.d("GameDebug","joinlanServer.onsuccess");
                            // We're discovering!
                        })
                .addOnFailureListener(
                        (Exception e) -> {
                            Log.d("GameDebug","joinLanServer.onfailure");
                            e.printStackTrace();
                            // We were unable to start discovering.
                        });
    }

    void showBluetoothJoinSuccess(){
        if(isGameClosed){
            return;
        }
        bluetoothText1.setText("You joined successfully");
        bluetoothText2.setText("MultiplayerGame will start when all players join the table.");

    }

    void initiateLanGame(){
        if(isGameClosed){
            return;
        }
        Log.d("GameDebug","initiatelanGame");
        //table creator take necessary action immediately
        if(isTableCreator){
            // This runs only while isPlayerIDUpdated is false.
            if(!isPlayerIDUpdated){
                upperContainer.setVisibility(View.GONE);
                Log.d("GameDebug","creator==true");
                // The creator always takes index 0. Its id goes first in allLanParticipantID, so
                // its list position equals myLanIndex. This must happen before sendPlayerIndex,
                // because list order is the player order sent out.
                myLanIndex=0;
                allLanParticipantID.add(0,myLanID);
                // sending player index to all the connected devices
                sendPlayerIndex();
                // table creator starts the game
                startLanGame();
            }
        }
    }

    void sendPlayerIndex(){
        if(isGameClosed){
            return;
        }
        updateTurnDataLan.gameState=0;
        // Player ids are filled only for 2 to 4 participants. Any other count leaves the ids
        // already in updateTurnDataLan.
        if(allLanParticipantID.size()==4){
            updateTurnDataLan.firstPlayerID=allLanParticipantID.get(0);
            updateTurnDataLan.secondPlayerID=allLanParticipantID.get(1);
            updateTurnDataLan.thirdPlayerID=allLanParticipantID.get(2);
            updateTurnDataLan.forthPlayerID=allLanParticipantID.get(3);
        }else if(allLanParticipantID.size()==3){
            updateTurnDataLan.firstPlayerID=allLanParticipantID.get(0);
            updateTurnDataLan.secondPlayerID=allLanParticipantID.get(1);
            updateTurnDataLan.thirdPlayerID=allLanParticipantID.get(2);
        }else if(allLanParticipantID.size()==2){
            updateTurnDataLan.firstPlayerID=allLanParticipantID.get(0);
            updateTurnDataLan.secondPlayerID=allLanParticipantID.get(1);
        }
        // gameState ends up as GLOBAL_GAME_STATE, which is 0 here.
        GLOBAL_GAME_STATE = 0;
        updateTurnDataLan.gameState=0;
        updateTurnDataLan.noOfBluetoothPlayer=allLanParticipantID.size();
        updateTurnDataLan.gameState=GLOBAL_GAME_STATE;
        updateTurnDataLan.senderIndex=myLanIndex;

        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex){
                if(isTableCreator){
                    // receiverIndex is set before each persist(), so every payload carries its own
                    // recipient's index. Only the creator sets it.
                    updateTurnDataLan.receiverIndex=i;
                }

                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }

    void sendDisconnectedPlayerInfoToOthers(String disconnectedRtmPlayerId){
        if(isGameClosed){
            return;
        }
        // This writes into the shared updateTurnDataLan. gameState 10 stays until the next send
        // resets it from GLOBAL_GAME_STATE.
        updateTurnDataLan.rtmParticipantId=disconnectedRtmPlayerId;
        updateTurnDataLan.gameState=10;
        updateTurnDataLan.senderIndex=myLanIndex;
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex){
                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }
    void sendLanData(){
        if(isGameClosed){
            return;
        }
        // gameState is taken from GLOBAL_GAME_STATE on every send, which overrides any value left
        // by earlier messages.
        updateTurnDataLan.gameState=GLOBAL_GAME_STATE;
        updateTurnDataLan.senderIndex=myLanIndex;
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex){
                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }

    void sendLanDataToOtherPlayersFromTableCreator(){
        if(isGameClosed){
            return;
        }
        // This relays a received turn. It skips itself and the original sender, and leaves
        // senderIndex unchanged so receivers see who made the move.
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i!=myLanIndex&&i!=updateTurnDataLan.senderIndex){
                Nearby.getConnectionsClient(this)
                        .sendPayload(allLanParticipantID.get(i), Payload.fromBytes(updateTurnDataLan.persist()));
            }
        }
    }
}
