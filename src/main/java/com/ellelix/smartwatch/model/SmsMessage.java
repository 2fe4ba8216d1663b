package com.ellelix.smartwatch.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable SMS passed in a Bundle by SmsObserver; toJson writes number, name, content and time
 * as strings.
 */
public final class SmsMessage implements Serializable {
    private String number;
    private String name;
    private String content;
    private String time;

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("number", this.number);
            json.put("name", this.name);
            json.put("content", this.content);
            json.put("time", this.time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public final void setNumber(String str) {
        this.number = str;
    }

    public final void setContent(String str) {
        this.content = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setTime(String str) {
        this.time = str;
    }

    @Override
    public final String toString() {
        return this.number + ":" + this.content + ":" + this.name + ":" + this.time;
    }
}
