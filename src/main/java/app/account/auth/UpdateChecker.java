/*
 * Reads the server's published version record and downloads APK files through one shared HTTP
 * client. fetchVersionInfo performs a blocking GET and yields the parsed JSON or null; the two
 * version getters and downloadApk turn that into a name, a code or an APK url. downloadApk checks
 * the folder on the calling thread, then finds the url and streams the file on a worker thread, so
 * every UpdateListener call arrives on that worker thread, not the main thread. The getters block
 * the calling thread for the whole request.
 */
package app.account.auth;

import android.net.Uri;
import android.text.TextUtils;

import app.util.AppConstants;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本检查和安装包下载. The version information is read from
 * http://AppConstants.host:AppConstants.httpPort/app/version: versionName and apkUrl of this app,
 * cameraVersionCode of the camera app.
 */
public class UpdateChecker {

    /**
     * Download callbacks: onStart once with the reported length, onProgress whenever the whole
     * percent changes, then onComplete, or onError at whatever point the download fails.
     */
    public interface UpdateListener {
        void onStart(long totalBytes);

        void onProgress(int percent, long bytesSoFar);

        void onComplete(String dir, String fileName);

        void onError(String message);
    }

    /**
     * Shared by the version check and the download; the 30 s read timeout applies to each read, so
     * a slow but steady download is not cut off by it.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Yields null on a non-2xx status, a missing body, a network error or invalid JSON;
     * try-with-resources closes the response on every path.
     */
    private static JSONObject fetchVersionInfo() {
        String url = "http://" + AppConstants.host + ":" + AppConstants.httpPort + "/app/version";
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return new JSONObject(body.string());
        } catch (Exception e) {
            CommonUtils.logError("UpdateChecker", "version check failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The published version name when it is newer than currentName, else currentName; null when
     * the version could not be read.
     */
    public static String getLatestVersionName(String currentName) {
        JSONObject info = fetchVersionInfo();
        if (info == null) {
            return null;
        }
        String latest = info.optString("versionName", null);
        // A missing, empty or not-newer published name yields currentName unchanged, so any other
        // result means an update exists.
        if (TextUtils.isEmpty(latest) || compareVersions(latest, currentName) <= 0) {
            return currentName;
        }
        return latest;
    }

    /**
     * Latest version code of the camera app, or 0 when it could not be read.
     */
    public static int getLatestVersionNo() {
        JSONObject info = fetchVersionInfo();
        return info == null ? 0 : info.optInt("cameraVersionCode", 0);
    }

    /**
     * Compares dot-separated parts as numbers, padding the shorter version with zeros: "1.10"
     * against "1.9" gives 10 > 9, so 1; "2.0" against "2" gives 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseNumber(pa[i]) : 0;
            int vb = i < pb.length ? parseNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseNumber(String s) {
        // Drops every non-digit, so "3-beta2" reads as 32 and a part with no digits as 0.
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Downloads an APK into the app's download folder on a worker thread: the given url, or this
     * app's latest APK when url is null. Returns false when the folder cannot be used.
     */
    public static boolean downloadApk(final UpdateListener listener, final String url) {
        final File dir = new File(AppConstants.rootDir, AppConstants.downloadDirName);
        // The download folder sits under the app root, so the root is checked first; on a false
        // return no listener method is called.
        if (!CommonUtils.ensureStorageDir() || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String apkUrl = url;
                // With no url given, apkUrl is looked up on the worker thread; a missing or empty
                // value ends in onError with nothing downloaded.
                if (apkUrl == null) {
                    JSONObject info = fetchVersionInfo();
                    apkUrl = info == null ? null : info.optString("apkUrl", null);
                    if (TextUtils.isEmpty(apkUrl)) {
                        listener.onError("无法获取新版本信息");
                        return;
                    }
                }
                download(apkUrl, dir, listener);
            }
        }, "apk-download").start();
        return true;
    }

    private static void download(String url, File dir, UpdateListener listener) {
        String name = apkFileName(url);
        File file = new File(dir, name);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                listener.onError("下载失败: " + response.code());
                return;
            }
            // OkHttp reports -1 when the server sends no length; percent then stays 0, so only the
            // first chunk reports progress.
            long total = body.contentLength();
            listener.onStart(total);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 1,000,000 gives 50; the long product
                    // avoids int overflow, and reporting only on change caps calls near 101.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent, done);
                    }
                }
            }
            // Runs after the inner try has closed both streams, so the file is fully written.
            listener.onComplete(dir.getPath(), name);
        } catch (Exception e) {
            // A failed or partial download deletes the file so no truncated APK remains; a non-2xx
            // status returns before the file is opened.
            file.delete();
            listener.onError("下载失败: " + e.getMessage());
        }
    }

    /**
     * File name for the download: the last part of the url's path, ending in ".apk".
     */
    private static String apkFileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        // getName keeps only the part after the last separator: a last segment "app-release"
        // becomes "app-release.apk", and a missing one becomes "download.apk".
        path = path == null ? null : new File(path).getName();
        if (TextUtils.isEmpty(path)) {
            path = "download";
        }
        return path.endsWith(".apk") ? path : path + ".apk";
    }
}
