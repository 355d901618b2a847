/*
 * One live-weather entry of the weather response. All nine values are kept as strings, and only
 * the weather text and temperature have getters.
 */
package com.privitor.watershower.model.weather;

/**
 * 描述:实况天气
 */
public class LiveModel {
    private String province;
    private String city;
    private String adcode;
    private String weather;
    private String temperature;
    private String winddirection;
    private String windpower;
    private String humidity;
    private String reporttime;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
