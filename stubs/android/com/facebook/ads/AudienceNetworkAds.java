// Stand-in for the Facebook Audience Network SDK: initialization; the stand-in ads need none.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
