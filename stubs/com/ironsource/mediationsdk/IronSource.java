// Stand-in for the IronSource mediation SDK: a fake interstitial that loads and shows at once.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static final int ERROR_NOT_INITIALIZED = 501;
    private static final int ERROR_EMPTY_APP_KEY = 502;
    private static final int ERROR_NO_AD_READY = 509;

    private static volatile InterstitialListener sListener;
    private static volatile String sAppKey;
    private static volatile boolean sReady;
    // Bumped by init, so callbacks posted before it are dropped.
    private static volatile int sGeneration;

    public static void setInterstitialListener(InterstitialListener listener) {
        sListener = listener;
    }

    public static void init(Activity activity, String appKey) {
        sGeneration++;
        sAppKey = appKey;
        sReady = false;
    }

    /**
     * Ignored here; the real SDK attaches this id to the user.
     */
    public static void setUserId(String userId) {
    }

    /**
     * Fixed for every device in this stub; the real SDK returns the device's advertising id.
     */
    public static String getAdvertiserId(Context context) {
        return "00000000-0000-0000-0000-000000000000";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void loadInterstitial() {
        final String appKey = sAppKey;
        if (appKey == null) {
            post(null, listener -> listener.onInterstitialAdLoadFailed(
                    new IronSourceError(ERROR_NOT_INITIALIZED, "init was not called")));
        } else if (appKey.isEmpty()) {
            post(null, listener -> listener.onInterstitialAdLoadFailed(
                    new IronSourceError(ERROR_EMPTY_APP_KEY, "app key is empty")));
        } else {
            post(() -> sReady = true, listener -> listener.onInterstitialAdReady());
        }
    }

    public static boolean isInterstitialReady() {
        return sReady;
    }

    /**
     * No ad screen appears: opened, succeeded and closed fire in one main-looper task; in the real
     * SDK, closed waits for the user.
     */
    public static void showInterstitial() {
        if (sReady) {
            sReady = false;
            post(null, listener -> {
                listener.onInterstitialAdOpened();
                listener.onInterstitialAdShowSucceeded();
                listener.onInterstitialAdClosed();
            });
        } else {
            post(null, listener -> listener.onInterstitialAdShowFailed(
                    new IronSourceError(ERROR_NO_AD_READY, "no interstitial is ready")));
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private interface Callback {
        void call(InterstitialListener listener);
    }

    // Runs effect, then the callback on the current listener, later on the main looper.
    private static void post(final Runnable effect, final Callback callback) {
        final int generation = sGeneration;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (generation != sGeneration) return;
            if (effect != null) effect.run();
            InterstitialListener listener = sListener;
            if (listener != null) callback.call(listener);
        });
    }
}
