package com.ellelix.smartwatch.model;

import java.util.ArrayList;

/**
 * A named group wrapping a raw, untyped item list that is held by reference.
 */
public final class Group {
    private String name;
    private ArrayList<Memo> items;


    public final String getName() {
        return this.name;
    }

    public final void setItems(ArrayList arrayList) {
        this.items = arrayList;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final ArrayList<Memo> getItems(){
        return this.items;
    }
}
