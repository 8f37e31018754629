// Stand-in for an outside weather service (none can be had here). It works out a day's weather for
// a position: the temperature from the latitude and the season, the sky, humidity and wind from a
// draw fixed by the day and the area, so one place on one day always gets the same report.
package standin.weather;

import java.util.Calendar;

public final class WeatherService {

    private static final String[] SKIES = {"晴", "多云", "阴", "小雨", "中雨"};
    private static final int[] SKY_HUMIDITY = {35, 50, 65, 80, 90};
    private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};

    private WeatherService() {
    }

    /**
     * Today's report for the position: {sky, lowest temperature, highest temperature, humidity %,
     * wind direction, wind level}.
     */
    public static Object[] today(double longitude, double latitude) {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_YEAR);
        double absLat = Math.abs(latitude);
        double mean = 28 - 0.45 * absLat;
        double swing = 0.35 * absLat;
        // warmest around day 200 in the north, around day 17 in the south
        double season = Math.cos(2 * Math.PI * (day - 200) / 365.0) * (latitude >= 0 ? 1 : -1);
        double middle = mean + swing * season;

        int draw = (int) ((now.get(Calendar.YEAR) * 400L + day) * 31
                + Math.round(longitude) * 17 + Math.round(latitude) * 7);
        draw = Math.abs(draw ^ (draw >>> 7));
        int sky = draw % SKIES.length;
        int spread = 3 + draw % 4 - (sky >= 2 ? 2 : 0);
        int low = (int) Math.round(middle - spread);
        int high = (int) Math.round(middle + spread);
        int humidity = Math.min(100, SKY_HUMIDITY[sky] + (draw / 5) % 10);
        String wind = WINDS[(draw / 50) % WINDS.length];
        int windLevel = 1 + (draw / 400) % 5;
        return new Object[]{SKIES[sky], low, high, humidity, wind, windLevel};
    }
}
