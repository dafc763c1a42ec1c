/*
 * Tests red-packet offers and rewards, cooldowns, the bonus, prop exchange and daily limits
 * through StaticCallback. offer(source) reads the config the game would get for a source, or null
 * when the source offers nothing, and give credits beans through GameDataService. Each offer
 * carries a configId that the later claim and close calls pass back.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.service.GameDataService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

public class RedPacketTest extends GameTestBase {

    private static JSONObject offer(int source) {
        // An empty string means this source has no offer.
        String config = StaticCallback.getRedPacketRewardConfig(source);
        return config.isEmpty() ? null : JSON.parseObject(config);
    }

    private static void give(int beans) {
        // Credits the beans as a reward from source 2, to raise the balance.
        ServiceManager.getService(GameDataService.class).onReward(2, beans);
    }

    @Test
    public void videoRewardReachesTheServerAndTheGame() {
        startGame();
        StaticCallback.bindUserById("red-packet-user");
        JSONObject offer = offer(7);
        // Source 7 offers a type-3 packet worth 200 beans when paid by video. Claiming it with
        // video set to true pays those 200 to both the local balance and GameServer's record of
        // the user.
        assertEquals(3, offer.getIntValue("type"));
        assertEquals(200, offer.getIntValue("videovalue"));
        JSONObject got = answer("redpacket_got", () -> StaticCallback.getRedPacketReward(offer.getString("configId"), true));
        assertEquals(0, got.getIntValue("code"));
        assertEquals(offer.getString("configId"), got.getString("configId"));
        assertEquals(200, StaticCallback.getBeansAmount());
        assertEquals(200, GameServer.user("red-packet-user").getIntValue("beans"));
    }

    @Test
    public void aVideoClosedBeforeItsEndPaysNothing() {
        startGame();
        String configId = offer(7).getString("configId");
        // The skip property makes the ad close early, so no reward is paid and the claim answers
        // -2.
        System.setProperty("anythink.skip", "true");
        try {
            assertEquals(-2, answer("redpacket_got", () -> StaticCallback.getRedPacketReward(configId, true)).getIntValue("code"));
        } finally {
            System.clearProperty("anythink.skip");
        }
        assertEquals(0, StaticCallback.getBeansAmount());
    }

    @Test
    public void unknownConfigIdIsRefused() {
        startGame();
        assertEquals(-1, answer("redpacket_got", () -> StaticCallback.getRedPacketReward("no-such-id", false)).getIntValue("code"));
    }

    @Test
    public void freeRewardThenACloseOnTheCountPlaysTheFullAd() {
        startGame();
        // A free claim from source 5 pays 50 beans without the full ad, which is logged only once
        // the packet is closed.
        assertEquals(0, answer("redpacket_got", () -> StaticCallback.getRedPacketReward(offer(5).getString("configId"), false)).getIntValue("code"));
        assertEquals(50, StaticCallback.getBeansAmount());
        assertFalse(logged("FullAD {\"source\":\"5\"}"));
        StaticCallback.onRedPacketClosed(offer(5).getString("configId"));
        await(() -> logged("FullAD {\"source\":\"5\"}"));
    }

    @Test
    public void aFreeClaimWhoseFullAdMeetsAnotherShowStillPays() {
        startGame();
        answer("redpacket_got", () -> StaticCallback.getRedPacketReward(offer(5).getString("configId"), false));
        String configId = offer(5).getString("configId");
        // Starts a rewarded show, so the claim's full ad meets a show already in progress. The
        // claim still answers 0 and pays a second 50 beans, 100 in all.
        StaticCallback.showADByData("{\"id\":\"8\",\"source\":\"8\",\"type\":\"reward_video\"}");
        assertEquals(0, answer("redpacket_got", () -> StaticCallback.getRedPacketReward(configId, false)).getIntValue("code"));
        assertEquals(100, StaticCallback.getBeansAmount());
    }

    @Test
    public void openingATypeTwoRedPacketShowsTheInterstitial() {
        startGame();
        // Opening a source-6 packet logs PopOpen. Once the looper runs, the interstitial is up, so
        // a rewarded show right after it is answered with ad_cd.
        StaticCallback.onRedPacketOpen(offer(6).getString("configId"));
        assertTrue(logged("PopOpen {\"source\":\"6\"}"));
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).runOneTask();
        StaticCallback.showADByData("{\"id\":\"8\",\"source\":\"8\",\"type\":\"reward_video\"}");
        assertNotNull("the interstitial is showing", callback("ad_cd"));
    }

    @Test
    public void pairRewardAddsBeans() {
        startGame();
        // The pair reward returns the 5 beans it adds.
        assertEquals(5, StaticCallback.getPairReward());
        assertEquals(5, StaticCallback.getBeansAmount());
    }

    @Test
    public void cooldownsAndBonusBeforeAndAfterTheirConfigs() throws Exception {
        startGame();
        // Resetting the singletons brings back the defaults: Integer.MAX_VALUE as text, 50元 and no
        // bonus. updateConfigs then fetches the configs again, and the server's values replace the
        // defaults.
        clearSingletons();
        assertEquals("2147483647", StaticCallback.getCDRewardCD());
        assertEquals("50元", StaticCallback.getBonusAmount());
        assertFalse(StaticCallback.isBonusShow());
        XSBusi.updateConfigs();
        await(() -> "88元".equals(StaticCallback.getBonusAmount()) && StaticCallback.isBonusShow()
                && "60000".equals(StaticCallback.getCDRewardCD()));
        assertEquals("30000", StaticCallback.getAirFloatRewardCD());
        assertEquals("120000", StaticCallback.getAirdropRewardCD());
    }

    @Test
    public void propExchangeNeedsEnoughBeans() {
        startGame();
        // With 3 daily exchanges at 300 beans each, an exchange with 0 beans answers -1. After 400
        // beans are given it answers 0 and leaves 100.
        assertEquals(3, StaticCallback.getPropExchangeDailyCount());
        assertEquals(300, StaticCallback.getPropExchangeCost());
        assertEquals(-1, StaticCallback.propExchange());
        give(400);
        assertEquals(0, StaticCallback.propExchange());
        assertEquals(100, StaticCallback.getBeansAmount());
    }

    @Test
    public void floatRedPacketsStayWithinTheirLimits() {
        startGame();
        for (int round = 0; round < 10; round++) {
            int doubled = 0;
            for (int i = 0; i < 3; i++) {
                // Each round allows three source-1 offers, at most one of them of type 1, and then
                // none until XSAdSdk.onGameStart begins a new round.
                doubled += offer(1).getIntValue("type") == 1 ? 1 : 0;
            }
            assertTrue(doubled <= 1);
            assertNull(offer(1));
            XSAdSdk.onGameStart();
        }
    }

    @Test
    public void randomRedPacketsFollowTheirScene() {
        startGame();
        // For source 3 the first two requests get nothing and the third gets an offer.
        assertNull(offer(3));
        assertNull(offer(3));
        assertNotNull(offer(3));
        int hits = 0;
        // Source 4 offers at random about half the time, so 200 tries must give between 50 and 150
        // hits.
        for (int i = 0; i < 200; i++) {
            hits += offer(4) == null ? 0 : 1;
        }
        assertTrue("half of 200: " + hits, hits > 50 && hits < 150);
    }

    @Test
    public void limitsGiveTheExcessUntilANewDay() {
        startGame();
        // 100000 beans pass the total limit, so source 6 offers only 1 bean, while source 5, which
        // has no excess value set, keeps its 50.
        give(100000);
        assertEquals("the total limit", 1, offer(6).getIntValue("value"));
        assertEquals("no excess set", 50, offer(5).getIntValue("value"));
        // Setting the stored day to a past date makes the next offer begin a new day, with the
        // value back in its 30 to 79 range.
        RuntimeEnvironment.getApplication().getSharedPreferences("xs_game_today", 0).edit().putString("day", "20000101").apply();
        int value = offer(6).getIntValue("value");
        assertTrue(value >= 30 && value < 80);
        // 500 beans from source 6 itself pass that source's own limit, so its offer drops back to
        // 1.
        ServiceManager.getService(GameDataService.class).onReward(6, 500);
        assertEquals("the source's limit", 1, offer(6).getIntValue("value"));
    }
}
