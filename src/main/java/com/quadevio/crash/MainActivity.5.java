package com.quadevio.crash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    float fdensity;
    int CARD_WIDTH, CARD_HEIGHT;
    int LEFT_CARD_X, LEFT_CARD_Y, TOP_CARD_X, TOP_CARD_Y, RIGHT_CARD_X, RIGHT_CARD_Y;
    int GAME_SCREEN_WIDTH, GAME_SCREEN_HEIGHT, TABLE_UP_VALUE;
    int CARD_PLAYING_TIME_GAP, CARD_GAINER_TAKING_TIME, SCORE_SHOW_ANIMATION_TIME;

    private ArrayList<Card> AllCards, leftCards, downCards, rightCards, topCards, middleCards, undoCards;
    CardGroup downPlayedSet, leftPlayedSet, rightPlayedSet, topPlayedSet;
    int noOfSetComplete;
    Player downPlayer, leftPlayer, rightPlayer, topPlayer;
    //game state: 0-home, 10-set ending, 11-score visible, 12-leaving the score for the next round
    int GAME_STATE;
    int currentLeadGainer;
    Handler globalHandler1;
    GridView gridView;
    ArrayAdapter<String> adapter;
    boolean isCardAutoShorted;
    ImageButton newGameBtn, newBtn, sortBtn, playBtn, scoreBtn, newBtnBegin, resumeBtn, okBtn,undoBtn;
    ImageView gainerArrow, stickUp;
    TextView arrangeCardTextView;
    RelativeLayout scoreBoard;
    Point mainViewSize;

    int roundNo , gameLevel;
    int noOfAllGamePlayed, noOfAllWin, noOfAllLose;
    int noOfGamePlayed, noOfWin, noOfLose;
    int noOfEasyWin, noOfMediumWin, noOfHardWin, noOfAdvancedWin;
    int noOfEasyLose, noOfMediumLose, noOfHardLose, noOfAdvancedLose;

    int current_sort_type;
    boolean isGameClosed;
    boolean isNewGameStarted;

    boolean isInterstitialActive;

    void scoreTrickClicked() {

        // The game ends once any player reaches 10 or more in total. The same threshold appears in
        // updateScoreBoardAndShow and hideScoreBoard, so change all three together.
        if(leftPlayer.finalScore>=10||downPlayer.finalScore>=10||rightPlayer.finalScore>=10||topPlayer.finalScore>=10){

            // A finished game must not be offered for resume, so the flag is cleared before the UI
            // returns to state 0.
            SharedPreferences prefs0 = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs0.edit();
            editor.putBoolean("isResumeAvailable",false);
            editor.commit();

            SharedPreferences prefs = getSharedPreferences("enter", MODE_PRIVATE);
            boolean isRated = prefs.getBoolean("isRated", false);
            Log.d("Gamedebug", "isRated:" + isRated);
            // The rating screen is only offered while the score board is up (state 11), and only
            // until the "isRated" flag is set.
            if (!isRated&&GAME_STATE==11) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rateUsBtnClicked(null);
                    }
                }, 400);
            }

            newGameBtn.setVisibility(View.VISIBLE);
            GAME_STATE = 0;//UI stops here
        } else {

            // Only state 11 moves on. Moving to 12 first means a second tap cannot schedule a
            // second round.
            if (GAME_STATE == 11) {
                GAME_STATE = 12;
                // Clears any pending callbacks so only this round change runs on the shared
                // handler.
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        roundNo++;
                        // The round counter still advances if the state changed to 1 while
                        // waiting, but no new round is dealt then.
                        if (GAME_STATE != 1)
                            startNewRound();

                    }
                }, SCORE_SHOW_ANIMATION_TIME + 20);
            }
        }
    }

    int getOwner() {
        // If every played set is below 65 there is no owner, and 4 is returned.
        if (leftPlayedSet.value < 65 && downPlayedSet.value < 65 && rightPlayedSet.value < 65 && topPlayedSet.value < 65) {
            return 4;
        }
        // A tie for the best set makes every compare method return -1, so a tie also gives 4.
        if (compareLeft() == 1) return 0;
        else if (compareDown() == 1) return 1;
        else if (compareRight() == 1) return 2;
        else if (compareTop() == 1) return 3;
        else return 4;
    }

    // each returns 1 only when that side's set beats all three others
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

    void moveGainedCardToPlayer() {
        // Does nothing once the game is closed, so no animation or next set starts after that.
        if (isGameClosed) return;

        playSound(3);
        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);

        if (noOfSetComplete == 3) {
            ImageButton autoDepositBtn = (ImageButton) findViewById(R.id.autoDepositBtn);
            if(autoDepositBtn.getVisibility()==View.VISIBLE)
                autoDepositBtn.setVisibility(View.INVISIBLE);
        }
        // State 10 marks the set as ending until startNewSet runs.
        GAME_STATE = 10;

        float x = 0, y = 0, a = 0;
        // Gainer 0 to 3 picks the side the cards fly to. Any other value, such as 4 from getOwner,
        // sends them back to the table centre.
        if (currentLeadGainer == 0) {
            x = LEFT_CARD_X;
            y = LEFT_CARD_Y;
        } else if (currentLeadGainer == 1) {
            // The halves use integer division before the float conversion. For example, 1081 / 2 -
            // 151 / 2 = 540 - 75 = 465.
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2;
            y = GAME_SCREEN_HEIGHT + CARD_HEIGHT / 2;
            // Only the down player's cards stay opaque while they slide below the screen. The
            // other sides fade out to alpha 0.
            a = 1;
        } else if (currentLeadGainer == 2) {
            x = RIGHT_CARD_X;
            y = RIGHT_CARD_Y;
        } else if (currentLeadGainer == 3) {
            x = TOP_CARD_X;
            y = TOP_CARD_Y;
        } else {
            x = GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2;
            // For example, with a height of 1920, a card height of 200, TABLE_UP_VALUE 40 and a
            // density of 2.0: 960 - 100 - 40 = 820.
            y = GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity / 2;
        }

        leftPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        leftPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        downPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        downPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        rightPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        rightPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        topPlayedSet.card1.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card2.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        topPlayedSet.card3.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);

        // Fourth cards are only moved when noOfSetComplete is 3.
        if (noOfSetComplete == 3) {
            leftPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
            downPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
            rightPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
            topPlayedSet.card4.animate().translationX(x).translationY(y).alpha(a).setDuration(CARD_GAINER_TAKING_TIME);
        }

        globalHandler1.removeCallbacksAndMessages(null);
        globalHandler1.postDelayed(new Runnable() {
            public void run() {
                startNewSet();
            }
        }, CARD_GAINER_TAKING_TIME + 20 - CARD_PLAYING_TIME_GAP);
    }

    void startPlay() {
        initializeRound();
    }

    public void rateUsBtnClicked(View view) {
        Log.d("Gamedebug", "rateUsBtnClicked");
        startActivityForResult(new Intent(MainActivity.this, RateActivityNew.class), 6);
    }

    void startNewGame() {

        SharedPreferences prefs0 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs0.edit();
        editor.putBoolean("isResumeAvailable",false);
        editor.commit();

        updateGameLevel();

        // Cards still held in the hand and middle lists go back to AllCards here. This must come
        // before variableRestBeforeNewGame, which clears those lists and would otherwise drop the
        // cards.
        if (AllCards.size() < 52) {
            while (leftCards.size() > 0) {
                AllCards.add(leftCards.remove(0));
            }
            while (downCards.size() > 0) {
                AllCards.add(downCards.remove(0));
            }
            while (rightCards.size() > 0) {
                AllCards.add(rightCards.remove(0));
            }
            while (topCards.size() > 0) {
                AllCards.add(topCards.remove(0));
            }
            while (middleCards.size() > 0) {
                AllCards.add(middleCards.remove(0));
            }
        }
        variableRestBeforeNewGame();

        startNewRound();
        // The flag is cleared only after the first round has been started.
        isNewGameStarted = false;
    }

    void variableRestBeforeNewGame() {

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
        // The undo button is hidden through alpha, not through visibility.
        undoBtn.setAlpha(0f);

        // Clearing result empties the per-round score grid. uiResetAfterResumeBtnClicked relies on
        // an empty result to skip rebuilding the board.
        result.clear();

        roundNo = 0;
        gainerArrow.setVisibility(View.INVISIBLE);
        stickUp.setVisibility(View.INVISIBLE);
        playBtn.setVisibility(View.INVISIBLE);
        okBtn.setVisibility(View.INVISIBLE);
        hideBottomTagContainer();
        sortBtn.setVisibility(View.INVISIBLE);
        newGameBtn.setVisibility(View.INVISIBLE);
        newBtnBegin.setVisibility(View.INVISIBLE);
        resumeBtn.setVisibility(View.INVISIBLE);
        arrangeCardTextView.setVisibility(View.INVISIBLE);

        ImageButton autoDepositBtn = (ImageButton) findViewById(R.id.autoDepositBtn);
        autoDepositBtn.setVisibility(View.INVISIBLE);

        // The board is only animated away while it sits above the bottom edge of the main view.
        if (scoreBoard.getTranslationY() < mainViewSize.y) hideScoreBoard();

        resetScoreBoardBeforeNewGameStart();
        for (int i = 0; i < AllCards.size(); i++) {
            AllCards.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every card is put back on the centre pile at full size, upright, opaque and unused before
     * dealing.
     */
    void startNewRound() {
        current_sort_type = 0;
        isCardAutoShorted = false;
        for (int i = 0; i < AllCards.size(); i++) {
            Card curCard = AllCards.get(i);
            curCard.isUsed = false;
            curCard.changeVisibleState();
            curCard.setX(GAME_SCREEN_WIDTH / 2 - CARD_WIDTH / 2);
            curCard.setY(GAME_SCREEN_HEIGHT / 2 - CARD_HEIGHT / 2 - TABLE_UP_VALUE * fdensity / 2);
            curCard.setScaleX(1);
            curCard.setScaleY(1);
            curCard.setRotation(0);
            curCard.setAlpha(1f);
        }

        initializeRound();
    }

    void uiResetAfterResumeBtnClicked() {
        newBtn.setVisibility(View.VISIBLE);
        // With no rounds played there is no board to restore, and only the new button is shown.
        if (result.size() > 0) {

            int score = 0;
            // Ties count in the user's favour. For totals 7, 7, 3 and 2 with the user on 7, the
            // score is 3, which means first place.
            if (downPlayer.finalScore >= leftPlayer.finalScore) score++;
            if (downPlayer.finalScore >= rightPlayer.finalScore) score++;
            if (downPlayer.finalScore >= topPlayer.finalScore) score++;

            TextView score_text = (TextView) findViewById(R.id.scorePlace);
            if (score == 3) score_text.setText("Score - First Place");
            else if (score == 2) score_text.setText("Score - Second Place");
            else if (score == 1) score_text.setText("Score - Third Place");
            else score_text.setText("Score - Forth Place");

            scoreBtn.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.leftTotal)).setText(String.valueOf(leftPlayer.finalScore));
            ((TextView) findViewById(R.id.userTotal)).setText(String.valueOf(downPlayer.finalScore));
            ((TextView) findViewById(R.id.rightTotal)).setText(String.valueOf(rightPlayer.finalScore));
            ((TextView) findViewById(R.id.topTotal)).setText(String.valueOf(topPlayer.finalScore));


            adapter = new ArrayAdapter<>(this, R.layout.gridview_item, R.id.gridViewItem, result);
            gridView.setAdapter(adapter);
            gridView.smoothScrollToPosition(result.size() - 1);
        }
        playBtn.setVisibility(View.GONE);
        newBtnBegin.setVisibility(View.GONE);
        resumeBtn.setVisibility(View.GONE);

        // Cards are pushed one screen width to the right so that none show until a round is dealt.
        for (int i = 0; i < AllCards.size(); i++)
            AllCards.get(i).setTranslationX(GAME_SCREEN_WIDTH);
    }

    void uiResetAfterPlayBtnClicked() {
        newBtn.setVisibility(View.VISIBLE);
        scoreBtn.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.GONE);
        newBtnBegin.setVisibility(View.GONE);
        resumeBtn.setVisibility(View.GONE);
    }

    private ArrayList<String> result;

    void updateScoreBoardAndShow() {

        // A round score of exactly 4 is recorded as 5 before it is stored and added to the totals.
        if (downPlayer.roundScore == 4) downPlayer.roundScore = 5;
        if (leftPlayer.roundScore == 4) leftPlayer.roundScore = 5;
        if (topPlayer.roundScore == 4) topPlayer.roundScore = 5;
        if (rightPlayer.roundScore == 4) rightPlayer.roundScore = 5;

        // Each round adds four cells in the order down, left, top, right. The grid shows them in
        // that order.
        result.add(String.valueOf(downPlayer.roundScore));
        result.add(String.valueOf(leftPlayer.roundScore));
        result.add(String.valueOf(topPlayer.roundScore));
        result.add(String.valueOf(rightPlayer.roundScore));

        leftPlayer.finalScore += leftPlayer.roundScore;
        downPlayer.finalScore += downPlayer.roundScore;
        rightPlayer.finalScore += rightPlayer.roundScore;
        topPlayer.finalScore += topPlayer.roundScore;

        ((TextView) findViewById(R.id.leftTotal)).setText(String.valueOf(leftPlayer.finalScore));
        ((TextView) findViewById(R.id.userTotal)).setText(String.valueOf(downPlayer.finalScore));
        ((TextView) findViewById(R.id.rightTotal)).setText(String.valueOf(rightPlayer.finalScore));
        ((TextView) findViewById(R.id.topTotal)).setText(String.valueOf(topPlayer.finalScore));

        int score = 0;
        if (downPlayer.finalScore >= leftPlayer.finalScore) score++;
        if (downPlayer.finalScore >= rightPlayer.finalScore) score++;
        if (downPlayer.finalScore >= topPlayer.finalScore) score++;

        TextView score_text = (TextView) findViewById(R.id.scorePlace);
        if (score == 3) score_text.setText("Score - First Place");
        else if (score == 2) score_text.setText("Score - Second Place");
        else if (score == 1) score_text.setText("Score - Third Place");
        else score_text.setText("Score - Forth Place");


        adapter = new ArrayAdapter<>(this, R.layout.gridview_item, R.id.gridViewItem, result);
        gridView.setAdapter(adapter);
        // Scrolls to the newest cell. result is never empty here because four cells were just
        // added.
        gridView.smoothScrollToPosition(result.size() - 1);

        GAME_STATE = 11;
        showScoreBoard(SCORE_SHOW_ANIMATION_TIME);

        // When the game is over, the game-over alert replaces the interstitial. It waits until the
        // board has finished sliding in.
        if (leftPlayer.finalScore >= 10 || downPlayer.finalScore >= 10 || rightPlayer.finalScore >= 10 || topPlayer.finalScore >= 10) {
            // Pending callbacks are removed so that no round change can start behind the alert.
            globalHandler1.removeCallbacksAndMessages(null);

            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int score = 0;
                    if (downPlayer.finalScore >= leftPlayer.finalScore) score++;
                    if (downPlayer.finalScore >= rightPlayer.finalScore) score++;
                    if (downPlayer.finalScore >= topPlayer.finalScore) score++;
                    showGameOverAlert(score);
                }
            }, SCORE_SHOW_ANIMATION_TIME + 20);
        } else {
            showInterstitial();//show ad on show score page
        }
    }

    void showScoreBoard(int time) {
        if (isGameClosed) return;
        // The board stays hidden while an interstitial is showing.
        if (isInterstitialActive) return;

        scoreBoard.animate().translationY(55 * fdensity).setDuration(time);
    }

    void hideScoreBoard() {
        // Moves the board 300 dp past the bottom of the main view. The translation then exceeds
        // mainViewSize.y, which the check in variableRestBeforeNewGame uses.
        scoreBoard.animate().translationY(300 * fdensity + mainViewSize.y).setDuration(SCORE_SHOW_ANIMATION_TIME);

        if (leftPlayer.finalScore >= 10 || downPlayer.finalScore >= 10 || rightPlayer.finalScore >= 10 || topPlayer.finalScore >= 10) {
            final RelativeLayout game_over_view = (RelativeLayout) findViewById(R.id.gameOverView);
            game_over_view.animate().translationY(50 * fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }

    /**
     * score counts the other players whose total the user matches or beats, so 3 is first place,
     * ties included.
     */
    public void showGameOverAlert(int score) {//score 3,2,1,0
        if (isGameClosed) return;

        FlurryAgent.logEvent("Offline");

        if (score == 3) FlurryAgent.logEvent("Offline: First Place");
        else if (score == 2) FlurryAgent.logEvent("Offline: Second Place");
        else if (score == 1) FlurryAgent.logEvent("Offline: Third Place");
        else FlurryAgent.logEvent("Offline: Forth Place");

        noOfGamePlayed += 1;
        noOfAllGamePlayed += 1;

        // Only first place counts as a win. Every other place counts as a loss.
        if (score == 3) {
            noOfWin += 1;
            noOfAllWin += 1;
            // A gameLevel outside 0 to 3 updates only the overall counters and sends no level
            // event.
            if (gameLevel == 0) {
                noOfEasyWin += 1;
                FlurryAgent.logEvent("Offline: Easy Win");
            } else if (gameLevel == 1) {
                noOfMediumWin += 1;
                FlurryAgent.logEvent("Offline: Medium Win");
            } else if (gameLevel == 2) {
                noOfHardWin += 1;
                FlurryAgent.logEvent("Offline: Hard Win");
            } else if (gameLevel == 3) {
                noOfAdvancedWin += 1;
                FlurryAgent.logEvent("Offline: Advanced Win");
            }
        } else {
            noOfLose += 1;
            noOfAllLose += 1;
            if (gameLevel == 0) {
                noOfEasyLose += 1;
                FlurryAgent.logEvent("Offline: Easy Lose");
            } else if (gameLevel == 1) {
                noOfMediumLose += 1;
                FlurryAgent.logEvent("Offline: Medium Lose");
            } else if (gameLevel == 2) {
                noOfHardLose += 1;
                FlurryAgent.logEvent("Offline: Hard Lose");
            } else if (gameLevel == 3) {
                noOfAdvancedLose += 1;
                FlurryAgent.logEvent("Offline: Advanced Lose");
            }
        }

        // Runs after all counters have changed, so it sees this game's result.
        setStatisticsValue();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                RelativeLayout game_over_view = (RelativeLayout) findViewById(R.id.gameOverView);
                game_over_view.animate().translationY(3).setDuration(SCORE_SHOW_ANIMATION_TIME);

                Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // VibrationEffect exists only from API 26. Older devices use the vibrate(long)
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }

            }
        }, SCORE_SHOW_ANIMATION_TIME + 20);
    }

}
