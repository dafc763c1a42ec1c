/*
 * Keeps one native-ad loader, requests ads ahead of time, hands a cached ad to callers and reports
 * each impression to Unity as a JSON event. getNativeAd attaches the shared event listener and
 * stores the caller's source, so each impression event carries the source from the most recent
 * successful getNativeAd call. An impression, or a fetch that finds nothing cached, triggers a new
 * request so the cache refills. initNewNativeAd sizes the requested image from the screen and
 * publishes its height in NATIVE_AD_HEIGHT.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ADNativeManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ADNativeManager adManager;
    private String TAG = "ad_store";
    /**
     * 0 until initNewNativeAd runs, then the image height requested from the ad library.
     */
    public static int NATIVE_AD_HEIGHT = 0;
    private ATNative mATNative;
    /**
     * Caller-supplied source from the latest getNativeAd that returned an ad, sent with the
     * impression event.
     */
    private int source = 0;

    public static ADNativeManager getInstance(){
        if(adManager==null){
            adManager = new ADNativeManager();
        }
        return adManager;
    }

    /**
     * A request is made only when nothing is cached; adData is not used.
     */
    public void loadNativeAd(Activity activity, final AdData adData){
        if(mATNative==null){
            initNewNativeAd(activity);
            mATNative.makeAdRequest();
        }else{
            if(mATNative.getNativeAd()==null){
                mATNative.makeAdRequest();
            }
        }
    }

    /**
     * Load results are ignored here. Callers find out through getNativeAd returning null or an ad.
     */
    private ATNativeNetworkListener mATNativeListener = new ATNativeNetworkListener() {

        @Override public void onNativeAdLoaded() {
            //Native ad loading succeeded.
        }

        @Override public void onNativeAdLoadFail(AdError adError) {
            //Native ad loading failed.
        }
    };

    private ATNativeEventListener mNativeEventListener = new ATNativeEventListener() {
        // The next ad is requested at impression time, so a fresh one is cached for the next
        // getNativeAd call.
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            //Native ad impressed.
            mATNative.makeAdRequest();
            try{
                // Builds an event such as {"source":2,"ad_type":"native","sourceid":...}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source",source);
                jsonObject.put("ad_type","native");
                // The inner catch lets the event still be sent without sourceid when the ad info
                // is null or cannot be read. The outer catch drops the event if building or
                // sending fails.
                try{
                    jsonObject.put("sourceid",atAdInfo.getAdsourceId());
                }catch (Exception e){

                }
                UnityNative.OnEventString("native_show",jsonObject.toString());
            }catch (Exception e){}
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            //Native ad clicked.
        }

        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {

        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

        }
    };

    /**
     * The width is the full screen width and the height is the screen height divided by 2.8.
     * Example: on a 1080×2340 screen, 1080 and (int)(2340/2.8f) = 835 are passed as local extras
     * under the keys shown. The metrics come from the application context; the activity is used
     * only to build the loader.
     */
    private void initNewNativeAd(Activity activity){
        mATNative = new ATNative(activity, AdID.getAdID("native"), mATNativeListener);
        Context mContext = ValreRaApplication.mApplication;
        final int expectWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final int expectHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        Map<String, Object> localExtra = new HashMap<String, Object>();
        ////Set the size for Native Ads.

        int height;
        localExtra.put("tt_image_width", expectWidth);
        height = (int)(expectHeight/2.8f);
        NATIVE_AD_HEIGHT = height;
        localExtra.put("tt_image_height", height);

        mATNative.setLocalExtra(localExtra);
    }

    /**
     * Returns the cached ad with the shared event listener attached. Otherwise it requests a new
     * one and returns null, so the caller must try again later.
     */
    public NativeAd getNativeAd(Activity activity,int source){
        if(mATNative==null){
            initNewNativeAd(activity);
        }
        NativeAd mNativeAd = mATNative.getNativeAd();
        if(mNativeAd!=null){
            mNativeAd.setNativeEventListener(mNativeEventListener);
            this.source = source;
            return mNativeAd;
        }else{
            mATNative.makeAdRequest();
            return null;
        }
    }

}
