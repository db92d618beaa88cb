package com.zenrezo.supersdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int avalon_anti_close_icon = 2130771969;
        public static final int avalon_black_logo = 2130771970;
        public static final int avalon_component_anti_radius_white = 2130771971;
        public static final int avalon_component_back_selector = 2130771972;
        public static final int avalon_component_permission_btn_agree = 2130771973;
        public static final int avalon_component_permission_btn_disagree = 2130771974;
        public static final int avalon_component_permission_item_divider = 2130771975;
        public static final int avalon_component_permission_item_state = 2130771976;
        public static final int avalon_component_permission_item_title_radius = 2130771977;
        public static final int avalon_component_permission_radius_bottom = 2130771978;
        public static final int avalon_component_permission_radius_top = 2130771979;
        public static final int avalon_p_back = 2130771980;
        public static final int avalon_p_back_normal = 2130771981;
        public static final int avalon_p_doc = 2130771982;
        public static final int avalon_p_logo_bak = 2130771983;
        public static final int avalon_p_net = 2130771984;
        public static final int avalon_p_phone = 2130771985;
        public static final int avalon_white_logo = 2130771986;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int avalon_component_anti_exit_notice = 2130903040;
        public static final int avalon_component_anti_time_notice = 2130903041;
        public static final int avalon_component_permission = 2130903042;
        public static final int avalon_component_permission_item = 2130903043;
        public static final int avalon_component_permission_notice = 2130903044;
        public static final int avalon_component_permission_privacy = 2130903045;
        public static final int avalon_game_test = 2130903046;
        public static final int avalon_game_test_dialog = 2130903047;

        private layout() {
        }
    }

    public static final class id {
        public static final int bottom_lay = 2130837504;
        public static final int bs_tip_btn = 2130837505;
        public static final int bs_tip_close = 2130837506;
        public static final int bs_tip_txt = 2130837507;
        public static final int center_tv = 2130837508;
        public static final int check_word = 2130837509;
        public static final int kf = 2130837510;
        public static final int l_btn = 2130837511;
        public static final int left_back_img = 2130837512;
        public static final int line_right = 2130837513;
        public static final int login_tv = 2130837514;
        public static final int logout_tv = 2130837515;
        public static final int p_agree_btn = 2130837516;
        public static final int p_content_txt = 2130837517;
        public static final int p_item_desc = 2130837518;
        public static final int p_item_icon = 2130837519;
        public static final int p_item_title = 2130837520;
        public static final int p_list = 2130837521;
        public static final int p_m_logo = 2130837522;
        public static final int p_m_title = 2130837523;
        public static final int p_n_agree_btn = 2130837524;
        public static final int p_n_content = 2130837525;
        public static final int p_n_reject_btn = 2130837526;
        public static final int p_play_ad = 2130837527;
        public static final int p_push = 2130837528;
        public static final int p_reject_btn = 2130837529;
        public static final int p_share = 2130837530;
        public static final int p_top_lay = 2130837531;
        public static final int p_web = 2130837532;
        public static final int pay_tv = 2130837533;
        public static final int push_link_btn = 2130837534;
        public static final int tip_txt = 2130837535;
        public static final int ts_input_pid = 2130837536;
        public static final int ts_input_price = 2130837537;
        public static final int ts_tip_btn = 2130837538;
        public static final int ts_title_tx = 2130837539;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int avl_anti_addiction = 2131034113;
        public static final int avl_string_anti_err_login_time = 2131034114;
        public static final int avl_string_anti_lave_15_time = 2131034115;
        public static final int avl_string_anti_lave_5_time = 2131034116;
        public static final int avl_string_anti_over_time = 2131034117;
        public static final int avl_string_check_order_fail = 2131034118;
        public static final int avl_string_p_agree_btn = 2131034119;
        public static final int avl_string_p_agreement = 2131034120;
        public static final int avl_string_p_content = 2131034121;
        public static final int avl_string_p_continue = 2131034122;
        public static final int avl_string_p_device = 2131034123;
        public static final int avl_string_p_device_desc = 2131034124;
        public static final int avl_string_p_disagree_btn = 2131034125;
        public static final int avl_string_p_external = 2131034126;
        public static final int avl_string_p_external_desc = 2131034127;
        public static final int avl_string_p_must_desc = 2131034128;
        public static final int avl_string_p_network = 2131034129;
        public static final int avl_string_p_network_desc = 2131034130;
        public static final int avl_string_p_privacy = 2131034131;
        public static final int avl_string_p_quit = 2131034132;
        public static final int avl_string_p_reject_tip = 2131034133;
        public static final int avl_string_p_reject_tip2 = 2131034134;
        public static final int avl_string_p_setting = 2131034135;
        public static final int avl_string_p_tip_title = 2131034136;
        public static final int avl_string_p_title = 2131034137;
        public static final int avl_string_p_wait = 2131034138;
        public static final int avl_string_pay_success = 2131034139;
        public static final int avl_string_ssl_cancel = 2131034140;
        public static final int avl_string_ssl_error_text = 2131034141;
        public static final int avl_string_ssl_retry = 2131034142;

        private string() {
        }
    }

    public static final class style {
        public static final int avalon_p_tip_style = 2131099652;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131165184;

        private xml() {
        }
    }
}
