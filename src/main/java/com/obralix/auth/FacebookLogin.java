/*
 * Connects native code to the Facebook Android SDK login flow: the static jni* bridges fetch a
 * lazily created singleton and forward to its instance methods, and every login outcome goes back
 * through nativeOnLoginCompleted as an integer code plus token. init must run with the host
 * Activity before login, because it stores that Activity and registers the SDK callback on a new
 * CallbackManager. The Activity must also forward onActivityResult, or the callback never fires.
 * Codes are 0 for token, -1 cancel, 1 error, 2 success without token, -2 not initialised.
 */
package com.obralix.auth;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLogin {
    /**
     * Created on the first getInstance call and then shared by every jni* bridge, so state set by
     * init is seen by later native calls.
     */
    private static FacebookLogin instance;

    private Activity activity = null;
    private CallbackManager callbackManager = null;

    private FacebookLogin() {}

    public static FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }

    // Bridge to native code
    private static boolean jniIsLoggedIn() { return FacebookLogin.getInstance().isLoggedIn(); }
    private static String jniGetUserId() { return FacebookLogin.getInstance().getUserId(); }

    private static void jniLogout() { FacebookLogin.getInstance().logout(); }

    private static void jniShowLogin(final String[] permission) {
        FacebookLogin.getInstance().login(permission);
    }

    private native void nativeOnLoginCompleted(int returnCode, String token);

    private void onLoginCompleted(int returnCode, String token) {
        nativeOnLoginCompleted(returnCode, token);
    }

    private void loginOnCancel() {
        onLoginCompleted(-1, null);
    }

    private void loginOnError(FacebookException exception) {
        onLoginCompleted(1, null);
    }

    private void loginOnSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        if (accessToken != null) {
            // A success whose result carries no token is reported as code 2, not 0.
            onLoginCompleted(0, accessToken.getToken());
        } else {
            onLoginCompleted(2, null);
        }
    }

    public String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            return accessToken.getToken();
        }
        return null;
    }

    public String getUserId() {
        Profile profile = Profile.getCurrentProfile();
        // Returns an empty string rather than null when no profile is loaded, unlike
        // getAccessToken.
        return profile != null ? profile.getId() : "";
    }

    public void init(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                        loginOnCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Only the code 1 reaches native code; the exception's details are printed
                        // here and not passed on.
                        exception.printStackTrace();
                        loginOnError(exception);
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginOnSuccess(loginResult);
                    }
                });
    }

    public boolean isLoggedIn() {
        // Only checks that the SDK holds a current token; expiry is not examined here.
        return getAccessToken() != null;
    }

    public void login(final String[] permission) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                String accessToken = getAccessToken();
                // An existing token is reported as success at once, so the SDK login screen is not
                // shown and the requested permissions are not asked for again.
                if (accessToken != null) {
                    onLoginCompleted(0, accessToken);
                } else {
                    LoginManager.getInstance()
                            .logInWithReadPermissions(activity, Arrays.asList(permission));
                }
            });
        } else {
            // Before init this reports -2 with an empty token string, not null.
            onLoginCompleted(-2, "");
        }
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before init are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
