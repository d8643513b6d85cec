/*
 * Sets up the analytics and ad SDKs when the process starts and owns the app's single Socket.IO
 * client. createSocketOnce must be called before connectSocket. Connecting, disconnecting and the
 * connected check all act on that one socket, and while it is null they warn, do nothing or report
 * false.
 */
package com.quadevio.crash;

import android.app.Application;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URI;

public class MainApplication extends Application {

    public static int VERSION_CODE = 5;


    private Socket mSocket;
    /**
     * Holds the value from the latest createSocketOnce call, even when that call kept an existing
     * socket built with the other transport setting.
     */
    public boolean isLongPollDisabled = true;

    public Socket getSocket() {
        return mSocket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, getString(R.string.flurry_app_id));
        FirebaseApp.initializeApp(this);
        AppEventsLogger.activateApp(this);

        AudienceNetworkAds.initialize(this);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        StartAppSDK.init(this, getString(R.string.start_app_id), false);
        StartAppAd.disableSplash();
        StartAppSDK.enableReturnAds(false);
    }


    /**
     * Only the first call builds the socket; later calls keep it whatever URL they pass. With long
     * polling disabled, the client is limited to the websocket transport instead of Socket.IO's
     * default transports.
     */
    public void createSocketOnce(String socketUrl, boolean isLongPollDisabled) {
        Log.d("GameDebug", "createSocketOnce");
        this.isLongPollDisabled = isLongPollDisabled;
        if (mSocket == null) {
            if (isLongPollDisabled) {
                IO.Options options = new IO.Options();
                options.transports = new String[]{"websocket"};
                mSocket = IO.socket(URI.create(socketUrl), options);
            } else {
                mSocket = IO.socket(URI.create(socketUrl));
            }
        }
    }

    public void connectSocket() {
        if (mSocket != null) {
            mSocket.connect();
        } else {
            Log.w("GameDebug", "socket is null. Make sure to call createSocketOnce to create socket");
        }

    }


    public void reconnectSocket() {
    }

    /**
     * Disconnects but keeps the socket object, so connectSocket can reuse it without another
     * createSocketOnce call.
     */
    public void disconnectSocket() {
        Log.d("GameDebug", "disconnectSocket.");
        if (mSocket != null)
            mSocket.disconnect();
    }

    public boolean isSocketConnected() {
        if (mSocket == null) {
            Log.w("GameDebug", "socket is null. Make sure to call createSocketOnce to create socket");
        }
        return mSocket != null && mSocket.connected();
    }

}
