/*
 * Lets the player pick a table (1 to 3) or type a room number on an on-screen keypad, then starts
 * OnlineGameActivity with the chosen mode, player count and room number. onCreate reads
 * playingMode and playerMode from the launching intent and hides either upperContainer (online
 * play or table creator, with the OK button shown) or bottomContainer (table joiner). The three
 * table handlers set selectedTable, and keyBtnClicked builds roomNumber one digit at a time.
 * okBtnClicked is reached from the OK button or the keypad's OK key; it checks connectivity for
 * every mode except BLUETOOTH, derives noOfPlayer and roomNumber, launches the game and closes
 * this screen 100 ms later.
 */
package com.quadevio.crash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class TableSelectActivity extends AppCompatActivity {
    final  int  TABLE_SELECT_BANNER   = 4;

    //--- Game debugging
    final String  TAG              = "GameDebug";

    /**
     * Values of playingMode, taken from the launching intent; okBtnClicked skips the network check
     * only for BLUETOOTH.
     */
    final int ONLINE               =  1;
    final int BLUETOOTH            =  2;
    final int PRIVATE_TABLE        =  3;  //--- when user selects a private table to play online

    /**
     * Values of playerMode: creators send selectedTable as roomNumber, joiners send the number
     * typed on the keypad.
     */
    final int TABLE_CREATOR      = 1;
    final int TABLE_JOINER       = 2;


    /**
     * Both defaults are overwritten in onCreate; Bundle.getInt returns 0 for a missing key, which
     * matches none of the mode constants.
     */
    int  playingMode = BLUETOOTH;

    int  playerMode = TABLE_CREATOR;
    int noOfPlayer      = 3;
    /**
     * Built digit by digit in keyBtnClicked and held between 0 and 999999; okBtnClicked overwrites
     * it with selectedTable for creators.
     */
    int roomNumber      = 0;     //--- Room number for private online room
    /**
     * Must stay 1 to 3, because okBtnClicked copies it straight into noOfPlayer and, for creators,
     * into roomNumber.
     */
    int selectedTable   = 3;     //--- third table selected by default

    ImageButton  firstBtn, secondBtn, thirdBtn;
    RelativeLayout upperContainer, bottomContainer, noInternetView;
    EditText roomNumberText;

    /**
     * Pixels per dp, set in onCreate and needed by hideNetworkAlert to turn the banner's 45 dp
     * offset into pixels.
     */
    float fdensity;

    /**
     * Schedules hiding the no-internet banner; it is built on the thread that creates the
     * activity, so its callbacks run there.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_select);

        //--- Get game mode info
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so the launching activity must
        // supply both values.
        playingMode = bundle.getInt("playingMode");

        playerMode = bundle.getInt("playerMode");

        firstBtn  = findViewById(R.id.firstBtn);
        secondBtn = findViewById(R.id.secondBtn);
        thirdBtn  = findViewById(R.id.thirdBtn);

        bottomContainer  = findViewById(R.id.bottomContainer);
        upperContainer  = findViewById(R.id.upperContainer);
        noInternetView  = findViewById(R.id.noInternetView);

        roomNumberText  = findViewById(R.id.roomNumberText);

        //--- Disable soft keyboard appear for edit text
        roomNumberText.setFocusable(false);
        roomNumberText.setClickable(false);


        // Outside ONLINE, a playerMode that is neither TABLE_CREATOR nor TABLE_JOINER leaves both
        // containers visible and the OK button untouched.
        if (playingMode == ONLINE){
                upperContainer.setVisibility(View.GONE);

                ImageButton okBtn = findViewById(R.id.okBtn);
                okBtn.setVisibility(View.VISIBLE);
        }
        else{

            if (playerMode == TABLE_CREATOR){
                upperContainer.setVisibility(View.GONE);

                ImageButton okBtn = findViewById(R.id.okBtn);
                okBtn.setVisibility(View.VISIBLE);
            } else {
                if (playerMode == TABLE_JOINER){
                    bottomContainer.setVisibility(View.GONE);
                }

            }
        }



        //---- Different view for low resolution screens code
        Display mainDisplay = getWindowManager().getDefaultDisplay();
        Point mainViewSize = new Point();
        mainDisplay.getSize(mainViewSize);

        fdensity = getResources().getDisplayMetrics().density;

        //--- 400 dp on small phone
        if (!(mainViewSize.y/fdensity < 400)){
            int densityComparator = 0;
            if ((mainViewSize.y/fdensity) < 720){
                densityComparator = -1;
            } else if ((mainViewSize.y/fdensity) == 720){
                densityComparator = 0;
            }
             else{
                densityComparator = 1;
            }
        }

        Log.d(TAG,"mainViewSize.y:" + mainViewSize.y + "fdensity:" + fdensity);

    }

    /**
     * Each table handler ticks exactly one box and clears the other two, so after any click
     * selectedTable matches the only ticked button.
     */
    public void firstTableClicked(View view) {
        selectedTable = 1;

        firstBtn.setImageResource(R.drawable.tick_box_on);
        secondBtn.setImageResource(R.drawable.tick_box_off);
        thirdBtn.setImageResource(R.drawable.tick_box_off);
    }

    public void secondTableClicked(View view) {
        selectedTable = 2;

        firstBtn.setImageResource(R.drawable.tick_box_off);
        secondBtn.setImageResource(R.drawable.tick_box_on);
        thirdBtn.setImageResource(R.drawable.tick_box_off);
    }

    public void thirdTableClicked(View view) {
        selectedTable = 3;

        firstBtn.setImageResource(R.drawable.tick_box_off);
        secondBtn.setImageResource(R.drawable.tick_box_off);
        thirdBtn.setImageResource(R.drawable.tick_box_on);
    }

    /**
     * The keypad's OK key calls this with a null view, which is never read here.
     */
    public void okBtnClicked(View view) {
        //--- Check internet connection
        if (playingMode != BLUETOOTH){
            //--- Check network status
            if(isNetworkConnected() == false){
                showNetworkAlert();  //--- If net connection not available
                return;
            }
        }

        // Example: selectedTable 2 gives noOfPlayer 3 in PRIVATE_TABLE mode and 2 in ONLINE or
        // BLUETOOTH mode.
        noOfPlayer = selectedTable;
        //--- Private online game needs one more player than the selected table
        if (playingMode == PRIVATE_TABLE) {
            noOfPlayer ++;
        }

        Intent intent = new Intent(TableSelectActivity.this,OnlineGameActivity.class);
        intent.putExtra("playingMode",this.playingMode);
        intent.putExtra("playerMode",this.playerMode);
        intent.putExtra("noOfPlayer",this.noOfPlayer);
        // onlineTableId is always sent as 0 from this screen.
        intent.putExtra("onlineTableId",0);
        // Joiners parse the keypad text, which mirrors roomNumber; when roomNumber is 0 the text
        // is empty, parsing fails and roomNumber keeps its value. Any other playerMode sends
        // roomNumber unchanged.
        if (playerMode == TABLE_CREATOR){
            roomNumber = selectedTable;
        }
        else if (playerMode == TABLE_JOINER){
            try {
                roomNumber = Integer.parseInt(roomNumberText.getText().toString());
            } catch(NumberFormatException e) {
                System.out.println("Could not parse " + e);
            }
        }

        Log.d(TAG,"roomNumber:" + roomNumber);
        intent.putExtra("roomNumber",this.roomNumber);
        startActivity(intent);

        finishAfterDelay();
    }


    /**
     * Each key's tag must be an integer string, or parseInt throws.
     */
    public void keyBtnClicked(View view) {

        //--- Tags 0 to 9 are digits, 10 deletes the last digit, 11 is ok

        int keyNo = Integer.parseInt(view.getTag().toString());

        Log.d(TAG,"Tag:" + keyNo);

        // Example: 12345 plus key 6 gives 123456; once the value reaches 100000 further digits are
        // ignored, so at most six digits are held and the largest value is 999999. A 0 key on an
        // empty value leaves it 0.
        if (keyNo <= 9 && roomNumber < 100000){
            roomNumber = roomNumber*10;
            roomNumber = roomNumber+keyNo;
        }
        //--- Delete last digit call
        else if (keyNo == 10){
            // Integer division drops the last digit: 123456 becomes 12345, and a single digit
            // becomes 0.
            roomNumber = roomNumber/10;
        }
        //--- ok button
        else if(keyNo == 11 && roomNumber >= 100000){
            okBtnClicked(null);
        }

        // 0 is shown as empty text rather than "0".
        if (roomNumber == 0){
            roomNumberText.setText("");
        }
        else{
            roomNumberText.setText(String.valueOf(roomNumber));
        }

        // The OK key is dimmed to 25% alpha below six digits, the same bound that key 11 checks
        // above.
        if (roomNumber < 100000){
            ImageButton key_okBtn = findViewById(R.id.key_okBtn);
            key_okBtn.setAlpha(0.25f);
        }
        else if (roomNumber >= 100000){
            ImageButton key_okBtn = findViewById(R.id.key_okBtn);
            key_okBtn.setAlpha(1f);
        }

    }

    public void backBtnClicked(View view) {
        finish();
    }

    /**
     * Closes this screen 100 ms after the game activity is started, using its own Handler rather
     * than the shared field.
     */
    void finishAfterDelay(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();

            }
        }, 100);
    }


    //---- Network connection related code
    //--- Check network is available for online connection
    boolean isNetworkConnected() {
        // True whenever getActiveNetworkInfo reports an active network, false when it returns
        // none.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    void showNetworkAlert(){
        // Slides the banner to translationY 0 over 200 ms and schedules hideNetworkAlert 2 seconds
        // later.
        noInternetView.animate().translationY(0).setDuration(200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideNetworkAlert();
            }
        }, 2000);
    }

    void hideNetworkAlert(){
        // Moves the banner 45 dp up; at density 3.0 that is -135 px.
        noInternetView.animate().translationY(fdensity*-45).setDuration(200);
    }


}
