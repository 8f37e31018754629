package app.account.auth;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import java.util.Locale;

import standin.weather.WeatherService;

/**
 * 设备所在地天气: the place name of a device's position and today's weather there, as three lines.
 */
public class WeatherLocator {

    public interface WeatherCallback {
        void onWeatherResult(boolean showInfo, String line1, String line2, String line3);
    }

    /**
     * Looks up the place and weather of the position (longitude locX, latitude locY) on a worker
     * thread and reports them to callback on that thread. Without a usable position showInfo is
     * false.
     */
    public static void query(final Context context, final String locX, final String locY,
                             final WeatherCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double longitude;
                double latitude;
                try {
                    longitude = Double.parseDouble(locX);
                    latitude = Double.parseDouble(locY);
                } catch (Exception e) {
                    callback.onWeatherResult(false, null, null, null);
                    return;
                }
                String place = placeName(context, longitude, latitude);
                Object[] w = WeatherService.today(longitude, latitude);
                String line2 = w[0] + "  " + w[1] + "℃ ~ " + w[2] + "℃";
                String line3 = "湿度 " + w[3] + "%  " + w[4] + " " + w[5] + "级";
                callback.onWeatherResult(true, place, line2, line3);
            }
        }, "weather").start();
    }

    private static String placeName(Context context, double longitude, double latitude) {
        Address address = CommonUtils.firstAddress(context, latitude, longitude);
        if (address != null) {
            String name = address.getSubLocality();
            if (TextUtils.isEmpty(name)) {
                name = address.getLocality();
            }
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return String.format(Locale.CHINA, "%s %.2f°  %s %.2f°", longitude >= 0 ? "东经" : "西经",
                Math.abs(longitude), latitude >= 0 ? "北纬" : "南纬", Math.abs(latitude));
    }
}
