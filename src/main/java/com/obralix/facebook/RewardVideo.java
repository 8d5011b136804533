/*
 * Wraps one rewarded video placement behind a three-state status and reports results to native
 * code. loadAds starts a load only from STATUS_NOT_LOADED, building a fresh ad with this object as
 * listener. The listener callbacks move the status forward and send results back. Load results go
 * through the UI thread, and watch results are queued on the GL thread. An error or a closed video
 * returns the status to STATUS_NOT_LOADED, which is the only state that allows the next load.
 */
package com.obralix.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class RewardVideo implements RewardedVideoAdListener {

    public static final int STATUS_NOT_LOADED = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;

    /**
     * While the status is STATUS_LOADING or STATUS_LOADED, further loadAds calls are ignored.
     */
    private int _status = STATUS_NOT_LOADED;
    private Cocos2dxActivity cocosActivity;
    private RewardedVideoAd rewardedVideoAd;
    private String placementId;
    /**
     * Reset on every load, set when playback completes, and reported when the video closes.
     * Closing early therefore reports false.
     */
    private boolean watchFinished;

    RewardVideo(String placementId) {
        this.placementId = placementId;
        this.cocosActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
    }

    public void loadAds() {
        if (_status == STATUS_NOT_LOADED) {
            _status = STATUS_LOADING;
            watchFinished = false;

            // The previous ad object is destroyed before it is replaced.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }

            rewardedVideoAd = new RewardedVideoAd(cocosActivity, placementId);
            rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(this)
                            .build());
        }
    }

    public void showRewardVideo() {
        // If there is no ad or it has not finished loading, the call does nothing and no watch
        // callback follows.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    // RewardedVideoAdListener
    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks from an ad object other than the current one reset the status without
        // notifying native code.
        if (ad == rewardedVideoAd) {
            _status = STATUS_LOADED;
            onLoadVideoCallback(true, "");
        } else {
            _status = STATUS_NOT_LOADED;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Nothing
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Nothing
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The status is reset on any error, but only the current ad's error is reported as a
        // failed load.
        _status = STATUS_NOT_LOADED;
        if (ad == rewardedVideoAd) {
            onLoadVideoCallback(false, error.getErrorMessage());
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        watchFinished = true;
    }

    @Override
    public void onRewardedVideoClosed() {
        // The watch result is queued before the status resets, so a loadAds call made from the
        // native response finds the status at STATUS_NOT_LOADED only after this method returns.
        onShowVideoCallback(watchFinished);
        _status = STATUS_NOT_LOADED;
    }

    // Native callback
    private native void nativeLoadVideoResponse(boolean isSuccess, String message);
    private native void nativeWatchVideoResponse(boolean isSuccess);

    private void onLoadVideoCallback(final boolean isSuccess, final String message){
        cocosActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeLoadVideoResponse(isSuccess, message);
            }
        });
    }

    private void onShowVideoCallback(final boolean isSuccess){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeWatchVideoResponse(isSuccess);
            }
        });
    }
}
