/*
 * Static entry points the game calls for red packets, cooldowns, prop exchange, bonus, beans,
 * withdrawal and WeChat binding. Each gets its service from ServiceManager and forwards the call,
 * so every call shares one instance per service, along with its config and state. Calls that talk
 * to the server return at once, and their outcome reaches the game later through the bridge.
 */
package com.valrera.android.xsbusi;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.service.BonusService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.WXBindService;
import com.valrera.android.xsbusi.service.WithdrawService;

/**
 * The game's business calls, each handed to its service.
 */
public class XSBusiSdk {

    /**
     * Looked up on every call, but ServiceManager returns the same cached instance each time.
     */
    private static RedPacketService redPacket() {
        return ServiceManager.getService(RedPacketService.class);
    }

    private static WithdrawService withdrawService() {
        return ServiceManager.getService(WithdrawService.class);
    }

    /**
     * The config as JSON, or "null" when there is none.
     */
    public static String getRedPacketRewardConfig(int source) {
        // The second argument is always 0 on this path, and only the source comes from the game.
        return JSON.toJSONString(redPacket().getRedPacketRewardConfig(source, 0));
    }

    public static void getRedPacketReward(String configId, boolean playVideo) {
        redPacket().getRedPacketReward(configId, playVideo);
    }

    public static void onRedPacketOpen(String configId) {
        redPacket().onRedPacketOpen(configId);
    }

    public static void onRedPacketClosed(String configId) {
        redPacket().onRedPacketClosed(configId);
    }

    public static int getPairReward() {
        return redPacket().getPairReward();
    }

    public static long getAirFloatRewardCD() {
        return redPacket().getAirFloatRewardCD();
    }

    public static long getCDRewardCD() {
        return redPacket().getCDRewardCD();
    }

    public static long getAirdropRewardCD() {
        return redPacket().getAirDropRewardCD();
    }

    public static int getPropExchangeDailyCount() {
        return redPacket().getPropExchangeDailyCount();
    }

    public static int getPropExchangeCost() {
        return redPacket().getPropExchangeCost();
    }

    public static int propExchange() {
        return redPacket().propExchange();
    }

    public static boolean isBonusShow() {
        // Reads the init config switch, which stays false until that config has arrived from the
        // server.
        return ServiceManager.getService(InitConfigService.class).isBonusOpen();
    }

    public static String getBonusAmount() {
        return ServiceManager.getService(BonusService.class).getBonusValue();
    }

    public static void reportLevel(int level) {
        redPacket().reportLevel(level);
    }

    public static int getBeansAmount() {
        // The bean amount is the one stored on the device by GameDataService, not read from the
        // server.
        return ServiceManager.getService(GameDataService.class).getAmount();
    }

    public static String getNewWithdrawConfig() {
        return withdrawService().getConfigJson();
    }

    public static void withdraw(int id) {
        withdrawService().withdraw(id);
    }

    public static void getWithdrawRecord(int start) {
        withdrawService().getWithdrawRecord(start);
    }

    public static boolean isWithdrawRedotShow() {
        return withdrawService().isRedotShow();
    }

    public static boolean isWXBind() {
        // True only after a successful bind has stored its flag on the device.
        return ServiceManager.getService(WXBindService.class).isBind();
    }

    public static void wxBind() {
        // Returns at once, and the result arrives afterwards as the wx_bind callback.
        ServiceManager.getService(WXBindService.class).bind();
    }
}
