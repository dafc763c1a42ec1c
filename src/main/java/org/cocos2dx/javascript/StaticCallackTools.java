/*
 * Decides once per process whether the screen is unusually tall, and caches the answer in two
 * volatile flags. isAllScreenDevice measures the real display, orders its sides so rotation does
 * not matter, and compares the long side with the short one. getOffsetHeight turns that answer
 * into a vertical offset for the app's own Cocos2dxActivity context.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class StaticCallackTools {


    /**
     * Set to true before the ratio is measured, so every later call returns the cached
     * mIsAllScreenDevice without touching the display again.
     */
    private static volatile boolean mHasCheckAllScreen;
    /**
     * Holds the cached answer, which stays false when the API level is too low or no WindowManager
     * is available.
     */
    private static volatile boolean mIsAllScreenDevice;

    public static boolean checkVedio() {
        return false;
    }

    public static void showBanner() {
    }

    public static void hideBabber() {
    }

    public static void showVedioAd(int intN) {

    }

    public static void showSplashAD(){

    }

    public static void showRewardAd(int t){

    }
    
    /**
     * For example, a 1080 x 2340 display gives 2340 / 1080 ≈ 2.17, at least 1.97, so true; a 1080
     * x 1920 display gives about 1.78, so false.
     */
    public static boolean isAllScreenDevice(Context context) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            // getRealSize reports the full physical size in pixels, including areas taken by
            // system bars.
            display.getRealSize(point);
            float width, height;
            // Putting the shorter side in width keeps the ratio above 1 in both portrait and
            // landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    public static int getOffsetHeight() {
        // A tall screen gives -5 and any other screen gives 0.
        return isAllScreenDevice(Cocos2dxActivity.getContext()) ? -5 : 0;
    }

    public static void TDEventI(String eventId, String label, int value) {

    }

    public static void TDEventS(String eventId, String label, String value) {

    }

    public static String getPackName() {
        return "";
    }

    public static void openUrl(String str){

    }

    public static void shareImageCodeToWx(String imageCode){

    }

    public static void sendWechatAuthRequest() {

    }

    public static void coustomEvent(String eventId, String label, String value) {

    }

    public static void AFAnalyticWatchVideo(String eventId, String label, String value) {

    }

    public static void setAccount(String account, int lv) {

    }

    public static void setAccountLv(int lv) {

    }
}
