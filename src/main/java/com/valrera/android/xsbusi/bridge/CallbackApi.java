package com.valrera.android.xsbusi.bridge;

import android.app.Activity;

/**
 * The way answers go back to the game.
 */
public interface CallbackApi {

    void setMainGameActivity(Activity activity);

    void XSSdkCallback(String action, String jsonData);
}
