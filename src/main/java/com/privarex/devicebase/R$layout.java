/*
 * Maps layout resource names to the integer IDs that Android's resource tooling assigned, so code
 * can pass a constant such as R$layout.capture to LayoutInflater.inflate or
 * Activity.setContentView instead of a file path. Each field stands for the file of the same name
 * under res/layout, and the class holds nothing but these constants and a private constructor. The
 * values mean something only inside the app package whose resource table produced them, and they
 * are resolved through the Resources API at run time.
 */
package com.privarex.devicebase;

/**
 * Final with a private constructor, so it serves only as a holder of static constants and can be
 * neither subclassed nor instantiated.
 */
public final class R$layout {

        /**
         * Each ID packs three parts: the top byte is the package (0x7f marks the app's own
         * resources), the next byte is the resource type, and the low 16 bits are the entry index.
         * For example, 0x7f0d0001 gives package 0x7f, type 0x0d shared by every layout below, and
         * entry 1.
         */
        public static final int abc_action_bar_title_item = 0x7f0d0001;
        /**
         * These are compile-time constant ints, so javac copies their values into any class that
         * reads them, and a changed ID reaches only callers that are recompiled against it.
         */
        public static final int abc_action_bar_up_container = 0x7f0d0002;
        public static final int abc_action_menu_item_layout = 0x7f0d0003;
        public static final int abc_action_menu_layout = 0x7f0d0004;
        public static final int abc_action_mode_bar = 0x7f0d0005;
        public static final int abc_action_mode_close_item_material = 0x7f0d0006;
        public static final int abc_activity_chooser_view = 0x7f0d0007;
        public static final int abc_activity_chooser_view_list_item = 0x7f0d0008;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0d0009;
        public static final int abc_alert_dialog_material = 0x7f0d000a;
        public static final int abc_alert_dialog_title_material = 0x7f0d000b;
        public static final int abc_cascading_menu_item_layout = 0x7f0d000c;
        public static final int abc_dialog_title_material = 0x7f0d000d;
        public static final int abc_expanded_menu_layout = 0x7f0d000e;
        public static final int abc_list_menu_item_checkbox = 0x7f0d000f;
        public static final int abc_list_menu_item_icon = 0x7f0d0010;
        public static final int abc_list_menu_item_layout = 0x7f0d0011;
        public static final int abc_list_menu_item_radio = 0x7f0d0012;
        public static final int abc_popup_menu_header_item_layout = 0x7f0d0013;
        public static final int abc_popup_menu_item_layout = 0x7f0d0014;
        public static final int abc_screen_content_include = 0x7f0d0015;
        public static final int abc_screen_simple = 0x7f0d0016;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0017;
        public static final int abc_screen_toolbar = 0x7f0d0018;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0d0019;
        public static final int abc_search_view = 0x7f0d001a;
        public static final int abc_select_dialog_material = 0x7f0d001b;
        public static final int abc_tooltip = 0x7f0d001c;
        /**
         * Entries jump here from 0x001c to 0x002a, so the IDs are not consecutive; code must refer
         * to each one by name and never derive one ID from another by adding offsets.
         */
        public static final int activity_dhsetting = 0x7f0d002a;
        public static final int activity_hybird = 0x7f0d002f;
        /**
         * Fields are listed alphabetically and the entry indices rise in the same order, so
         * capture is entry 0x00f0 = 240 while common_header_layout is 0x00fa = 250.
         */
        public static final int capture = 0x7f0d00f0;
        public static final int common_header_layout = 0x7f0d00fa;
        public static final int custom_dialog = 0x7f0d00fc;
        public static final int design_bottom_navigation_item = 0x7f0d0102;
        public static final int design_bottom_sheet_dialog = 0x7f0d0103;
        public static final int design_layout_snackbar = 0x7f0d0104;
        public static final int design_layout_snackbar_include = 0x7f0d0105;
        public static final int design_layout_tab_icon = 0x7f0d0106;
        public static final int design_layout_tab_text = 0x7f0d0107;
        public static final int design_menu_item_action_area = 0x7f0d0108;
        public static final int design_navigation_item = 0x7f0d0109;
        public static final int design_navigation_item_header = 0x7f0d010a;
        public static final int design_navigation_item_separator = 0x7f0d010b;
        public static final int design_navigation_item_subheader = 0x7f0d010c;
        public static final int design_navigation_menu = 0x7f0d010d;
        public static final int design_navigation_menu_item = 0x7f0d010e;
        public static final int design_text_input_end_icon = 0x7f0d010f;
        public static final int design_text_input_start_icon = 0x7f0d0110;
        /**
         * IDs are plain ints, so the compiler cannot stop a layout ID from being passed where a
         * string or drawable ID is expected; at run time only the type byte, 0x0d here, tells them
         * apart.
         */
        public static final int jsbridge_activity_h5 = 0x7f0d0224;
        public static final int m3_alert_dialog = 0x7f0d0250;
        public static final int m3_alert_dialog_actions = 0x7f0d0251;
        public static final int m3_alert_dialog_title = 0x7f0d0252;
        public static final int material_chip_input_combo = 0x7f0d0255;
        public static final int material_clock_display = 0x7f0d0256;
        public static final int material_clock_display_divider = 0x7f0d0257;
        public static final int material_clock_period_toggle = 0x7f0d0258;
        public static final int material_clock_period_toggle_land = 0x7f0d0259;
        public static final int material_clockface_textview = 0x7f0d025a;
        public static final int material_clockface_view = 0x7f0d025b;
        public static final int material_radial_view_group = 0x7f0d025c;
        public static final int material_textinput_timepicker = 0x7f0d025d;
        public static final int material_time_chip = 0x7f0d025e;
        public static final int material_time_input = 0x7f0d025f;
        public static final int material_timepicker = 0x7f0d0260;
        public static final int material_timepicker_dialog = 0x7f0d0261;
        public static final int material_timepicker_textinput_display = 0x7f0d0262;
        /**
         * Entry 0x02a4 is 676, so inflating mtrl_alert_dialog asks the resource table for layout
         * entry 676 of the app package.
         */
        public static final int mtrl_alert_dialog = 0x7f0d02a4;
        public static final int mtrl_alert_dialog_actions = 0x7f0d02a5;
        public static final int mtrl_alert_dialog_title = 0x7f0d02a6;
        public static final int mtrl_alert_select_dialog_item = 0x7f0d02a7;
        public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d02a8;
        public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d02a9;
        public static final int mtrl_calendar_day = 0x7f0d02ab;
        public static final int mtrl_calendar_day_of_week = 0x7f0d02ac;
        public static final int mtrl_calendar_days_of_week = 0x7f0d02ad;
        public static final int mtrl_calendar_horizontal = 0x7f0d02ae;
        public static final int mtrl_calendar_month = 0x7f0d02af;
        public static final int mtrl_calendar_month_labeled = 0x7f0d02b0;
        public static final int mtrl_calendar_month_navigation = 0x7f0d02b1;
        public static final int mtrl_calendar_months = 0x7f0d02b2;
        public static final int mtrl_calendar_vertical = 0x7f0d02b3;
        public static final int mtrl_calendar_year = 0x7f0d02b4;
        public static final int mtrl_layout_snackbar = 0x7f0d02b5;
        public static final int mtrl_layout_snackbar_include = 0x7f0d02b6;
        public static final int mtrl_navigation_rail_item = 0x7f0d02b7;
        public static final int mtrl_picker_actions = 0x7f0d02b8;
        public static final int mtrl_picker_dialog = 0x7f0d02b9;
        public static final int mtrl_picker_fullscreen = 0x7f0d02ba;
        public static final int mtrl_picker_header_dialog = 0x7f0d02bb;
        public static final int mtrl_picker_header_fullscreen = 0x7f0d02bc;
        public static final int mtrl_picker_header_selection_text = 0x7f0d02bd;
        public static final int mtrl_picker_header_title_text = 0x7f0d02be;
        public static final int mtrl_picker_header_toggle = 0x7f0d02bf;
        public static final int mtrl_picker_text_input_date = 0x7f0d02c0;
        public static final int mtrl_picker_text_input_date_range = 0x7f0d02c1;
        /**
         * Names that share a prefix, like notification_action and notification_action_tombstone,
         * are still separate resources with their own entries, 0x02c4 and 0x02c5.
         */
        public static final int notification_action = 0x7f0d02c4;
        public static final int notification_action_tombstone = 0x7f0d02c5;
        public static final int notification_template_custom_big = 0x7f0d02cc;
        public static final int notification_template_icon_group = 0x7f0d02cd;
        public static final int notification_template_part_chronometer = 0x7f0d02d1;
        public static final int notification_template_part_time = 0x7f0d02d2;
        public static final int progress_dialog = 0x7f0d02e3;
        public static final int select_dialog_item_material = 0x7f0d03b7;
        public static final int select_dialog_multichoice_material = 0x7f0d03b8;
        public static final int select_dialog_singlechoice_material = 0x7f0d03b9;
        public static final int splash_screen_view = 0x7f0d03bf;
        public static final int support_simple_spinner_dropdown_item = 0x7f0d03c1;
        public static final int test_action_chip = 0x7f0d03c4;
        public static final int test_chip_zero_corner_radius = 0x7f0d03c5;
        public static final int test_design_checkbox = 0x7f0d03c6;
        public static final int test_design_radiobutton = 0x7f0d03c7;
        public static final int test_navigation_bar_item_layout = 0x7f0d03c9;
        public static final int test_reflow_chipgroup = 0x7f0d03ca;
        public static final int test_toolbar = 0x7f0d03cb;
        public static final int test_toolbar_custom_background = 0x7f0d03cc;
        public static final int test_toolbar_elevation = 0x7f0d03cd;
        public static final int test_toolbar_surface = 0x7f0d03ce;
        public static final int text_view_with_line_height_from_appearance = 0x7f0d03cf;
        public static final int text_view_with_line_height_from_layout = 0x7f0d03d0;
        public static final int text_view_with_line_height_from_style = 0x7f0d03d1;
        public static final int text_view_with_theme_line_height = 0x7f0d03d2;
        public static final int text_view_without_line_height = 0x7f0d03d3;
        public static final int theme_custom_dialog = 0x7f0d03d4;
        /**
         * This is the last entry, at 0x03d7 = 983, but that index does not give the number of
         * layouts, because indices skip values throughout the list.
         */
        public static final int utils_toast_view = 0x7f0d03d7;

        /**
         * Private, so no instance is ever made and all access goes through the static fields.
         */
        private R$layout() {}
}
