package com.valrera.android.xsbusi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.NativeAd;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADBannerManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.IAdVideoService;
import com.valrera.android.sdk.manager.NativeRender;
import com.valrera.android.xsbusi.service.RedPacketService;

/**
 * The ads the game and the business layer ask for: full-screen ads by type, and the game windows
 * (a banner or a native ad at the bottom of the game screen).
 */
public class XSAdSdk {

    public interface OnAdShowListner {
        void error(String code, AdData adData);

        void reward(boolean isReward, AdData adData);

        void startPlay(AdData adData);

        void adShow(AdData adData);
    }

    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();

        void onAdOver(String msgJson);
    }

    /**
     * Game window mode of the native ad; any other mode is the banner.
     */
    public static final int MODE_NATIVE = 1;
    /**
     * A failure that leaves the slot's load running: a load asked for while one is already on its way.
     */
    private static final String LOAD_RUNNING = "2005";
    /**
     * True from a show until its ad closes or fails: another show meanwhile is answered onAdCD.
     */
    private static boolean isShowing;
    private static View nativeAdView;

    /**
     * True for the codes after which a load has ended, so that the next load starts a new timer.
     */
    public static boolean isMindError(String code) {
        return !LOAD_RUNNING.equals(code);
    }

    public static void onGameStart() {
        ServiceManager.getService(RedPacketService.class).onGameCreate();
    }

    public static Activity getGameActivity() {
        return AdVideoHelper.mainActivity == null ? null : AdVideoHelper.mainActivity.get();
    }

    /**
     * "interstitial" plays through ADInterstitialManager, every other type through the video service
     * AdVideoHelper picks for it.
     */
    public static void showAd(AdData adData, final VideoRewardCallback callback) {
        if (isShowing) {
            callback.onAdCD();
            return;
        }
        Activity activity = getGameActivity();
        boolean interstitial = AdVideoHelper.INTERSTITIAL.equals(adData.getType());
        IAdVideoService service = interstitial ? null : AdVideoHelper.getInstance().getAdVideoService(adData);
        if (activity == null || (!interstitial && service == null)) {
            callback.onAdError();
            return;
        }
        OnAdShowListner listner = new OnAdShowListner() {
            @Override
            public void error(String code, AdData adData) {
                isShowing = false;
                callback.onAdError();
            }

            @Override
            public void reward(boolean isReward, AdData adData) {
                isShowing = false;
                if (isReward) {
                    callback.onAdOver();
                } else {
                    callback.onAdError();
                }
            }

            @Override
            public void startPlay(AdData adData) {
                callback.onAdPlay();
            }

            @Override
            public void adShow(AdData adData) {
                callback.onAdPlay();
            }
        };
        isShowing = true;
        if (interstitial) {
            ADInterstitialManager.getInstance().showInterstitial(activity, adData, listner);
        } else {
            service.showVideo(activity, adData, listner);
        }
    }

    /**
     * An ad the game asks for with its JSON (id, source, type); each step of the show reaches the game
     * as ad_play, ad_over, ad_error or ad_cd, with the ad's data.
     */
    public static void showAd(String json) {
        AdData adData = JSON.parseObject(json, AdData.class);
        showAd(adData, gameCallback(adData));
    }

    private static VideoRewardCallback gameCallback(final AdData adData) {
        return new VideoRewardCallback() {
            @Override
            public void onAdPlay() {
                send("ad_play");
            }

            @Override
            public void onAdOver() {
                send("ad_over");
            }

            @Override
            public void onAdError() {
                send("ad_error");
            }

            @Override
            public void onAdCD() {
                send("ad_cd");
            }

            @Override
            public void onAdOver(String msgJson) {
                BridgeHelper.getBridge().XSSdkCallback("ad_over", msgJson);
            }

            private void send(String action) {
                BridgeHelper.getBridge().XSSdkCallback(action, JSON.toJSONString(adData));
            }
        };
    }

    /**
     * Shows the banner, or for MODE_NATIVE the native ad when one is loaded (else it asks for one).
     */
    public static void onGameWindowShow(int source, int mode) {
        Activity activity = getGameActivity();
        if (activity == null) {
            return;
        }
        if (mode != MODE_NATIVE) {
            ADBannerManager.getInstance().showBanner(activity);
            return;
        }
        NativeAd nativeAd = ADNativeManager.getInstance().getNativeAd(activity, source);
        if (nativeAd == null) {
            return;
        }
        removeView(nativeAdView);
        ATNativeAdView adView = new ATNativeAdView(activity);
        NativeRender render = new NativeRender(activity);
        nativeAd.renderAdView(adView, render);
        showAtBottom(activity, adView, ADNativeManager.NATIVE_AD_HEIGHT);
        nativeAd.prepare(adView, render.getClickView());
        nativeAdView = adView;
    }

    public static void onGameWindowClose(int source, int mode) {
        if (mode == MODE_NATIVE) {
            removeView(nativeAdView);
            nativeAdView = null;
        } else {
            ADBannerManager.getInstance().hideBanner();
        }
    }

    /**
     * A full-screen ad for the source whose game window closed.
     */
    public static void onGameWindowClose(int source) {
        AdData adData = new AdData();
        adData.setId("" + source);
        adData.setSource("" + source);
        adData.setType(AdVideoHelper.FULL_VIDEO);
        showAd(adData, gameCallback(adData));
    }

    public static void showAtBottom(Activity activity, View view, int height) {
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    public static void removeView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
