/*
 * Launches the activity from a reset purchases state and waits until both the native onInitialized
 * and the manager's private ironSource flag are set. It then checks that AppLovin was initialised
 * with consent and age-restriction flags, the purchases singleton exists and test device ids reach
 * MobileAds. A banner started just before the activity is destroyed must report nothing.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsEverythingGoing() throws Exception {
        Purchases.resetForTest();
        CALLS.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Both parts of initialisation finish on other threads, so idleUntil keeps draining the
        // looper until each is seen.
        NativeCalls.idleUntil(() -> CALLS.contains("onInitialized()")
                && ReflectionHelpers.<Boolean>getField(activity.mAdmobManager, "mIronSourceInitialized"));

        assertEquals(Arrays.asList("onInitialized()"), CALLS);
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.mAdmobManager, "mIronSourceInitialized"));
        assertTrue(AppLovinSdk.isInitialized());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
        // Purchases.getSharedInstance throws when nothing has configured it, so this call is
        // itself the check on RCManager.
        Purchases.getSharedInstance();

        activity.mAdmobManager.setTestDeviceIds(new String[] {"device-1"});
        assertEquals(Collections.singletonList("device-1"), MobileAds.getRequestConfiguration().getTestDeviceIds());

        // Destroying the activity destroys the banner, which then reports nothing.
        CALLS.clear();
        activity.mAdmobManager.initBanner("banner-unit");
        // Destroy runs before the banner's load result is drained, so idling afterwards must
        // record nothing.
        controller.pause().stop().destroy();
        NativeCalls.idle();
        assertTrue(CALLS.isEmpty());
    }
}
