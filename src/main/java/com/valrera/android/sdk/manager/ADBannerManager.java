package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.banner.api.ATBannerView;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * Singleton for the "banner" slot: one banner view, loaded at game start and shown at the bottom of
 * the game screen while a game window asks for it.
 */
public class ADBannerManager {

    private static ADBannerManager adManager;
    private ATBannerView mBannerView;

    public static ADBannerManager getInstance(){
        if(adManager==null){
            adManager = new ADBannerManager();
        }
        return adManager;
    }

    public void loadBannerAd(Activity activity){
        if(mBannerView==null){
            mBannerView = new ATBannerView(activity);
            mBannerView.setPlacementId(AdID.getAdID(AdVideoHelper.BANNER_AD));
            mBannerView.loadAd();
        }
    }

    /**
     * The banner is 50dp high, the size of a standard banner.
     */
    public void showBanner(Activity activity){
        loadBannerAd(activity);
        hideBanner();
        XSAdSdk.showAtBottom(activity, mBannerView, (int) (50 * activity.getResources().getDisplayMetrics().density));
    }

    public void hideBanner(){
        XSAdSdk.removeView(mBannerView);
    }
}
