// Stand-in for the StartApp (Start.io) SDK: initialization; the stand-in ads need none.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean enableReturnAds) {
    }

    public static void enableReturnAds(boolean enable) {
    }
}
