package com.garvebex.la.common;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * State and helpers shared by the device Wi-Fi setup screen and DeviceConfigurer.
 */
public class AppUtils {

    /**
     * Joins the saved router MACs and passwords in one preference string each; used with split.
     */
    public static final String separator = ";";

    /**
     * Set to stop a running configuration at its next wait.
     */
    public static volatile boolean configInterrupted;

    /**
     * True while DeviceConfigurer.configure runs.
     */
    public static volatile boolean configuring;

    public static void dismissDelayed(final Dialog dialog, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, delayMillis);
    }
}
