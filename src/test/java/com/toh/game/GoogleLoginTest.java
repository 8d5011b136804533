/*
 * Drives GoogleLogin's static JNI entry points by reflection, answering the sign-in activity it
 * starts and checking the recorded Google.onLoginCompleted calls. An OK result reports the id
 * token with code 0 and a cancel reports -1; results for other request codes are ignored. The
 * avatar URL is kept until logout, and sign-in must ask for the configured web client id.
 */
package com.toh.game;

import static com.toh.game.NativeCalls.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.obralix.auth.GoogleLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = NativeCalls.start().get();
    }

    @Test
    public void signInReportsTheIdTokenAndAvatarUntilLogout() {
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token")
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, "https://example.com/avatar.png"));
        assertEquals(Collections.singletonList("Google.onLoginCompleted(0, id-token)"), CALLS);
        assertEquals("https://example.com/avatar.png", ReflectionHelpers.callStaticMethod(GoogleLogin.class, "jniGetAvatarUrl"));

        ReflectionHelpers.callStaticMethod(GoogleLogin.class, "jniLogout");
        // Logout leaves an empty avatar URL rather than null.
        assertEquals("", ReflectionHelpers.callStaticMethod(GoogleLogin.class, "jniGetAvatarUrl"));
    }

    @Test
    public void cancelledSignInFailsAndOtherRequestsAreIgnored() {
        answerSignIn(Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("Google.onLoginCompleted(-1, null)"), CALLS);

        CALLS.clear();
        // Request code 1234 is not the sign-in request, so even an OK result carrying a token
        // records nothing.
        activity.onActivityResult(1234, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token"));
        assertTrue(CALLS.isEmpty());
    }

    private void answerSignIn(int resultCode, Intent data) {
        ReflectionHelpers.callStaticMethod(GoogleLogin.class, "jniShowLogin");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in intent must carry the configured web client id as its server client id.
        assertEquals("YOUR_WEB_CLIENT_ID", signIn.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
        NativeCalls.idle();
    }
}
