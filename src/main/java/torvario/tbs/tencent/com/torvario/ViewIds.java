/*
 * Holds view id constants under plain names. btnBack, btnForward, btnRefresh and mywebview take
 * their values from R.id and carry @IdRes, so lint checks their use. Every other field is an
 * integer literal written into this class. Only those four change when R.id changes; the literals
 * keep the numbers shown.
 */
package torvario.tbs.tencent.com.torvario;

import android.support.annotation.IdRes;

/**
 * Final, with only static constants and no methods, so it carries no state.
 */
public final class ViewIds {
    /**
     * The literal fields are listed in ascending numeric order, which here matches their
     * alphabetical order by name. findViewById finds a view with one of them only if that view was
     * given this same number.
     */
    public static final int action_bar = 2131296270;
    public static final int action_bar_activity_content = 2131296271;
    public static final int action_bar_container = 2131296272;
    public static final int action_bar_root = 2131296273;
    public static final int action_bar_spinner = 2131296274;
    public static final int action_bar_subtitle = 2131296275;
    public static final int action_bar_title = 2131296276;
    public static final int action_container = 2131296277;
    public static final int action_context_bar = 2131296278;
    public static final int action_divider = 2131296279;
    public static final int action_image = 2131296280;
    public static final int action_menu_divider = 2131296281;
    public static final int action_menu_presenter = 2131296282;
    public static final int action_mode_bar = 2131296283;
    public static final int action_mode_bar_stub = 2131296284;
    public static final int action_mode_close_button = 2131296285;
    public static final int action_text = 2131296287;
    public static final int actions = 2131296288;
    public static final int activity_chooser_view_content = 2131296289;
    public static final int add = 2131296290;
    public static final int alertTitle = 2131296304;
    public static final int async = 2131296309;
    public static final int barrier = 2131296313;
    public static final int blocking = 2131296316;
    public static final int bottom = 2131296318;
    /**
     * This field always equals R.id.btnBack, since it reads that field instead of holding a number
     * of its own.
     */
    @IdRes
    public static final int btnBack = R.id.btnBack;
    @IdRes
    public static final int btnForward = R.id.btnForward;
    /**
     * btnBack, btnForward and btnRefresh sit in their alphabetical places among the literals, so
     * the ascending run of numbers skips them.
     */
    @IdRes
    public static final int btnRefresh = R.id.btnRefresh;
    /**
     * The literals resume here. A literal raises no compile error when its name is missing from
     * the resources, because it never refers to R.id.
     */
    public static final int buttonPanel = 2131296339;
    public static final int chains = 2131296360;
    public static final int checkbox = 2131296387;
    public static final int chronometer = 2131296390;
    public static final int contentPanel = 2131296486;
    public static final int custom = 2131296506;
    public static final int customPanel = 2131296507;
    public static final int decor_content_parent = 2131296523;
    public static final int default_activity_button = 2131296524;
    public static final int dimensions = 2131296552;
    public static final int direct = 2131296553;
    public static final int edit_query = 2131296563;
    public static final int end = 2131296579;
    public static final int expand_activities_button = 2131296597;
    public static final int expanded_menu = 2131296600;
    public static final int forever = 2131296641;
    public static final int gone = 2131296660;
    public static final int home = 2131296680;
    public static final int icon = 2131296687;
    public static final int icon_group = 2131296695;
    public static final int image = 2131296699;
    public static final int info = 2131296720;
    public static final int invisible = 2131296726;
    public static final int italic = 2131296727;
    public static final int left = 2131296824;
    public static final int line1 = 2131296830;
    public static final int line3 = 2131296837;
    public static final int listMode = 2131296845;
    public static final int list_item = 2131296846;
    public static final int message = 2131296890;
    public static final int multiply = 2131296899;
    @IdRes
    public static final int mywebview = R.id.mywebview;
    public static final int none = 2131296919;
    public static final int normal = 2131296920;
    public static final int notification_background = 2131296922;
    public static final int notification_main_column = 2131296923;
    public static final int notification_main_column_container = 2131296924;
    public static final int packed = 2131296940;
    public static final int parent = 2131296941;
    public static final int parentPanel = 2131296942;
    public static final int percent = 2131296951;
    public static final int progress_circular = 2131297078;
    public static final int progress_horizontal = 2131297081;
    public static final int radio = 2131297095;
    /**
     * All literal values shown are distinct, each larger than the one before, so no two names here
     * would match the same view.
     */
    public static final int right = 2131297118;
    public static final int right_icon = 2131297120;
    public static final int right_side = 2131297121;
    public static final int screen = 2131297144;
    public static final int scrollIndicatorDown = 2131297146;
    public static final int scrollIndicatorUp = 2131297147;
    public static final int scrollView = 2131297148;
    public static final int search_badge = 2131297153;
    public static final int search_bar = 2131297154;
    public static final int search_button = 2131297157;
    public static final int search_close_btn = 2131297158;
    public static final int search_edit_frame = 2131297159;
    public static final int search_go_btn = 2131297160;
    public static final int search_mag_icon = 2131297161;
    public static final int search_plate = 2131297162;
    public static final int search_src_text = 2131297163;
    public static final int search_voice_btn = 2131297164;
    public static final int select_dialog_listview = 2131297172;
    public static final int shortcut = 2131297193;
    public static final int spacer = 2131297207;
    public static final int split_action_bar = 2131297208;
    public static final int spread = 2131297209;
    public static final int spread_inside = 2131297210;
    public static final int src_atop = 2131297211;
    public static final int src_in = 2131297212;
    public static final int src_over = 2131297213;
    public static final int standard = 2131297216;
    public static final int start = 2131297217;
    public static final int submenuarrow = 2131297226;
    public static final int submit_area = 2131297227;
    public static final int tabMode = 2131297306;
    public static final int tag_transition_group = 2131297307;
    public static final int text = 2131297309;
    public static final int text2 = 2131297311;
    public static final int textSpacerNoButtons = 2131297315;
    public static final int textSpacerNoTitle = 2131297316;
    public static final int time = 2131297335;
    public static final int title = 2131297341;
    public static final int titleDividerNoCustom = 2131297342;
    public static final int title_template = 2131297343;
    public static final int toolbar1 = 2131297345;
    public static final int top = 2131297346;
    public static final int topPanel = 2131297347;
    public static final int uniform = 2131297502;
    public static final int up = 2131297503;
    public static final int wrap = 2131297534;
    /**
     * Last constant. Nothing in this class ties the literal entries to the resources, so each id
     * added here needs its number entered by hand.
     */
    public static final int wrap_content = 2131297535;
}
