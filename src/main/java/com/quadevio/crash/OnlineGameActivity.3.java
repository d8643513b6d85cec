package com.quadevio.crash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevio.crash.socketio.MultiplayerClient;
import com.quadevio.crash.socketio.SocketSystemEventHandler;
import com.quadevio.crash.utils.Action;
import com.flurry.android.FlurryAgent;

import io.socket.client.Socket;
import java.util.Date;

public class OnlineGameActivity extends AppCompatActivity implements SocketSystemEventHandler {

    MultiplayerClient multiplayerClient;
    Point mainViewSize;

    float fdensity;
    int playingMode, onlineTableId;
    int playerMode, roomNumber, noOfPlayer;
    int MIN_LAN_PLAYER;
    boolean isTableCreator;
    boolean isUserAutoPlayOn, isSoundOn, isVibrateOn, isAutoCardTakingOn;
    int currentThemeNo;
    int GAME_LENGTH;
    int GAME_STATE, GAME_STATE_SIO;

    boolean isRateButtonClicked;

    int private_room_number;

    ImageButton autoDepositBtn;

    Handler notificationHandler, leftChatCloseHandler, downChatCloseHandler, rightChatCloseHandler, topChatCloseHandler, card_distribution_waiting_handler, round_complete_waiting_handler;

    Action onConnectAction;

    Handler globalHandler1;
    Handler globalHandler2;
    Handler globalHandler3;

    private int[] packNameArray = {99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109, 101, 115, 108, 116, 100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101};
    /**
     * Each int becomes one char, appended in array order.
     */
    private String getGeneratedPackName() {
        String nameString = "";
        for (int i : packNameArray) {
            nameString += Character.toString((char) i);
        }
        return nameString;
    }

    @Override
    public void onBackPressed() {

        // Once the game is closed, back presses are ignored and no exit dialog opens.
        if (isGameClosed) {return;}

        Intent intent = new Intent(this, ExitOnlineActivity.class);
        if (playingMode != 2) {
            // The coin-loss warning needs both coins on the board and a positive prize. Mode 2
            // always gets the plain question.
            if (noOfCoinOnBoard>0&&tablePrize>0) {
                intent.putExtra("message", "Are you sure ? You will lose " + String.valueOf(tablePrize) + " coins.");
            } else {
                intent.putExtra("message", "Are you sure you want to exit ?");
            }
        } else {
            intent.putExtra("message", "Are you sure you want to exit ?");
        }

        // The result returns to onActivityResult under request 5, where button 2 resets state and
        // finishes.
        intent.putExtra("requestCode", 5);
        startActivityForResult(intent, 5);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (isGameClosed) {return;}
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 ) {
                    if (grantResults[0] == 0) {
                        //already granted
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (isGameClosed) {return;}

        // Any returning dialog clears the popup flag before its result is handled.
        isPopupActive = false;

        // Any result with resultCode 2 is handled here whatever its requestCode, so the branches
        // below only ever see other result codes.
        if (resultCode == 2) {
            int result = data.getExtras().getInt("NameKey1");
        }
        else if (requestCode == 13) {
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            // Values of 100 and up pick an emoji, and 0 to 99 pick a chat line; for example, 103
            // sends emoji 3. Negative values send nothing.
            if (buttonPassed >= 100) {
                showEmojiOfUserAndSendData(buttonPassed-100);
            } else if (buttonPassed >= 0) {
                showChatTextOfUserAndSendData(buttonPassed);
            }
        }
        else if (requestCode == 1) {
            int buttonPassed = data.getExtras().getInt("buttonPassed");
            if (buttonPassed == 2) {
                // Pending posts on this handler are cleared first, so repeated results start only
                // one new game, 600 ms later.
                globalHandler1.removeCallbacksAndMessages(null);
                globalHandler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNewGame();
                    }
                }, 600);
            }
        }
        else if (requestCode == 3) {
            int result = data.getExtras().getInt("selectedCall");
        }
        else if (requestCode == 4) {
            // Scoring on state 11 happens only in modes 0, 1 and 3.
            if (GAME_STATE == 11) {
                if (playingMode==0||playingMode==1||playingMode==3) {
                    scoreTrickClicked();
                }
            } else {
                if (isWaitingForPlayAgainClicked) {
                }
            }
        }
        else if (requestCode == 5) {
            int returnValue = data.getExtras().getInt("buttonPassed");
            if (returnValue == 2) {
                resetValueBeforeExit();
                finish();
            }
        }

        else if (requestCode == 6) {
            int returnValue = data.getExtras().getInt("buttonPassed");
            if (returnValue == 2) {
                // The flag tells a tap on the rate button apart from the automatic prompt. It is
                // reset on both answers so the next prompt logs as automatic.
                if (isRateButtonClicked) {
                    FlurryAgent.logEvent("Rate Now Clicked From Button");
                } else {
                    FlurryAgent.logEvent("Rate Now Clicked From Alert Version:1.0");
                }
                rateConfirmClicked();
                isRateButtonClicked = false;
            } else {
                FlurryAgent.logEvent("Rate Later Clicked");
                isRateButtonClicked = false;
            }
        }
        else if (requestCode == 8) {

        }
        else if (requestCode == 7) {
            int result = data.getExtras().getInt("buttonPassed");
            if (result == 2) {
            }
        }

        else if (requestCode == 1714) {
            // These two request codes end the activity for any result code other than 2.
            resetValueBeforeExit();
            finish();
        }

        else if (requestCode == 17350) {
            resetValueBeforeExit();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_game);

        Display display = getWindowManager().getDefaultDisplay();
        mainViewSize = new Point();
        display.getSize(mainViewSize);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        fdensity = metrics.density;

        globalHandler1 = new Handler();
        globalHandler2 = new Handler();
        globalHandler3 = new Handler();
        notificationHandler = new Handler();

        leftChatCloseHandler = new Handler();
        downChatCloseHandler = new Handler();
        rightChatCloseHandler = new Handler();
        topChatCloseHandler = new Handler();

        // A missing roomNumber or noOfPlayer falls back to 100003 and 3. The other keys fall back
        // to 0.
        Bundle bundle = getIntent().getExtras();
        playingMode = bundle.getInt("playingMode");
        onlineTableId = bundle.getInt("onlineTableId");
        playerMode = bundle.getInt("playerMode");
        roomNumber = bundle.getInt("roomNumber", 100003);
        noOfPlayer = bundle.getInt("noOfPlayer", 3);

        // The settings read below branch on playingMode, so it must be set before getSettingValue
        // runs.
        initializePlayingMode(playingMode);

        getStatisticsValue();
        // setSettingsUI reads the values loaded here, so the order of these two calls matters.
        getSettingValue();
        setSettingsUI();

        initialiseFromOncreate();

        initializeCountDownTimer();
        initializeCountDown2Timer();

        getValueFromSharePreference();

        card_distribution_waiting_handler = new Handler();
        round_complete_waiting_handler = new Handler();

        if (playingMode != 0) {
            initializeUpperContainer();
        }

        if (playingMode == 1) {
        } else if (playingMode == 3) {
            // With the default room 100003 and playerMode 2, this gives private room 10000 and 3
            // players, which agrees with the noOfPlayer default.
            if (playerMode == 2) {
                // room number carries the private room in its upper digits and the player count in its last digit
                private_room_number = roomNumber/10;
                noOfPlayer = roomNumber%10;
            }
            Log.d("GameDebug", "noOfPlayer:"+noOfPlayer);

            TextView tableNumberTv = (TextView)findViewById(R.id.tableNoText);
            tableNumberTv.setText(String.valueOf(roomNumber));
        } else if (playingMode == 2) {
            if (playerMode == 1) {
                // The host treats the requested player count as the minimum number of LAN players.
                MIN_LAN_PLAYER = noOfPlayer;
                Log.d("GameDebug", "MIN_LAN_PLAYER:"+MIN_LAN_PLAYER);
                isTableCreator = true;
                startLanServer();
            } else {
                joinLanServer();
            }
        } else {
            // upperContainer is created only for nonzero modes, so this branch relies on
            // playingMode being 0.
            upperContainer.setVisibility(View.GONE);

            ProflieImageButton playerBtn = (ProflieImageButton)findViewById(R.id.leftPlayerImage);
            playerBtn.setImageResource(R.drawable.online_bot);

            playerBtn = (ProflieImageButton)findViewById(R.id.topPlayerImage);
            playerBtn.setImageResource(R.drawable.online_bot);

            playerBtn = (ProflieImageButton)findViewById(R.id.rightPlayerImage);
            playerBtn.setImageResource(R.drawable.online_bot);
        }

        // Only modes 1 and 3 use the shared application socket. onConnected runs before the system
        // events are subscribed.
        if (playingMode == 1||playingMode==3) {
            onConnected();
            subscribeToScoketSystemEvents(((MainApplication) getApplication()).getSocket());
        }
    }

    boolean isPopupActive;
    boolean isWaitingForPlayAgainClicked;
    //Data Member
    String primaryAdProvider;


    boolean isGameClosed;

    int COUNT_DOWN_LIFE_CIRCLE;
    int USER_UNRESPONSIVE_COUNT_LIMIT;
    int USER_KICK_OUT_LIMIT;
    int USER_AUTO_PLAY_LIMIT;
    int COUNT_DOWN_LIFE_CIRCLE_2;

    @Override
    public void subscribeToScoketSystemEvents(io.socket.client.Socket socket) {
        // Socket listeners are not called on the main thread, so UI changes from them go through
        // runOnUiThread.
        socket.on("connect", objects -> {
            Log.d("GameDebug", "EVENT_CONNECT");
            onConnect();
        });
        socket.on("disconnect", objects -> {
            Log.d("GameDebug", "EVENT_DISCONNECT");
            onDisconnected();
        });
        socket.on("connect_error", objects -> {
            // This assumes the error event always carries at least one argument; an empty array
            // would throw here.
            Log.d("GameDebug", "EVENT_CONNECT_ERROR: " + objects[0]);
            onConnectError();
        });
        // A generic socket error is routed to the timeout handler, not to onConnectError.
        socket.on("error", objects -> {
            Log.d("GameDebug", "EVENT_ERROR");
            onConnecTimeout();
        });

        socket.on("reconnect", args -> {
            Log.d("GameDebug", "EVENT_RECONNECT");
            onReconnect();
        });

        socket.on("reconnect_attempt", args -> {
            Log.d("GameDebug", "EVENT_RECONNECT_ATTEMPT");
            onReconnectAttempt();
        });

        socket.on("reconnect_failed", args -> {
            Log.d("GameDebug", "EVENT_RECONNECT_FAILED");
            onReconnectFailed();
        });
    }

    @Override
    public void unsubscrbeToSocketSystemEvents(io.socket.client.Socket socket) {
        socket.off("connect");
        socket.off("disconnect");
        socket.off("connect_error");
        socket.off("error");
        socket.off("reconnect");
        socket.off("reconnect_attempt");
        socket.off("reconnect_failed");
    }

    @Override
    public void onConnect() {
        Log.d("GameDebug", "onConnect");
        runOnUiThread(this::hideNotification);
        // The pending action runs once and is then cleared, so a later connect falls through to
        // rejoining the room. An action that sets a new onConnectAction while it runs is wiped by
        // the null that follows.
        if (onConnectAction != null) {
            onConnectAction.invoke();
            onConnectAction = null;
        } else if (GAME_STATE_SIO >= 256&&playingMode!=3) {

        } else if (multiplayerClient != null && multiplayerClient.room != null) {
            // The rejoin sends the stored room id and access type together with the table id from
            // the launching intent.
            multiplayerClient.reconnectRoom(multiplayerClient.room.roomId, multiplayerClient.room.accessType, onlineTableId);
        }
    }

    @Override
    public void onDisconnected() {
        Log.d("GameDebug", "onDisconnected");
        runOnUiThread(() -> {
            // 0x0100 is the same 256 checked in onConnect. Only that exact state skips the
            // lost-connection notice; higher states still show it.
            if (GAME_STATE_SIO != 0x0100) {
                showNotification("Connection Lost, Trying to Reconnect...", false, false);
            }
        });
    }

    @Override
    public void onConnectError() {
        Log.d("GameDebug", "connection code");
    }

    @Override
    public void onConnecTimeout() {
        Log.d("GameDebug", "connection timeout");
    }

    @Override
    public void onPing() {
        Log.d("GameDebug", "sent ping at " + new Date().toString());
    }

    @Override
    public void onPong() {
        Log.d("GameDebug", "received pong at " + new Date().toString());
    }

    @Override
    public void onReconnect() {
        runOnUiThread(this::hideNotification);
        if (multiplayerClient != null && multiplayerClient.room != null) {
            Log.d("GameDebug", "onReconnect roomId: " + multiplayerClient.room.roomId +  " onlineTableId:" + onlineTableId);
            multiplayerClient.reconnectRoom(multiplayerClient.room.roomId, multiplayerClient.room.accessType, onlineTableId);
        }
    }

    @Override
    public void onReconnectErropr() {
        Log.d("GameDebug", "OnReconnectError");
    }

    @Override
    public void onReconnectFailed() {
        Log.d("GameDebug", "OnReconnectFailed");
    }

    String playerName;
    boolean isFirstTimePlaying;

    void getValueFromSharePreference () {
        if (isGameClosed) {return;}
        SharedPreferences mPrefs = getSharedPreferences("enter", MODE_PRIVATE);

        isFirstTimePlaying = mPrefs.getBoolean("isFirstTimePlaying", true);
        playerName =  mPrefs.getString("playerName", "");

        String randomName = mPrefs.getString("randomPlayerName", "");
        // An empty saved name falls back to the generated random name.
        if (playerName.equals("")) {
            playerName = mPrefs.getString("randomPlayerName", "");
        }

        Log.d("GameDebug", "playerName:" + playerName);

        SharedPreferences.Editor prefsEditor = mPrefs.edit();

        // On the first run the full name is stored before it is shortened below, so the preference
        // keeps the untruncated name.
        if (isFirstTimePlaying) {
            prefsEditor.putBoolean("isFirstTimePlaying", false);
            prefsEditor.putString("playerName", playerName);
        }

        // Names longer than 7 characters are shortened for display only.
        if (playerName.length() > 7){
            playerName = getSmallPlayerName(playerName);
        }

        // commit writes synchronously, so the first-run flag is saved before this method returns.
        prefsEditor.commit();
    }

    RelativeLayout upperContainer;
    int noOfCoinOnBoard;
    int USER_CURRENT_COIN;
    int USER_MAX_COIN;
    int tablePrize;
    int noOfDynamicTablePrizeNew;
    int freeVideoCoin;
    int updatedVersionCode;
    int onlineAdFrequency;
    boolean showOnlineAd;
    boolean showPrivateTableAd;
    boolean isCoinFunctionOn;
    boolean isUserTapPlayOn;

    void getSettingValue () {
        if (isGameClosed) {return;}

        SharedPreferences mPrefs = getSharedPreferences("enter", MODE_PRIVATE);

        isUserTapPlayOn = mPrefs.getBoolean("isUserTapPlayOn", false);

        //user should tap on play mode for playing mode 0
        if (playingMode == 0) {
            isUserTapPlayOn = true;
        }

        noOfDynamicTablePrizeNew =  mPrefs.getInt("noOfDynamicTablePrizeNew", 1);
        USER_CURRENT_COIN = mPrefs.getInt("USER_CURRENT_COIN", 0);
        USER_MAX_COIN = mPrefs.getInt("USER_MAX_COIN", 0);

        if (playingMode == 0) {
            tablePrize = mPrefs.getInt("onlinePracticeTablePrize", 250);

            // A player with no coins gets a practice table prize of 0.
            if (USER_CURRENT_COIN==0) {
                tablePrize = 0;
            }

        } else {
            tablePrize = mPrefs.getInt("tablePrize", 500);
        }

        freeVideoCoin = mPrefs.getInt("freeVideoCoin", 200);

        updatedVersionCode = mPrefs.getInt("updatedVersionCode",MainApplication.VERSION_CODE);


        isUserAutoPlayOn = mPrefs.getBoolean("isUserAutoPlayOn", false);
        isSoundOn = mPrefs.getBoolean("isSoundOn", true);
        isVibrateOn = mPrefs.getBoolean("isVibrateOn", true);
        currentThemeNo = mPrefs.getInt("currentThemeNo", 0);
        showOnlineAd = mPrefs.getBoolean("showOnlineAd", false);
        showPrivateTableAd = mPrefs.getBoolean("showPrivateTableAd", false);
        isCoinFunctionOn = mPrefs.getBoolean("isCoinFunctionOn", false);

        if (playingMode == 0) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("onlinePracticePlayingTimeDelay", 150);
            // The practice waiting timer is always 30 more than the playing timer, for example 150
            // and 180.
            COUNT_DOWN_LIFE_CIRCLE_2 = COUNT_DOWN_LIFE_CIRCLE + 30;
        }

        // This is a separate chain, so the mode 0 timers set above are not overwritten. For modes
        // outside 0 to 3 both timers stay 0.
        if (playingMode == 1) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("playingTimeDelay", 150);
            COUNT_DOWN_LIFE_CIRCLE_2 = mPrefs.getInt("playingWaitingTimeDelay", 180);
        } else if (playingMode == 3) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("privatePlayingTimeDelay", 300);
            COUNT_DOWN_LIFE_CIRCLE_2 = mPrefs.getInt("privatePlayingWaitingTimeDelay", 330);
        } else if (playingMode == 2) {
            COUNT_DOWN_LIFE_CIRCLE = mPrefs.getInt("bluetoothPlayingTimeDelay", 600);
            COUNT_DOWN_LIFE_CIRCLE_2 = mPrefs.getInt("bluetoothPlayingWaitingTimeDelay", 630);
        }

        USER_UNRESPONSIVE_COUNT_LIMIT = mPrefs.getInt("user_unresponsive_count_limit", 2);
        USER_KICK_OUT_LIMIT = mPrefs.getInt("user_kick_out_limit", 5);
        USER_AUTO_PLAY_LIMIT = mPrefs.getInt("user_auto_play_limit", 3);
        onlineAdFrequency = mPrefs.getInt("onlineAdFrequency", 3);

        isAutoCardTakingOn = mPrefs.getBoolean("isAutoCardTakingOn", false);

        // Practice games always use length 10 and ignore any stored length.
        if (playingMode == 0) {
            GAME_LENGTH = 10;
        } else if (playingMode == 1) {
            GAME_LENGTH = mPrefs.getInt("onlineGameLength", 10);
        } else if (playingMode == 3) {
            GAME_LENGTH = mPrefs.getInt("privateTableGameLength", 10);
        } else if (playingMode == 2) {
            GAME_LENGTH = mPrefs.getInt("blueToothGameLength", 10);
        }

        primaryAdProvider = mPrefs.getString("primaryAdProvider", "facebook");
    }

    void setSettingsUI () {

        if (isGameClosed) {return;}

        if (!isSoundOn) {
            ImageButton soundButton = (ImageButton)findViewById(R.id.soundBtn);
            soundButton.setImageResource(R.drawable.sound_off);
        }

        if (!isVibrateOn) {
            ImageButton vibrateButton = (ImageButton)findViewById(R.id.vibrateBtn);
            vibrateButton.setImageResource(R.drawable.vibration_off);
        }

        RelativeLayout bottomContainer = (RelativeLayout)findViewById(R.id.bottomContainer);
        ImageView table = (ImageView)findViewById(R.id.imgViewTable);
        ImageButton changeThemeButton = (ImageButton)findViewById(R.id.themeChangeBtn);

        if (currentThemeNo == 0) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_1);
            table.setBackgroundResource(R.drawable.table1);
            changeThemeButton.setImageResource(R.drawable.bg_change_btn_2);
        } else if (currentThemeNo == 1) {
            bottomContainer.setBackgroundResource(R.drawable.online_game_screenbg_2);
            table.setBackgroundResource(R.drawable.table2);
            changeThemeButton.setImageResource(R.drawable.bg_change_btn_1);
        }

        autoDepositBtn = (ImageButton)findViewById(R.id.autoDepositBtn);
        if (isAutoCardTakingOn == false) {
            autoDepositBtn.setImageResource(R.drawable.auto_off);
        } else {
            autoDepositBtn.setImageResource(R.drawable.auto_on);
        }

        TextView userChipsText = (TextView)findViewById(R.id.userChipsText);
        userChipsText.setText("You: " + getCoinTextOfAmount(USER_CURRENT_COIN));

        // The chip count is shown for any non-negative prize, except in mode 2.
        if (tablePrize >= 0&&playingMode != 2) {
            userChipsText.setVisibility(View.VISIBLE);
        }

    }

    private void addUserCoinToServer (int amount) {

        Log.d("GameDebug", "addUserCoinToServer amount:" + amount);

        if (isGameClosed) {return;}

        // In mode 2 this method never changes coins or preferences.
        if (playingMode == 2) {
            return;
        }

        USER_CURRENT_COIN += amount;
        updateUserCoinToSharePreference();

        TextView userChipsText = (TextView)findViewById(R.id.userChipsText);
        userChipsText.setText("You: " + getCoinTextOfAmount(USER_CURRENT_COIN));

        if (playingMode == 0) {
            // In practice mode the change is also recorded as pending. Removal passes the negated
            // amount, so taking 250 records -250.
            updatePendingCoinToSharePreference(amount);
        }
    }

    private void removeUserCoinFromServer (int amount) {
        if (isGameClosed) {return;}
        USER_CURRENT_COIN -= amount;
        updateUserCoinToSharePreference();
        TextView userChipsText = (TextView)findViewById(R.id.userChipsText);
        userChipsText.setText("You: " + getCoinTextOfAmount(USER_CURRENT_COIN));
        if (playingMode == 0) {
            updatePendingCoinToSharePreference(-amount);
        }
    }
}
