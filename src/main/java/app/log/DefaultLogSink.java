package app.log;

import android.util.Log;

/**
 * LogUtil's default sink: writes to the Android log under one tag.
 */
public class DefaultLogSink implements LogSink {
    private static final String TAG = "LogUtil";

    @Override
    public void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    @Override
    public void warn(Object message) {
        Log.w(TAG, String.valueOf(message));
    }

    @Override
    public void error(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
