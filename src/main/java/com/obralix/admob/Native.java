/*
 * Wraps one Google Mobile Ads native ad in a view that floats over the activity, and reports load,
 * failure and click events to native code through the handle given at construction. create must
 * run first: it records the ad unit and slot index, then inflates the layout on the UI thread and
 * adds it hidden to the content view. load requests an ad when none is pending or fresh, and
 * onAdLoaded binds the result into that view. The public setters post their work to the UI thread,
 * where the stored size, offsets and hidden flag are applied through updatePosition. Every
 * callback to native code goes through AdmobHelper.runOnGLThread.
 */
package com.obralix.admob;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.toh.game.R;
import com.obralix.AdmobHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Acts as the AdListener for its own loaders, so failure and click callbacks arrive here next to
 * the forNativeAd result.
 */
public class Native extends AdListener {

  private static final int NATIVE_IDX_SPLASH = 0;

  private static final int BUTTON_COLOR_GREEN = 0xff0a9224;

  private static final int BUTTON_COLOR_BLUE = 0xff029de0;

  /**
   * Maps the slot index given to create to a layout resource; an index with no entry falls back to
   * ad_unified in createAdView.
   */
  private static final HashMap<Integer, Integer> sScreenLayouts = new HashMap<Integer, Integer>() {
    {
      put(NATIVE_IDX_SPLASH, R.layout.ad_unified);
    }
  };

  /**
   * Optional background color per slot index, applied once when the view is created.
   */
  private static final HashMap<Integer, Integer> sScreenBgColors = new HashMap<Integer, Integer>() {
    {
    }
  };

  /**
   * Keyed by mButtonColor, not by slot index: key 0 gives green and key 1 gives blue.
   */
  private static final HashMap<Integer, Integer> sButtonColors = new HashMap<Integer, Integer>() {
    {
      put(0, BUTTON_COLOR_GREEN);
      put(1, BUTTON_COLOR_BLUE);
    }
  };

  private final Activity mActivity;

  /**
   * Handle passed back unchanged to every native callback so native code can find the object it
   * belongs to.
   */
  private final long mNativeObjectPtr;

  /**
   * Set at create and at every successful load; hasAd treats an ad held for an hour or more past
   * this time as stale.
   */
  private long mLoadedTime;

  private NativeAd mNativeAd;

  private NativeAdView mAdView;

  private String mAdUnitId;

  private int mIdx;

  /**
   * When true, each click forces a reload so a new ad replaces the clicked one.
   */
  private boolean mNeedReload;

  private int mButtonColor;

  /**
   * Prevents overlapping requests; loadAd sets it, and both the success and failure callbacks
   * clear it.
   */
  private boolean mIsLoading;

  // native ad position and size
  private int mWidth;

  private int mHeight;

  private int mHorizontalOffset;

  private int mVerticalOffset;

  /**
   * Records whether hide was the last visibility request, so layout updates and click reloads
   * leave a hidden ad hidden.
   */
  private boolean mHidden;

  public Native(Activity activity, long nativeObjectPtr) {
    this.mActivity = activity;
    this.mNativeObjectPtr = nativeObjectPtr;
  }

  /**
   * mAdUnitId and mAdView come from this call, so load, show and the layout setters depend on it.
   * Setting mLoadedTime here does not make hasAd true, because mNativeAd is still null.
   */
  public void create(String adUnitId, int idx, boolean needReload) {
    mAdUnitId = adUnitId;
    mIdx = idx;
    mNeedReload = needReload;
    mButtonColor = 0;
    mLoadedTime = Calendar.getInstance().getTimeInMillis();
    mActivity.runOnUiThread(this::createAdView);
  }

  public void load() {
    // Not forced, so loadAd skips the request while one is pending or a fresh ad is held.
    mActivity.runOnUiThread(() -> loadAd(false));
  }

  public void show() {
    mActivity.runOnUiThread(() -> {
      if (mAdView != null) {
        mHidden = false;
        // updatePosition does nothing while mHidden is set, so the flag is cleared first to let
        // the stored size and offsets apply.
        updatePosition();
        mAdView.setVisibility(View.VISIBLE);
      }
    });
  }

  public void hide() {
    mActivity.runOnUiThread(() -> {
      if (mAdView != null) {
        mHidden = true;
        mAdView.setVisibility(View.GONE);
      }
    });
  }

  /**
   * The values are written on the UI thread, the same thread on which getLayoutParams reads them.
   */
  public void setSize(int width, int height) {
    mActivity.runOnUiThread(() -> {
      mWidth = width;
      mHeight = height;
      updatePosition();
    });
  }

  public void setPosition(int horizontalOffset, int verticalOffset) {
    mActivity.runOnUiThread(() -> {
      mHorizontalOffset = horizontalOffset;
      mVerticalOffset = verticalOffset;
      updatePosition();
    });
  }

  public void setSizeAndPosition(int width, int height, int horizontalOffset, int verticalOffset) {
    mActivity.runOnUiThread(() -> {
      mWidth = width;
      mHeight = height;
      mHorizontalOffset = horizontalOffset;
      mVerticalOffset = verticalOffset;
      updatePosition();
    });
  }

  /**
   * Elapsed time is rounded to the nearest second. For example, 3599.6 s rounds to 3600 and the ad
   * counts as expired, while 3599.4 s rounds to 3599 and it still counts. loadAd relies on this to
   * decide whether a request is needed.
   */
  public boolean hasAd() {
    float interval = (Calendar.getInstance().getTimeInMillis() - mLoadedTime) / 1000.0f;
    int elapsedSeconds = (int) (interval + 0.5f);
    return mNativeAd != null && elapsedSeconds < 3600;
  }

  /**
   * After this, show, hide and the layout calls do nothing because mAdView is null, and onAdLoaded
   * releases any ad that arrives late.
   */
  public void destroy() {
    mActivity.runOnUiThread(() -> {
      if (mNativeAd != null) {
        mNativeAd.destroy();
        mNativeAd = null;
      }
      if (mAdView != null) {
        mAdView.destroy();
        ViewParent parent = mAdView.getParent();
        if (parent instanceof ViewGroup) {
          ((ViewGroup) parent).removeView(mAdView);
        }
        mAdView = null;
      }
    });
  }

  private void createAdView() {
    int resId = R.layout.ad_unified;
    if (sScreenLayouts.containsKey(mIdx)) {
      resId = Objects.requireNonNull(sScreenLayouts.get(mIdx));
    }
    LayoutInflater inflater = mActivity.getLayoutInflater();
    // Inflated without a parent so addContentView can attach it with FrameLayout params; the cast
    // requires the layout's root to be a NativeAdView.
    mAdView = (NativeAdView) inflater.inflate(resId, null, false);
    // Starts hidden; only show makes it visible.
    mAdView.setVisibility(View.GONE);
    ViewGroup.LayoutParams params = getLayoutParams();
    mActivity.addContentView(mAdView, params);
    if (sScreenBgColors.containsKey(mIdx)) {
      mAdView.setBackgroundColor(Objects.requireNonNull(sScreenBgColors.get(mIdx)));
    }
  }

  private void updatePosition() {
    // While hidden, the stored values are not applied; show applies them later.
    if (mAdView != null && !mHidden) {
      mActivity.runOnUiThread(() -> mAdView.setLayoutParams(getLayoutParams()));
    }
  }

  /**
   * Negative offsets clamp to 0: for example, (-5, 40) gives a left margin of 0 and a top margin
   * of 40. Width and height replace the WRAP_CONTENT defaults with the stored fields, which stay 0
   * until a size is set.
   */
  private FrameLayout.LayoutParams getLayoutParams() {
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Utils.getLayoutGravityForPositionCode(-1);
    layoutParams.bottomMargin = 0;
    layoutParams.rightMargin = 0;
    layoutParams.leftMargin = mHorizontalOffset < 0 ? 0 : mHorizontalOffset;
    layoutParams.topMargin = mVerticalOffset >= 0 ? mVerticalOffset : 0;
    layoutParams.width = mWidth;
    layoutParams.height = mHeight;
    return layoutParams;
  }

  /**
   * Only a forced reload passes true here, and the same flag becomes shouldShow in onAdLoaded, so
   * only reloads started by a click show the new ad right away.
   */
  private void loadAd(boolean forceReload) {
    if (!mIsLoading && (!hasAd() || forceReload)) {
      AdLoader.Builder builder = new AdLoader.Builder(mActivity, mAdUnitId);
      builder.forNativeAd(nativeAd -> onAdLoaded(nativeAd, forceReload)).withAdListener(this);
      NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
      builder.withNativeAdOptions(adOptions);
      builder.build().loadAd(new AdRequest.Builder().build());
      mIsLoading = true;
    }
  }

  private void onAdLoaded(NativeAd nativeAd, boolean shouldShow) {
    mIsLoading = false;
    mLoadedTime = Calendar.getInstance().getTimeInMillis();
    // If the activity or the view has gone, the ad is released and not kept, and native code is not
    // told.
    if (mActivity.isDestroyed() || mAdView == null) {
      nativeAd.destroy();
      return;
    }

    Utils.log("load native %d ok", mIdx);
    // The previous ad is released only when its replacement arrives, so the old content stays on
    // screen during a reload.
    destroyAd();
    mNativeAd = nativeAd;

    populateAdView(nativeAd, mAdView, getButtonColor());
    // Native code is told only after the view has been filled.
    AdmobHelper.runOnGLThread(() -> onLoaded(mNativeObjectPtr));
    // Paid events carry the ad unit id together with this ad's response info.
    nativeAd.setOnPaidEventListener(adValue -> AdmobHelper.onPaidEvent(mAdUnitId, nativeAd.getResponseInfo(), adValue));
    if (shouldShow && !mHidden) {
      show();
    }
  }

  @Override
  public void onAdFailedToLoad(LoadAdError error) {
    Utils.logError("load native %d error: %s", mIdx, error.getMessage());
    // Clearing the flag lets a later load try again.
    mIsLoading = false;
    AdmobHelper.runOnGLThread(() -> onFailedToLoad(mNativeObjectPtr, error.getCode()));
  }

  @Override
  public void onAdClicked() {
    // The reload must be forced because the clicked ad is still held and fresh, so a plain loadAd
    // would skip it.
    if (mNeedReload) {
      mActivity.runOnUiThread(() -> loadAd(true));
    }
    AdmobHelper.runOnGLThread(() -> onClicked(mNativeObjectPtr));
  }

  private void privateHide() {
    if (mAdView != null) {
      mActivity.runOnUiThread(() -> mAdView.setVisibility(View.GONE));
    }
  }

  private void destroyAd() {
    if (mNativeAd != null) {
      mNativeAd.destroy();
      mNativeAd = null;
    }
  }

  /**
   * Slot NATIVE_IDX_SPLASH always gets blue. Other slots look up mButtonColor, which create sets
   * to 0, so they get green. The value -1 means no tint.
   */
  private int getButtonColor() {
    if (mIdx == NATIVE_IDX_SPLASH) {
      return BUTTON_COLOR_BLUE;
    }
    if (sButtonColors.containsKey(mButtonColor)) {
      return Objects.requireNonNull(sButtonColors.get(mButtonColor));
    }
    return -1;
  }

  private static void populateAdView(NativeAd nativeAd, NativeAdView v, int buttonColor) {
    v.setHeadlineView(v.findViewById(R.id.ad_headline));
    v.setBodyView(v.findViewById(R.id.ad_body));
    v.setIconView(v.findViewById(R.id.ad_app_icon));
    v.setCallToActionView(v.findViewById(R.id.ad_call_to_action));
    v.setMediaView(v.findViewById(R.id.ad_image));

    // An absent or empty store counts as a flat app install. This decides which blocks appear: the
    // body only for such ads, the star row only for the others.
    boolean isFlatAppInstallAd = nativeAd.getStore() == null || nativeAd.getStore().isEmpty();

    TextView adHeadline = (TextView) v.getHeadlineView();
    if (adHeadline != null) {
      // The headline is capped at 30 characters and the body at 90, each followed by "...".
      adHeadline.setText(TruncateAfter(nativeAd.getHeadline(), 30));
    }

    TextView adBody = (TextView) v.getBodyView();
    if (adBody != null) {
      if (nativeAd.getBody() == null || !isFlatAppInstallAd) {
        adBody.setVisibility(View.GONE);
      } else {
        adBody.setVisibility(View.VISIBLE);
        adBody.setText(TruncateAfter(nativeAd.getBody(), 90));
      }
    }

    ImageView adAppIcon = (ImageView) v.getIconView();
    if (adAppIcon != null) {
      if (nativeAd.getIcon() == null) {
        adAppIcon.setVisibility(View.GONE);
      } else {
        adAppIcon.setVisibility(View.VISIBLE);
        adAppIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
      }
    }

    Button adCallToAction = (Button) v.getCallToActionView();
    if (adCallToAction != null) {
      if (nativeAd.getCallToAction() == null) {
        adCallToAction.setVisibility(View.GONE);
      } else {
        adCallToAction.setVisibility(View.VISIBLE);
        adCallToAction.setText(nativeAd.getCallToAction());
        // The -1 sentinel leaves the layout's own button tint in place.
        if (buttonColor != -1) {
          adCallToAction.setBackgroundTintList(ColorStateList.valueOf(buttonColor));
        }
      }
    }

    MediaView adMedia = v.getMediaView();
    if (adMedia != null) {
      if (nativeAd.getMediaContent() == null) {
        adMedia.setVisibility(View.GONE);
      } else {
        adMedia.setVisibility(View.VISIBLE);
        adMedia.setMediaContent(nativeAd.getMediaContent());
      }
    }

    // The star row is optional in the layout and is found by id rather than being registered with
    // the ad view.
    LinearLayout adStarLayout = v.findViewById(R.id.star_layout);
    if (adStarLayout != null) {
      if (nativeAd.getStarRating() == null || isFlatAppInstallAd) {
        adStarLayout.setVisibility(View.GONE);
      } else {
        adStarLayout.setVisibility(View.VISIBLE);
        int starCount = nativeAd.getStarRating().intValue();
        // Children at index starCount or higher are hidden and the others shown. For example, a
        // rating of 3.7 shows children 0 to 2.
        for (int i = adStarLayout.getChildCount() - 1; i >= 0; i--) {
          adStarLayout.getChildAt(i).setVisibility(i >= starCount ? View.GONE : View.VISIBLE);
        }
      }
    }

    // The ad is registered with the view only after all asset views are bound.
    v.setNativeAd(nativeAd);
  }

  /**
   * Returns the first length characters plus "..." when the text is longer; for example, 35
   * characters with a limit of 30 gives 33. A length of 0 or less leaves the text whole.
   */
  private static String TruncateAfter(String text, int length) {
    if (length > 0 && text.length() > length) {
      return text.substring(0, length) + "...";
    }
    return text;
  }

  /**
   * Native callbacks each receive the handle from construction and run through
   * AdmobHelper.runOnGLThread.
   */
  public native void onClicked(long nativeObjectPtr);

  public native void onLoaded(long nativeObjectPtr);

  public native void onFailedToLoad(long nativeObjectPtr, int errorCode);
}
