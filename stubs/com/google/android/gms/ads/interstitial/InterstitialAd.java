// Stand-in for the Google Mobile Ads SDK: a full-screen test ad that can be shown once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.FullScreenTestAd;
import com.google.android.gms.ads.internal.TestAdServer;

public class InterstitialAd extends FullScreenTestAd {
    private InterstitialAd() {
    }

    /** The result comes later on the main looper. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        TestAdServer.load(adUnitId, callback, InterstitialAd::new);
    }

    /** Later on the main looper: showed, paid event, dismissed. A second show fails to show instead. */
    public void show(Activity activity) {
        showOnce(null);
    }
}
