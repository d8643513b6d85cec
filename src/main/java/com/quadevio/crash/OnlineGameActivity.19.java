package com.quadevio.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler{
    private ArrayList<Card> AllCards;

    int MAX_PROGRESS, DELAY_UNIT_2;
    int playingMode;
    boolean isGameClosed;
    String playerName;

    ArrayList<String> allLanParticipantID;
    TurnDataLAN updateTurnDataLan;
    int noOfPlayerInfoSendComplete;
    private ArrayList<Card> leftCards, rightCards, topCards;
    int noArrangedComplete;
    boolean isLanMultiPlayer;
    String myLanID;
    int myLanIndex;
    boolean isTableCreator, isPlayerIDUpdated;

    int roundNo;

    CardShuffler cardShuffler;
    int playerNumber;
    ProgressBar leftProgressBar,topProgressBar,rightProgressBar;

    Player leftPlayer,topPlayer,rightPlayer,downPlayer;

    Handler globalHandler3,globalHandler1;

    int GAME_STATE;
    int GLOBAL_GAME_STATE;

    RelativeLayout upperContainer;

    /**
     * Applies a received updateTurnDataLan message. Disconnect notices and ID setup are handled
     * here, and every other state is passed to updateLocalDataAfterReceivedTurnData. Nothing runs
     * once the game is closed.
     */
    void lanDataReceived(){
        if(isGameClosed){
            return;
        }
        if(updateTurnDataLan == null){
            Log.d("GameDebug", "data null");
        }
        else {
            Log.d("GameDebug", "not null");
        }
        // A gameState of 10 is handled as a disconnect notice. The seat whose rtmParticipantId
        // matches gets the bot avatar and is flagged as previously disconnected. After
        // DELAY_UNIT_2 the local device plays that seat's arrange step. No later game data is
        // processed for this message.
        if(updateTurnDataLan.gameState == 10){
            if(updateTurnDataLan.rtmParticipantId.equals(leftPlayer.rtmParticipantId)){
                Log.d("GameDebug", "leftPlayer DisConnected:");
                ProflieImageButton rightPlayerImage = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
                rightPlayerImage.setImageResource(R.drawable.online_bot);
                leftPlayer.isPreviouslyDisconnected = true;
                // Clearing globalHandler3 means only the latest disconnect's delayed task runs. It
                // also drops a startPlay already posted by sendLanPlayerName, since both use this
                // handler.
                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The seat codes passed here are 0 for left, 3 for top and 2 for right.
                        // They are screen positions, not rtmPlayerIndex values.
                        playForRecentDisconnectedPlayer(0);
                    }
                },DELAY_UNIT_2);

            }
            else if(updateTurnDataLan.rtmParticipantId.equals(topPlayer.rtmParticipantId)){
                Log.d("GameDebug", "topPlayer DisConnected:");
                ProflieImageButton rightPlayerImage = (ProflieImageButton) findViewById(R.id.topPlayerImage);
                rightPlayerImage.setImageResource(R.drawable.online_bot);
                topPlayer.isPreviouslyDisconnected = true;

                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playForRecentDisconnectedPlayer(3);
                    }
                },DELAY_UNIT_2);

            }
            else if(updateTurnDataLan.rtmParticipantId.equals(rightPlayer.rtmParticipantId)){
                Log.d("GameDebug", "rightPlayer DisConnected:");
                ProflieImageButton rightPlayerImage = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
                rightPlayerImage.setImageResource(R.drawable.online_bot);
                rightPlayer.isPreviouslyDisconnected = true;

                globalHandler3.removeCallbacksAndMessages(null);
                globalHandler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playForRecentDisconnectedPlayer(2);
                    }
                },DELAY_UNIT_2);
            }
            return;
        }
        // A gameState of 0 carries the participant ID list. The table creator, or a device that
        // already took its IDs, ignores it, so startLanGame runs at most once per device from
        // here.
        if(updateTurnDataLan.gameState == 0 ){
            //PLAYER ID update
            upperContainer.setVisibility(View.GONE);
            if(isTableCreator ||isPlayerIDUpdated){

            }
            else {
                // Only the second to fourth IDs are appended. receiverIndex is then read as a
                // position in this list, so the entries must end up in seat order. Any other
                // player count appends nothing.
                if(updateTurnDataLan.noOfBluetoothPlayer == 4){
                    allLanParticipantID.add(updateTurnDataLan.secondPlayerID);
                    allLanParticipantID.add(updateTurnDataLan.thirdPlayerID);
                    allLanParticipantID.add(updateTurnDataLan.forthPlayerID);
                }
                else if(updateTurnDataLan.noOfBluetoothPlayer == 3){
                    allLanParticipantID.add(updateTurnDataLan.secondPlayerID);
                    allLanParticipantID.add(updateTurnDataLan.thirdPlayerID);
                }
                else if(updateTurnDataLan.noOfBluetoothPlayer == 2){
                    allLanParticipantID.add(updateTurnDataLan.secondPlayerID);
                }
                Log.d("GameDebug","receiverIndex"+updateTurnDataLan.receiverIndex);
                myLanIndex = updateTurnDataLan.receiverIndex ;
                myLanID = allLanParticipantID.get(myLanIndex);
                isPlayerIDUpdated = true;
                startLanGame();
            }
            return;
        }

        updateLocalDataAfterReceivedTurnData();
    }

    void startLanGame(){
        if(isGameClosed){
            return;
        }
        // This loop only logs the other participants and changes no state.
        for(int i=0;i<allLanParticipantID.size();i++){
            if(i == myLanIndex){
                continue;
            }
            Log.d("GameDebug", "Participant:"+i+" :"+allLanParticipantID.get(i));
        }
        Log.d("GameDebug","startLanGame");
        findLanPlayerName();
        for(int i=0;i<AllCards.size();i++){
            AllCards.get(i).setVisibility(View.VISIBLE);
        }
        // Each LAN game starts from round 0.
        roundNo = 0;
        // In mode 2, startPlay is not posted here. It waits for the name exchange in
        // sendLanPlayerName. Mode 0 starts after 200 ms. Any other mode starts nothing from here.
        if(playingMode == 2){
            sendLanPlayerName();
        }
        else if(playingMode == 0){
            // Pending globalHandler1 tasks are cleared so a repeated start cannot queue startPlay
            // twice.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            }, 200);
        }

    }

    void findLanPlayerName(){
        if(isGameClosed){
            return;
        }
        String nameTwo,nameThree,nameFour,nameFive;
        // In this mode there are no network IDs. Each seat's ID and name are the same fixed label,
        // and the three other seats are bots.
        if(playingMode == 0){
            playerNumber = 0;
            nameTwo = "Bot 1";
            nameThree = "Bot 2";
            nameFour = "Bot 3";
            downPlayer.rtmParticipantId = "You";
            downPlayer.rtmPlayerName = "You";
            downPlayer.rtmPlayerIndex = 0;
            rightPlayer.rtmParticipantId = nameTwo;
            rightPlayer.rtmPlayerName = nameTwo;
            rightPlayer.rtmPlayerIndex = 1;
            topPlayer.rtmParticipantId = nameThree;
            topPlayer.rtmPlayerName = nameThree;
            topPlayer.rtmPlayerIndex = 2;
            leftPlayer.rtmParticipantId = nameFour;
            leftPlayer.rtmPlayerName = nameFour;
            leftPlayer.rtmPlayerIndex = 3;
            rightPlayer.rtmIsBot = true;
            topPlayer.rtmIsBot = true;
            leftPlayer.rtmIsBot = true;
        }
        else {
            nameTwo = "";
            nameThree = "";
            nameFour = "";
            nameFive = "";
            if(allLanParticipantID.size() == 4){
                nameTwo = allLanParticipantID.get(0);
                nameThree = allLanParticipantID.get(1);
                nameFour = allLanParticipantID.get(2);
                nameFive = allLanParticipantID.get(3);
            }
            else if(allLanParticipantID.size() == 3){
                nameTwo = allLanParticipantID.get(0);
                nameThree = allLanParticipantID.get(1);
                nameFour = allLanParticipantID.get(2);
                nameFive = "Bot";
            }
            else if(allLanParticipantID.size() == 2){
                nameTwo = allLanParticipantID.get(0);
                nameThree = "Bot 1";
                nameFour = allLanParticipantID.get(1);
                nameFive = "Bot 2";
            }

            // The local player always sits at the bottom. Right, top and left take the next three
            // seat indexes in turn, wrapping past 3. For example, playerNumber 3 gives right 0,
            // top 1 and left 2.
            if(myLanID.equals(nameTwo)){
                playerNumber = 0;
                downPlayer.rtmParticipantId = nameTwo;
                downPlayer.rtmPlayerName = nameTwo;
                downPlayer.rtmPlayerIndex = 0;
                rightPlayer.rtmParticipantId = nameThree;
                rightPlayer.rtmPlayerName = nameThree;
                rightPlayer.rtmPlayerIndex = 1;
                topPlayer.rtmParticipantId = nameFour;
                topPlayer.rtmPlayerName = nameFour;
                topPlayer.rtmPlayerIndex = 2;
                leftPlayer.rtmParticipantId = nameFive;
                leftPlayer.rtmPlayerName = nameFive;
                leftPlayer.rtmPlayerIndex = 3;
                if(allLanParticipantID.size() == 2){
                    rightPlayer.rtmIsBot = true;
                    leftPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    leftPlayer.rtmIsBot = true;
                }
            }
            else if(myLanID.equals(nameThree)){
                playerNumber = 1;
                downPlayer.rtmParticipantId = nameThree;
                downPlayer.rtmPlayerName = nameThree;
                downPlayer.rtmPlayerIndex = 1;
                rightPlayer.rtmParticipantId = nameFour;
                rightPlayer.rtmPlayerName = nameFour;
                rightPlayer.rtmPlayerIndex = 2;
                topPlayer.rtmParticipantId = nameFive;
                topPlayer.rtmPlayerName = nameFive;
                topPlayer.rtmPlayerIndex = 3;
                leftPlayer.rtmParticipantId = nameTwo;
                leftPlayer.rtmPlayerName = nameTwo;
                leftPlayer.rtmPlayerIndex = 0;
                if(allLanParticipantID.size() == 2){
                    rightPlayer.rtmIsBot = true;
                    leftPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    topPlayer.rtmIsBot = true;
                }
            }
            else if(myLanID.equals(nameFour)){
                playerNumber = 2;
                downPlayer.rtmParticipantId = nameFour;
                downPlayer.rtmPlayerName = nameFour;
                downPlayer.rtmPlayerIndex = 2;
                rightPlayer.rtmParticipantId = nameFive;
                rightPlayer.rtmPlayerName = nameFive;
                rightPlayer.rtmPlayerIndex = 3;
                topPlayer.rtmParticipantId = nameTwo;
                topPlayer.rtmPlayerName = nameTwo;
                topPlayer.rtmPlayerIndex = 0;
                leftPlayer.rtmParticipantId = nameThree;
                leftPlayer.rtmPlayerName = nameThree;
                leftPlayer.rtmPlayerIndex = 1;
                if(allLanParticipantID.size() == 2){
                    leftPlayer.rtmIsBot = true;
                    rightPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    rightPlayer.rtmIsBot = true;
                }
            }
            else if(myLanID.equals(nameFive)){
                playerNumber = 3;
                downPlayer.rtmParticipantId = nameFive;
                downPlayer.rtmPlayerName = nameFive;
                downPlayer.rtmPlayerIndex = 3;
                rightPlayer.rtmParticipantId = nameTwo;
                rightPlayer.rtmPlayerName = nameTwo;
                rightPlayer.rtmPlayerIndex = 0;
                topPlayer.rtmParticipantId = nameThree;
                topPlayer.rtmPlayerName = nameThree;
                topPlayer.rtmPlayerIndex = 1;
                leftPlayer.rtmParticipantId = nameFour;
                leftPlayer.rtmPlayerName = nameFour;
                leftPlayer.rtmPlayerIndex = 2;
                if(allLanParticipantID.size() == 2){
                    leftPlayer.rtmIsBot = true;
                    rightPlayer.rtmIsBot = true;
                }
                else if(allLanParticipantID.size() == 3){
                    downPlayer.rtmIsBot = true;
                }
            }
        }

        // The labels show rtmParticipantId, which is also the display name in every branch above.
        TextView leftPlayerTextView = (TextView) findViewById(R.id.leftPlayerName);
        leftPlayerTextView.setText(leftPlayer.rtmParticipantId );
        TextView downPlayerTextView = (TextView) findViewById(R.id.downPlayerName);
        downPlayerTextView.setText(downPlayer.rtmParticipantId );
        TextView rightPlayerTextView = (TextView) findViewById(R.id.rightPlayerName);
        rightPlayerTextView.setText(rightPlayer.rtmParticipantId );
        TextView topPlayerTextView = (TextView) findViewById(R.id.topPlayerName);
        topPlayerTextView.setText(topPlayer.rtmParticipantId );

        setPlayersLeaderBoardImage();
    }

    /**
     * Broadcasts the local player's name and seat, then counts it toward the players whose info is
     * done. Only mode 2 does this.
     */
    void sendLanPlayerName(){
        if(isGameClosed){
            return;
        }
        if(playingMode != 2){
            return;
        }
        Log.d("GameDebug","sendLanPlayerName myLanIndex:"+myLanIndex + " downPlayer.rtmPlayerIndex:"+downPlayer.rtmPlayerIndex);
        Log.d("GameDebug",
                "sendLanPlayerName:(D,R,T,L):"
                        +downPlayer.rtmPlayerIndex+rightPlayer.rtmPlayerIndex
                        +topPlayer.rtmPlayerIndex+leftPlayer.rtmPlayerIndex);
        resetUpdateTurnData();
        setUpdateTurnDataForPlayer(downPlayer.rtmPlayerIndex);
        // GLOBAL_GAME_STATE is set before the send so the outgoing turn data is built in the
        // name-exchange state.
        GLOBAL_GAME_STATE = 9;
        updateTurnDataLan.playerName = playerName;

        if(isLanMultiPlayer){
            sendLanData();
        }
        noOfPlayerInfoSendComplete++;
        Log.d("GameDebug","noOfPlayerInfoSendComplete"+noOfPlayerInfoSendComplete);
        // Play is scheduled only when the count equals noOfRealPlayer() exactly. Any increment
        // past that number never schedules startPlay again.
        if(noOfPlayerInfoSendComplete == noOfRealPlayer()){
            globalHandler3.removeCallbacksAndMessages(null);
            globalHandler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            },50);
        }
    }

    void savePlayerNameToSharedPreferences(){
        // Names are stored under fixed keys in the "enter" preferences file. Any reader must use
        // the same file and keys.
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "enter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("leftPlayerName", leftPlayer.rtmPlayerName);
        editor.putString("topPlayerName", topPlayer.rtmPlayerName);
        editor.putString("rightPlayerName", rightPlayer.rtmPlayerName);
        editor.putString("userPlayerName", downPlayer.rtmPlayerName);
        // commit writes to disk before returning, so the names are stored by the time this method
        // ends.
        editor.commit();
    }

    /**
     * Plays the arrange step for a seat whose player just left. When the local hand is done, it
     * also arranges and broadcasts any bot seats still pending.
     */
    void playForRecentDisconnectedPlayer(int playerIndex){
        Log.d("GameDebug", "playForRecentDisconnectedPlayer:GAME_STATE:"+GAME_STATE);
        // Disconnect handling acts only while GAME_STATE is 2. In any other state the call only
        // logs.
        if(GAME_STATE == 2){
            // isCardArrangeComplete makes each seat count toward noArrangedComplete only once,
            // even if several disconnect messages arrive for it.
            if(playerIndex == 0  && !leftPlayer.isCardArrangeComplete){
                Log.d("GameDebug", "playingForRecentDisconnectedPlayer:LEFT_PLAYER");
                cardShuffler.sortArrayList(leftCards);
                leftPlayer.generateSequence(leftCards, 1);
                noArrangedComplete++;
                leftPlayer.isCardArrangeComplete = true;
                leftProgressBar.setVisibility(View.INVISIBLE);
                // The bar is filled to MAX_PROGRESS and hidden, which marks this seat's arrange
                // timer as finished.
                leftProgressBar.setProgress(MAX_PROGRESS);
            }
            else if(playerIndex == 2  && !rightPlayer.isCardArrangeComplete){
                Log.d("GameDebug", "playingForRecentDisconnectedPlayer:RIGHT_PLAYER");
                cardShuffler.sortArrayList(rightCards);
                rightPlayer.generateSequence(rightCards, 1);
                noArrangedComplete++;
                rightPlayer.isCardArrangeComplete = true;
                rightProgressBar.setVisibility(View.INVISIBLE);
                rightProgressBar.setProgress(MAX_PROGRESS);
            }
            else if(playerIndex == 3  && !topPlayer.isCardArrangeComplete){
                Log.d("GameDebug", "playingForRecentDisconnectedPlayer:TOP_PLAYER");
                cardShuffler.sortArrayList(topCards);
                topPlayer.generateSequence(topCards, 1);
                noArrangedComplete++;
                topPlayer.isCardArrangeComplete = true;
                topProgressBar.setVisibility(View.INVISIBLE);
                topProgressBar.setProgress(MAX_PROGRESS);
            }

            // Bot hands are arranged here only once the local hand is done and
            // isAllPreviousPlayerDisconnected() holds. This keeps a single device speaking for the
            // bots. All bot hands go out in one message.
            if(downPlayer.isCardArrangeComplete && isAllPreviousPlayerDisconnected()){

                resetUpdateTurnData();

                int index = 0;
                boolean isSend = false;
                if(leftPlayer.rtmIsBot && !leftPlayer.isCardArrangeComplete ){
                    cardShuffler.sortArrayList(leftCards);
                    leftPlayer.generateSequence(leftCards, 1);
                    noArrangedComplete++;
                    leftPlayer.isCardArrangeComplete = true;
                    leftProgressBar.setVisibility(View.INVISIBLE);
                    leftProgressBar.setProgress(MAX_PROGRESS);
                    isSend = true;
                    setUpdateTurnDataForPlayer(leftPlayer.rtmPlayerIndex);
                    for(index = 0;index<leftCards.size();index++){
                        Card card = leftCards.get(index);
                        // Each seat owns a block of 13 slots in playersCard. For example,
                        // rtmPlayerIndex 2 with card index 5 writes slot 31. A hand longer than 13
                        // would spill into the next seat's block.
                        int sl = (leftPlayer.rtmPlayerIndex)*13 + index ;

                        updateTurnDataLan.playersCard[sl] = card.imageValue;
                    }
                }
                if(rightPlayer.rtmIsBot && !rightPlayer.isCardArrangeComplete){
                    cardShuffler.sortArrayList(rightCards);
                    rightPlayer.generateSequence(rightCards, 1);
                    noArrangedComplete++;
                    rightPlayer.isCardArrangeComplete = true;
                    rightProgressBar.setVisibility(View.INVISIBLE);
                    rightProgressBar.setProgress(MAX_PROGRESS);
                    isSend = true;
                    setUpdateTurnDataForPlayer(rightPlayer.rtmPlayerIndex);
                    for(index = 0;index<rightCards.size();index++){
                        Card card = rightCards.get(index);
                        int sl = (rightPlayer.rtmPlayerIndex)*13 + index ;

                        updateTurnDataLan.playersCard[sl] = card.imageValue;
                    }
                }
                if(topPlayer.rtmIsBot && !topPlayer.isCardArrangeComplete){
                    cardShuffler.sortArrayList(topCards);
                    topPlayer.generateSequence(topCards, 1);
                    noArrangedComplete++;
                    topPlayer.isCardArrangeComplete = true;
                    topProgressBar.setVisibility(View.INVISIBLE);
                    topProgressBar.setProgress(MAX_PROGRESS);
                    isSend = true;
                    setUpdateTurnDataForPlayer(topPlayer.rtmPlayerIndex);
                    for(index = 0;index<topCards.size();index++){
                        Card card = topCards.get(index);
                        int sl = (topPlayer.rtmPlayerIndex)*13 + index ;

                        updateTurnDataLan.playersCard[sl] = card.imageValue;
                    }
                }
                if(isSend){
                    if(isLanMultiPlayer){
                        sendLanData();
                    }
                }
            }

            Log.d("GameDebug", "playForRecentDisconnectedPlayer:noArrangedComplete:"+noArrangedComplete);
            // Play continues only after all four seats are arranged, whether by humans, bots or
            // this device acting for a dropped player.
            if(noArrangedComplete == 4){
                startPlayAfterArrange();
            }
        }
    }

    /**
     * Gives a card's tilt by its position in a 13-card fan. Index 6 is upright and each step adds
     * 2.5, so index 0 gives -15 and index 12 gives 15.
     */
    float getAngleOfIndex(int index){
        float angle = 0;
        if(index < 6){
            angle = (6 - index)*(-2.5f);
        }
        else if(index > 6){
            angle = (index-6)*(2.5f);
        }
        return   angle;
    }

    void initGameValue(){

    }

    public boolean isTablet(Context context) {

        // Always returns false, so every caller takes the non-tablet path.
        return false;

    }

    void getNewUIReference(){

    }

    void setDefaultPivot(Card card){


    }

    public void autoPlayClicked(View v){

    }

    private void requestNewInterstitial() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onMessage() {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onReconnectAttempt() {

    }
}
