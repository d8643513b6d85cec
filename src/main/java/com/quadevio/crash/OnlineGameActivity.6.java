package com.quadevio.crash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.MultiplayerGame;
import com.quadevio.crash.socketio.MultiplayerRoom;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

/**
 * Table screen for an online round: maps the server's seat-indexed room data onto the four
 * on-screen players, with the local player always at the bottom. Socket callbacks are ignored once
 * isGameClosed is set.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    RelativeLayout upperContainer;

    /**
     * While true, startRoundGamePlay ignores further calls, so a repeated start event schedules no
     * second round.
     */
    boolean isOnlineRoundGamePlayAnimationRunning;

    // RTM Variable
    MultiplayerClient multiplayerClient;
    boolean isGameClosed;
    Player leftPlayer, rightPlayer, topPlayer, downPlayer;

    private ArrayList<Card> leftCards, downCards, rightCards, topCards;
    private ArrayList<Card> AllCards;
    boolean isCardDistributionAnimationRunning;

    int roundNo;
    int playerMode;
    int CARD_REARRANGE_TIME;
    int MAX_PROGRESS;

    int playingMode;
    int playerNumber;
    int noOfPlayer;

    ImageButton centerOkBtn;

    ProgressBar searchProgressBar;
    ProgressBar leftProgressBar, topProgressBar, rightProgressBar;

    Handler globalHandler1;
    AnimatorSet scaleAnimatorSet;
    ObjectAnimator searchProgressAnimator;

    CardShuffler cardShuffler;


    // RTM UI Update

    void hideUpperContainner() {

        if (this.upperContainer.getVisibility() == View.VISIBLE) {

            if (this.playingMode == 1) {
                if (searchProgressAnimator != null)
                    searchProgressAnimator.cancel();
                searchProgressBar.setVisibility(View.INVISIBLE);
                searchProgressBar.setProgress(0);
            }

            if (this.playingMode == 1) {
                if (scaleAnimatorSet != null)
                    scaleAnimatorSet.cancel();
            }

            this.upperContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the table number, and for playerMode 1 swaps the private-table text for the creator
     * layout.
     */
    void showPrivateNoAfterCreate(int gameTableNo) {

        if (this.isGameClosed) {
            return;
        }

        TextView tableNoTextView = (TextView) findViewById(R.id.tableNoText);
        tableNoTextView.setText(String.valueOf(gameTableNo));

        // Private Creator
        if (this.playerMode == 1) {
            TextView privateTableTextView = (TextView) findViewById(R.id.privateTableText1);
            privateTableTextView.setVisibility(View.INVISIBLE);

            RelativeLayout privateTableCreatorLayout = (RelativeLayout) findViewById(R.id.privateTableCreatorView);
            privateTableCreatorLayout.setVisibility(View.VISIBLE);
        }
    }

    void startRoundGamePlay(final MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }

        if (this.isOnlineRoundGamePlayAnimationRunning == true || this.isCardDistributionAnimationRunning == true) {
            return;
        }

        this.centerOkBtn.setVisibility(View.INVISIBLE);

        // Now Arrange Cards
        this.isOnlineRoundGamePlayAnimationRunning = true;

        // Drops every pending runnable on this handler, so only the most recent scheduled start
        // can run.
        globalHandler1.removeCallbacksAndMessages(null);

        // The start is delayed by CARD_REARRANGE_TIME + 50 ms, e.g. 500 becomes 550, so it runs
        // after the card rearrange animation has had time to finish.
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRoundGamePlayAfterSomeDelay(room);
            }
        }, CARD_REARRANGE_TIME + 50);
    }

    /**
     * Deals each seat its 13 cards from the room data and marks every seat as arranged, even if no
     * arrange-complete event arrived for it. A card distribution animation still running cancels
     * the whole step.
     */
    void startRoundGamePlayAfterSomeDelay(MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }
        if (this.isCardDistributionAnimationRunning == true) {
            return;
        }

        if (this.downPlayer.isCardArrangeComplete == false) {
            this.downPlayer.isCardArrangeComplete = true;
        }

        // The hands are rebuilt from scratch, so any cards left from an earlier round are dropped
        // first.
        downCards.clear();
        leftCards.clear();
        topCards.clear();
        rightCards.clear();

        // Get Down Cards
        for (int i = 0; i < 13; ++i) {
            // The shared card array holds 13 cards per server seat in seat order, so seat 2 reads
            // cards[26] to cards[38]. It must hold at least 52 entries or this throws.
            int cardValue = room.game.gameData.cards[this.downPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            downCards.add(target);
        }

        // Runs after the down hand is filled, before the other seats are processed.
        rearrangeCardPosition(1, 0);


        // Get Left Cards
        if (this.leftPlayer.isCardArrangeComplete == false) {
            this.leftPlayer.isCardArrangeComplete = true;
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(this.MAX_PROGRESS);
        }

        for (int i = 0; i < 13; ++i) {
            int cardValue = room.game.gameData.cards[this.leftPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            leftCards.add(target);
        }
        // Only bot hands are sorted and given a sequence here. A human opponent's hand is kept in
        // server order.
        if (this.leftPlayer.rtmIsBot) {
            cardShuffler.sortArrayList(leftCards);
            this.leftPlayer.generateSequence(leftCards, 1);
        }

        if (this.topPlayer.isCardArrangeComplete == false) {
            this.topPlayer.isCardArrangeComplete = true;
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(this.MAX_PROGRESS);
        }

        // Get Top Cards
        for (int i = 0; i < 13; ++i) {
            int cardValue = room.game.gameData.cards[this.topPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            topCards.add(target);
        }
        if (this.topPlayer.rtmIsBot) {
            cardShuffler.sortArrayList(topCards);
            this.topPlayer.generateSequence(topCards, 1);
        }

        // Get Right Cards
        if (this.rightPlayer.isCardArrangeComplete == false) {
            this.rightPlayer.isCardArrangeComplete = true;
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(this.MAX_PROGRESS);
        }

        for (int i = 0; i < 13; ++i) {
            int cardValue = room.game.gameData.cards[this.rightPlayer.rtmPlayerIndex * 13 + i];
            Card target = getCardByValue(cardValue);
            rightCards.add(target);
        }
        if (this.rightPlayer.rtmIsBot) {
            cardShuffler.sortArrayList(rightCards);
            this.rightPlayer.generateSequence(rightCards, 1);
        }

        startPlayAfterArrange_SocketIO();

    }


    /**
     * Handles an arrange-complete event for one server seat. A seat that matches the down player
     * or no opponent changes nothing.
     */
    void updatePlayerUIAfterArrangeComplete(int playerIndex) {

        if (this.isGameClosed) {
            return;
        }

        Log.d("GameDebug", "downPlayer.rtmPlayerIndex:" + this.downPlayer.rtmPlayerIndex + " leftPlayer.rtmPlayerIndex:" +
                this.leftPlayer.rtmPlayerIndex + " topPlayer.rtmPlayerIndex:" + this.topPlayer.rtmPlayerIndex + " rightPlayer.rtmPlayerIndex:"
                + this.rightPlayer.rtmPlayerIndex + "playerNo:" + playerIndex);

        if (playerIndex == this.leftPlayer.rtmPlayerIndex) {
            this.leftPlayer.isCardArrangeComplete = true;
            leftProgressBar.setVisibility(View.INVISIBLE);
            leftProgressBar.setProgress(this.MAX_PROGRESS);
            Log.d("GameDebug", "leftPlayer CardArrangeComplete");
        } else if (playerIndex == this.rightPlayer.rtmPlayerIndex) {
            this.rightPlayer.isCardArrangeComplete = true;
            rightProgressBar.setVisibility(View.INVISIBLE);
            rightProgressBar.setProgress(this.MAX_PROGRESS);
            Log.d("GameDebug", "rightPlayer CardArrangeComplete");
        } else if (playerIndex == this.topPlayer.rtmPlayerIndex) {
            this.topPlayer.isCardArrangeComplete = true;
            topProgressBar.setVisibility(View.INVISIBLE);
            topProgressBar.setProgress(this.MAX_PROGRESS);
            Log.d("GameDebug", "topPlayer CardArrangeComplete");
        }


    }

    /**
     * Resets the table for a new online game. The bot flags are cleared before
     * findPlayerName_SocketIO sets them again, so a seat that was a bot last game does not stay
     * one.
     */
    void updateUIBeforeOnlineGameStart(MultiplayerRoom room) {

        if (this.isGameClosed) {
            return;
        }

        //Dismiss Upper Container
        if (this.playingMode == 1) {
            if (searchProgressAnimator != null)
                searchProgressAnimator.cancel();
            searchProgressBar.setVisibility(View.INVISIBLE);
            searchProgressBar.setProgress(0);
        }

        if (this.playingMode == 1) {
            if (scaleAnimatorSet != null)
                scaleAnimatorSet.cancel();
        }

        this.upperContainer.setVisibility(View.GONE);

        // Make Round Number Zero
        roundNo = 0;

        leftPlayer.rtmIsBot = false;
        downPlayer.rtmIsBot = false;
        rightPlayer.rtmIsBot = false;
        topPlayer.rtmIsBot = false;

        findPlayerName_SocketIO(room);

        // Make Cards Visible
        for (int i = 0; i < this.AllCards.size(); ++i) {
            Card target = this.AllCards.get(i);
            target.setVisibility(View.VISIBLE);
        }
    }


    // Set Name of Players

    MultiplayerGame.GameParticipant[] allParticipant_SocketIO;

    //Find And Set Players Name
    void findPlayerName_SocketIO(MultiplayerRoom room) {

        if (this.isGameClosed) {
            return;
        }

        Log.d("GameDebug", "findPlayerName_SocketIO");
        this.allParticipant_SocketIO = room.game.participants;
        this.noOfPlayer = room.game.participantCount;

        Log.d("GameDebug", "findPlayerName_SocketIO noOfPlayer:" + noOfPlayer);

        this.playerNumber = multiplayerClient.userSeat;
        // Specify Player Seat Number
        Log.d("GameDebug", "seat number: " + this.multiplayerClient.userSeat);
        Log.d("GameDebug", "First Playing Player" + room.game.gameData.firstPlayingParticipant);

        String Player0Name = "";
        String Player1Name = "";
        String Player2Name = "";
        String Player3Name = "";

        int Player0CoinValue = 0;
        int Player1CoinValue = 0;
        int Player2CoinValue = 0;
        int Player3CoinValue = 0;

        // Seats at or above the participant count are filled by bots with 0 chips. With 2 players
        // seats 2 and 3 are bots. With 3 players only seat 3 is a bot. Any other count leaves
        // every name empty and every chip value 0.
        if (this.noOfPlayer == 4) {
            Player0Name = allParticipant_SocketIO[0].displayName;
            Player1Name = allParticipant_SocketIO[1].displayName;
            Player2Name = allParticipant_SocketIO[2].displayName;
            Player3Name = allParticipant_SocketIO[3].displayName;

            Player0CoinValue = allParticipant_SocketIO[0].currentChips;
            Player1CoinValue = allParticipant_SocketIO[1].currentChips;
            Player2CoinValue = allParticipant_SocketIO[2].currentChips;
            Player3CoinValue = allParticipant_SocketIO[3].currentChips;
        } else if (this.noOfPlayer == 3) {
            Player0Name = allParticipant_SocketIO[0].displayName;
            Player1Name = allParticipant_SocketIO[1].displayName;
            Player2Name = allParticipant_SocketIO[2].displayName;
            Player3Name = "Bot";

            Player0CoinValue = allParticipant_SocketIO[0].currentChips;
            Player1CoinValue = allParticipant_SocketIO[1].currentChips;
            Player2CoinValue = allParticipant_SocketIO[2].currentChips;
            Player3CoinValue = 0;
        } else if (this.noOfPlayer == 2) {
            Player0Name = allParticipant_SocketIO[0].displayName;
            Player1Name = allParticipant_SocketIO[1].displayName;
            Player2Name = "Bot 1";
            Player3Name = "Bot 2";

            Player0CoinValue = allParticipant_SocketIO[0].currentChips;
            Player1CoinValue = allParticipant_SocketIO[1].currentChips;
            Player2CoinValue = 0;
            Player3CoinValue = 0;
        }


        // A seat number outside 0 to 3 leaves all four players unchanged from the previous game.
        if (this.playerNumber == 0) {
            this.downPlayer.rtmPlayerName = Player0Name;
            this.downPlayer.coinValue = Player0CoinValue;
            this.downPlayer.rtmPlayerIndex = 0;

            this.rightPlayer.rtmPlayerName = Player1Name;
            this.rightPlayer.coinValue = Player1CoinValue;
            this.rightPlayer.rtmPlayerIndex = 1;


            this.topPlayer.rtmPlayerName = Player2Name;
            this.topPlayer.coinValue = Player2CoinValue;
            this.topPlayer.rtmPlayerIndex = 2;


            this.leftPlayer.rtmPlayerName = Player3Name;
            this.leftPlayer.coinValue = Player3CoinValue;
            this.leftPlayer.rtmPlayerIndex = 3;

            if (this.noOfPlayer == 2) {
                this.topPlayer.rtmIsBot = true;
                this.leftPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.leftPlayer.rtmIsBot = true;
            }


        } else if (this.playerNumber == 1) {
            this.downPlayer.rtmPlayerName = Player1Name;
            this.downPlayer.coinValue = Player1CoinValue;
            this.downPlayer.rtmPlayerIndex = 1;

            this.rightPlayer.rtmPlayerName = Player2Name;
            this.rightPlayer.coinValue = Player2CoinValue;
            this.rightPlayer.rtmPlayerIndex = 2;

            this.topPlayer.rtmPlayerName = Player3Name;
            this.topPlayer.coinValue = Player3CoinValue;
            this.topPlayer.rtmPlayerIndex = 3;

            this.leftPlayer.rtmPlayerName = Player0Name;
            this.leftPlayer.coinValue = Player0CoinValue;
            this.leftPlayer.rtmPlayerIndex = 0;

            if (this.noOfPlayer == 2) {
                this.rightPlayer.rtmIsBot = true;
                this.topPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.topPlayer.rtmIsBot = true;
            }

        } else if (this.playerNumber == 2) {
            this.downPlayer.rtmPlayerName = Player2Name;
            this.downPlayer.coinValue = Player2CoinValue;
            this.downPlayer.rtmPlayerIndex = 2;

            this.rightPlayer.rtmPlayerName = Player3Name;
            this.rightPlayer.coinValue = Player3CoinValue;
            this.rightPlayer.rtmPlayerIndex = 3;

            this.topPlayer.rtmPlayerName = Player0Name;
            this.topPlayer.coinValue = Player0CoinValue;
            this.topPlayer.rtmPlayerIndex = 0;

            this.leftPlayer.rtmPlayerName = Player1Name;
            this.leftPlayer.coinValue = Player1CoinValue;
            this.leftPlayer.rtmPlayerIndex = 1;

            if (this.noOfPlayer == 2) {
                this.downPlayer.rtmIsBot = true;
                this.rightPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.rightPlayer.rtmIsBot = true;
            }
        } else if (this.playerNumber == 3) {
            this.downPlayer.rtmPlayerName = Player3Name;
            this.downPlayer.coinValue = Player3CoinValue;
            this.downPlayer.rtmPlayerIndex = 3;

            this.rightPlayer.rtmPlayerName = Player0Name;
            this.rightPlayer.coinValue = Player0CoinValue;
            this.rightPlayer.rtmPlayerIndex = 0;

            this.topPlayer.rtmPlayerName = Player1Name;
            this.topPlayer.coinValue = Player1CoinValue;
            this.topPlayer.rtmPlayerIndex = 1;

            this.leftPlayer.rtmPlayerName = Player2Name;
            this.leftPlayer.coinValue = Player2CoinValue;
            this.leftPlayer.rtmPlayerIndex = 2;

            if (this.noOfPlayer == 2) {
                this.leftPlayer.rtmIsBot = true;
                this.downPlayer.rtmIsBot = true;
            } else if (this.noOfPlayer == 3) {
                this.downPlayer.rtmIsBot = true;
            }
        }

        // The down player's name is neither shortened nor shown here.
        this.leftPlayer.rtmPlayerName = getSmallPlayerName(this.leftPlayer.rtmPlayerName);
        this.rightPlayer.rtmPlayerName = getSmallPlayerName(this.rightPlayer.rtmPlayerName);
        this.topPlayer.rtmPlayerName = getSmallPlayerName(this.topPlayer.rtmPlayerName);

        TextView leftPlayerName = (TextView) findViewById(R.id.leftPlayerName);
        leftPlayerName.setVisibility(View.VISIBLE);
        leftPlayerName.setText(this.leftPlayer.rtmPlayerName);

        TextView rightPlayerName = (TextView) findViewById(R.id.rightPlayerName);
        rightPlayerName.setVisibility(View.VISIBLE);
        rightPlayerName.setText(this.rightPlayer.rtmPlayerName);

        TextView topPlayerName = (TextView) findViewById(R.id.topPlayerName);
        topPlayerName.setVisibility(View.VISIBLE);
        topPlayerName.setText(this.topPlayer.rtmPlayerName);

        Log.d("GameDebug", this.leftPlayer.rtmPlayerName + " " + this.rightPlayer.rtmPlayerName + " " + this.topPlayer.rtmPlayerName);
        Log.d("GameDebug", Player0Name + " " + Player1Name + " " + Player2Name + " " + Player3Name);

        setPlayersProfileImage();
        setPlayersCountryFlag();

        setPlayerCoinText();

    }

    /**
     * Only human seats get a flag. Their rtmPlayerIndex is below participantCount, so the
     * participants lookup stays in range. A null country returns at once, so flags for the seats
     * checked after it are left as they were.
     */
    void setPlayersCountryFlag() {
        if (this.isGameClosed) {
            return;
        }

        if (!this.leftPlayer.rtmIsBot) {
            String value = this.multiplayerClient.room.game.participants[this.leftPlayer.rtmPlayerIndex].country;
            if (value == null) {
                return;
            }
            ImageView flagImage = (ImageView) findViewById(R.id.leftFlag);
            flagImage.setVisibility(View.VISIBLE);
            // Drawable names are lower case, so the country value is lowercased before lookup.
            Bitmap bitmap = cardBitmapFromName(value.toLowerCase());
            if (bitmap != null) {
                flagImage.setImageBitmap(bitmap);
            }
        } else {
            ImageView flagImage = (ImageView) findViewById(R.id.leftFlag);
            flagImage.setVisibility(View.INVISIBLE);
        }

        if (!this.rightPlayer.rtmIsBot) {
            String value = this.multiplayerClient.room.game.participants[this.rightPlayer.rtmPlayerIndex].country;
            if (value == null) {
                return;
            }
            ImageView flagImage = (ImageView) findViewById(R.id.rightFlag);
            flagImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = cardBitmapFromName(value.toLowerCase());
            if (bitmap != null) {
                flagImage.setImageBitmap(bitmap);
            }
        } else {
            ImageView flagImage = (ImageView) findViewById(R.id.rightFlag);
            flagImage.setVisibility(View.INVISIBLE);
        }

        if (!this.topPlayer.rtmIsBot) {
            String value = this.multiplayerClient.room.game.participants[this.topPlayer.rtmPlayerIndex].country;
            if (value == null) {
                return;
            }
            ImageView flagImage = (ImageView) findViewById(R.id.topFlag);
            flagImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = cardBitmapFromName(value.toLowerCase());
            if (bitmap != null) {
                flagImage.setImageBitmap(bitmap);
            }
        } else {
            ImageView flagImage = (ImageView) findViewById(R.id.topFlag);
            flagImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bots always have 0 chips, so their coin text is hidden rather than shown as zero.
     */
    void setPlayerCoinText() {
        if (this.isGameClosed) {
            return;
        }
        // Make Coin Text Based on value


        if (!this.leftPlayer.rtmIsBot) {
            TextView coinTextView = (TextView) findViewById(R.id.leftCoinText);
            coinTextView.setVisibility(View.VISIBLE);
            String coinStr = this.getCoinTextOfAmount(this.leftPlayer.coinValue);
            coinTextView.setText(coinStr);
        } else {
            TextView coinTextView = (TextView) findViewById(R.id.leftCoinText);
            coinTextView.setVisibility(View.INVISIBLE);
        }

        if (!this.topPlayer.rtmIsBot) {
            TextView coinTextView = (TextView) findViewById(R.id.topCoinText);
            coinTextView.setVisibility(View.VISIBLE);
            String coinStr = this.getCoinTextOfAmount(this.topPlayer.coinValue);
            coinTextView.setText(coinStr);

        } else {
            TextView coinTextView = (TextView) findViewById(R.id.topCoinText);
            coinTextView.setVisibility(View.INVISIBLE);
        }

        if (!this.rightPlayer.rtmIsBot) {
            TextView coinTextView = (TextView) findViewById(R.id.rightCoinText);
            coinTextView.setVisibility(View.VISIBLE);
            String coinStr = this.getCoinTextOfAmount(this.rightPlayer.coinValue);
            coinTextView.setText(coinStr);

        } else {
            TextView coinTextView = (TextView) findViewById(R.id.rightCoinText);
            coinTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up a drawable by name in the package passed to getResourceId and decodes it. Callers
     * must handle a null result.
     */
    Bitmap cardBitmapFromName(String cardName) {
        // "do" is a Java keyword and cannot be a resource name, so that drawable is stored as
        // "doo".
        if (cardName.equals("do")) {
            cardName = "doo";
        }

        int imageResource = getResourceId(cardName, "drawable", "com.dynamitegamesltd.crashcardgame");
        return BitmapFactory.decodeResource(getResources(), imageResource);
    }

    /**
     * getIdentifier returns 0 for an unknown name. Here an exception gives -1 instead, so callers
     * get 0 or -1 rather than an exception.
     */
    public int getResourceId(String varname, String resType, String pack) {
        int id = 0;
        try {
            id = this.getResources().getIdentifier(varname, resType, pack);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

}
