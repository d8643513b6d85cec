package com.quadevio.crash;

import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.utils.Action;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Random;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {
    RelativeLayout tableInfoView, scoreBoard;

    int noOfCoinOnBoard = 0, tablePrize = 0;
    boolean isUserTapPlayOn = false, isInterstitialActive = false;
    Player downPlayer, leftPlayer, topPlayer, rightPlayer;
    MultiplayerClient multiplayerClient;
    boolean isGameClosed = false, isLanMultiPlayer = false, isTableCreator = false;
    boolean isLastRoundScoreDataSendComplete = false;
    boolean isDataReceivedBeforeGamePlayComplete = false, isOnlineRoundGamePlayAnimationRunning = false;
    boolean isSoundOn;
    boolean isVibrateOn;
    int currentThemeNo = 0;
    Point mainViewSize;
    boolean isAutoCardTakingOn = false;

    int onlineTableId;
    int roomNumber;
    int playingMode = 0;
    Action onConnectAction;
    boolean isPopupActive = false;
    Handler globalHandler1;
    boolean isWaitingForPlayAgainClicked = false;
    ArrayList<String> allLanParticipantID;
    String myLanID;
    int myLanIndex;
    CountDownTimer mCountDownTimer;
    boolean isFirstTimePlayBtnClicked = false;
    int noOfAllGamePlayed, noOfAllWin, noOfAllLose;
    int noOfGamePlayed, noOfWin, noOfLose;
    int noOfEasyWin, noOfMediumWin, noOfHardWin, noOfAdvancedWin, noOfEasyLose, noOfMediumLose, noOfHardLose, noOfAdvancedLose;

    ImageButton autoDepositBtn, centerOkBtn;
    GridView gridView;
    ArrayAdapter<String> adapter;
    private ArrayList<String> result;
    AnimatorSet scaleAnimatorSet;

    int GAME_STATE;
    int GAME_STATE_SIO;

    /**
     * Scores are placed by rtmPlayerIndex, not by seat, so the array follows server order. Each of
     * the four indices must be distinct and within 0..3: a repeated index overwrites another
     * score, and one outside that range throws.
     */
    void sendRoundCompleteData_SocketIO() {
        if (isGameClosed) return;
        isOnlineRoundGamePlayAnimationRunning = false;

        Log.d("GameDebug", "sendRoundCompleteData_SocketIO");

        int[] scores = new int[4];

        scores[downPlayer.rtmPlayerIndex] = downPlayer.roundScore;
        scores[leftPlayer.rtmPlayerIndex] = leftPlayer.roundScore;
        scores[topPlayer.rtmPlayerIndex] = topPlayer.roundScore;
        scores[rightPlayer.rtmPlayerIndex] = rightPlayer.roundScore;
        // Cleared before submitting, so the flag can only be true for this round's send.
        isLastRoundScoreDataSendComplete = false;
        multiplayerClient.submitTakeTurn(scores);

        // Server data that arrived while the round animation was running is fetched only now,
        // after this round's scores are submitted.
        if (isDataReceivedBeforeGamePlayComplete) {
            isDataReceivedBeforeGamePlayComplete = false;
            getUpdatedDataFromServerAndAdjustLocalGame();
        }
    }

    void getUpdatedDataFromServerAndAdjustLocalGame() {
        if (isGameClosed) return;
        multiplayerClient.getUpdatedRoomData();
    }

    /**
     * In LAN play the table creator always gets true, and others get true only when all three
     * opponents are flagged. Online, true when no human opponent is still connected, or when the
     * local player holds index 0. With two real players, it is also true when the top player was
     * flagged.
     */
    boolean isAllPreviousPlayerDisconnected() {
        if (isLanMultiPlayer) {
            if (isTableCreator)
                return true;
            else if (!isTableCreator && rightPlayer.isPreviouslyDisconnected && topPlayer.isPreviouslyDisconnected && leftPlayer.isPreviouslyDisconnected)
                return true;
        } else {
            int noOfConnectedOpponent = noOfConnectedOpponent();
            if (noOfConnectedOpponent == 0) return true;

            if (noOfRealPlayer() == 2) {
                if (downPlayer.rtmPlayerIndex == 0) {
                    return true;
                } else if (topPlayer.isPreviouslyDisconnected) {
                    Log.d("GameDebug", "topPlayer.isPreviouslyDisconnected == true");
                    return true;
                }
            } else {
                if (downPlayer.rtmPlayerIndex == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counts only the three opponents that are neither bots nor flagged as previously
     * disconnected, so the result is 0..3. The local player is never counted.
     */
    int noOfConnectedOpponent() {
        int count = 0;
        if (!rightPlayer.rtmIsBot && !rightPlayer.isPreviouslyDisconnected)
            count++;

        if (!topPlayer.rtmIsBot && !topPlayer.isPreviouslyDisconnected)
            count++;

        if (!leftPlayer.rtmIsBot && !leftPlayer.isPreviouslyDisconnected)
            count++;

        return count;
    }

    /**
     * An index that matches no opponent, including the local player's own, gives false.
     */
    boolean isThisIndexPreviouslyDisconnected(int currentPlayerIndex) {

        if (rightPlayer.rtmPlayerIndex == currentPlayerIndex) {
            if (rightPlayer.isPreviouslyDisconnected)
                return true;
        }

        if (topPlayer.rtmPlayerIndex == currentPlayerIndex) {
            if (topPlayer.isPreviouslyDisconnected)
                return true;
        }

        if (leftPlayer.rtmPlayerIndex == currentPlayerIndex) {
            if (leftPlayer.isPreviouslyDisconnected)
                return true;
        }

        return false;
    }

    /**
     * A closed game always gives false. In LAN play an index is connected unless it matches a
     * flagged opponent, so an unmatched index gives true.
     */
    boolean isThisPlayerConnected(int currentPlayerIndex) {
        if (isGameClosed) return false;
        if (isLanMultiPlayer) {
            if ((currentPlayerIndex == rightPlayer.rtmPlayerIndex))
                if (rightPlayer.isPreviouslyDisconnected)
                    return false;
            if ((currentPlayerIndex == topPlayer.rtmPlayerIndex))
                if (topPlayer.isPreviouslyDisconnected)
                    return false;
            if ((currentPlayerIndex == leftPlayer.rtmPlayerIndex))
                if (leftPlayer.isPreviouslyDisconnected)
                    return false;
        } else {
            // outside LAN play the result is always false
            isThisIndexPreviouslyDisconnected(currentPlayerIndex);
            return false;
        }

        return true;
    }

    /**
     * One random opponent gets type 3. A second, independent draw gets type 2 only when it picks a
     * different seat, so about one time in three no opponent becomes type 2. Seats not picked keep
     * their current playerType.
     */
    void setPlayerType() {
        Random rand = new Random();
        int k = rand.nextInt(3);
        if (k == 0)
            leftPlayer.playerType = 3;
        else if (k == 1)
            topPlayer.playerType = 3;
        else if (k == 2)
            rightPlayer.playerType = 3;

        int j = rand.nextInt(3);
        if (k != j) {
            if (j == 0)
                leftPlayer.playerType = 2;
            else if (j == 1)
                topPlayer.playerType = 2;
            else if (j == 2)
                rightPlayer.playerType = 2;
        }
    }

    /**
     * Per-mode counts live in the activity's own preferences, and all-time totals in the "enter"
     * file. Keys must match setStatisticsValue, and missing keys read as 0.
     */
    void getStatisticsValue() {
        if (isGameClosed) return;
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        noOfGamePlayed = settings.getInt("noOfGamePlayed", 0);
        noOfWin = settings.getInt("noOfWin", 0);
        noOfLose = settings.getInt("noOfLose", 0);
        noOfEasyWin = settings.getInt("noOfEasyWin", 0);
        noOfMediumWin = settings.getInt("noOfMediumWin", 0);
        noOfHardWin = settings.getInt("noOfHardWin", 0);
        noOfAdvancedWin = settings.getInt("noOfAdvancedWin", 0);
        noOfEasyLose = settings.getInt("noOfEasyLose", 0);
        noOfMediumLose = settings.getInt("noOfMediumLose", 0);
        noOfHardLose = settings.getInt("noOfHardLose", 0);
        noOfAdvancedLose = settings.getInt("noOfAdvancedLose", 0);

        SharedPreferences prefs = getSharedPreferences("enter", MODE_PRIVATE);
        noOfAllGamePlayed = prefs.getInt("noOfAllGamePlayed", 0);
        noOfAllWin = prefs.getInt("noOfAllWin", 0);
        noOfAllLose = prefs.getInt("noOfAllLose", 0);
        updateGameLevel();
    }

    void setStatisticsValue() {
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("noOfGamePlayed", noOfGamePlayed);
        editor.putInt("noOfWin", noOfWin);
        editor.putInt("noOfLose", noOfLose);
        editor.putInt("noOfEasyWin", noOfEasyWin);
        editor.putInt("noOfMediumWin", noOfMediumWin);
        editor.putInt("noOfHardWin", noOfHardWin);
        editor.putInt("noOfAdvancedWin", noOfAdvancedWin);
        editor.putInt("noOfEasyLose", noOfEasyLose);
        editor.putInt("noOfMediumLose", noOfMediumLose);
        editor.putInt("noOfHardLose", noOfHardLose);
        editor.putInt("noOfAdvancedLose", noOfAdvancedLose);
        // commit() writes synchronously, so updateGameLevel below sees the stored values.
        editor.commit();

        SharedPreferences.Editor editor2 = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor2.putInt("noOfAllGamePlayed", noOfAllGamePlayed);
        editor2.putInt("noOfAllWin", noOfAllWin);
        editor2.putInt("noOfAllLose", noOfAllLose);
        editor2.commit();

        updateGameLevel();
    }

    /**
     * Tags are numeric strings: "0" left, "2" right, "3" top. Any other tag falls back to the left
     * image with index 0. Bot seats and playing modes 0 and 2 open nothing.
     */
    public void userProfileBtnClicked(View v) {
        if (isGameClosed) return;
        if (playingMode == 0 || playingMode == 2 || isPopupActive) return;

        int tag = Integer.parseInt((String) v.getTag());
        int rtmPlayerIndex;
        ProflieImageButton profileButton;

        Log.d("GameDebug", "(int)view.getTag():" + tag);
        if (tag == 0) {
            if (leftPlayer.rtmIsBot) return;
            profileButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            rtmPlayerIndex = leftPlayer.rtmPlayerIndex;
        } else if (tag == 2) {
            if (rightPlayer.rtmIsBot) return;
            profileButton = (ProflieImageButton) findViewById(R.id.rightPlayerImage);
            rtmPlayerIndex = rightPlayer.rtmPlayerIndex;
        } else if (tag == 3) {
            if (topPlayer.rtmIsBot) return;
            profileButton = (ProflieImageButton) findViewById(R.id.topPlayerImage);
            rtmPlayerIndex = topPlayer.rtmPlayerIndex;
        } else {
            profileButton = (ProflieImageButton) findViewById(R.id.leftPlayerImage);
            rtmPlayerIndex = 0;
        }

        FlurryAgent.logEvent("User MultiplayerProfile Table Btn Clicked From Online");
        // Set before launching, so further popup taps are ignored until the result for request 9
        // returns.
        isPopupActive = true;
        Intent intent = new Intent(OnlineGameActivity.this, UserProfileActivity.class);
        intent.putExtra("isFromHomeScreen", false);
        intent.putExtra("userProfileImage", resizeBitmap(profileButton.getBitmap(), 100));
        intent.putExtra("participantId", multiplayerClient.getParticantID(rtmPlayerIndex));
        startActivityForResult(intent, 9);
    }

    /**
     * Scales the longer side down to maxSize and keeps the aspect ratio, truncating the shorter
     * side. For example, 300x200 with maxSize 100 gives x = 1.5 and 100x66. A bitmap already
     * within maxSize keeps its size. An aspect ratio above maxSize truncates the short side to 0.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x;

        if (width >= height && width > maxSize) {
            x = (double) width / height;
            width = maxSize;
            height = (int) (maxSize / x);
        } else if (height >= width && height > maxSize) {
            x = (double) height / width;
            height = maxSize;
            width = (int) (maxSize / x);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    void rateConfirmClicked() {
        if (isGameClosed) return;
        // Stored before launching the store, so the flag stays set even if no store app can open.
        SharedPreferences.Editor sharedPref = getSharedPreferences("enter", MODE_PRIVATE).edit();
        sharedPref.putBoolean("isRated", true);
        sharedPref.commit();

        Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
        }
    }

    public void backBtnClicked(View view) {
        if (isGameClosed) return;
        // While the score board is raised above the bottom of the main view, these controls do
        // nothing.
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        Intent intent = new Intent(OnlineGameActivity.this, ExitOnlineActivity.class);
        if (playingMode != 2) {
            // Outside mode 2, the coin-loss warning appears only when coins are on the board and
            // the prize is positive.
            if (noOfCoinOnBoard > 0 && tablePrize > 0)
                intent.putExtra("message", "Are you sure ? You will lose " + String.valueOf(tablePrize) + " coins.");
            else
                intent.putExtra("message", "Are you sure you want to exit ?");
        } else
            intent.putExtra("message", "Are you sure you want to exit ?");

        intent.putExtra("requestCode", 5);
        startActivityForResult(intent, 5);
    }

    public void tableNoShareClicked(View v) {
        if (isGameClosed) return;
        String shareText = "Let's play Crash card game in my private table. " +
                "Table number: " + String.valueOf(roomNumber) + "." +
                " Download Link: http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, "Title"));
    }

    public void soundBtnClicked(View view) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        isSoundOn = !isSoundOn;
        ImageButton soundBtn = (ImageButton) findViewById(R.id.soundBtn);
        if (!isSoundOn)
            soundBtn.setImageResource(R.drawable.sound_off);
        else
            soundBtn.setImageResource(R.drawable.sound_on);

        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putBoolean("isSoundOn", isSoundOn);
        editor.commit();
    }

    public void vibrateBtnClicked(View v) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        isVibrateOn = !isVibrateOn;
        ImageButton vibrateBtn = (ImageButton) findViewById(R.id.vibrateBtn);
        if (!isVibrateOn)
            vibrateBtn.setImageResource(R.drawable.vibration_off);
        else
            vibrateBtn.setImageResource(R.drawable.vibration_on);

        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putBoolean("isVibrateOn", isVibrateOn);
        editor.commit();
    }

    public void themeChangeBtnClicked(View view) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        currentThemeNo += 1;
        // The theme only cycles between 0 and 1.
        if (currentThemeNo == 2) currentThemeNo = 0;
        RelativeLayout bottomContainer = (RelativeLayout) findViewById(R.id.bottomContainer);
        ImageView imgViewTable = (ImageView) findViewById(R.id.imgViewTable);
        ImageButton themeChangeBtn = (ImageButton) findViewById(R.id.themeChangeBtn);

        if (currentThemeNo == 0) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            imgViewTable.setBackgroundResource(R.drawable.table1);
            themeChangeBtn.setImageResource(R.drawable.bg_change_btn_2);
        } else if (currentThemeNo == 1) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            imgViewTable.setBackgroundResource(R.drawable.table2);
            themeChangeBtn.setImageResource(R.drawable.bg_change_btn_1);
        }

        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putInt("currentThemeNo", currentThemeNo);
        editor.commit();
    }

    public void chatBtnClicked(View v) {
        if (isGameClosed || isPopupActive || isInterstitialActive) return;
        isPopupActive = true;
        startActivityForResult(new Intent(OnlineGameActivity.this, ChatActivity.class), 13);
    }

    public void autoDepositBtnClicked(View v) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;

        if (isAutoCardTakingOn) {
            isAutoCardTakingOn = false;
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        } else {
            isAutoCardTakingOn = true;
            autoDepositBtn.setImageResource(R.drawable.auto_on);

            // Turning auto on during state 9 while the user's tap turn is active takes the card at
            // once instead of waiting for the next turn.
            if (GAME_STATE == 9 && isUserTapPlayOn) {
                userTakingCardClicked();
            }
        }
        SharedPreferences.Editor editor = getSharedPreferences("enter", MODE_PRIVATE).edit();
        editor.putBoolean("isAutoCardTakingOn", isAutoCardTakingOn);
        editor.commit();
    }

    public void scoreBtnClicked(View v) {
        if (isGameClosed) return;
        if (scoreBoard.getTranslationY() < mainViewSize.y) return;
        if (isInterstitialActive) return;
        // Only opens while the table info view is moved up to a negative translation.
        if (tableInfoView.getTranslationY() >= 0) return;
        showScoreBoard();
    }

    public void centerOkBtnClicked(View v) {
        if (isGameClosed) return;
        // player missed to arrange and presses OK btn.
        if (GAME_STATE == 2 && !downPlayer.isCardArrangeComplete) {
            isInterstitialActive = false;
            readyBtnClicked();
            // Cancelled after readyBtnClicked, so the timer cannot fire a second ready for the
            // same arrangement.
            mCountDownTimer.cancel();
        } else {
            // in case of LAN and playing mode = 0
            if (playingMode == 0 && isFirstTimePlayBtnClicked) {
                centerOkBtn.setVisibility(View.INVISIBLE);
                hideBottomTagContainer();

                // start LAN game
                myLanIndex = 0;
                // add myself ID at the first index
                allLanParticipantID.add(0, myLanID);
                startLanGame();
                isFirstTimePlayBtnClicked = false;
                return;
            }

            isWaitingForPlayAgainClicked = false;
            centerOkBtn.setVisibility(View.INVISIBLE);
            hideBottomTagContainer();

            // Scores and the result list are reset before either mode restarts. Mode 0 binds a new
            // adapter to the emptied list.
            result.clear();
            downPlayer.finalScore = 0;
            rightPlayer.finalScore = 0;
            topPlayer.finalScore = 0;
            leftPlayer.finalScore = 0;

            if (playingMode == 0) {
                adapter = new ArrayAdapter<String>(OnlineGameActivity.this, R.layout.gridview_item, R.id.gridViewItem, result);
                gridView.setAdapter(adapter);
                startNewGame();
            } else if (playingMode == 1) {
                // Dropping pending callbacks keeps repeated presses from queueing more than one
                // delayed join.
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializeUpperContainer();
                        if (playingMode == 1 && scaleAnimatorSet != null)
                            scaleAnimatorSet.start();

                        TextView leftCoinText = (TextView) findViewById(R.id.leftCoinText);
                        leftCoinText.setVisibility(View.INVISIBLE);

                        TextView topCoinText = (TextView) findViewById(R.id.topCoinText);
                        topCoinText.setVisibility(View.INVISIBLE);

                        TextView rightCoinText = (TextView) findViewById(R.id.rightCoinText);
                        rightCoinText.setVisibility(View.INVISIBLE);

                        TextView playerJoinText = (TextView) findViewById(R.id.noOfPlayerJoinText);
                        playerJoinText.setVisibility(View.INVISIBLE);

                        MainApplication application = (MainApplication) getApplication();
                        Log.d("GameDebug", "is socket connected " + application.isSocketConnected());
                        // When the socket is down, the join is kept in onConnectAction and made
                        // once that action runs. Either way GAME_STATE_SIO goes back to 0 right
                        // after the join request.
                        if (application.isSocketConnected()) {
                            Log.d("GameDebug", "connected socket");
                            multiplayerClient.searchAndJoinPublicRoom(onlineTableId);
                            GAME_STATE_SIO = 0;
                        } else {
                            Log.d("GameDebug", "disconnected socket");
                            application.connectSocket();
                            // join the room once the socket has connected
                            onConnectAction = () -> {
                                multiplayerClient.searchAndJoinPublicRoom(onlineTableId);
                                GAME_STATE_SIO = 0;
                            };
                        }
                    }
                }, 500);
            }
        }
    }
}
