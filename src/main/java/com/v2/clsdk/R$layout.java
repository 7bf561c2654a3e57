/*
 * Holds named integer constants, one per layout, that other code passes where a layout identifier
 * is expected; the class has no behaviour, only these values. Because every field is a static
 * final int set from a literal, Java treats each one as a compile-time constant and copies its
 * value into any class that reads it. A changed number here therefore reaches callers only after
 * they are recompiled too.
 */
package com.v2.clsdk;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated and
 * serves only as a namespace for the constants.
 */
public final class R$layout {
    /**
     * The values rise with declaration order but skip ranges (0x7f0d001c is followed by
     * 0x7f0d002a), so code must refer to them by name and never derive one from another by
     * arithmetic.
     */
    public static final int abc_action_bar_title_item = 0x7f0d0001;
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
     * Every value in this class is distinct and constant, which lets them serve directly as case
     * labels in a switch statement.
     */
    public static final int activity_dhsetting = 0x7f0d002a;
    public static final int activity_hybird = 0x7f0d002f;
    public static final int capture = 0x7f0d00f0;
    public static final int common_header_layout = 0x7f0d00fa;
    public static final int jsbridge_activity_h5 = 0x7f0d0224;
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
    public static final int support_simple_spinner_dropdown_item = 0x7f0d03c1;
    public static final int theme_custom_dialog = 0x7f0d03d4;

    private R$layout() {}
}
