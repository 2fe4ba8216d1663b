package com.ellelix.smartwatch.model;

import java.io.Serializable;

import org.json.JSONArray;

import com.ellelix.smartwatch.util.MiscUtils;

/**
 * Serializable stock quote row that toJsonArray writes as a positional array.
 */
public final class SportRow implements Serializable {
    private float   changePercent;
    private String name;
    private float   upperLimit;
    private float   lowerLimit;
    private int     alert;
    private float   price;
    private float   volume;
    private String code;
    private int     checked;

    /**
     * The alert flag and both limits start at zero explicitly; the other numbers keep Java's zero
     * defaults.
     */
    public SportRow() {
        this.alert = 0;
        this.upperLimit = 0.0f;
        this.lowerLimit = 0.0f;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setPrice(float f) {
        this.price = f;
    }

    public final void setChecked(int checked) {
        this.checked = checked;
    }

    public final void setCode(String str) {
        this.code = str;
    }

    public final int getChecked() {
        return this.checked;
    }

    public final void setChangePercent(float f) {
        this.changePercent = f;
    }

    public final int getAlert() {
        return this.alert;
    }

    public final void setAlert(int i) {
        this.alert = i;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setVolume(float f) {
        this.volume = f;
    }

    public final float getPrice() {
        return this.price;
    }

    public final void setUpperLimit(float f) {
        this.upperLimit = f;
    }

    public final float getChangePercent() {
        return this.changePercent;
    }

    public final void setLowerLimit(float f) {
        this.lowerLimit = f;
    }

    public final float getVolume() {
        return this.volume;
    }

    public final float getUpperLimit() {
        return this.upperLimit;
    }

    public final float getLowerLimit() {
        return this.lowerLimit;
    }

    public final JSONArray toJsonArray() {
        // The order is fixed: code, name, alert, change, price, volume, checked; readers index
        // by position.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(this.code);
            jsonArray.put(this.name);
            jsonArray.put(this.alert);
            // A price of 0 means no data, so change and price become "--" in place of
            // formatted numbers.
            if (this.price == 0.0f) {
                jsonArray.put("--");
                jsonArray.put("--");
            } else {
                jsonArray.put(MiscUtils.formatDecimal(this.changePercent));
                jsonArray.put(MiscUtils.formatDecimal(this.price));
            }
            // The volume is never formatted; it is written as plain float text, for example
            // "0.0".
            jsonArray.put("" + this.volume);
            jsonArray.put(this.checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
