package com.brilano.sdk.sdk.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int brilano_color_40000000 = 2131100704;
        public static final int brilano_color_73000000 = 2131100705;
        public static final int brilano_color_99000000 = 2131100706;
        public static final int brilano_color_999999 = 2131100707;
        public static final int brilano_color__confirm_dialog_continue = 2131100708;
        public static final int brilano_color_cccccc = 2131100709;
        public static final int brilano_color_confirm_dialog_line = 2131100710;
        public static final int brilano_color_cta_text = 2131100711;
        public static final int brilano_color_d9ffffff = 2131100712;
        public static final int brilano_color_ff000000 = 2131100713;
        public static final int brilano_color_red_packet_glod = 2131100714;
        public static final int brilano_color_red_packet_glod2 = 2131100715;
        public static final int brilano_color_reload_button = 2131100716;
        public static final int brilano_color_spread = 2131100717;
        public static final int brilano_dailog_background_color = 2131100718;
        public static final int brilano_splash_background_color = 2131100719;
        public static final int brilano_splash_cta_color_single = 2131100720;

        private color() {
        }
    }

    public static final class dimen {
        public static final int brilano_myoffer_ad_choice_margin_bottom = 2131165994;
        public static final int brilano_myoffer_ad_choice_margin_right = 2131165995;
        public static final int brilano_myoffer_ad_choice_margin_right_media_view = 2131165996;
        public static final int brilano_myoffer_banner_ad_logo_height = 2131165997;
        public static final int brilano_myoffer_banner_ad_logo_height_l = 2131165998;
        public static final int brilano_myoffer_banner_ad_logo_height_s = 2131165999;
        public static final int brilano_myoffer_banner_ad_logo_height_xs = 2131166000;
        public static final int brilano_myoffer_banner_ad_logo_width = 2131166001;
        public static final int brilano_myoffer_banner_ad_logo_width_l = 2131166002;
        public static final int brilano_myoffer_banner_ad_logo_width_s = 2131166003;
        public static final int brilano_myoffer_banner_ad_logo_width_xs = 2131166004;
        public static final int brilano_myoffer_half_screen_button_size = 2131166005;
        public static final int brilano_myoffer_half_screen_desc_size_landscape = 2131166006;
        public static final int brilano_myoffer_half_screen_desc_size_portrait = 2131166007;
        public static final int brilano_myoffer_half_screen_feedback_button_padding_left_right = 2131166008;
        public static final int brilano_myoffer_half_screen_feedback_button_padding_top_bottom = 2131166009;
        public static final int brilano_myoffer_half_screen_icon_size = 2131166010;
        public static final int brilano_myoffer_half_screen_title_size_landscape = 2131166011;
        public static final int brilano_myoffer_half_screen_title_size_portrait = 2131166012;
        public static final int brilano_myoffer_landscape_banner_cta_max_width = 2131166013;
        public static final int brilano_myoffer_landscape_banner_cta_padding_horizontal = 2131166014;
        public static final int brilano_myoffer_normal_ad_logo_height = 2131166015;
        public static final int brilano_myoffer_normal_ad_logo_width = 2131166016;
        public static final int brilano_myoffer_panel_text_size_large = 2131166017;
        public static final int brilano_myoffer_panel_text_size_middle = 2131166018;
        public static final int brilano_myoffer_panel_text_size_small = 2131166019;
        public static final int brilano_myoffer_splash_cta_height = 2131166020;
        public static final int brilano_myoffer_splash_cta_padding_horizontal = 2131166021;
        public static final int brilano_myoffer_splash_cta_padding_horizontal_v2 = 2131166022;
        public static final int brilano_myoffer_splash_cta_text_size = 2131166023;
        public static final int brilano_myoffer_spread_max_distance_large = 2131166024;
        public static final int brilano_myoffer_spread_max_distance_normal = 2131166025;
        public static final int brilano_myoffer_template_margin_bottom = 2131166026;
        public static final int brilano_myoffer_template_margin_white = 2131166027;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int brilano_browser_close_icon = 2131232748;
        public static final int brilano_core_blue_corner_button_bg = 2131232749;
        public static final int brilano_core_icon_close = 2131232750;
        public static final int brilano_core_loading = 2131232751;
        public static final int brilano_core_warn_icon = 2131232752;
        public static final int brilano_interstitial_loading_default = 2131232753;
        public static final int brilano_myoffer_ad_logo_default = 2131232754;
        public static final int brilano_myoffer_arrow_down_v2 = 2131232755;
        public static final int brilano_myoffer_base_close_icon = 2131232756;
        public static final int brilano_myoffer_bg_banner = 2131232757;
        public static final int brilano_myoffer_bg_banner_native = 2131232758;
        public static final int brilano_myoffer_bg_btn_cta_banner_radius_24 = 2131232759;
        public static final int brilano_myoffer_bg_circle_white = 2131232760;
        public static final int brilano_myoffer_bg_feedback_button = 2131232761;
        public static final int brilano_myoffer_bg_shake_thumb_hint = 2131232762;
        public static final int brilano_myoffer_close_icon = 2131232763;
        public static final int brilano_myoffer_feedback_icon = 2131232764;
        public static final int brilano_myoffer_finger_white_v1 = 2131232765;
        public static final int brilano_myoffer_half_screen_bg_feedback_normal = 2131232766;
        public static final int brilano_myoffer_half_screen_bg_feedback_pressed = 2131232767;
        public static final int brilano_myoffer_invalid_button_shape = 2131232768;
        public static final int brilano_myoffer_left_white_arrow = 2131232769;
        public static final int brilano_myoffer_native_bg_desc = 2131232770;
        public static final int brilano_myoffer_panel_textview_banner = 2131232771;
        public static final int brilano_myoffer_shake_icon = 2131232772;
        public static final int brilano_myoffer_splash_ad_label_bg = 2131232773;
        public static final int brilano_myoffer_splash_bg_info = 2131232774;
        public static final int brilano_myoffer_splash_bg_rectangle_btn_cta_asseblem = 2131232775;
        public static final int brilano_myoffer_splash_bg_skip = 2131232776;
        public static final int brilano_myoffer_video_mute_icon = 2131232777;
        public static final int brilano_myoffer_video_mute_v2 = 2131232778;
        public static final int brilano_myoffer_video_no_mute_v2 = 2131232779;
        public static final int brilano_player_view_placeholder_icon = 2131232780;

        private drawable() {
        }
    }

    public static final class Id {
        public static final int brilano_base_media_ad_close = 2131364415;
        public static final int brilano_base_media_view_content = 2131364416;
        public static final int brilano_gdpr_btn_area = 2131364417;
        public static final int brilano_interstitial_iv_loading = 2131364418;
        public static final int brilano_interstitial_tv_loading = 2131364419;
        public static final int brilano_ll_title_desc = 2131364420;
        public static final int brilano_myoffer_ad_lable = 2131364421;
        public static final int brilano_myoffer_ad_local_logo = 2131364422;
        public static final int brilano_myoffer_ad_logo = 2131364423;
        public static final int brilano_myoffer_ad_logo_container = 2131364424;
        public static final int brilano_myoffer_banner_ad_desc = 2131364425;
        public static final int brilano_myoffer_banner_ad_from = 2131364426;
        public static final int brilano_myoffer_banner_ad_install_btn = 2131364427;
        public static final int brilano_myoffer_banner_ad_logo_container = 2131364428;
        public static final int brilano_myoffer_banner_ad_title = 2131364429;
        public static final int brilano_myoffer_banner_center_line = 2131364430;
        public static final int brilano_myoffer_banner_center_line2 = 2131364431;
        public static final int brilano_myoffer_banner_close = 2131364432;
        public static final int brilano_myoffer_banner_desc = 2131364433;
        public static final int brilano_myoffer_banner_icon = 2131364434;
        public static final int brilano_myoffer_banner_icon_container = 2131364435;
        public static final int brilano_myoffer_banner_root = 2131364436;
        public static final int brilano_myoffer_banner_self_ad_logo = 2131364437;
        public static final int brilano_myoffer_banner_self_ad_logo_label = 2131364438;
        public static final int brilano_myoffer_banner_template_view = 2131364439;
        public static final int brilano_myoffer_banner_view_id = 2131364440;
        public static final int brilano_myoffer_btn_close_id = 2131364441;
        public static final int brilano_myoffer_btn_close_shade_id = 2131364442;
        public static final int brilano_myoffer_btn_mute_id = 2131364443;
        public static final int brilano_myoffer_button_group = 2131364444;
        public static final int brilano_myoffer_center_line1 = 2131364445;
        public static final int brilano_myoffer_center_line2 = 2131364446;
        public static final int brilano_myoffer_count_down_view_id = 2131364447;
        public static final int brilano_myoffer_feedback_ll_id = 2131364448;
        public static final int brilano_myoffer_fl_invalid_btn = 2131364449;
        public static final int brilano_myoffer_four_element_container = 2131364450;
        public static final int brilano_myoffer_four_element_container_subinfo = 2131364451;
        public static final int brilano_myoffer_function_manage = 2131364452;
        public static final int brilano_myoffer_guide2click_container = 2131364453;
        public static final int brilano_myoffer_guide2click_mask = 2131364454;
        public static final int brilano_myoffer_guide_to_click_finger = 2131364455;
        public static final int brilano_myoffer_include_4_element = 2131364456;
        public static final int brilano_myoffer_invalid_btn = 2131364457;
        public static final int brilano_myoffer_iv_banner_icon = 2131364458;
        public static final int brilano_myoffer_ll_ad_mute = 2131364459;
        public static final int brilano_myoffer_ll_title_desc_container = 2131364460;
        public static final int brilano_myoffer_ll_top_content = 2131364461;
        public static final int brilano_myoffer_main_resouce_container = 2131364462;
        public static final int brilano_myoffer_media_ad_bg_blur = 2131364463;
        public static final int brilano_myoffer_media_ad_container = 2131364464;
        public static final int brilano_myoffer_media_ad_cta = 2131364465;
        public static final int brilano_myoffer_media_ad_cta_container = 2131364466;
        public static final int brilano_myoffer_media_ad_icon = 2131364467;
        public static final int brilano_myoffer_media_ad_main_image = 2131364468;
        public static final int brilano_myoffer_media_ad_main_image_container = 2131364469;
        public static final int brilano_myoffer_panel_cta_layout = 2131364470;
        public static final int brilano_myoffer_panel_view_blank = 2131364471;
        public static final int brilano_myoffer_permission_manage = 2131364472;
        public static final int brilano_myoffer_player_view_cover_icon_id = 2131364473;
        public static final int brilano_myoffer_player_view_cover_img_id = 2131364474;
        public static final int brilano_myoffer_player_view_id = 2131364475;
        public static final int brilano_myoffer_player_view_progress_bar_id = 2131364476;
        public static final int brilano_myoffer_privacy_agreement = 2131364477;
        public static final int brilano_myoffer_publisher_name = 2131364478;
        public static final int brilano_myoffer_rl = 2131364479;
        public static final int brilano_myoffer_rl_root = 2131364480;
        public static final int brilano_myoffer_rl_title = 2131364481;
        public static final int brilano_myoffer_splash_ad_bottom_container = 2131364482;
        public static final int brilano_myoffer_splash_ad_content_image_area = 2131364483;
        public static final int brilano_myoffer_splash_ad_cta_layout = 2131364484;
        public static final int brilano_myoffer_splash_ad_lable = 2131364485;
        public static final int brilano_myoffer_splash_ad_lable_area = 2131364486;
        public static final int brilano_myoffer_splash_ad_title = 2131364487;
        public static final int brilano_myoffer_splash_bg = 2131364488;
        public static final int brilano_myoffer_splash_desc = 2131364489;
        public static final int brilano_myoffer_splash_icon = 2131364490;
        public static final int brilano_myoffer_splash_skip = 2131364491;
        public static final int brilano_myoffer_splash_skip_area = 2131364492;
        public static final int brilano_myoffer_splash_skip_shade_area = 2131364493;
        public static final int brilano_myoffer_template_bg_desc = 2131364494;
        public static final int brilano_myoffer_title_desc = 2131364495;
        public static final int brilano_myoffer_tv_banner_desc = 2131364496;
        public static final int brilano_myoffer_tv_banner_title = 2131364497;
        public static final int brilano_myoffer_tv_reward_tip = 2131364498;
        public static final int brilano_myoffer_version_name = 2131364499;
        public static final int brilano_myoffer_wave_anim_image = 2131364500;
        public static final int brilano_myoffer_wave_anim_image2 = 2131364501;
        public static final int brilano_policy_agree_view = 2131364502;
        public static final int brilano_policy_content_view = 2131364503;
        public static final int brilano_policy_loading_view = 2131364504;
        public static final int brilano_policy_reject_view = 2131364505;
        public static final int brilano_policy_webview_area = 2131364506;
        public static final int brilano_tips = 2131364507;
        public static final int brilano_tips_area = 2131364508;
        public static final int brilano_web_load_fail_refresh = 2131364509;

        private Id() {
        }
    }

    public static final class layout {
        public static final int brilano_base_myoffer_media_ad_view = 2131559305;
        public static final int brilano_interstitial_loading_layout = 2131559306;
        public static final int brilano_myoffer_banner_ad_layout_template = 2131559307;
        public static final int brilano_myoffer_banner_native_ad_layout_300x250 = 2131559308;
        public static final int brilano_myoffer_banner_native_ad_layout_320x50 = 2131559309;
        public static final int brilano_myoffer_banner_native_ad_layout_320x90 = 2131559310;
        public static final int brilano_myoffer_banner_native_ad_layout_728x90 = 2131559311;
        public static final int brilano_myoffer_banner_native_ad_layout_no_main_res_320x90 = 2131559312;
        public static final int brilano_myoffer_feedback_button = 2131559313;
        public static final int brilano_myoffer_half_screen_empty_info = 2131559314;
        public static final int brilano_myoffer_half_screen_horizontal = 2131559315;
        public static final int brilano_myoffer_half_screen_vertical = 2131559316;
        public static final int brilano_myoffer_include_4_element = 2131559317;
        public static final int brilano_myoffer_include_4_element_banner = 2131559318;
        public static final int brilano_myoffer_include_4_element_with_feedback = 2131559319;
        public static final int brilano_myoffer_include_guide2click_container = 2131559320;
        public static final int brilano_myoffer_include_guide2click_mask = 2131559321;
        public static final int brilano_myoffer_include_invalid_button = 2131559322;
        public static final int brilano_myoffer_include_splash_ad_layout_ad_label = 2131559323;
        public static final int brilano_myoffer_include_splash_ad_layout_skip_area = 2131559324;
        public static final int brilano_myoffer_media_ad_view = 2131559325;
        public static final int brilano_myoffer_panel_view_bottom_banner = 2131559326;
        public static final int brilano_myoffer_panel_view_bottom_banner_without_icon = 2131559327;
        public static final int brilano_myoffer_panel_view_empty_info = 2131559328;
        public static final int brilano_myoffer_panel_view_endcard_horizontal_portrait = 2131559329;
        public static final int brilano_myoffer_panel_view_endcard_landscape = 2131559330;
        public static final int brilano_myoffer_panel_view_endcard_landscape_without_icon = 2131559331;
        public static final int brilano_myoffer_panel_view_endcard_portrait_without_icon = 2131559332;
        public static final int brilano_myoffer_panel_view_endcard_vertical_portrait = 2131559333;
        public static final int brilano_myoffer_panel_view_full_screen_empty_info = 2131559334;
        public static final int brilano_myoffer_panel_view_horizontal = 2131559335;
        public static final int brilano_myoffer_panel_view_horizontal_without_icon = 2131559336;
        public static final int brilano_myoffer_panel_view_letter = 2131559337;
        public static final int brilano_myoffer_panel_view_vertical = 2131559338;
        public static final int brilano_myoffer_panel_view_vertical_without_icon = 2131559339;
        public static final int brilano_myoffer_simple_guide_to_click_cta = 2131559340;
        public static final int brilano_myoffer_splash_ad_layout_asseblem_vertical_land = 2131559341;
        public static final int brilano_myoffer_splash_ad_layout_asseblem_vertical_port = 2131559342;
        public static final int brilano_myoffer_template_left_image = 2131559343;
        public static final int brilano_myoffer_template_left_text = 2131559344;
        public static final int brilano_myoffer_template_text_float = 2131559345;
        public static final int brilano_myoffer_template_top_image = 2131559346;
        public static final int brilano_myoffer_template_top_text = 2131559347;
        public static final int brilano_myoffer_thirdparty_full_screen = 2131559348;
        public static final int brilano_privace_policy_layout = 2131559349;
        public static final int brilano_web_load_fail_refresh = 2131559350;

        private layout() {
        }
    }

    public static final class string {
        public static final int brilano_adx_sdk_check_tips_confirm = 2131822567;
        public static final int brilano_adx_sdk_check_tips_miss_adapter = 2131822568;
        public static final int brilano_adx_sdk_check_tips_miss_sdk = 2131822569;
        public static final int brilano_adx_sdk_check_tips_title = 2131822570;
        public static final int brilano_basead_ad_text = 2131822571;
        public static final int brilano_click_to_get_reward = 2131822572;
        public static final int brilano_interstitial_text_loading_default = 2131822573;
        public static final int brilano_interstitial_text_next_play = 2131822574;
        public static final int brilano_location_allow = 2131822575;
        public static final int brilano_location_ask_title = 2131822576;
        public static final int brilano_location_deny = 2131822577;
        public static final int brilano_myoffer_cta_install_now = 2131822578;
        public static final int brilano_myoffer_cta_learn_more = 2131822579;
        public static final int brilano_myoffer_panel_funtion = 2131822580;
        public static final int brilano_myoffer_panel_permission = 2131822581;
        public static final int brilano_myoffer_panel_privacy = 2131822582;
        public static final int brilano_myoffer_panel_version = 2131822583;
        public static final int brilano_myoffer_shake_full_title = 2131822584;
        public static final int brilano_myoffer_shake_full_title_download_type = 2131822585;
        public static final int brilano_myoffer_splash_skip_text = 2131822586;
        public static final int brilano_reward_in_close = 2131822587;
        public static final int brilano_reward_none_for_click = 2131822588;
        public static final int brilano_splash_ad_container_error = 2131822589;
        public static final int brilano_splash_mix_inter_will_close = 2131822590;
        public static final int brilano_web_download_file_cancel = 2131822591;
        public static final int brilano_web_download_file_confirm = 2131822592;
        public static final int brilano_web_download_file_confirm_title = 2131822593;
        public static final int brilano_web_land_page_dialog_stay = 2131822594;
        public static final int brilano_web_land_page_dialog_title = 2131822595;
        public static final int brilano_web_land_page_dialog_yes = 2131822596;
        public static final int brilano_web_load_fail_hint = 2131822597;
        public static final int brilano_web_load_fail_refresh = 2131822598;

        private string() {
        }
    }

    public static final class style {
        public static final int brilano_myoffer_banner_privacy_text_style = 2131887322;
        public static final int brilano_myoffer_half_screen = 2131887323;
        public static final int brilano_myoffer_half_screen_fit_by_o = 2131887324;
        public static final int brilano_myoffer_single_line = 2131887325;
        public static final int brilano_myoffer_single_line_nofontpadding = 2131887326;
        public static final int brilano_style_full_screen_translucent_dialog = 2131887327;
        public static final int brilano_system_dialog = 2131887328;

        private style() {
        }
    }

}
