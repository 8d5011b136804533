/*
 * Robolectric tests that load and show a Rewarded ad, then compare the native calls recorded in
 * CALLS, in order, with the expected load result, impression paid event and close with the earned
 * amount, including a second quick show and a load that fails on an empty ad unit id.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obralix.admob.Rewarded;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = NativeCalls.start().get();
    }

    @Test
    public void rewardedLoadsShowsAndReportsTheAmountAtDismissal() {
        Rewarded rewarded = new Rewarded(activity, "rewarded-unit", 7L);
        rewarded.load();
        NativeCalls.idle();
        // 7 is the id given to the constructor; it comes back as the first argument of every
        // recorded callback.
        assertEquals(Collections.singletonList("Rewarded.onLoaded(7)"), CALLS);
        assertTrue(rewarded.hasAd());

        CALLS.clear();
        rewarded.show();
        // hasAd is already false straight after show, which is why the second quick show below
        // finds no ad.
        assertFalse(rewarded.hasAd());
        NativeCalls.idle();
        // 1000, USD and 1 are the micros, currency and precision type of the test server's
        // impression value, and the earned 10 is reported only with the close.
        assertEquals(Arrays.asList("OnPaidEvent(1000, USD, 1, com.google.ads.mediation.standin.StandInAdapter, rewarded-unit)",
                "Rewarded.onClosed(7, 10)"), CALLS);
    }

    @Test
    public void aSecondQuickShowFindsNoAdAndClosesWithNothingEarned() throws Exception {
        Rewarded rewarded = new Rewarded(activity, "rewarded-unit", 7L);
        rewarded.load();
        NativeCalls.idle();
        CALLS.clear();
        NativeCalls.onGameThread(() -> {
            rewarded.show();
            rewarded.show();
        });
        NativeCalls.idle();
        // The second show's close with 0 is recorded before the first show's paid event and close.
        assertEquals(Arrays.asList("Rewarded.onClosed(7, 0)",
                "OnPaidEvent(1000, USD, 1, com.google.ads.mediation.standin.StandInAdapter, rewarded-unit)",
                "Rewarded.onClosed(7, 10)"), CALLS);
    }

    @Test
    public void withoutAnAdShowClosesWithNothingEarned() {
        Rewarded rewarded = new Rewarded(activity, "", 7L);
        rewarded.load();
        NativeCalls.idle();
        rewarded.show();
        NativeCalls.idle();
        // The empty ad unit id fails the server check with code 1, so show then closes with 0
        // earned.
        assertEquals(Arrays.asList("Rewarded.onFailedToLoad(7, 1)", "Rewarded.onClosed(7, 0)"), CALLS);
    }
}
