package com.arcsoft.ads_base;

public final class R {
	private R() {
	}

	public static final class layout {
		private layout() {
		}

		public static final int abc_action_bar_title_item = 2131558401;
		public static final int abc_action_bar_up_container = 2131558402;
		public static final int abc_action_menu_item_layout = 2131558403;
		public static final int abc_action_menu_layout = 2131558404;
		public static final int abc_action_mode_bar = 2131558405;
		public static final int abc_action_mode_close_item_material = 2131558406;
		public static final int abc_activity_chooser_view = 2131558407;
		public static final int abc_activity_chooser_view_list_item = 2131558408;
		public static final int abc_alert_dialog_button_bar_material = 2131558409;
		public static final int abc_alert_dialog_material = 2131558410;
		public static final int abc_alert_dialog_title_material = 2131558411;
		public static final int abc_cascading_menu_item_layout = 2131558412;
		public static final int abc_dialog_title_material = 2131558413;
		public static final int abc_expanded_menu_layout = 2131558414;
		public static final int abc_list_menu_item_checkbox = 2131558415;
		public static final int abc_list_menu_item_icon = 2131558416;
		public static final int abc_list_menu_item_layout = 2131558417;
		public static final int abc_list_menu_item_radio = 2131558418;
		public static final int abc_popup_menu_header_item_layout = 2131558419;
		public static final int abc_popup_menu_item_layout = 2131558420;
		public static final int abc_screen_content_include = 2131558421;
		public static final int abc_screen_simple = 2131558422;
		public static final int abc_screen_simple_overlay_action_mode = 2131558423;
		public static final int abc_screen_toolbar = 2131558424;
		public static final int abc_search_dropdown_item_icons_2line = 2131558425;
		public static final int abc_search_view = 2131558426;
		public static final int abc_select_dialog_material = 2131558427;
		public static final int abc_tooltip = 2131558428;
		public static final int custom_dialog = 2131558652;
		public static final int notification_action = 2131559108;
		public static final int notification_action_tombstone = 2131559109;
		public static final int notification_template_custom_big = 2131559116;
		public static final int notification_template_icon_group = 2131559117;
		public static final int notification_template_part_chronometer = 2131559121;
		public static final int notification_template_part_time = 2131559122;
		public static final int select_dialog_item_material = 2131559351;
		public static final int select_dialog_multichoice_material = 2131559352;
		public static final int select_dialog_singlechoice_material = 2131559353;
		public static final int support_simple_spinner_dropdown_item = 2131559361;
	}

	public static final class string {
		private string() {
		}

		public static final int abc_action_bar_home_description = 2131820544;
		public static final int abc_action_bar_up_description = 2131820545;
		public static final int abc_action_menu_overflow_description = 2131820546;
		public static final int abc_action_mode_done = 2131820547;
		public static final int abc_activity_chooser_view_see_all = 2131820548;
		public static final int abc_activitychooserview_choose_application = 2131820549;
		public static final int abc_capital_off = 2131820550;
		public static final int abc_capital_on = 2131820551;
		public static final int abc_menu_alt_shortcut_label = 2131820552;
		public static final int abc_menu_ctrl_shortcut_label = 2131820553;
		public static final int abc_menu_delete_shortcut_label = 2131820554;
		public static final int abc_menu_enter_shortcut_label = 2131820555;
		public static final int abc_menu_function_shortcut_label = 2131820556;
		public static final int abc_menu_meta_shortcut_label = 2131820557;
		public static final int abc_menu_shift_shortcut_label = 2131820558;
		public static final int abc_menu_space_shortcut_label = 2131820559;
		public static final int abc_menu_sym_shortcut_label = 2131820560;
		public static final int abc_prepend_shortcut_label = 2131820561;
		public static final int abc_search_hint = 2131820562;
		public static final int abc_searchview_description_clear = 2131820563;
		public static final int abc_searchview_description_query = 2131820564;
		public static final int abc_searchview_description_search = 2131820565;
		public static final int abc_searchview_description_submit = 2131820566;
		public static final int abc_searchview_description_voice = 2131820567;
		public static final int abc_shareactionprovider_share_with = 2131820568;
		public static final int abc_shareactionprovider_share_with_application = 2131820569;
		public static final int abc_toolbar_collapse_description = 2131820570;
		public static final int app_name = 2131820886;
		public static final int search_menu_title = 2131822564;
		public static final int status_bar_notification_info_overflow = 2131822703;
	}
}
