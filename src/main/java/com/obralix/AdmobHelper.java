/*
 * Gives the Java ad code one static gateway to the game's C++ side. The native methods carry
 * initialisation, load, close, reward and revenue results across. onPaidEvent flattens an AdValue
 * and an optional ResponseInfo into the primitive arguments OnPaidEvent takes. runOnGLThread
 * queues work onto the Cocos2d-x GL surface.
 */
package com.obralix;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Bridge to the game's C++ side: the native methods are its callbacks.
 */
public class AdmobHelper {
    public static native void onInitialized();

    public static native void onBannerLoaded(boolean success);

    public static native void onInterstitialLoaded(int index, boolean success);

    public static native void onInterstitialClosed(int index);

    public static native void onRewardedLoaded(int index, boolean success);

    public static native void onRewardedClosed(int index, int amount);

    public static native void OnPaidEvent(long valueMicros, String currencyCode, int precisionType, String adapterClassName, String adUnitId);

    public static void runOnGLThread(Runnable runnable) {
        // The runnable is only queued on the surface view's event queue, so it runs later on the
        // GL thread rather than on the caller's thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }

    /**
     * Without response info, "N/A" is reported as the adapter name.
     */
    public static void onPaidEvent(String adUnitId, ResponseInfo responseInfo, AdValue adValue) {
        String adapterClassName = responseInfo == null ? "N/A" : responseInfo.getMediationAdapterClassName();
        OnPaidEvent(adValue.getValueMicros(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adapterClassName, adUnitId);
    }

    /**
     * A rewarded ad carries its own unit id and response info, so this overload just pulls both
     * from the ad before delegating.
     */
    public static void onPaidEvent(RewardedAd rewardedAd, AdValue adValue) {
        onPaidEvent(rewardedAd.getAdUnitId(), rewardedAd.getResponseInfo(), adValue);
    }
}
