package com.ellelix.smartwatch;

/**
 * Dimension IDs are resolved through Resources at run time, which scales them for the screen; code
 * should read them by constant and never cache the raw number as a size.
 */
public final class R$dimen {
    /**
     * The name spelling stands as is; layouts and code refer to these exact identifiers, so a
     * rename must change every reference at the same time.
     */
    public static final int add_stock_cancle_hight = 2131230739;
    public static final int add_stock_cancle_width = 2131230738;
    public static final int add_stock_margin = 2131230740;
    public static final int add_stock_title_text_size = 2131230736;
    public static final int blue_link_prompt_text_size = 2131230743;
    public static final int blue_link_title_text_size = 2131230742;
    public static final int entrance_main_center_size = 2131230786;
    public static final int entrance_main_frame_size = 2131230787;
    public static final int entrance_main_guidao_height = 2131230784;
    public static final int entrance_main_guidao_width = 2131230785;
    public static final int entrance_main_rotateLayout_value = 2131230783;
    public static final int health_set_zhushi = 2131230735;
    public static final int high_content_height = 2131230727;
    public static final int input_text_size = 2131230737;
    public static final int main_item_size = 2131230721;
    public static final int margin = 2131230788;
    public static final int net_set_bt_hight = 2131230782;
    public static final int normal_content_height = 2131230726;
    public static final int normal_margin = 2131230728;
    public static final int normal_margin_left_right = 2131230764;
    public static final int normal_margin_left_right_litter = 2131230765;
    public static final int normal_text_title_height = 2131230731;
    public static final int normal_text_title_margin = 2131230733;
    public static final int normal_text_title_margin_left = 2131230732;
    public static final int normal_text_title_text_size = 2131230734;
    public static final int normal_title_bt_hight = 2131230725;
    public static final int normal_title_bt_width = 2131230724;
    public static final int normal_title_height = 2131230722;
    public static final int normal_title_text_size = 2131230723;
    public static final int pb_size = 2131230744;
    public static final int set_entrance_margin_top = 2131230720;
    public static final int set_image_right_hight = 2131230749;
    public static final int set_image_right_wight = 2131230748;
    public static final int set_image_size = 2131230747;
    public static final int set_item_height = 2131230751;
    public static final int set_item_margin_left = 2131230745;
    public static final int set_item_margin_top = 2131230750;
    public static final int set_item_text_margin_image = 2131230752;
    public static final int set_item_text_size = 2131230753;
    public static final int set_margin = 2131230746;
    public static final int set_margin_right = 2131230729;
    public static final int set_page_belove_check_text_size = 2131230780;
    public static final int set_page_belove_image_size = 2131230774;
    public static final int set_page_belove_text_size = 2131230773;
    public static final int set_page_checkbox_hight = 2131230776;
    public static final int set_page_checkbox_image_size = 2131230781;
    public static final int set_page_checkbox_point_hight = 2131230778;
    public static final int set_page_checkbox_point_width = 2131230777;
    public static final int set_page_checkbox_width = 2131230775;
    public static final int set_page_checked_size = 2131230779;
    public static final int set_page_margin_top = 2131230772;
    public static final int sleep_title_text_size = 2131230766;
    public static final int stock_bt_hight = 2131230769;
    public static final int stock_bt_width = 2131230768;
    public static final int stock_item_text_size = 2131230741;
    public static final int stock_title_belove_text_size = 2131230771;
    public static final int stock_title_text_size = 2131230770;
    public static final int title_text_size = 2131230730;
    public static final int today_item_height = 2131230763;
    public static final int yundong_belove_danwei = 2131230762;
    public static final int yundong_belove_text_size = 2131230760;
    public static final int yundong_belove_write_text_size = 2131230761;
    public static final int yundong_image_size = 2131230758;
    public static final int yundong_margin_left_right = 2131230754;
    public static final int yundong_page_margin_top = 2131230755;
    public static final int yundong_shijian_text_size = 2131230757;
    public static final int yundong_title_text_size = 2131230759;
    public static final int yundong_zoulu_text_size = 2131230756;
    public static final int yundong_shuimian_text_size = 2131230767;
}
