/*
 * Holds integer identifiers for layout resources as public static final constants, so code can
 * pass them to Android APIs that inflate a layout by ID. The class only carries values: it has no
 * state, no methods and no required call order.
 */
package com.arcsoft.util;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated, and every
 * member is reached statically, as in R$layout.capture.
 */
public final class R$layout {
	/**
	 * Each value is a compile-time constant, so Java copies it into every class that reads it, and
	 * a changed number here reaches those callers only after they are rebuilt too. All values
	 * share the 0x7f0d high half and no two are equal.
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
	 * Numbering jumps here from 0x7f0d001c to 0x7f0d002a, so the IDs are not contiguous and code
	 * must not step from one layout to the next by adding one.
	 */
	public static final int activity_dhsetting = 0x7f0d002a;
	public static final int activity_hybird = 0x7f0d002f;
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
	/**
	 * IDs rise in the same order as the names sort. For example, jsbridge_activity_h5 at
	 * 0x7f0d0224 comes before mtrl_layout_snackbar at 0x7f0d02b5. That ordering is only what this
	 * listing shows, not a rule callers may rely on.
	 */
	public static final int jsbridge_activity_h5 = 0x7f0d0224;
	public static final int mtrl_layout_snackbar = 0x7f0d02b5;
	public static final int mtrl_layout_snackbar_include = 0x7f0d02b6;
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
	public static final int theme_custom_dialog = 0x7f0d03d4;
	public static final int utils_toast_view = 0x7f0d03d7;

	/**
	 * Private and empty, so no instance is ever made and the class serves only as a namespace for
	 * the constants above.
	 */
	private R$layout() {
	}
}
