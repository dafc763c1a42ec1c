package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.BaseRespBean;

import java.util.HashMap;
import java.util.Map;

import wechat.WeChatSignIn;

/**
 * Binds the player's WeChat account: an auth code from WeChat sign-in, handed to the server.
 */
public class WXBindService {

    private static SharedPreferences user() {
        return XSBusi.context.getSharedPreferences("xs_user", Context.MODE_PRIVATE);
    }

    public boolean isBind() {
        return user().getBoolean("wx_bound", false);
    }

    /**
     * The outcome reaches the game as "wx_bind" {"code","msg"}: 0 bound, -1 refused by the server,
     * else the HTTP status.
     */
    public void bind() {
        Map<String, Object> param = new HashMap<>();
        param.put("code", WeChatSignIn.requestAuthCode());
        BaseService.postRequest("wx/bind", param, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {
                user().edit().putBoolean("wx_bound", true).apply();
                BridgeHelper.sendResult("wx_bind", 0, "绑定成功");
            }

            @Override
            public void onPostRequestFail(String url, int statusCode, String result) {
                BridgeHelper.sendResult("wx_bind", statusCode, result);
            }

            @Override
            public void onPostRequestServerError(String url, String result, String msgFromServer) {
                BridgeHelper.sendResult("wx_bind", -1, msgFromServer);
            }
        });
    }
}
