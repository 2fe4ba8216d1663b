package com.ellelix.smartwatch;

/**
 * Attribute IDs are referenced by position through the arrays in R$styleable; changing one value
 * here without the matching array entry breaks attribute lookup.
 */
public final class R$attr {
    public static final int circleBackground = 2130771968;
    public static final int firstChildPosition = 2130771969;
    public static final int isRotating = 2130771971;
    public static final int name = 2130771972;
    public static final int rotateToCenter = 2130771970;
}
