// Stand-in for the Google Mobile Ads SDK: a full-screen test ad that grants a reward, shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.TestAdServer;

public class RewardedAd {
    /** The reward amount of every test rewarded ad. */
    static final int REWARD_AMOUNT = 10;

    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo;
    private FullScreenContentCallback mFullScreenContentCallback;
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    private RewardedAd(String adUnitId, ResponseInfo responseInfo) {
        mAdUnitId = adUnitId;
        mResponseInfo = responseInfo;
    }

    /** The result comes later on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        TestAdServer.post(() -> {
            LoadAdError error = TestAdServer.checkAdUnitId(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId, TestAdServer.newResponseInfo()));
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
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

    /** Later on the main looper: showed, paid event, reward, dismissed. A second show fails to show instead. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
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
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT));
            }
        });
        TestAdServer.post(() -> {
            if (mFullScreenContentCallback != null) {
                mFullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
