/*
 * Loads AdMob native ads and shares each loaded ad among NativeView instances keyed by screen
 * index. setViewIds creates the views, and each loaded ad is bound to every view that exists at
 * that moment; a view added later gets no ad until the next load. show, hide and
 * setSizeAndPosition act only on the view whose index was set by setCurViewIdx. The newest ad is
 * kept in mNativeAd, and the ad it replaces is destroyed.
 */
package com.obralix.ad.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.obralix.AdHelper;
import com.obralix.ad.BaseAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Native extends BaseAd {

    private final Map<Integer, NativeView> mViews = new HashMap<>();
    /**
     * -1 selects no view, so show, hide and resize do nothing until setCurViewIdx names an index
     * that was passed to setViewIds.
     */
    private int mCurViewIdx = -1;
    private NativeAd mNativeAd;

    public Native(long interval) {
        super(interval);
    }

    @Override
    public void load(String unitId) {
        // Each call builds a fresh AdLoader; the unit id is captured so the paid-event listener
        // can report it.
        AdLoader adLoader = new AdLoader.Builder(AdHelper.getActivity(), unitId)
                .forNativeAd(nativeAd -> onAdLoaded(nativeAd, unitId))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        callOnClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        callOnFailedToLoad(loadAdError.getCode());
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        if (mViews.containsKey(mCurViewIdx)) {
            Objects.requireNonNull(mViews.get(mCurViewIdx)).show();
        }
    }

    @Override
    public void hide() {
        if (mViews.containsKey(mCurViewIdx)) {
            Objects.requireNonNull(mViews.get(mCurViewIdx)).hide();
        }
    }

    @Override
    public void destroy() {
        // The shared ad is destroyed first, then each view's NativeAdView; the map itself keeps
        // its entries.
        destroyAd();
        for (NativeView view : mViews.values()) {
            view.destroy();
        }
    }

    public void setViewIds(int[] idxs) {
        for (int idx : idxs) {
            // A repeated index keeps its existing view, so no second view is added for it.
            mViews.computeIfAbsent(idx, NativeView::new);
        }
    }

    public void setCurViewIdx(int idx) {
        mCurViewIdx = idx;
    }

    public void setSizeAndPosition(int widthInPixels, int heightInPixels, int horizontalOffset, int verticalOffset) {
        if (mViews.containsKey(mCurViewIdx)) {
            Objects.requireNonNull(mViews.get(mCurViewIdx)).setSizeAndPosition(widthInPixels, heightInPixels, horizontalOffset, verticalOffset);
        }
    }

    private void onAdLoaded(NativeAd nativeAd, String currentUnitId) {
        // An ad arriving after the activity is destroyed is itself destroyed, without calling
        // callOnLoaded or touching the views.
        if (AdHelper.getActivity().isDestroyed()) {
            nativeAd.destroy();
            return;
        }

        NativeAd previousNativeAd = mNativeAd;
        mNativeAd = nativeAd;
        callOnLoaded();
        mNativeAd.setOnPaidEventListener(adValue -> AdHelper.onPaidEvent(
                currentUnitId,
                nativeAd.getResponseInfo(),
                adValue
        ));

        for (NativeView view : mViews.values()) {
            view.setNativeAd(nativeAd);
        }

        // The old ad is destroyed only after every view has been switched to the new one.
        if (previousNativeAd != null){
            previousNativeAd.destroy();
        }
    }

    private void destroyAd() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

}
