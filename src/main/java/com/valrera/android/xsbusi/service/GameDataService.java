/*
 * Stores the player's bean amount and per-source counters in one preferences file, and today's
 * gains, total and per source, in another. The second file is wiped when its stored day differs
 * from the current yyyyMMdd date. Every access to today's values goes through today(), so the
 * reset happens on the first access of a new day.
 */
package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.valrera.android.xsbusi.XSBusi;

/**
 * The player's beans and counters, kept on the device; today's gains restart on a new day.
 */
public class GameDataService {

    private static SharedPreferences data() {
        return XSBusi.context.getSharedPreferences("xs_game_data", Context.MODE_PRIVATE);
    }

    private static SharedPreferences today() {
        SharedPreferences today = XSBusi.context.getSharedPreferences("xs_game_today", Context.MODE_PRIVATE);
        String day = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        // A missing day, as on first use, also clears the file and stores the current day.
        if (!day.equals(today.getString("day", null))) {
            today.edit().clear().putString("day", day).apply();
        }
        return today;
    }

    public static int getTodayGain() {
        return today().getInt("gain", 0);
    }

    public static int getTodayGain(int source) {
        return today().getInt("gain_" + source, 0);
    }

    public static int getRandomCount(int source) {
        return data().getInt("random_" + source, 0);
    }

    public static void setRandomCount(int source, int count) {
        data().edit().putInt("random_" + source, count).apply();
    }

    public static int getRedPacketCloseCount(int source) {
        return data().getInt("close_" + source, 0);
    }

    public static void setRedPacketCloseCount(int source, int count) {
        data().edit().putInt("close_" + source, count).apply();
    }

    public static void clearRedPacketCloseCount(int source) {
        setRedPacketCloseCount(source, 0);
    }

    public int getAmount() {
        return data().getInt("amount", 0);
    }

    public void onReward(int source, int value) {
        data().edit().putInt("amount", getAmount() + value).apply();
        SharedPreferences today = today();
        // Adds the value both to today's total and to the source's own gain, so a reward of 50
        // from source 3 raises gain and gain_3 by 50 each.
        today.edit().putInt("gain", today.getInt("gain", 0) + value)
                .putInt("gain_" + source, today.getInt("gain_" + source, 0) + value).apply();
    }

    public void onWithdraw(int value) {
        // Subtracts the value directly from the stored amount, with no floor at zero applied here.
        data().edit().putInt("amount", getAmount() - value).apply();
    }
}
