/*
 * Shows a modal dialog on the game activity that announces a bean reward.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;

public class RewardPopup {

    /**
     * A dialog over the game telling the beans just won.
     */
    public static void showRewardPopup(RedPacketRewardConfig config, int value) {
        Activity activity = XSAdSdk.getGameActivity();
        // With no game activity there is nothing to attach the dialog to, so nothing is shown.
        if (activity == null) {
            return;
        }
        // Only value reaches the message, as the number followed by the bean label.
        new AlertDialog.Builder(activity)
                .setTitle("恭喜获得")
                .setMessage(value + " 红豆")
                .setPositiveButton("好的", null)
                .show();
    }
}
