package org.cocos2dx.javascript;

import android.os.Bundle;

import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.XSBusi;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it hands itself to the bridge and starts the ads.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        BridgeHelper.getBridge().setMainGameActivity(this);
        AdVideoHelper.getInstance().onGameStart(this);
    }

    /**
     * Back in the foreground: the configs that have expired are fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        XSBusi.updateConfigs();
    }
}
