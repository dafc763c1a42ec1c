/*
 * Warms every ad slot when the game starts and picks which video service serves a request.
 * onGameStart stores the activity that the managers later use for deferred shows, then starts
 * loads for each slot. For reward requests, getAdVideoService returns the primary slot when
 * bidding is off. When bidding is on, it compares the eCPM of ready ads in the two reward slots
 * and the full-screen slot and returns the highest. Every other type goes to the full-screen slot.
 * While checking, getEcpmAndCheckService also reloads slots that are idle.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

public class AdVideoHelper {
    private static AdVideoHelper adVideoHelper;
    /**
     * Weak so that holding it does not keep the activity alive. It stays null until onGameStart,
     * and getAdVideoService returns null until then.
     */
    public static WeakReference<Activity> mainActivity;
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FULL_VIDEO = "full_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER_AD = "banner";
    public static final String NATIVE_AD = "native";
    public static final String FAKE_FULL = "fakefull";
    public synchronized static AdVideoHelper getInstance(){
        if(adVideoHelper==null){
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }
    /**
     * Preloads only the primary reward slot and does not set mainActivity, so deferred shows
     * cannot run yet.
     */
    public void onSplashReady(Activity activity){
        ADRewardManager.getInstance().loadRewardAd(activity,null);
    }
    public void onGameStart(Activity activity) {
        mainActivity = new WeakReference<>(activity);
        ADRewardManager.getInstance().loadRewardAd(activity,null);
        ADFullManager.getInstance().loadFullAd(activity,null);
        ADRewardManager2.getInstance().loadRewardAd(activity,null);
        ADInterstitialManager.getInstance().loadInterstitialAd(activity,null);
        ADNativeManager.getInstance().loadNativeAd(activity,null);
        ADBannerManager.getInstance().loadBannerAd(activity);
        XSAdSdk.onGameStart();
    }

    /**
     * Ties go to the earlier slot. Example: eCPMs 0, 5, 5 select the second reward slot, and 3, 3,
     * 1 select the first. A null adData throws at getType; the exception is logged and null is
     * returned.
     */
    public IAdVideoService getAdVideoService(AdData adData) {
        if(mainActivity==null||mainActivity.get()==null){
            return null;
        }
        try{
            if(REWARD_VIDEO.equals(adData.getType())){
                boolean isBiddingOpen = ServiceManager.getService(InitConfigService.class).isBiddingOpen();
                if(!isBiddingOpen){
                    return ADRewardManager.getInstance();
                }
                IAdVideoService bidding1 = ADRewardManager.getInstance();
                IAdVideoService bidding2 = ADRewardManager2.getInstance();
                IAdVideoService bidding3 = ADFullManager.getInstance();
                double ecpm1 = getEcpmAndCheckService(bidding1);
                double ecpm2 = getEcpmAndCheckService(bidding2);
                double ecpm3 = getEcpmAndCheckService(bidding3);
                // When no slot reports an eCPM, the primary is returned.
                if(ecpm1==0&&ecpm2==0&&ecpm3==0){
                    return bidding1;
                }
                if(ecpm1>=ecpm2&&ecpm1>=ecpm3){
                    return bidding1;
                }
                if(ecpm2>=ecpm1&&ecpm2>=ecpm3){
                    // When the primary loses, any deferred show waiting on its listener is cleared
                    // so it cannot also play.
                    bidding1.clearPlay();
                    return bidding2;
                }
                bidding1.clearPlay();
                return bidding3;
            }else{
                return ADFullManager.getInstance();
            }
        }catch (Exception e){
            XSSDKDebug.onError("ERROR_GETADSERVICE:"+ JSON.toJSONString(adData));
        }
        return null;
    }

    /**
     * Returns the top ready ad's eCPM. It returns 0 when the status is null, not ready, or has no
     * top ad info. A slot that is neither ready nor loading gets preLoad so it can bid next time;
     * that also clears any pending show on it.
     */
    private double getEcpmAndCheckService(IAdVideoService adVideoService){
        ATAdStatusInfo atAdStatusInfo = adVideoService.checkAdStatus();
        if(atAdStatusInfo!=null&&atAdStatusInfo.isReady()){
            if(atAdStatusInfo.getATTopAdInfo()!=null){
                return atAdStatusInfo.getATTopAdInfo().getEcpm();
            }
        }else{
            if(atAdStatusInfo != null && !atAdStatusInfo.isReady() && !atAdStatusInfo.isLoading()){
                adVideoService.preLoad();
            }
        }
        return 0;
    }

}
