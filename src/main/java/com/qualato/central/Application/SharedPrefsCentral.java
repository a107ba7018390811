/*
 * Wraps the private "USER_INFORMATION" preferences of the CentralApplication instance, so it works
 * only after that Application's onCreate has stored itself. Each call fetches the preferences
 * anew, and getValueUI returns def when the key is absent.
 */
package com.qualato.central.Application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the "USER_INFORMATION" preferences without a Context at hand.
 */
public class SharedPrefsCentral {

    private static SharedPrefsCentral instance;

    public static SharedPrefsCentral getInstance() {
        if (instance == null)
            instance = new SharedPrefsCentral();
        return instance;
    }

    private SharedPreferences preferencias() {
        return CentralApplication.getInstance().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE);
    }

    public String getValueUI(String k, String def) {
        return preferencias().getString(k, def);
    }

    public int getValueUI(String k, int def) {
        return preferencias().getInt(k, def);
    }

    public void insertValueUI(String k, String v) {
        // apply writes to disk asynchronously: later reads see the new value at once, but it may
        // not be persisted yet.
        preferencias().edit().putString(k, v).apply();
    }
}
