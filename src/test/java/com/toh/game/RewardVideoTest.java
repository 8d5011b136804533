/*
 * Drives FacebookAds' static JNI entry points by reflection to load and show a Facebook rewarded
 * video, checking the recorded load and watch responses. A loaded video reports success with an
 * empty message, and watching to the end reports true while closing early reports false. A second
 * load while one is pending keeps the same ad object. An empty placement id fails each load with a
 * message.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.ads.RewardedVideoAd;
import com.obralix.facebook.FacebookAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    @Before
    public void setUp() throws Exception {
        NativeCalls.start();
    }

    @Test
    public void videoLoadsAndReportsItWasWatched() {
        init("video-placement");
        jni("jniLoadRewardVideo");
        NativeCalls.idle();
        jni("jniShowRewardVideo");
        NativeCalls.idle();
        assertEquals(Arrays.asList("nativeLoadVideoResponse(true, )", "nativeWatchVideoResponse(true)"), CALLS);
    }

    @Test
    public void loadErrorsAndCloseBeforeTheEnd() {
        init("video-placement");
        jni("jniLoadRewardVideo");
        Object ad = ReflectionHelpers.getField(rewardVideo(), "rewardedVideoAd");
        jni("jniLoadRewardVideo");
        // The pending load keeps its ad object instead of creating a new one, and only one load
        // response follows.
        assertSame(ad, ReflectionHelpers.getField(rewardVideo(), "rewardedVideoAd"));
        NativeCalls.idle();
        // The video now closes before its end, so the watch response is false.
        RewardedVideoAd.setWatchToEnd(false);
        jni("jniShowRewardVideo");
        NativeCalls.idle();
        assertEquals(Arrays.asList("nativeLoadVideoResponse(true, )", "nativeWatchVideoResponse(false)"), CALLS);

        CALLS.clear();
        // Re-initialising with an empty placement makes each of the two loads fail with the same
        // message.
        init("");
        jni("jniLoadRewardVideo");
        NativeCalls.idle();
        jni("jniLoadRewardVideo");
        NativeCalls.idle();
        assertEquals(Collections.nCopies(2, "nativeLoadVideoResponse(false, placement id is empty)"), CALLS);
    }

    private static Object rewardVideo() {
        return ReflectionHelpers.getField(FacebookAds.getInstance(), "rewardVideo");
    }

    /**
     * jniInit takes the video placement id, then the banner and interstitial ids.
     */
    private static void init(String videoId) {
        ReflectionHelpers.callStaticMethod(FacebookAds.class, "jniInit", ClassParameter.from(String.class, videoId),
                ClassParameter.from(String.class, "banner"), ClassParameter.from(String.class, "interstitial"));
    }

    private static void jni(String method) {
        ReflectionHelpers.callStaticMethod(FacebookAds.class, method);
    }
}
