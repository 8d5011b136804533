// Stand-in for the Google Mobile Ads SDK: the reward a user earned from a rewarded ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final int mAmount;

    public RewardItem(int amount) {
        mAmount = amount;
    }

    public int getAmount() {
        return mAmount;
    }
}
