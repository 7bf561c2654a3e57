/*
 * Holds int identifiers for layout resources as public static final constants, so other code can
 * pass a layout by number instead of by name. Nothing here runs or keeps state; each field is a
 * compile-time constant that the Java compiler copies into every class that reads it.
 */
package com.privarex.common;

public final class R$layout
{
  /**
   * The private constructor, together with the final modifier on the class, keeps it from being
   * instantiated or extended, so it serves only as a namespace for the constants below.
   */
  private R$layout() {}
  
  /**
   * Values rise in the same order as the names sort; this first run of 28 names takes the
   * consecutive values 2131558401 through 2131558428.
   */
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
  /**
   * From here the values are no longer consecutive, for example 2131558428 jumps to 2131558652, so
   * code must never compute one identifier from another by adding an offset.
   */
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
