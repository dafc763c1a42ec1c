/*
 * Exercises the ad layer through StaticCallback and the ad managers: rewarded shows, the cooldown
 * answer for an overlapping show, slot bidding by eCPM, load-time events, the banner and native
 * views of game windows, and the screen-shape helpers. Slot prices are set through system
 * properties named anythink.ecpm.<slot>, and clearEcpm removes them after each test so that no
 * price carries into the next one.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.XSAdSdk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AdTest extends GameTestBase {
    /**
     * A rewarded video request with id and source 8, in the form the game passes it.
     */
    private static final String REWARD = "{\"id\":\"8\",\"source\":\"8\",\"type\":\"reward_video\"}";

    @After
    public void clearEcpm() {
        // The three slots whose prices the bidding test sets.
        for (String slot : new String[]{"b_reward_video_1", "b_reward_video_2", "b_full_video"}) {
            System.clearProperty("anythink.ecpm." + slot);
        }
    }

    @Test
    public void rewardedAdByDataPlaysToTheGame() {
        startGame();
        // The ad_over answer names the source of the slot that played, b_reward_video_1, and the
        // ad_play callback carries the request's source.
        assertEquals("source-b_reward_video_1", answer("ad_over", () -> StaticCallback.showADByData(REWARD)).getString("adSourceId"));
        assertEquals("8", callback("ad_play").getString("source"));
    }

    @Test
    public void aShowWhileAnotherShowsAnswersCD() {
        startGame();
        // The second show starts while the first is still on screen, so it is answered with ad_cd;
        // the first still ends with ad_over.
        StaticCallback.showADByData(REWARD);
        StaticCallback.showADByData(REWARD);
        assertEquals("8", callback("ad_cd").getString("id"));
        assertEquals("8", awaitCallback("ad_over").getString("id"));
    }

    @Test
    public void biddingTakesTheHighestReadyEcpm() {
        AppActivity game = startGame();
        AdData reward = new AdData();
        reward.setType(AdVideoHelper.REWARD_VIDEO);
        AdVideoHelper helper = AdVideoHelper.getInstance();
        System.setProperty("anythink.ecpm.b_full_video", "9");
        // With only the full slot priced, it wins even for a rewarded request.
        assertSame("only the full slot bids", ADFullManager.getInstance(), helper.getAdVideoService(reward));
        System.setProperty("anythink.ecpm.b_reward_video_1", "5");
        System.setProperty("anythink.ecpm.b_reward_video_2", "5");
        System.setProperty("anythink.ecpm.b_full_video", "5");
        // When all three prices are 5, the primary rewarded slot wins the tie; raising the full
        // slot to 6 gives it the lead again.
        assertSame("a tie", ADRewardManager.getInstance(), helper.getAdVideoService(reward));
        System.setProperty("anythink.ecpm.b_full_video", "6");
        assertSame(ADFullManager.getInstance(), helper.getAdVideoService(reward));

        // the primary, reloading after a show, holds a deferred show; the second slot wins and clears it
        ADRewardManager.getInstance().showRewardedVideo(game, reward, null);
        // Runs one main-looper task so the show goes ahead and the primary slot starts reloading.
        shadowOf(getMainLooper()).runOneTask();
        List<String> primaryCalls = new ArrayList<>();
        // This show finds the primary slot not ready and is held back; the listener records any
        // call that reaches it.
        ADRewardManager.getInstance().showRewardedVideo(game, reward, new XSAdSdk.OnAdShowListner() {
            public void error(String code, AdData adData) { primaryCalls.add("error"); }
            public void reward(boolean isReward, AdData adData) { primaryCalls.add("reward"); }
            public void startPlay(AdData adData) { primaryCalls.add("play"); }
            public void adShow(AdData adData) { primaryCalls.add("show"); }
        });
        System.setProperty("anythink.ecpm.b_full_video", "1");
        // With the full slot at 1 and both rewarded slots at 5, the second rewarded slot wins
        // because the primary is not ready, and choosing it drops the held show.
        assertSame(ADRewardManager2.getInstance(), helper.getAdVideoService(reward));
        idle();
        assertTrue(ADRewardManager.getInstance().checkAdStatus().isReady());
        // Once the reload completes the primary slot is ready, yet the held show never ran, since
        // its listener got no calls.
        assertEquals(new ArrayList<String>(), primaryCalls);
    }

    @Test
    public void loadTimeEventKeepsTheEarliestStart() throws Exception {
        AppActivity game = startGame();
        ShadowLog.clear();
        ADRewardManager.getInstance().showRewardedVideo(game, new AdData(), null);
        shadowOf(getMainLooper()).runOneTask();
        // Waits 300 ms between the first load start and a second load request; the event must
        // measure from the first start.
        Thread.sleep(300);
        ADRewardManager.getInstance().loadRewardAd(game, null);
        idle();
        String prefix = "event: ADLOAD_REWARD_TIME:b_reward_video_1:";
        String event = ShadowLog.getLogsForTag("XSSdk").stream().filter(i -> i.msg.startsWith(prefix)).findFirst().get().msg;
        // The number at the end of the event is the load time in milliseconds, which must be at
        // least the 300 waited.
        assertTrue(event, Long.parseLong(event.substring(prefix.length())) >= 300);
    }

    @Test
    public void gameWindowsShowAndRemoveTheirAds() {
        AppActivity game = startGame();
        ViewGroup content = game.findViewById(android.R.id.content);
        StaticCallback.onGameWindowShow(3, 0);
        // A window shown in mode 0 adds a banner as the last child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ATBannerView);
        StaticCallback.onGameWindowClose(3, 0);
        StaticCallback.onGameWindowShow(3, XSAdSdk.MODE_NATIVE);
        assertEquals("Ad b_native", ((TextView) game.findViewById(R.id.native_ad_title)).getText().toString());
        // The native ad fills its title from the slot and logs native_show with the window's
        // source and the slot's source id.
        assertTrue(logged("native_show {\"source\":3,\"ad_type\":\"native\",\"sourceid\":\"source-b_native\"}"));
        StaticCallback.onGameWindowClose(3, XSAdSdk.MODE_NATIVE);
        assertNull(game.findViewById(R.id.native_ad_title));
        // Closing the window removes the native view and leaves the content view empty.
        assertEquals(0, content.getChildCount());
        // Calling onGameWindowClose with only the source plays a full video, which is answered by
        // ad_over of type full_video.
        assertEquals("full_video", answer("ad_over", () -> StaticCallback.onGameWindowClose(3)).getString("type"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void tallScreenIsAllScreen() {
        startGame();
        assertTrue(StaticCallackTools.isAllScreenDevice(AppActivity.getInstance()));
        // A 360 by 780 dp screen counts as all-screen and gives an offset of -5.
        assertEquals(-5, StaticCallackTools.getOffsetHeight());
    }
}
