package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's SDK (com.anythink), written from the calls this project makes.
 * A banner: once loaded on the main looper it shows a plain solid strip (amber); an empty placement id
 * leaves it blank.
 */
public class ATBannerView extends FrameLayout {
    private String placementId;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.isEmpty(placementId)) {
                setBackgroundColor(Color.rgb(255, 193, 7));
            }
        });
    }
}
