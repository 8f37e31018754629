/*
 * Application entry point: on creation it stores itself in a static field and in
 * ContactStore.application, then initializes MobSDK, so getInstance returns null until onCreate
 * runs.
 */
package com.garvebex.la.application;

import android.support.multidex.MultiDexApplication;

import com.landalia.global.ContactStore;
import com.mob.MobSDK;

public class BaseApplication extends MultiDexApplication {
    private static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        ContactStore.application = instance;
        MobSDK.init(this);
    }
}
