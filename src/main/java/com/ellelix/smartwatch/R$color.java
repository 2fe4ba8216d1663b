package com.ellelix.smartwatch;

/**
 * Color IDs share one type range; neighbouring values differ by one, so a new entry needs the next
 * free number in the packaged table, not an arbitrary one.
 */
public final class R$color {
    public static final int black = 2131165187;
    public static final int blue_state_color = 2131165193;
    public static final int down_dialog_bc = 2131165192;
    public static final int eight = 2131165185;
    public static final int grey = 2131165190;
    public static final int light_white = 2131165199;
    public static final int normal_text_title_bc_color = 2131165191;
    public static final int normal_title_color = 2131165197;
    public static final int red = 2131165188;
    public static final int stock_drop = 2131165195;
    public static final int stock_item_pressed = 2131165198;
    public static final int stock_normal = 2131165194;
    public static final int stock_rise = 2131165196;
    public static final int title_bc = 2131165189;
    public static final int transparent = 2131165184;
    public static final int white = 2131165186;
}
