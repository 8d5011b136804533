/*
 * Displays one native ad for one screen index as a NativeAdView inflated from that index's layout
 * and added over the activity content. The constructor posts createAdView through
 * AdHelper.runOnUiThread, which inflates the layout, adds it hidden and registers its headline,
 * body, icon, call-to-action and media views. setNativeAd then fills those assets from an ad and
 * binds the ad to the view. Show, hide, size and position calls are posted the same way, store
 * their values in fields and apply FrameLayout parameters only while the view is visible; after
 * destroy, these calls and setNativeAd find no view and do nothing.
 */
package com.obralix.ad.admob;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.toh.game.R;
import com.obralix.AdHelper;
import com.obralix.ad.BaseNativeView;
import com.obralix.ad.Utils;

import java.util.HashMap;
import java.util.Objects;

public class NativeView {
    /**
     * Please add new id if there is a new screen
     */
    private static final int NATIVE_IDX_SPLASH = 0;

    /**
     * Please add new layout if there is a new index
     */
    private static final HashMap<Integer, Integer> sScreenLayouts = new HashMap<Integer, Integer>() {{
        put(NATIVE_IDX_SPLASH, R.layout.ad_unified);
    }};

    /**
     * Please add new color if there is a new index
     */
    private static final HashMap<Integer, Integer> sScreenBgColors = new HashMap<Integer, Integer>() {};

    /**
     * Index given by Native; it chooses the layout and the background colour.
     */
    private final int mIdx;

    private int mHorizontalOffset;
    private int mVerticalOffset;
    /**
     * Pixel size; both start at 0, and getLayoutParams always writes them over WRAP_CONTENT.
     */
    private int mWidthPx;
    private int mHeightPx;

    private NativeAdView mAdView;

    public NativeView(int idx) {
        mIdx = idx;
        AdHelper.runOnUiThread(this::createAdView);
    }

    public void show() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
                // updatePosition skips hidden views, so visibility is set first.
                updatePosition();
            }
        });
    }

    public void hide() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        });
    }

    public void setSize(int widthInPixels, int heightInPixels) {
        AdHelper.runOnUiThread(() -> {
            mWidthPx = widthInPixels;
            mHeightPx = heightInPixels;
            updatePosition();
        });
    }

    public void setPosition(int horizontalOffset, int verticalOffset) {
        AdHelper.runOnUiThread(() -> {
            mHorizontalOffset = horizontalOffset;
            mVerticalOffset = verticalOffset;
            updatePosition();
        });
    }

    public void setSizeAndPosition(int widthInPixels, int heightInPixels, int horizontalOffset, int verticalOffset) {
        AdHelper.runOnUiThread(() -> {
            mWidthPx = widthInPixels;
            mHeightPx = heightInPixels;
            mHorizontalOffset = horizontalOffset;
            mVerticalOffset = verticalOffset;
            updatePosition();
        });
    }

    public void destroy() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                mAdView.clearFocus();
                // Focus is cleared and the ad view destroyed before it is detached; clearing the
                // field makes later calls no-ops.
                mAdView.destroy();
                ViewParent parent = mAdView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mAdView);
                }
                mAdView = null;
            }
        });
    }

    public void setNativeAd(NativeAd nativeAd){
        // With no view, either not created yet or already destroyed, this instance does not show
        // the ad.
        if (mAdView == null) return;

        // True when the ad names no store. With a store, the body is hidden and the star rating
        // may appear; without one, the body is shown if present and the stars are hidden.
        boolean isShowContent = nativeAd.getStore() == null || nativeAd.getStore().isEmpty();

        // Set the primary view to be the headline asset.
        TextView tvHeadline = (TextView) mAdView.getHeadlineView();
        if (tvHeadline != null) {
            // Headlines over 30 characters keep 30 plus "..."; getHeadline must return non-null
            // here because TruncateAfter reads its length.
            tvHeadline.setText(TruncateAfter(nativeAd.getHeadline(), 30));
        }

        // Set the secondary view to be the body text asset.
        TextView tvBody = (TextView) mAdView.getBodyView();
        if (tvBody != null) {
            if (nativeAd.getBody() == null || !isShowContent) {
                tvBody.setVisibility(View.GONE);
            } else {
                tvBody.setVisibility(View.VISIBLE);
                // For example, a 100-character body becomes 90 characters plus "...", 93 in total.
                tvBody.setText(TruncateAfter(nativeAd.getBody(), 90));
            }
        }

        // Set the icon view
        ImageView imgIcon = (ImageView) mAdView.getIconView();
        if (imgIcon != null) {
            if (nativeAd.getIcon() == null) {
                imgIcon.setVisibility(View.GONE);
            } else {
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        }

        Button btnCTA = (Button) mAdView.getCallToActionView();
        if (btnCTA != null) {
            if (nativeAd.getCallToAction() == null) {
                btnCTA.setVisibility(View.GONE);
            } else {
                btnCTA.setVisibility(View.VISIBLE);
                btnCTA.setText(nativeAd.getCallToAction());
                // Tints the button with the shared BUTTON_COLOR_BLUE from BaseNativeView.
                btnCTA.setBackgroundTintList(ColorStateList.valueOf(BaseNativeView.BUTTON_COLOR_BLUE));
            }
        }

        MediaView mvpMain = mAdView.getMediaView();
        // Without media content the media view is left unchanged.
        if (mvpMain != null && nativeAd.getMediaContent() != null) {
            mvpMain.setMediaContent(nativeAd.getMediaContent());
        }

        // Update star rating
        LinearLayout reviewRatingImagesLayout = mAdView.findViewById(R.id.star_layout);
        // The star row is looked up by id rather than registered with the NativeAdView; a layout
        // without star_layout skips this block.
        if (reviewRatingImagesLayout != null){
            if (nativeAd.getStarRating() != null && !isShowContent){
                reviewRatingImagesLayout.setVisibility(View.VISIBLE);
                // The rating is truncated. Example: with 5 star children and a rating of 3.7,
                // children 4 and 3 are hidden and children 0 to 2 are shown.
                int imageCount = nativeAd.getStarRating().intValue();
                for (int i = reviewRatingImagesLayout.getChildCount() - 1; i >= 0; --i){
                    reviewRatingImagesLayout.getChildAt(i).setVisibility(i < imageCount ? View.VISIBLE : View.GONE);
                }
            } else {
                reviewRatingImagesLayout.setVisibility(View.GONE);
            }
        }

        // Link native ad to View object
        mAdView.setNativeAd(nativeAd);
    }

    private void createAdView() {
        int viewLayoutId = R.layout.ad_unified;
        if (sScreenLayouts.containsKey(mIdx)) {
            viewLayoutId = Objects.requireNonNull(sScreenLayouts.get(mIdx));
        }

        Activity activity = AdHelper.getActivity();
        // Inflated without a parent so it can be added through addContentView with its own
        // FrameLayout parameters; the layout's root must be a NativeAdView or the cast fails.
        mAdView = (NativeAdView) activity.getLayoutInflater().inflate(viewLayoutId, null, false);
        mAdView.setVisibility(View.GONE);
        // Keeps focus out of the ad's child views.
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        activity.addContentView(mAdView, getLayoutParams());

        // Register the asset views.
        mAdView.setHeadlineView(mAdView.findViewById(R.id.ad_headline));
        mAdView.setBodyView(mAdView.findViewById(R.id.ad_body));
        mAdView.setIconView(mAdView.findViewById(R.id.ad_app_icon));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.ad_call_to_action));
        mAdView.setMediaView(mAdView.findViewById(R.id.ad_image));

        // Applies only to an index present in sScreenBgColors.
        if (sScreenBgColors.containsKey(mIdx)) {
            mAdView.setBackgroundColor(Objects.requireNonNull(sScreenBgColors.get(mIdx)));
        }
    }

    private void updatePosition() {
        if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
            // Changes to a hidden view are kept in the fields; show runs this again once the view
            // is visible.
            AdHelper.runOnUiThread(() -> mAdView.setLayoutParams(getLayoutParams()));
        }
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Utils.getLayoutGravityForPositionCode(-1);

        // Negative offsets clamp to 0; for example, offsets (30, -8) give margins left 30 and top
        // 0.
        int leftMargin = mHorizontalOffset < 0 ? 0 : mHorizontalOffset;
        int topMargin = mVerticalOffset >= 0 ? mVerticalOffset : 0;
        params.width = mWidthPx;
        params.height = mHeightPx;

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.bottomMargin = 0;
        params.rightMargin = 0;

        return params;
    }

    /**
     * Truncates to maxLength characters plus "..."; a maxLength of 0 or less, or a string already
     * short enough, returns str unchanged.
     */
    private static String TruncateAfter(String str, int maxLength) {
        if (maxLength > 0 && str.length() > maxLength) {
            return str.substring(0, maxLength) + "...";
        }
        return str;
    }
}
