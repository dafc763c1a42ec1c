package com.valrera.android.xsbusi.service;

public class Constant {

    /**
     * The server's task id of a reward: the source id, plus 100 when a video doubled it.
     */
    public static int getServerTaskId(int source, boolean isDouble) {
        return isDouble ? 100 + source : source;
    }
}
