package com.quadevio.crash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.facebook.ads.InterstitialAd;
import com.flurry.android.FlurryAgent;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    Handler globalHandler1;
    boolean isGameClosed = false;
    int playerMode;
    boolean isPopupActive;
    int USER_CURRENT_COIN;
    int USER_PENDING_COIN;
    int USER_MAX_COIN;
    String CoinPreference;
    String PendingCoinPreference;
    boolean isInterstitialActive;
    int roundNo;
    int CARD_REARRANGE_TIME;
    int CARD_PLAYING_TIME;
    int CARD_PLAYING_TIME_GAP;
    float fdensity;
    Player leftPlayer;
    Player rightPlayer;
    Player topPlayer;
    Player downPlayer;

    //Container
    RelativeLayout mainLayout;
    RelativeLayout upperContainer;
    LinearLayout adContainer;
    RelativeLayout gameView;

    Point mainViewSize; //Main view dimension
    int GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT; //View Dimension common for all players
    int GAME_STATE;
    AnimatorSet scaleAnimatorSet;
    InterstitialAd fanInterstitialAd;
    StartAppAd saInterstitialAd;
    boolean isFirstAdLoaded;
    int adShowingCount;
    //Animation variables
    int ALERT_BLUR_ANIMATION_TIME;

    int noOfCoinOnBoard;
    private ArrayList<Card> undoCards;
    private ArrayList<Card> downCards;
    int noArrangedComplete;
    int playingMode;
    boolean isLanMultiPlayer;

    RelativeLayout onlineContainer, blueToothContainer, privateTableContainer;
    RelativeLayout tableInfoView;
    ImageView onlineMagnifier;
    ProgressBar searchProgressBar;
    TextView bluetoothText1, bluetoothText2;
    ProgressBar leftProgressBar, topProgressBar, rightProgressBar;
    TextView arrangeCardTextView, timerTextView, nextRoundWaitingText;
    BroadcastReceiver connectionBroadcastReceiver;

    TextView roundCoinText;
    ImageView imageViewDealer;
    ImageView imageViewLeftCoin;
    ImageView imageViewUserCoin;
    ImageView imageViewRightCoin;
    ImageView imageViewTopCoin;
    ImageButton undoBtn;
    ImageButton sortBtn;
    ImageButton centerOkBtn;
    ImageButton scoreBtn;
    ImageView gainerArrow;
    ImageView stickUp;
    GridView gridView;
    RelativeLayout scoreBoard;
    int tablePrize;
    boolean isOnlineBannerOn;

    void updatePendingCoinToSharePreference(int addedCoin) {
        if (isGameClosed)
            return;
        SharedPreferences sharedPref = getSharedPreferences("enter", Context.MODE_PRIVATE);
        // This reads the stored pending total rather than trusting the field, so repeated calls
        // add up. Example: stored 40, addedCoin 10 gives 50.
        USER_PENDING_COIN = sharedPref.getInt("USER_PENDING_COIN", 0);
        USER_PENDING_COIN += addedCoin;
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("USER_PENDING_COIN", USER_PENDING_COIN);
        String encryptedPendingCoin = getEncryptedInt(USER_PENDING_COIN);
        Log.d("GameDebug", "decryptedCurrentCoin:" + encryptedPendingCoin);
        // The same total is kept twice: as a plain int and as an encrypted string under the key
        // held in PendingCoinPreference.
        editor.putString(PendingCoinPreference, encryptedPendingCoin);
        // commit() writes synchronously, so the value is on disk before the next call reads it.
        editor.commit();
    }

    void updateUserCoinToSharePreference() {
        if (isGameClosed)
            return;
        // The maximum is raised before the negative check, so it can change in memory even when
        // the current coin is not saved.
        if (USER_MAX_COIN < USER_CURRENT_COIN) {
            USER_MAX_COIN = USER_CURRENT_COIN;
        }
        // A negative balance is never written to preferences.
        if (USER_CURRENT_COIN < 0)
            return;
        SharedPreferences sharedPref = getSharedPreferences("enter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("USER_CURRENT_COIN", USER_CURRENT_COIN);
        String encryptedCurrentCoin = getEncryptedInt(USER_CURRENT_COIN);
        Log.d("GameDebug", "decryptedCurrentCoin Online Activity:" + encryptedCurrentCoin);
        editor.putString(CoinPreference, encryptedCurrentCoin);
        editor.putInt("USER_MAX_COIN", USER_MAX_COIN);
        editor.commit();
    }

    String getEncryptedInt(int currentCoin) {
        try {
            String textString = String.valueOf(currentCoin);
            byte[] cryptedTextData = HomeActivity.encryptMsg(textString, HomeActivity.generateKey());
            // The bytes are turned into text with the platform default charset.
            return new String(cryptedTextData);
        } catch (Exception e) {
            // If encryption throws, the plain decimal text is stored in place of the encrypted
            // string.
            return String.valueOf(currentCoin);
        }
    }

    private void initNetworkStatusUpdate() {
        if (isGameClosed)
            return;
        connectionBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("GameDebug", "Network connectivity change");
                Boolean noConnectivity;
                // Intents without extras are ignored. Only the no-connectivity extra matters here,
                // and the alert is shown only in online (1) and private-table (3) modes.
                if (intent.getExtras() != null) {
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                    if (ni != null && ni.isConnectedOrConnecting()) {
                        Log.i("GameDebug", "Network " + ni.getTypeName() + " connected");
                    } else {
                        noConnectivity = false;
                        noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE);
                        if (noConnectivity) {
                            Log.d("GameDebug", "There's no network connectivity");
                            if (playingMode == 1 || playingMode == 3) {
                                showCommonAlert("Error !", "No Internet Connection. Please Connect to Internet.", 0);
                            }
                        }
                    }
                }
            }
        };
        if (connectionBroadcastReceiver != null) {
            registerReceiver(connectionBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    void showCommonAlert(String title, String message, int code) {
        // Only one popup at a time: none opens while an interstitial or another popup is showing.
        // The flag is set before launch, and the code doubles as the request code.
        if (!(isInterstitialActive) && !isPopupActive) {
            Intent intent = new Intent(this, CommonAlertActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("resultCode", code);
            isPopupActive = true;
            startActivityForResult(intent, code);
        } else {
            Log.d("GameDebug", "isPopupActive " + isPopupActive);
        }
    }

    void readyBtnClicked() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "onClicked ready button");
        // The ready tap is ignored unless tableInfoView is translated above its layout position.
        if (tableInfoView.getTranslationY() >= 0) {
            return;
        }
        if (GAME_STATE == 2) {//Player pressed ready
            // This flag stops a second tap from counting the player twice in noArrangedComplete.
            if (!downPlayer.isCardArrangeComplete) {
                timerTextView.setVisibility(View.INVISIBLE);
                arrangeCardTextView.setVisibility(View.INVISIBLE);
                noArrangedComplete++;
                downPlayer.isCardArrangeComplete = true;
                downPlayer.generateGroupSetForUser(downCards);

                //After Pressing ready button rearranging the cards in General format
                downCards.clear();
                // Rebuilds the hand as 3 + 3 + 3 + 4 = 13 cards from the four groups. This needs
                // cardGroupSet to hold at least four groups, with card4 set only on the last.
                CardGroup group = downPlayer.cardGroupSet.get(0);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                group = downPlayer.cardGroupSet.get(1);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                group = downPlayer.cardGroupSet.get(2);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                group = downPlayer.cardGroupSet.get(3);
                downCards.add(group.card1);
                downCards.add(group.card2);
                downCards.add(group.card3);
                downCards.add(group.card4);
                rearrangeCardPosition(1, CARD_REARRANGE_TIME);
                // After the hand is regrouped, earlier undo steps no longer match it, so they are
                // dropped and the button is hidden through alpha 0.
                undoCards.clear();
                undoBtn.setAlpha(0);
                //Send the initial user arranged card to other players
                sendArrangedCardValues();
                centerOkBtn.setVisibility(View.INVISIBLE);
                hideBottomTagContainer();
                sortBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    void userPlayBtnClicked() { //Playing the card kept in the middle
        if (isGameClosed)
            return;
        if (GAME_STATE == 6) {
            System.out.println("Debug1000 setOnClickListener");
            // The state moves to 7 before the animation starts, so a second tap during the move
            // does nothing.
            GAME_STATE = 7;
            moveDownPlayerCardToMiddle(CARD_PLAYING_TIME);
        }
    }

    void userTakingCardClicked() {
        if (isGameClosed)
            return;
        if (GAME_STATE == 9) {
            // The state change blocks repeated taps. removeCallbacksAndMessages(null) cancels
            // every pending task on the shared handler, not just earlier taking-card tasks.
            GAME_STATE = 10;
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveGainedCardToPlayer();
                }
            }, CARD_PLAYING_TIME_GAP);
        }
    }

    void scoreTrickClicked() {
        if (isGameClosed)
            return;
        if (GAME_STATE == 11) {
            if (noOfCoinOnBoard > 0 && (checkGameOver() || isAllPlayerDisconnected())) {
                int downScore = downPlayer.finalScore;
                int rightScore = rightPlayer.finalScore;
                int topScore = topPlayer.finalScore;
                int leftScore = leftPlayer.finalScore;
                if (playingMode == 1 || playingMode == 3) {
                    // In online and private-table modes a bot's score is counted as 0, so a bot is
                    // never picked as winner or runner-up unless every human score is also 0.
                    if (rightPlayer.rtmIsBot) {
                        rightScore = 0;
                    }
                    if (topPlayer.rtmIsBot) {
                        topScore = 0;
                    }
                    if (leftPlayer.rtmIsBot) {
                        leftScore = 0;
                    }
                }
                //Finding the player with the highest score
                int winnerPlayer = downScore;
                int winner;
                // Winner and runner-up codes follow playerNo: 0 left, 1 down, 2 right, 3 top.
                winner = 1;
                if (winnerPlayer < rightScore) {
                    winnerPlayer = rightScore;
                    winner = 2;
                }
                if (winnerPlayer < topScore) {
                    winnerPlayer = topScore;
                    winner = 3;
                }
                if (winnerPlayer < leftScore) {
                    winnerPlayer = leftScore;
                    winner = 0;
                }
                // The leader's score is reset to 0 so the runner-up pass below skips it. With
                // equal scores, the first match in the order down, right, top, left wins. Example:
                // down 5, right 9, top 9, left 2 gives winner 2 (right) and runner-up 3 (top).
                if (winnerPlayer == downScore) {
                    downScore = 0;
                    winner = 1;
                } else if (winnerPlayer == rightScore) {
                    rightScore = 0;
                    winner = 2;
                } else if (winnerPlayer == topScore) {
                    topScore = 0;
                    winner = 3;
                } else if (winnerPlayer == leftScore) {
                    leftScore = 0;
                    winner = 0;
                }
                //Finding the player with the next highest score
                int runnerUpScore = downScore;
                int runnerUp = 1;
                if (runnerUpScore < rightScore) {
                    runnerUpScore = rightScore;
                    runnerUp = 2;
                }
                if (runnerUpScore < topScore) {
                    runnerUpScore = topScore;
                    runnerUp = 3;
                }
                if (runnerUpScore < leftScore) {
                    runnerUpScore = leftScore;
                    runnerUp = 0;
                }
                if (tablePrize > 0) {
                    moveAllCoinToWinner(winner, runnerUp);
                }
            }
        }
        // This runs whether or not coins moved above. Only modes 0 and 2 advance to state 12 and
        // the next round; modes 1 and 3 stay in state 11.
        if (GAME_STATE == 11) {
            if (playingMode == 2 || playingMode == 0) {
                GAME_STATE = 12;
                roundNo++;
                sendRoundCompleteData();
            }
        }
    }

    public Bitmap captureView(View view) {
        // This returns null for a view that has not been measured, because a zero-size bitmap
        // cannot be created.
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return null;
        }
        // ARGB_4444 keeps only 4 bits per channel.
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        view.draw(c);
        Paint mPaint = new Paint();

        // This redraws the capture onto itself. SRC_IN keeps the view's alpha shape, and the
        // filter adds 0x22 to each RGB channel, clamped at 255. Example: a channel of 0x40 becomes
        // 0x62.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0x222222));
        c.drawBitmap(b, 0, 0, mPaint);
        return b;
    }

    void initializeUpperContainer() {
        if (isGameClosed)
            return;
        Log.d("GameDebug", "initializeUpperContainer");
        // This clears all pending handler tasks before the 10 ms post, so an earlier scheduled
        // step cannot run after this one.
        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mode 1 shows the online container, 2 the bluetooth container and 3 the private
                // table container. playerMode 2 switches the text to the joining wording.
                if (playingMode == 1) {
                    onlineContainer.setVisibility(View.VISIBLE);
                } else if (playingMode == 2) {
                    if (playerMode == 2) {
                        TextView bluetoothText = (TextView) findViewById(R.id.bluetoothText1);
                        bluetoothText.setText("Joining bluetooth table...");
                    }
                    blueToothContainer.setVisibility(View.VISIBLE);
                }
                if (playingMode == 3) {
                    privateTableContainer.setVisibility(View.VISIBLE);
                    if (playerMode == 2) {
                        TextView privateTableText1 = (TextView) findViewById(R.id.privateTableText1);
                        privateTableText1.setText("Joining private table...");
                    }
                }
                upperContainer.setVisibility(View.VISIBLE);
                showUpperContainer();
            }
        }, 10);
    }

    void setAnimationToOnlineContainer() {
        if (isGameClosed)
            return;
        // The magnifier pulses from 1x to 1.3x and back with no end, 1000 ms each way. The set is
        // kept in a field so it can be stopped.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(onlineMagnifier, "scaleX", 1f, 1.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(onlineMagnifier, "scaleY", 1f, 1.3f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(1000);
        scaleAnimatorSet.play(scaleX).with(scaleY);
        scaleAnimatorSet.start();

    }

    void showUpperContainer() {
        if (isGameClosed)
            return;
        upperContainer.setVisibility(View.VISIBLE);
        // The container is made visible first so the alpha fade to 1 can be seen.
        upperContainer.animate().alpha(1.0f).setDuration(ALERT_BLUR_ANIMATION_TIME);
    }

    void initializePlayingMode(int playing_mode) {
        SharedPreferences sharedPref = getSharedPreferences("enter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The mode is saved even when the game is closed. Mode 0 is stored as 4.
        if (playing_mode == 0) {
            editor.putInt("lastPlayingMode", 4);
        } else {
            editor.putInt("lastPlayingMode", playing_mode);
        }
        editor.apply();
        if (isGameClosed)
            return;
        // Mode 0 leaves isLanMultiPlayer unchanged.
        if (playing_mode == 1 || playing_mode == 3) {
            isLanMultiPlayer = false;
        } else if (playing_mode == 2) {
            isLanMultiPlayer = true;
        }
    }

    void initialiseFromOncreate() {
        adShowingCount = 1;
        isFirstAdLoaded = false;
        if (isTablet(this)) {
            FlurryAgent.logEvent("Tablet launched");
        } else {
            FlurryAgent.logEvent("Phone launched");
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.getSimCountryIso();
        FlurryAgent.logEvent("launched From NetworkCountryIso:" + tm.getNetworkCountryIso());
        leftPlayer = new Player(this);
        downPlayer = new Player(this);
        rightPlayer = new Player(this);
        topPlayer = new Player(this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayOut);
        upperContainer = (RelativeLayout) findViewById(R.id.upperContainer);
        onlineContainer = (RelativeLayout) findViewById(R.id.onlineContainer);
        blueToothContainer = (RelativeLayout) findViewById(R.id.blueToothContainer);
        privateTableContainer = (RelativeLayout) findViewById(R.id.privateTableContainer);
        tableInfoView = (RelativeLayout) findViewById(R.id.tableInfoView);
        onlineMagnifier = (ImageView) findViewById(R.id.onlineMagnifier);
        searchProgressBar = (ProgressBar) findViewById(R.id.searchProgressBar);
        bluetoothText1 = (TextView) findViewById(R.id.bluetoothText1);
        bluetoothText2 = (TextView) findViewById(R.id.bluetoothText2);
        leftProgressBar = (ProgressBar) findViewById(R.id.leftProgressBar);
        topProgressBar = (ProgressBar) findViewById(R.id.topProgressBar);
        rightProgressBar = (ProgressBar) findViewById(R.id.rightProgressBar);
        timerTextView = (TextView) findViewById(R.id.timerTextView);
        arrangeCardTextView = (TextView) findViewById(R.id.arrangeCardTextView);
        nextRoundWaitingText = (TextView) findViewById(R.id.nextRoundWaitingText);
        adContainer = (LinearLayout) findViewById(R.id.adContainer);
        gameView = (RelativeLayout) findViewById(R.id.gameView);
        // mainViewSize must be set before this method. The screen size has to be known before
        // initializeVariable, initAllCards and the dealer placement use it.
        GAME_SCREEN_WIDTH = mainViewSize.x;
        gameView.getLayoutParams().height = mainViewSize.y;
        GAME_SCREEN_HEIGHT = mainViewSize.y;
        initializeVariable();
        initAllCards();
        roundCoinText = (TextView) findViewById(R.id.roundCoinText);
        imageViewDealer = (ImageView) findViewById(R.id.imageViewDealer);
        // This puts the dealer's top-left corner at the screen centre. Example: 1080x1920 gives
        // (540, 960).
        imageViewDealer.setX(GAME_SCREEN_WIDTH / 2);
        imageViewDealer.setY(GAME_SCREEN_HEIGHT / 2);
        imageViewLeftCoin = (ImageView) findViewById(R.id.imageViewLeftCoin);
        imageViewUserCoin = (ImageView) findViewById(R.id.imageViewUserCoin);
        imageViewRightCoin = (ImageView) findViewById(R.id.imageViewRightCoin);
        imageViewTopCoin = (ImageView) findViewById(R.id.imageViewTopCoin);
        if (playingMode == 1 || playingMode == 3) {
            ImageButton chatBtn = (ImageButton) findViewById(R.id.chatBtn);
            chatBtn.setVisibility(View.VISIBLE);
        }
        resetPlayersCoinPosition();

        if (isOnlineBannerOn) {
            ImageButton soundBtn = (ImageButton) findViewById(R.id.soundBtn);
            // With the online banner shown, the top buttons shift down 55 dp (55 * density px) to
            // clear it.
            soundBtn.setTranslationY(55 * fdensity);
            ImageButton vibrateBtn = (ImageButton) findViewById(R.id.vibrateBtn);
            vibrateBtn.setTranslationY(55 * fdensity);
            ImageButton homeBtn = (ImageButton) findViewById(R.id.homeBtn);
            homeBtn.setTranslationY(55 * fdensity);
            ImageButton themeChangeBtn = (ImageButton) findViewById(R.id.themeChangeBtn);
            themeChangeBtn.setTranslationY(55 * fdensity);
            ImageButton backBtn = (ImageButton) findViewById(R.id.back);
            backBtn.setTranslationY(55 * fdensity);
        }
        fanInterstitialAd = new InterstitialAd(this, getString(R.string.online_game_activity_fan_interstitial_ad_id));
        saInterstitialAd = new StartAppAd(this);
        // Interstitials are preloaded only in modes 0 and 1.
        if (playingMode == 0 || playingMode == 1) {
            requestNewInterstitial(); //init the interstitial ad for later use
            requestFanInterstitialAd(); //init the interstitial ad for later use
        }
        undoBtn = (ImageButton) findViewById(R.id.undoBtn);
        sortBtn = (ImageButton) findViewById(R.id.sortBtn);
        centerOkBtn = (ImageButton) findViewById(R.id.centerOkBtn);
        if (playingMode == 0) {
            centerOkBtn.setVisibility(View.VISIBLE);
        }
        scoreBtn = (ImageButton) findViewById(R.id.scoreBtn);
        gainerArrow = (ImageView) findViewById(R.id.gainerArrow);
        stickUp = (ImageView) findViewById(R.id.stickUp);
        gridView = (GridView) findViewById(R.id.gridView1);
        scoreBoard = (RelativeLayout) findViewById(R.id.scoreBoard);
        // Duration 0 moves the score board off screen at once: 300 dp below the bottom edge of the
        // main view.
        scoreBoard.animate().translationY(mainViewSize.y + (300 * fdensity)).setDuration(0);
        ImageButton resultOkBtn = (ImageButton) findViewById(R.id.resultOkBtn);
        resultOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The board is hidden before scoring, so scoreTrickClicked may move coins or start
                // the next round over a clear table.
                hideScoreBoard();
                scoreTrickClicked();
            }
        });
        // These numbers match the winner and runner-up codes used in scoreTrickClicked.
        leftPlayer.playerNo = 0;
        downPlayer.playerNo = 1;
        rightPlayer.playerNo = 2;
        topPlayer.playerNo = 3;

        if (playingMode == 0) {
            leftPlayer.rtmPlayerName = "Bot 3";
            topPlayer.rtmPlayerName = "Bot 2";
            rightPlayer.rtmPlayerName = "Bot 1";
        }
    }

}
