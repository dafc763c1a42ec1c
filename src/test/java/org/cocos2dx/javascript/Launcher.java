package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Runs the app in its host (not a test; README: mvn -q test -Dtest=Launcher -Dcalls=FILE): starts the
 * server stand-in and the app as Android does, then plays the game's part with the calls file, printing
 * what each call returns and every script the engine is handed.
 */
public class Launcher extends GameTestBase {

    @Test
    public void run() throws Exception {
        AppActivity game = launch();
        settle();
        JSONObject last = new JSONObject();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                String word = words[i + 1].startsWith("$") ? last.getString(words[i + 1].substring(1)) : words[i + 1];
                Class<?> type = method.getParameterTypes()[i];
                args[i] = type == int.class ? Integer.valueOf(word) : type == boolean.class ? Boolean.valueOf(word)
                        : type == Context.class ? game : word;
            }
            Object result = method.invoke(null, args);
            System.out.println("> " + line.trim() + (method.getReturnType() == void.class ? "" : "  returns " + result));
            if (result instanceof String && ((String) result).startsWith("{")) {
                last = JSON.parseObject((String) result);
            }
            settle();
        }
    }

    private static Method find(String name, int count) {
        for (Class<?> type : new Class<?>[]{StaticCallback.class, StaticCallackTools.class}) {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == count) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("no static call " + name + " with " + count + " arguments");
    }

    private int printed;

    /**
     * Runs the main looper until nothing new reaches the engine for a while, printing what does.
     */
    private void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 8 && round < 100; round++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
            List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            quiet = scripts.size() == printed ? quiet + 1 : 0;
            for (; printed < scripts.size(); printed++) {
                System.out.println("    game <- " + scripts.get(printed).msg);
            }
        }
    }
}
