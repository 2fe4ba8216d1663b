package com.ellelix.smartwatch.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable weather summary; the weather field has no setter here, so it stays null unless
 * assigned elsewhere.
 */
public final class WeatherInfo implements Serializable {
    private String temp;
    private String weather;
    private String imageId;
    private String week;
    private String month;

    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("temp", this.temp);
            object.put("weather", this.weather);
            // Strips one leading zero, so "05" becomes "5"; this changes the stored field. A null
            // imageId is written as it is.
            if (this.imageId != null && this.imageId.contains("0") && this.imageId.substring(0, 1).equals("0")) {
                this.imageId = this.imageId.substring(1, this.imageId.length());
            }
            object.put("imageid", this.imageId);
            object.put("week", this.week);
            object.put("month", this.month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public final void setTemp(String str) {
        this.temp = str;
    }

    public final void setImageId(String str) {
        this.imageId = str;
    }

    public final void setWeek(String str) {
        this.week = str;
    }

    public final void setMonth(String str) {
        this.month = str;
    }
}
