package com.ellelix.smartwatch;

/**
 * The values here are not in name order: old_address holds the lowest ID, so any code that indexes
 * by position must not assume alphabetical order.
 */
public final class R$array {
    public static final int device_type = 2131034113;
    public static final int months = 2131034115;
    public static final int old_address = 2131034112;
    public static final int weeks = 2131034114;
}
