/*
 * Lets the player create or join a game, in either Bluetooth or private-table mode, after editing
 * a player name saved in the "enter" preferences. The mode arrives as an extra and decides which
 * screen the create and join buttons open. In Bluetooth mode, both location permissions are
 * checked before moving on, but only when the running package name matches the string built from
 * packNameArray. Missing permission raises CommonAlertActivity with result code 1 or 0; that code
 * is also the request code, so its return lands in onActivityResult. There the code either retries
 * the system permission request or opens this app's settings page.
 */
package com.quadevio.crash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CreateJoinActivity extends Activity {

    TextView nameText;
    ImageView titleImageBluetooth;
    ImageView titleImagePrivateTable;
    EditText nameTextEdit;
    final int TABLE_CREATE_BANNER = 3;
    /**
     * Same value as MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION, so the alert started with it
     * returns into that request-code branch of onActivityResult.
     */
    final int BLUETOOTH_PERMISSION = 1;
    // Expected package name, kept as character codes
    private int []packNameArray =
            {99, 111, 109, 46, 100, 121, 110, 97, 109, 105, 116, 101, 103, 97, 109,
                    101, 115, 108, 116, 100, 46, 99, 114, 97, 115, 104, 99, 97, 114, 100, 103, 97, 109, 101};
    /**
     * Rebuilds a string by appending each int of packNameArray as one char, in array order; a
     * fresh string is built on every call.
     */
    private String getGeneratedPackName() {
        String s = "";

        for(int i : packNameArray) {
            s += Character.toString((char)i);
        }

        return s;
    }
    final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below is skipped unless the running package name equals the built string;
        // the same gate wraps the permission checks in onCreate and both button handlers.
        if(!(getPackageName().equals(getGeneratedPackName()))) {
            return;
        }

        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION) {

            // Settings are opened only when a rationale is pending for both permissions; if either
            // has none, the system request is tried again instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(CreateJoinActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(CreateJoinActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                Intent appSettings = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettings.setData(Uri.parse("package:" + getPackageName()));
                CreateJoinActivity.this.startActivity(appSettings);
            }
            else {
                requestDangerousPermission();
            }
        }

        // Request code 0 comes from the alerts raised by the create and join buttons; whatever the
        // returned result code, the app-details settings page for this package is opened.
        if (requestCode == 0) {
            Intent appSettings = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appSettings.setData(Uri.parse("package:" + getPackageName()));
            CreateJoinActivity.this.startActivity(appSettings);
        }
    }

    final int BLUETOOTH = 2;
    final int PRIVATE_TABLE = 3;

    /**
     * Overwritten in onCreate; getInt returns 0 when the extra is missing, and 0 matches neither
     * mode, so the create and join buttons then do nothing.
     */
    int playingMode = BLUETOOTH;

    final int TABLE_CREATOR = 1;
    final int TABLE_JOINER = 2;

    /**
     * Only the constants are passed in the outgoing intents; this field itself is not changed in
     * the shown code.
     */
    int playerMode = TABLE_CREATOR;

    String playerName = "";
    String randomPlayerName = "";

    final String TAG = "GameDebug";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_join);

        nameText = (TextView)findViewById(R.id.nameText);
        titleImageBluetooth = (ImageView)findViewById(R.id.titleImageBluetooth);
        titleImagePrivateTable = (ImageView)findViewById(R.id.titleImagePrivateTable);

        nameTextEdit = (EditText)findViewById(R.id.nameTextEdit);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        playingMode = bundle.getInt("playingMode");

        // Only Bluetooth mode sets these visibilities; in private-table mode the views keep
        // whatever the layout gives them.
        if(playingMode == BLUETOOTH) {
            nameText.setVisibility(View.VISIBLE);
            nameTextEdit.setVisibility(View.VISIBLE);
            titleImageBluetooth.setVisibility(View.VISIBLE);
            titleImagePrivateTable.setVisibility(View.INVISIBLE);
        }

        if(playingMode == BLUETOOTH) {
            if(getPackageName().equals(getGeneratedPackName())) {
                // Missing either location permission raises the alert with result code 1;
                // CommonAlertActivity returns no result for that code, so onActivityResult sees
                // request code 1 and takes the rationale-or-request branch.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showCommonAlert("Permission Required", "For playing bluetooth, You must allow Device Location Permission.",
                            BLUETOOTH_PERMISSION);
                }
            }
        }

        Display mDisplay = getWindowManager().getDefaultDisplay();

        Point displaySize = new Point();

        mDisplay.getSize(displaySize);

        final DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        float fdensity = mDisplayMetrics.density;

        // Must run before the comparison below, because both fields start as empty strings and are
        // filled only here.
        getValueFromSharePreference();

        // The stored name is shown only when it differs from the stored random name; on a first
        // run both read as "", so they match and the field stays blank.
        if(!playerName.equals(randomPlayerName)) {
            nameTextEdit.setText(playerName);
        }

        // Puts the cursor after the last character of any restored name.
        nameTextEdit.setSelection(nameTextEdit.getText().length());

        nameTextEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    Log.d(TAG,"got focus:");
                    // Got focus.
                }
                else
                {
                    // Lost focus.
                    Log.d(TAG,"lost focus");
                }
            }
        });
    }

    /**
     * The same number serves as the alert's own result code and as the request code, which is how
     * onActivityResult tells the two permission alerts apart.
     */
    void showCommonAlert(String title,String message, int resultCode) {
        Intent intent = new Intent(this,CommonAlertActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("resultCode", resultCode);
        startActivityForResult(intent, resultCode);
    }

    /**
     * Returns true only when both location permissions are already granted, and false otherwise,
     * whether or not a system request was made.
     */
    boolean requestDangerousPermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(CreateJoinActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat
                .shouldShowRequestPermissionRationale(CreateJoinActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)){
        }
        else {
            // The system dialog is asked for only when neither permission has a pending rationale;
            // its request code equals the alert code handled in onActivityResult.
            ActivityCompat.requestPermissions(CreateJoinActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        }

        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Runs on every key release, so the saved name follows typing in the field; the switch
        // below only logs the D key.
        updatePlayerName();

        Log.d(TAG,"onKeyUp");

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_D:
                Log.d(TAG,"KEYCODE_D");
                break;
        }

        return super.onKeyUp(keyCode, event);
    }


    void getValueFromSharePreference() {
        // Both names default to "" when absent, which is what makes a first run compare equal in
        // onCreate.
        SharedPreferences settings = getSharedPreferences("enter", MODE_PRIVATE);

        playerName = settings.getString("playerName", "");
        randomPlayerName = settings.getString("randomPlayerName", "");

        Log.d(TAG,"playerName:" + playerName);
    }

    void updatePlayerName() {
        playerName = nameTextEdit.getText().toString();
        // Saving at once means a later read of the preferences sees the name just typed.
        savePlayerNameToSharePreference();
    }

    void savePlayerNameToSharePreference() {
        SharedPreferences settings = getSharedPreferences("enter", MODE_PRIVATE);
        Log.d(TAG,"playerName:" + playerName);
        // Only playerName is written; randomPlayerName is read here but never stored by this
        // class.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("playerName", playerName);

        // commit() writes synchronously, so the value is on disk before the next screen starts.
        editor.commit();
    }

    public void backBtnClicked(View v)
    {
        finish();
    }

    public void createBtnClicked(View v)
    {
        // Private-table mode opens table selection directly, without saving the name or checking
        // any permission.
        if(playingMode == PRIVATE_TABLE) {
            Intent intent = new Intent(this, TableSelectActivity.class);
            intent.putExtra("playingMode", playingMode);
            intent.putExtra("playerMode", TABLE_CREATOR);
            startActivity(intent);
            finishAfterDelay();
        }
        else if(playingMode == BLUETOOTH) {

            boolean permissionCheck = false;

            // If the package name does not match, permissionCheck stays false and the flow goes on
            // to table selection with no permission check at all.
            if(
                    getPackageName().equals(getGeneratedPackName())) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionCheck = true;
                }
            }

            if(permissionCheck) {
                // The alert with code 0 and the system request below are both started in the same
                // click; the alert's return then opens app settings through onActivityResult.
                showCommonAlert("Permission Required", "Go to Device Setting -> Installed apps -> Hazari -> App permissions and please allow Location Permission.",
                        0);
                requestDangerousPermission();
            }
            else {
                // The name is saved before leaving, because this screen finishes shortly after.
                updatePlayerName();
                Intent intent = new Intent(this, TableSelectActivity.class);
                intent.putExtra("playingMode", playingMode);
                intent.putExtra("playerMode", TABLE_CREATOR);
                startActivity(intent);
                finishAfterDelay();
            }
        }
    }

    public void joinBtnClicked(View v)
    {
        // Same flow as create, but the intent marks the player as TABLE_JOINER.
        if(playingMode == PRIVATE_TABLE) {
            Intent intent = new Intent(this, TableSelectActivity.class);
            intent.putExtra("playingMode", playingMode);
            intent.putExtra("playerMode", TABLE_JOINER);
            startActivity(intent);
            finishAfterDelay();
        }
        else if(playingMode == BLUETOOTH) {
            boolean permissionCheck = false;

            if(getPackageName().equals(getGeneratedPackName()))
            {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    permissionCheck = true;
                }
            }

            if(permissionCheck) {
                showCommonAlert("Permission Required", "Go to Device Setting -> Installed apps -> Hazari -> App permissions and please allow Location Permission.",
                        0);
                requestDangerousPermission();
            }
            else {
                updatePlayerName();
                // Unlike create, a Bluetooth join goes straight to OnlineGameActivity instead of
                // table selection.
                Intent intent = new Intent(this, OnlineGameActivity.class);
                intent.putExtra("playingMode", playingMode);
                intent.putExtra("playerMode", TABLE_JOINER);
                startActivity(intent);
                finishAfterDelay();
            }
        }
    }

    /**
     * Waits 100 ms after the next activity has been started before this one finishes.
     */
    void finishAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }
}
