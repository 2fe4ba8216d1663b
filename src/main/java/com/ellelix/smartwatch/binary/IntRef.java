package com.ellelix.smartwatch.binary;

// Mutable int holder used as an out parameter.
public final class IntRef {
    /**
     * Defaults to 0, so an out parameter that is never set reads as 0.
     */
    private int value;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
