package com.ellelix.smartwatch;

/**
 * Each constant is a resource ID that the framework resolves at run time; the value must stay
 * equal to the one in the packaged resource table, or lookups return the wrong or no animation.
 */
public final class R$anim {
    public static final int alpha_enter = 2130968576;
    public static final int alpha_exit = 2130968577;
    public static final int blue_link_left = 2130968578;
    public static final int blue_link_right = 2130968579;
    public static final int push_down_out = 2130968580;
    public static final int push_left_in = 2130968581;
    public static final int push_left_out = 2130968582;
    public static final int push_right_in = 2130968583;
    public static final int push_right_out = 2130968584;
    public static final int push_up_in = 2130968585;
}
