/*
 * Forwards game requests to static methods of XSSdk, XSBusiSdk and XSAdSdk, and logs most requests
 * and results at error level under TAG. Values come back unchanged or as strings: the red packet
 * config maps the literal text "null" to an empty string, and long cooldowns are turned into
 * decimal text. showToastMsg, getDailyTaskConfig, getSignConfig and getVersionString do not use
 * the SDK classes.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;

public class StaticCallback {
    /**
     * Used as the log tag for every Log.e call in this class.
     */
    private static String TAG = "=====> ";

    public static void bindUserById(String id){
        XSSdk.bindUserInfo(id);
    }

    public static void onEvent(String eventId) {
        Log.e(TAG, "bindUserById: 打点: "+eventId );
        XSSdk.onEvent(eventId);
    }

    /**
     * Overload that passes a value along with the event id.
     */
    public static void onEvent(String eventId, String value) {
        XSSdk.onEvent(eventId, value);
    }

    /**
     * The same nonce string is passed unchanged to getRedPacketReward, onRedPacketOpen and
     * onRedPacketClosed.
     */
    public static void getRedPacketReward(String nonce, boolean playVideo) {
        Log.e(TAG, "getRedPacketReward: 领取红包:id = "+nonce+" play = "+playVideo);
        XSBusiSdk.getRedPacketReward(nonce, playVideo);
    }

    public static void onRedPacketClosed(String nonce){
        Log.e(TAG, "onRedPacketClosed: 红包奖励弹窗关闭接口");
        XSBusiSdk.onRedPacketClosed(nonce);
    }

    public static void onRedPacketOpen(String nonce){
        Log.e(TAG, "onRedPacketOpen:  红包奖励弹窗弹出接口");
        XSBusiSdk.onRedPacketOpen(nonce);
    }

    public static String getRedPacketRewardConfig(int redPacketType) {
        Log.e(TAG, "getRedPacketRewardConfig: redpacketType:"+redPacketType);
        String data = XSBusiSdk.getRedPacketRewardConfig(redPacketType);
        Log.e(TAG, "getRedPacketRewardConfig: 红包配置:"+data);
        // Only the four-letter text "null" becomes ""; a real null from the SDK fails this equals
        // check and is returned as null.
        if("null".equals(data)){
            return "";
        }
        return data;
    }

    public static int getPairReward() {
        Log.e(TAG, "getPairReward: 实时消除奖励!");
        return XSBusiSdk.getPairReward();
    }

    public static String getAirFloatRewardCD(){
        Log.e(TAG, "getAirFloatRewardCD: 获取占位红包时间间隔");
        // The long is returned as decimal text, for example 30000 becomes "30000", so the caller
        // receives a string rather than a number.
        long cd = XSBusiSdk.getAirFloatRewardCD();
        Log.e(TAG, "getAirFloatRewardCD: "+cd);
        return Long.toString(cd);
    }

    public static String getCDRewardCD(){
        Log.e(TAG, "getCDRewardCD: 获取限时红包时间间隔!");
        // Same long-to-string conversion as getAirFloatRewardCD.
        long cd = XSBusiSdk.getCDRewardCD();
        Log.e(TAG, "getCDRewardCD: "+cd);
        return Long.toString(cd);
    }

    public static String getAirdropRewardCD(){

        // Unlike the two cooldown getters above, only the result is logged here, not the request.
        long cd = XSBusiSdk.getAirdropRewardCD();
        Log.e(TAG, "空投红包CD设置:"+cd);
        return Long.toString(cd);
    }

    public static boolean isWXBind(){
        boolean bound = XSBusiSdk.isWXBind();
        Log.e(TAG, "== 检查微信绑定状态-->isWXBind: "+bound);
        return bound;
    }

    public static void wxBind(){
        Log.e(TAG, "请求绑定微信！");
        XSBusiSdk.wxBind();
    }

    public static void showToastMsg(String msg){
        // Toast.makeText needs a thread with a Looper, such as the main thread, and uses the
        // activity from AppActivity.getInstance() as its context.
        Toast toast = Toast.makeText(AppActivity.getInstance(), msg, Toast.LENGTH_LONG);
        // CENTER with zero x and y offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.show();
    }

    public static void withdraw(int id){
        Log.e(TAG, "withdraw: 提现申请 id = "+id);
        XSBusiSdk.withdraw(id);
    }

    public static void getWithdrawRecord(int start){
        Log.e(TAG, "getWithdrawRecord: 提现记录");
        // This method returns nothing, so any withdraw records are not returned through it.
        XSBusiSdk.getWithdrawRecord(start);
    }

    public static boolean isWithdrawRedotShow(){
        Log.e(TAG, "isWithdrawRedotShow: 请求小红点");
        return XSBusiSdk.isWithdrawRedotShow();
    }

    public static int getPropExchangeDailyCount(){
        int count =XSBusiSdk.getPropExchangeDailyCount();
        Log.e(TAG, "getPropExchangeDailyCount: 免费次数："+count);
        return count;
    }

    public static int getPropExchangeCost(){
        int cost=XSBusiSdk.getPropExchangeCost();
        Log.e(TAG, "getPropExchangeCost: 消耗："+cost);
        return cost;
    }

    public static int propExchange(){
        // The int from the SDK is logged and returned without being checked.
        int result = XSBusiSdk.propExchange();
        Log.e(TAG, "propExchange: 兑换道具结果:"+result);
        return result;
   }

    public static boolean isBonusShow(){
        boolean bonusShow = XSBusiSdk.isBonusShow();
        Log.e(TAG, " 获取是否显示每日分红： "+bonusShow);
        return bonusShow;
    }

    public static String getBonusAmount(){
        String bonusAmount = XSBusiSdk.getBonusAmount();
        Log.e(TAG, "入口的金额显示: "+bonusAmount);
        return bonusAmount;
    }

    public static void reportLevel(int level) {
        Log.e(TAG, "上报关卡等级: "+level);
        XSBusiSdk.reportLevel(level);
    }

    public static void startLocalPage(String page) {
        Log.e(TAG, "打开页面:"+page);
        XSSdk.startLocalPage(page);
    }

    /**
     * The source id and the mode are passed on unchanged.
     */
    public static void onGameWindowShow(int source, int mode) {
        Log.e(TAG, "展示banner, sourceID :"+ source +"  mode: "+mode);
        XSAdSdk.onGameWindowShow(source, mode);
    }

    /**
     * Two-argument close that pairs with onGameWindowShow and passes both the source and the mode.
     */
    public static void onGameWindowClose(int source, int mode) {
        Log.e(TAG, "关闭banner, sourceID :"+ source +"  mode: "+mode);
        XSAdSdk.onGameWindowClose(source, mode);
    }

    public static void showADByData(String datas) {
        // The string is handed to showAd unchanged, with no parsing or logging here.
        XSAdSdk.showAd(datas);
    }

    /**
     * One-argument overload that passes only the source id to XSAdSdk.onGameWindowClose.
     */
    public static void onGameWindowClose(int source){
        //关闭全屏广告
        Log.e(TAG, "展示全屏广告  source_id:"+source);
        XSAdSdk.onGameWindowClose(source);
    }

    public static int getBeansAmount(){
        // The count is logged and returned as is.
        int amount = XSBusiSdk.getBeansAmount();
        Log.e(TAG, "getBeansAmount: 红包都数组: "+amount );
        return amount;
    }

    public static String getNewWithdrawConfig(){
        Log.e(TAG, "获取• 提现配置接口");
        // The config string is logged and returned without the "null" check used for red packet
        // configs.
        String str=XSBusiSdk.getNewWithdrawConfig();
        Log.e(TAG, "getNewWithdrawConfig: " +str);
        return str;
    }

    public static String getDailyTaskConfig(){
        // Returns an empty string and makes no SDK call.
        return "";
    }

    public static String getSignConfig(){
        // Returns an empty string and makes no SDK call.
        return "";
    }

    public static String getVersionString(){
        // Returns a fixed version string that is not read from the package.
        return "107.103";
    }
}
