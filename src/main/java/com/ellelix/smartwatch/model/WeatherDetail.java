package com.ellelix.smartwatch.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable weather detail whose toJson replaces missing values with the string "未知".
 */
public final class WeatherDetail implements Serializable {
    private String city;
    /**
     * pm25 starts empty and quality starts as "未知", so an unset pm25 is written as "".
     */
    private String pm25 = "";
    private String quality = "未知";
    private String temp;
    private String tempInterval;
    private String weather;
    private String imageId;
    private String windDirection;
    private String windSpeed;
    private String humidity;
    private String time;
    private String index;
    private String ultraviolet;
    private String week;
    private String month;

    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("city", this.city);
            // Null or "?" means unknown; a real temperature gets a degree sign appended.
            if (this.temp == null || this.temp.equals("?")) {
                object.put("temp", "未知");
            } else {
                object.put("temp", this.temp + "°");
            }
            if (this.weather == null || this.weather.equals("?")) {
                object.put("weather", "未知");
            } else {
                object.put("weather", this.weather);
            }
            object.put("imageid", this.imageId);
            // Wind values also treat the literal text "null" as unknown.
            if (this.windDirection == null || this.windDirection.equals("?") || this.windDirection.equals("null")) {
                object.put("wd", "未知");
            } else {
                object.put("wd", this.windDirection);
            }
            if (this.windSpeed == null || this.windSpeed.equals("?") || this.windSpeed.equals("null")) {
                object.put("ws", "未知");
            } else {
                object.put("ws", this.windSpeed);
            }
            if (this.humidity == null || this.humidity.equals("?")) {
                object.put("sd", "未知");
            } else {
                // A known humidity gets a percent sign appended.
                object.put("sd", this.humidity + "%");
            }
            object.put("time", this.time);
            if (this.ultraviolet == null || this.ultraviolet.equals("?")) {
                object.put("ultraviolet", "未知");
            } else {
                object.put("ultraviolet", this.ultraviolet);
            }
            if (this.index == null || this.index.equals("?")) {
                object.put("index", "未知");
            } else {
                object.put("index", this.index);
            }
            if (this.pm25 == null || this.pm25.equals("?")) {
                object.put("pm2_5", "未知");
            } else {
                object.put("pm2_5", this.pm25);
            }
            if (this.quality == null || this.quality.equals("?")) {
                object.put("quality", "未知");
            } else {
                object.put("quality", this.quality);
            }
            object.put("temp_interval", this.tempInterval);
            object.put("week", this.week);
            object.put("month", this.month);
        } catch (Exception e) {
        }
        return object;
    }

    public final void setTemp(String str) {
        this.temp = str;
    }

    public final void setWindDirection(String str) {
        this.windDirection = str;
    }

    public final void setWindSpeed(String str) {
        this.windSpeed = str;
    }

    public final void setHumidity(String str) {
        this.humidity = str;
    }

    public final void setCity(String str) {
        this.city = str;
    }

    public final void setIndex(String str) {
        this.index = str;
    }

    public final void setPm25(String str) {
        this.pm25 = str;
    }

    public final void setQuality(String str) {
        this.quality = str;
    }

    public final void setTempInterval(String str) {
        this.tempInterval = str;
    }

    public final void setWeek(String str) {
        this.week = str;
    }

    public final void setMonth(String str) {
        this.month = str;
    }

    public final void setWeather(String str) {
        this.weather = str;
    }

    public final void setImageId(String str) {
        this.imageId = str;
    }
}
