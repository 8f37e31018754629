package app.account.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.ble.gatt.DeviceListManager;
import app.util.AppConstants;

import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.application.BaseApplication;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: toasts, logging, byte helpers, the device location, the
 * login QR payload, local preferences and files.
 */
public class CommonUtils {

    /**
     * 定位结果: 地点名称和经纬度, 由 requestLocation 填写, 添加设备时上报.
     */
    public static String placeName;
    public static String longitude;
    public static String latitude;

    /**
     * Result of requestLocation: true when a position was found.
     */
    public interface LocationCallback {
        void onResult(boolean hasGps);
    }

    private static final String PAIR_SEPARATOR = "@LcY#";
    private static final long LOCATION_TIMEOUT = 15 * 1000;

    private static Toast singleToast;
    private static Handler mainHandler;

    private static Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Context appContext() {
        return BaseApplication.getInstance();
    }

    // ---------------------------------------------------------------- toasts

    /**
     * Shows text in the one toast kept here, replacing the text still on screen.
     */
    public static void showSingleToast(final Context context, final String text) {
        if (!onMainThread()) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showSingleToast(context, text);
                }
            });
            return;
        }
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        singleToast.show();
    }

    public static void showSingleToast(Context context, int resId) {
        showSingleToast(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showTextToast(Context context, String text) {
        showToast(context, text);
    }

    /**
     * Warnings stay on screen longer than the other toasts.
     */
    public static void showWarning(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------- logging

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    // ---------------------------------------------------------------- bytes

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    public static short bytesToShort(byte high, byte low) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * The same two bytes as bytesToShort, read as an unsigned value (0 to 65535).
     */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    public static byte lowByte(int value) {
        return (byte) (value & 0xff);
    }

    public static byte highByte(int value) {
        return (byte) ((value >> 8) & 0xff);
    }

    // ---------------------------------------------------------------- location

    /**
     * Fills placeName, longitude and latitude from the newest last known position, or else from
     * one fresh fix, and then reports on the main thread whether a position was found. Without a
     * fix within 15 s the result is false. The callback may be null.
     */
    public static void requestLocation(Activity activity, final LocationCallback callback) {
        // a request that finds no fix leaves no earlier place behind
        placeName = longitude = latitude = null;
        final Context context = activity.getApplicationContext();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliverLocation(callback, false);
            return;
        }
        try {
            Location best = null;
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                applyLocation(context, best, callback);
                return;
            }
            String provider;
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (!providers.isEmpty()) {
                provider = providers.get(0);
            } else {
                deliverLocation(callback, false);
                return;
            }
            final SingleFixListener listener = new SingleFixListener(context, manager, callback);
            manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            mainHandler().postDelayed(listener, LOCATION_TIMEOUT);
        } catch (SecurityException e) {
            logError("CommonUtils", "no location permission: " + e.getMessage());
            deliverLocation(callback, false);
        }
    }

    /**
     * Takes the first fix and stops listening; run by the main handler when no fix came in time.
     */
    private static class SingleFixListener implements LocationListener, Runnable {
        private final Context context;
        private final LocationManager manager;
        private final LocationCallback callback;
        private boolean done;

        SingleFixListener(Context context, LocationManager manager, LocationCallback callback) {
            this.context = context;
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (done) {
                return;
            }
            done = true;
            manager.removeUpdates(this);
            mainHandler().removeCallbacks(this);
            applyLocation(context, location, callback);
        }

        @Override
        public void run() {
            if (done) {
                return;
            }
            done = true;
            manager.removeUpdates(this);
            deliverLocation(callback, false);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * The first address the platform's geocoder knows at the place, or null when there is none, no
     * geocoder, or the lookup failed.
     */
    static Address firstAddress(Context context, double latitude, double longitude) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (Exception e) {
                logError("CommonUtils", "place name lookup failed: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Stores the coordinates at once; the place name is looked up off the main thread before the
     * result is reported.
     */
    private static void applyLocation(final Context context, final Location location,
                                       final LocationCallback callback) {
        longitude = String.valueOf(location.getLongitude());
        latitude = String.valueOf(location.getLatitude());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = firstAddress(context, location.getLatitude(), location.getLongitude());
                if (address != null) {
                    String line = address.getAddressLine(0);
                    if (TextUtils.isEmpty(line)) {
                        line = address.getLocality();
                    }
                    if (!TextUtils.isEmpty(line)) {
                        placeName = line;
                    }
                }
                deliverLocation(callback, true);
            }
        }, "location").start();
    }

    private static void deliverLocation(final LocationCallback callback, final boolean found) {
        if (callback == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(found);
            }
        });
    }

    /**
     * Route in the AMap app from here to the given point; mode 0 drive, 1 transit, 3 cycling.
     */
    public static Intent buildNavigationIntent(String locX, String locY, int mode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse("amapuri://route/plan/?sourceApplication=com.garvebex.la"
                + "&dlat=" + locY + "&dlon=" + locX + "&dev=0&t=" + mode));
        return intent;
    }

    /**
     * Version code of an installed package, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- pictures and lists

    /**
     * Turns intent into a square crop of src, size pixels wide, returned as the "data" extra.
     */
    public static void buildCropIntent(Intent intent, Uri src, int size) {
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
    }

    public static void scrollRecyclerTo(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                        RecyclerView.State state, int position) {
        layoutManager.smoothScrollToPosition(recyclerView, state, position);
    }

    /**
     * Relative age of a push time in milliseconds, e.g. 刚刚, 5分钟前, 3小时前, 2天前, then the date.
     */
    public static String formatRelativeTime(long pushTime, StringBuilder builder) {
        builder.setLength(0);
        long diff = System.currentTimeMillis() - pushTime;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            builder.append("刚刚");
        } else if (diff < hour) {
            builder.append(diff / minute).append("分钟前");
        } else if (diff < day) {
            builder.append(diff / hour).append("小时前");
        } else if (diff < 7 * day) {
            builder.append(diff / day).append("天前");
        } else {
            builder.append(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(pushTime)));
        }
        return builder.toString();
    }

    /**
     * Adds the camera to, or removes it from, the camera list kept for the signed-in camera account
     * and asks the camera screen to refresh. Returns whether the list was saved.
     */
    public static boolean updateCameraList(Contact contact, boolean add) {
        if (contact == null || contact.contactId == null) {
            return false;
        }
        boolean saved = ContactStore.getInstance().setInCameraList(contact.contactId, add);
        ContactStore.getInstance().notifyContactsChanged();
        return saved;
    }

    // ---------------------------------------------------------------- login QR payload

    /**
     * Reorders the characters: those at even places, then those at odd places, all reversed.
     * unshuffle puts them back.
     */
    public static String shuffle(String text) {
        int[] cps = text.codePoints().toArray();
        int[] out = new int[cps.length];
        int k = 0;
        for (int i = 0; i < cps.length; i += 2) {
            out[k++] = cps[i];
        }
        for (int i = 1; i < cps.length; i += 2) {
            out[k++] = cps[i];
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = out.length - 1; i >= 0; i--) {
            sb.appendCodePoint(out[i]);
        }
        return sb.toString();
    }

    public static String unshuffle(String text) {
        int[] reversed = text.codePoints().toArray();
        int n = reversed.length;
        int[] mixed = new int[n];
        for (int i = 0; i < n; i++) {
            mixed[i] = reversed[n - 1 - i];
        }
        int[] out = new int[n];
        int evens = (n + 1) / 2;
        for (int i = 0; i < evens; i++) {
            out[2 * i] = mixed[i];
        }
        for (int i = 0; 2 * i + 1 < n; i++) {
            out[2 * i + 1] = mixed[evens + i];
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int cp : out) {
            sb.appendCodePoint(cp);
        }
        return sb.toString();
    }

    /**
     * Splits "user@LcY#pass" into {user, pass}; null when either part is missing.
     */
    public static String[] splitPair(String text) {
        if (text == null) {
            return null;
        }
        int idx = text.indexOf(PAIR_SEPARATOR);
        if (idx <= 0 || idx + PAIR_SEPARATOR.length() >= text.length()) {
            return null;
        }
        return new String[]{text.substring(0, idx), text.substring(idx + PAIR_SEPARATOR.length())};
    }

    // ---------------------------------------------------------------- saved state

    private static final String[] SESSION_KEYS = {"USER_NAME", "PASSWORD", "LOGIN", "OFFSET", "APP_ID", "PERMISSION"};

    /**
     * Keeps the login state, the location and the folders in the saved state, so a screen rebuilt
     * after the process was killed finds them again.
     */
    public static void saveSettings(Bundle outState) {
        SessionConfig config = SessionConfig.getInstance();
        for (String key : SESSION_KEYS) {
            Object value = config.get(key);
            if (value instanceof String) {
                outState.putString("session." + key, (String) value);
            } else if (value instanceof Boolean) {
                outState.putBoolean("session." + key, (Boolean) value);
            } else if (value instanceof Double) {
                outState.putDouble("session." + key, (Double) value);
            } else if (value instanceof Integer) {
                outState.putInt("session." + key, (Integer) value);
            }
        }
        outState.putString("common.placeName", placeName);
        outState.putString("common.longitude", longitude);
        outState.putString("common.latitude", latitude);
        outState.putString("common.cacheDir", AppConstants.cacheDir);
        outState.putString("common.imageDir", AppConstants.imageDir);
    }

    /**
     * Puts back what saveSettings kept, only when this process has lost it.
     */
    public static void restoreSettings(Bundle savedState) {
        SessionConfig config = SessionConfig.getInstance();
        if (config.getUserName() == null) {
            for (String key : SESSION_KEYS) {
                Object value = savedState.get("session." + key);
                if (value != null) {
                    config.put(key, value);
                }
            }
        }
        if (longitude == null) {
            placeName = savedState.getString("common.placeName");
            longitude = savedState.getString("common.longitude");
            latitude = savedState.getString("common.latitude");
        }
        if (AppConstants.cacheDir == null) {
            AppConstants.cacheDir = savedState.getString("common.cacheDir");
            AppConstants.imageDir = savedState.getString("common.imageDir");
        }
    }

    // ---------------------------------------------------------------- preferences and files

    /**
     * Header picture paths per device id, as saved by saveUserPref for the signed-in user.
     */
    public static Map<String, String> getUserPrefs() {
        Map<String, String> urls = new HashMap<>();
        for (Map.Entry<String, ?> e : userPrefs().getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                urls.put(e.getKey(), (String) e.getValue());
            }
        }
        return urls;
    }

    public static void saveUserPref(String deviceId, String url) {
        userPrefs().edit().putString(deviceId, url).apply();
    }

    private static SharedPreferences userPrefs() {
        String user = SessionConfig.getInstance().getUserName();
        return appContext().getSharedPreferences("header_" + (user == null ? "" : user), Context.MODE_PRIVATE);
    }

    /**
     * Makes sure the app folder on external storage exists; false when storage is not usable.
     */
    public static boolean ensureStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = new File(AppConstants.rootDir);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Saves the bitmap as name.jpg in the image folder and keeps its path as the header picture of
     * name (user or device); returns the path, or null on failure.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        String dirPath = AppConstants.imageDir;
        if (dirPath == null) {
            dirPath = appContext().getCacheDir().getPath();
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            DeviceListManager.getInstance().cacheHeaderUrl(name, file.getPath());
            return file.getPath();
        } catch (Exception e) {
            logError("CommonUtils", "save bitmap failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
