// Stand-in for Facebook Audience Network: a fake rewarded video that loads and plays at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private static final int ERROR_NO_PLACEMENT = 1002;

    private static volatile boolean sWatchToEnd = true;

    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;
    private boolean mDestroyed;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    /**
     * Test hook: false makes later shows close without onRewardedVideoCompleted. Persists in the
     * JVM until set back to true.
     */
    public static void setWatchToEnd(boolean watchToEnd) {
        sWatchToEnd = watchToEnd;
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        mListener = config.mListener;
        mLoaded = false;
        post(() -> {
            // Only a null or empty placement id fails here, while the real SDK asks its server and
            // can fail for other reasons.
            if (mPlacementId == null || mPlacementId.isEmpty()) {
                mListener.onError(this, new AdError(ERROR_NO_PLACEMENT, "placement id is empty"));
            } else {
                mLoaded = true;
                mListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded && !mDestroyed;
    }

    /**
     * Plays nothing, unlike the real SDK's full-screen video: impression, completion and close are
     * just queued on the main looper.
     */
    public boolean show() {
        if (!isAdLoaded()) return false;
        mLoaded = false;
        final boolean watchToEnd = sWatchToEnd;
        post(() -> {
            mListener.onLoggingImpression(this);
            if (watchToEnd) mListener.onRewardedVideoCompleted();
            mListener.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mLoaded = false;
    }

    // Runs the step later on the main looper, unless the ad was destroyed by then.
    private void post(final Runnable step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed && mListener != null) step.run();
        });
    }

    public static class LoadConfigBuilder {
        private RewardedVideoAdListener mListener;

        public LoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig(mListener);
        }
    }

    public static class LoadConfig {
        private final RewardedVideoAdListener mListener;

        LoadConfig(RewardedVideoAdListener listener) {
            mListener = listener;
        }
    }
}
