/*
 * Names int identifiers whose values all start with 0x7f0f and rise strictly in declaration order,
 * even where the value is set later in the static block. Fields initialized inline are
 * compile-time constants that are inlined into callers. The rest are blank finals assigned once
 * during class initialization, so callers read them at run time and cannot use them as switch case
 * labels. A field named try_again also exists in ViewIds with a different value, so each use must
 * name its class.
 */
package app.p2p.setting;

public final class StringIds {

    /**
     * The 29 fields from here to abc_toolbar_collapse_description take consecutive values,
     * 0x7f0f000e through 0x7f0f002a.
     */
    public static final int abc_action_bar_home_description = 0x7f0f000e;
    public static final int abc_action_bar_up_description = 0x7f0f000f;
    public static final int abc_action_menu_overflow_description = 0x7f0f0010;
    public static final int abc_action_mode_done = 0x7f0f0011;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0012;
    public static final int abc_activitychooserview_choose_application = 0x7f0f0013;
    public static final int abc_capital_off = 0x7f0f0014;
    public static final int abc_capital_on = 0x7f0f0015;
    public static final int abc_font_family_body_1_material = 0x7f0f0016;
    public static final int abc_font_family_body_2_material = 0x7f0f0017;
    public static final int abc_font_family_button_material = 0x7f0f0018;
    public static final int abc_font_family_caption_material = 0x7f0f0019;
    public static final int abc_font_family_display_1_material = 0x7f0f001a;
    public static final int abc_font_family_display_2_material = 0x7f0f001b;
    public static final int abc_font_family_display_3_material = 0x7f0f001c;
    public static final int abc_font_family_display_4_material = 0x7f0f001d;
    public static final int abc_font_family_headline_material = 0x7f0f001e;
    public static final int abc_font_family_menu_material = 0x7f0f001f;
    public static final int abc_font_family_subhead_material = 0x7f0f0020;
    public static final int abc_font_family_title_material = 0x7f0f0021;
    public static final int abc_search_hint = 0x7f0f0022;
    public static final int abc_searchview_description_clear = 0x7f0f0023;
    public static final int abc_searchview_description_query = 0x7f0f0024;
    public static final int abc_searchview_description_search = 0x7f0f0025;
    public static final int abc_searchview_description_submit = 0x7f0f0026;
    public static final int abc_searchview_description_voice = 0x7f0f0027;
    public static final int abc_shareactionprovider_share_with = 0x7f0f0028;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f0029;
    public static final int abc_toolbar_collapse_description = 0x7f0f002a;
    public static final int alarm_device_info = 0x7f0f0043;
    /**
     * alarm_type, at 0x7f0f0053, sits between alarm_device_info (0x7f0f0043) and the allarm_type
     * run, which keeps the ascending order.
     */
    public static final int alarm_type;
    /**
     * allarm_type1 to allarm_type5 are set to 0x7f0f0058 through 0x7f0f005c below. allarm_type6
     * continues the run at 0x7f0f005d, although it is initialized inline.
     */
    public static final int allarm_type1;
    public static final int allarm_type2;
    public static final int allarm_type3;
    public static final int allarm_type4;
    public static final int allarm_type5;
    public static final int allarm_type6 = 0x7f0f005d;
    public static final int area;
    public static final int balcony;
    public static final int battery_low_alarm;
    public static final int bedroom;
    public static final int channel;
    public static final int check_update = 0x7f0f009f;
    public static final int conn_fail = 0x7f0f00c4;
    /**
     * The three reasons are consecutive, 0x7f0f00c6 to 0x7f0f00c8. They follow conn_fail at
     * 0x7f0f00c4, with 0x7f0f00c5 skipped.
     */
    public static final int connect_failed_reason1 = 0x7f0f00c6;
    public static final int connect_failed_reason2 = 0x7f0f00c7;
    public static final int connect_failed_reason3 = 0x7f0f00c8;
    public static final int courtyard;
    public static final int current_version = 0x7f0f00d9;
    public static final int defence;
    public static final int delete = 0x7f0f00e5;
    public static final int delete_account = 0x7f0f00e6;
    public static final int device_info = 0x7f0f00f7;
    public static final int door_lock;
    public static final int hall;
    /**
     * kernelVersion, rootfsVersion and uBootVersion are not adjacent in value (0x7f0f01cb,
     * 0x7f0f02ea, 0x7f0f043b), so no code may treat them as a contiguous range.
     */
    public static final int kernelVersion = 0x7f0f01cb;
    public static final int kitchen;
    public static final int latest_version = 0x7f0f01d3;
    public static final int low_voltage_alarm;
    public static final int no_defence;
    public static final int not_know;
    public static final int other;
    public static final int reason = 0x7f0f02c2;
    public static final int record_failed;
    public static final int remote;
    public static final int rootfsVersion = 0x7f0f02ea;
    public static final int search_menu_title = 0x7f0f0301;
    public static final int status_bar_notification_info_overflow = 0x7f0f0403;
    /**
     * system_administrator is assigned 0x7f0f040e, which places it between
     * status_bar_notification_info_overflow and try_again.
     */
    public static final int system_administrator;
    public static final int try_again = 0x7f0f0437;
    public static final int uBootVersion = 0x7f0f043b;
    public static final int use_qrecode = 0x7f0f0450;
    public static final int version_name = 0x7f0f0459;
    public static final int waite = 0x7f0f046d;
    public static final int window;
    /**
     * year and year_format are adjacent, 0x7f0f048b and 0x7f0f048c, and they are the two highest
     * values in the class.
     */
    public static final int year = 0x7f0f048b;
    public static final int year_format = 0x7f0f048c;

    static {
        // Assignments run in the same ascending order as the declarations. Each blank final above
        // must be assigned exactly once here, or compilation fails.
        alarm_type = 0x7f0f0053;
        allarm_type1 = 0x7f0f0058;
        allarm_type2 = 0x7f0f0059;
        allarm_type3 = 0x7f0f005a;
        allarm_type4 = 0x7f0f005b;
        allarm_type5 = 0x7f0f005c;
        area = 0x7f0f0068;
        balcony = 0x7f0f006d;
        battery_low_alarm = 0x7f0f0070;
        bedroom = 0x7f0f0071;
        channel = 0x7f0f009b;
        courtyard = 0x7f0f00d5;
        defence = 0x7f0f00e2;
        door_lock = 0x7f0f010f;
        hall = 0x7f0f0172;
        kitchen = 0x7f0f01cc;
        low_voltage_alarm = 0x7f0f01ff;
        no_defence = 0x7f0f0252;
        not_know = 0x7f0f0264;
        other = 0x7f0f027f;
        record_failed = 0x7f0f02c8;
        remote = 0x7f0f02de;
        system_administrator = 0x7f0f040e;
        window = 0x7f0f0489;
    }

}
