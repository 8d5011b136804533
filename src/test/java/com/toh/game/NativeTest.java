/*
 * Checks the Native ad wrapper against a started activity: loading from the game thread, filling
 * the view from the ad's assets, placement and visibility, clicks with optional reload, expiry
 * after an hour, and destruction during pending work. Each Native is built with the activity and a
 * pointer value, which comes back first in its Native.* records. adView finds the NativeAdView the
 * wrapper adds to the content view.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obralix.admob.Native;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        controller = NativeCalls.start();
    }

    @Test
    public void nativeAdLoadsShowsClicksAndGoes() throws Exception {
        Native ad = new Native(controller.get(), 42L);
        ad.create("native-unit", 1, true);
        // load runs off the main thread, as the game calls it; its result is posted, so idle
        // follows.
        NativeCalls.onGameThread(ad::load);
        NativeCalls.idle();
        assertEquals(Arrays.asList("OnPaidEvent(1000, USD, 1, com.google.ads.mediation.standin.StandInAdapter, native-unit)",
                "Native.onLoaded(42)"), CALLS);
        assertTrue(ad.hasAd());

        NativeAdView view = adView();
        assertEquals("Stand-in test ad", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertNotNull(((MediaView) view.findViewById(R.id.ad_image)).getMediaContent());
        assertEquals(View.GONE, view.getVisibility());
        // An x of -5 becomes a left margin of 0, while width 300, height 200 and y 40 pass through
        // unchanged.
        ad.setSizeAndPosition(300, 200, -5, 40);
        ad.show();
        assertEquals(View.VISIBLE, view.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(300, 200, 0, 40), Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin));
        ad.hide();
        assertEquals(View.GONE, view.getVisibility());

        CALLS.clear();
        view.findViewById(R.id.ad_call_to_action).performClick();
        // With reload requested, a click reports onClicked and then starts a fresh load, which is
        // awaited through its onLoaded.
        NativeCalls.idleUntil("Native.onLoaded(42)");
        assertTrue(CALLS.containsAll(Arrays.asList("Native.onClicked(42)", "Native.onLoaded(42)")));

        ad.destroy();
        // destroy detaches the view and drops the ad.
        assertNull(view.getParent());
        assertFalse(ad.hasAd());

        CALLS.clear();
        Native failing = new Native(controller.get(), 7L);
        // An empty unit id fails with error code 1 and no paid event.
        failing.create("", 1, false);
        failing.load();
        NativeCalls.idle();
        assertEquals(Collections.singletonList("Native.onFailedToLoad(7, 1)"), CALLS);
    }

    @Test
    public void adViewIsFilledByTheKindOfAd() {
        // The 48-character headline is cut to its first 30 characters plus "..."; with a store and
        // a 3.7 rating the star row shows three stars, while body, icon and image are hidden.
        AdLoader.setTestNativeAdAssets("A headline that runs well past thirty characters", "Body", "Go", "Store", 3.7, null, null);
        load(1, false);
        NativeAdView view = adView();
        assertEquals("A headline that runs well past...", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.ad_body).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_image).getVisibility());
        LinearLayout stars = view.findViewById(R.id.star_layout);
        assertEquals(View.VISIBLE, stars.getVisibility());
        for (int i = 0; i < stars.getChildCount(); i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, stars.getChildAt(i).getVisibility());
        }

        ((ViewGroup) view.getParent()).removeView(view);
        // Without a store, the body is shown in place of the star row.
        AdLoader.setTestNativeAdAssets("Short", "Body", "Go", null, 3.7, null, null);
        load(1, false);
        view = adView();
        TextView body = view.findViewById(R.id.ad_body);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals("Body", body.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.star_layout).getVisibility());
    }

    @Test
    public void adExpiresAfterAnHour() {
        Native ad = load(1, false);
        assertTrue(ad.hasAd());
        long loadedTime = ReflectionHelpers.getField(ad, "mLoadedTime");
        // Moving the load time back by 3600000 ms, one hour, makes the ad count as gone.
        ReflectionHelpers.setField(ad, "mLoadedTime", loadedTime - 3600 * 1000L);
        assertFalse(ad.hasAd());
    }

    @Test
    public void clickReloadsWhenAskedAndShowsUnlessHidden() throws Exception {
        // With needReload false, a click only reports onClicked.
        Native once = load(1, false);
        CALLS.clear();
        adView().findViewById(R.id.ad_call_to_action).performClick();
        NativeCalls.idle();
        assertEquals(Collections.singletonList("Native.onClicked(1)"), CALLS);
        once.destroy();

        // A hidden ad stays hidden after its reload, while one left shown is visible again after
        // reload.
        Native hidden = load(1, true);
        hidden.show();
        hidden.hide();
        clickAndAwaitReload();
        assertEquals(View.GONE, adView().getVisibility());
        hidden.destroy();

        load(1, true);
        clickAndAwaitReload();
        assertEquals(View.VISIBLE, adView().getVisibility());
    }

    @Test
    public void adArrivingAfterTheActivityIsDestroyedIsDropped() {
        Native ad = new Native(controller.get(), 1L);
        ad.create("native-unit", 1, false);
        ad.load();
        // The activity is destroyed before the load result is drained, so the result is dropped
        // with no callback and no ad.
        controller.pause().stop().destroy();
        NativeCalls.idle();
        assertTrue(CALLS.isEmpty());
        assertFalse(ad.hasAd());
    }

    @Test
    public void destroyBeforeALoadEndsOrAPostedHideRunsIsSafe() throws Exception {
        Native ad = new Native(controller.get(), 1L);
        ad.create("native-unit", 1, false);
        ad.load();
        // Destroying while the load is pending also drops its result.
        ad.destroy();
        NativeCalls.idle();
        assertTrue(CALLS.isEmpty());
        assertFalse(ad.hasAd());

        Native shown = load(1, false);
        // destroy, then hide and show from the game thread post work to the main thread; once
        // destroyed, none of it puts the view back.
        NativeCalls.onGameThread(() -> {
            shown.destroy();
            shown.hide();
            shown.show();
        });
        NativeCalls.idle();
        assertNull(adView());
    }

    /**
     * Creates, loads and drains a Native with pointer 1, so its records read Native.*(1).
     */
    private Native load(int index, boolean needReload) {
        Native ad = new Native(controller.get(), 1L);
        ad.create("native-unit", index, needReload);
        ad.load();
        NativeCalls.idle();
        return ad;
    }

    private void clickAndAwaitReload() throws InterruptedException {
        CALLS.clear();
        adView().findViewById(R.id.ad_call_to_action).performClick();
        NativeCalls.idleUntil("Native.onLoaded(1)");
        assertTrue(CALLS.contains("Native.onLoaded(1)"));
    }

    private NativeAdView adView() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NativeAdView) return (NativeAdView) content.getChildAt(i);
        }
        return null;
    }
}
