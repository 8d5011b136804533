/*
 * Base for native-ad overlay views: a subclass supplies the view through createAdView, and the
 * constructor posts initAdView through AdHelper.runOnUiThread, which adds that view hidden to the
 * current activity's content. Each later change (show, hide, size, offsets, destroy) is posted the
 * same way and first checks that the view exists, so calls made before creation or after destroy
 * do nothing. Size and offsets are stored in fields and turned into FrameLayout parameters by
 * getLayoutParams, but they are applied only while the view is visible, so values set while hidden
 * take effect on the next show.
 */
package com.obralix.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.toh.game.R;
import com.obralix.AdHelper;

import java.util.HashMap;
import java.util.Objects;

public abstract class BaseNativeView {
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

    public static final int BUTTON_COLOR_BLUE  = 0xFF029DE0;
    private static final int BUTTON_COLOR_GREEN = 0xFF0A9224;

    /**
     * Screen index from the caller; it selects the layout and the background colour.
     */
    private final int mIdx;
    private View mAdView;
    private int mHorizontalOffset;
    private int mVerticalOffset;
    /**
     * Requested size in pixels; both start at 0, and getLayoutParams always writes them over the
     * WRAP_CONTENT defaults.
     */
    private int mWidthPx;
    private int mHeightPx;

    public BaseNativeView(int idx) {
        mIdx = idx;
        AdHelper.runOnUiThread(this::initAdView);
    }

    public View getAdView() {
        return mAdView;
    }

    public void show() {
        AdHelper.runOnUiThread(() -> {
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
                // updatePosition skips hidden views, so it must run after the view becomes visible
                // for the stored size and offsets to be applied.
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
                ViewParent parent = mAdView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mAdView);
                }
                // Clearing the field turns later show, hide and resize calls into no-ops.
                mAdView = null;
            }
        });
    }

    protected int getAdViewId() {
        int res = R.layout.ad_unified;
        if (sScreenLayouts.containsKey(mIdx)) {
            // containsKey was already checked, so requireNonNull only guards an entry stored as
            // null.
            res = Objects.requireNonNull(sScreenLayouts.get(mIdx));
        }
        return res;
    }

    abstract public View createAdView();

    /**
     * Cuts str to maxLength characters and appends "..."; for example ("abcdef", 3) gives
     * "abc...". A maxLength of 0 or less, or a string already short enough, comes back unchanged,
     * and str must not be null because its length is read.
     */
    protected static String TruncateAfter(String str, int maxLength) {
        if (maxLength > 0 && str.length() > maxLength) {
            return str.substring(0, maxLength) + "...";
        }
        return str;
    }

    private void initAdView() {
        mAdView = createAdView();
        // Starts hidden; show makes it visible and applies the stored layout.
        mAdView.setVisibility(View.GONE);
        Activity activity = AdHelper.getActivity();
        activity.addContentView(mAdView, getLayoutParams());

        if (sScreenBgColors.containsKey(mIdx)) {
            mAdView.setBackgroundColor(Objects.requireNonNull(sScreenBgColors.get(mIdx)));
        } else {
            mAdView.setBackgroundColor(0x99000000);
        }
    }

    private void updatePosition() {
        // Changes to a hidden view are only stored; show calls this again once the view is
        // visible.
        if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
            AdHelper.runOnUiThread(() -> mAdView.setLayoutParams(getLayoutParams()));
        }
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Utils.getLayoutGravityForPositionCode(-1);

        // Negative offsets are clamped to 0; for example, offsets (-5, 12) give margins left 0 and
        // top 12.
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
}
