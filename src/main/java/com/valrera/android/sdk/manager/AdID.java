package com.valrera.android.sdk.manager;

import android.content.Context;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.ValreRaApplication;

/**
 * Placement ids of the ad slots, from the settings "ad_<slot>" in res/values. A slot without a
 * setting gets an empty id, which fails to load.
 */
public class AdID {

    public static String getAdID(String slot) {
        Context context = ValreRaApplication.mApplication;
        int id = context.getResources().getIdentifier("ad_" + slot, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getReward2AdId() {
        return ValreRaApplication.mApplication.getString(R.string.ad_reward_video2);
    }
}
