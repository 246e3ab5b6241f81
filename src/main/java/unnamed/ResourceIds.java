package unnamed;

/**
 * Fixed integer IDs, each paired with a name. All fields are static final ints with constant
 * initializers, so Java inlines the values into every class that reads them. If a value changes,
 * those classes must be recompiled, or they keep the old number. Each ID must stay equal to the
 * one the resources system assigns to the same name. A lookup through a stale number finds no view
 * or the wrong one.
 */
public final class ResourceIds {
    /**
     * Only view and identifier IDs live here. The values are listed in ascending order and no two
     * are equal. Keep them distinct: code that compares an ID against several of these constants,
     * as in a switch, cannot tell two names with the same number apart. A switch over duplicated
     * constants does not compile.
     */
    public static final class Id {
        /**
         * Add any new entry with the value the resources system assigned. Do not pick the next
         * free number by hand, because the gaps between these values belong to IDs not listed
         * here.
         */
        public static final int action0 = 2131230731;
        public static final int action_bar = 2131230733;
        public static final int action_bar_activity_content = 2131230734;
        public static final int action_bar_container = 2131230735;
        public static final int action_bar_root = 2131230736;
        public static final int action_bar_spinner = 2131230737;
        public static final int action_bar_subtitle = 2131230738;
        public static final int action_bar_title = 2131230739;
        public static final int action_container = 2131230742;
        public static final int action_context_bar = 2131230743;
        public static final int action_divider = 2131230747;
        public static final int action_image = 2131230751;
        public static final int action_menu_divider = 2131230753;
        public static final int action_menu_presenter = 2131230754;
        public static final int action_mode_bar = 2131230755;
        public static final int action_mode_bar_stub = 2131230756;
        public static final int action_mode_close_button = 2131230757;
        public static final int action_text = 2131230767;
        public static final int actions = 2131230771;
        public static final int activity_chooser_view_content = 2131230772;
        public static final int add = 2131230774;
        public static final int adjust_height = 2131230781;
        public static final int adjust_width = 2131230782;
        public static final int alertTitle = 2131230786;
        public static final int async = 2131230801;
        public static final int auto = 2131230805;
        public static final int blocking = 2131230820;
        public static final int bottom = 2131230828;
        public static final int buttonPanel = 2131230843;
        public static final int cancel_action = 2131230874;
        public static final int checkbox = 2131230911;
        public static final int chronometer = 2131230919;
        public static final int content = 2131230991;
        public static final int contentPanel = 2131230992;
        public static final int custom = 2131231009;
        public static final int customPanel = 2131231010;
        public static final int dark = 2131231011;
        public static final int decor_content_parent = 2131231016;
        public static final int default_activity_button = 2131231017;
        public static final int edit_query = 2131231071;
        public static final int end = 2131231082;
        public static final int end_padder = 2131231086;
        public static final int expand_activities_button = 2131231114;
        public static final int expanded_menu = 2131231115;
        public static final int forever = 2131231158;
        public static final int group_divider = 2131231172;
        public static final int home = 2131231182;
        public static final int icon = 2131231187;
        public static final int icon_group = 2131231188;
        public static final int icon_only = 2131231189;
        public static final int image = 2131231193;
        public static final int info = 2131231221;
        public static final int italic = 2131231244;
        public static final int left = 2131231256;
        public static final int light = 2131231260;
        public static final int line1 = 2131231262;
        public static final int line3 = 2131231263;
        public static final int listMode = 2131231267;
        public static final int list_item = 2131231268;
        public static final int media_actions = 2131231283;
        public static final int message = 2131231284;
        public static final int multiply = 2131231295;
        public static final int none = 2131231311;
        public static final int normal = 2131231312;
        public static final int notification_background = 2131231313;
        public static final int notification_main_column = 2131231314;
        public static final int notification_main_column_container = 2131231315;
        public static final int parentPanel = 2131231344;
        public static final int progress_circular = 2131231369;
        public static final int progress_horizontal = 2131231370;
        public static final int radio = 2131231394;
        public static final int right = 2131231418;
        public static final int right_icon = 2131231422;
        public static final int right_side = 2131231423;
        public static final int screen = 2131231431;
        public static final int scrollIndicatorDown = 2131231433;
        public static final int scrollIndicatorUp = 2131231434;
        public static final int scrollView = 2131231435;
        public static final int search_badge = 2131231439;
        public static final int search_bar = 2131231440;
        public static final int search_button = 2131231441;
        public static final int search_close_btn = 2131231442;
        public static final int search_edit_frame = 2131231443;
        public static final int search_go_btn = 2131231445;
        public static final int search_mag_icon = 2131231446;
        public static final int search_plate = 2131231447;
        public static final int search_src_text = 2131231450;
        public static final int search_voice_btn = 2131231453;
        public static final int select_dialog_listview = 2131231460;
        public static final int shortcut = 2131231467;
        public static final int spacer = 2131231484;
        public static final int split_action_bar = 2131231491;
        public static final int src_atop = 2131231498;
        public static final int src_in = 2131231499;
        public static final int src_over = 2131231500;
        public static final int standard = 2131231501;
        public static final int start = 2131231502;
        public static final int status_bar_latest_event_content = 2131231509;
        public static final int submenuarrow = 2131231518;
        public static final int submit_area = 2131231519;
        public static final int tabMode = 2131231522;
        public static final int tag_transition_group = 2131231529;
        public static final int tag_unhandled_key_event_manager = 2131231530;
        public static final int tag_unhandled_key_listeners = 2131231531;
        public static final int text = 2131231534;
        public static final int text2 = 2131231536;
        public static final int textSpacerNoButtons = 2131231537;
        public static final int textSpacerNoTitle = 2131231538;
        public static final int time = 2131231554;
        public static final int title = 2131231556;
        public static final int titleDividerNoCustom = 2131231557;
        public static final int title_template = 2131231563;
        public static final int top = 2131231573;
        public static final int topPanel = 2131231574;
        public static final int uniform = 2131231595;
        public static final int up = 2131231603;
        public static final int webView = 2131231634;
        public static final int wide = 2131231638;
        public static final int wrap_content = 2131231641;
    }
}
