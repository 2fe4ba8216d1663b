package com.ellelix.smartwatch.model;

import java.io.Serializable;

/**
 * Serializable note with public fields; only title, content and the enabled flag have accessors.
 */
public final class Memo implements Serializable{
    public String content;
    public int    count;
    public boolean enabled;
    public String tag;
    public String title;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String str) {
        this.content = str;
    }
}
