package com.valrera.android.xsbusi.utils;

import java.util.Random;

public class Utils {

    /**
     * The number in the text, or 0.
     */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An index drawn with the weights given; -1 when no weight is above 0.
     */
    public static int randomArrayIndex(int[] weights) {
        int total = 0;
        if (weights != null) {
            for (int weight : weights) {
                total += weight;
            }
        }
        if (total <= 0) {
            return -1;
        }
        int n = new Random().nextInt(total);
        for (int i = 0; ; i++) {
            n -= weights[i];
            if (n < 0) {
                return i;
            }
        }
    }
}
