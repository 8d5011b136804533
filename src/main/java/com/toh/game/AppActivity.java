/*
 * Game activity that wires platform services into the Cocos2d-x lifecycle. onCreate initialises
 * both login singletons, then builds the ad manager over the content view and the purchases
 * manager. Activity results go to both login helpers. Pause, resume and destroy are passed on to
 * the ad manager.
 */
package com.toh.game;

import android.content.Intent;
import android.os.Bundle;

import com.obralix.admob.AdmobManager;
import com.obralix.auth.FacebookLogin;
import com.obralix.auth.GoogleLogin;
import com.obralix.iap.RCManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static final String REVENUECAT_API_KEY = "YOUR_REVENUECAT_API_KEY";
    AdmobManager mAdmobManager;
    RCManager mRCManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookLogin.getInstance().init(this);
        GoogleLogin.getInstance().init(this);
        // Ads are placed into the activity's root content view; the third argument is the flag the
        // tests pass as retry when they build their own manager.
        mAdmobManager = new AdmobManager(this, findViewById(android.R.id.content), true, true);
        mRCManager = new RCManager(this, REVENUECAT_API_KEY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdmobManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdmobManager.resume();
    }

    @Override
    protected void onDestroy() {
        // The ad manager is torn down before the superclass destroys the activity, while its views
        // still exist.
        mAdmobManager.destroy();
        super.onDestroy();
    }
}
