// Stand-in for Facebook Audience Network: callbacks for a rewarded video's load and show.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onError(Ad ad, AdError error);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
