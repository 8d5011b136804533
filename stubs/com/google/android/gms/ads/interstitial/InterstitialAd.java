// Stand-in for the Google Mobile Ads SDK: a full-screen test ad that can be shown once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.TestAdServer;

public class InterstitialAd {
    private final ResponseInfo mResponseInfo;
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    private InterstitialAd(ResponseInfo responseInfo) {
        mResponseInfo = responseInfo;
    }

    /** The result comes later on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        TestAdServer.post(() -> {
            LoadAdError error = TestAdServer.checkAdUnitId(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new InterstitialAd(TestAdServer.newResponseInfo()));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /** Later on the main looper: showed, paid event, dismissed. A second show fails to show instead. */
    public void show(Activity activity) {
        if (mShown) {
            TestAdServer.post(() -> {
                if (mFullScreenContentCallback != null) {
                    mFullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown."));
                }
            });
            return;
        }
        mShown = true;
        TestAdServer.post(() -> {
            if (mFullScreenContentCallback != null) {
                mFullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        TestAdServer.post(() -> {
            if (mOnPaidEventListener != null) {
                mOnPaidEventListener.onPaidEvent(TestAdServer.newImpressionValue());
            }
        });
        TestAdServer.post(() -> {
            if (mFullScreenContentCallback != null) {
                mFullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
