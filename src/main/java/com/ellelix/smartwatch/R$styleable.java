package com.ellelix.smartwatch;

/**
 * Index constants give positions inside the int arrays below, used with the typed attribute array
 * read from a styled view.
 */
public final class R$styleable {
    public static final int CircleImageView_name = 0;
    public static final int Circle_circleBackground = 0;
    public static final int Circle_firstChildPosition = 1;
    /**
     * isRotating is index 3 and rotateToCenter index 2, matching their places in circleAttributes;
     * the indexes follow the array, not the attribute IDs.
     */
    public static final int Circle_isRotating = 3;
    public static final int Circle_rotateToCenter = 2;
    /**
     * The order of this array fixes the Circle_ indexes above; reordering it without updating them
     * makes each index read a different attribute.
     */
    public static final int[] circleAttributes = {R$attr.circleBackground, R$attr.firstChildPosition, R$attr.rotateToCenter, R$attr.isRotating};
    /**
     * The single attribute sits at index 0, which CircleImageView_name refers to.
     */
    public static final int[] circleImageViewAttributes = {R$attr.name};
}
