// Stand-in for the Flurry Analytics SDK: events are written to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void logEvent(String eventId) {
        Log.i(TAG, "logEvent: " + eventId);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "session started");
        }
    }
}
