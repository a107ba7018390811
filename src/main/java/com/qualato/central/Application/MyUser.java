package com.qualato.central.Application;

import android.content.Context;

/**
 * The logged-in user; gives the permission codes stored at login.
 */
public class MyUser {

    private static MyUser instance;

    public static MyUser getInstance() {
        if (instance == null)
            instance = new MyUser();
        return instance;
    }

    public String getPermissions() {
        return CentralApplication.getInstance().getSharedPreferences("USER_INFORMATION", Context.MODE_PRIVATE)
                .getString("permissoes", "");
    }
}
