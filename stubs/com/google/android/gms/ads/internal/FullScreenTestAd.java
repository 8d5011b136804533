// Stand-in for the Google Mobile Ads SDK: what the interstitial and rewarded test ads share, shown once.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class FullScreenTestAd {
    private final ResponseInfo mResponseInfo = TestAdServer.newResponseInfo();
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /**
     * Later on the main looper: showed, paid event, the reward (if any), dismissed. A second show
     * fails to show instead. The callback and paid listener are read when each one fires.
     */
    protected void showOnce(Runnable reward) {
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
        if (reward != null) {
            TestAdServer.post(reward);
        }
        TestAdServer.post(() -> {
            if (mFullScreenContentCallback != null) {
                mFullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
