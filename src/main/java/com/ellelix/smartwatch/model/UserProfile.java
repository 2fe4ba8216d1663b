package com.ellelix.smartwatch.model;

import org.json.JSONObject;

/**
 * Body profile with integer gender, age, height and weight; toJson writes all four under fixed
 * keys.
 */
public final class UserProfile {
    private int age;
    private int gender;
    private int height;
    private int weight;

    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("gender", this.gender);
            object.put("age", this.age);
            object.put("height", this.height);
            object.put("weight", this.weight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public final void setGender(int i) {
        this.gender = i;
    }

    public final void setAge(int i) {
        this.age = i;
    }

    public final void setHeight(int i) {
        this.height = i;
    }

    public final void setWeight(int i) {
        this.weight = i;
    }
}
