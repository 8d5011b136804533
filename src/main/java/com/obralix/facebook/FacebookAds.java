/*
 * Exposes a single shared FacebookAds object whose private static jni methods forward to it. init
 * must run first: it stores the current Cocos activity, initializes Audience Network once, and
 * creates the RewardVideo for the given placement id. Load and show requests are posted to the UI
 * thread. Before init, they do nothing.
 */
package com.obralix.facebook;

import com.facebook.ads.AudienceNetworkAds;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FacebookAds {

    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static FacebookAds instance = null;
    private RewardVideo rewardVideo = null;
    Cocos2dxActivity _cocosActivity = null;

    private FacebookAds() {

    }

    public static FacebookAds getInstance() {
        if(instance == null) {
            instance = new FacebookAds();
        }
        return instance;
    }

    private static void jniInit(String videoId, String bannerId, String interstitialId){
        FacebookAds.getInstance().init(videoId, bannerId, interstitialId);
    }

    private static void jniLoadRewardVideo() {
        FacebookAds.getInstance().loadRewardVideo();
    }

    private static void jniShowRewardVideo() {
        FacebookAds.getInstance().showRewardVideo();
    }

    public void init(String videoId, String bannerId, String interstitialId){
        // The Cocos context is cast to Cocos2dxActivity so that runOnUiThread is available to the
        // load and show methods.
        _cocosActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        if(!AudienceNetworkAds.isInitialized(_cocosActivity))
            AudienceNetworkAds.initialize(_cocosActivity);

        // Each init call replaces the previous RewardVideo with a new one for videoId.
        rewardVideo = new RewardVideo(videoId);
    }

    public void loadRewardVideo(){
        // A null rewardVideo means init has not run, so the request is dropped without any
        // callback.
        if(rewardVideo != null){
            _cocosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideo.loadAds();
                }
            });
        }
    }

    public void showRewardVideo(){
        if(rewardVideo != null){
            _cocosActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideo.showRewardVideo();
                }
            });
        }
    }
}
