package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.BaseRespBean;

/**
 * The app's switches and odds; until the config is in, every switch is off and every chance 0.
 */
public class InitConfigService extends BaseService<InitConfigService.InitConfig> {

    public static class InitConfig extends BaseRespBean {
        public Data data;
    }

    public static class Data {
        public boolean biddingOpen;
        public boolean floatOpen;
        public boolean bonusOpen;
        /**
         * Percent chance of an interstitial when a red packet of type 2 opens.
         */
        public int randomBefore;
        /**
         * Percent chance of the reward popup after a doubled reward.
         */
        public int randomRewardPage;
    }

    private Data data() {
        return config == null || config.data == null ? new Data() : config.data;
    }

    public boolean isBiddingOpen() {
        return data().biddingOpen;
    }

    public boolean isFloatOpen() {
        return data().floatOpen;
    }

    public boolean isBonusOpen() {
        return data().bonusOpen;
    }

    public int getRandomBefore() {
        return data().randomBefore;
    }

    public int getRandomRewardPage() {
        return data().randomRewardPage;
    }

    @Override
    protected String getRequestAction() {
        return "init/config";
    }
}
