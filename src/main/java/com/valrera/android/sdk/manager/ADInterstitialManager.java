/*
 * Keeps one interstitial slot, separate from the full-screen slot, and loads and shows it the same
 * way. showInterstitial shows a cached ad, or sets a listener with isPlay true and loads, so the
 * show happens from the loaded callback. This manager reloads when an ad is shown rather than when
 * its video starts, reports adShow to the caller, and does no load timing. It does not implement
 * IAdVideoService, so AdVideoHelper's bidding never picks it.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

public class ADInterstitialManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ADInterstitialManager adManager;
    private String TAG = "ad_store";
    private ATInterstitial mInterstitialAd;

    public static ADInterstitialManager getInstance(){
        if(adManager==null){
            adManager = new ADInterstitialManager();
        }
        return adManager;
    }

    /**
     * Only the first call attaches a listener, and it has no show pending. Later calls reload only
     * when no ad is cached, and their adData is not used.
     */
    public void loadInterstitialAd(Activity activity, final AdData adData){
        if(mInterstitialAd==null){
            mInterstitialAd = new ATInterstitial(activity, AdID.getAdID("interstitial"));
            setListner(false,adData,null);
            mInterstitialAd.load();
        }else{
            if(!mInterstitialAd.isAdReady()){
                mInterstitialAd.load();
            }
        }
    }

    /**
     * Each call replaces the previous listener. Only the latest show request's AdData and callback
     * receive later events, and isPlay true marks a show waiting on the load.
     */
    private void setListner(final boolean isPlay, final AdData adData, final XSAdSdk.OnAdShowListner listner){
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                //插屏广告加载成功回调，如果想在某个时段获取到广告，可以用mInterstitialAd.isAdReady()判断广告是否已经缓存在本地
                if(isPlay&&AdVideoHelper.mainActivity.get()!=null){
                    // The ad is ready now, so showInterstitial shows it and installs a listener
                    // with isPlay false. The next load does not show again.
                    showInterstitial(AdVideoHelper.mainActivity.get(),adData,listner);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                //插屏广告加载失败回调，adError是加载失败的详细原因
                // Only a show waiting for this load hears of its failure, not the reload that a play starts.
                if(isPlay&&listner!=null){
                    listner.error(adError.getCode(),adData);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            // The reload starts on every impression, video or not, so the cache refills for the
            // next request.
            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                //插屏广告展示回调
                mInterstitialAd.load();
                if(listner!=null){
                    if(atAdInfo!=null){
                        // Stores the serving ad source in the caller's AdData before adShow is
                        // reported.
                        adData.setAdSourceId(atAdInfo.getAdsourceId());
                    }
                    listner.adShow(adData);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                //插屏广告关闭回调，关闭后如广告需要继续轮播，需要重新调用load加载新广告
                if(listner!=null){
                    // Closing always reports reward true; interstitials have no separate reward
                    // signal.
                    listner.reward(true,adData);
                }
            }

            // Video interstitials also report startPlay with the same AdData; the reload is left
            // to onInterstitialAdShow.
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                //插屏广告视频开始播放回调
                if(listner!=null){
                    if(atAdInfo!=null){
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
                    // Playback failures are reported whether or not the show was deferred.
                    listner.error(adError.getCode(),adData);
                }
            }
        });
    }

    /**
     * Creates the ad if needed without a listener; both branches attach one before show or load. A
     * deferred show uses the activity in AdVideoHelper.mainActivity rather than this one.
     */
    public void showInterstitial(Activity activity, final AdData adData, final XSAdSdk.OnAdShowListner listner){
        if(mInterstitialAd==null){
            mInterstitialAd = new ATInterstitial(activity, AdID.getAdID("interstitial"));
        }
        if (mInterstitialAd.isAdReady()) {
            setListner(false,adData,listner);
            mInterstitialAd.show(activity);
        }else{
            setListner(true,adData,listner);
            mInterstitialAd.load();
        }
    }

}
