package com.valrera.android.sdk.bean;

import com.valrera.android.xsbusi.module.BaseRespBean;

/**
 * The server's daily bonus config ("daily/dividend").
 */
public class DailyBonusConfigBean extends BaseRespBean {
    public Data data;

    public static class Data {
        public String ultimateAmount;
    }
}
