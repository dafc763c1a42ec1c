/*
 * Checks that BaseService.postRequest sends each kind of answer to its own handler method. An
 * unknown action fails with its HTTP status, a refused withdraw reaches the server-error method
 * with the server's message, and a normal action reaches the success method.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;

import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.BaseRespBean;

import org.cocos2dx.javascript.GameTestBase;
import org.junit.Test;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class RequestTest extends GameTestBase {

    @Test
    public void eachAnswerReachesItsHandlerMethod() {
        startGame();
        // This user id has no WeChat binding, so the withdraw call is refused.
        XSSdk.bindUserInfo("never-bound");
        // A TreeSet sorts the answers, so the assertion holds whatever order the three replies
        // arrive in.
        Set<String> answers = new TreeSet<>();
        RequestHandler<BaseRespBean> handler = new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {
                // Only the last path segment is kept, so "gate/num" is recorded as "success /num".
                answers.add("success " + url.substring(url.lastIndexOf('/')));
            }

            @Override
            public void onPostRequestFail(String url, int statusCode, String result) {
                answers.add("fail " + statusCode);
            }

            @Override
            public void onPostRequestServerError(String url, String result, String msgFromServer) {
                answers.add("server error " + msgFromServer);
            }
        };
        BaseService.postRequest("no/such/action", new HashMap<>(), handler);
        BaseService.postRequest("withdraw", new HashMap<>(), handler);
        BaseService.postRequest("gate/num", new HashMap<>(), handler);
        await(() -> answers.size() == 3);
        assertEquals("[fail 404, server error 请先绑定微信, success /num]", answers.toString());
    }
}
