// Stand-in for Facebook Audience Network: records that the network was initialised.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static volatile boolean sInitialized;

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static void initialize(Context context) {
        sInitialized = true;
    }
}
