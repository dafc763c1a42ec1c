/*
 * Drives the account features through StaticCallback, the game's static entry points, against
 * GameServer: withdrawals, level reports, event logging, local pages, toasts and callback
 * escaping. Each test starts the game with startGame and reads the answers back from the engine
 * scripts, using the helpers in GameTestBase.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.view.LocalPageActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gameserver.GameServer;

public class AccountTest extends GameTestBase {

    @Test
    public void withdrawNeedsBeansAndABoundWeChat() {
        startGame();
        StaticCallback.bindUserById("withdraw-user");
        // The first config item costs 100 beans. With a fresh balance of 0 there is no red dot,
        // and withdrawing item 1 answers -2 before any request is made.
        assertEquals(100, JSON.parseArray(StaticCallback.getNewWithdrawConfig()).getJSONObject(0).getIntValue("beans"));
        assertFalse(StaticCallback.isWithdrawRedotShow());
        assertEquals(-2, answer("withdraw_result", () -> StaticCallback.withdraw(1)).getIntValue("code"));

        // 150 beans pass the local check, so the next refusal comes from the server because the
        // user has no WeChat binding.
        ServiceManager.getService(GameDataService.class).onReward(2, 150);
        assertTrue(StaticCallback.isWithdrawRedotShow());
        JSONObject unbound = answer("withdraw_result", () -> StaticCallback.withdraw(1));
        assertEquals(-1, unbound.getIntValue("code"));
        assertEquals("请先绑定微信", unbound.getString("msg"));

        assertFalse(StaticCallback.isWXBind());
        assertEquals(0, answer("wx_bind", StaticCallback::wxBind).getIntValue("code"));
        assertTrue(StaticCallback.isWXBind());
        // After binding, the withdraw succeeds and takes 100 of the 150 beans. The 50 left are
        // below the cheapest item, so the red dot goes off.
        assertEquals(0, answer("withdraw_result", () -> StaticCallback.withdraw(1)).getIntValue("code"));
        assertEquals(50, StaticCallback.getBeansAmount());
        assertFalse(StaticCallback.isWithdrawRedotShow());

        // Clearing the log means data() sees only this record callback; the single record is the
        // 0.1 item just withdrawn.
        ShadowLog.clear();
        StaticCallback.getWithdrawRecord(0);
        await(() -> data("withdraw_record") != null);
        JSONArray records = JSON.parseArray(data("withdraw_record"));
        assertEquals(1, records.size());
        assertEquals("0.1", records.getJSONObject(0).getString("money"));
    }

    @Test
    public void userIdAndLevelReachTheServer() {
        startGame();
        StaticCallback.bindUserById("level-user");
        StaticCallback.reportLevel(12);
        // The report is asynchronous, so the test polls GameServer until the user's stored level
        // reads 12.
        await(() -> GameServer.user("level-user") != null && GameServer.user("level-user").getIntValue("level") == 12);
    }

    @Test
    public void eventsGoToTheLog() {
        startGame();
        StaticCallback.onEvent("level_start");
        StaticCallback.onEvent("level_end", "{\"level\":3}");
        // Events are logged as "event: " plus the name, with any JSON parameters after a space.
        assertTrue(logged("level_start"));
        assertTrue(logged("level_end {\"level\":3}"));
    }

    @Test
    public void localPageShowsTheServersPage() {
        startGame();
        StaticCallback.startLocalPage("rules");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LocalPageActivity page = Robolectric.buildActivity(LocalPageActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL is the server_url string, then /page/, then the page name.
        assertEquals(page.getString(R.string.server_url) + "/page/rules", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void toastIsShown() {
        startGame();
        StaticCallback.showToastMsg("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callbackScriptIsEscaped() {
        startGame();
        BridgeHelper.getBridge().XSSdkCallback("it's", "a\nb\\'c");
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        // Quotes, backslashes and newlines are escaped so that both arguments stay inside
        // single-quoted JavaScript strings. The one backslash followed by a quote becomes three
        // backslashes and a quote.
        assertEquals("window.XSSdkCallback('it\\'s','a\\nb\\\\\\'c')", scripts.get(scripts.size() - 1).msg);
    }
}
