/*
 * Holds the withdraw config for the request action "withdraw/config" and serves it to the game as
 * JSON, as a red-dot flag and as the basis for withdrawals. A withdrawal finds the item by id in
 * that config, checks the bean balance kept by GameDataService, then posts to "withdraw". The
 * item's beans are deducted locally only when the server accepts, and every outcome reaches the
 * game through BridgeHelper.sendResult. Records are fetched separately, and the raw "data" field
 * of the reply is handed to the game's callback.
 */
package com.valrera.android.xsbusi.service;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Withdrawals of beans into money, by the items of the server's withdraw config.
 */
public class WithdrawService extends BaseService<WithdrawService.WithdrawConfig> {

    /**
     * The server's reply that becomes config once loaded; its data list is what every method here
     * searches.
     */
    public static class WithdrawConfig extends BaseRespBean {
        public List<WithdrawItem> data;
    }

    public static class WithdrawItem {
        public int id;
        /**
         * money is kept as text and sent to the server unchanged, while beans is the price
         * deducted on success.
         */
        public String money;
        public int beans;
    }

    /**
     * The items as JSON, or an empty string while there is no config.
     */
    public String getConfigJson() {
        // Only the list is serialized, so the game gets an array of {id, money, beans} objects
        // rather than the wrapper.
        return config == null ? "" : JSON.toJSONString(config.data);
    }

    /**
     * True once the beans reach the cheapest item.
     */
    public boolean isRedotShow() {
        // With 150 beans and items priced 100 and 500, the 100 item makes this method return true.
        int amount = ServiceManager.getService(GameDataService.class).getAmount();
        if (config != null) {
            for (WithdrawItem item : config.data) {
                if (item.beans <= amount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The outcome reaches the game as "withdraw_result" {"code","msg"}: 0 done, -1 no such item or
     * refused by the server, -2 too few beans, else the HTTP status.
     */
    public void withdraw(int id) {
        // The whole list is scanned with no break, so if two items share an id the last one wins.
        WithdrawItem found = null;
        if (config != null) {
            for (WithdrawItem item : config.data) {
                if (item.id == id) {
                    found = item;
                }
            }
        }
        if (found == null) {
            BridgeHelper.sendResult("withdraw_result", -1, "未找到提现档位");
            return;
        }
        final GameDataService gameData = ServiceManager.getService(GameDataService.class);
        // This check runs before any request, so too few beans never reach the server; for
        // example, 50 beans against a 100-bean item answers -2.
        if (gameData.getAmount() < found.beans) {
            BridgeHelper.sendResult("withdraw_result", -2, "红豆不足");
            return;
        }
        // A final copy for the anonymous handler, which runs after this method has returned.
        final WithdrawItem item = found;
        Map<String, Object> param = new HashMap<>();
        param.put("id", item.id);
        param.put("money", item.money);
        param.put("beans", item.beans);
        postRequest("withdraw", param, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {
                // Beans are taken only after the server accepts, so a failed or refused request
                // leaves the balance as it was.
                gameData.onWithdraw(item.beans);
                BridgeHelper.sendResult("withdraw_result", 0, "提现成功");
            }

            @Override
            public void onPostRequestFail(String url, int statusCode, String result) {
                // The HTTP status becomes the code, for example 404, and the response body becomes
                // msg.
                BridgeHelper.sendResult("withdraw_result", statusCode, result);
            }

            @Override
            public void onPostRequestServerError(String url, String result, String msgFromServer) {
                // A server refusal uses -1, the same code as an unknown item; only the server's
                // message tells the two apart.
                BridgeHelper.sendResult("withdraw_result", -1, msgFromServer);
            }
        });
    }

    /**
     * The records from start on reach the game as "withdraw_record", a JSON list.
     */
    public void getWithdrawRecord(int start) {
        Map<String, Object> param = new HashMap<>();
        param.put("start", start);
        postRequest("withdraw/record", param, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {
                // The game gets only the data field of the raw response, as JSON text.
                BridgeHelper.getBridge().XSSdkCallback("withdraw_record", JSON.parseObject(content).getString("data"));
            }

            @Override
            public void onPostRequestFail(String url, int statusCode, String result) {
                // Failures are only logged, so the game gets no withdraw_record callback and must
                // not wait for one.
                XSSDKDebug.onError("ERROR_WITHDRAW_RECORD:" + statusCode);
            }

            @Override
            public void onPostRequestServerError(String url, String result, String msgFromServer) {
                XSSDKDebug.onError("ERROR_WITHDRAW_RECORD:" + msgFromServer);
            }
        });
    }

    @Override
    protected String getRequestAction() {
        // The request action this service supplies for its config.
        return "withdraw/config";
    }
}
