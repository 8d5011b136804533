// Stand-in for the Google Mobile Ads SDK: a full-screen test ad that grants a reward, shown once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.FullScreenTestAd;
import com.google.android.gms.ads.internal.TestAdServer;

public class RewardedAd extends FullScreenTestAd {
    /** The reward amount of every test rewarded ad. */
    static final int REWARD_AMOUNT = 10;

    private final String mAdUnitId;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /** The result comes later on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        TestAdServer.load(adUnitId, callback, () -> new RewardedAd(adUnitId));
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /** Later on the main looper: showed, paid event, reward, dismissed. A second show fails to show instead. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showOnce(() -> rewardListener.onUserEarnedReward(new RewardItem(REWARD_AMOUNT)));
    }
}
