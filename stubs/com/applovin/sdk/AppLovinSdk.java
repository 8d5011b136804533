// Stand-in for the AppLovin SDK: records that the SDK was initialised.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static volatile boolean sInitialized;

    public static void initializeSdk(Context context) {
        sInitialized = true;
    }

    /** Test hook: true once initializeSdk has been called in this JVM. */
    public static boolean isInitialized() {
        return sInitialized;
    }
}
