/*
 * Drives AdmobManager through the test activity's own instance and checks the exact order of
 * native callbacks recorded by NativeCalls once the main looper idles. Each test starts from
 * NativeCalls.start, so CALLS holds only what the test's own calls produce. The tests cover banner
 * placement and visibility, interstitial and rewarded flows, slot zero's retry and empty unit ids.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obralix.admob.AdmobManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdmobManagerTest {
    /**
     * Common prefix of a paid-event record; each use appends the ad unit id and the closing
     * parenthesis, since record joins arguments with ", ".
     */
    private static final String PAID = "OnPaidEvent(1000, USD, 1, com.google.ads.mediation.standin.StandInAdapter, ";
    private AppActivity activity;
    private AdmobManager manager;

    @Before
    public void setUp() throws Exception {
        activity = NativeCalls.start().get();
        manager = activity.mAdmobManager;
    }

    @Test
    public void bannerLoadsAtTheBottomCentreAndShows() {
        manager.initBanner("banner-unit");
        NativeCalls.idle();
        // The load callback comes first and the paid event for the banner follows it.
        assertEquals(Arrays.asList("onBannerLoaded(true)", PAID + "banner-unit)"), CALLS);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner sits inside a wrapper that is the content view's first child, and its
        // RelativeLayout rules carry the bottom-centre placement.
        AdView banner = (AdView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertSame(AdSize.BANNER, banner.getAdSize());
        // A loaded banner stays hidden until showBanner is called.
        assertEquals(View.GONE, banner.getVisibility());
        manager.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        manager.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialsLoadAndClose() {
        manager.initInterstitials(new String[] {"inter-0", "inter-1"});
        NativeCalls.idle();
        assertEquals(Arrays.asList("onInterstitialLoaded(0, true)", "onInterstitialLoaded(1, true)"), CALLS);

        CALLS.clear();
        manager.showInterstitial(1);
        NativeCalls.idle();
        // Showing slot 1 yields its paid event first and then the close callback with the same
        // index.
        assertEquals(Arrays.asList(PAID + "inter-1)", "onInterstitialClosed(1)"), CALLS);
    }

    @Test
    public void rewardedReportsTheEarnedAmountWhenDismissed() {
        manager.initRewardeds(new String[] {"rewarded-0"});
        NativeCalls.idle();
        assertEquals(Collections.singletonList("onRewardedLoaded(0, true)"), CALLS);

        CALLS.clear();
        manager.showRewarded(0);
        NativeCalls.idle();
        // The close callback carries the earned amount, which is 10 for this ad.
        assertEquals(Arrays.asList(PAID + "rewarded-0)", "onRewardedClosed(0, 10)"), CALLS);
    }

    @Test
    public void slotZeroRetriesOncePerFailureStreak() throws Exception {
        AdmobManager retrying = newManager(true);
        retrying.initInterstitials(new String[] {""});
        // runOneTask steps one posted task at a time: slot zero's first failure posts a retry
        // instead of reporting, and only the second failure reaches native.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(CALLS.isEmpty());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Collections.singletonList("onInterstitialLoaded(0, false)"), CALLS);

        CALLS.clear();
        // A fresh loadInterstitial starts a new streak, so one silent failure again precedes the
        // report.
        retrying.loadInterstitial(0);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(CALLS.isEmpty());
        NativeCalls.idle();
        assertEquals(Collections.singletonList("onInterstitialLoaded(0, false)"), CALLS);

        CALLS.clear();
        // With retry off, the first failure is reported straight away.
        newManager(false).initInterstitials(new String[] {""});
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Collections.singletonList("onInterstitialLoaded(0, false)"), CALLS);
    }

    @Test
    public void ironSourceStandsInForSlotZeroOnly() {
        manager.initInterstitials(new String[] {"", ""});
        NativeCalls.idle();
        // Both unit ids are empty, yet slot 0 still loads after slot 1 fails; only slot 1 reports
        // the failure.
        assertEquals(Arrays.asList("onInterstitialLoaded(1, false)", "onInterstitialLoaded(0, true)"), CALLS);

        CALLS.clear();
        // Only slot 0 produces a close; index 2 past the end and index -1 give no callback at all.
        manager.showInterstitial(0);
        manager.showInterstitial(2);
        manager.loadInterstitial(-1);
        NativeCalls.idle();
        assertEquals(Collections.singletonList("onInterstitialClosed(0)"), CALLS);
    }

    @Test
    public void bannerWithoutUnitIdFailsToLoad() {
        manager.initBanner("");
        NativeCalls.idle();
        assertEquals(Collections.singletonList("onBannerLoaded(false)"), CALLS);
    }

    /**
     * Builds a second manager over a detached FrameLayout, waits for its own onInitialized and
     * clears it, so the test starts with CALLS empty.
     */
    private AdmobManager newManager(boolean retry) throws InterruptedException {
        AdmobManager created = new AdmobManager(activity, new FrameLayout(activity), retry, false);
        NativeCalls.idleUntil("onInitialized()");
        CALLS.clear();
        return created;
    }
}
