/*
 * Gathers layout resource ids under plain names. Each constant takes the value of the R.layout
 * field with the same name, and @LayoutRes lets Android lint check that callers pass it where a
 * layout id is expected. Nothing here inflates or reads a layout; the class only holds the ids.
 */
package torvario.tbs.tencent.com.torvario;

import android.support.annotation.LayoutRes;

/**
 * Final, with only static constants and no methods, so it carries no state to share or change.
 */
public final class LayoutIds {
    /**
     * Every field pairs this annotation with an R.layout reference, so renaming or deleting a
     * layout file makes the matching line fail to compile.
     */
    @LayoutRes
    public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;
    @LayoutRes
    public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;
    @LayoutRes
    public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
    @LayoutRes
    public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;
    @LayoutRes
    public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
    @LayoutRes
    public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;
    @LayoutRes
    public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
    @LayoutRes
    public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;
    @LayoutRes
    public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
    @LayoutRes
    public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
    @LayoutRes
    public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
    @LayoutRes
    public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
    @LayoutRes
    public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;
    @LayoutRes
    public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
    @LayoutRes
    public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
    @LayoutRes
    public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
    @LayoutRes
    public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;
    @LayoutRes
    public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
    @LayoutRes
    public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
    /**
     * Entries are sorted by name, as abc_screen_content_include before abc_screen_simple shows;
     * putting a new one in its place keeps the list easy to scan.
     */
    @LayoutRes
    public static final int abc_screen_content_include = R.layout.abc_screen_content_include;
    @LayoutRes
    public static final int abc_screen_simple = R.layout.abc_screen_simple;
    @LayoutRes
    public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;
    @LayoutRes
    public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;
    /**
     * Names may contain digits, as in _2line; the field name and the R.layout name on the right
     * must be spelled the same for the pairing to hold.
     */
    @LayoutRes
    public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
    @LayoutRes
    public static final int abc_search_view = R.layout.abc_search_view;
    @LayoutRes
    public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
    @LayoutRes
    public static final int abc_tooltip = R.layout.abc_tooltip;
    /**
     * activity_tbs_plus_main is the only entry without an abc_, notification_, select_dialog_ or
     * support_ prefix.
     */
    @LayoutRes
    public static final int activity_tbs_plus_main = R.layout.activity_tbs_plus_main;
    @LayoutRes
    public static final int notification_action = R.layout.notification_action;
    @LayoutRes
    public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
    @LayoutRes
    public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
    @LayoutRes
    public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
    @LayoutRes
    public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
    @LayoutRes
    public static final int notification_template_part_time = R.layout.notification_template_part_time;
    @LayoutRes
    public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
    @LayoutRes
    public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
    @LayoutRes
    public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;
    @LayoutRes
    public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;
}
