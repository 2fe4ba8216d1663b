package com.ellelix.smartwatch;

/**
 * Layout IDs are passed to setContentView or an inflater; the number must match the packaged
 * layout or inflation fails with a resource-not-found error.
 */
public final class R$layout {
    public static final int activity_jd_auth = 2130903040;
    public static final int custom_progress_dialog = 2130903041;
    public static final int image = 2130903042;
    public static final int layout_blue_link = 2130903043;
    public static final int layout_blue_link_item = 2130903044;
    public static final int layout_city_item = 2130903045;
    public static final int layout_entrance = 2130903046;
    public static final int layout_groups = 2130903047;
    public static final int layout_groups_head = 2130903048;
    public static final int layout_groups_item = 2130903049;
    public static final int layout_guide = 2130903050;
    public static final int layout_guide_three = 2130903051;
    public static final int layout_health_set = 2130903052;
    public static final int layout_help = 2130903053;
    public static final int layout_main = 2130903054;
    public static final int layout_message_set = 2130903055;
    public static final int layout_motion = 2130903056;
    public static final int layout_motion_today = 2130903057;
    public static final int layout_motion_trend = 2130903058;
    public static final int layout_net_set = 2130903059;
    public static final int layout_new_version = 2130903060;
    public static final int layout_search_head = 2130903061;
    public static final int layout_search_list_item = 2130903062;
    public static final int layout_set = 2130903063;
    public static final int layout_set_stock = 2130903064;
    public static final int layout_show_mtk = 2130903065;
    public static final int layout_sleep = 2130903066;
    public static final int layout_sleep_future = 2130903067;
    public static final int layout_sleep_today = 2130903068;
    public static final int layout_stock = 2130903069;
    public static final int layout_stock_change = 2130903070;
    public static final int layout_stock_item = 2130903071;
    public static final int layout_stock_optional = 2130903072;
    public static final int layout_toast = 2130903073;
    public static final int layout_weather_set = 2130903074;
    public static final int main_title = 2130903075;
}
