package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * The server's red packet config ("base/tv/config/v3").
 */
public class RedPacketConfigV2 extends BaseRespBean {
    public Data data;

    public static class Data {
        /**
         * Beans a day, from which on every red packet gives its excess (0: no limit).
         */
        public int totalLimit;
        public List<RedPacketItem> baseTvConfig;
    }
}
