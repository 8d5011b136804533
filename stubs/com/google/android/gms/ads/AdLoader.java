// Stand-in for the Google Mobile Ads SDK: loads native test ads from memory; a test may set their assets.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.google.android.gms.ads.internal.TestAdServer;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.function.Function;

public class AdLoader {
    /** Makes the ads that a test set the assets of, or null for the default test ad. */
    private static volatile Function<AdListener, NativeAd> sTestAd;

    private final String mAdUnitId;
    private final NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mNativeAdLoadedListener = builder.mNativeAdLoadedListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * Test hook: every native ad served from now on has these assets (null means the ad lacks that
     * asset; a null icon means getIcon() returns null) until resetTestNativeAdAssets().
     */
    public static void setTestNativeAdAssets(String headline, String body, String callToAction, String store,
                                             Double starRating, Drawable icon, MediaContent mediaContent) {
        sTestAd = newAd(headline, body, callToAction, store, starRating, icon, mediaContent);
    }

    /** Test hook: native ads served from now on are the default test ad again. */
    public static void resetTestNativeAdAssets() {
        sTestAd = null;
    }

    /** Like the SDK's, must be called on the main thread; the result comes later on the main looper. */
    public void loadAd(AdRequest adRequest) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main UI thread.");
        }
        TestAdServer.post(() -> {
            LoadAdError error = TestAdServer.checkAdUnitId(mAdUnitId);
            if (error != null) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(error);
                }
                return;
            }
            Function<AdListener, NativeAd> ad = sTestAd;
            if (ad == null) {
                ad = newAd("Stand-in test ad", "A plain test ad from the stand-in ad server.", "Install",
                        "Test Store", 4.5, new ColorDrawable(0xFF3F51B5), new MediaContent());
            }
            NativeAd nativeAd = ad.apply(mAdListener);
            if (mNativeAdLoadedListener != null) {
                mNativeAdLoadedListener.onNativeAdLoaded(nativeAd);
            }
        });
    }

    private static Function<AdListener, NativeAd> newAd(String headline, String body, String callToAction, String store,
                                                        Double starRating, Drawable icon, MediaContent mediaContent) {
        return listener -> new NativeAd(headline, body, callToAction, store, starRating,
                icon == null ? null : new NativeAd.Image(icon), mediaContent, TestAdServer.newResponseInfo(), listener);
    }

    public static class Builder {
        private final String mAdUnitId;
        private NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            mAdListener = adListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
