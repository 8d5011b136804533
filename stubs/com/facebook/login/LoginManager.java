// Stand-in for the Facebook login SDK: opens the login screen and turns its activity result into a login.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE_LOGIN = 64206;
    /** Action of the login screen intent (no real activity handles it). */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** Login screen intent extra: the requested read permissions (ArrayList<String>). */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    /** Result intent extras: the access token string and the user id. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE_LOGIN, (resultCode, data) -> {
            String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken accessToken = new AccessToken(token);
                String userId = data.getStringExtra(EXTRA_USER_ID);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(userId != null ? new Profile(userId) : null);
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onError(new FacebookException("Login failed: no access token"));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
