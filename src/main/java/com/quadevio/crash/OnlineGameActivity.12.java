package com.quadevio.crash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * This activity ends each round: it adds the round scores to the totals, ranks the down player
 * against the other three, updates the win and lose statistics, and shows either the in-place
 * score board (offline) or ResultActivityNew.
 */
public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    MultiplayerClient multiplayerClient;

    Handler globalHandler1;

    private ArrayList<String> result;
    ArrayAdapter<String> adapter;
    GridView gridView;
    RelativeLayout scoreBoard;

    ImageButton centerOkBtn;

    boolean isGameClosed,isWaitingForPlayAgainClicked,isPopupActive;
    int GAME_STATE,GAME_STATE_SIO;
    Point mainViewSize;
    float fdensity;
    Player leftPlayer,downPlayer,rightPlayer,topPlayer;
    int GAME_LENGTH,playingMode,noOfCoinOnBoard,noOfAllGamePlayed,noOfAllWin,noOfAllLose,noOfGamePlayed,noOfWin,noOfLose,gameLevel,noOfEasyWin,noOfMediumWin,noOfAdvancedWin,noOfHardWin,noOfEasyLose,noOfMediumLose,noOfHardLose,noOfAdvancedLose;
    int SCORE_SHOW_ANIMATION_TIME,RESULT_SHOWING_TIME_DELAY ;
    boolean isInterstitialActive,isVibrateOn;

    Handler downChatCloseHandler;

    void updateScoreBoardAndShow(){
        // Once the game is closed, a late round result is neither recorded nor shown.
        if(isGameClosed)
            return;

        // A round score of 4 is recorded and totalled as 5. For example, a round of 4 adds 5 to
        // finalScore.
        if(downPlayer.roundScore==4)
            downPlayer.roundScore=5;
        if(leftPlayer.roundScore==4)
            leftPlayer.roundScore=5;
        if(topPlayer.roundScore==4)
            topPlayer.roundScore=5;
        if(rightPlayer.roundScore==4)
            rightPlayer.roundScore=5;

        vibrateForUserResponse();

        // Four entries are added each round in the order down, left, top, right. This differs from
        // the order used for the totals, and readers of the list rely on it.
        result.add(String.valueOf(downPlayer.roundScore));
        result.add(String.valueOf(leftPlayer.roundScore));
        result.add(String.valueOf(topPlayer.roundScore));
        result.add(String.valueOf(rightPlayer.roundScore));

        leftPlayer.finalScore += leftPlayer.roundScore;
        downPlayer.finalScore += downPlayer.roundScore;
        rightPlayer.finalScore += rightPlayer.roundScore;
        topPlayer.finalScore += topPlayer.roundScore;

        int place;
        // place counts how many of the three opponents the down player ties or beats, so 3 is
        // first and 0 is fourth. Ties go in the down player's favour: with totals down 30, left
        // 30, right 25 and top 40, place is 2.
        if(playingMode==1||playingMode==3) {
            place = 0;
            // In modes 1 and 3 an opponent flagged rtmIsBot counts as beaten whatever its score,
            // so a player who trails a bot can still reach place 3 and be counted as a win.
            if(downPlayer.finalScore >= leftPlayer.finalScore || leftPlayer.rtmIsBot)
                place++;
            if(downPlayer.finalScore >= rightPlayer.finalScore || rightPlayer.rtmIsBot)
                place++;
            if(downPlayer.finalScore >= topPlayer.finalScore || topPlayer.rtmIsBot)
                place++;
        }
        else{
            place = 0;
            if(downPlayer.finalScore >= leftPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= rightPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= topPlayer.finalScore)
                place++;
        }

        // This must be set before showScoreBoard(), which sets the isAutoCloseOn and isGameOver
        // extras only when GAME_STATE is 11. The delayed runnable below also checks it, so that it
        // does nothing if the state has moved on.
        GAME_STATE = 11;

        showScoreBoard();

        if(checkGameOver()||isAllPlayerDisconnected()){
            noOfGamePlayed++;
            noOfAllGamePlayed++;
            if(place==3) {
                noOfWin++;
                noOfAllWin++;
                // A gameLevel outside 0 to 3 updates only the overall counters.
                if(gameLevel == 0) {
                    noOfEasyWin++;
                }
                else if(gameLevel==1) {
                    noOfMediumWin++;
                }
                else if(gameLevel==2) {
                    noOfHardWin++;
                }
                else if(gameLevel==3) {
                    noOfAdvancedWin++;
                }
            }
            else {
                noOfLose++;
                noOfAllLose++;
                if(gameLevel == 0) {
                    noOfEasyLose++;
                }
                else if(gameLevel==1) {
                    noOfMediumLose++;
                }
                else if(gameLevel==2) {
                    noOfHardLose++;
                }
                else if(gameLevel==3) {
                    noOfAdvancedLose++;
                }
            }
            // This runs after the counters are updated, so that the new values are the ones
            // stored.
            setStatisticsValue();

            sendFlurryEventAfterGameOver(place);
        }

        if(playingMode!=0) {
            // Any pending run on this handler is dropped, so only one delayed advance is ever
            // waiting.
            globalHandler1.removeCallbacksAndMessages(null);
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GAME_STATE == 11) {

                        if (checkGameOver()||isAllPlayerDisconnected()) {
                            // In mode 1 a finished game waits for the user instead of advancing by
                            // itself. This matches the isAutoCloseOn extra set in
                            // showScoreBoard().
                            if (playingMode != 1) {
                                scoreTrickClicked();
                            }
                        }
                        else {
                            scoreTrickClicked();
                        }
                    }
                }
            }, RESULT_SHOWING_TIME_DELAY);
        }

        if(checkGameOver()||isAllPlayerDisconnected()) {

            centerOkBtn.setImageResource(R.drawable.play_again);
            isWaitingForPlayAgainClicked = true;

            if(playingMode==0){
                if (noOfCoinOnBoard == 0) {
                    centerOkBtn.setVisibility(View.VISIBLE);
                }
            }
            else if(playingMode==1){
                // Only mode 1 resets its online data at game over.
                resetOnlineDataAfterGameOver();
            }
        }

        if((checkGameOver()||isAllPlayerDisconnected())&&playingMode==0) {
            showInterstitial(false);
        }
    }


    boolean checkGameOver(){
        // The game ends as soon as any total reaches GAME_LENGTH, and overshooting also counts.
        // With GAME_LENGTH 30, a total of 31 ends it.
        if(leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH ||rightPlayer.finalScore >= GAME_LENGTH ||topPlayer.finalScore >= GAME_LENGTH)
            return true;

        return false;
    }

    boolean isAllPlayerDisconnected(){
        // This applies only in modes 1 and 3, and only when all three opponents are bots.
        if( (playingMode==1||playingMode==3)
                &&leftPlayer.rtmIsBot&&topPlayer.rtmIsBot&&rightPlayer.rtmIsBot)
            return true;

        return false;
    }


    public void sendFlurryEventAfterGameOver(int place) {

        // No game-over events are logged after the game is closed.
        if(isGameClosed)
            return;

        if(playingMode==0)
            FlurryAgent.logEvent("GameOver_New_Offline_Only");
        FlurryAgent.logEvent("GameOver_New_Offline");

        if(place==3)
            FlurryAgent.logEvent("GameOver_New_Offline: First Place");
        else if(place==2)
            FlurryAgent.logEvent("GameOver_New_Offline: Second Place");
        else if(place==1)
            FlurryAgent.logEvent("GameOver_New_Offline: Third Place");
        else
            FlurryAgent.logEvent("GameOver_New_Offline: Forth Place");

        if(place==3) {
            if(gameLevel==0)
                FlurryAgent.logEvent("GameOver_New_Offline: Easy Win");
            else if(gameLevel==1)
                FlurryAgent.logEvent("GameOver_New_Offline: Medium Win");
            else if(gameLevel==2)
                FlurryAgent.logEvent("GameOver_New_Offline: Hard Win");
            else if(gameLevel==3)
                FlurryAgent.logEvent("GameOver_New_Offline: Advanced Win");
        }
        else {
            if(gameLevel==0)
                FlurryAgent.logEvent("GameOver_New_Offline: Easy Lose");
            else if(gameLevel==1)
                FlurryAgent.logEvent("GameOver_New_Offline: Medium Lose");
            else if(gameLevel==2)
                FlurryAgent.logEvent("GameOver_New_Offline: Hard Lose");
            else if(gameLevel==3)
                FlurryAgent.logEvent("GameOver_Old_Offline: Advanced Lose");
        }
    }

    void resetOnlineDataAfterGameOver(){
        Log.d("GameDebug","resetOnlineDataAfterGameOver");
    }

    void showScoreBoard(){
        if(isGameClosed)
            return;
        // While an interstitial is showing, the score board is not shown at all for this round.
        if(isInterstitialActive)
            return;

        // Offline, the board slides into view. Every other mode opens ResultActivityNew with
        // request code 4 instead.
        if(playingMode==0) {
            scoreBoard.animate().translationY(fdensity*55).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
        else{
            String leftScoreName = String.valueOf(leftPlayer.finalScore);
            String userScoreName = String.valueOf(downPlayer.finalScore);
            String rightScoreName = String.valueOf(rightPlayer.finalScore);
            String topScoreName = String.valueOf(topPlayer.finalScore);

            String scoreText = "Score";

            // A finished game sets the socket state to 256, even when the result screen is later
            // skipped.
            if((checkGameOver()||isAllPlayerDisconnected()))
                GAME_STATE_SIO = 256;
            int place;
            // Bots are not skipped here, so in modes 1 and 3 the place sent to ResultActivityNew
            // can be lower than the place used for the statistics.
            place = 0;
            if(downPlayer.finalScore >= leftPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= rightPlayer.finalScore)
                place++;
            if(downPlayer.finalScore >= topPlayer.finalScore)
                place++;

            if((checkGameOver()||isAllPlayerDisconnected())) {
                // A tie takes priority over every placing.
                if(isGameTieWithDownPlayer()){
                    scoreText = "MATCH TIED";
                }
                else {
                    if (place == 3 || isWinnerWithoutBot()) {
                        scoreText = "WINNER";
                    } else if (place == 2 || isRunnerupWithoutBot()) {
                        // RUNNER UP is used only when noOfRealPlayer() returns more than 2.
                        // Otherwise the label is a plain second place.
                        if(noOfRealPlayer()>2)
                            scoreText = "RUNNER UP";
                        else
                            scoreText = "Score - Second Place";
                    } else if (place == 1) {
                        scoreText = "Score - Third Place";
                    } else {
                        scoreText = "Score - Forth Place";
                    }

                    // Ranking first with a zero total means no opponent scored above zero, so no
                    // rank is claimed.
                    if (downPlayer.finalScore == 0 && place == 3) {
                        scoreText = "Score";
                    }
                }
            }
            else {
                if(place==3)
                    scoreText = "Score - First Place";
                else if(place==2)
                    scoreText = "Score - Second Place";
                else if(place==1)
                    scoreText = "Score - Third Place";
                else
                    scoreText = "Score - Forth Place";

                if(downPlayer.finalScore==0&&place==3)
                    scoreText = "Score";
            }

            Log.d("GameDebug","scoreText:"+scoreText);
            Intent myIntent = new Intent(OnlineGameActivity.this, ResultActivityNew.class);
            myIntent.putExtra("place", place);
            myIntent.putExtra("leftFinalScore", leftScoreName);
            myIntent.putExtra("downFinalScore", userScoreName);
            myIntent.putExtra("rightFinalScore", rightScoreName);
            myIntent.putExtra("topFinalScore", topScoreName);
            myIntent.putExtra("gameLength", GAME_LENGTH);
            myIntent.putExtra("isVibrateOn", isVibrateOn);
            myIntent.putExtra("playingMode", playingMode);
            myIntent.putExtra("leftScoreName", leftPlayer.rtmPlayerName);
            myIntent.putExtra("topScoreName", topPlayer.rtmPlayerName);
            myIntent.putExtra("rightScoreName", rightPlayer.rtmPlayerName);
            myIntent.putExtra("scoreText",scoreText);

            if(playingMode!=0&&GAME_STATE==11) {
                if (checkGameOver()||isAllPlayerDisconnected()) {
                    if(playingMode!=1) {
                        myIntent.putExtra("isAutoCloseOn", true);
                    }
                    else{
                        myIntent.putExtra("isAutoCloseOn", false);
                    }
                }
                else {
                    myIntent.putExtra("isAutoCloseOn", true);
                }
            }
            else{
                myIntent.putExtra("isAutoCloseOn", false);
            }
            if(GAME_STATE==11) {
                if (checkGameOver()||isAllPlayerDisconnected()) {
                    myIntent.putExtra("isGameOver", true);
                }
                else {
                    myIntent.putExtra("isGameOver", false);
                }
            }
            else{
                myIntent.putExtra("isGameOver", false);
            }
            myIntent.putStringArrayListExtra("result", result);
            // This flag is set before the result screen starts, and it stays set until the result
            // comes back.
            isPopupActive = true;
            startActivityForResult(myIntent, 4);
        }
    }

    //offline
    void updateScoreBoardAndShow_Offline(){
        if(downPlayer.roundScore==4)
            downPlayer.roundScore=5;
        if(leftPlayer.roundScore==4)
            leftPlayer.roundScore=5;
        if(topPlayer.roundScore==4)
            topPlayer.roundScore=5;
        if(rightPlayer.roundScore==4)
            rightPlayer.roundScore=5;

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

        int place;
        place = 0;
        if(downPlayer.finalScore >= leftPlayer.finalScore)
            place++;
        if(downPlayer.finalScore >= rightPlayer.finalScore)
            place++;
        if(downPlayer.finalScore >= topPlayer.finalScore)
            place++;

        TextView textView = findViewById(R.id.scorePlace);
        if(place==3) {
            textView.setText("Score - First Place");
        }
        else if(place==2) {
            textView.setText("Score - Second Place");
        }
        else if(place==1) {
            textView.setText("Score - Third Place");
        }
        else {
            textView.setText("Score - Forth Place");
        }

        // The adapter is rebuilt each round over the same result list. The list is never empty
        // here, because four entries were just added, so size() - 1 is valid.
        adapter = new ArrayAdapter<String>(this,  R.layout.gridview_item, R.id.gridViewItem, result);

        gridView.setAdapter(adapter);
        gridView.smoothScrollToPosition(result.size() - 1);

        GAME_STATE = 11;

        showScoreBoard();

        if (leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH || rightPlayer.finalScore >= GAME_LENGTH || topPlayer.finalScore >= GAME_LENGTH) {

            globalHandler1.removeCallbacksAndMessages(null);
            // The game-over alert waits until the score board animation has finished. The extra 20
            // ms gives a margin.
            globalHandler1.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The place is worked out again from the totals as they stand when the
                    // runnable fires.
                    int place;
                    place = 0;
                    if (downPlayer.finalScore >= leftPlayer.finalScore)
                        place++;
                    if (downPlayer.finalScore >= rightPlayer.finalScore)
                        place++;
                    if (downPlayer.finalScore >= topPlayer.finalScore)
                        place++;

                    showGameOverAlert(place);

                }
            }, SCORE_SHOW_ANIMATION_TIME+20);
        }
        else{
            // The interstitial is shown only between rounds. A finished game shows the game-over
            // alert instead.
            showInterstitial(false);
        }
    }

    public void showGameOverAlert(int place){

        if(isGameClosed)
            return;

        centerOkBtn.setImageResource(R.drawable.play_again);
        isWaitingForPlayAgainClicked = true;

        if(playingMode==0) {
            // The play-again button appears only offline, and only once no coins are left on the
            // board.
            if (noOfCoinOnBoard == 0) {

                centerOkBtn.setVisibility(View.VISIBLE);
            }
        }

        FlurryAgent.logEvent("Offline");
        if(place==3)
            FlurryAgent.logEvent("Offline: First Place");
        else if(place==2)
            FlurryAgent.logEvent("Offline: Second Place");
        else if(place==1)
            FlurryAgent.logEvent("Offline: Third Place");
        else
            FlurryAgent.logEvent("Offline: Forth Place");

        noOfGamePlayed++;
        noOfAllGamePlayed++;
        if(place==3) {
            noOfWin++;
            noOfAllWin++;
            if(gameLevel == 0) {
                noOfEasyWin++;
                FlurryAgent.logEvent("Offline: Easy Win");
            }
            else if(gameLevel==1) {
                noOfMediumWin++;
                FlurryAgent.logEvent("Offline: Medium Win");
            }
            else if(gameLevel==2) {
                noOfHardWin++;
                FlurryAgent.logEvent("Offline: Hard Win");
            }
            else if(gameLevel==3) {
                noOfAdvancedWin++;
                FlurryAgent.logEvent("Offline: Advanced Win");
            }

        }
        else {
            noOfLose++;
            noOfAllLose++;
            if(gameLevel == 0) {
                noOfEasyLose++;
                FlurryAgent.logEvent("Offline: Easy Lose");
            }
            else if(gameLevel==1) {
                noOfMediumLose++;
                FlurryAgent.logEvent("Offline: Medium Lose");
            }
            else if(gameLevel==2) {
                noOfHardLose++;
                FlurryAgent.logEvent("Offline: Hard Lose");
            }
            else if(gameLevel==3) {
                noOfAdvancedLose++;
                FlurryAgent.logEvent("Offline: Advanced Lose");
            }
        }
        setStatisticsValue();

        // The game-over panel slides in one animation length later, after the score board has
        // settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                RelativeLayout gameOverView = findViewById(R.id.gameOverView);
                gameOverView.animate().translationY(3).setDuration(SCORE_SHOW_ANIMATION_TIME);

                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect needs API 26. Older devices use the long-only vibrate call.
                if (Build.VERSION.SDK_INT >= 26)
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                else
                    v.vibrate(500);
            }
        }, SCORE_SHOW_ANIMATION_TIME+20);
        }

    void hideScoreBoard(){
        if(isGameClosed)
            return;

        // Moving the board down by its own 300 dp plus the full view height puts it below the
        // screen.
        scoreBoard.animate().translationY(fdensity*300+mainViewSize.y).setDuration(SCORE_SHOW_ANIMATION_TIME);

        if( leftPlayer.finalScore >= GAME_LENGTH || downPlayer.finalScore >= GAME_LENGTH ||rightPlayer.finalScore >= GAME_LENGTH ||topPlayer.finalScore >= GAME_LENGTH) {

            RelativeLayout gameOverView = findViewById(R.id.gameOverView);
            gameOverView.animate().translationY(fdensity*50).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }

    void setBounceToView(View bouncingView){
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        // Use custom animation interpolator to achieve the bounce effect
        double bounceHeight = 0.2;
        double period = 10.0;
        MyBounceInterpolator interpolator = new MyBounceInterpolator(bounceHeight, period);
        myAnim.setInterpolator(interpolator);
        bouncingView.startAnimation(myAnim);
    }

    void showChatTextOfUserAndSendData(int chatIndex){
        if(isGameClosed)
            return;

        // An out-of-range index is ignored, so nothing is shown locally and nothing is sent.
        if (chatIndex >= 0 && chatIndex < Constants.chatStringList.size()) {
            TextView chatTextView = findViewById(R.id.downChatText);
            chatTextView.setText(Constants.chatStringList.get(chatIndex));
            chatTextView.setVisibility(View.VISIBLE);

            ImageView downEmojiImg = findViewById(R.id.downEmojiImg);
            // The emoji is hidden so that the text bubble is not shown on top of an earlier emoji.
            downEmojiImg.setVisibility(View.INVISIBLE);

            final RelativeLayout downChatView = findViewById(R.id.downChatView);
            downChatView.setVisibility(View.VISIBLE);
            setBounceToView(chatTextView);

            // Cancelling the previous close timer gives each new message its full 5 seconds.
            downChatCloseHandler.removeCallbacksAndMessages(null);
            downChatCloseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downChatView.setVisibility(View.INVISIBLE);
                }
            }, 5000L);

            // The message is sent only after it is shown locally, and it goes by index rather than
            // by text.
            multiplayerClient.sendChatMessage(chatIndex);
        }
    }

}
