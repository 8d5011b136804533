/*
 * Test support for the other test classes. The static CALLS list is the one record of native
 * callbacks, filled by the shadow classes through record. start resets library test state,
 * launches AppActivity and clears CALLS once ad set-up is done. The idle helpers drain the main
 * looper, so tests call them after each step whose callback is posted there. CALLS is static, so
 * it must be cleared before a test asserts on it.
 */
package com.toh.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdLoader;
import com.obralix.AdmobHelper;
import com.obralix.admob.Native;
import com.obralix.admob.Rewarded;
import com.obralix.auth.FacebookLogin;
import com.obralix.auth.GoogleLogin;
import com.obralix.facebook.RewardVideo;
import com.revenuecat.purchases.Purchases;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's C++ side: shadows record what reaches the native methods (robolectric.properties
 * installs them).
 */
public class NativeCalls {
    /**
     * A plain ArrayList shared across tests; it is emptied only by explicit clear calls.
     */
    public static final List<String> CALLS = new ArrayList<>();

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // Arguments go through StringBuilder.append, so null prints as null and an empty
            // string leaves nothing; record("f", 0, "") gives f(0, ).
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        CALLS.add(call.append(')').toString());
    }

    /** Idles the main looper until the condition holds, waiting for threads that post to it. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds with a 10 ms sleep, about three seconds, then it returns without
        // failing and leaves the caller's assertion to report the timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) Thread.sleep(10);
        }
    }

    public static void idleUntil(String call) throws InterruptedException {
        idleUntil(() -> CALLS.contains(call));
    }

    /**
     * Starts the app as the launcher does, with the stand-ins' test state reset, and waits for its
     * ad set-up; the calls recorded so far are cleared.
     */
    public static ActivityController<AppActivity> start() throws InterruptedException {
        // Each reset clears library test state an earlier test may leave: the purchases
        // configuration, a logged-in Facebook token, custom native ad assets and the watch-to-end
        // flag.
        Purchases.resetForTest();
        LoginManager.getInstance().logOut();
        AdLoader.resetTestNativeAdAssets();
        RewardedVideoAd.setWatchToEnd(true);
        CALLS.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Both the native onInitialized and the private ironSource flag are awaited, since they
        // finish independently.
        idleUntil(() -> CALLS.contains("onInitialized()")
                && ReflectionHelpers.<Boolean>getField(controller.get().mAdmobManager, "mIronSourceInitialized"));
        // Clears the set-up's onInitialized so tests see only their own calls.
        CALLS.clear();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the calls on another thread, as the game's own thread makes them, and waits for them. */
    public static void onGameThread(Runnable calls) throws InterruptedException {
        Thread thread = new Thread(calls);
        // After join, anything the calls posted to the main looper is still pending, so callers
        // idle next.
        thread.start();
        thread.join();
    }

    @Implements(AdmobHelper.class)
    public static class ShadowAdmobHelper {
        /**
         * Each shadow replaces a native method with a record call; the names are the strings the
         * tests compare against.
         */
        @Implementation protected static void onInitialized() { record("onInitialized"); }
        @Implementation protected static void onBannerLoaded(boolean success) { record("onBannerLoaded", success); }
        @Implementation protected static void onInterstitialLoaded(int index, boolean success) { record("onInterstitialLoaded", index, success); }
        @Implementation protected static void onInterstitialClosed(int index) { record("onInterstitialClosed", index); }
        @Implementation protected static void onRewardedLoaded(int index, boolean success) { record("onRewardedLoaded", index, success); }
        @Implementation protected static void onRewardedClosed(int index, int amount) { record("onRewardedClosed", index, amount); }
        @Implementation
        protected static void OnPaidEvent(long valueMicros, String currencyCode, int precisionType, String adapterClassName, String adUnitId) {
            record("OnPaidEvent", valueMicros, currencyCode, precisionType, adapterClassName, adUnitId);
        }
    }

    @Implements(Native.class)
    public static class ShadowNative {
        /**
         * Native and Rewarded callbacks carry the C++ object pointer first, which is recorded as a
         * plain number such as 42.
         */
        @Implementation protected void onClicked(long ptr) { record("Native.onClicked", ptr); }
        @Implementation protected void onLoaded(long ptr) { record("Native.onLoaded", ptr); }
        @Implementation protected void onFailedToLoad(long ptr, int errorCode) { record("Native.onFailedToLoad", ptr, errorCode); }
    }

    @Implements(Rewarded.class)
    public static class ShadowRewarded {
        @Implementation protected void onLoaded(long ptr) { record("Rewarded.onLoaded", ptr); }
        @Implementation protected void onFailedToLoad(long ptr, int errorCode) { record("Rewarded.onFailedToLoad", ptr, errorCode); }
        @Implementation protected void onClosed(long ptr, int amount) { record("Rewarded.onClosed", ptr, amount); }
    }

    @Implements(FacebookLogin.class)
    public static class ShadowFacebookLogin {
        /**
         * The Facebook and Google shadows prefix their names so the two login callbacks stay
         * distinct in CALLS.
         */
        @Implementation protected void nativeOnLoginCompleted(int code, String token) { record("Facebook.onLoginCompleted", code, token); }
    }

    @Implements(GoogleLogin.class)
    public static class ShadowGoogleLogin {
        @Implementation protected void nativeOnLoginCompleted(int code, String token) { record("Google.onLoginCompleted", code, token); }
    }

    @Implements(RewardVideo.class)
    public static class ShadowRewardVideo {
        @Implementation protected void nativeLoadVideoResponse(boolean success, String message) { record("nativeLoadVideoResponse", success, message); }
        @Implementation protected void nativeWatchVideoResponse(boolean success) { record("nativeWatchVideoResponse", success); }
    }
}
