/*
 * Maps layout names to fixed int resource ids that code passes wherever the Android framework
 * expects a layout reference, such as when inflating a view. Every field is a static final int
 * with a constant initializer, so javac copies the value into each class that reads it, and a
 * changed value here reaches only classes compiled again afterwards. The class is final and holds
 * no state, so it is only read through its static fields.
 */
package com.arcsoft.debug;

public final class R$layout {
  /**
   * Ids follow the Android packed form of package byte, type byte and entry index: 0x7f0d0001
   * splits into 0x7f, 0x0d and entry 0x0001. Every field here shares the first two bytes, so only
   * the low four hex digits tell layouts apart.
   */
  public static final int abc_action_bar_title_item = 0x7f0d0001;

  /**
   * Values rise by exactly one from the first field through 0x7f0d001c, but that run ends there,
   * so an id must be read by name and never derived by adding an offset to another field.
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
   * The entry index jumps from 0x001c to 0x002a here, so these fields are not a dense range and a
   * loop over consecutive values would not land only on ids listed in this class.
   */
  public static final int activity_dhsetting = 0x7f0d002a;

  public static final int activity_hybird = 0x7f0d002f;

  /**
   * Another jump, from 0x002f to 0x00f0; ids still rise with the alphabetical order of the field
   * names, but the step between neighbours is not fixed.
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
   * Jumps from 0x0110 to 0x0224. For every pair of fields in this class, comparing the int ids
   * gives the same order as comparing the names as plain text.
   */
  public static final int jsbridge_activity_h5 = 0x7f0d0224;

  /**
   * Names starting with m3_ sort before those starting with material_ because the digit 3 comes
   * before the letter a, and the ids keep that same order.
   */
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
   * The index jumps from 0x0262 to 0x02a4 between the material_ and mtrl_ groups.
   */
  public static final int mtrl_alert_dialog = 0x7f0d02a4;

  public static final int mtrl_alert_dialog_actions = 0x7f0d02a5;

  public static final int mtrl_alert_dialog_title = 0x7f0d02a6;

  public static final int mtrl_alert_select_dialog_item = 0x7f0d02a7;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0d02a8;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0d02a9;

  public static final int mtrl_calendar_day = 0x7f0d02ab;

  public static final int mtrl_calendar_day_of_week = 0x7f0d02ac;

  /**
   * days_of_week follows day_of_week because an underscore sorts before the letter s, and its id
   * is one higher.
   */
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

  public static final int notification_action = 0x7f0d02c4;

  public static final int notification_action_tombstone = 0x7f0d02c5;

  /**
   * The step from 0x02c5 to 0x02cc skips indexes even inside a shared name prefix, so neighbouring
   * names do not guarantee neighbouring ids.
   */
  public static final int notification_template_custom_big = 0x7f0d02cc;

  public static final int notification_template_icon_group = 0x7f0d02cd;

  public static final int notification_template_part_chronometer = 0x7f0d02d1;

  public static final int notification_template_part_time = 0x7f0d02d2;

  public static final int progress_dialog = 0x7f0d02e3;

  /**
   * Largest jump in the class, from 0x02e3 to 0x03b7, between progress_dialog and the
   * select_dialog group.
   */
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

  /**
   * without_line_height sorts after the with_ names because an underscore comes before the letter
   * o, and its id is the highest of the text_view group.
   */
  public static final int text_view_without_line_height = 0x7f0d03d3;

  public static final int theme_custom_dialog = 0x7f0d03d4;

  public static final int utils_toast_view = 0x7f0d03d7;

  /**
   * An empty private constructor means no instance can be created outside the class, so the
   * constants above are its only use.
   */
  private R$layout() {}
}
