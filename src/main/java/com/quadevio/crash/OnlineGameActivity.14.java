package com.quadevio.crash;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.MultiplayerRoom;
import com.quadevio.crash.socketio.SocketSystemEventHandler;

import java.util.ArrayList;

/**
 * Table screen for the online game. downPlayer is drawn at the bottom, and its rtmPlayerIndex is
 * the reference from which dealer and first-player positions are worked out.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {
    Player downPlayer;
    float fdensity;
    boolean isLastRoundScoreDataSendComplete;
    boolean isGameClosed;
    int playingMode;
    int tablePrize;
    int GAME_STATE;
    int GLOBAL_GAME_STATE;
    int currentDealer;
    int firstPlayingPlayer;
    int nextPlayer;
    int noOfSetComplete;
    int noOfCoinOnBoard;
    Player topPlayer;
    Player leftPlayer;
    Player rightPlayer;
    int noArrangedComplete;
    int noOfPlayerPlayed;
    boolean isCardAutoShorted;
    int current_sort_type;
    Handler globalHandler2;
    Handler card_distribution_waiting_handler;
    ImageView imageViewDealer;
    ImageView imageViewUserCoin;
    ImageView imageViewRightCoin;
    ImageView imageViewTopCoin;
    ImageView imageViewLeftCoin;
    int GAME_SCREEN_WIDTH;
    int GAME_SCREEN_HEIGHT;
    int roundNo;
    int CARD_WIDTH;
    int CARD_HEIGHT;
    private ArrayList<Card> AllCards;
    private ArrayList<Card> AllCardsFef;
    TextView roundCoinText;
    RelativeLayout tableInfoView;
    CardShuffler cardShuffler;
    int SCORE_SHOW_ANIMATION_TIME;
    int TABLE_UP_VALUE;
    int NON_DEALER_DISTRIBUTION_WAITING_TIME;

    TextView nextRoundWaitingText;

    int noOfPlayerRoundComplete;

    /**
     * Resets the deck and the dealer for a new round but does not deal. A closed game is left
     * untouched.
     */
    void startNewRound_SocketIO(MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }
        Log.d("GameDebug", "startNewRound_SocketIO");
        // In this file, 0 means VISIBLE, 4 means INVISIBLE and 8 means GONE for Android views.
        this.nextRoundWaitingText.setVisibility(4);
        this.isLastRoundScoreDataSendComplete = false;
        this.current_sort_type = 0;
        this.isCardAutoShorted = false;
        this.AllCards.clear();
        // The deck is rebuilt from the same Card objects in AllCardsFef's order, so every round
        // starts from the same order before any shuffle.
        for (int i = 0; i < this.AllCardsFef.size(); i++) {
            Card new_card = this.AllCardsFef.get(i);
            this.AllCards.add(new_card);
        }
        for (int i2 = 0; i2 < this.AllCards.size(); i2++) {
            Card now_card = this.AllCards.get(i2);
            now_card.isUsed = false;
            // Any card left in VISIBLE_STATE 0 is toggled back before the deck is stacked again.
            if (now_card.VISIBLE_STATE == 0) {
                now_card.changeVisibleState();
            }
            now_card.setScaleX(1.0f);
            now_card.setScaleY(1.0f);
            now_card.setRotation(0.0f);
            now_card.setAlpha(1.0f);
            // Every card is stacked at screen centre, raised by half of TABLE_UP_VALUE scaled by
            // density. For example, width 1080 and card width 100 give x = 490.
            now_card.setX((this.GAME_SCREEN_WIDTH / 2) - (this.CARD_WIDTH / 2));
            now_card.setY(((this.GAME_SCREEN_HEIGHT / 2) - (this.CARD_HEIGHT / 2)) - ((this.TABLE_UP_VALUE * this.fdensity) / 2.0f));
        }
        // The dealer is the seat just before the server's first participant. A first participant
        // of 0 gives -1, which wraps to seat 3, so four seats are assumed.
        this.currentDealer = room.game.gameData.firstPlayingParticipant - 1;
        if (this.currentDealer < 0) {
            this.currentDealer = 3;
        }
        updateDealerPosition();
        initializeRound_SocketIO();
    }

    void initializeRound() {
        Log.d("GameDebug", "initializeRound");
        if (this.isGameClosed) {
            return;
        }
        // The first player is stored as a seat offset from the local (down) player, not as an
        // absolute index. Adding 4 before the modulo keeps a negative difference in range 0..3.
        // For example, dealer 0 and local index 2 give 0+1-2 = -1, and (-1+4)%4 = 3.
        this.firstPlayingPlayer = this.currentDealer + 1 - this.downPlayer.rtmPlayerIndex;
        this.firstPlayingPlayer = (this.firstPlayingPlayer + 4) % 4;
        this.nextPlayer = this.firstPlayingPlayer;
        this.noOfSetComplete = 0;
        this.noOfPlayerPlayed = 0;
        this.leftPlayer.resetValueBeforeNewRound();
        this.downPlayer.resetValueBeforeNewRound();
        this.rightPlayer.resetValueBeforeNewRound();
        this.topPlayer.resetValueBeforeNewRound();
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
        this.cardShuffler.roundNo = this.roundNo;
        this.GAME_STATE = 1;
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
        if (this.downPlayer.rtmPlayerIndex == this.currentDealer) {
            this.cardShuffler.shuffleCardsArray(this.AllCards);
            distributeAsDealer();
            return;
        }
        // If the dealer is someone else, only seat 0, or a player whose earlier seats have all
        // disconnected, deals in the dealer's place. It does so only when that dealer is a bot or
        // not connected. A connected human dealer makes this return and wait.
        if (this.downPlayer.rtmPlayerIndex == 0 || isAllPreviousPlayerDisconnected()) {
            if (this.rightPlayer.rtmPlayerIndex == this.currentDealer) {
                if (this.rightPlayer.rtmIsBot) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else if (!isThisPlayerConnected(this.rightPlayer.rtmPlayerIndex)) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else {
                    return;
                }
            }
            if (this.topPlayer.rtmPlayerIndex == this.currentDealer) {
                if (this.topPlayer.rtmIsBot) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else if (!isThisPlayerConnected(this.topPlayer.rtmPlayerIndex)) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                    return;
                } else {
                    return;
                }
            }
            if (this.leftPlayer.rtmPlayerIndex == this.currentDealer) {
                if (this.leftPlayer.rtmIsBot) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                } else if (!isThisPlayerConnected(this.leftPlayer.rtmPlayerIndex)) {
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        }
    }

    /**
     * Resets round counters and player state without shuffling or dealing. Dealing is left to
     * other paths.
     */
    void initializeRound_SocketIO() {
        Log.d("GameDebug", "initializeRound_SocketIO");
        if (this.isGameClosed) {
            return;
        }
        this.downPlayer.isCardArrangeComplete = false;
        this.firstPlayingPlayer = this.currentDealer + 1 - this.downPlayer.rtmPlayerIndex;
        this.firstPlayingPlayer = (this.firstPlayingPlayer + 4) % 4;
        this.nextPlayer = this.firstPlayingPlayer;
        this.noOfSetComplete = 0;
        this.noOfPlayerPlayed = 0;
        this.leftPlayer.resetValueBeforeNewRound();
        this.downPlayer.resetValueBeforeNewRound();
        this.rightPlayer.resetValueBeforeNewRound();
        this.topPlayer.resetValueBeforeNewRound();
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
        this.cardShuffler.roundNo = this.roundNo;
        this.GAME_STATE = 1;
        this.noArrangedComplete = 0;
        this.noOfPlayerRoundComplete = 0;
    }

    /**
     * Called when the dealer has not dealt. It deals at once if all earlier players are
     * disconnected. Otherwise it waits and then marks every human opponent as disconnected and
     * deals here.
     */
    void distributeForUnresponsiveDealer() {
        boolean is_dealer_distribute = false;
        if (this.isGameClosed) {
            return;
        }
        Log.d("GameDebug", "distributeForUnresponsiveDealer:GLOBAL_GAME_STATE:" + this.GLOBAL_GAME_STATE);

        if (this.rightPlayer.rtmPlayerIndex == this.currentDealer) {
            if (this.rightPlayer.rtmIsBot) {
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            } else {
                // A human dealer who reaches this point is marked as previously disconnected, so
                // isAllPreviousPlayerDisconnected can count them.
                this.rightPlayer.isPreviouslyDisconnected = true;
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        } else if (this.leftPlayer.rtmPlayerIndex == this.currentDealer) {
            if (this.leftPlayer.rtmIsBot) {
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            } else {
                this.leftPlayer.isPreviouslyDisconnected = true;
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        } else if (this.topPlayer.rtmPlayerIndex == this.currentDealer) {
            if (this.topPlayer.rtmIsBot) {
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            } else {
                this.topPlayer.isPreviouslyDisconnected = true;
                if (isAllPreviousPlayerDisconnected()) {
                    is_dealer_distribute = true;
                    this.cardShuffler.shuffleCardsArray(this.AllCards);
                    distributeAsDealer();
                }
            }
        }
        if (this.playingMode != 1) {
            updatePlayerImageAfterDisconnected();
        }
        if (!is_dealer_distribute) {
            int no_of_player_in_play = 0;
            if (!this.rightPlayer.rtmIsBot && !this.rightPlayer.isPreviouslyDisconnected) {
                no_of_player_in_play = 0 + 1;
            }
            if (!this.leftPlayer.rtmIsBot && !this.leftPlayer.isPreviouslyDisconnected) {
                no_of_player_in_play++;
            }
            if (!this.topPlayer.rtmIsBot && !this.topPlayer.isPreviouslyDisconnected) {
                no_of_player_in_play++;
            }
            // NON_DEALER_DISTRIBUTION_WAITING_TIME is in seconds and is converted to milliseconds
            // here.
            int dealer_wait_wait_time_in_ms = this.NON_DEALER_DISTRIBUTION_WAITING_TIME * 1000;
            // When no human opponent is left to wait for, dealing follows almost at once (50 ms)
            // instead of after the full wait.
            if (no_of_player_in_play == 0) {
                dealer_wait_wait_time_in_ms = 50;
            }
            // Any earlier pending wait on this handler is dropped first, so at most one fallback
            // deal is scheduled.
            this.card_distribution_waiting_handler.removeCallbacksAndMessages(null);
            this.card_distribution_waiting_handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The timeout acts only while GAME_STATE is still 1, the value set when the
                    // round was initialized. Once the state has moved on, a late timer does not
                    // deal a second time.
                    if (OnlineGameActivity.this.GAME_STATE == 1) {
                        if (!OnlineGameActivity.this.rightPlayer.rtmIsBot) {
                            OnlineGameActivity.this.rightPlayer.isPreviouslyDisconnected = true;
                        }
                        if (!OnlineGameActivity.this.leftPlayer.rtmIsBot) {
                            OnlineGameActivity.this.leftPlayer.isPreviouslyDisconnected = true;
                        }
                        if (!OnlineGameActivity.this.topPlayer.rtmIsBot) {
                            OnlineGameActivity.this.topPlayer.isPreviouslyDisconnected = true;
                        }
                        if (OnlineGameActivity.this.playingMode != 1) {
                            OnlineGameActivity.this.updatePlayerImageAfterDisconnected();
                        }
                        Log.d("GameDebug", "Disconnect All Players And Distribute Cards");
                        OnlineGameActivity.this.cardShuffler.shuffleCardsArray(OnlineGameActivity.this.AllCards);
                        OnlineGameActivity.this.distributeAsDealer();
                    }
                }
            }, dealer_wait_wait_time_in_ms);
        }
    }

    void updateDealerPosition() {
        if (this.isGameClosed) {
            return;
        }
        this.imageViewDealer.setVisibility(0);
        float x = 1.0f;
        float y = 1.0f;
        // Offsets are in dp scaled by fdensity. If the dealer matches no seat, the marker moves to
        // (1, 1).
        if (this.currentDealer == this.downPlayer.rtmPlayerIndex) {
            x = (this.GAME_SCREEN_WIDTH / 2) - (this.imageViewDealer.getWidth() / 2);
            y = this.GAME_SCREEN_HEIGHT - (this.fdensity * 112.0f);
        } else if (this.currentDealer == this.rightPlayer.rtmPlayerIndex) {
            x = (this.GAME_SCREEN_WIDTH - (this.fdensity * 100.0f)) - this.imageViewDealer.getWidth();
            y = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        } else if (this.currentDealer == this.topPlayer.rtmPlayerIndex) {
            x = (this.GAME_SCREEN_WIDTH / 2) - (this.imageViewDealer.getWidth() / 2);
            y = this.fdensity * 80.0f;
        } else if (this.currentDealer == this.leftPlayer.rtmPlayerIndex) {
            x = this.fdensity * 100.0f;
            y = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        }
        this.imageViewDealer.animate().translationX(x).translationY(y).setDuration(500L);
    }

    void resetPlayersCoinPosition() {
        if (this.isGameClosed) {
            return;
        }
        // The coin bitmap is decoded only to measure its pixel width. That width offsets the
        // bottom and right coins and centres the top coin.
        Bitmap userCoinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coin_for_move);
        int userCoinOffset = userCoinBitmap.getWidth();
        float y = (this.GAME_SCREEN_HEIGHT - (this.fdensity * 101.0f)) - userCoinOffset;
        this.imageViewUserCoin.setTranslationX(166.0f * this.fdensity);
        this.imageViewUserCoin.setTranslationY(y);
        float x2 = (this.GAME_SCREEN_WIDTH - (this.fdensity * 55.0f)) - userCoinOffset;
        float y2 = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        this.imageViewRightCoin.setTranslationX(x2);
        this.imageViewRightCoin.setTranslationY(y2);
        float x3 = (this.GAME_SCREEN_WIDTH / 2) - (userCoinOffset / 2);
        float y3 = this.fdensity * 55.0f;
        this.imageViewTopCoin.setTranslationX(x3);
        this.imageViewTopCoin.setTranslationY(y3);
        float x4 = 55.0f * this.fdensity;
        float y4 = (this.GAME_SCREEN_HEIGHT / 2) - (this.fdensity * 22.0f);
        this.imageViewLeftCoin.setTranslationX(x4);
        this.imageViewLeftCoin.setTranslationY(y4);
    }

    void updatePlayerStatusBeforeBetting(MultiplayerRoom room) {
        for (int i = 0; i < room.game.participants.length; i++) {
            // The status is compared with the text "null", not a null reference. The participant
            // index i is matched against each seat's rtmPlayerIndex.
            if (room.game.participants[i].status.equals("null")) {
                updatePlayerImageAndStatusDisconnectedBeforeBetting_SocketIO(i);
            }
        }
    }

    /**
     * Turns the seat with this index into a bot, hiding its coins and flag and renaming it. A seat
     * that is already a bot is left unchanged.
     */
    void updatePlayerImageAndStatusDisconnectedBeforeBetting_SocketIO(int playerIndex) {
        if (this.isGameClosed) {
            return;
        }
        if (!this.leftPlayer.rtmIsBot && this.leftPlayer.rtmPlayerIndex == playerIndex) {
            this.leftPlayer.rtmIsBot = true;
            findViewById(R.id.leftCoinText).setVisibility(4);
            ((ProflieImageButton) findViewById(R.id.leftPlayerImage)).setImageResource(R.drawable.online_bot);
            ((ImageView) findViewById(R.id.leftFlag)).setVisibility(4);
            // The bot label is a letter taken from the seat index: index 0 gives "Bot A" and index
            // 2 gives "Bot C".
            this.leftPlayer.rtmPlayerName = "Bot " + Character.toString((char) (playerIndex + 65));
            ((TextView) findViewById(R.id.leftPlayerName)).setText(this.leftPlayer.rtmPlayerName);
        }
        if (!this.topPlayer.rtmIsBot && this.topPlayer.rtmPlayerIndex == playerIndex) {
            this.topPlayer.rtmIsBot = true;
            findViewById(R.id.topCoinText).setVisibility(4);
            ((ProflieImageButton) findViewById(R.id.topPlayerImage)).setImageResource(R.drawable.online_bot);
            ((ImageView) findViewById(R.id.topFlag)).setVisibility(4);
            this.topPlayer.rtmPlayerName = "Bot " + Character.toString((char) (playerIndex + 65));
            ((TextView) findViewById(R.id.topPlayerName)).setText(this.topPlayer.rtmPlayerName);
        }
        if (!this.rightPlayer.rtmIsBot && this.rightPlayer.rtmPlayerIndex == playerIndex) {
            this.rightPlayer.rtmIsBot = true;
            findViewById(R.id.rightCoinText).setVisibility(4);
            ((ProflieImageButton) findViewById(R.id.rightPlayerImage)).setImageResource(R.drawable.online_bot);
            ((ImageView) findViewById(R.id.rightFlag)).setVisibility(4);
            this.rightPlayer.rtmPlayerName = "Bot " + Character.toString((char) (playerIndex + 65));
            ((TextView) findViewById(R.id.rightPlayerName)).setText(this.rightPlayer.rtmPlayerName);
        }
    }

    /**
     * Takes the bet from each real seat, animates the coins to the table and fills in the pot,
     * prize and description texts.
     */
    void moveAllCoinToTable(MultiplayerRoom room) {
        if (this.isGameClosed) {
            return;
        }
        // Without a room, the current tablePrize and seat statuses are kept as they are.
        if (room != null) {
            this.tablePrize = (int) room.bet;
            updatePlayerStatusBeforeBetting(room);
        }
        playSound(7);
        // The pot counts only real players. For example, 3 real players with bet 100 give 300.
        this.noOfCoinOnBoard = noOfRealPlayer() * this.tablePrize;
        TextView tablePrizeText = (TextView) findViewById(R.id.tablePrizeText);
        String prize_text = "Bet: " + getIntCoinTextOfAmount(this.tablePrize);
        tablePrizeText.setText(prize_text);
        tablePrizeText.setVisibility(0);
        resetPlayersCoinPosition();
        float final_coin_x = 125.0f * this.fdensity;
        float final_coin_y = 94.0f * this.fdensity;
        this.imageViewUserCoin.setVisibility(0);
        this.imageViewUserCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(500L);
        this.imageViewRightCoin.setVisibility(4);
        this.imageViewTopCoin.setVisibility(4);
        this.imageViewLeftCoin.setVisibility(4);
        // With four real players, the coins arrive one after another at 500, 650, 800 and 950 ms.
        if (noOfRealPlayer() == 4) {
            this.imageViewRightCoin.setVisibility(0);
            this.imageViewTopCoin.setVisibility(0);
            this.imageViewLeftCoin.setVisibility(0);
            this.imageViewRightCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(650);
            this.imageViewTopCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(800);
            this.imageViewLeftCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(950);
        } else {
            // Each non-bot seat's coin animation runs 150 ms longer than the one before it. The
            // extra time lengthens the duration and does not delay the start, so all coins leave
            // together and arrive one after another.
            int total_delay_ms = 0;
            if (!this.leftPlayer.rtmIsBot) {
                this.imageViewLeftCoin.setVisibility(0);
                this.imageViewLeftCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(total_delay_ms + 500);
                total_delay_ms += 150;
            }
            if (!this.topPlayer.rtmIsBot) {
                this.imageViewTopCoin.setVisibility(0);
                this.imageViewTopCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(total_delay_ms + 500);
                total_delay_ms += 150;
            }
            if (!this.rightPlayer.rtmIsBot) {
                this.imageViewRightCoin.setVisibility(0);
                this.imageViewRightCoin.animate().translationX(final_coin_x).translationY(final_coin_y).setDuration(total_delay_ms + 500);
            }
        }
        // Only non-bot opponents are charged on this device. The local player's stake is removed
        // through removeUserCoinFromServer below.
        if (!this.leftPlayer.rtmIsBot) {
            this.leftPlayer.coinValue -= this.tablePrize;
            TextView cointext = (TextView) findViewById(R.id.leftCoinText);
            cointext.setVisibility(0);
            cointext.setText(getCoinTextOfAmount(this.leftPlayer.coinValue));
        }
        if (!this.topPlayer.rtmIsBot) {
            this.topPlayer.coinValue -= this.tablePrize;
            TextView cointext2 = (TextView) findViewById(R.id.topCoinText);
            cointext2.setVisibility(0);
            cointext2.setText(getCoinTextOfAmount(this.topPlayer.coinValue));
        }
        if (!this.rightPlayer.rtmIsBot) {
            this.rightPlayer.coinValue -= this.tablePrize;
            TextView cointext3 = (TextView) findViewById(R.id.rightCoinText);
            cointext3.setVisibility(0);
            cointext3.setText(getCoinTextOfAmount(this.rightPlayer.coinValue));
        }
        this.roundCoinText.setText(getCoinTextOfAmount(noOfRealPlayer() * this.tablePrize));
        this.roundCoinText.animate().alpha(1.0f).setDuration(500L);
        removeUserCoinFromServer(this.tablePrize);
        ((TextView) findViewById(R.id.betInfoPrize)).setText(getCoinTextOfAmount(this.tablePrize));
        TextView firstPrizeText = (TextView) findViewById(R.id.firstPrizeText);
        TextView secondPrizeText = (TextView) findViewById(R.id.secondPrizeText);
        LinearLayout secondPrizeView = (LinearLayout) findViewById(R.id.secondPrizeView);
        secondPrizeView.setVisibility(0);
        TextView bedDescriptionText = (TextView) findViewById(R.id.betDescription);
        String bed_description;
        // The text reads "bot" (singular) only when exactly one bot fills a seat, that is, with 3
        // real players.
        if (noOfRealPlayer() < 4) {
            String bed_description2 = String.valueOf(noOfRealPlayer()) + " Players + ";
            bed_description2 = bed_description2 + String.valueOf(4 - noOfRealPlayer());
            bed_description = noOfRealPlayer() == 3
                    ? bed_description2 + " bot playing, Bot's ranking is not countable"
                    : bed_description2 + " bots playing, Bot's ranking is not countable";
        } else if (this.playingMode == 0) {
            bed_description = "1 Player + 3 bot playing";
        } else {
            bed_description = "4 Players playing";
        }
        bedDescriptionText.setText(bed_description);
        // Prizes always add up to the pot. With bet 100: 2 real players give a first prize of 200
        // and no second prize; 3 players give 200 + 100; 4 players give 300 + 100.
        if (noOfRealPlayer() == 2) {
            firstPrizeText.setText(getIntCoinTextOfAmount(this.tablePrize * 2));
            secondPrizeView.setVisibility(8);
        } else {
            firstPrizeText.setText(getIntCoinTextOfAmount((noOfRealPlayer() - 1) * this.tablePrize));
            secondPrizeText.setText(getIntCoinTextOfAmount(this.tablePrize));
        }
        // Only modes 1 and 3 slide the table info away. Pending callbacks on globalHandler2 are
        // cleared first so that only one slide is queued.
        if (this.playingMode == 1 || this.playingMode == 3) {
            this.globalHandler2.removeCallbacksAndMessages(null);
            this.globalHandler2.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The game may have closed during the 3 s delay, so it is checked again here.
                    if (!OnlineGameActivity.this.isGameClosed) {
                        OnlineGameActivity.this.tableInfoView.animate().translationY(OnlineGameActivity.this.fdensity * 55.0f).setDuration(OnlineGameActivity.this.SCORE_SHOW_ANIMATION_TIME);
                        OnlineGameActivity.this.hideTableInfoView();
                    }
                }
            }, 3000L);
        }
    }
}
