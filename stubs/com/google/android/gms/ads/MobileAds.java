// Stand-in for the Google Mobile Ads SDK: SDK start-up and the global request configuration.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.TestAdServer;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    /** Completes later, on the main looper, with one ready stand-in adapter. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Always reports one ready adapter with zero latency, whereas the real SDK reports the
        // adapters actually present.
        TestAdServer.post(() -> {
            if (listener == null) {
                return;
            }
            Map<String, AdapterStatus> statusMap = new HashMap<>();
            statusMap.put(TestAdServer.ADAPTER_CLASS_NAME, new AdapterStatus("Ready (stand-in test ads).", 0));
            listener.onInitializationComplete(new InitializationStatus(statusMap));
        });
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        sRequestConfiguration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return sRequestConfiguration;
    }
}
