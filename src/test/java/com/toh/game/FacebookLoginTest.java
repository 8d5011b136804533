/*
 * Exercises FacebookLogin's static JNI entry points by reflection against a fresh activity. Each
 * test answers the login activity through Robolectric and reads the recorded
 * Facebook.onLoginCompleted calls. The codes seen are 0 with a token, -1 on cancel, 1 for OK
 * without data, and -2 with an empty token when no instance exists. An existing access token skips
 * the login screen.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.obralix.auth.FacebookLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = NativeCalls.start().get();
    }

    @Test
    public void loginReportsTheTokenAndLogoutForgetsIt() {
        answerLogin(Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "user-1"));
        assertEquals(Collections.singletonList("Facebook.onLoginCompleted(0, fb-token)"), CALLS);
        // Login state and user id follow the stored access token, and logout clears both, leaving
        // an empty id rather than null.
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(FacebookLogin.class, "jniIsLoggedIn"));
        assertEquals("user-1", ReflectionHelpers.callStaticMethod(FacebookLogin.class, "jniGetUserId"));

        ReflectionHelpers.callStaticMethod(FacebookLogin.class, "jniLogout");
        assertFalse(ReflectionHelpers.<Boolean>callStaticMethod(FacebookLogin.class, "jniIsLoggedIn"));
        assertEquals("", ReflectionHelpers.callStaticMethod(FacebookLogin.class, "jniGetUserId"));
    }

    @Test
    public void loginResultCodes() {
        answerLogin(Activity.RESULT_CANCELED, null);
        answerLogin(Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("Facebook.onLoginCompleted(-1, null)", "Facebook.onLoginCompleted(1, null)"), CALLS);

        CALLS.clear();
        // With a token already current, jniShowLogin starts no activity and reports that token at
        // once.
        AccessToken.setCurrentAccessToken(new AccessToken("kept-token"));
        showLogin();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Collections.singletonList("Facebook.onLoginCompleted(0, kept-token)"), CALLS);

        CALLS.clear();
        // Clearing the singleton makes jniShowLogin report -2 with an empty token.
        ReflectionHelpers.setStaticField(FacebookLogin.class, "instance", null);
        showLogin();
        assertEquals(Collections.singletonList("Facebook.onLoginCompleted(-2, )"), CALLS);
    }

    private void showLogin() {
        ReflectionHelpers.callStaticMethod(FacebookLogin.class, "jniShowLogin",
                ClassParameter.from(String[].class, new String[] {"public_profile"}));
    }

    /**
     * Shows the login, takes the activity it started, checks the Facebook request code, feeds back
     * the result and idles so the posted callback runs.
     */
    private void answerLogin(int resultCode, Intent data) {
        showLogin();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE_LOGIN, login.requestCode);
        shadowOf(activity).receiveResult(login.intent, resultCode, data);
        NativeCalls.idle();
    }
}
