/*
 * Forwards SDK callbacks into a Cocos2d-x game's JavaScript by reflection. The constructor looks
 * up the engine's evalString and runOnGLThread methods, and setMainGameActivity records the game
 * activity weakly. XSSdkCallback then queues a call to window.XSSdkCallback with both arguments
 * escaped, and also invokes a callback(String, String) method on the activity. Without a live
 * activity, callbacks are only reported as errors.
 */
package com.valrera.android.xsbusi.bridge.js;

import android.app.Activity;

import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.bridge.CallbackApi;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Cocos 2dx 绑定js交互
 */
public class CocosJsBridge  implements CallbackApi {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CocosJsBridge callbackApi;
    /**
     * Held weakly so the bridge does not keep a finished activity alive; once it is collected,
     * callbacks take the error branch.
     */
    private static WeakReference<Activity> mainGameActivity;

    public static CocosJsBridge getInstance() {
        if (callbackApi == null) {
            callbackApi = new CocosJsBridge();
        }
        return callbackApi;
    }

    @Override
    public void setMainGameActivity(Activity cocos2dxActivity) {
        mainGameActivity = new WeakReference(cocos2dxActivity);
    }

    private Method evalString = null;
    private Method testCallback = null;
    private Method runOnGLThread;

    /**
     * Both lookups use the class loader of XSBusi.context; any failure in this first block is
     * reported as an init error and leaves the failed methods null.
     */
    private CocosJsBridge() {
        try {
            Class bridge = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", false, XSBusi.context.getClassLoader());
            evalString = bridge.getDeclaredMethod("evalString", String.class);
            evalString.setAccessible(true);

            //获得方法
            Class<?> clazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, XSBusi.context.getClassLoader());
            runOnGLThread = clazz.getDeclaredMethod("runOnGLThread", Runnable.class);
            runOnGLThread.setAccessible(true);

        } catch (Exception ex) {
            XSSDKDebug.onError("ERROR_CocosJsBridge_Init");
        }


        // Looked up separately so a missing callback method does not disturb the evalString setup;
        // failures here are ignored.
        try {
            //测试
            Class<?> testClazz = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, XSBusi.context.getClassLoader());
            testCallback = testClazz.getDeclaredMethod("callback", String.class, String.class);
            testCallback.setAccessible(true);
        } catch (Exception ex) {

        }
    }

    // 转义后放入单引号包裹的js字符串，避免数据中断字符串而执行任意代码
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public void XSSdkCallback(final String action, final String jsonData) {
        if (mainGameActivity != null && mainGameActivity.get() != null) {
            try {
                // The script is evaluated from a Runnable handed to the activity's runOnGLThread,
                // not on the calling thread.
                runOnGLThread.invoke(mainGameActivity.get(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For action pay and data {"a":"b's"}, the evaluated string is
                            // window.XSSdkCallback('pay','{"a":"b\'s"}').
                            evalString.invoke(null, String.format("window.XSSdkCallback('%s','%s')", escapeJs(action), escapeJs(jsonData)));
                        } catch (Exception ex) {
                            XSSDKDebug.onError("ERROR_CocosJsBridge_XSSdkCallback_2");
                        }
                    }
                });
            } catch (Exception e) {
                XSSDKDebug.onError("ERROR_CocosJsBridge_XSSdkCallback_3");
            }
            try {
                // Unlike the script call, this runs at once on the calling thread with the
                // unescaped values, and any failure, including a missing method, is ignored.
                testCallback.invoke(mainGameActivity.get(), action, jsonData);
            } catch (Exception exception) {

            }


        } else {
            XSSDKDebug.onError("ERROR_CocosJsBridge_XSSdkCallback_1");
        }

    }

}
