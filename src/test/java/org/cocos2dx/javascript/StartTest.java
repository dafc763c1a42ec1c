/*
 * Starts the game and checks that the application, the game activity and the ad helper all refer
 * to the same live objects, that a rewarded ad is ready, and what the bonus text reads.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.XSBusi;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void launcherOpensTheGameWithAdsAndConfigs() {
        AppActivity game = startGame();
        assertSame(ValreRaApplication.mApplication, XSBusi.context);
        assertSame(game, AppActivity.getInstance());
        // getContext returns the activity whose Cocos2dxActivity.onCreate ran last, so this holds
        // only if the game's onCreate calls up to that base class.
        assertSame(game, Cocos2dxActivity.getContext());
        assertSame(game, AdVideoHelper.mainActivity.get());
        assertTrue(ADRewardManager.getInstance().checkAdStatus().isReady());
        assertEquals("88元", StaticCallback.getBonusAmount());
    }
}
