/*
 * Background thread that loads weather for a point and time and hands the result to the UI thread
 * through ShowWeatherRunnable. Coordinates are passed to the request as text. If loading fails,
 * the thread ends without posting anything.
 */
package de.talnolor.ui.planner.result;

import android.util.Log;

import java.util.Date;

import de.talnolor.ui.planner.weather.WeatherForecast;
import de.talnolor.ui.planner.weather.WeatherRequest;

class WeatherFetchThread extends Thread {
    final double lat;
    final double lon;
    final Date time;
    final ConnectionDetailsScreen owner;

    WeatherFetchThread(ConnectionDetailsScreen owner, double lat, double lon, Date time) {
        this.owner = owner;
        this.lat = lat;
        this.lon = lon;
        this.time = time;
    }

    @Override
    public void run() {
        // String.valueOf gives Java's shortest exact double text, for example 49.75 becomes
        // "49.75".
        String latStr = String.valueOf(this.lat);
        Log.i("WEATHER-LAT", latStr);
        String lonStr = String.valueOf(this.lon);
        Log.i("WEATHER-LON", lonStr);

        WeatherRequest weatherRestApi = new WeatherRequest(latStr, lonStr, "20");
        // A RuntimeException from loading is logged and ends the thread, so the weather views keep
        // their previous values.
        try {
            weatherRestApi.load(owner.getContext());
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e("WEATHER-ERROR", String.valueOf(e.getMessage()));
            return;
        }
        // The forecast is picked by a key derived from the connection time. A missing entry gives
        // null, which the UI runnable ignores.
        WeatherForecast result = weatherRestApi.getForecast(ConnectionDetailsScreen.weatherKey(this.time));

        Log.i("WEATHER", (result == null ? "null" : result.toString()));
        // Views may only be changed on the UI thread, so the result is posted through the owner
        // rather than applied here.
        owner.runOnUi(new ShowWeatherRunnable(this, result));

    }
}
