/*
 * Names int identifiers whose values all start with 0x7f09 and rise strictly in declaration order,
 * including the ten fields assigned in the static block. Inline-initialized fields are
 * compile-time constants that javac copies into callers. The static-block fields are read at run
 * time and cannot appear as switch case labels. Each class here uses a different upper half
 * (0x7f09, 0x7f0b, 0x7f0e, 0x7f0f), so a value from this class never equals one from the others.
 */
package app.p2p.setting;

public final class ViewIds {

    /**
     * The action_ fields run consecutively from 0x7f09000e to 0x7f09001d. action_text then resumes
     * at 0x7f09001f, leaving 0x7f09001e unused.
     */
    public static final int action_bar = 0x7f09000e;
    public static final int action_bar_activity_content = 0x7f09000f;
    public static final int action_bar_container = 0x7f090010;
    public static final int action_bar_root = 0x7f090011;
    public static final int action_bar_spinner = 0x7f090012;
    public static final int action_bar_subtitle = 0x7f090013;
    public static final int action_bar_title = 0x7f090014;
    public static final int action_container = 0x7f090015;
    public static final int action_context_bar = 0x7f090016;
    public static final int action_divider = 0x7f090017;
    public static final int action_image = 0x7f090018;
    public static final int action_menu_divider = 0x7f090019;
    public static final int action_menu_presenter = 0x7f09001a;
    public static final int action_mode_bar = 0x7f09001b;
    public static final int action_mode_bar_stub = 0x7f09001c;
    public static final int action_mode_close_button = 0x7f09001d;
    public static final int action_text = 0x7f09001f;
    public static final int actions = 0x7f090020;
    public static final int activity_chooser_view_content = 0x7f090021;
    public static final int add = 0x7f090022;

    /**
     * Blank lines mark jumps in value, such as add at 0x7f090022 followed by alertTitle at
     * 0x7f090030.
     */
    public static final int alertTitle = 0x7f090030;

    public static final int async = 0x7f090035;

    public static final int blocking = 0x7f09003c;

    public static final int bottom = 0x7f09003e;
    /**
     * button1_text and button2_text get 0x7f090051 and 0x7f090052 in the static block, just below
     * buttonPanel at 0x7f090053.
     */
    public static final int button1_text;
    public static final int button2_text;
    public static final int buttonPanel = 0x7f090053;
    public static final int checkbox = 0x7f090083;
    public static final int chronometer = 0x7f090086;
    public static final int contentPanel = 0x7f0900e6;
    /**
     * content_text is 0x7f0900e8, between contentPanel (0x7f0900e6) and custom (0x7f0900fa).
     */
    public static final int content_text;
    public static final int custom = 0x7f0900fa;
    public static final int customPanel = 0x7f0900fb;
    public static final int decor_content_parent = 0x7f09010b;
    public static final int default_activity_button = 0x7f09010c;
    public static final int dialog_content = 0x7f090123;
    public static final int dialog_title = 0x7f090127;
    public static final int edit_query = 0x7f090133;
    public static final int end = 0x7f090143;

    public static final int expand_activities_button = 0x7f090155;
    public static final int expanded_menu = 0x7f090158;

    public static final int forever = 0x7f090181;

    public static final int home = 0x7f0901a8;
    public static final int icon = 0x7f0901af;
    public static final int icon_group = 0x7f0901b7;
    public static final int image = 0x7f0901bb;
    public static final int info = 0x7f0901d0;
    public static final int italic = 0x7f0901d7;
    public static final int left = 0x7f090238;
    public static final int line1 = 0x7f09023e;

    /**
     * line1 and line3 are 0x7f09023e and 0x7f090245, and there is no line2 field.
     */
    public static final int line3 = 0x7f090245;
    public static final int listMode = 0x7f09024d;
    public static final int list_item = 0x7f09024e;
    public static final int message = 0x7f09027a;
    public static final int multiply = 0x7f090283;
    public static final int none = 0x7f090297;
    public static final int normal = 0x7f090298;
    public static final int notification_background = 0x7f09029a;
    public static final int notification_main_column = 0x7f09029b;
    public static final int notification_main_column_container = 0x7f09029c;
    public static final int parentPanel = 0x7f0902ae;
    public static final int pre_linke = 0x7f0902e9;
    public static final int progress_circular = 0x7f090336;
    public static final int progress_horizontal = 0x7f090339;
    public static final int radio = 0x7f090347;
    public static final int right = 0x7f09035e;
    public static final int right_icon = 0x7f090360;
    public static final int right_side = 0x7f090361;
    public static final int screen = 0x7f090378;
    /**
     * scrollIndicatorDown, scrollIndicatorUp and scrollView take the consecutive values 0x7f09037a
     * to 0x7f09037c.
     */
    public static final int scrollIndicatorDown = 0x7f09037a;
    public static final int scrollIndicatorUp = 0x7f09037b;
    public static final int scrollView = 0x7f09037c;
    /**
     * The search_ ids run from 0x7f090381 to 0x7f09038c, with 0x7f090383 and 0x7f090384 unused, so
     * indexing by offset from search_badge would go wrong.
     */
    public static final int search_badge = 0x7f090381;
    public static final int search_bar = 0x7f090382;
    public static final int search_button = 0x7f090385;
    public static final int search_close_btn = 0x7f090386;
    public static final int search_edit_frame = 0x7f090387;
    public static final int search_go_btn = 0x7f090388;
    public static final int search_mag_icon = 0x7f090389;
    public static final int search_plate = 0x7f09038a;
    public static final int search_src_text = 0x7f09038b;
    public static final int search_voice_btn = 0x7f09038c;
    public static final int select_dialog_listview = 0x7f090394;
    public static final int separator = 0x7f09039a;

    public static final int shortcut = 0x7f0903a9;
    public static final int spacer = 0x7f0903b7;
    public static final int split_action_bar = 0x7f0903b8;
    /**
     * src_atop, src_in and src_over are consecutive, 0x7f0903bb to 0x7f0903bd.
     */
    public static final int src_atop = 0x7f0903bb;
    public static final int src_in = 0x7f0903bc;
    public static final int src_over = 0x7f0903bd;
    public static final int start = 0x7f0903c1;

    public static final int submenuarrow = 0x7f0903ca;
    public static final int submit_area = 0x7f0903cb;
    /**
     * tabMode jumps to 0x7f09041a from submit_area at 0x7f0903cb.
     */
    public static final int tabMode = 0x7f09041a;
    public static final int tag_transition_group = 0x7f09041b;
    public static final int text = 0x7f09041d;
    public static final int text2 = 0x7f09041f;
    public static final int textSpacerNoButtons = 0x7f090423;
    public static final int textSpacerNoTitle = 0x7f090424;
    /**
     * The four version text fields are set to 0x7f090429, 0x7f09042a, 0x7f09042d and 0x7f09042e,
     * so they are not one contiguous run.
     */
    public static final int text_curversion;
    public static final int text_kernelVersion;
    public static final int text_rootfsVersion;
    public static final int text_uBootVersion;
    public static final int time = 0x7f090437;
    public static final int title = 0x7f09043d;
    public static final int titleDividerNoCustom = 0x7f09043e;
    public static final int title_template = 0x7f09043f;
    public static final int title_text;
    public static final int top = 0x7f090442;
    public static final int topPanel = 0x7f090443;
    /**
     * try_again here is 0x7f090448, while StringIds.try_again is 0x7f0f0437. Static-importing both
     * makes the simple name ambiguous and fails compilation, so qualify it with the class.
     */
    public static final int try_again;
    public static final int try_qrecode;

    public static final int uniform = 0x7f0904de;
    public static final int up = 0x7f0904df;
    /**
     * wrap_content, at 0x7f0904ff, is the largest value in the class.
     */
    public static final int wrap_content = 0x7f0904ff;

    static {
        // Each blank final above gets exactly one assignment here, in ascending order. Omitting
        // one is a compile error, because a static final field must be definitely assigned by the
        // end of class initialization.
        button1_text = 0x7f090051;
        button2_text = 0x7f090052;
        content_text = 0x7f0900e8;
        text_curversion = 0x7f090429;
        text_kernelVersion = 0x7f09042a;
        text_rootfsVersion = 0x7f09042d;
        text_uBootVersion = 0x7f09042e;
        title_text = 0x7f090440;
        try_again = 0x7f090448;
        try_qrecode = 0x7f090449;
    }

}
