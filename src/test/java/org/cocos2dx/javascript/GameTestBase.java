/*
 * Starts GameServer once per test class, launches the app through SplashActivity and resets the
 * app's static state after each test. Tests observe the app through the log: scripts handed to the
 * engine are read from the Cocos2dxJavascriptJavaBridge tag, and events from the XSSdk tag. The
 * await and idle helpers advance the main looper while real time passes, so that server replies
 * and ad callbacks delivered there can run.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.sdk.manager.ADBannerManager;
import com.valrera.android.sdk.manager.ADFullManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.ADNativeManager;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Starts the server stand-in, and the app as Android does; the looper helpers let the server's
 * answers and the ad network's callbacks in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Runs once per test class, before any of its tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * The app's singletons outlive a test in Robolectric: clear them, so the next test starts anew.
     */
    @After
    public void clearSingletons() throws Exception {
        // Only static fields of these classes are reset. Maps are emptied, booleans are set to
        // false and non-final object references are set to null. Final references and other
        // primitives, such as ints, keep their values.
        for (Class<?> type : new Class<?>[]{ADRewardManager.class, ADRewardManager2.class, ADFullManager.class,
                ADInterstitialManager.class, ADNativeManager.class, ADBannerManager.class, AdVideoHelper.class,
                ServiceManager.class, XSAdSdk.class, XSSdk.class, StaticCallackTools.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // setAccessible allows private fields to be read and written.
                field.setAccessible(true);
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                } else if (Map.class.isAssignableFrom(field.getType())) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (field.getType() == boolean.class) {
                    field.set(null, false);
                } else if (!Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.set(null, null);
                }
            }
        }
    }

    protected static AppActivity launch() {
        // SplashActivity starts AppActivity by intent; that intent is taken and used to build the
        // game activity, as in a real launch.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AppActivity.class, game).setup().get();
    }

    /**
     * Launches the app and waits until the server's four configs are in.
     */
    protected static AppActivity startGame() {
        AppActivity activity = launch();
        // Each check waits for a default to be replaced: an empty withdraw config, a hidden bonus,
        // the 50元 bonus amount and an Integer.MAX_VALUE cooldown.
        await(() -> !XSBusiSdk.getNewWithdrawConfig().isEmpty() && XSBusiSdk.isBonusShow()
                && !"50元".equals(XSBusiSdk.getBonusAmount()) && XSBusiSdk.getCDRewardCD() != Integer.MAX_VALUE);
        return activity;
    }

    protected static void await(BooleanSupplier condition) {
        // Allows up to 500 rounds, each idling 600 ms of looper time and sleeping 10 ms, so at
        // least 5 s of wall time pass before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void idle() {
        // Moves the looper clock forward by 600 ms and runs the delayed tasks that fall due in
        // that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * The data of the last script the engine was handed for this action, or null.
     */
    protected static String data(String action) {
        // Scripts take the form window.XSSdkCallback('action','data'). The data is the
        // still-escaped text between this prefix and the final two characters, and the last
        // matching script wins.
        String prefix = "window.XSSdkCallback('" + action + "','";
        String data = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                data = item.msg.substring(prefix.length(), item.msg.length() - 2);
            }
        }
        return data;
    }

    protected static JSONObject callback(String action) {
        return JSON.parseObject(data(action));
    }

    /**
     * Makes the call and waits for the game's answer to this action.
     */
    protected static JSONObject awaitCallback(String action) {
        await(() -> data(action) != null);
        return callback(action);
    }

    protected static JSONObject answer(String action, Runnable call) {
        // The log is cleared first, so an earlier answer to the same action is not mistaken for
        // this one.
        ShadowLog.clear();
        call.run();
        return awaitCallback(action);
    }

    protected static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XSSdk")) {
            // Matches "event: " plus the event text exactly.
            if (item.msg.equals("event: " + event)) {
                return true;
            }
        }
        return false;
    }
}
