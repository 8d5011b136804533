// Stand-in for the Google Mobile Ads SDK: the root view of a native ad; a click on its call to action counts as an ad click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mBodyView;
    private View mIconView;
    private View mCallToActionView;
    private MediaView mMediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public View getIconView() {
        return mIconView;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public View getCallToActionView() {
        return mCallToActionView;
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    /** From now on a click on the call-to-action view is reported as a click on this ad. */
    public void setNativeAd(NativeAd nativeAd) {
        if (mCallToActionView != null) {
            mCallToActionView.setOnClickListener(nativeAd == null ? null : v -> nativeAd.reportClick());
        }
    }

    public void destroy() {
        setNativeAd(null);
    }
}
