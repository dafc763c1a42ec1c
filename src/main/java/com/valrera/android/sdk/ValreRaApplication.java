/*
 * Keeps the running application in a static field and starts the business layer once, when the
 * process starts.
 */
package com.valrera.android.sdk;

import android.app.Application;

import com.valrera.android.xsbusi.XSBusi;

public class ValreRaApplication extends Application {
    public static ValreRaApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // AdID reads placement ids through this field.
        mApplication = this;
        XSBusi.init(this);
    }
}
