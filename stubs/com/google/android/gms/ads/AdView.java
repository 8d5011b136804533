// Stand-in for the Google Mobile Ads SDK: a banner view that loads a test ad from memory.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.TestAdServer;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;
    private OnPaidEventListener mOnPaidEventListener;
    private ResponseInfo mResponseInfo;
    private boolean mLoading;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** The result comes later on the main looper; a loaded banner then reports its impression's paid event. */
    public void loadAd(AdRequest adRequest) {
        if (mDestroyed) {
            return;
        }
        // The real AdView throws when the ad unit id or size is unset, but this checks neither
        // here: a null or empty id fails later through onAdFailedToLoad with code 1.
        mLoading = true;
        final String adUnitId = mAdUnitId;
        TestAdServer.post(() -> {
            if (mDestroyed) {
                return;
            }
            mLoading = false;
            LoadAdError error = TestAdServer.checkAdUnitId(adUnitId);
            if (error != null) {
                mResponseInfo = null;
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(error);
                }
                return;
            }
            mResponseInfo = TestAdServer.newResponseInfo();
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            TestAdServer.post(() -> {
                if (!mDestroyed && mOnPaidEventListener != null) {
                    mOnPaidEventListener.onPaidEvent(TestAdServer.newImpressionValue());
                }
            });
        });
    }

    /** Nothing to pause in the stand-in. */
    public void pause() {
    }

    /**
     * Does nothing here, while the real AdView resumes a paused banner.
     */
    public void resume() {
    }

    /** Pending callbacks are dropped after this. */
    public void destroy() {
        mDestroyed = true;
        mLoading = false;
    }
}
