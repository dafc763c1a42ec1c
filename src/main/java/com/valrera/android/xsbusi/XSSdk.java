package com.valrera.android.xsbusi;

import android.content.Intent;
import android.util.Log;

import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.view.LocalPageActivity;

public class XSSdk {
    private static final String TAG = "XSSdk";
    /**
     * Sent with every request to the server.
     */
    public static String userId;

    public static void bindUserInfo(String id) {
        userId = id;
    }

    /**
     * Events go to the log, where an analytics service would take them.
     */
    public static void onEvent(String eventId) {
        Log.i(TAG, "event: " + eventId);
    }

    public static void onEvent(String eventId, String value) {
        Log.i(TAG, "event: " + eventId + " " + value);
    }

    /**
     * Opens the server's page in an in-app screen.
     */
    public static void startLocalPage(String page) {
        Intent intent = new Intent(XSBusi.context, LocalPageActivity.class);
        intent.putExtra(LocalPageActivity.EXTRA_URL, XSBusi.context.getString(R.string.server_url) + "/page/" + page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XSBusi.context.startActivity(intent);
    }
}
