package com.ellelix.smartwatch.model;

import java.io.Serializable;

import org.json.JSONArray;

import com.ellelix.smartwatch.util.MiscUtils;

/**
 * Serializable row of sport figures that toJsonArray writes as a positional array.
 */
public final class SportRow implements Serializable {
    private float   avgValue;
    private String date;
    private float   extraA;
    private float   extraB;
    private int     rank;
    private float   maxValue;
    private float   minValue;
    private String title;
    private int     steps;

    /**
     * Rank and both extras start at zero explicitly; the other numbers keep Java's zero defaults.
     */
    public SportRow() {
        this.rank = 0;
        this.extraA = 0.0f;
        this.extraB = 0.0f;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setMaxValue(float f) {
        this.maxValue = f;
    }

    public final void setSteps(int steps) {
        this.steps = steps;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final int getSteps() {
        return this.steps;
    }

    public final void setAvgValue(float f) {
        this.avgValue = f;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int i) {
        this.rank = i;
    }

    public final void setDate(String str) {
        this.date = str;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setMinValue(float f) {
        this.minValue = f;
    }

    public final float getMaxValue() {
        return this.maxValue;
    }

    public final void setExtraA(float f) {
        this.extraA = f;
    }

    public final float getAvgValue() {
        return this.avgValue;
    }

    public final void setExtraB(float f) {
        this.extraB = f;
    }

    public final float getMinValue() {
        return this.minValue;
    }

    public final float getExtraA() {
        return this.extraA;
    }

    public final float getExtraB() {
        return this.extraB;
    }

    public final JSONArray toJsonArray() {
        // The order is fixed: title, date, rank, average, maximum, minimum, steps; readers index
        // by position.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(this.title);
            jsonArray.put(this.date);
            jsonArray.put(this.rank);
            // A maximum of 0 means no data, so average and maximum become "--" in place of
            // formatted numbers.
            if (this.maxValue == 0.0f) {
                jsonArray.put("--");
                jsonArray.put("--");
            } else {
                jsonArray.put(MiscUtils.formatDecimal(this.avgValue));
                jsonArray.put(MiscUtils.formatDecimal(this.maxValue));
            }
            // The minimum is never formatted; it is written as plain float text, for example
            // "0.0".
            jsonArray.put("" + this.minValue);
            jsonArray.put(this.steps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
