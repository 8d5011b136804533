/*
 * Shows an AdMob anchored adaptive banner, full width for the current orientation, as a view laid
 * over the activity content. create posts the building of the AdView and must come first, because
 * load, show, hide, pause, resume and destroy do nothing while no AdView exists. Placement is
 * either a position code that Utils turns into gravity, or absolute offsets marked by code -1, and
 * getLayoutParams keeps the banner clear of the Utils.Insets margins. A layout listener on the
 * window's root view re-applies placement when its bounds change, and load, failure and click
 * events are forwarded to the inherited BaseAd callbacks.
 */
package com.obralix.ad.admob;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.obralix.AdHelper;
import com.obralix.ad.BaseAd;
import com.obralix.ad.Utils;

public class Banner extends BaseAd {

    /**
     * Position code passed to Utils for gravity; -1 means place the banner by mHorizontalOffset
     * and mVerticalOffset instead.
     */
    private int mPositionCode = 1;
    /**
     * Offsets are passed through Utils.dip2px before they are used as margins.
     */
    private int mHorizontalOffset;
    private int mVerticalOffset;
    private AdView mAdView;
    /**
     * Filled by getWidthAndHeight after each successful load; 0 before the first one.
     */
    private int mWidthPx;
    private int mHeightPx;

    /**
     * Kept so destroy can remove the same listener that createAdView added to the root view.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener;

    public Banner(long interval) {
        super(interval);
    }

    public void create(String unitId) {
        AdHelper.runOnUiThread(() -> createAdView(unitId));
    }

    @Override
    public void load(String unitId) {
        // Each call requests a new ad into the existing AdView; the unitId argument is not read
        // because the unit was fixed in create.
        if (mAdView != null) {
            AdHelper.runOnUiThread(() -> mAdView.loadAd(new AdRequest.Builder().build()));
        }
    }

    @Override
    public void show() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
                // The view must be visible before updatePosition, which skips hidden views.
                updatePosition();
                mAdView.resume();
            }
        });
    }

    @Override
    public void hide() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
                mAdView.pause();
            }
        });
    }

    @Override
    public void pause() {
        // Unlike show and hide, pause and resume act directly on the caller's thread.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void destroy() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                // Call the AdView destroy method.
                mAdView.destroy();

                ViewParent parent = mAdView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mAdView);
                }
            }
            // Runs even when mAdView is null, so the root-view listener is detached in both cases.
            AdHelper.getActivity().getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(mLayoutChangeListener);
        });
    }

    public void setPosition(int position) {
        AdHelper.runOnUiThread(() -> {
            mPositionCode = position;
            updatePosition();
        });
    }

    public void setPosition(int left, int top) {
        AdHelper.runOnUiThread(() -> {
            // Switching to code -1 makes getLayoutParams use these offsets instead of a gravity
            // preset.
            mPositionCode = -1;
            mHorizontalOffset = left;
            mVerticalOffset = top;
            updatePosition();
        });
    }

    public int getHeightInPixels() {
        return mHeightPx;
    }

    public int getWidthInPixels() {
        return mWidthPx;
    }

    private void createAdView(String unitId) {
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                AdHelper.getActivity(), AdSize.FULL_WIDTH
        );

        mAdView = new AdView(AdHelper.getActivity());
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(unitId);
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        mAdView.setVisibility(View.GONE);
        // Keeps focus out of the banner's child views.
        mAdView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);

        // Added hidden with the current placement; show makes it visible.
        AdHelper.getActivity().addContentView(mAdView, getLayoutParams());

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                callOnFailedToLoad(adError.getCode());
            }

            @Override
            public void onAdLoaded() {
                // Records the loaded banner's pixel size for getWidthInPixels and
                // getHeightInPixels.
                getWidthAndHeight();
                callOnLoaded();
            }

            @Override
            public void onAdClicked() {
                callOnClicked();
            }
        });

        // Forwards each paid event to AdHelper.onPaidEvent together with the banner's unit id and
        // response info.
        mAdView.setOnPaidEventListener(adValue -> AdHelper.onPaidEvent(
                mAdView.getAdUnitId(),
                mAdView.getResponseInfo(),
                adValue
        ));

        mLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Nothing to do when the root view bounds did not change.
            if (left == oldLeft && right == oldRight && bottom == oldBottom && top == oldTop) {
                return;
            }

            // We'll need to repopulate the position parameters again
            updatePosition();
        };

        AdHelper.getActivity().getWindow().getDecorView().getRootView().addOnLayoutChangeListener(mLayoutChangeListener);
    }

    private void updatePosition() {
        if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
            AdHelper.runOnUiThread(() -> mAdView.setLayoutParams(getLayoutParams()));
        }
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Utils.getLayoutGravityForPositionCode(mPositionCode);

        // Calculate insets
        Utils.Insets insets = new Utils.Insets();
        int leftMargin = insets.left;
        int topMargin = insets.top;
        int bottomMargin = insets.bottom;
        int rightMargin = insets.right;

        if (mPositionCode == -1) {
            int posX = Utils.dip2px(mHorizontalOffset);
            int posY = Utils.dip2px(mVerticalOffset);
            // In offset mode, insets act as minimum margins: with a top inset of 24 px, an offset
            // converting to 10 px gives topMargin 24, while one converting to 50 px stays 50.
            leftMargin = posX >= leftMargin ? posX : leftMargin;
            topMargin = posY >= topMargin ? posY : topMargin;
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            params.rightMargin = rightMargin;

            return params;
        }

        // Apply margins
        params.bottomMargin = bottomMargin;
        params.rightMargin = rightMargin;
        params.leftMargin = leftMargin;
        // Only codes 0, 2 and 3 take the top inset; any other code leaves topMargin at 0, while
        // left, right and bottom always get their insets.
        switch (mPositionCode) {
            case 0:
            case 2:
            case 3:
                params.topMargin = topMargin;
        }

        return params;
    }

    private void getWidthAndHeight() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                AdSize adSize = mAdView.getAdSize();
                // getAdSize may return null, in which case the stored size is left as it was.
                if (adSize != null) {
                    mWidthPx = adSize.getWidthInPixels(AdHelper.getActivity());
                    mHeightPx = adSize.getHeightInPixels(AdHelper.getActivity());
                }
            }
        });
    }
}
