// Stand-in for the Google Mobile Ads SDK: a served native test ad and its assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.TestAdServer;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable mDrawable;

        public Image(Drawable drawable) {
            mDrawable = drawable;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    private final String mHeadline;
    private final String mBody;
    private final String mCallToAction;
    private final String mStore;
    private final Double mStarRating;
    private final Image mIcon;
    private final MediaContent mMediaContent;
    private final ResponseInfo mResponseInfo;
    private final AdListener mAdListener;
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mDestroyed;

    /**
     * The AdLoader makes the ad inside the main-looper task that serves it. The impression's paid
     * event is posted from here, so it runs after that task, once a paid listener may be set.
     * Clicks and paid events go to adListener and the paid listener, never after destroy().
     */
    public NativeAd(String headline, String body, String callToAction, String store, Double starRating,
                    Image icon, MediaContent mediaContent, ResponseInfo responseInfo, AdListener adListener) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mStore = store;
        mStarRating = starRating;
        mIcon = icon;
        mMediaContent = mediaContent;
        mResponseInfo = responseInfo;
        mAdListener = adListener;
        TestAdServer.post(() -> {
            if (!mDestroyed && mOnPaidEventListener != null) {
                mOnPaidEventListener.onPaidEvent(TestAdServer.newImpressionValue());
            }
        });
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return mBody;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getStore() {
        return mStore;
    }

    public Double getStarRating() {
        return mStarRating;
    }

    public Image getIcon() {
        return mIcon;
    }

    public MediaContent getMediaContent() {
        return mMediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public void destroy() {
        mDestroyed = true;
    }

    /** Called by NativeAdView when its call-to-action view is clicked. */
    void reportClick() {
        TestAdServer.post(() -> {
            if (!mDestroyed && mAdListener != null) {
                mAdListener.onAdClicked();
            }
        });
    }
}
