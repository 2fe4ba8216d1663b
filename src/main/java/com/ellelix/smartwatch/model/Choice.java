package com.ellelix.smartwatch.model;

/**
 * A plain label paired with an integer code.
 */
public final class Choice {
    public String label;
    public int code;
}
