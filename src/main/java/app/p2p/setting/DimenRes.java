/*
 * Holds named int constants for dimension entries, read only through static field access; the
 * class has no methods and no instance state. Most fields are initialized in their declarations,
 * which makes them compile-time constants whose values are copied into any class that reads them
 * when that class is compiled. Five fields are blank finals filled in by the static initializer
 * instead, so callers fetch those values at run time after DimenRes is initialized. As a result,
 * changing a constant field reaches callers only once they are recompiled, while changing a value
 * in the static block reaches them as soon as this class alone is rebuilt.
 */
package app.p2p.setting;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no state, since every field is static.
 */
public final class DimenRes {
  /**
   * Blank final: with no initializer here, the compiler requires exactly one assignment in the
   * static block, and removing that assignment or adding a second one is a compile error.
   */
  public static final int Loading_dialog_width;
  /**
   * Because it is initialized with a constant in its declaration, this is a constant variable.
   * javac copies 2131165186 into callers, the field can serve as a switch case label or annotation
   * value, and reading it does not trigger initialization of DimenRes.
   */
  public static final int abc_action_bar_content_inset_material =
      2131165186;
  public static final int abc_action_bar_content_inset_with_nav =
      2131165187;
  public static final int abc_action_bar_default_height_material =
      2131165188;
  public static final int abc_action_bar_default_padding_end_material =
      2131165189;
  public static final int abc_action_bar_default_padding_start_material =
      2131165190;
  public static final int abc_action_bar_elevation_material =
      2131165191;
  public static final int abc_action_bar_icon_vertical_padding_material =
      2131165192;
  public static final int abc_action_bar_overflow_padding_end_material =
      2131165193;
  public static final int abc_action_bar_overflow_padding_start_material =
      2131165194;
  public static final int abc_action_bar_progress_bar_size =
      2131165195;
  public static final int abc_action_bar_stacked_max_height =
      2131165196;
  public static final int abc_action_bar_stacked_tab_max_width =
      2131165197;
  public static final int abc_action_bar_subtitle_bottom_margin_material =
      2131165198;
  public static final int abc_action_bar_subtitle_top_margin_material =
      2131165199;
  public static final int abc_action_button_min_height_material =
      2131165200;
  public static final int abc_action_button_min_width_material =
      2131165201;
  public static final int abc_action_button_min_width_overflow_material =
      2131165202;
  public static final int abc_alert_dialog_button_bar_height =
      2131165203;
  public static final int abc_alert_dialog_button_dimen =
      2131165204;
  public static final int abc_button_inset_horizontal_material =
      2131165205;
  public static final int abc_button_inset_vertical_material =
      2131165206;
  public static final int abc_button_padding_horizontal_material =
      2131165207;
  public static final int abc_button_padding_vertical_material =
      2131165208;
  public static final int abc_cascading_menus_min_smallest_width =
      2131165209;
  public static final int abc_config_prefDialogWidth =
      2131165210;
  public static final int abc_control_corner_material =
      2131165211;
  public static final int abc_control_inset_material =
      2131165212;
  public static final int abc_control_padding_material =
      2131165213;
  public static final int abc_dialog_fixed_height_major =
      2131165214;
  public static final int abc_dialog_fixed_height_minor =
      2131165215;
  public static final int abc_dialog_fixed_width_major =
      2131165216;
  public static final int abc_dialog_fixed_width_minor =
      2131165217;
  public static final int abc_dialog_list_padding_bottom_no_buttons =
      2131165218;
  public static final int abc_dialog_list_padding_top_no_title =
      2131165219;
  public static final int abc_dialog_min_width_major =
      2131165220;
  public static final int abc_dialog_min_width_minor =
      2131165221;
  public static final int abc_dialog_padding_material =
      2131165222;
  public static final int abc_dialog_padding_top_material =
      2131165223;
  public static final int abc_dialog_title_divider_material =
      2131165224;
  public static final int abc_disabled_alpha_material_dark =
      2131165225;
  public static final int abc_disabled_alpha_material_light =
      2131165226;
  public static final int abc_dropdownitem_icon_width =
      2131165227;
  public static final int abc_dropdownitem_text_padding_left =
      2131165228;
  public static final int abc_dropdownitem_text_padding_right =
      2131165229;
  public static final int abc_edit_text_inset_bottom_material =
      2131165230;
  public static final int abc_edit_text_inset_horizontal_material =
      2131165231;
  public static final int abc_edit_text_inset_top_material =
      2131165232;
  public static final int abc_floating_window_z =
      2131165233;
  public static final int abc_list_item_padding_horizontal_material =
      2131165234;
  public static final int abc_panel_menu_list_width =
      2131165235;
  public static final int abc_progress_bar_height_material =
      2131165236;
  public static final int abc_search_view_preferred_height =
      2131165237;
  public static final int abc_search_view_preferred_width =
      2131165238;
  public static final int abc_seekbar_track_background_height_material =
      2131165239;
  public static final int abc_seekbar_track_progress_height_material =
      2131165240;
  public static final int abc_select_dialog_padding_start_material =
      2131165241;
  public static final int abc_switch_padding =
      2131165242;
  public static final int abc_text_size_body_1_material =
      2131165243;
  public static final int abc_text_size_body_2_material =
      2131165244;
  public static final int abc_text_size_button_material =
      2131165245;
  public static final int abc_text_size_caption_material =
      2131165246;
  public static final int abc_text_size_display_1_material =
      2131165247;
  public static final int abc_text_size_display_2_material =
      2131165248;
  public static final int abc_text_size_display_3_material =
      2131165249;
  public static final int abc_text_size_display_4_material =
      2131165250;
  public static final int abc_text_size_headline_material =
      2131165251;
  public static final int abc_text_size_large_material =
      2131165252;
  public static final int abc_text_size_medium_material =
      2131165253;
  public static final int abc_text_size_menu_header_material =
      2131165254;
  public static final int abc_text_size_menu_material =
      2131165255;
  public static final int abc_text_size_small_material =
      2131165256;
  public static final int abc_text_size_subhead_material =
      2131165257;
  public static final int abc_text_size_subtitle_material_toolbar =
      2131165258;
  public static final int abc_text_size_title_material =
      2131165259;
  public static final int abc_text_size_title_material_toolbar =
      2131165260;
  /**
   * This group continues the ascending order of the fields above but skips ahead rather than
   * following on by one; each value is an independent literal, so nothing in this class needs them
   * to be contiguous.
   */
  public static final int compat_button_inset_horizontal_material =
      2131165308;
  public static final int compat_button_inset_vertical_material =
      2131165309;
  public static final int compat_button_padding_horizontal_material =
      2131165310;
  public static final int compat_button_padding_vertical_material =
      2131165311;
  public static final int compat_control_corner_material =
      2131165312;
  /**
   * These three blank finals, like Loading_dialog_width, get their values only in the static
   * block, so callers read them at run time and cannot use them as switch case labels.
   */
  public static final int device_info_dialog_width;
  public static final int dialog_remind_width;
  /**
   * Any reference must use the name dialog_reming_height exactly as spelled here, so renaming it
   * means changing every reference with it.
   */
  public static final int dialog_reming_height;
  public static final int disabled_alpha_material_dark =
      2131165362;
  public static final int disabled_alpha_material_light =
      2131165363;
  public static final int highlight_alpha_material_colored =
      2131165385;
  public static final int highlight_alpha_material_dark =
      2131165386;
  public static final int highlight_alpha_material_light =
      2131165387;
  public static final int hint_alpha_material_dark =
      2131165388;
  public static final int hint_alpha_material_light =
      2131165389;
  public static final int hint_pressed_alpha_material_dark =
      2131165390;
  public static final int hint_pressed_alpha_material_light =
      2131165391;
  /**
   * normal_dialog_width is the last blank final. Its declaration sits in name order among the
   * constant fields, while its value comes from the static block.
   */
  public static final int normal_dialog_width;
  public static final int notification_action_icon_size =
      2131165460;
  public static final int notification_action_text_size =
      2131165461;
  public static final int notification_big_circle_margin =
      2131165462;
  public static final int notification_content_margin_start =
      2131165463;
  public static final int notification_large_icon_height =
      2131165464;
  public static final int notification_large_icon_width =
      2131165465;
  public static final int notification_main_column_padding_top =
      2131165466;
  public static final int notification_media_narrow_margin =
      2131165467;
  public static final int notification_right_icon_size =
      2131165468;
  public static final int notification_right_side_padding_top =
      2131165469;
  public static final int notification_small_icon_background_padding =
      2131165470;
  public static final int notification_small_icon_size_as_large =
      2131165471;
  public static final int notification_subtext_size =
      2131165472;
  public static final int notification_top_pad =
      2131165473;
  public static final int notification_top_pad_large_text =
      2131165474;
  public static final int size_12 =
      2131165531;
  public static final int tooltip_corner_radius =
      2131165566;
  public static final int tooltip_horizontal_padding =
      2131165567;
  public static final int tooltip_margin =
      2131165568;
  public static final int tooltip_precise_anchor_extra_offset =
      2131165569;
  public static final int tooltip_precise_anchor_threshold =
      2131165570;
  public static final int tooltip_vertical_padding =
      2131165571;
  public static final int tooltip_y_offset_non_touch =
      2131165572;
  /**
   * Last constant field. Constant variables get their values before any static initializer runs,
   * so the block below can never observe them unset.
   */
  public static final int tooltip_y_offset_touch =
      2131165573;

  static {
    // Runs once, when DimenRes is first initialized, for example on the first read of one of the
    // five blank finals; reads of the constant fields do not start it.
    Loading_dialog_width = 2131165185;
    device_info_dialog_width = 2131165347;
    dialog_remind_width = 2131165355;
    dialog_reming_height = 2131165356;
    // Each assignment must remain the only one for its field. The values are plain int literals
    // with no computation, so the block has nothing that can throw during initialization.
    normal_dialog_width = 2131165459;
  }
}
