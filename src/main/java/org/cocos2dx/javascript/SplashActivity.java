package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrera.android.sdk.manager.AdVideoHelper;

/**
 * The launcher: preloads the rewarded ad and opens the game.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdVideoHelper.getInstance().onSplashReady(this);
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
