/*
 * Sends answers to the game through the Cocos JS bridge, and packs a result code and message into
 * a small JSON object sent under an action name.
 */
package com.valrera.android.xsbusi;

import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.bridge.CallbackApi;
import com.valrera.android.xsbusi.bridge.js.CocosJsBridge;

public class BridgeHelper {

    public static CallbackApi getBridge() {
        return CocosJsBridge.getInstance();
    }

    /**
     * Answers the game's action with {"code","msg"}.
     */
    public static void sendResult(String action, int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        // The message travels as a JSON string, not as an object.
        getBridge().XSSdkCallback(action, json.toJSONString());
    }
}
