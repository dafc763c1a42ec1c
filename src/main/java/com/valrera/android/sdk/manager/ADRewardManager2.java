/*
 * Keeps a second rewarded-video slot that works like the primary one but loads the ad id from
 * AdID.getReward2AdId. It preloads, plays on request, and reports load time under the same event
 * name as the primary slot. showRewardedVideo shows a cached ad, or sets a listener with isPlay
 * true and loads, so the show runs from the loaded callback with AdVideoHelper.mainActivity. Each
 * setListner call replaces the listener and its reward flag. Its private constructor makes
 * getInstance the only way to get it. As IAdVideoService "Reward2", it is the second bidder in
 * AdVideoHelper.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSAdSdk;

public class ADRewardManager2 implements IAdVideoService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ADRewardManager2 adManager;
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * Start time in milliseconds of the first load not yet reported; 0 means no load is being
     * timed.
     */
    private volatile long loadStart = 0;

    private ADRewardManager2(){

    }

    public static ADRewardManager2 getInstance(){
        if(adManager==null){
            adManager = new ADRewardManager2();
        }
        return adManager;
    }

    /**
     * Only the first call attaches a listener, with no show pending. Later calls reload only when
     * nothing is cached, and their adData is ignored.
     */
    public void loadRewardAd(Activity activity, final AdData adData){
        if(mRewardVideoAd==null){
            mRewardVideoAd = new ATRewardVideoAd(activity, AdID.getReward2AdId());
            setListner(false,adData,null);
            mRewardVideoAd.load();
            onAdLoadStart();
        }else{
            if(!mRewardVideoAd.isAdReady()){
                mRewardVideoAd.load();
                onAdLoadStart();
            }
        }
    }

    /**
     * Keeps the earliest start while loads overlap. Example: loads at 500 and 900, loaded at 1700
     * gives 1200 ms.
     */
    private synchronized void onAdLoadStart(){
        if(loadStart==0){
            loadStart = System.currentTimeMillis();
        }
    }

    /**
     * Each call replaces the previous listener. Only the latest request's AdData and callback hear
     * later events.
     */
    private void setListner(final boolean isPlay, final AdData adData, final XSAdSdk.OnAdShowListner listner){
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            // Set by onReward: a video closed before it earned its reward reports false.
            private boolean isReward;

            @Override
            public void onRewardedVideoAdLoaded() {
                //rewarded video ad loaded.
                if(isPlay&&AdVideoHelper.mainActivity.get()!=null){
                    // The ad is ready, so this call takes the show branch and installs a listener
                    // with isPlay false.
                    showRewardedVideo(AdVideoHelper.mainActivity.get(),adData,listner);
                }
                // The event name matches the primary slot's; the ad id in the message tells the
                // two slots apart.
                UnityNative.OnEvent("ADLOAD_REWARD_TIME:"+ AdID.getReward2AdId() +":"+(System.currentTimeMillis()-loadStart));
                loadStart = 0;
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                //rewarded video ad load failed.
                // Only a show waiting for this load hears of its failure, not the reload that a play starts.
                if(isPlay&&listner!=null){
                    listner.error(adError.getCode(),adData);
                }
                // Only codes that isMindError accepts end the measurement; other failures keep
                // loadStart.
                if(XSAdSdk.isMindError(adError.getCode())){
                    loadStart = 0;
                }
            }

            // Reloads at playback start, so the next ad is cached while this one plays.
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                //rewarded video ad played.
                mRewardVideoAd.load();
                onAdLoadStart();
                if(listner!=null){
                    if(atAdInfo!=null){
                        // Records the serving ad source in the caller's AdData before startPlay.
                        adData.setAdSourceId(atAdInfo.getAdsourceId());
                    }
                    listner.startPlay(adData);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                //rewarded video ad played error.
                if(listner!=null){
                    listner.error(adError.getCode(),adData);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                //rewarded video ad closed
                if(listner!=null){
                    // Reports false unless onReward fired on this same listener instance.
                    listner.reward(isReward,adData);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                //rewarded video ad clicked.
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                isReward = true;
            }
        });
    }

    /**
     * Every show installs a new listener, so each play's reward flag starts false. Without a
     * cached ad, the show waits for the load callback.
     */
    public void showRewardedVideo(Activity activity, final AdData adData, final XSAdSdk.OnAdShowListner listner){
        if(mRewardVideoAd==null){
            mRewardVideoAd = new ATRewardVideoAd(activity, AdID.getReward2AdId());
        }
        if (mRewardVideoAd.isAdReady()) {
            setListner(false,adData,listner);
            mRewardVideoAd.show(activity);
        }else{
            setListner(true,adData,listner);
            mRewardVideoAd.load();
            onAdLoadStart();
        }
    }


    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(activity,adData,listner);
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        // Null before the first load; AdVideoHelper treats that as 0 eCPM.
        if(mRewardVideoAd!=null){
            return mRewardVideoAd.checkAdStatus();
        }
        return null;
    }

    @Override
    public void clearPlay() {
        // Clears the pending callback so a deferred show will not run once the load completes.
        setListner(false,null,null);
    }

    @Override
    public void preLoad() {
        // Does nothing before the ad exists. Otherwise it drops any pending show and reloads.
        if(mRewardVideoAd!=null){
            clearPlay();
            mRewardVideoAd.load();
            onAdLoadStart();
        }
    }

    @Override
    public String getVideoType() {
        // Tag that identifies this service as the second reward slot.
        return "Reward2";
    }
}
