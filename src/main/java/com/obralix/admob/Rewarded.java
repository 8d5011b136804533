/*
 * Loads and shows one rewarded ad at a time for native code, which is identified by the handle
 * given at construction. load starts a request only when idle and holding no ad; the class is its
 * own load callback, and onAdLoaded stores the ad and attaches the paid-event and full-screen
 * callbacks. show hands the stored ad to the UI thread. The reward is recorded during display and
 * reported through onClosed when the ad is dismissed or fails to show, and a show with no ad
 * reports onClosed with 0 at once.
 */
package com.obralix.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obralix.AdmobHelper;

public class Rewarded extends RewardedAdLoadCallback {

  private final Activity mActivity;

  private final long mNativeObjectPtr;

  private final String mAdUnitId;

  /**
   * The amount from the latest reward callback; it is reset to 0 at each show and reported through
   * onClosed.
   */
  private int mRewardedAmount;

  private RewardedAd mRewardedAd;

  private boolean mIsLoading;

  public Rewarded(Activity activity, String adUnitId, long nativeObjectPtr) {
    this.mActivity = activity;
    this.mAdUnitId = adUnitId;
    this.mNativeObjectPtr = nativeObjectPtr;
  }

  public void load() {
    if (!mIsLoading && !hasAd()) {
      // The flag is set before posting, so a second call made before the post runs does not start
      // another request.
      mIsLoading = true;
      mActivity.runOnUiThread(() -> RewardedAd.load(mActivity, mAdUnitId, new AdRequest.Builder().build(), this));
    }
  }

  public void show() {
    if (hasAd()) {
      // Taken and cleared before posting, so hasAd() turns false at once: a second call finds no ad
      // and a new load can start. The reward arrives later, during display.
      RewardedAd rewardedAd = mRewardedAd;
      mRewardedAd = null;
      mActivity.runOnUiThread(() -> {
        rewardedAd.show(mActivity, rewardItem -> {
          Utils.log("reward earned: %d", rewardItem.getAmount());
          mRewardedAmount = rewardItem.getAmount();
        });
        // Clears any amount left from an earlier display before this display's reward is recorded.
        mRewardedAmount = 0;
      });
    } else {
      // With no ad, native code gets an immediate close with zero reward, the same result as an ad
      // closed without a reward.
      AdmobHelper.runOnGLThread(() -> onClosed(mNativeObjectPtr, 0));
    }
  }

  public boolean hasAd() {
    return mRewardedAd != null;
  }

  @Override
  public void onAdLoaded(RewardedAd rewardedAd) {
    Utils.log("reward loaded: %s", mAdUnitId);
    mIsLoading = false;
    mRewardedAd = rewardedAd;
    AdmobHelper.runOnGLThread(() -> onLoaded(mNativeObjectPtr));
    rewardedAd.setOnPaidEventListener(adValue -> AdmobHelper.onPaidEvent(rewardedAd, adValue));
    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

      @Override
      public void onAdFailedToShowFullScreenContent(AdError error) {
        Utils.logError("reward %s show failed: %s", mAdUnitId, error.getMessage());
        // Reports the recorded amount, so a failed show closes with the reset value 0 unless a
        // reward has already arrived.
        AdmobHelper.runOnGLThread(() -> onClosed(mNativeObjectPtr, mRewardedAmount));
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        Utils.log("reward dismissed: %s", mAdUnitId);
        AdmobHelper.runOnGLThread(() -> onClosed(mNativeObjectPtr, mRewardedAmount));
      }
    });
  }

  @Override
  public void onAdFailedToLoad(LoadAdError error) {
    Utils.logError("reward %s failed to load: %s", mAdUnitId, error.getMessage());
    // Clearing the flag lets load try again; mRewardedAd stays null, so hasAd stays false.
    mIsLoading = false;
    AdmobHelper.runOnGLThread(() -> onFailedToLoad(mNativeObjectPtr, error.getCode()));
  }

  private native void onLoaded(long nativeObjectPtr);

  private native void onFailedToLoad(long nativeObjectPtr, int errorCode);

  private native void onClosed(long nativeObjectPtr, int rewardedAmount);
}
