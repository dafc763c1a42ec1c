package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * A full-screen video slot that AdVideoHelper can bid and show.
 */
public interface IAdVideoService {

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);

    ATAdStatusInfo checkAdStatus();

    void clearPlay();

    void preLoad();

    String getVideoType();
}
