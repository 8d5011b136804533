/*
 * Loads and shows ads for one Activity: a bottom-centred banner, numbered slots of interstitials
 * and of rewarded ads through Google Mobile Ads, with IronSource as an optional fallback for
 * interstitial slot 0. Load results, closes and paid events are reported through static
 * AdmobHelper callbacks. The constructor starts SDK setup on a background thread, and view and ad
 * work is posted to the UI thread with runOnUiThread. initBanner, initInterstitials and
 * initRewardeds must run before the matching load and show calls; until they have created their
 * arrays, those calls return without doing anything. Interstitial slot 0 shares a retry counter
 * between the AdMob load callback and the IronSource listener.
 */
package com.obralix.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.obralix.AdmobHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdmobManager {
    private static final String TAG = "AdmobManager";
    private static final String IRON_SOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * With retries enabled, slot 0 gets this many extra load rounds after a failure before the
     * failure is reported.
     */
    private static final int MAX_RETRY = 1;
    private final Activity mActivity;
    private final FrameLayout mAdParent;
    private AdView mBanner;
    private String[] mInterstitialIds;
    /**
     * Indexed like mInterstitialIds; a null entry means the slot is not loaded or its ad has
     * already been shown.
     */
    InterstitialAd[] mInterstitialAds;
    private String[] mRewardedIds;
    RewardedAd[] mRewardedAds;
    /**
     * Set by the reward callback during a show and read when that ad is dismissed.
     */
    int mRewardedAmount;
    /**
     * -1 turns retries off; otherwise it counts the failed slot 0 rounds since the last success.
     */
    private int mLoadInterRetry;
    /**
     * Set at the end of initIronSource on the background thread; it gates the IronSource lifecycle
     * calls and the slot 0 fallback.
     */
    boolean mIronSourceInitialized;

    public AdmobManager(Activity activity, FrameLayout frameLayout, boolean retryLoadInterstitial, boolean loadIronSourceInstead) {
        mActivity = activity;
        mAdParent = frameLayout;
        // Example: retryLoadInterstitial true gives 0, which enables retries; false gives -1,
        // which stays -1 for the life of the object.
        mLoadInterRetry = retryLoadInterstitial ? 0 : -1;

        // AppLovin is initialized and its consent and age-restricted flags are set before AdMob
        // initialization is requested.
        Runnable autoInit = () -> {
            Context applicationContext = mActivity.getApplicationContext();
            AppLovinSdk.initializeSdk(applicationContext);
            AppLovinPrivacySettings.setHasUserConsent(true, applicationContext);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, applicationContext);
            // When initialization completes, each adapter's status is logged and then
            // AdmobHelper.onInitialized is called.
            MobileAds.initialize(applicationContext, initializationStatus -> {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    if (status != null) {
                        Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
                AdmobHelper.onInitialized();
            });

            // IronSource setup starts right after AdMob initialization is requested, not from its
            // completion callback.
            if (loadIronSourceInstead) {
                initIronSource();
            }
        };
        //noinspection ALL
        new Thread(autoInit).start();
    }

    public void setTestDeviceIds(final String[] testDeviceIds) {
        // A null or empty array is ignored; the configuration applies only to requests built after
        // it is set.
        if (testDeviceIds != null && testDeviceIds.length > 0 && mActivity != null) {
            mActivity.runOnUiThread(() -> {
                List<String> testDeviceIdList = Arrays.asList(testDeviceIds);
                RequestConfiguration testConfig = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIdList).build();
                MobileAds.setRequestConfiguration(testConfig);
            });
        }
    }

    /**
     * Forwards the Activity pause to IronSource, once it is set up, and to the banner.
     */
    public void pause() {
        if (mIronSourceInitialized)
            IronSource.onPause(mActivity);
        if (mBanner != null) mBanner.pause();
    }

    public void resume() {
        if (mIronSourceInitialized)
            IronSource.onResume(mActivity);
        if (mBanner != null) mBanner.resume();
    }

    /**
     * Only the banner is released here; interstitial and rewarded slots keep their ads.
     */
    public void destroy() {
        if (mBanner != null) mBanner.destroy();
    }

    // <editor-fold defaultstate="collapsed" desc="IRON SOURCE">
    private void initIronSource() {
        IntegrationHelper.validateIntegration(mActivity);
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // An IronSource interstitial becoming ready counts as a slot 0 success and resets
                // the retry counter.
                loadInterSuccess(0);
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // An IronSource failure takes the same retry path as an AdMob slot 0 failure.
                retryOrLoadInterFailed();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                // Both a failed show and a close are reported as slot 0 closing, so the caller
                // resumes either way.
                AdmobHelper.onInterstitialClosed(0);
            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                AdmobHelper.onInterstitialClosed(0);
            }
        });

        // The user id is set from the advertiser id before IronSource.init.
        IronSource.setUserId(IronSource.getAdvertiserId(mActivity));
        IronSource.init(mActivity, IRON_SOURCE_APP_KEY);
        IronSource.shouldTrackNetworkState(mActivity, true);
        mIronSourceInitialized = true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="BANNER">
    public void initBanner(String adUnitId) {
        // The banner sits in a full-size RelativeLayout added to mAdParent; calling this again
        // adds another layout and replaces mBanner.
        mActivity.runOnUiThread(() -> {
            mBanner = new AdView(mActivity);
            mBanner.setAdUnitId(adUnitId);
            mBanner.setAdSize(AdSize.BANNER);
            // The banner starts hidden, and loading does not reveal it; only showBanner does.
            mBanner.setVisibility(View.GONE);

            RelativeLayout relativeLayout = new RelativeLayout(mActivity);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mAdParent.addView(relativeLayout);
            relativeLayout.addView(mBanner);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mBanner.setLayoutParams(params);

            mBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdmobHelper.onBannerLoaded(true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdmobHelper.onBannerLoaded(false);
                }
            });
            // The paid event can arrive without response info, so AdmobHelper then reports "N/A" as
            // the adapter name.
            mBanner.setOnPaidEventListener(adValue -> AdmobHelper.onPaidEvent(adUnitId, mBanner.getResponseInfo(), adValue));
            // Runs already on the UI thread, so the loadBanner post runs at once.
            loadBanner();
        });
    }

    public void loadBanner() {
        if (mActivity != null && mBanner != null) {
            mActivity.runOnUiThread(() -> {
                // A banner still loading is left alone rather than issuing a second request.
                if (mBanner.isLoading()) {
                    // The AdView is already loading.
                    Log.d(TAG, "load banner: the ad is loading");
                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mBanner.loadAd(adRequest);
                }
            });
        }
    }

    public void showBanner() {
        if (mActivity != null && mBanner != null) {
            mActivity.runOnUiThread(() -> mBanner.setVisibility(View.VISIBLE));
        }
    }

    public void hideBanner() {
        if (mActivity != null && mBanner != null) {
            mActivity.runOnUiThread(() -> mBanner.setVisibility(View.GONE));
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="INTERSTITIAL">
    public void initInterstitials(final String[] adUnitIds) {
        if (mActivity == null) return;
        mActivity.runOnUiThread(() -> {
            // The arrays are replaced, so ads loaded by an earlier call are dropped; each slot
            // starts loading in order.
            mInterstitialIds = new String[adUnitIds.length];
            mInterstitialAds = new InterstitialAd[adUnitIds.length];
            for (int i = 0; i < adUnitIds.length; i++) {
                mInterstitialIds[i] = adUnitIds[i];
                mInterstitialAds[i] = null;
                loadInterstitial(i);
            }
        });
    }

    public void loadInterstitial(final int index) {
        // Out-of-range indexes, or calls made before initInterstitials has built the arrays,
        // return silently.
        if (mInterstitialAds == null || index < 0 || index >= mInterstitialAds.length) return;
        mActivity.runOnUiThread(() -> {
            String adUnit = mInterstitialIds[index];
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mActivity, adUnit, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAds[index] = interstitialAd;
                    loadInterSuccess(index);

                    // The mediation adapter name is captured at load time so each paid event can
                    // report it with the ad unit.
                    String adapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                    interstitialAd.setOnPaidEventListener(adValue -> AdmobHelper.OnPaidEvent(adValue.getValueMicros(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adapterClassName, adUnit));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAds[index] = null;

                    // Only slot 0 gets the IronSource fallback and retries; a failure in any other
                    // slot is reported at once.
                    if (index == 0) {
                        if (mIronSourceInitialized) {
                            // If IronSource already holds an ad, slot 0 is reported as loaded
                            // without a new request.
                            if (!IronSource.isInterstitialReady()) {
                                IronSource.loadInterstitial();
                            } else {
                                // ironsource is ready, call on inter loaded
                                loadInterSuccess(index);
                            }
                        } else {
                            // Without IronSource, failures go straight to the retry counter.
                            retryOrLoadInterFailed();
                        }
                    } else AdmobHelper.onInterstitialLoaded(index, false);
                }
            });
        });
    }

    public void showInterstitial(final int index) {
        if (mInterstitialAds == null || index < 0 || index >= mInterstitialAds.length) return;

        mActivity.runOnUiThread(() -> {
            // The callback is attached before show, and the slot is emptied right after, so an ad
            // is never shown twice; the caller must call loadInterstitial again to refill it.
            if (mInterstitialAds[index] != null) {
                mInterstitialAds[index].setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AdmobHelper.onInterstitialClosed(index);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdmobHelper.onInterstitialClosed(index);
                    }
                });
                mInterstitialAds[index].show(mActivity);
                mInterstitialAds[index] = null;
            } else if (index == 0) {
                // With no AdMob ad in slot 0, a ready IronSource ad is shown; otherwise nothing
                // happens and no close is reported.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
            }
        });
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="REWARDED">
    public void initRewardeds(final String[] adUnitIds) {
        if (mActivity == null) return;
        mActivity.runOnUiThread(() -> {
            // As with interstitials, the arrays are rebuilt and every slot starts loading.
            mRewardedIds = new String[adUnitIds.length];
            mRewardedAds = new RewardedAd[adUnitIds.length];
            for (int i = 0; i < adUnitIds.length; i++) {
                mRewardedIds[i] = adUnitIds[i];
                mRewardedAds[i] = null;
                loadRewarded(i);
            }
        });
    }

    public void loadRewarded(final int index) {
        // Out-of-range indexes, or calls made before initRewardeds has built the arrays, return
        // silently.
        if (mRewardedAds == null || index < 0 || index >= mRewardedAds.length) return;
        mActivity.runOnUiThread(() -> {
            String adUnit = mRewardedIds[index];
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(mActivity, adUnit, adRequest, new RewardedAdLoadCallback() {

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    mRewardedAds[index] = null;
                    // Rewarded slots have no retry or fallback; a failure is reported directly.
                    AdmobHelper.onRewardedLoaded(index, false);
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    mRewardedAds[index] = rewardedAd;
                    AdmobHelper.onRewardedLoaded(index, true);

                    String adapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                    rewardedAd.setOnPaidEventListener(adValue -> AdmobHelper.OnPaidEvent(adValue.getValueMicros(), adValue.getCurrencyCode(), adValue.getPrecisionType(), adapterClassName, adUnit));
                }
            });
        });
    }

    public void showRewarded(final int index) {
        if (mRewardedAds == null || index < 0 || index >= mRewardedAds.length) return;
        mActivity.runOnUiThread(() -> {
            if (mRewardedAds[index] != null) {
                mRewardedAds[index].setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show reports a reward of 0.
                        AdmobHelper.onRewardedClosed(index, 0);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dismissal reports whatever amount the reward callback stored, which
                        // stays 0 if the user never earned it.
                        AdmobHelper.onRewardedClosed(index, mRewardedAmount);
                    }
                });
                // Clear any reward left over from an earlier show
                mRewardedAmount = 0;
                mRewardedAds[index].show(mActivity, rewardItem -> mRewardedAmount = rewardItem.getAmount());
                // The slot is emptied after show; loadRewarded must be called to refill it.
                mRewardedAds[index] = null;
            } else {
                Log.d(TAG, "show rewarded: the ad is not loaded");
            }
        });
    }
    // </editor-fold>

    final void retryOrLoadInterFailed() {
        // Example with retries on and IronSource set up: AdMob slot 0 fails, IronSource is asked
        // to load and fails, the counter becomes 1 (at most MAX_RETRY), and loadInterstitial(0)
        // runs again; on a second round of failures the counter becomes 2, is reset to 0, and the
        // failure is reported.
        if (mLoadInterRetry == -1) {
            AdmobHelper.onInterstitialLoaded(0, false);
            return;
        }
        mLoadInterRetry++;
        if (mLoadInterRetry <= MAX_RETRY) {
            loadInterstitial(0);
        } else {
            // The reset lets a later loadInterstitial(0) call get its full retry again.
            mLoadInterRetry = 0;
            AdmobHelper.onInterstitialLoaded(0, false);
        }
    }

    final void loadInterSuccess(int adIndex) {
        // A success resets the counter, but -1 is kept so that disabled retries stay disabled.
        if (mLoadInterRetry > -1) mLoadInterRetry = 0;
        AdmobHelper.onInterstitialLoaded(adIndex, true);
    }
}
