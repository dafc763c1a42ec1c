package com.valrera.android.xsbusi.module;

/**
 * One red packet source of the config.
 */
public class RedPacketItem {
    public int id;
    /**
     * Weights of the reward types, by type: 1 and 3 are doubled by a video.
     */
    public int[] types;
    /**
     * "value" or "min,max" beans.
     */
    public String baseBeans;
    /**
     * What a video multiplies the beans by.
     */
    public int isdouble;
    public int hasClose;
    /**
     * Float red packets: "at most at once,at most doubled at once".
     */
    public String redPackets;
    /**
     * Cooldown, in ms.
     */
    public long cd;
    /**
     * Random red packets: 1, one in sceneParmas times; 2, sceneParmas percent of the times.
     */
    public int scene;
    public int sceneParmas;
    /**
     * Full-screen ad on close: 1, every fullScreenparams closes; 2, fullScreenparams percent of them.
     */
    public int fullScreen;
    public int fullScreenparams;
    /**
     * Beans once today's limit (of all, or redBeanLimit of this source) is reached.
     */
    public int excess;
    public int redBeanLimit;
}
