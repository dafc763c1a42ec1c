/*
 * Builds red-packet reward offers from a server-fetched config, keeps them by configId until they
 * are claimed, and pays them out through a server request. A caller first asks
 * getRedPacketRewardConfig for an offer, which takes value and type from the config item matching
 * the source id and stores the offer in rewardConfigMap. getRedPacketReward later looks it up, may
 * play a reward video, and then reward posts the new amount; on success the offer is dropped and
 * the game bridge is notified. rewardDoingSet blocks a second claim of the same configId until
 * sendGetRewardCallback or onAdCD releases it. The close and open handlers use counters or percent
 * rolls to decide whether to show full-screen or interstitial ads.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketItem;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;
import com.valrera.android.xsbusi.view.RewardPopup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class RedPacketService extends BaseService<RedPacketConfigV2> {

    /**
     * Starts true, so the config counts as stale until onUpdateConfigSuccess clears it.
     */
    private boolean expired = true;
    /**
     * Open offers keyed by configId. Entries are added only in getRewardConfig and removed on a
     * successful payout, on close (except source 1), and for source 1 in onGameCreate.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    private Set<String> rewardDoingSet = new HashSet<>(); // 防止重复领取
    /**
     * Bound to the main looper so the delayed interstitial in showIntersitialDelay runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    /**
     * 读取配置
     */
    private RedPacketRewardConfig getRewardConfig(int source, int rid) {
        return getRewardConfig(source, rid, 0);
    }

    /**
     * Returns null if the source has no config item, or if the value is 0 or the type is -1, so
     * only usable offers enter the map. For types 1 and 3 the video value is value times isdouble:
     * value 50 with isdouble 2 gives 100.
     */
    private RedPacketRewardConfig getRewardConfig(int source, int rid, int index) {

        RedPacketItem rpi = getRedPacketItemById(source);
        if (rpi == null){
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:"+source);
            return null;
        }

        RedPacketRewardConfig rpc = new RedPacketRewardConfig();
        rpc.value = getRewardValue(rpi);
        rpc.type = getRewardType(rpi);
        if (rpc.type == 3 || rpc.type == 1) rpc.videovalue = rpc.value * rpi.isdouble; // 视频激励 金币 翻倍
        rpc.rid = rid;
        rpc.closeable = (rpi.hasClose == 1);
        rpc.sourceId = source;
        rpc.index = index;
        rpc.doublevalue = rpi.isdouble;
        if (rpc.value == 0 || rpc.type == -1){
            // A failed source 1 offer is dropped without reporting an event; failures for every
            // other source are reported.
            if (rpc.sourceId != 1) { // 悬浮框不上报
                UnityNative.OnEvent("GETREWARD_ERROR_VORT:"+rpc.value+":"+rpc.type);
            }
            return null;
        }

        // Registering the offer here is what lets getRedPacketReward and the open/close handlers
        // find it later by configId.
        rewardConfigMap.put(rpc.configId, rpc);
        return rpc;
    }

    /**
     * Checks in this order: the global daily cap, then the per-item daily cap, then the baseBeans
     * range. "10,30" yields 10 + nextInt(20), so 10 to 29 with the upper bound excluded. "30,10"
     * yields 30. An empty or unparsable setting yields 0, and getRewardConfig then rejects the
     * offer.
     */
    private int getRewardValue(RedPacketItem rpi) {
        if (config.data.totalLimit != 0 && rpi.excess != 0 && GameDataService.getTodayGain() >= config.data.totalLimit){
            return rpi.excess;
        }
        // The per-item cap returns excess even when excess is 0, and a 0 value makes
        // getRewardConfig return null.
        if (rpi.redBeanLimit != 0 && GameDataService.getTodayGain(rpi.id) >= rpi.redBeanLimit){
            return rpi.excess;
        }
        if (!TextUtils.isEmpty(rpi.baseBeans)) {
            String[] ss = rpi.baseBeans.split(",");
            if (ss.length == 1) {
                return Utils.getIntValue(ss[0]);
            }else if (ss.length > 1) {
                int v1 = Utils.getIntValue(ss[0]), v2 = Utils.getIntValue(ss[1]);
                if (v1 >= v2) {
                    return v1;
                }else {
                    return v1 + new Random().nextInt(v2 - v1);
                }
            }
        }
        return 0;
    }

    /**
     * Linear scan that returns the first item whose id matches, or null. It reads
     * config.data.baseTvConfig directly, so the config must already be loaded.
     */
    public RedPacketItem getRedPacketItemById(int source) {
        for (RedPacketItem rpi :
                config.data.baseTvConfig) {
            if (rpi.id == source){
                return rpi;
            }
        }
        return null;
    }

    /**
     * 清理 悬浮窗
     */
    public void onGameCreate() {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its entrySet would throw ConcurrentModificationException.
        Set<String> remove = new HashSet<>();
        for (Map.Entry<String, RedPacketRewardConfig> e : rewardConfigMap.entrySet()) {
            if (e.getValue().sourceId == 1) {
                remove.add(e.getKey());
            }
        }

        for (String s : remove) {
            rewardConfigMap.remove(s);
        }

        // Drops every in-progress claim, so each configId can be claimed again after a game
        // restart.
        rewardDoingSet.clear();
    }

    /**
     * The random index from types is used directly as the reward type, and -1 means nothing was
     * picked. For source 1 the float switch must be on, and redPackets reads as
     * "maxOpen,maxDouble". Example "3,1": with two source 1 offers open, one of them type 1, a
     * pick of 1 becomes 2. With three open offers the result is -1.
     */
    private int getRewardType(RedPacketItem rpi) {
        int index = Utils.randomArrayIndex(rpi.types);
        if (index == -1) return -1;
        if (rpi.id == 1) {
            if (!ServiceManager.getService(InitConfigService.class).isFloatOpen()) {
                return -1;
            }

            int all = 0, doubleNum = 0;
            for (Map.Entry<String, RedPacketRewardConfig> e : rewardConfigMap.entrySet()) {
                if (e.getValue().sourceId == 1) {
                    if (e.getValue().type == 1) {
                        doubleNum++;
                    }
                    all++;
                }
            }

            if (!TextUtils.isEmpty(rpi.redPackets)) {
                String[] ss = rpi.redPackets.split(",");
                if (ss.length == 2){
                    if (all < Utils.getIntValue(ss[0])) {
                        if (doubleNum >= Utils.getIntValue(ss[1]) && index == 1) {
                            index = 2; // 双倍红包数量已达上限
                        }
                        return index;
                    }
                }
            }

            return -1;
        }
        return index;
    }

    /**
     * 配对翻倍
     */
    public int getPairReward() {
        // Pays the pairing reward locally through onReward right away, with no server request.
        // Returns 0 when the config or the source 2 item is missing.
        if (!isConfigDataReady()) return 0;

        RedPacketItem rpi = getRedPacketItemById(2);
        if (rpi == null){
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:"+2);
            return 0;
        }
        int value = getRewardValue(rpi);
        ServiceManager.getService(GameDataService.class).onReward(2, value);
        return value;
    }

    /**
     * 悬浮框cd
     */
    public long getAirFloatRewardCD() {
        return getCDRewardCD(1);
    }

    /**
     * 空投图标 cd
     */
    public long getAirDropRewardCD() {
        return getCDRewardCD(10);
    }

    /**
     *
     * @return 发财图标 cd
     */
    public long getCDRewardCD() {
        return getCDRewardCD(5);
    }

    /**
     * Integer.MAX_VALUE, widened to long, is the fallback when the config is not ready, the item
     * is missing, or its cd is 0.
     */
    private long getCDRewardCD(int source) {
        if (!isConfigDataReady()) return Integer.MAX_VALUE;

        RedPacketItem rpi = getRedPacketItemById(source);
        if (rpi == null || rpi.cd == 0) {
            UnityNative.OnEvent("GETCD_ERROR_SOURCE:" + source);
            return Integer.MAX_VALUE;
        }

        return rpi.cd;
    }

    /**
     * Posts the level with starts fixed at 0. All three callbacks are empty, so the result is
     * ignored.
     */
    public void reportLevel(int level){
        Map<String, Object> param = new HashMap<>();
        param.put("gateNumber", level);
        param.put("starts", 0);
        postRequest("gate/num", param, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {

            }

            @Override
            public void onPostRequestFail(String url, int statusCode, String result) {

            }

            @Override
            public void onPostRequestServerError(String url, String result, String msgFromServer) {

            }
        });
    }

    public RedPacketRewardConfig getRedPacketRewardConfig(int source, int rid) {

        if(!isConfigDataReady()) return null;

        RedPacketRewardConfig rpc;
        // Sources 3 and 4 pass through a random gate first and can return null even when their
        // config is valid.
        switch (source){
            case 3:
            case 4:
                rpc = getRandomRewardConfig(source, rid);
                break;
            default:
                rpc = getRewardConfig(source, rid);
                break;
        }
        return rpc;
    }

    /**
     * Scene 1 is a counter that builds an offer every sceneParmas-th call. With sceneParmas 3,
     * calls store 1 and 2, and the third reaches 3, resets to 0 and builds the offer. Scene 2 is a
     * percent roll, so sceneParmas 30 builds an offer about 30% of the time. Any other scene
     * returns null.
     */
    private RedPacketRewardConfig getRandomRewardConfig(int source, int rid) {
        RedPacketItem rpi = getRedPacketItemById(source);
        if (rpi == null) return null;
        if (rpi.scene == 1) { // 次数随机
            int count = GameDataService.getRandomCount(source);
            ++count;
            if(count >= rpi.sceneParmas){
                GameDataService.setRandomCount(source, 0);
                return getRewardConfig(source, rid);
            }
            GameDataService.setRandomCount(source, count);
            return null;
        } else if (rpi.scene == 2){ // 概率随机
            int n = new Random().nextInt(100);
            if (n < rpi.sceneParmas) {
                return getRewardConfig(source, rid);
            }
            return null;
        }
        return null;
    }


    public void getRedPacketReward(final String configId, final boolean playvideo) {

        if (!isConfigDataReady()) return;

        final RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null){
            sendGetRewardCallback(-1, "未找到对应的红包配置", configId);
            return;
        }

        // The start event is logged before the duplicate check, so repeated taps each log
        // REWARD_START.
        onRewardEvent(rewardConfig, "REWARD_START", playvideo);

        // A claim already in progress for this configId ends here silently, so the game gets no
        // callback.
        if (rewardDoingSet.contains(configId)) return;
        rewardDoingSet.add(configId);

        if (playvideo) {
            AdData adData = new AdData();
            adData.setId("" + rewardConfig.sourceId);
            adData.setSource("" + rewardConfig.sourceId);
            adData.setType("reward_video");
            XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                @Override
                public void onAdPlay() {
                }

                @Override
                public void onAdOver() {
                    // 双倍
                    int rewardVal = rewardConfig.value;
                    // playvideo is always true inside this branch, so types 1 and 3 always pay the
                    // video value here.
                    if (rewardConfig.type == 3 || rewardConfig.type == 1) {
                        if (playvideo) rewardVal = rewardConfig.videovalue;
                    }
                    reward(rewardConfig, true, rewardVal);
                }

                @Override
                public void onAdError() {
                    // sendGetRewardCallback releases the duplicate guard, so the player can retry.
                    sendGetRewardCallback(-2, "视频播放失败，请重试领取", configId);
                }

                @Override
                public void onAdCD() {
                    // Cooldown releases the guard without sending a callback to the game.
                    rewardDoingSet.remove(configId);
                }

                @Override
                public void onAdOver(String msgJson) {

                }
            });
        } else {
            // This check also advances the close counter for counter-based items, so it changes
            // state even when it returns false.
            if (isRedPackClosePlayFullVideo(rewardConfig.sourceId)) {
                playCloseFullVideo(rewardConfig.sourceId, new RewardFullVideoCallback(){
                    @Override
                    public void onAdOver() {
                        // hasReward makes sure only one payout happens if both onAdOver and
                        // onAdError fire. Because playCloseFullVideo forwards a cooldown as
                        // onAdError, the reward is still paid when the ad cannot show.
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }

                    @Override
                    public void onAdError() {
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }
                });
            }else {
                reward(rewardConfig, false, rewardConfig.value);
            }
            // PopFree is logged at once, before the reward request finishes.
            onRedPacketEvent("PopFree", rewardConfig.sourceId);
        }
    }


    /**
     * A no-op callback carrying a hasReward flag, so anonymous subclasses override only the events
     * they need and share one payout flag.
     */
    private class RewardFullVideoCallback implements XSAdSdk.VideoRewardCallback {
        public boolean hasReward;

        @Override
        public void onAdPlay() {

        }

        @Override
        public void onAdOver() {

        }

        @Override
        public void onAdError() {

        }

        @Override
        public void onAdCD() {

        }

        @Override
        public void onAdOver(String s) {

        }
    }

    /**
     * 替换奖池物品有关
     */
    public int getPropExchangeDailyCount() {
        // The source 9 item holds the exchange settings: sceneParmas is the daily count and
        // baseBeans is the cost.
        RedPacketItem item = getRedPacketItemById(9);
        if(item == null){
            return 0;
        }
        return item.sceneParmas;
    }

    public int getPropExchangeCost() {
        RedPacketItem item = getRedPacketItemById(9);
        if(item == null){
            // Falls back to a cost of 1000 when the item is missing.
            return 1000;
        }
        return Utils.getIntValue(item.baseBeans);
    }

    /**
     * @return 0-成功，-1：余额不足
     */
    public int propExchange() {
        // Checks and spends against the local balance only. Cost 1000 with a balance of 800
        // returns -1 and spends nothing.
        int cost = getPropExchangeCost();
        if (cost > ServiceManager.getService(GameDataService.class).getAmount()){
            return -1;
        }
        ServiceManager.getService(GameDataService.class).onWithdraw(cost);
        return 0;
    }

    /**
     * fullScreen 1 counts closes and returns true on every fullScreenparams-th call, then resets;
     * with 3, the calls store 1 and 2 and the third returns true. fullScreen 2 is a percent roll.
     * Call it once per event, because it changes the counter.
     */
    private boolean isRedPackClosePlayFullVideo(int source) {
        RedPacketItem rpi = getRedPacketItemById(source);
        if (rpi != null) {
            if (rpi.fullScreen == 1) {
                int closeCount = GameDataService.getRedPacketCloseCount(rpi.id) + 1;
                if (closeCount >= rpi.fullScreenparams) {
                    GameDataService.clearRedPacketCloseCount(rpi.id);
                    return true;
                }
                GameDataService.setRedPacketCloseCount(rpi.id, closeCount);
            } else if (rpi.fullScreen == 2) {
                int n = new Random().nextInt(100);
                if (rpi.fullScreenparams > n) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onRedPacketClosed(String configId) {
        if (!isConfigDataReady()) return;

        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            return;
        }

        // Source 1 offers stay in the map after close and are cleared only by onGameCreate.
        if (rewardConfig.sourceId != 1) {
            rewardConfigMap.remove(configId);
        }

        if (isRedPackClosePlayFullVideo(rewardConfig.sourceId)) {
            // A null callback shows the ad without any reward attached.
            playCloseFullVideo(rewardConfig.sourceId, null);
        }
        onRedPacketEvent("PopClose", rewardConfig.sourceId);
    }

    public void onRedPacketOpen(String configId) {
        if (!isConfigDataReady()) return;

        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            return;
        }
        // Type 2 offers may show an interstitial, with a chance equal to getRandomBefore out of
        // 100.
        if (rewardConfig.type == 2) {
            int n = new Random().nextInt(100);
            if (n < ServiceManager.getService(InitConfigService.class).getRandomBefore()) {
                showIntersitialDelay(rewardConfig.sourceId);
            }
        }
        onRedPacketEvent("PopOpen", rewardConfig.sourceId);
    }

    public void showIntersitialDelay(int source) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdData adData = new AdData();
                adData.setId("" + source);
                adData.setSource("" + source);
                adData.setType("interstitial");
                XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                    @Override
                    public void onAdPlay() {

                    }

                    @Override
                    public void onAdOver() {

                    }

                    @Override
                    public void onAdError() {

                    }

                    @Override
                    public void onAdCD() {

                    }

                    @Override
                    public void onAdOver(String s) {

                    }
                });
            }
        }, 500);
    }

    /**
     * Forwards ad events to an optional callback and logs a FullAD event when the ad plays.
     * Cooldown is forwarded as onAdError, so callers waiting on the ad still get a terminal event.
     */
    private void playCloseFullVideo(final int source, final XSAdSdk.VideoRewardCallback callback) {
        AdData adData = new AdData();
        adData.setId("" + source);
        adData.setSource("" + source);
        adData.setType("full_video");
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {
                if (callback != null) callback.onAdPlay();

                try {
                    JSONObject json = new JSONObject();
                    json.put("source", source + "");
                    UnityNative.OnEventString("FullAD", json.toString());
                } catch (Exception ignored) { }
            }

            @Override
            public void onAdOver() {
                if (callback != null) callback.onAdOver();
            }

            @Override
            public void onAdError() {
                if (callback != null) callback.onAdError();
            }

            @Override
            public void onAdCD() {
                if (callback != null) callback.onAdError();
            }

            @Override
            public void onAdOver(String s) {

            }
        });
    }

    /**
     * The amount sent is the current balance plus rewardVal, as a string: a balance of 500 plus
     * 100 sends "600". The local balance changes only on success, through onReward. The double
     * flag is sent only for types 1 and 3.
     */
    private void reward(final RedPacketRewardConfig rewardConfig, final boolean isDouble, final int rewardVal) {
        try {
            int type = Constant.getServerTaskId(rewardConfig.sourceId, isDouble);
            Map<String, Object> param = new HashMap<>();
            param.put("amount", ServiceManager.getService(GameDataService.class).getAmount() + rewardVal + "");
            param.put("type", type);
            if (rewardConfig.type == 3 || rewardConfig.type == 1) {
                param.put("double", isDouble);
            }
            postRequest("red/beans", param, new RequestHandler<BaseRespBean>() {
                @Override
                public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {
                    // Removing the offer stops it from being claimed twice, and
                    // sendGetRewardCallback then releases the in-progress guard.
                    rewardConfigMap.remove(rewardConfig.configId);
                    ServiceManager.getService(GameDataService.class).onReward(rewardConfig.sourceId, rewardVal);
                    sendGetRewardCallback(0, "领取成功", rewardConfig.configId);
                    onRewardEvent(rewardConfig, "REWARD_OVER", isDouble);

                    // After a doubled claim, a reward popup shows with a chance equal to
                    // getRandomRewardPage out of 100.
                    int n = new Random().nextInt(100);
                    if (isDouble &&
                            n < ServiceManager.getService(InitConfigService.class).getRandomRewardPage()){
                        RewardPopup.showRewardPopup(rewardConfig, rewardVal);
                    }
                }

                @Override
                public void onPostRequestFail(String url, int statusCode, String result) {
                    // On failure the offer stays in the map, so a later claim can retry it.
                    sendGetRewardCallback(statusCode, result, rewardConfig.configId);
                }

                @Override
                public void onPostRequestServerError(String url, String result, String msgFromServer) {
                    sendGetRewardCallback(-1, msgFromServer, rewardConfig.configId);
                }
            });
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_RedPacketService_reward", e);
        }
    }

    /**
     * Releases the duplicate guard first, then sends the redpacket_got result. Code 0 means
     * success, and any other code is also logged as REWARD_ERROR.
     */
    private void sendGetRewardCallback(int code, String content, String configId) {
        try {
            rewardDoingSet.remove(configId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", content);
            jsonObject.put("configId", configId);
            BridgeHelper.getBridge().XSSdkCallback("redpacket_got", jsonObject.toString());
            if (code != 0)
            UnityNative.OnEvent("REWARD_ERROR:" + configId + ":" + content);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports a config error and returns false when the config, its data, or baseTvConfig is null.
     * Public entry points use this to return early or a fallback.
     */
    private boolean isConfigDataReady(){
        if (config == null || config.data == null
                || config.data.baseTvConfig == null) {
            reportConfigError();
            return false;
        }
        return true;
    }


    /**
     * Values are sent as strings, with video encoded as "1" or "0".
     */
    private void onRewardEvent(RedPacketRewardConfig rewardConfig, String eventName, boolean isVideo) {
        try {
            JSONObject json = new JSONObject();
            json.put("cfgId", "" + rewardConfig.configId);
            json.put("source", rewardConfig.sourceId + "");
            json.put("video", (isVideo ? 1 : 0) + "");
            UnityNative.OnEventString(eventName, json.toString());
        } catch (Exception ignored) { }
    }

    private void onRedPacketEvent(String eventName, int sourceId) {
        try {
            JSONObject json = new JSONObject();
            json.put("source", sourceId + "");
            UnityNative.OnEventString(eventName, json.toString());
        } catch (Exception ignored) { }
    }

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    @Override
    protected String getRequestAction() {
        // Endpoint path the base service uses to fetch this config.
        return "base/tv/config/v3";
    }
}
