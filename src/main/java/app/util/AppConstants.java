package app.util;

import android.os.Environment;

public class AppConstants {
    public static final String placeholder = null;
    public static String host = "www.vendor.example";
    /**
     * TCP port of the host's command server.
     */
    public static int port = 2098;
    /**
     * Port of the files (update info, APK, pictures) served over HTTP by the host.
     */
    public static int httpPort = 85;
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
