/*
 * Writes SDK errors to the Android error log under the tag XSSDKDebug, with the throwable's stack
 * trace when one is passed.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

public class XSSDKDebug {
    private static final String TAG = "XSSDKDebug";

    public static void onError(String error) {
        Log.e(TAG, error);
    }

    public static void onError(String error, Throwable throwable) {
        Log.e(TAG, error, throwable);
    }
}
