/*
 * Writes the five values of a fetched forecast into the owner's weather views, each with its label
 * resource and unit text.
 */
package de.talnolor.ui.planner.result;

import de.talnolor.android.avv.R;

class ShowWeatherRunnable implements Runnable {
    final WeatherFetchThread task;
    final de.talnolor.ui.planner.weather.WeatherForecast result;

    ShowWeatherRunnable(WeatherFetchThread task, de.talnolor.ui.planner.weather.WeatherForecast result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // A null forecast leaves every weather view unchanged, so a failed lookup shows no new
        // data.
        if (result != null) {
            task.owner.showWeatherValue(task.owner.temperatureView, R.string.haf_weather_temp, result.temperature, "°C");
            task.owner.showWeatherValue(task.owner.humidityView, R.string.haf_weather_humidity, result.humidity, "%");
            // The unit is passed as literal text and is not localized.
            task.owner.showWeatherValue(task.owner.windSpeedView, R.string.haf_weather_windSpeed, result.windSpeed, "mps");
            task.owner.showWeatherValue(task.owner.cloudinessView, R.string.haf_weather_cloudiness, result.cloudiness, "%");
            task.owner.showWeatherValue(task.owner.fogView, R.string.haf_weather_fog, result.fog, "%");
        }
    }
}
