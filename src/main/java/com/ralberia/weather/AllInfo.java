/*
 * Holds one weather record: air quality, basic data, current conditions, status and suggestion as
 * strings, plus lists of daily and hourly forecasts. It can be built empty and filled through
 * setters, or built in one call. The lists are stored by reference, so later changes the caller
 * makes to them show through the getters.
 */
package com.ralberia.weather;

import java.util.List;

public class AllInfo {
    private String aqi;
    private String basic;
    private List<daily_forecast> daily_forecasts;
    private List<hourly_forecast> hourly_forecasts;
    private String now;
    private String status;
    private String suggestion;

    /**
     * Leaves every field null, including both lists, so callers must check before iterating.
     */
    public AllInfo() {
    }

    /**
     * Takes both lists as given, without copying, and accepts null for any argument.
     */
    public AllInfo(String aqi, String basic, List<daily_forecast> daily_forecasts, List<hourly_forecast> hourly_forecasts, String now, String status, String suggestion) {
        this.aqi = aqi;
        this.basic = basic;
        this.daily_forecasts = daily_forecasts;
        this.hourly_forecasts = hourly_forecasts;
        this.now = now;
        this.status = status;
        this.suggestion = suggestion;
    }

    public void setAqi(String aqi) {
         this.aqi = aqi;
    }
    public String getAqi() {
         return aqi;
    }

    public void setBasic(String basic) {
         this.basic = basic;
    }
    public String getBasic() {
         return basic;
    }

    /**
     * The accessor names are singular, daily_forecast, while the field is daily_forecasts; tools
     * that derive property names from getters and setters see the property as daily_forecast.
     */
    public void setDaily_forecast(List<daily_forecast> daily_forecast) {
         this.daily_forecasts = daily_forecast;
    }
    public List<daily_forecast> getDaily_forecast() {
         return daily_forecasts;
    }

    /**
     * As with the daily list, the property exposed through these accessors is named
     * hourly_forecast.
     */
    public void setHourly_forecast(List<hourly_forecast> hourly_forecast) {
         this.hourly_forecasts = hourly_forecast;
    }
    public List<hourly_forecast> getHourly_forecast() {
         return hourly_forecasts;
    }

    public void setNow(String now) {
         this.now = now;
    }
    public String getNow() {
         return now;
    }

    public void setStatus(String status) {
         this.status = status;
    }
    public String getStatus() {
         return status;
    }

    public void setSuggestion(String suggestion) {
         this.suggestion = suggestion;
    }
    public String getSuggestion() {
         return suggestion;
    }

}
