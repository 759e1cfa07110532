package com.renlebex.app;

import android.app.Application;

import com.renlebex.app.util.AccountUtils;

/**
 * Gives AccountUtils its storage as soon as the process starts, before any screen reads it.
 */
public class ServicesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AccountUtils.init(this);
    }
}
