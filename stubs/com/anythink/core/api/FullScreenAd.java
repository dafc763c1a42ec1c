package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the ad network's SDK (com.anythink), written from the calls this project makes.
 * What the rewarded video and the interstitial share: a load answered on the main looper (an empty or
 * unset placement id fails with code "4001", any other becomes ready; a load while one is running or an
 * ad is ready does nothing), and a show that plays the callbacks of a real show and leaves the ad not ready.
 */
public abstract class FullScreenAd {
    public static final String INVALID_PLACEMENT = "4001";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loading;
    private boolean ready;

    protected FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void load() {
        if (loading || ready) {
            return;
        }
        loading = true;
        MAIN.post(() -> {
            loading = false;
            if (TextUtils.isEmpty(placementId)) {
                onLoadFailed(new AdError(INVALID_PLACEMENT));
                return;
            }
            ready = true;
            onLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready, ready ? new ATAdInfo(placementId) : null);
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        MAIN.post(() -> play(info));
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    protected abstract void play(ATAdInfo info);
}
