// Stand-in for the SMS sign-in service's SDK entry point (the real SDK cannot be had here):
// init records the application context; the SMS stand-in refuses to send before it.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }
}
