package com.valrera.android.xsbusi;

import android.app.Application;
import android.content.Context;

import com.valrera.android.xsbusi.service.BonusService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.WithdrawService;

/**
 * Start-up of the business layer.
 */
public class XSBusi {
    public static Context context;

    public static void init(Application application) {
        context = application;
        updateConfigs();
    }

    /**
     * Called at start and when the game comes back to the foreground; each service asks the server
     * only when its config has expired.
     */
    public static void updateConfigs() {
        ServiceManager.getService(InitConfigService.class).updateConfig();
        ServiceManager.getService(RedPacketService.class).updateConfig();
        ServiceManager.getService(BonusService.class).updateConfig();
        ServiceManager.getService(WithdrawService.class).updateConfig();
    }
}
