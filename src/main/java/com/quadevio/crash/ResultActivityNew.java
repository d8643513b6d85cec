/*
 * Score screen that reads four final scores, a list of result lines and mode flags from the
 * launching intent, fills the score board and grid, and slides the board in. In every mode except
 * OFFLINE_NEW it also shows player names and a supplied score text, and it can close itself after
 * RESULT_SHOWING_TIME_DELAY. Closing, by the OK button or by that timer, slides the board out and
 * finishes 20 ms after the slide ends. When isGameOver is set, a game-over panel slides in once
 * the board has appeared. onCreate returns before any layout is set if the package name differs
 * from the string that getGeneratedPackName builds.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ResultActivityNew extends Activity{
    Point mainViewSize;
    ArrayAdapter<String> adapter;
    GridView gridView;
    String leftFinalScore;
    String downFinalScore;
    String rightFinalScore;
    String topFinalScore;
    float fdensity;
    RelativeLayout scoreBoard;
    /**
     * Character codes that getGeneratedPackName turns into a string, which onCreate compares with
     * the app's package name.
     */
    private int packNameArray[] = new int[]{99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109, 101, 115, 108,
            116, 100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101};

    /**
     * Score bound for the game-over check; 1000 until onCreate overwrites it from the intent,
     * where a missing extra gives 10.
     */
    int gameLength = 1000;
    /**
     * Board offset in dp used by showScoreBoard; onCreate raises it to 55 on screens wider than
     * 100 dp.
     */
    int adViewHeight = 35;
    /**
     * Milliseconds before auto close starts hiding the board.
     */
    int RESULT_SHOWING_TIME_DELAY = 5000;

    /**
     * Appends each code as one char, in array order.
     */
    private String getGeneratedPackName() {
        String generatedPackName = "";
        for (int i : packNameArray) {
            String tempText = Character.toString((char) i);
            generatedPackName += tempText;
        }
        return generatedPackName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a mismatch onCreate returns before setContentView, so the activity shows no layout
        // and registers no listeners or timers.
        if(!getPackageName().equals(getGeneratedPackName())){
            return;
        }

        setContentView(R.layout.activity_result_new);

        this.setFinishOnTouchOutside(false);


        mainViewSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(mainViewSize);
        fdensity = getResources().getDisplayMetrics().density;

        // Screen width in dp; for example, 1080 px at density 3 is 360 dp, which is above 100, so
        // the board sits 55 dp down instead of 35.
        if(mainViewSize.x/fdensity > 100){
            adViewHeight = 55;
        }

        scoreBoard =  findViewById(R.id.scoreBoard);



        gridView =  findViewById(R.id.gridView1);

        // These defaults are overwritten just below by getString, which yields null for a missing
        // key.
        leftFinalScore = "00";
        downFinalScore = "00";
        rightFinalScore = "00";
        topFinalScore = "00";

        // Assumes the intent carries extras; these lines become the grid's items in updateData.
        result = getIntent().getExtras().getStringArrayList("result");

        Bundle extras = getIntent().getExtras();
        // Defaults to 3, which updateData shows as first place.
        place = extras.getInt("place", 3);
        leftFinalScore = extras.getString("leftFinalScore");
        downFinalScore = extras.getString("downFinalScore");
        rightFinalScore = extras.getString("rightFinalScore");
        topFinalScore = extras.getString("topFinalScore");

        isGameOver = extras.getBoolean("isGameOver");
        isVibrateOn = extras.getBoolean("isVibrateOn");



         // Selects, in updateData, between the supplied score text and the place label.
         playingMode = extras.getInt("playingMode", OFFLINE_NEW);
        if(playingMode != OFFLINE_NEW){
            TextView leftScoreName =  findViewById(R.id.leftScoreName);
            leftScoreName.setText(extras.getString("leftScoreName"));

            TextView topScoreName =  findViewById(R.id.topScoreName);
            topScoreName.setText(extras.getString("topScoreName"));

            TextView rightScoreName =  findViewById(R.id.rightScoreName);
            rightScoreName.setText(extras.getString("rightScoreName"));

            scoreText = extras.getString("scoreText");


            isAutoCloseOn = extras.getBoolean("isAutoCloseOn", false);

            Log.d(TAG, "scoreText:" + scoreText);

            autoCloseHandler = new Handler();

            if(isAutoCloseOn){
                // Fires once after 5000 ms and runs the same hide-then-finish sequence as the OK
                // button.
                autoCloseHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if(isAutoCloseOn){
                            if(autoCloseHandler != null){
                                autoCloseHandler.removeCallbacksAndMessages(null);
                            }
                        }

                        hideScoreBoard(SCORE_SHOW_ANIMATION_TIME);

                        // Finishes 20 ms after the 500 ms slide-out, so the animation completes
                        // first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();

                            }
                        }, SCORE_SHOW_ANIMATION_TIME + 20);
                    }
                }, RESULT_SHOWING_TIME_DELAY);
            }

      }

        // Default 10 when the extra is missing.
        gameLength =  extras.getInt("gameLength", 10);

        TextView textView = (TextView) findViewById(R.id.textGameLength);
        textView.setText("Game Length : "+String.valueOf(gameLength));


        // Must follow the extras reads, since it displays those fields.
        updateData();

        ImageButton resultBtn =  findViewById(R.id.resultOkBtn);
        resultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancels the pending auto close, so the board is not hidden again and finish is
                // not called a second time.
                if(isAutoCloseOn){
                    if(autoCloseHandler != null){
                        autoCloseHandler.removeCallbacksAndMessages(null);
                    }
                }

                hideScoreBoard(SCORE_SHOW_ANIMATION_TIME);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();

                    }
                }, SCORE_SHOW_ANIMATION_TIME + 20);
            }
        });


    }

    /**
     * Writes the four totals and the label, fills the grid, slides the board in, and when the game
     * is over schedules the game-over panel after the board's slide.
     */
    void updateData() {
        TextView textView =  findViewById(R.id.leftTotal);
        textView.setText(leftFinalScore);

        textView = (TextView) findViewById(R.id.userTotal);
        textView.setText(downFinalScore);

        textView = (TextView) findViewById(R.id.rightTotal);
        textView.setText(rightFinalScore);

        textView = (TextView) findViewById(R.id.topTotal);
        textView.setText(topFinalScore);

        textView = (TextView) findViewById(R.id.scorePlace);
        if(playingMode != OFFLINE_NEW){
            textView.setText(scoreText);
        }else {
            // Place counts down: 3 is first, 2 second, 1 third, and any other value fourth.
            if (place == 3) {
                textView.setText("Score - First Place");
            } else if (place == 2) {
                textView.setText("Score - Second Place");

            } else if (place == 1) {
                textView.setText("Score - Third Place");

            } else {
                textView.setText("Score - Forth Place");
            }
        }

       adapter = new ArrayAdapter<String>(this, R.layout.gridview_item_online, R.id.gridViewItemOnline, result);
        gridView.setAdapter(adapter);
        // Scrolls the grid to its last line.
        gridView.smoothScrollToPosition(result.size() - 1);

        showScoreBoard(SCORE_SHOW_ANIMATION_TIME);

        if(isGameOver) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Swaps the image only when every score is below gameLength; for example, with
                    // gameLength 10 and scores 4, 7, 2 and 9 it is swapped. parseInt throws on a
                    // null or non-numeric score.
                    if(Integer.parseInt(downFinalScore) < gameLength &&
                            Integer.parseInt(leftFinalScore) < gameLength &&
                            Integer.parseInt(topFinalScore) < gameLength &&
                            Integer.parseInt(rightFinalScore) < gameLength){
                        ImageView imgGameOver =  findViewById(R.id.imgGameOver);
                        imgGameOver.setImageResource(R.drawable.players_left_bg);
                    }

                    RelativeLayout gameOverView = (RelativeLayout) findViewById(R.id.gameOverView);
                    // Starts 520 ms after the board's slide-in starts, so the two animations run
                    // one after the other.
                    gameOverView.animate().translationY(3).setDuration(SCORE_SHOW_ANIMATION_TIME);

                }
            }, SCORE_SHOW_ANIMATION_TIME + 20);
        }
    }
    /**
     * Shared slide duration in ms. As an instance field initializer it is set before onCreate
     * runs, despite its position here.
     */
    int SCORE_SHOW_ANIMATION_TIME = 500;
    void showScoreBoard(int animationTime){
        // Converts dp to pixels; for example, 55 dp at density 3 moves the board to 165 px.
        scoreBoard.animate().translationY(adViewHeight * fdensity).setDuration(animationTime);
    }

    void hideScoreBoard(int animationTime){
        // Moves the board up by 400 dp, for example -1200 px at density 3, out of view.
        scoreBoard.animate().translationY(-400 * fdensity).setDuration(animationTime);
        if(isGameOver){
            RelativeLayout gameOverView = (RelativeLayout) findViewById(R.id.gameOverView);
            gameOverView.animate().translationY(50 * fdensity).setDuration(SCORE_SHOW_ANIMATION_TIME);
        }
    }


    /**
     * Swallows the back key, so the screen closes only through the OK button or auto close.
     */
    @Override
    public void onBackPressed() {

    }

    private ArrayList<String> result;
    int place = 1;
    final String TAG = "GameDebug";
    /**
     * Mode codes for the "playingMode" extra; only OFFLINE_NEW is compared in this class.
     */
    final int OFFLINE = 0;
    final int ONLINE = 1;
    final int BLUETOOTH = 2;
    final int PRIVATE_TABLE = 3;
    final int OFFLINE_NEW = 4;
    boolean isGameOver = false;
    boolean isVibrateOn = false;
    int playingMode = OFFLINE_NEW;
    String scoreText = "";
    /**
     * Created only outside OFFLINE_NEW mode and null otherwise, which the null checks before
     * removeCallbacksAndMessages allow for.
     */
    Handler autoCloseHandler;
    boolean isAutoCloseOn = false;
}
