/*
 * Shows either a paged help screen or an online leaderboard, chosen by the "requestCode" int
 * extra. In leaderboard mode, onCreate requests the weekly global board. Each tab tap changes
 * selectedLeaderBoard or selectedBoardType and calls loadLeaderBoard. That method shows the
 * loading panel and asks LeaderboardClient over the application's socket; on the UI thread it then
 * fills the list, the user's rank and coins, the countdown and, on the first result only, the
 * prize labels and profile picture. Tab handlers do nothing while the loading panel is visible, so
 * the panel also acts as a lock against overlapping requests.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.leaderboard.GetLeaderboardRequest;
import com.quadevio.crash.socketio.leaderboard.LeaderboardClient;
import com.quadevio.crash.utils.Action;
import com.quadevio.crash.utils.OnComplete;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity_online extends Activity {

    RelativeLayout bgContainer;
    LinearLayout slideContainer;
    HorizontalScrollView scrollView;
    ListView listView;
    RelativeLayout loadingPanel;
    ImageButton weeklyBtn, highestBtn, globalBtn, localBtn;

    ImageView prizeAnountImgView;

    /**
     * Stored by nothing in this class.
     */
    int previousX, previousY;

    /**
     * Board names sent to the server; loadLeaderBoard picks one from selectedLeaderBoard.
     */
    final String WEEKLY_LB_NAME = "WeeklyEarn";
    final String HIGHEST_LB_NAME = "HighestChips";

    /**
     * Passed to LeaderboardClient as the board type, alongside the board name.
     */
    final int LOCAL = 0;
    final int GLOBAL = 1;

    /**
     * Values of selectedLeaderBoard; they decide the board name, the adapter type and whether the
     * countdown is shown.
     */
    final int WEEKLY = 0;
    final int HIGHEST_CHIPS = 1;

    /**
     * Values expected in the "requestCode" extra; any other value falls through to the help
     * container with no animation or setup.
     */
    final int HELP = 400;
    final int LEADER_BOARD = 401;

    /**
     * Pixels per dp, used to turn layout distances written in dp into pixel offsets.
     */
    float fdensity;
    /**
     * The weekly global board is the one loaded by onCreate, so these defaults must match that
     * first request for the tab handlers' "already selected" checks to hold.
     */
    int selectedLeaderBoard = WEEKLY;
    int selectedBoardType = GLOBAL;
    Point mainViewSize;

    /**
     * Replaced in onCreate by the extra; HELP is only the value before that.
     */
    int requestCode = HELP;
    /**
     * Set on the first successful result, so the prize labels and picture are filled once per
     * activity even when the user switches boards.
     */
    boolean isUserImgLoaded = false;
    final int PROGRESS_WAITING_TIME = 15;

    public void onBackPressed() {

        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_online);

        // Full display size in pixels; its height drives the start offset of the slide-in and the
        // leaderboard scale.
        mainViewSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(mainViewSize);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String message = extras.getString("message");
        requestCode = extras.getInt("requestCode");
        Log.d("TAG", "requestCode:" + requestCode);

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);

        slideContainer = (LinearLayout)findViewById(R.id.slideContainer);

        fdensity = getResources().getDisplayMetrics().density;

        bgContainer = (RelativeLayout) findViewById(R.id.helpContainer);
        // helpContainer is already the default, so only LEADER_BOARD changes which container is
        // shown.
        if (requestCode == HELP) {
            bgContainer = (RelativeLayout) findViewById(R.id.helpContainer);
        }else if(requestCode == LEADER_BOARD){
            bgContainer = (RelativeLayout) findViewById(R.id.leaderboardContainer);
        }
        bgContainer.setVisibility(View.VISIBLE);


        if (requestCode == HELP) {
            // Start the panel below the screen, 330dp plus half the screen height, then slide it
            // up to its layout position; SHOWING_ANIMATION_TIME is declared further down but is
            // set at construction, before onCreate runs.
            bgContainer.setTranslationY(fdensity * 330 + mainViewSize.y/2);
            bgContainer.animate()
                    .translationY(0)
                    .setDuration(SHOWING_ANIMATION_TIME);

            // Help pages move only through previousClicked and nextClicked, which animate the
            // slide container rather than scrolling.
            scrollView.setEnabled(false);

            scrollView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            final Button button = (Button) findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    finish();
                }
            });
        }else if(requestCode == LEADER_BOARD){

            // These views are looked up only in leaderboard mode; the tab handlers and
            // loading-panel methods depend on them.
            loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
            weeklyBtn = (ImageButton) findViewById(R.id.weeklyBtn);
            highestBtn = (ImageButton) findViewById(R.id.highestBtn);
            globalBtn = (ImageButton) findViewById(R.id.globalBtn);
            localBtn = (ImageButton) findViewById(R.id.localBtn);
            prizeAnountImgView = (ImageView) findViewById(R.id.prizeAnountImgView);

            listView = (ListView)findViewById(R.id.leaderBoardlistView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // Requests the same board that the field defaults describe, so the tab state and the
            // data agree on entry.
            loadLeaderBoard(WEEKLY, GLOBAL);

            // shrink the board on short screens so it fits vertically
            float scaleY = mainViewSize.y/(fdensity*360);
            if(scaleY > 1.0f)
                scaleY = 1.0f;
            // The same factor is used on both axes to keep the board's proportions.
            bgContainer.setScaleX(scaleY);
            bgContainer.setScaleY(scaleY);

            // Leaderboard mode starts 400dp plus half the screen height below its place, then
            // slides up over the same showing time as help mode.
            bgContainer.setTranslationY(fdensity * 400 + mainViewSize.y/2);
            bgContainer.animate()
                    .translationY(0)
                    .setDuration(SHOWING_ANIMATION_TIME);
        }

    }

    /**
     * Fills the bottom row for the signed-in user: name and flag from AuthClient, rank and score
     * from the server result.
     */
    void updateUserData(GetLeaderboardRequest.GetLederboardResult getLederboardResult) {

        TextView userPositionTxtView = (TextView) findViewById(R.id.userPosition);
        ImageView userImgView = (ImageView) findViewById(R.id.userImg);
        TextView userName = (TextView) findViewById(R.id.userName);
        ImageView userCountryImgView = (ImageView) findViewById(R.id.userFlagImg);
        ImageView localCountryImgView = (ImageView) findViewById(R.id.localFlagImg);
        TextView userCoinTxtView = (TextView) findViewById(R.id.userCoin);

        userName.setText(AuthClient.getClient().getDisplayName());
        // Both the user's flag and the local-tab flag use the resource whose name matches the
        // lowercased country ISO code.
        if(AuthClient.getClient().getCountryISO() != null) {
            userCountryImgView.setBackgroundResource(getResourceId(AuthClient.getClient().getCountryISO(), "drawable", "com.dynamitegamesltd.crashcardgame"));
            localCountryImgView.setBackgroundResource(getResourceId(AuthClient.getClient().getCountryISO(), "drawable", "com.dynamitegamesltd.crashcardgame"));
        }
        final int POSITION_SIZE = 999999;
        // Ranks outside 1..999999 show "None", so a zero or negative rank from the server means
        // the user is not on the board.
        if(getLederboardResult.userRank > 0 && getLederboardResult.userRank <= POSITION_SIZE)
            userPositionTxtView.setText(String.valueOf(getLederboardResult.userRank));
        else
            userPositionTxtView.setText("None");

            if (getLederboardResult.userEntry != null) {
                // The score is cast to int before formatting, e.g. 2,500,000 shows as "2.50M".
                userCoinTxtView.setText(getCoinTextOfAmount((int) getLederboardResult.userEntry.score));
            } else {
                userCoinTxtView.setText("0");
            }
    }

    /**
     * Shows the time remaining until the board's end time as DD:HH:MM:SS, each part padded to two
     * digits.
     */
    void updateTime(GetLeaderboardRequest.GetLederboardResult getLederboardResult) {

        int days,hr, min, sec;
        // The difference divided by 1000 is treated as seconds, and a negative difference becomes
        // zero, so an ended board reads 00:00:00:00.
        double diff = getLederboardResult.endTime  - getLederboardResult.currentTime;
        if(diff < 0)
            diff = 0;
        double restTime = diff/1000;

        // Example: 90,061 seconds gives 1 day (86,400 s), leaving 3,661 s, which gives 1 hour,
        // then 1 minute and 1 second, shown as "Time left : 01:01:01:01"; a hundred days or more
        // prints three day digits.
        days = (int) (restTime/(60*60*24));
        restTime -= days*24*60*60;
        hr = (int) (restTime / (60*60));
        restTime -= hr*60*60;
        min = (int) (restTime/60);
        restTime -= min*60;
        sec = (int) (restTime);

        final TextView timeText = (TextView) findViewById(R.id.timeText);
        String txt = "Time left : ";
        if (days < 10)
            txt += "0";
        txt += String.valueOf(days);
            txt += ":";
        if (hr < 10)
            txt += "0";
        txt += String.valueOf(hr);
            txt += ":";
        if (min < 10)
            txt += "0";
        txt += String.valueOf(min);
        txt += ":";
        if (sec < 10)
            txt += "0";
        txt += String.valueOf(sec);
        timeText.setText(txt);
    }

    /**
     * Sets the top-three prize labels and then the profile picture; it is called once, from the
     * first successful leaderboard result.
     */
    void loadUserImage(GetLeaderboardRequest.GetLederboardResult getLederboardResult) {

        // Prizes are shown only when the result carries at least three rewards; otherwise the
        // labels keep their layout text.
        if(getLederboardResult.rewards != null && getLederboardResult.rewards.length >= 3){
            ((TextView)findViewById(R.id.firstPrize)).setText(getIntCoinTextOfAmount((int)getLederboardResult.rewards[0]));
            ((TextView)findViewById(R.id.secondPrize)).setText(getIntCoinTextOfAmount((int)getLederboardResult.rewards[1]));
            ((TextView)findViewById(R.id.thirdPrize)).setText(getIntCoinTextOfAmount((int)getLederboardResult.rewards[2]));
        }

        final ProfileImageView imageView = (ProfileImageView) findViewById(R.id.userImg);
        String userID = AuthClient.getClient().getUserId();

        // Auth method 1 gets a local placeholder picture, and no Graph request is made.
        if (AuthClient.getClient().getAuthMethod() == 1) {
            imageView.setBackgroundResource(R.drawable.user_rect);
            return;
        }
        // Asks the Facebook Graph API for the user's picture as JSON rather than a redirect, then
        // reads data.url and hands it to the profile view to download.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + userID + "/picture",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null) {
                            JSONObject jsonObj = response.getJSONObject();
                            if (jsonObj != null) {
                                Log.d("TAG", jsonObj.toString());

                                // A response without data.url is logged and leaves the picture
                                // unchanged.
                                try {
                                    JSONObject dataObj = jsonObj.getJSONObject("data");
                                    String url = dataObj.getString("url");
                                    Log.d("TAGL", url);

                                    if (imageView != null)
                                        imageView.loadImageFromUrl(url);

                                } catch (JSONException e) {
                                    Log.d("TAG", "Json Error");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putBoolean("redirect", false);
        parameters.putString("type", "small");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shortens amounts of 1000 or more to two decimals and a unit letter, e.g. 1500 gives exp 1
     * and "1.50K", 2,500,000 gives exp 2 and "2.50M"; smaller values, including negatives, print
     * as plain integers.
     */
    String getCoinTextOfAmount(int Amount) {
        final String units = "KMBTPE";
        if (Amount < 1000)
            return Amount + "";
        // exp is the power of 1000 that fits the amount, and exp - 1 indexes the unit letters, so
        // index 0 is K.
        int exp = (int) (Math.log(Amount) / Math.log(1000));
        return String.format("%.2f%c", (Amount / Math.pow(1000, exp)), units.charAt(exp - 1));
    }

    /**
     * Same scaling with no decimals, used for the prize labels, e.g. 2400 gives "2K".
     */
    String getIntCoinTextOfAmount(int Amount) {
        final String units = "KMBTPE";
        if (Amount < 1000)
            return Amount + "";
        int exp = (int) (Math.log(Amount) / Math.log(1000));
        return String.format("%.0f%c", (Amount / Math.pow(1000, exp)), units.charAt(exp - 1));
    }

    /**
     * Maps a country code to a drawable id; getIdentifier returns 0 when no resource matches, and
     * -1 is returned only if the lookup throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackagename) {
        Log.d("TAGL","getResourceId Country Name:"+pVariableName);
        String lowercase = pVariableName.toLowerCase();
        // "do" is a Java keyword, so that flag resource is named "doo"
        if(lowercase.equals("do"))
            lowercase = "doo";
        try {
            return getResources().getIdentifier(lowercase, pResourcename, pPackagename);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The parameter selectedLeaderBoard shadows the field, so the callback tests the board that
     * was requested.
     */
    void loadLeaderBoard(int selectedLeaderBoard, int selectedBoardType) {
        String boardName = WEEKLY_LB_NAME;
        if (selectedLeaderBoard == HIGHEST_CHIPS)
            boardName = HIGHEST_LB_NAME;

        // The visible panel blocks every tab handler until one of the two callbacks hides it.
        showLoadingProgress();

        Log.d("TAGL", "getLeaderBoardData:" + selectedLeaderBoard);

        // Either callback may run off the UI thread, so each posts its view changes with
        // runOnUiThread.
        LeaderboardClient.GetLeaderboard(
                ((MainApplication) getApplication()).getSocket(),
                AuthClient.getClient().getUserId(),
                boardName,
                selectedBoardType,
                new OnComplete<GetLeaderboardRequest.GetLederboardResult>() {
                    @Override
                    public void invoke(final GetLeaderboardRequest.GetLederboardResult getLederboardResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The panel is hidden before the views are filled, so an exception
                                // while filling still leaves the tabs usable.
                                hideLoadingProgress();

                                updateLeaderBoardAdapter(getLederboardResult);

                                updateUserData(getLederboardResult);
                                // The countdown is refreshed only for weekly boards; the
                                // highest-chips board leaves the last weekly text in place.
                                if(selectedLeaderBoard == WEEKLY){
                                    updateTime(getLederboardResult);
                                }
                                if (isUserImgLoaded == false) {
                                    isUserImgLoaded = true;
                                    loadUserImage(getLederboardResult);
                                }
                            }
                        });
                    }
                },
                new Action() {
                    @Override
                    public void invoke() {
                        // A failed request hides the panel too, so the buttons take taps again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgress();
                            }
                        });
                    }
                }
        );
    }

    /**
     * Builds a new adapter from the top entries for every result, replacing the previous list
     * contents.
     */
    void updateLeaderBoardAdapter(GetLeaderboardRequest.GetLederboardResult getLederboardResult) {

        Log.d("TAGL", "getLederboardResult.topEntries Size:" + getLederboardResult.topEntries.length);

        // The adapter receives 1 for the highest-chips board and 0 for the weekly one; this reads
        // the field, which the tab handlers set before loading.
        int lbType = 0;
        if(selectedLeaderBoard == HIGHEST_CHIPS)
            lbType = 1;

        LeaderBoardAdapter leaderBoardAdapter = new LeaderBoardAdapter(
                this,
                getLederboardResult.topEntries, fdensity, lbType
        );
        listView.setAdapter(leaderBoardAdapter);
        leaderBoardAdapter.notifyDataSetChanged();
    }


    void scrollWithAnimation() {
    }

    /**
     * pageNumber runs from 0 to 3 across four help pages; the buttons hide themselves at either
     * end, which keeps it in that range.
     */
    int pageNumber = 0;
    int LEFT = 0, RIGHT = 0, direction = 0;
    int ANIMATION_TIME = 300;
    int SHOWING_ANIMATION_TIME = 300;

    /**
     * Each page is 496dp wide, so the strip sits at -496dp times the page, e.g. page 2 at density
     * 2 gives -1984px.
     */
    public void previousClicked(View view) {
        pageNumber--;
        if(pageNumber == 0)
            ((ImageButton)view).setVisibility(View.INVISIBLE);
        // Leaving the last page brings the next button back.
        if(pageNumber < 3)
            ((ImageButton)findViewById(R.id.nextBtn)).setVisibility(View.VISIBLE);
        slideContainer.animate()
                .translationX(fdensity * -496.0f * pageNumber)
                .setDuration(ANIMATION_TIME);
    }
    public void nextClicked(View view) {

        pageNumber++;
        if(pageNumber == 3)
            ((ImageButton)view).setVisibility(View.INVISIBLE);
        // Leaving the first page brings the previous button back.
        if(pageNumber > 0)
            ((ImageButton)findViewById(R.id.previousBtn)).setVisibility(View.VISIBLE);
        slideContainer.animate()
                .translationX(fdensity*-496.0f*pageNumber)
                .setDuration(ANIMATION_TIME);
    }
    public void weeklyBtnClicked(View view) {
        // Weekly uses the blue button set, highest chips uses the red set.
        if (selectedLeaderBoard != WEEKLY && loadingPanel.getVisibility() != View.VISIBLE) {
            selectedLeaderBoard = WEEKLY;
            // The selected tab is fully opaque and the other dimmed to 0.6.
            weeklyBtn.setAlpha(1.0f);
            highestBtn.setAlpha(0.6f);

            if(selectedBoardType == GLOBAL) {
                globalBtn.setBackgroundResource(R.drawable.blue_global_select);
                localBtn.setBackgroundResource(R.drawable.blue_local_deselected);
            }else if(selectedBoardType == LOCAL){
                globalBtn.setBackgroundResource(R.drawable.blue_global_deselect);
                localBtn.setBackgroundResource(R.drawable.blue_local_select);
            }

            // The prize image appears only for the weekly global board.
            if(selectedBoardType == GLOBAL){
                prizeAnountImgView.setVisibility(View.VISIBLE);
            }
            loadLeaderBoard(selectedLeaderBoard, selectedBoardType);
        }
    }
    public void highestBtnClicked(View view) {
        if (selectedLeaderBoard != HIGHEST_CHIPS && loadingPanel.getVisibility() != View.VISIBLE) {
            selectedLeaderBoard = HIGHEST_CHIPS;

            weeklyBtn.setAlpha(0.6f);
            highestBtn.setAlpha(1.0f);

            if(selectedBoardType == GLOBAL) {
                globalBtn.setBackgroundResource(R.drawable.red_global_select);
                localBtn.setBackgroundResource(R.drawable.red_local_deselect);
            }else if(selectedBoardType == LOCAL){
                globalBtn.setBackgroundResource(R.drawable.red_global_deselect);
                localBtn.setBackgroundResource(R.drawable.red_local_select);
            }
            // Highest-chips boards never show the prize image, whatever the board type.
            prizeAnountImgView.setVisibility(View.GONE);
            loadLeaderBoard(selectedLeaderBoard, selectedBoardType);
        }
    }
    public void globalBtnClicked(View view) {
        if (selectedBoardType != GLOBAL && loadingPanel.getVisibility() != View.VISIBLE) {
            selectedBoardType = GLOBAL;

            // The button colours follow the board: blue for weekly, red for highest chips.
            if(selectedLeaderBoard == WEEKLY){
                globalBtn.setBackgroundResource(R.drawable.blue_global_select);
                localBtn.setBackgroundResource(R.drawable.blue_local_deselected);
            }else if(selectedLeaderBoard == HIGHEST_CHIPS){
                globalBtn.setBackgroundResource(R.drawable.red_global_select);
                localBtn.setBackgroundResource(R.drawable.red_local_deselect);
            }

            // Switching to global shows the prize image only when the weekly board is selected.
            if(selectedLeaderBoard == WEEKLY){
                prizeAnountImgView.setVisibility(View.VISIBLE);
            }
            loadLeaderBoard(selectedLeaderBoard, selectedBoardType);
        }
    }
    public void localBtnClicked(View view) {
        // Local boards never show the prize-amount image.
        if (selectedBoardType != LOCAL && loadingPanel.getVisibility() != View.VISIBLE) {
            selectedBoardType = LOCAL;
            if(selectedLeaderBoard == WEEKLY){
                globalBtn.setBackgroundResource(R.drawable.blue_global_deselect);
                localBtn.setBackgroundResource(R.drawable.blue_local_select);
            }else if(selectedLeaderBoard == HIGHEST_CHIPS){
                globalBtn.setBackgroundResource(R.drawable.red_global_deselect);
                localBtn.setBackgroundResource(R.drawable.red_local_select);
            }
            prizeAnountImgView.setVisibility(View.GONE);
            loadLeaderBoard(selectedLeaderBoard, selectedBoardType);
        }
    }
    public void leaderCrossBtnClicked(View view) {
        finish();
    }

    /**
     * Visibility of this panel is the lock that the tab handlers check before starting a request.
     */
    void showLoadingProgress(){
        loadingPanel.setVisibility(View.VISIBLE);
    }
    void hideLoadingProgress(){
        loadingPanel.setVisibility(View.GONE);
    }
}
