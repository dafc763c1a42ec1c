package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/**
 * Stand-in for the ad network's SDK (com.anythink), written from the calls this project makes.
 * One filled native ad: rendered by the app's renderer into an ATNativeAdView; once prepared, its
 * click views report clicks and the ad reports its impression to the event listener.
 */
public class NativeAd {
    private final CustomNativeAd ad;
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    NativeAd(CustomNativeAd ad, ATAdInfo info) {
        this.ad = ad;
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View content = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(content, ad);
        view.removeAllViews();
        view.addView(content);
    }

    public void prepare(ATNativeAdView view, List<View> clickViews) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked(view, info));
        }
        listener.onAdImpressed(view, info);
    }
}
