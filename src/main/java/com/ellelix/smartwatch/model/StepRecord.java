package com.ellelix.smartwatch.model;

import org.json.JSONObject;

/**
 * Step count over a start to end span; toJson writes the three fields unchanged.
 */
public final class StepRecord {
    private int steps;
    private String start;
    private String end;

    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("steps", this.steps);
            object.put("start", this.start);
            object.put("end", this.end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public final void setSteps(int i) {
        this.steps = i;
    }

    public final void setStart(String str) {
        this.start = str;
    }

    public final void setEnd(String str) {
        this.end = str;
    }
}
