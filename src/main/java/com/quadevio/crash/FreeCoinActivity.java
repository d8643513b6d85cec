/*
 * One dialog-style screen serves several prompts: free coins, daily bonus, weekly bonus, three
 * login variants and a table picker. The "requestCode" extra decides which layout container and
 * text view are used. onCreate wires only the chosen prompt's controls, makes its container
 * visible and starts a slide-in or scale-in animation. Every exit calls setResult with the request
 * code itself as the result code, plus either a "buttonPassed" number or, for the table picker, a
 * "tableSelected" index, then finishes. The table picker keeps its current index in a field shared
 * by the seek bar listener and the plus, minus and join handlers.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class FreeCoinActivity extends Activity
{
    /**
     * Request codes recognised in the "requestCode" extra. The three LOGIN values share one layout
     * and one set of handlers, and whichever arrived is echoed back as the result code.
     */
    final int FREE_COIN = 5;
    final int DAILY_BONUS = 10;
    final int LOGIN_OPTION = 11;
    final int LOGIN_OPTION_LEADERBOARD = 1101;
    final int LOGIN_OPTION_USER_PROFILE = 1102;
    final int TABLE_PRIZE_OPTION = 12;
    final int WEEKLY_BONUS = 13;

    TextView freeCoinText;
    RelativeLayout bgContainer;

    float   fdensity;
    Point mainViewSize;
    /**
     * Prize per table, read from the intent. The code treats it as ascending: the first entry is
     * labelled as the minimum and the last as the maximum, and a lower index is treated as cheaper
     * when stepping down to an affordable table.
     */
    private ArrayList<Integer> TABLE_PRIZES = new ArrayList<>();
    /**
     * Index into TABLE_PRIZES that is currently selected. The seek bar listener and the plus,
     * minus and join handlers all read or write it.
     */
    int USER_CURRENT_TABLE_SELECTION = 1;
    int USER_CURRENT_COIN = 0;
    int minTablePrize = 0;
    int maxTablePrize = 0;
    int SHOWING_ANIMATION_TIME = 300;
    /**
     * Overwritten in onCreate by the intent's value and passed back unchanged as the result code.
     */
    int requestCode = FREE_COIN;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_coin);
        setFinishOnTouchOutside(false);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);
        fdensity = getResources().getDisplayMetrics().density;

        Intent receiveData = getIntent();
        Bundle bundleData = receiveData.getExtras();
        String textMessage = bundleData.getString("message");
        requestCode = bundleData.getInt("requestCode");
        Log.d("TAG", "requestCode:"+requestCode);

        // Only the chosen prompt's message view is looked up. The table picker has none, which is
        // why the following setText skips it.
        if(requestCode == FREE_COIN)freeCoinText = (TextView) findViewById(R.id.freeCoinText);
        else if(requestCode == DAILY_BONUS)freeCoinText = (TextView) findViewById(R.id.dailyBonusText);
        else if(requestCode == WEEKLY_BONUS){
            freeCoinText = (TextView) findViewById(R.id.weeklyBonusText);
            TextView rankText1 = (TextView) findViewById(R.id.weeklyRank);
            // The weekly prompt also shows the "rank" extra in its own view.
            rankText1.setText(bundleData.getString("rank"));
        }
        else if(requestCode == LOGIN_OPTION || requestCode == LOGIN_OPTION_LEADERBOARD || requestCode == LOGIN_OPTION_USER_PROFILE)freeCoinText = (TextView) findViewById(R.id.loginText);

        if(requestCode != TABLE_PRIZE_OPTION)freeCoinText.setText(textMessage);

        // Each prompt has its own container in the same layout. Only the chosen one is made
        // visible further down.
        if(requestCode == FREE_COIN)bgContainer=(RelativeLayout) findViewById(R.id.freeCoinContainer);
        else if (requestCode == DAILY_BONUS) bgContainer = (RelativeLayout) findViewById(R.id.dailyBonusContainer);
        else if (requestCode == WEEKLY_BONUS) bgContainer = (RelativeLayout) findViewById(R.id.weeklyBonusContainer);
        else if (requestCode == LOGIN_OPTION || requestCode == LOGIN_OPTION_LEADERBOARD || requestCode == LOGIN_OPTION_USER_PROFILE) bgContainer = (RelativeLayout) findViewById(R.id.loginContainer);
        else if (requestCode == TABLE_PRIZE_OPTION) bgContainer = (RelativeLayout) findViewById(R.id.tablePrizeContainer);

        if(requestCode == TABLE_PRIZE_OPTION){
            // The table picker reads the user's last selection, coin balance and prize list. The
            // list needs at least one entry, because its first and last entries are read straight
            // away.
            USER_CURRENT_TABLE_SELECTION=bundleData.getInt("USER_CURRENT_TABLE_SELECTION");
            USER_CURRENT_COIN=bundleData.getInt("USER_CURRENT_COIN");
            TABLE_PRIZES =bundleData.getIntegerArrayList("TABLE_PRIZES");
            Log.d("TAG","TABLE_PRIZES Size:"+TABLE_PRIZES.size());
            for(int i=0;i<TABLE_PRIZES.size();i++){
                Log.d("TAG","TABLE_PRIZES Size:"+i+":"+TABLE_PRIZES.get(i));
            }
            minTablePrize = TABLE_PRIZES.get(0);
            maxTablePrize =TABLE_PRIZES.get(TABLE_PRIZES.size()-1);

            // A stored selection past the end of the list falls back to index 1, or 0 for one table.
            if(TABLE_PRIZES.size()<=USER_CURRENT_TABLE_SELECTION)USER_CURRENT_TABLE_SELECTION=Math.min(1, TABLE_PRIZES.size()-1);

            // Step down to the highest table the user can afford
            while(USER_CURRENT_TABLE_SELECTION>0 && USER_CURRENT_COIN<TABLE_PRIZES.get(USER_CURRENT_TABLE_SELECTION)){
                // The loop stops at index 0, so the cheapest table is shown even when the user
                // cannot afford it.
                if((--USER_CURRENT_TABLE_SELECTION)==0)
                    break;
            }

            // By this point the index is in range and, where possible, affordable. For example,
            // with prizes 100, 500, 1000 and 5000, a stored index of 3 and 600 coins, the loop
            // steps from 3 to 2 to 1 and stops at 500.
            int SELECTED_TABLE_PRIZE=TABLE_PRIZES.get(USER_CURRENT_TABLE_SELECTION);

            TextView selectedPrizeText=(TextView)findViewById(R.id.selectedPrizeText);
            selectedPrizeText.setText(getCoinTextOfAmount(SELECTED_TABLE_PRIZE));

            TextView minTableText=(TextView)findViewById(R.id.minTableText);
            minTableText.setText(getCoinTextOfAmount(minTablePrize));
            TextView maxTableText=(TextView)findViewById(R.id.maxTableText);
            maxTableText.setText(getCoinTextOfAmount(maxTablePrize));

            SeekBar tableSelectSeekBar = (SeekBar) findViewById(R.id.tableSelectSeekBar);
            // Slider positions run from 0 to size-1, one per table, so progress can be used
            // directly as an index.
            tableSelectSeekBar.setMax(TABLE_PRIZES.size()-1);

            // Adds 6dp of padding on every side of the slider, but only on API levels below 23.
            if (Build.VERSION.SDK_INT < 23) {
                tableSelectSeekBar.setPadding((int)(fdensity*6),(int)(fdensity*6),(int)(fdensity*6),(int)(fdensity*6));
            }

            tableSelectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so setProgress calls from the plus and minus
                    // buttons pass through here as well as drags. The join button is dimmed while
                    // the table is unaffordable.
                    USER_CURRENT_TABLE_SELECTION=progress;
                    // Indexes by progress directly, relying on setMax above to keep progress
                    // within the list.
                    int SELECTED_TABLE_PRIZE=TABLE_PRIZES.get(USER_CURRENT_TABLE_SELECTION);
                    TextView selectedPrizeText=(TextView)findViewById(R.id.selectedPrizeText);
                    selectedPrizeText.setText(getCoinTextOfAmount(SELECTED_TABLE_PRIZE));
                    findViewById(R.id.selectTableJoinBtn).setAlpha(SELECTED_TABLE_PRIZE>USER_CURRENT_COIN ? 0.5f : 1f);
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Stores the final position once a drag ends. onProgressChanged has already
                    // stored each step along the way.
                    USER_CURRENT_TABLE_SELECTION=seekBar.getProgress();
                }
            });
            // Moves the slider to the index chosen above. This runs after the listener is
            // attached, so a change in progress also updates the prize text and the join button's
            // opacity.
            setSeekBarProgress();
        }

        bgContainer.setVisibility(View.VISIBLE);

        if(requestCode == TABLE_PRIZE_OPTION){
            // Scales the table panel to fit a 400dp height, capped at 0.9. A 1440px screen at
            // density 2 gives 1440/800 = 1.8, capped to 0.9, while 640px at density 2 gives 0.8.
            // The panel grows from 0.3 over 250ms.
            float scaleFactor = mainViewSize.y/(400*fdensity);
            if(scaleFactor > 0.9f)
                scaleFactor = 0.9f;
            bgContainer.setScaleX(0.3f);
            bgContainer.setScaleY(0.3f);
            bgContainer.animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(SHOWING_ANIMATION_TIME-50);
        }else if(requestCode == LOGIN_OPTION || requestCode == LOGIN_OPTION_LEADERBOARD || requestCode == LOGIN_OPTION_USER_PROFILE) {
            // Same fitting for the login panels, measured against 350dp and capped at 1.
            float scaleFactor = mainViewSize.y / (350 * fdensity);
            if(scaleFactor > 1f)
                scaleFactor = 1f;
            bgContainer.setScaleX(0.3f);
            bgContainer.setScaleY(0.3f);
            bgContainer.animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(SHOWING_ANIMATION_TIME-50);
        } else {
            // Every other prompt slides up from half a screen height plus 220dp below to 14dp
            // above its layout position, over 300ms.
            bgContainer.setTranslationY(mainViewSize.y/2 + 220*fdensity);
            bgContainer.animate().translationY(-14*fdensity).setDuration(SHOWING_ANIMATION_TIME);
        }

        if(requestCode == FREE_COIN) {
            // In the free coin prompt the first button reports 2 and the second reports 1.
            Button button1 = (Button) findViewById(R.id.button);
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 2);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });

            Button button2 = (Button) findViewById(R.id.button1);
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 1);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });
        }
        else if(requestCode == DAILY_BONUS) {

            // The daily and weekly bonus prompts have a single button, which reports 1.
            Button dailyBonusOkBtn = (Button) findViewById(R.id.dailyBonusOkBtn);
            dailyBonusOkBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 1);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });
        }
        else if(requestCode == WEEKLY_BONUS) {

            Button weeklyBonusOkBtn = (Button) findViewById(R.id.weeklyBonusOkBtn);
            weeklyBonusOkBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 1);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });
        }
        else if(requestCode == LOGIN_OPTION || requestCode == LOGIN_OPTION_LEADERBOARD || requestCode == LOGIN_OPTION_USER_PROFILE) {
            // The login prompts report 2 for the first login button, 1 for the guest button and 3
            // for the cross.
            Button fbLoginBtn = (Button) findViewById(R.id.fbLoginBtn);
            fbLoginBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 2);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });

            Button guestLonInBtn = (Button) findViewById(R.id.guestLonInBtn);
            guestLonInBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 1);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });

            Button loginCrossBtn = (Button) findViewById(R.id.loginCrossBtn);
            loginCrossBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent resultData = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("buttonPassed", 3);
                    resultData.putExtras(b);

                    setResult(requestCode, resultData);
                    finishAnimation();
                }
            });
        }
    }

    @Override
    public void onBackPressed(){}

    void finishAnimation(){
        finish();
    }

    /**
     * Join does nothing while the selected table costs more than the balance, so any tableSelected
     * it returns is one the user can afford.
     */
    public void selectTableJoinBtnClicked(View view){
        if(TABLE_PRIZES.get(USER_CURRENT_TABLE_SELECTION)>USER_CURRENT_COIN) {
            //Not sufficient coin error
            return;
        }

        Intent resultData = new Intent();
        Bundle b = new Bundle();
        b.putInt("tableSelected", USER_CURRENT_TABLE_SELECTION);
        resultData.putExtras(b);

        setResult(requestCode, resultData);
        finishAnimation();
    }

    public void selectTableCrossBtnClicked(View view){
        Intent resultData = new Intent();
        Bundle b = new Bundle();
        // The cross returns -1, which lies outside the range of valid indexes, to mean no table
        // was chosen.
        b.putInt("tableSelected", -1);
        resultData.putExtras(b);

        setResult(requestCode, resultData);
        finishAnimation();
    }

    /**
     * Stepping past the last table clamps the index back and returns with nothing redrawn.
     * Otherwise the label and slider follow the new index, and the join button is dimmed if the
     * table is unaffordable.
     */
    public void selectTablePlusBtnClicked(View view){
        USER_CURRENT_TABLE_SELECTION++;
        if(USER_CURRENT_TABLE_SELECTION >= TABLE_PRIZES.size()){
            USER_CURRENT_TABLE_SELECTION = TABLE_PRIZES.size()-1;
            return;
        }
        int SELECTED_TABLE_PRIZE=TABLE_PRIZES.get(USER_CURRENT_TABLE_SELECTION);
        TextView selectedPrizeText=(TextView)findViewById(R.id.selectedPrizeText);
        selectedPrizeText.setText(getCoinTextOfAmount(SELECTED_TABLE_PRIZE));
        setSeekBarProgress();
        if(SELECTED_TABLE_PRIZE>USER_CURRENT_COIN)
            ((ImageButton) findViewById(R.id.selectTableJoinBtn)).setAlpha(0.5f);
    }

    /**
     * Mirror of the plus handler: it clamps at 0 and restores full opacity on the join button when
     * the new table is affordable.
     */
    public void selectTableMinusBtnClicked(View view){
        USER_CURRENT_TABLE_SELECTION--;
        if(USER_CURRENT_TABLE_SELECTION < 0){
            USER_CURRENT_TABLE_SELECTION = 0;
            return;
        }
        int SELECTED_TABLE_PRIZE=TABLE_PRIZES.get(USER_CURRENT_TABLE_SELECTION);
        TextView selectedPrizeText=(TextView)findViewById(R.id.selectedPrizeText);
        selectedPrizeText.setText(getCoinTextOfAmount(SELECTED_TABLE_PRIZE));
        setSeekBarProgress();
        if(SELECTED_TABLE_PRIZE<=USER_CURRENT_COIN)
            ((ImageButton) findViewById(R.id.selectTableJoinBtn)).setAlpha(1f);
    }

    /**
     * Syncs the slider to the shared index. setProgress triggers onProgressChanged whenever the
     * value actually changes.
     */
    void setSeekBarProgress(){
        SeekBar tableSelectSeekBar = (SeekBar) findViewById(R.id.tableSelectSeekBar);
        tableSelectSeekBar.setProgress(USER_CURRENT_TABLE_SELECTION);
    }

    /**
     * Amounts below 1000 are printed as they are. Larger ones are divided by the power of 1000
     * found from logarithms and given a suffix letter: 1500 gives exp 1 and "1.5K", and 2,500,000
     * gives exp 2 and "2.5M". The decimal uses the default locale's format.
     */
    String getCoinTextOfAmount(int amount){
        if(amount<1000)
            return ""+amount;
        else {
            int exp = (int) (Math.log(amount) / Math.log(1000));
            return String.format("%.1f%c", amount / Math.pow(1000, exp), "KMBTPE".charAt(exp - 1));
        }
    }
}
