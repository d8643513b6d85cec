/*
 * Shows a player profile panel that slides up from below the screen and fills its stat labels
 * first from the "enter" preferences and then from a participant profile fetched over the
 * application's Socket.IO socket. When opened from the home screen with the socket disconnected,
 * it parks the fetch in connectAction, which connectionListener runs once on the next connect
 * event. The fetch only happens while AuthClient reports an authenticated session, and its reply
 * overwrites the labels on the UI thread. Leaving through back or the tick button saves the edited
 * name, waits 200 ms, returns result code 1 and finishes, and onDestroy detaches the connect
 * listener.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevio.crash.socketio.MultiplayerProfile;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.GetParticipantProfileRequest;
import com.quadevio.crash.socketio.requests.Response;
import com.quadevio.crash.utils.Action;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends Activity {
    private static String TAG = "GameDebug:UserProfileActivity";

    //View
    RelativeLayout userProfileContainer;
    EditText editText;
    ImageView backgroundImageView;
    TextView textGamesPlayed, textGamesWon, textCountryName, textCurrentCoin, textMaxCoin;

    Action connectAction;
    /**
     * Runs the pending connectAction at most once: the field is cleared right after invoking, so
     * later connect events do nothing until a new action is stored.
     */
    Emitter.Listener connectionListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (connectAction != null) {

                connectAction.invoke();
                connectAction = null;
            }
        }
    };

    //param
    int USER_PROFILE_SHOWING_ANIMATION_TIME = 300;
    /**
     * Defaults shown until getValueFromSharePreference overwrites them in onCreate.
     */
    String playerName ="",  randomPlayerName= "";
    int noOfAllGamePlayed = 0;
    int noOfAllWin = 0;
    String countryName = "";
    int USER_CURRENT_COIN = 0;
    int USER_MAX_COIN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        ImageView profileImageView = findViewById(R.id.profileImgView);
        Bitmap bitmap = getIntent().getParcelableExtra("userProfileImage");
        // A missing extra counts as coming from the home screen, so both the local values and the
        // deferred-connect path are used.
        boolean isFromHomeScreen = getIntent().getBooleanExtra("isFromHomeScreen",true);

        if(bitmap != null )
            profileImageView.setImageBitmap(bitmap);

        userProfileContainer = findViewById(R.id.userProfileContainer);

        //get the screen size, we will need it to set the initial position of the userProfileContainer off screen
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float scale = getResources().getDisplayMetrics().density;

        // Pushes the panel below the visible area: half the screen height in pixels plus 250 dp;
        // e.g. a 1920 px tall screen at density 2 gives 960 + 500 = 1460 px.
        userProfileContainer.setTranslationY(size.y/2 +250 * scale);

        //Load the saved values from preferences
        getValueFromSharePreference();

        this.editText = findViewById(R.id.editText);
        // Filled with the saved name, which back and the tick button store again.
        editText.setText(playerName);

        if(isFromHomeScreen) {
            TextView nameTextView = findViewById(R.id.nameText);

            if (!playerName.equals("")) {
                nameTextView.setText(playerName);
                nameTextView.setVisibility(View.VISIBLE);
            }
            // Puts the cursor after the last character of the loaded name.
            editText.setSelection(editText.getText().length());

            textGamesPlayed = findViewById(R.id.textGamesPlayed);
            // Game counts share the coin formatter, so 1500 games would read "1.50K".
            textGamesPlayed.setText(getCoinTextOfAmount(noOfAllGamePlayed));
            textGamesWon = findViewById(R.id.textGamesWon);
            textGamesWon.setText(getCoinTextOfAmount(noOfAllWin));
            // With no stored country the label keeps whatever the layout gives it.
            if (!countryName.equals("")) {

                textCountryName = findViewById(R.id.countryName);
                textCountryName.setText(countryName);

            }
            textCurrentCoin = findViewById(R.id.textCurrentCoin);
            textCurrentCoin.setText(getCoinTextOfAmount(USER_CURRENT_COIN));
            textMaxCoin = findViewById(R.id.textMaxCoin);
            textMaxCoin.setText(getCoinTextOfAmount(USER_MAX_COIN));
        }
        backgroundImageView = findViewById(R.id.backgroundImageView);

        // Slides the panel back to its layout position over 300 ms.
        userProfileContainer.animate().translationY(0 * scale).setDuration(USER_PROFILE_SHOWING_ANIMATION_TIME);

        final String participantId = getIntent().getStringExtra("participantId");

        Log.d(TAG,"isFromHomeScreen "+isFromHomeScreen );

        if (isFromHomeScreen) {
            final MainApplication application = ((MainApplication)this.getApplication());
            Log.d(TAG,"application.getSocket().connected() "+application.getSocket().connected());
            // If the socket is connected already, try it now, otherwise try again once we're connected.
            if (application.getSocket().connected()) {
                if(AuthClient.getClient().isAuthenticated()){
                    getValueFromServer(participantId);
                }
            } else {
                // The action detaches the listener only when authenticated; if not, the listener
                // stays registered but connectAction is already null, so no fetch happens on this
                // screen.
                connectAction = new Action() {
                    @Override
                    public void invoke() {
                        if(AuthClient.getClient().isAuthenticated()){
                            getValueFromServer(participantId);
                            application.getSocket().off(Socket.EVENT_CONNECT, connectionListener);
                        }
                    }
                };
                application.getSocket().on(Socket.EVENT_CONNECT, connectionListener);
                // connect() is called after registering the listener so the connect event cannot
                // be missed.
                application.getSocket().connect();
            }
        }else{
            if(AuthClient.getClient().isAuthenticated()){
                getValueFromServer(participantId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication application = ((MainApplication)this.getApplication());
        // The socket belongs to the application and outlives this activity, so the listener is
        // removed to stop connect events reaching a finished screen.
        application.getSocket().off(Socket.EVENT_CONNECT, connectionListener);
    }

    /**
     * Missing keys fall back to "" or 0, which the caller treats as "nothing saved".
     */
    void getValueFromSharePreference(){
        SharedPreferences settings = getSharedPreferences("enter", MODE_PRIVATE);
        playerName = settings.getString("playerName", "");
        randomPlayerName = settings.getString("randomPlayerName", "");
        noOfAllGamePlayed = settings.getInt("noOfAllGamePlayed", 0);
        noOfAllWin = settings.getInt("noOfAllWin", 0);
        USER_CURRENT_COIN = settings.getInt("USER_CURRENT_COIN", 0);
        USER_MAX_COIN = settings.getInt("USER_MAX_COIN", 0);
    }

    void savePlayerNameToSharePreference(){
        SharedPreferences settings = getSharedPreferences("enter", MODE_PRIVATE);
        // Reloads the previous name into the field before the edit text replaces it in storage;
        // commit writes synchronously, so the value is stored before the delayed finish.
        playerName = settings.getString("playerName", "");
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("playerName", editText.getText().toString());
        editor.commit();
    }


    @Override
    public void onBackPressed() {
        savePlayerNameToSharePreference();
        // Waits 200 ms, then finishes with result code 1 and an empty intent; tickBtnClicked
        // follows the same steps.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent i = new Intent();
                setResult(1,i);
                finish();
            }
        }, 200);
    }

    public void tickBtnClicked(View v){
        savePlayerNameToSharePreference();
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent i = new Intent();
                setResult(1,i);
                finish();
            }
        }, 200);
    }

    /**
     * Values below 1000, negatives included, print as plain integers; larger ones pick exp =
     * floor(log base 1000), e.g. 2,500,000 gives exp 2, 2,500,000 / 1,000,000 = 2.50 and suffix
     * "KMBTPE"[1] = 'M', so "2.50M". String.format uses the default locale, so the decimal
     * separator can differ.
     */
    String getCoinTextOfAmount(long number) {
        if (number < 1000) {
            return "" + number;
        }
        int exp =  (int) (Math.log(number) / Math.log(1000));
        return String.format("%.2f%c",(number / Math.pow(1000, exp)),"KMBTPE".charAt(exp - 1));
    }

    private void getValueFromServer(String participantId){
        Log.d(TAG,"participantId:"+participantId);
        GetParticipantProfileRequest request = new GetParticipantProfileRequest(participantId);
        try {
            request.send(((MainApplication)getApplication()).getSocket(), new Ack() {
                @Override
                public void call(Object... args) {
                    // The first ack argument is the server reply; it is serialized back to text so
                    // Gson can map it, and the TypeToken keeps the generic Response type that
                    // would otherwise be erased.
                    JSONObject json = (JSONObject)args[0];
                    Type responseType = new TypeToken<Response<GetParticipantProfileRequest.GetParticipantProfileResult>>(){}.getType();
                    final Response<GetParticipantProfileRequest.GetParticipantProfileResult> response = new Gson().fromJson(json.toString(), responseType);
                    // On an error reply nothing changes, so the labels keep the values from
                    // preferences.
                    if (!response.hasError) {
                        final MultiplayerProfile userProfile = response.result.participantProfile;

                        // runOnUiThread moves the view updates onto the main thread, the only one
                        // allowed to touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(userProfile != null) {
                                    TextView nameTextView = findViewById(R.id.nameText);
                                    nameTextView.setText(userProfile.displayName);
                                    // Shown even when the preference name was empty and the label
                                    // was still hidden.
                                    nameTextView.setVisibility(View.VISIBLE);
                                    textGamesPlayed = findViewById(R.id.textGamesPlayed);
                                    textGamesPlayed.setText(getCoinTextOfAmount(userProfile.handPlayed));
                                    textGamesWon = findViewById(R.id.textGamesWon);
                                    textGamesWon.setText(getCoinTextOfAmount(userProfile.handWon));
                                    textCountryName = findViewById(R.id.countryName);
                                    if (userProfile.countryISO != null)
                                    {
                                        // Looks up a display name by ISO code and falls back to
                                        // the raw code when the map has no entry.
                                        String tempCountryName = HomeActivity.hashMapCountry.get(userProfile.countryISO);
                                        if( tempCountryName == null)
                                            tempCountryName = userProfile.countryISO;
                                        textCountryName.setText(tempCountryName);
                                    }
                                    textCurrentCoin = findViewById(R.id.textCurrentCoin);
                                    textCurrentCoin.setText(getCoinTextOfAmount(userProfile.chips));
                                    // The max label shows the larger of chips and highestChips;
                                    // e.g. chips 5000 and highest 3000 give "5.00K".
                                    if(userProfile.chips > userProfile.highestChips) {
                                        textMaxCoin = findViewById(R.id.textMaxCoin);
                                        textMaxCoin.setText(getCoinTextOfAmount(userProfile.chips));
                                    }else{
                                        textMaxCoin = findViewById(R.id.textMaxCoin);
                                        textMaxCoin.setText(getCoinTextOfAmount(userProfile.highestChips));
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException raised while building or sending the request is only printed,
            // leaving the labels as loaded from preferences.
            e.printStackTrace();
        }
    }
}
