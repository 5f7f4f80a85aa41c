/*
 * Application subclass that runs only the default Application startup.
 */
package com.fenvoro.app;

import android.app.Application;

public class LemonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
