// Stand-in for the Google Mobile Ads SDK: the in-memory test-ad "server" the other stand-ins share.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import java.util.function.Supplier;

public final class TestAdServer {
    public static final String ADAPTER_CLASS_NAME = "com.google.ads.mediation.standin.StandInAdapter";
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private TestAdServer() {
    }

    /** Every callback goes through here: it runs later, on the main looper. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Returns the load error for this ad unit id, or null when a test ad can be served. */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit id is null or empty.");
        }
        return null;
    }

    /** Answers a full-screen ad's load later: a new ad, or the error for a missing ad unit id. */
    public static <T> void load(String adUnitId, AdLoadCallback<T> callback, Supplier<T> newAd) {
        post(() -> {
            LoadAdError error = checkAdUnitId(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(newAd.get());
            }
        });
    }

    public static ResponseInfo newResponseInfo() {
        return new ResponseInfo(ADAPTER_CLASS_NAME);
    }

    /** The value every test ad reports for its impression. */
    public static AdValue newImpressionValue() {
        return new AdValue(1, "USD", 1000L);
    }
}
