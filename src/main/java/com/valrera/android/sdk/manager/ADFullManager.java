/*
 * Keeps one full-screen interstitial slot from the ad library: it loads an ad ahead of time, plays
 * it on request, and reports how long each load took. loadFullAd and preLoad start loads.
 * showFullVideo either shows a cached ad at once, or installs a listener that shows it when the
 * load completes, using the activity held in AdVideoHelper.mainActivity. Each setListner call
 * replaces the ad's only listener, so the latest request's AdData and callback are the ones told
 * about later events. As an IAdVideoService of type "Full1", it is the third bidder in
 * AdVideoHelper's reward selection and the default for every other ad type.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSAdSdk;

public class ADFullManager implements IAdVideoService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ADFullManager adManager;
    private ATInterstitial mInterstitialAd;
    /**
     * Start time in milliseconds of the first load not yet reported; 0 means no load is being
     * timed. It is written both by onAdLoadStart and by the listener callbacks.
     */
    private volatile long loadStart = 0;

    public static ADFullManager getInstance(){
        if(adManager==null){
            adManager = new ADFullManager();
        }
        return adManager;
    }

    /**
     * The first call creates the ad and attaches a listener with no show pending, so the load only
     * fills the cache. Later calls reload only when nothing is cached. adData reaches the listener
     * only on that first call.
     */
    public void loadFullAd(Activity activity, final AdData adData){
        if(mInterstitialAd==null){
            mInterstitialAd = new ATInterstitial(activity, AdID.getAdID("full_video"));
            // The listener is attached before load so that this load's callbacks reach it.
            setListner(false,adData,null);
            mInterstitialAd.load();
            onAdLoadStart();
        }else{
            if(!mInterstitialAd.isAdReady()){
                mInterstitialAd.load();
                onAdLoadStart();
            }
        }
    }

    /**
     * Only the first load since the last reset records a time, so the reported duration runs from
     * the earliest request. Example: load at 1000, reload at 1500, loaded at 2300 gives 1300 ms.
     */
    private synchronized void onAdLoadStart(){
        if(loadStart==0){
            loadStart = System.currentTimeMillis();
        }
    }

    /**
     * Each call builds a fresh listener that captures these three values and replaces the previous
     * one. isPlay true means a show is waiting for this load to finish.
     */
    private void setListner(final boolean isPlay, final AdData adData, final XSAdSdk.OnAdShowListner listner){
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                //插屏广告加载成功回调，如果想在某个时段获取到广告，可以用mInterstitialAd.isAdReady()判断广告是否已经缓存在本地
                if(isPlay&&AdVideoHelper.mainActivity.get()!=null){
                    // The ad is now ready, so showFullVideo takes its show branch and installs a
                    // listener with isPlay false. Later reloads therefore do not trigger another
                    // show.
                    showFullVideo(AdVideoHelper.mainActivity.get(),adData,listner);
                }
                // Sends "ADLOAD_FULL_TIME:<ad id>:<elapsed ms>" to the Unity side.
                UnityNative.OnEvent("ADLOAD_FULL_TIME:"+AdID.getAdID("full_video")+":"+(System.currentTimeMillis()-loadStart));
                // Clearing the start lets the next load begin a new measurement.
                loadStart = 0;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                //插屏广告加载失败回调，adError是加载失败的详细原因
                // Only a show waiting for this load hears of its failure, not the reload that a play starts.
                if(isPlay&&listner!=null){
                    listner.error(adError.getCode(),adData);
                }
                // Only codes that XSAdSdk.isMindError accepts end the measurement. After other
                // failures loadStart is kept, so a retry's duration counts from the first attempt.
                if(XSAdSdk.isMindError(adError.getCode())){
                    loadStart = 0;
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                //插屏广告展示回调
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                //插屏广告关闭回调，关闭后如广告需要继续轮播，需要重新调用load加载新广告
                if(listner!=null){
                    // A full-screen ad reports reward true on close whether or not it played to
                    // the end.
                    listner.reward(true,adData);
                }
            }

            // The reload starts as soon as playback begins, so a new ad is being cached while the
            // current one plays.
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                //插屏广告视频开始播放回调
                mInterstitialAd.load();
                onAdLoadStart();
                if(listner!=null){
                    if(atAdInfo!=null){
                        // Records which ad source served this play in the caller's AdData before
                        // startPlay is called.
                        adData.setAdSourceId(atAdInfo.getAdsourceId());
                    }
                    listner.startPlay(adData);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                //插屏广告视频播放结束回调
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                //插屏广告视频播放失败回调
                if(listner!=null){
                    listner.error(adError.getCode(),adData);
                }
            }
        });
    }

    /**
     * Creates the ad if needed without a listener; either branch below attaches one. When nothing
     * is cached, the show is deferred to onInterstitialAdLoaded through the isPlay flag.
     */
    public void showFullVideo(Activity activity, final AdData adData, final XSAdSdk.OnAdShowListner listner){
        if(mInterstitialAd==null){
            mInterstitialAd = new ATInterstitial(activity, AdID.getAdID("full_video"));
        }
        if (mInterstitialAd.isAdReady()) {
            setListner(false,adData,listner);
            mInterstitialAd.show(activity);
        }else{
            setListner(true,adData,listner);
            mInterstitialAd.load();
            onAdLoadStart();
        }
    }


    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showFullVideo(activity,adData,listner);
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        // Returns null until an ad object exists; AdVideoHelper treats that as no eCPM and skips
        // preloading.
        if(mInterstitialAd!=null){
            return mInterstitialAd.checkAdStatus();
        }
        return null;
    }

    @Override
    public void clearPlay() {
        // Installs a listener with no callback and no AdData, so a pending deferred show is
        // neither played nor reported. Load timing continues.
        setListner(false,null,null);
    }

    @Override
    public void preLoad() {
        // Does nothing before the first load has created the ad. It clears any pending show before
        // reloading.
        if(mInterstitialAd!=null){
            clearPlay();
            mInterstitialAd.load();
            onAdLoadStart();
        }
    }

    @Override
    public String getVideoType() {
        // Tag that identifies this service as the full-screen slot.
        return "Full1";
    }
}
