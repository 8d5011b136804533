// Stand-in for the Google Mobile Ads SDK: the load result of an interstitial ad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
