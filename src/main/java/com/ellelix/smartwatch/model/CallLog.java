package com.ellelix.smartwatch.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable call entry; toJson writes name, number and time as given.
 */
public final class CallLog implements Serializable {
    private String number;
    private String name;
    private String time;

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", this.name);
            json.put("number", this.number);
            json.put("time", this.time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public final void setNumber(String str) {
        this.number = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setTime(String str) {
        this.time = str;
    }

    @Override
    public final String toString() {
        return this.time + ":" + this.number + ":" + this.name;
    }
}
