// Stand-in for the Facebook SDK: a Graph request; there is no Graph service, so every request
// answers (on the main thread) as for a profile with no picture: an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;

    private GraphRequest(String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        GraphResponse response = new GraphResponse(new FacebookRequestError("no data for " + graphPath));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(response);
        });
    }
}
