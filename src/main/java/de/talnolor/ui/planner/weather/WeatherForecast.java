/*
 * Holds the data of one forecast slot as filled by Gson from the server's list; toString joins the
 * values with their units.
 */
package de.talnolor.ui.planner.weather;

/**
 * The weather forecast for a place and a three hour slot.
 */
public class WeatherForecast {
    /**
     * Slot text in the form yyyy-MM-dd HH:00, which getForecast compares exactly.
     */
    public String time;
    public double temperature;
    public double humidity;
    public double windSpeed;
    public double cloudiness;
    public double fog;

    @Override
    public String toString() {
        return time + ": " + temperature + " °C, " + humidity + " %, " + windSpeed + " mps, " + cloudiness + " %, " + fog + " %";
    }
}
