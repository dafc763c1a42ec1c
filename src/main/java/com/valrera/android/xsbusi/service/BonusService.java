/*
 * Holds the daily dividend config fetched under the action daily/dividend and formats its final
 * amount. The cached config counts as expired when absent or when its timestamp is not today.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.sdk.bean.DailyBonusConfigBean;

public class BonusService extends BaseService<DailyBonusConfigBean> {

    @Override
    protected boolean isExpired() {
        if (config == null || config.data == null) {
            return true;
        }
        return !isToday(config.timeStamp);
    }

    /**
     * 每日分红的最终金额，配置未加载时返回默认值
     */
    public String getBonusValue() {
        if (config != null && config.data != null) {
            return config.data.ultimateAmount + "元";
        } else {
            // Fallback text shown before the config loads.
            return "50元";
        }
    }

    @Override
    protected String getRequestAction() {
        return "daily/dividend";
    }
}
