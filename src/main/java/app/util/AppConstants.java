package app.util;

import android.os.Environment;

public class AppConstants {
    public static final String placeholder = null;
    public static String host = "www.vendor.example";
    /**
     * Port of the update files (version info and APK) served over HTTP by the host.
     */
    public static int httpPort = 2099;
    /**
     * Evaluated once at class load. The trailing "/" lets the file paths below append names
     * directly.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory()
            +"/com.garvebex.la/";
    public static final String downloadDirName = Environment.DIRECTORY_DOWNLOADS;
    public static final String sensorImagePath = rootDir + "SensorTagImgB.bin";
    public static final String defaultDir= rootDir + "default";
    /**
     * Both stay null until assigned.
     */
    public static String cacheDir;
    public static String imageDir;
}
