/*
 * Wraps Google Sign-In for a native caller. A lazily created singleton keeps the sign-in client
 * and host activity that init stores, and init must run before signin or logout. The private
 * static jni methods are the native side's entry points into that singleton. Sign-in starts an
 * activity; the host activity must pass its results to onActivityResult. That method takes the ID
 * token from the result and reports it, or -1 on failure, through nativeOnLoginCompleted.
 */
package com.obralix.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.toh.game.R;

/**
 * Login with Google account. Need: Google play service SDK
 */
public class GoogleLogin {
    /**
     * Created on the first getInstance call and shared by every static jni entry point.
     */
    private static GoogleLogin instance;

    public static GoogleLogin getInstance() {
        if (instance == null) {
            instance = new GoogleLogin();
        }
        return instance;
    }

    private GoogleLogin() {
    }

    /**
     * onActivityResult uses this code to recognise the sign-in result and ignores all other
     * request codes.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "GoogleSingin";

    private GoogleSignInClient mGoogleSignInClient;
    private Activity mActivity;

    /**
     * Requests an ID token for the default_web_client_id string resource, plus the email. signin
     * and logout use the client without a null check, so this must be called first.
     */
    public void init(Activity activity) {
        this.mActivity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public void signin() {
        // The intent is launched inside a Runnable on the UI thread, so signin can be called from
        // any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    public void logout() {
        mGoogleSignInClient.signOut();
    }

    /**
     * Returns an empty string, never null, when init has not run, no account is signed in, or the
     * account has no photo.
     */
    public String getAvatarUrl() {
        if (mActivity != null) {
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(mActivity);
            if (acct != null) {
                Uri photoUrl = acct.getPhotoUrl();
                if (photoUrl != null) {
                    return photoUrl.toString();
                }
            }
        }
        return "";
    }

    /**
     * On success this reports 0 with the account's ID token. Any ApiException, including a user
     * cancel, reports -1 with a null token.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onLoginCompleted(0, account.getIdToken());
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                //loginFail: Failed or canceled
                onLoginCompleted(-1, null);
            }
        }
    }

    private void onLoginCompleted(int error, String idToken){
        nativeOnLoginCompleted(error, idToken);
    }


    // =========================================Native static method================================
    private static void jniShowLogin() {
        GoogleLogin.getInstance().signin();
    }

    private static String jniGetAvatarUrl() {
        return GoogleLogin.getInstance().getAvatarUrl();
    }

    private static void jniLogout() {
        GoogleLogin.getInstance().logout();
    }

    private static void logD(String s) {
        Log.d("cocos2d-x debug info", s);
    }

    /**
     * Implemented in native code; it receives either 0 and a token or -1 and null.
     */
    private native void nativeOnLoginCompleted(int error, String idToken);
}
