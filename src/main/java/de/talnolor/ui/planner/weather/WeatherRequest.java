/*
 * Builds the weather query once, in the constructor. load() then fetches the server's list field
 * as WeatherForecast objects and blocks the calling thread while it does. getForecast scans that
 * loaded list for an exact slot text, so a successful load() must come before any lookup.
 */
package de.talnolor.ui.planner.weather;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import de.talnolor.net.TimetableClient;

import java.util.List;

/**
 * Loads count forecasts in three hour slots for a place from the timetable server.
 */
public class WeatherRequest {
    private final String query;
    private List<WeatherForecast> forecasts;

    public WeatherRequest(String lat, String lon, String count) {
        // The parts are joined as given; for example, lat 49.45, lon 11.07 and count 8 give
        // /weather?lat=49.45&lon=11.07&count=8.
        this.query = "/weather?lat=" + lat + "&lon=" + lon + "&count=" + count;
    }

    /**
     * Blocks; a failed request throws a RuntimeException.
     */
    public void load(Context context) {
        try {
            // The anonymous TypeToken subclass keeps the generic List<WeatherForecast> type at
            // runtime for Gson.
            forecasts = TimetableClient.get(query, "list", new TypeToken<List<WeatherForecast>>() { }.getType());
        } catch (Exception e) {
            // Every failure, checked or unchecked, comes out as one RuntimeException that keeps
            // the cause.
            throw new RuntimeException("weather not loaded in " + context.getPackageName(), e);
        }
    }

    /**
     * The forecast of the slot (yyyy-MM-dd HH:00), or null outside the loaded ones.
     */
    public WeatherForecast getForecast(String slot) {
        // Linear scan in which the first exact match wins; before any load, forecasts is null and
        // the loop throws.
        for (WeatherForecast forecast : forecasts) {
            if (forecast.time.equals(slot)) {
                return forecast;
            }
        }
        return null;
    }
}
