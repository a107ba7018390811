package com.qualato.central.Application;

import android.app.Application;

/**
 * The app's Application; keeps the instance the singletons take their Context from.
 */
public class CentralApplication extends Application {

    private static CentralApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static CentralApplication getInstance() {
        return instance;
    }
}
