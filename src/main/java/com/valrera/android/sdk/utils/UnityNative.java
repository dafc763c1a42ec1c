package com.valrera.android.sdk.utils;

import com.valrera.android.xsbusi.XSSdk;

/**
 * Events of the ad and business layers, handed to XSSdk.onEvent.
 */
public class UnityNative {

    public static void OnEvent(String eventId) {
        XSSdk.onEvent(eventId);
    }

    public static void OnEventString(String eventId, String value) {
        XSSdk.onEvent(eventId, value);
    }
}
