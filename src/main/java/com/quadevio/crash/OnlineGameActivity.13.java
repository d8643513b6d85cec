package com.quadevio.crash;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

/**
 * Online game screen with four seats (left, down, right, top). The down seat is the local user:
 * its emoji goes out through multiplayerClient, while the other seats only display what they are
 * handed. Every method that touches views returns early once isGameClosed is set.
 */
public class OnlineGameActivity extends AppCompatActivity implements
        SocketSystemEventHandler {

    int noOfSetComplete;
    int noOfPlayerRoundComplete;
    int noOfPlayerWantToPlayNewGame;
    int noArrangedComplete;
    int currentDealer;

    ImageView gainerArrow;
    ImageView stickUp;


    int TABLE_UP_VALUE;

    /**
     * Screen size and card positions start at 0, and every derived position reads them. Until they
     * are filled in, every card lands at the origin.
     */
    int GAME_SCREEN_HEIGHT = 0;
    int GAME_SCREEN_WIDTH = 0;


    int CARD_WIDTH;
    int CARD_HEIGHT;

    //pLayer card position
    int LEFT_CARD_X = 0;
    int LEFT_CARD_Y = 0;

    int RIGHT_CARD_X = 0;
    int RIGHT_CARD_Y = 0;

    int TOP_CARD_X = 0;
    int TOP_CARD_Y = 0;


    int GAME_STATE = 0;

    Handler downChatCloseHandler;
    Handler leftChatCloseHandler;
    Handler topChatCloseHandler;
    Handler rightChatCloseHandler;
    Handler notificationHandler;
    Handler globalHandler1;

    float fdensity;

    //card Animation timing
    int CARD_GAINER_TAKING_TIME;
    int CARD_PLAYING_TIME_GAP;


    ImageButton autoDepositBtn;
    ImageButton undoBtn;
    ImageButton centerOkBtn;
    ImageButton sortBtn;

    int current_sort_type = 0;
    boolean isCardAutoShorted = false;

    boolean isGameClosed = false;

    int tablePrize;
    int playingMode;

    private ArrayList<String> result = new ArrayList<>();

    private ArrayList<Card> AllCards;
    /**
     * Reference deck. The socket reset rebuilds AllCards from this list in its order.
     */
    private ArrayList<Card> AllCardsFef;
    private ArrayList<Card> leftCards;
    private ArrayList<Card> rightCards;
    private ArrayList<Card> topCards;
    private ArrayList<Card> downCards;
    private ArrayList<Card> undoCards;
    private ArrayList<Card> middleCards;

    Player leftPlayer;
    Player downPlayer;
    Player topPlayer;
    Player rightPlayer;

    CardGroup leftPlayedSet;
    CardGroup rightPlayedSet;
    CardGroup topPlayedSet;
    CardGroup downPlayedSet;

    int roundNo;
    int currentLeadGainer = 0;

    TextView nextRoundWaitingText;


    MultiplayerClient multiplayerClient;

    /**
     * Shows the local user's emoji in the down bubble, then sends it. Out-of-range indices are
     * dropped before anything is shown or sent.
     */
    void showEmojiOfUserAndSendData(final int emoji)
    {
        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView userChatView = (TextView) findViewById(R.id.downChatText);
        userChatView.setVisibility(View.INVISIBLE);

        ImageView downEmojiImg = (ImageView)findViewById(R.id.downEmojiImg);
        downEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        downEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout downChatCont = (RelativeLayout)findViewById(R.id.downChatView);
        downChatCont.setVisibility(View.VISIBLE);
        setBounceToView(downEmojiImg);
        // Cancels the previous close timer so a new bubble gets its full 5 s, instead of being
        // hidden early by the older message's timer.
        downChatCloseHandler.removeCallbacksAndMessages(null);
        downChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);

        // The emoji index is sent with an offset of 100, e.g. emoji 3 goes out as 103.
        multiplayerClient.sendChatMessage(100+emoji);

    }

    /**
     * Chat ids outside chatStringList are ignored. Text and emoji share one container, so showing
     * one hides the other. The same pattern repeats for the top and right seats.
     */
    void showChatTextOfLeftPlayer(int chatId)
    {
        if(isGameClosed)return;

        if(chatId<0|| chatId>=Constants.chatStringList.size())
        {
            return;
        }

        TextView leftChatText = (TextView) findViewById(R.id.leftChatText);
        leftChatText.setText(Constants.chatStringList.get(chatId));
        leftChatText.setVisibility(View.VISIBLE);

        ImageView leftEmojiImg = (ImageView)findViewById(R.id.leftEmojiImg);
        leftEmojiImg.setVisibility(View.INVISIBLE);

        final RelativeLayout leftChatCont = (RelativeLayout)findViewById(R.id.leftChatView);
        leftChatCont.setVisibility(View.VISIBLE);
        setBounceToView(leftChatText);

        leftChatCloseHandler.removeCallbacksAndMessages(null);
        leftChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    void showEmojiOfLeftPlayer(int emoji) {
        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView leftChatText = (TextView) findViewById(R.id.leftChatText);
        leftChatText.setVisibility(View.INVISIBLE);

        ImageView leftEmojiImg = (ImageView)findViewById(R.id.leftEmojiImg);
        leftEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        leftEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout leftChatCont = (RelativeLayout)findViewById(R.id.leftChatView);
        leftChatCont.setVisibility(View.VISIBLE);
        setBounceToView(leftEmojiImg);

        leftChatCloseHandler.removeCallbacksAndMessages(null);
        leftChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    void showChatTextOfTopPlayer(int chatId)
    {
        if(isGameClosed)return;

        if(chatId<0|| chatId>=Constants.chatStringList.size())
        {
            return;
        }

        TextView topChatText = (TextView) findViewById(R.id.topChatText);
        topChatText.setText(Constants.chatStringList.get(chatId));
        topChatText.setVisibility(View.VISIBLE);

        ImageView topEmojiImg = (ImageView)findViewById(R.id.topEmojiImg);
        topEmojiImg.setVisibility(View.INVISIBLE);

        final RelativeLayout topChatCont = (RelativeLayout)findViewById(R.id.topChatView);
        topChatCont.setVisibility(View.VISIBLE);
        setBounceToView(topChatText);

        topChatCloseHandler.removeCallbacksAndMessages(null);
        topChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    void showEmojiOfTopPlayer(int emoji) {

        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView topChatText = (TextView) findViewById(R.id.topChatText);
        topChatText.setVisibility(View.INVISIBLE);

        ImageView topEmojiImg = (ImageView)findViewById(R.id.topEmojiImg);
        topEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        topEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout topChatCont = (RelativeLayout)findViewById(R.id.topChatView);
        topChatCont.setVisibility(View.VISIBLE);
        setBounceToView(topEmojiImg);

        topChatCloseHandler.removeCallbacksAndMessages(null);
        topChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                topChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    void showChatTextOfRightPlayer(int chatId)
    {
        if(isGameClosed)return;

        if(chatId<0|| chatId>=Constants.chatStringList.size())
        {
            return;
        }

        TextView rightChatText = (TextView) findViewById(R.id.rightChatText);
        rightChatText.setText(Constants.chatStringList.get(chatId));
        rightChatText.setVisibility(View.VISIBLE);

        ImageView rightEmojiImg = (ImageView)findViewById(R.id.rightEmojiImg);
        rightEmojiImg.setVisibility(View.INVISIBLE);

        final RelativeLayout rightChatCont = (RelativeLayout)findViewById(R.id.rightChatView);
        rightChatCont.setVisibility(View.VISIBLE);
        setBounceToView(rightChatText);

        rightChatCloseHandler.removeCallbacksAndMessages(null);
        rightChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }

    void showEmojiOfRightPlayer(int emoji) {

        if(isGameClosed || emoji<0||emoji>=Constants.emojiImages.length)return;

        TextView rightChatText = (TextView) findViewById(R.id.rightChatText);
        rightChatText.setVisibility(View.INVISIBLE);

        ImageView rightEmojiImg = (ImageView)findViewById(R.id.rightEmojiImg);
        rightEmojiImg.setImageResource(Constants.emojiImages[emoji]);
        rightEmojiImg.setVisibility(View.VISIBLE);

        final RelativeLayout rightChatCont = (RelativeLayout)findViewById(R.id.rightChatView);
        rightChatCont.setVisibility(View.VISIBLE);
        setBounceToView(rightEmojiImg);

        rightChatCloseHandler.removeCallbacksAndMessages(null);
        rightChatCloseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightChatCont.setVisibility(View.INVISIBLE);
            }
        }, 5000);
    }


    /**
     * Slides the notification bar to 0 and pushes the ad container up by 55 dp (110 px at fdensity
     * 2). With autoHide, any earlier hide timer is replaced, so the bar stays 3 s after the latest
     * call.
     */
    void showNotification(String text, boolean autoHide, boolean vibrate) {
        if(isGameClosed)
        {
            return;
        }

        if(vibrate)
        {
            vibrateForUserResponse();
        }

        RelativeLayout noInternetView = (RelativeLayout) findViewById(R.id.noInternetView);
        TextView notText = (TextView) findViewById(R.id.notificationText);
        notText.setText(text);
        noInternetView.animate().translationY(0 * fdensity).setDuration(200);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adContainer.animate().translationY(-55 * fdensity).setDuration(200);

        if (autoHide) {
            notificationHandler.removeCallbacksAndMessages(null);
            notificationHandler.postDelayed(() -> {
                // The activity may close during the 3 s wait, so the flag is checked again when
                // the timer fires.
                if(!isGameClosed)hideNotification();
            }, 3000);
        }
    }

    /**
     * Reverses showNotification. The bar moves to -45 dp and the ad container returns to 0.
     */
    void hideNotification() {
        if(isGameClosed)
        {
            return;
        }

        RelativeLayout noInternetView = (RelativeLayout) findViewById(R.id.noInternetView);
        noInternetView.animate().translationY(-45 * fdensity).setDuration(200);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);
        adContainer.animate().translationY(0 * fdensity).setDuration(200);
    }

    /**
     * Animates all played cards toward the trick owner, then schedules the next set. Sets
     * GAME_STATE to 10 while the cards are moving.
     */
    void moveGainedCardToPlayer() {

        if(isGameClosed){
            return;
        }

        playSound(3);

        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        // The auto-deposit button is hidden only after the third set in playingMode 0.
        if (noOfSetComplete == 3 && playingMode == 0) {
            if (autoDepositBtn.getVisibility() == View.VISIBLE) {
                autoDepositBtn.setVisibility(View.INVISIBLE);
            }

        }

        GAME_STATE = 10;

        float originX, originY;
        float originAlpha;

        // gainer: 0 left, 1 down, 2 right, 3 top, otherwise the table centre
        if (currentLeadGainer == 0) {
            originX = LEFT_CARD_X;
            originY = LEFT_CARD_Y;
            originAlpha = 0;
        } else if (currentLeadGainer == 1) {
            // Down-seat cards fly below the bottom edge at full alpha. Other seats fade to alpha 0
            // on arrival.
            originX = (GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2);
            originY = GAME_SCREEN_HEIGHT + CARD_HEIGHT / 2;
            originAlpha = 1;
        } else if (currentLeadGainer == 2) {
            originX = RIGHT_CARD_X;
            originY = RIGHT_CARD_Y;
            originAlpha = 0;
        } else if (currentLeadGainer == 3) {
            originX = TOP_CARD_X;
            originY = TOP_CARD_Y;
            originAlpha = 0;
        } else {
            originX = (GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2);
            // Table centre is raised by half of TABLE_UP_VALUE dp. With height 1920, card 200,
            // TABLE_UP_VALUE 40 and fdensity 2, this gives 960 - 100 - 40 = 820.
            originY = (GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (TABLE_UP_VALUE * fdensity / 2);
            originAlpha = 0;
        }



        leftPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        downPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        rightPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        topPlayedSet.card1.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card2.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card3.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);

        // The fourth card of each set exists in the animation only once noOfSetComplete is 3.
        if(noOfSetComplete == 3) {
            leftPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
            downPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
            rightPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
            topPlayedSet.card4.animate().translationX(originX).translationY(originY).alpha(originAlpha).setDuration(CARD_GAINER_TAKING_TIME);
        }

        // globalHandler1 holds one scheduled step at a time. Clearing it drops any pending
        // startNewSet or initializeRound before this one is queued.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNewSet();
            }
        }, CARD_GAINER_TAKING_TIME + 20 - CARD_PLAYING_TIME_GAP);


    }

    // returns 0 left, 1 down, 2 right, 3 top, 4 when no set owns the trick
    int getOwner() {

        // When no played set reaches 65, nobody owns the trick.
        if (leftPlayedSet.value < 65 && downPlayedSet.value < 65 && rightPlayedSet.value < 65 && topPlayedSet.value < 65) {
            return 4;
        }

        // A seat owns the trick only by beating all three others strictly. A tie for the best set
        // makes every compare fail, and 4 is returned.
        if (compareLeft() == 1) return 0;
        if (compareDown() == 1) return 1;
        if (compareRight() == 1) return 2;
        if (compareTop() == 1) return 3;

        return 4;
    }

    /**
     * Returns 1 when the left set is greater than every other set, and -1 on any tie or loss. The
     * down, right and top variants follow the same rule.
     */
    int compareLeft() {
        if (compare2Set(leftPlayedSet, downPlayedSet) <= 0) return -1;
        if (compare2Set(leftPlayedSet, rightPlayedSet) <= 0) return -1;
        if (compare2Set(leftPlayedSet, topPlayedSet) <= 0) return -1;

        return 1;
    }

    int compareDown() {
        if (compare2Set(downPlayedSet, leftPlayedSet) <= 0) return -1;
        if (compare2Set(downPlayedSet, rightPlayedSet) <= 0) return -1;
        if (compare2Set(downPlayedSet, topPlayedSet) <= 0) return -1;

        return 1;
    }

    int compareRight() {
        if (compare2Set(rightPlayedSet, leftPlayedSet) <= 0) return -1;
        if (compare2Set(rightPlayedSet, downPlayedSet) <= 0) return -1;
        if (compare2Set(rightPlayedSet, topPlayedSet) <= 0) return -1;

        return 1;
    }

    int compareTop() {
        if (compare2Set(topPlayedSet, leftPlayedSet) <= 0) return -1;
        if (compare2Set(topPlayedSet, downPlayedSet) <= 0) return -1;
        if (compare2Set(topPlayedSet, rightPlayedSet) <= 0) return -1;

        return 1;
    }


    /**
     * Starts play without gathering cards or resetting players. Only noArrangedComplete is
     * cleared.
     */
    void startPlay() {
        if(isGameClosed)return;

        noArrangedComplete = 0;
        // Coins go to the table only outside playingMode 2 and only when tablePrize is positive.
        if(playingMode != 2 && tablePrize > 0) {
            moveAllCoinToTable(null);
        }
        startNewRound();
    }

    /**
     * Local new game: gathers every dealt card back into AllCards, resets state, then starts round
     * 0.
     */
    void startNewGame() {

        if(isGameClosed){
            return;
        }

        Log.d("GameDebug","startNewGame");

        updateGameLevel();

        // Gathering runs only when cards are missing from the 52-card deck. Hands are drained from
        // index 0 in seat order, then the middle.
        if (AllCards.size() < 52) {
            while (leftCards.size() > 0) {
                Card c = leftCards.remove(0);
                AllCards.add(c);
            }
            while (downCards.size() > 0) {
                Card c = downCards.remove(0);
                AllCards.add(c);
            }
            while (rightCards.size() > 0) {
                Card c = rightCards.remove(0);
                AllCards.add(c);
            }
            while (topCards.size() > 0) {
                Card c = topCards.remove(0);
                AllCards.add(c);
            }
            while (middleCards.size() > 0) {
                Card c = middleCards.remove(0);
                AllCards.add(c);
            }
        }

        // Must follow the gathering, because the reset clears the hand lists. Clearing first would
        // lose those cards from AllCards.
        variableRestBeforeNewGame();

        if(playingMode != 2 && tablePrize > 0) {
            moveAllCoinToTable(null);
        }
        startNewRound();
    }

    /**
     * Socket variant. It only gathers and resets, and starting the round is left to the caller.
     */
    void startNewGame_SocketIO() {

        if(isGameClosed){
            return;
        }

        Log.d("GameDebug","startNewGame_SocketIO");

        if (AllCards.size() < 52) {
            while (leftCards.size() > 0) {
                Card c = leftCards.remove(0);
                AllCards.add(c);
            }
            while (downCards.size() > 0) {
                Card c = downCards.remove(0);
                AllCards.add(c);
            }
            while (rightCards.size() > 0) {
                Card c = rightCards.remove(0);
                AllCards.add(c);
            }
            while (topCards.size() > 0) {
                Card c = topCards.remove(0);
                AllCards.add(c);
            }
            while (middleCards.size() > 0) {
                Card c = middleCards.remove(0);
                AllCards.add(c);
            }
        }

        // The reset replaces AllCards with AllCardsFef. The gathered order is therefore discarded,
        // and the deck follows AllCardsFef's order.
        variableRestBeforeNewGame_SocketIO();
    }

    void variableRestBeforeNewGame() {
        if(isGameClosed){
            return;
        }
        noOfPlayerWantToPlayNewGame = 0;
        noArrangedComplete = 0;
        noOfPlayerRoundComplete = 0;

        leftPlayer.resetValueBeforeNewGame();
        downPlayer.resetValueBeforeNewGame();
        rightPlayer.resetValueBeforeNewGame();
        topPlayer.resetValueBeforeNewGame();

        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();
        undoCards.clear();
        // Undo is hidden via alpha because the undo list has just been emptied.
        undoBtn.setAlpha(0f);

        result.clear();

        // roundNo restarts at 0, so the first dealer after a reset is seat 0.
        roundNo = 0;
        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        centerOkBtn.setVisibility(View.INVISIBLE);
        hideBottomTagContainer();
        sortBtn.setVisibility(View.INVISIBLE);

    }

    void variableRestBeforeNewGame_SocketIO() {
        if(isGameClosed){
            return;
        }
        noOfPlayerWantToPlayNewGame = 0;
        noArrangedComplete = 0;
        noOfPlayerRoundComplete = 0;

        leftPlayer.resetValueBeforeNewGame();
        downPlayer.resetValueBeforeNewGame();
        rightPlayer.resetValueBeforeNewGame();
        topPlayer.resetValueBeforeNewGame();

        leftCards.clear();
        downCards.clear();
        rightCards.clear();
        topCards.clear();
        middleCards.clear();
        undoCards.clear();
        undoBtn.setAlpha(0f);

        result.clear();

        roundNo = 0;

        nextRoundWaitingText.setVisibility(View.INVISIBLE);

        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        centerOkBtn.setVisibility(View.INVISIBLE);
        hideBottomTagContainer();
        sortBtn.setVisibility(View.INVISIBLE);

        //also reset all cards

        AllCards.clear();
        for (int i = 0; i < AllCardsFef.size(); i++) {
            Card c = AllCardsFef.get(i);
            AllCards.add(c);
        }
        // Every card is restored to unscaled, unrotated and opaque, then stacked at the table
        // centre used for dealing.
        for (int i = 0; i < AllCards.size(); i++) {
            Card c = AllCards.get(i);
            c.isUsed = false;
            if (c.VISIBLE_STATE == 0) c.changeVisibleState();
            c.setScaleX(1f);
            c.setScaleY(1f);
            c.setRotation(0f);
            c.setAlpha(1f);
            c.setX((GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2));
            c.setY((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (TABLE_UP_VALUE * fdensity / 2));
        }
    }


    /**
     * Each round resets sorting, restacks the whole deck at the table centre and picks the dealer.
     * initializeRound runs 1 s later.
     */
    void startNewRound() {

        if(isGameClosed){
            return;
        }
        Log.d("GameDebug","startNewRound");

        current_sort_type = 0;
        isCardAutoShorted = false;

        for (int i = 0; i < AllCards.size(); i++) {
            Card c = AllCards.get(i);
            c.isUsed = false;
            if (c.VISIBLE_STATE == 0) c.changeVisibleState();
            c.setScaleX(1f);
            c.setScaleY(1f);
            c.setRotation(0f);
            c.setAlpha(1f);
            c.setX((GAME_SCREEN_WIDTH / 2) - (CARD_WIDTH / 2));
            c.setY((GAME_SCREEN_HEIGHT / 2) - (CARD_HEIGHT / 2) - (TABLE_UP_VALUE * fdensity / 2));
        }

        // The dealer rotates with the round number. Round 5 gives dealer 1, and round 8 wraps to
        // 0.
        currentDealer = roundNo % 4;
        updateDealerPosition();

        // Replaces any pending scheduled step. A startNewSet still queued from the last trick will
        // not run once a new round begins.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                initializeRound();
            }
        }, 1000);

    }


}
