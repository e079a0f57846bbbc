/*
 * Maps names to distinct int values in one final class. The values climb by exactly one in
 * declaration order, and declaration order is the names sorted by character code, so the whole set
 * forms one unbroken run from 2131296256 to 2131297101. Most fields are initialized where they are
 * declared, which makes them compile-time constants. Twenty fields are blank finals, and the
 * static initializer at the end fills each one with the value its name's sorted position calls
 * for. Those twenty assignments are the only work done when the class is initialized.
 */
package com.zenreno.zal.picturesedit;

/**
 * Holds no instance state and no methods; every member is static, so callers read values through
 * the class name. Because the class is final it cannot be subclassed, so any new name has to be
 * added as a field here.
 */
public final class ViewIds {
    /**
     * Base of the run. Every field's value is 2131296256 plus its zero-based position in
     * declaration order, with the blank finals counted where they are declared. For example, BLOCK
     * is second and holds 2131296257, and zero_corner_chip is at position 845 and holds
     * 2131297101. To keep this rule, a name inserted anywhere but the end would force every later
     * field to be renumbered by one.
     */
    public static final int ALT = 2131296256;
    public static final int BLOCK = 2131296257;
    public static final int BOTH = 2131296258;
    /**
     * BOTTOM, Bottom and bottom are three separate fields, because Java names are case-sensitive;
     * they hold 2131296259, 2131296262 and 2131296363. Reading the wrong spelling still compiles
     * and silently yields a different number.
     */
    public static final int BOTTOM = 2131296259;
    public static final int BOTTOM_END = 2131296260;
    public static final int BOTTOM_START = 2131296261;
    /**
     * Bottom sits after BOTTOM_START rather than next to BOTTOM. The second characters decide the
     * order: 'O' has code 79 and 'o' has code 111, so every BOTTOM variant sorts first.
     */
    public static final int Bottom = 2131296262;
    public static final int CTRL = 2131296263;
    /**
     * Center (2131296264) and center (2131296382) follow the same pattern. In this class every
     * name starting with an uppercase letter sorts before every lowercase-initial name, so the
     * capitalised spelling always holds the smaller value.
     */
    public static final int Center = 2131296264;
    /**
     * Mixed-case names such as CropOverlayView (2131296265) and ImageView_image (2131296267) fall
     * inside the uppercase block as well. Only the first differing character decides the position,
     * not the case of the whole name.
     */
    public static final int CropOverlayView = 2131296265;
    public static final int FUNCTION = 2131296266;
    public static final int ImageView_image = 2131296267;
    /**
     * LEFT is 2131296268 while left is 2131296568; RIGHT is 2131296273 while right is 2131296689.
     * Each pair is about three hundred apart because all the other lowercase names between them
     * sort in that gap.
     */
    public static final int LEFT = 2131296268;
    public static final int META = 2131296269;
    /**
     * NONE (2131296270) and none (2131296639), and NORMAL (2131296271) and normal (2131296640),
     * are further case-only pairs, so a lookup by name must match case exactly.
     */
    public static final int NONE = 2131296270;
    public static final int NORMAL = 2131296271;
    public static final int NO_DEBUG = 2131296272;
    public static final int RIGHT = 2131296273;
    public static final int SELECT = 2131296274;
    public static final int SHIFT = 2131296275;
    public static final int SHOW_ALL = 2131296276;
    public static final int SHOW_PATH = 2131296277;
    public static final int SHOW_PROGRESS = 2131296278;
    public static final int SYM = 2131296279;
    /**
     * TOP, Top and top hold 2131296280, 2131296284 and 2131296588. TOP comes before TOP_END and
     * TOP_START because a name that is a prefix of another sorts first. Top lands after TRIANGLE
     * because 'R' (82) is lower than 'o' (111).
     */
    public static final int TOP = 2131296280;
    public static final int TOP_END = 2131296281;
    public static final int TOP_START = 2131296282;
    /**
     * TRIANGLE is 2131296283 and triangle is 2131296855; the two spellings are separate fields
     * with values far apart.
     */
    public static final int TRIANGLE = 2131296283;
    public static final int Top = 2131296284;
    /**
     * First lowercase-initial name, at 2131296285, one past Top. The 29 uppercase-initial fields
     * therefore occupy 2131296256 through 2131296284.
     */
    public static final int accelerate = 2131296285;
    public static final int accessibility_action_clickable_span = 2131296286;
    /**
     * Starts a block of 32 fields with suffixes 0 to 31, holding 2131296287 through 2131296318.
     * They are in string order, not numeric order: _0, _1, _10 … _19, _2, _20 … _29, _3, _30, _31,
     * _4 … _9. As a result the value is not the base plus the suffix. For example, _2 holds
     * 2131296299, while 2131296289 belongs to _10. Code that picks one of these by number has to
     * go through the field names, not through arithmetic on action_0.
     */
    public static final int accessibility_custom_action_0 = 2131296287;
    public static final int accessibility_custom_action_1 = 2131296288;
    public static final int accessibility_custom_action_10 = 2131296289;
    public static final int accessibility_custom_action_11 = 2131296290;
    public static final int accessibility_custom_action_12 = 2131296291;
    public static final int accessibility_custom_action_13 = 2131296292;
    public static final int accessibility_custom_action_14 = 2131296293;
    public static final int accessibility_custom_action_15 = 2131296294;
    public static final int accessibility_custom_action_16 = 2131296295;
    public static final int accessibility_custom_action_17 = 2131296296;
    public static final int accessibility_custom_action_18 = 2131296297;
    public static final int accessibility_custom_action_19 = 2131296298;
    public static final int accessibility_custom_action_2 = 2131296299;
    public static final int accessibility_custom_action_20 = 2131296300;
    public static final int accessibility_custom_action_21 = 2131296301;
    public static final int accessibility_custom_action_22 = 2131296302;
    public static final int accessibility_custom_action_23 = 2131296303;
    public static final int accessibility_custom_action_24 = 2131296304;
    public static final int accessibility_custom_action_25 = 2131296305;
    public static final int accessibility_custom_action_26 = 2131296306;
    public static final int accessibility_custom_action_27 = 2131296307;
    public static final int accessibility_custom_action_28 = 2131296308;
    public static final int accessibility_custom_action_29 = 2131296309;
    public static final int accessibility_custom_action_3 = 2131296310;
    public static final int accessibility_custom_action_30 = 2131296311;
    public static final int accessibility_custom_action_31 = 2131296312;
    public static final int accessibility_custom_action_4 = 2131296313;
    public static final int accessibility_custom_action_5 = 2131296314;
    public static final int accessibility_custom_action_6 = 2131296315;
    public static final int accessibility_custom_action_7 = 2131296316;
    public static final int accessibility_custom_action_8 = 2131296317;
    public static final int accessibility_custom_action_9 = 2131296318;
    public static final int action_bar = 2131296319;
    public static final int action_bar_activity_content = 2131296320;
    public static final int action_bar_container = 2131296321;
    public static final int action_bar_root = 2131296322;
    public static final int action_bar_spinner = 2131296323;
    public static final int action_bar_subtitle = 2131296324;
    public static final int action_bar_title = 2131296325;
    public static final int action_container = 2131296326;
    public static final int action_context_bar = 2131296327;
    public static final int action_divider = 2131296328;
    public static final int action_image = 2131296329;
    public static final int action_menu_divider = 2131296330;
    public static final int action_menu_presenter = 2131296331;
    public static final int action_mode_bar = 2131296332;
    public static final int action_mode_bar_stub = 2131296333;
    public static final int action_mode_close_button = 2131296334;
    public static final int action_text = 2131296335;
    public static final int actions = 2131296336;
    public static final int actionview = 2131296337;
    public static final int activity_chooser_view_content = 2131296338;
    public static final int add = 2131296339;
    public static final int alertTitle = 2131296340;
    public static final int aligned = 2131296341;
    public static final int all = 2131296342;
    public static final int always = 2131296343;
    public static final int animateToEnd = 2131296344;
    public static final int animateToStart = 2131296345;
    public static final int appname = 2131296346;
    public static final int asConfigured = 2131296347;
    public static final int async = 2131296348;
    public static final int auto = 2131296349;
    public static final int autoComplete = 2131296350;
    public static final int autoCompleteToEnd = 2131296351;
    public static final int autoCompleteToStart = 2131296352;
    public static final int back_btn = 2131296353;
    public static final int back_btns = 2131296354;
    public static final int back_view = 2131296355;
    public static final int barrier = 2131296356;
    public static final int baseline = 2131296357;
    public static final int beginOnFirstDraw = 2131296358;
    public static final int beginning = 2131296359;
    public static final int bg_images = 2131296360;
    public static final int blocking = 2131296361;
    public static final int bo_views = 2131296362;
    public static final int bottom = 2131296363;
    public static final int bottom_all_vies = 2131296364;
    public static final int bottom_lines = 2131296365;
    public static final int bottom_tools_view = 2131296366;
    public static final int bottom_view = 2131296367;
    public static final int bottom_view_sub = 2131296368;
    public static final int bounce = 2131296369;
    public static final int brush_text = 2131296370;
    public static final int btn_back = 2131296371;
    public static final int btn_c_crop = 2131296372;
    public static final int buttonPanel = 2131296373;
    public static final int button_random_image = 2131296374;
    public static final int cache_measures = 2131296375;
    public static final int camera = 2131296376;
    public static final int camera_showimages = 2131296377;
    public static final int cameraview = 2131296378;
    public static final int cancel_button = 2131296379;
    public static final int cancel_tv = 2131296380;
    public static final int cancle_btn = 2131296381;
    public static final int center = 2131296382;
    public static final int center_horizontal = 2131296383;
    public static final int center_text = 2131296384;
    public static final int center_vertical = 2131296385;
    public static final int chain = 2131296386;
    public static final int chains = 2131296387;
    public static final int check_camera = 2131296388;
    public static final int checkbox = 2131296389;
    public static final int checkbox_max_size = 2131296390;
    public static final int checked = 2131296391;
    public static final int chip = 2131296392;
    /**
     * Digits sort below the underscore (codes 49–51 against 95), so chip1, chip2 and chip3 come
     * before chip_group. They hold 2131296393 to 2131296395, and chip_group holds 2131296396.
     */
    public static final int chip1 = 2131296393;
    public static final int chip2 = 2131296394;
    public static final int chip3 = 2131296395;
    public static final int chip_group = 2131296396;
    public static final int chronometer = 2131296397;
    public static final int clear_text = 2131296398;
    public static final int clip_horizontal = 2131296399;
    public static final int clip_vertical = 2131296400;
    public static final int close_views = 2131296401;
    public static final int closes = 2131296402;
    public static final int cmera_size_views = 2131296403;
    public static final int collapseActionView = 2131296404;
    /**
     * Declared with no initializer, so it is not a constant variable. Other classes do not get
     * 2131296405 copied in at compile time; they load this field at run time. It also cannot be
     * used as a switch case label or as an annotation element value, because both require a
     * constant expression.
     */
    public static final int color_ful_recycle;
    public static final int color_ful_view = 2131296406;
    public static final int color_none = 2131296407;
    public static final int color_tab = 2131296408;
    /**
     * Like its neighbour below, this is a blank final sitting between color_tab (2131296408) and
     * con_cancle (2131296411). The static initializer gives the two fields 2131296409 and
     * 2131296410, keeping the run unbroken.
     */
    public static final int color_wp_image;
    public static final int colorfunwallpaper;
    public static final int con_cancle = 2131296411;
    public static final int con_ok = 2131296412;
    public static final int confirm_button = 2131296413;
    public static final int confirm_tv = 2131296414;
    public static final int container = 2131296415;
    public static final int content = 2131296416;
    public static final int contentPanel = 2131296417;
    public static final int content_txt = 2131296418;
    public static final int coordinator = 2131296419;
    public static final int cos = 2131296420;
    public static final int crop_tab = 2131296421;
    public static final int cropmageView = 2131296422;
    public static final int custom = 2131296423;
    public static final int customPanel = 2131296424;
    public static final int cut = 2131296425;
    public static final int dash_line = 2131296426;
    public static final int date_picker_actions = 2131296427;
    public static final int decelerate = 2131296428;
    public static final int decelerateAndComplete = 2131296429;
    public static final int decor_content_parent = 2131296430;
    public static final int default_activity_button = 2131296431;
    public static final int default_camera_view = 2131296432;
    public static final int default_filter = 2131296433;
    /**
     * default_filter and delete_image on either side are constant variables, so a switch can use
     * them as case labels. default_text cannot be a case label and has to be compared with if/else
     * or looked up in a map.
     */
    public static final int default_text;
    public static final int delete_image = 2131296435;
    public static final int deltaRelative = 2131296436;
    public static final int dependency_ordering = 2131296437;
    public static final int design_bottom_sheet = 2131296438;
    public static final int design_menu_item_action_area = 2131296439;
    public static final int design_menu_item_action_area_stub = 2131296440;
    public static final int design_menu_item_text = 2131296441;
    public static final int design_navigation_view = 2131296442;
    public static final int dialog_button = 2131296443;
    public static final int dim_layout = 2131296444;
    public static final int dimensions = 2131296445;
    public static final int direct = 2131296446;
    public static final int disableHome = 2131296447;
    public static final int disablePostScroll = 2131296448;
    public static final int disableScroll = 2131296449;
    public static final int do_bitmap_view = 2131296450;
    public static final int do_right_action = 2131296451;
    public static final int do_rotateview = 2131296452;
    /**
     * Changing an inline constant here only takes effect in other classes after they are
     * recompiled, because javac copies the number into them. A change to download or
     * downprogressbar reaches callers without recompiling them, because they read the field
     * itself.
     */
    public static final int download;
    public static final int downprogressbar;
    public static final int dragDown = 2131296455;
    public static final int dragEnd = 2131296456;
    public static final int dragLeft = 2131296457;
    public static final int dragRight = 2131296458;
    public static final int dragStart = 2131296459;
    public static final int dragUp = 2131296460;
    public static final int drawLayout = 2131296461;
    public static final int draw_redo_btn = 2131296462;
    public static final int draw_uodo_btn = 2131296463;
    public static final int draw_uodo_panel = 2131296464;
    public static final int draw_view = 2131296465;
    public static final int dropdown_menu = 2131296466;
    /**
     * Reading dynwallpaper or dywallpaper_surface from another class forces ViewIds to initialize,
     * which runs the static block. Reading only the initializer-declared constants compiles to a
     * literal and does not trigger initialization.
     */
    public static final int dynwallpaper;
    public static final int dywallpaper_surface;
    public static final int easeIn = 2131296469;
    public static final int easeInOut = 2131296470;
    public static final int easeOut = 2131296471;
    public static final int edit_camera_view = 2131296472;
    public static final int edit_filater_recycle = 2131296473;
    public static final int edit_image = 2131296474;
    public static final int edit_main_camera_btn = 2131296475;
    public static final int edit_query = 2131296476;
    public static final int edit_right_edit_btn = 2131296477;
    public static final int edit_sticker = 2131296478;
    public static final int edit_text_max_height = 2131296479;
    public static final int edit_text_max_width = 2131296480;
    public static final int edit_titles = 2131296481;
    public static final int edit_top_view = 2131296482;
    public static final int edit_txt_view = 2131296483;
    /**
     * edits comes after edit_txt_view because '_' (95) is lower than 's' (115). That places it at
     * 2131296484, between 2131296483 and end at 2131296485.
     */
    public static final int edits;
    public static final int end = 2131296485;
    public static final int enterAlways = 2131296486;
    public static final int enterAlwaysCollapsed = 2131296487;
    public static final int exitUntilCollapsed = 2131296488;
    /**
     * Blank final placed between exitUntilCollapsed (2131296488) and expand_activities_button
     * (2131296490). The static block assigns it 2131296489.
     */
    public static final int exitbtn;
    public static final int expand_activities_button = 2131296490;
    public static final int expanded_menu = 2131296491;
    public static final int fade = 2131296492;
    public static final int fill = 2131296493;
    public static final int fill_horizontal = 2131296494;
    public static final int fill_vertical = 2131296495;
    public static final int filled = 2131296496;
    public static final int filter_icon = 2131296497;
    public static final int filter_image_view = 2131296498;
    public static final int filter_name = 2131296499;
    public static final int filter_pager = 2131296500;
    public static final int fitToContents = 2131296501;
    public static final int fixed = 2131296502;
    public static final int flip = 2131296503;
    public static final int flish_status = 2131296504;
    public static final int floating = 2131296505;
    public static final int floder_stub = 2131296506;
    public static final int forever = 2131296507;
    public static final int fram1photo = 2131296508;
    public static final int ggviews = 2131296509;
    public static final int ghost_view = 2131296510;
    public static final int ghost_view_holder = 2131296511;
    public static final int glide_custom_view_target_tag = 2131296512;
    public static final int gone = 2131296513;
    public static final int graph = 2131296514;
    public static final int graph_wrap = 2131296515;
    public static final int gridView = 2131296516;
    public static final int group_divider = 2131296517;
    public static final int grouping = 2131296518;
    public static final int groups = 2131296519;
    public static final int hideable = 2131296520;
    public static final int home = 2131296521;
    public static final int homeAsUp = 2131296522;
    public static final int home_screen_icon = 2131296523;
    public static final int home_view = 2131296524;
    public static final int honorRequest = 2131296525;
    public static final int icon = 2131296526;
    public static final int icon_group = 2131296527;
    public static final int icon_image = 2131296528;
    public static final int ifRoom = 2131296529;
    public static final int ignore = 2131296530;
    public static final int ignoreRequest = 2131296531;
    public static final int image = 2131296532;
    public static final int image_bg = 2131296533;
    public static final int image_crop_view = 2131296534;
    public static final int image_do_view = 2131296535;
    public static final int image_draw_point_view = 2131296536;
    public static final int image_edit_filter_views = 2131296537;
    public static final int image_edit_fram_views = 2131296538;
    public static final int image_edit_paing_views = 2131296539;
    public static final int image_icon = 2131296540;
    public static final int image_rotate_view = 2131296541;
    public static final int image_sticker_view = 2131296542;
    public static final int imagebg = 2131296543;
    public static final int imagenumber = 2131296544;
    public static final int images = 2131296545;
    public static final int imageview = 2131296546;
    public static final int imageview_folder_img = 2131296547;
    public static final int imageview_folder_select = 2131296548;
    public static final int imageview_photo = 2131296549;
    public static final int info = 2131296550;
    public static final int input_view = 2131296551;
    public static final int invisible = 2131296552;
    public static final int italic = 2131296553;
    public static final int item_image = 2131296554;
    public static final int item_touch_helper_previous_elevation = 2131296555;
    public static final int iv_app_icon = 2131296556;
    public static final int iv_commit_status = 2131296557;
    public static final int iv_detail_back = 2131296558;
    public static final int iv_photo_pick_folder_select = 2131296559;
    public static final int iv_privacy_back = 2131296560;
    public static final int jumpToEnd = 2131296561;
    public static final int jumpToStart = 2131296562;
    public static final int keyboard = 2131296563;
    public static final int labeled = 2131296564;
    public static final int largeLabel = 2131296565;
    public static final int layout = 2131296566;
    public static final int layout_view = 2131296567;
    public static final int left = 2131296568;
    public static final int left_ease = 2131296569;
    public static final int left_iamge_view = 2131296570;
    public static final int left_icon = 2131296571;
    public static final int left_move = 2131296572;
    public static final int left_photo_view = 2131296573;
    public static final int left_right_move = 2131296574;
    public static final int left_text = 2131296575;
    public static final int line = 2131296576;
    public static final int line1 = 2131296577;
    public static final int line3 = 2131296578;
    /**
     * There is no line2, so the run skips straight from line1 (2131296577) to line3 (2131296578).
     * linear follows at 2131296579 because a digit sorts before any letter.
     */
    public static final int linear = 2131296579;
    public static final int lineview = 2131296580;
    /**
     * listMode (2131296581) comes before list_item (2131296582) because 'M' (77) is lower than '_'
     * (95). Capitals inside a name therefore sort ahead of underscores.
     */
    public static final int listMode = 2131296581;
    public static final int list_item = 2131296582;
    public static final int listview = 2131296583;
    public static final int listview_floder = 2131296584;
    public static final int ll_download = 2131296585;
    public static final int ll_filter = 2131296586;
    public static final int ll_folder_list = 2131296587;
    public static final int ll_photo_pick_select = 2131296588;
    public static final int ll_sticker = 2131296589;
    public static final int load_icon = 2131296590;
    public static final int loading = 2131296591;
    public static final int loading_view = 2131296592;
    public static final int loadmorviews = 2131296593;
    public static final int logo = 2131296594;
    public static final int main_bottom_tables = 2131296595;
    public static final int main_camera_btn = 2131296596;
    public static final int main_image = 2131296597;
    public static final int main_view_page = 2131296598;
    public static final int mainrootview = 2131296599;
    /**
     * Blank final between mainrootview (2131296599) and masked (2131296601), filled with
     * 2131296600. Since it is not a compile-time constant, it cannot appear where Java demands a
     * constant expression, such as a case label.
     */
    public static final int mainwallpaerpager;
    public static final int masked = 2131296601;
    public static final int message = 2131296602;
    public static final int message_tv = 2131296603;
    public static final int middle = 2131296604;
    public static final int mini = 2131296605;
    public static final int month_grid = 2131296606;
    public static final int month_navigation_bar = 2131296607;
    public static final int month_navigation_fragment_toggle = 2131296608;
    public static final int month_navigation_next = 2131296609;
    public static final int month_navigation_previous = 2131296610;
    public static final int month_title = 2131296611;
    public static final int motion_base = 2131296612;
    public static final int msbopen = 2131296613;
    /**
     * Block of 21 fields sharing one prefix, holding 2131296614 through 2131296634 without
     * interruption, since no other name sorts inside that prefix. msbopen sits just before the
     * block because 's' is lower than 't'.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131296614;
    public static final int mtrl_calendar_days_of_week = 2131296615;
    public static final int mtrl_calendar_frame = 2131296616;
    public static final int mtrl_calendar_main_pane = 2131296617;
    public static final int mtrl_calendar_months = 2131296618;
    public static final int mtrl_calendar_selection_frame = 2131296619;
    public static final int mtrl_calendar_text_input_frame = 2131296620;
    public static final int mtrl_calendar_year_selector_frame = 2131296621;
    public static final int mtrl_card_checked_layer_id = 2131296622;
    public static final int mtrl_child_content_container = 2131296623;
    public static final int mtrl_internal_children_alpha_tag = 2131296624;
    public static final int mtrl_motion_snapshot_view = 2131296625;
    public static final int mtrl_picker_fullscreen = 2131296626;
    public static final int mtrl_picker_header = 2131296627;
    public static final int mtrl_picker_header_selection_text = 2131296628;
    public static final int mtrl_picker_header_title_and_selection = 2131296629;
    public static final int mtrl_picker_header_toggle = 2131296630;
    public static final int mtrl_picker_text_input_date = 2131296631;
    public static final int mtrl_picker_text_input_range_end = 2131296632;
    public static final int mtrl_picker_text_input_range_start = 2131296633;
    public static final int mtrl_picker_title_text = 2131296634;
    public static final int multiply = 2131296635;
    public static final int navigation_header_container = 2131296636;
    public static final int never = 2131296637;
    public static final int noScroll = 2131296638;
    public static final int none = 2131296639;
    public static final int normal = 2131296640;
    public static final int notification_background = 2131296641;
    public static final int notification_main_column = 2131296642;
    public static final int notification_main_column_container = 2131296643;
    public static final int off = 2131296644;
    public static final int ok_btn = 2131296645;
    public static final int on = 2131296646;
    public static final int onTouch = 2131296647;
    public static final int ooneimageview = 2131296648;
    public static final int open_camera = 2131296649;
    /**
     * Starts three consecutive blank finals. With this one and the next two, the static block
     * fills the slots from 2131296650 to 2131296652 between open_camera (2131296649) and outline
     * (2131296653).
     */
    public static final int ordinay_recycle_view;
    public static final int ordinwallpaper;
    public static final int oridnay_defaulttext;
    public static final int outline = 2131296653;
    public static final int packed = 2131296654;
    public static final int page_recycle_view = 2131296655;
    public static final int paint_show_view = 2131296656;
    public static final int parallax = 2131296657;
    public static final int parent = 2131296658;
    public static final int parentPanel = 2131296659;
    public static final int parentRelative = 2131296660;
    public static final int parent_matrix = 2131296661;
    public static final int password_toggle = 2131296662;
    public static final int path = 2131296663;
    public static final int pathRelative = 2131296664;
    public static final int pb_load = 2131296665;
    public static final int peekHeight = 2131296666;
    public static final int percent = 2131296667;
    public static final int permission_list = 2131296668;
    public static final int photo_back = 2131296669;
    public static final int photo_gridview = 2131296670;
    public static final int photo_page = 2131296671;
    public static final int pin = 2131296672;
    public static final int position = 2131296673;
    public static final int postLayout = 2131296674;
    public static final int privacy_webview = 2131296675;
    public static final int progress_circular = 2131296676;
    public static final int progress_horizontal = 2131296677;
    public static final int radio = 2131296678;
    public static final int radio_group_compression_settings = 2131296679;
    public static final int radio_jpeg = 2131296680;
    public static final int radio_png = 2131296681;
    public static final int ratio = 2131296682;
    public static final int rectangles = 2131296683;
    public static final int recycle_top_view = 2131296684;
    public static final int redo_btn = 2131296685;
    public static final int redo_uodo_panel = 2131296686;
    public static final int result_text = 2131296687;
    public static final int reverseSawtooth = 2131296688;
    public static final int right = 2131296689;
    public static final int right_edit_btn = 2131296690;
    public static final int right_icon = 2131296691;
    public static final int right_move = 2131296692;
    public static final int right_pen = 2131296693;
    public static final int right_side = 2131296694;
    public static final int right_text = 2131296695;
    public static final int rootview = 2131296696;
    public static final int rootviews = 2131296697;
    public static final int rotate_value_seek = 2131296698;
    public static final int rounded = 2131296699;
    public static final int row_index_key = 2131296700;
    public static final int save_non_transition_alpha = 2131296701;
    public static final int save_overlay_view = 2131296702;
    public static final int sawtooth = 2131296703;
    public static final int sb_smooth_value = 2131296704;
    public static final int sb_sticker_value = 2131296705;
    public static final int scale = 2131296706;
    public static final int screen = 2131296707;
    public static final int screen_status = 2131296708;
    public static final int scroll = 2131296709;
    public static final int scrollIndicatorDown = 2131296710;
    public static final int scrollIndicatorUp = 2131296711;
    public static final int scrollView = 2131296712;
    public static final int scrollable = 2131296713;
    public static final int search_badge = 2131296714;
    public static final int search_bar = 2131296715;
    public static final int search_button = 2131296716;
    public static final int search_close_btn = 2131296717;
    public static final int search_edit_frame = 2131296718;
    public static final int search_go_btn = 2131296719;
    public static final int search_mag_icon = 2131296720;
    public static final int search_plate = 2131296721;
    public static final int search_src_text = 2131296722;
    public static final int search_voice_btn = 2131296723;
    public static final int seekbar = 2131296724;
    public static final int seekbar_views = 2131296725;
    public static final int select_dialog_listview = 2131296726;
    public static final int select_views = 2131296727;
    public static final int selected = 2131296728;
    public static final int setting_backs = 2131296729;
    public static final int setting_view = 2131296730;
    public static final int settings = 2131296731;
    /**
     * Starts three consecutive blank finals, filled in the static block with 2131296732 to
     * 2131296734. setwallpaerbtn sorts before setwallpaper because 'e' is lower than 'p' at the
     * first position where they differ.
     */
    public static final int setwallpaerbtn;
    public static final int setwallpaper;
    public static final int sheareimage;
    public static final int shell_image = 2131296735;
    public static final int shortcut = 2131296736;
    public static final int showCustom = 2131296737;
    public static final int showHome = 2131296738;
    public static final int showTitle = 2131296739;
    public static final int show_colors_recycleview = 2131296740;
    public static final int show_fram_recycleview = 2131296741;
    public static final int show_fram_top_views = 2131296742;
    public static final int show_frams_recycleview = 2131296743;
    public static final int show_table_text = 2131296744;
    public static final int show_text = 2131296745;
    public static final int show_text_style = 2131296746;
    public static final int showtext = 2131296747;
    public static final int sin = 2131296748;
    public static final int size1 = 2131296749;
    public static final int size2 = 2131296750;
    public static final int size3 = 2131296751;
    public static final int size4 = 2131296752;
    public static final int skipCollapsed = 2131296753;
    public static final int slide = 2131296754;
    public static final int smallLabel = 2131296755;
    public static final int snackbar_action = 2131296756;
    public static final int snackbar_text = 2131296757;
    public static final int snap = 2131296758;
    public static final int snapMargins = 2131296759;
    public static final int spacer = 2131296760;
    public static final int spline = 2131296761;
    public static final int split_action_bar = 2131296762;
    public static final int spread = 2131296763;
    public static final int spread_inside = 2131296764;
    public static final int square = 2131296765;
    public static final int src_atop = 2131296766;
    public static final int src_in = 2131296767;
    public static final int src_over = 2131296768;
    public static final int standard = 2131296769;
    public static final int start = 2131296770;
    public static final int startHorizontal = 2131296771;
    public static final int startVertical = 2131296772;
    public static final int staticLayout = 2131296773;
    public static final int staticPostLayout = 2131296774;
    public static final int sticker_main_tab = 2131296775;
    public static final int sticker_main_viewpager = 2131296776;
    public static final int stop = 2131296777;
    public static final int stretch = 2131296778;
    public static final int style_texts = 2131296779;
    public static final int sub_top_view = 2131296780;
    public static final int submenuarrow = 2131296781;
    public static final int submit_area = 2131296782;
    /**
     * Blank final between submit_area (2131296782) and tabMode (2131296784), filled with
     * 2131296783.
     */
    public static final int swipresh;
    public static final int tabMode = 2131296784;
    public static final int tag_accessibility_actions = 2131296785;
    public static final int tag_accessibility_clickable_spans = 2131296786;
    public static final int tag_accessibility_heading = 2131296787;
    public static final int tag_accessibility_pane_title = 2131296788;
    public static final int tag_ignore = 2131296789;
    public static final int tag_screen_reader_focusable = 2131296790;
    public static final int tag_transition_group = 2131296791;
    public static final int tag_unhandled_key_event_manager = 2131296792;
    public static final int tag_unhandled_key_listeners = 2131296793;
    public static final int tag_view_name = 2131296794;
    public static final int test_checkbox_android_button_tint = 2131296795;
    public static final int test_checkbox_app_button_tint = 2131296796;
    public static final int test_radiobutton_android_button_tint = 2131296797;
    public static final int test_radiobutton_app_button_tint = 2131296798;
    /**
     * Shows the character-code order inside one stem: text, then text2 (digit), then textEnd,
     * textSpacerNoButtons, textSpacerNoTitle and textStart (uppercase), then the text_ names
     * (underscore), and finally texts (lowercase).
     */
    public static final int text = 2131296799;
    public static final int text2 = 2131296800;
    public static final int textEnd = 2131296801;
    public static final int textSpacerNoButtons = 2131296802;
    public static final int textSpacerNoTitle = 2131296803;
    public static final int textStart = 2131296804;
    public static final int text_input_end_icon = 2131296805;
    public static final int text_input_start_icon = 2131296806;
    public static final int text_show_text = 2131296807;
    public static final int text_style = 2131296808;
    public static final int text_view_layout = 2131296809;
    public static final int text_view_quality = 2131296810;
    public static final int text_views = 2131296811;
    public static final int textinput_counter = 2131296812;
    public static final int textinput_error = 2131296813;
    public static final int textinput_helper_text = 2131296814;
    public static final int textinput_placeholder = 2131296815;
    public static final int textinput_prefix_text = 2131296816;
    public static final int textinput_suffix_text = 2131296817;
    public static final int texts = 2131296818;
    public static final int textview_folder_name = 2131296819;
    public static final int textview_photo_num = 2131296820;
    public static final int time = 2131296821;
    public static final int title = 2131296822;
    public static final int titleDividerNoCustom = 2131296823;
    public static final int title_bar = 2131296824;
    public static final int title_clean_icon = 2131296825;
    public static final int title_icon = 2131296826;
    public static final int title_icon_size = 2131296827;
    public static final int title_save_image = 2131296828;
    public static final int title_template = 2131296829;
    public static final int title_text = 2131296830;
    public static final int title_time = 2131296831;
    public static final int title_view = 2131296832;
    public static final int title_views = 2131296833;
    public static final int titlelayouts = 2131296834;
    /**
     * titlelayouts and titletxt sort after every title_ name, since '_' (95) is lower than any
     * lowercase letter. That puts titletxt between 2131296834 and titleview at 2131296836.
     */
    public static final int titletxt;
    public static final int titleview = 2131296836;
    public static final int to_main = 2131296837;
    public static final int toggle = 2131296838;
    public static final int top = 2131296839;
    public static final int topPanel = 2131296840;
    public static final int top_line = 2131296841;
    public static final int top_move = 2131296842;
    public static final int top_text_views = 2131296843;
    public static final int top_view = 2131296844;
    public static final int top_views = 2131296845;
    public static final int topp_defaults = 2131296846;
    public static final int touch_outside = 2131296847;
    public static final int transitionToEnd = 2131296848;
    public static final int transitionToStart = 2131296849;
    public static final int transition_current_scene = 2131296850;
    public static final int transition_layout_save = 2131296851;
    public static final int transition_position = 2131296852;
    public static final int transition_scene_layoutid_cache = 2131296853;
    public static final int transition_transform = 2131296854;
    public static final int triangle = 2131296855;
    /**
     * Starts a block of 206 fields sharing one prefix, holding 2131296856 through 2131297061. It
     * lies between triangle and tvCancel.
     */
    public static final int tt_ad_container = 2131296856;
    public static final int tt_ad_content_layout = 2131296857;
    public static final int tt_ad_logo = 2131296858;
    public static final int tt_app_detail_back_tv = 2131296859;
    public static final int tt_app_developer_tv = 2131296860;
    public static final int tt_app_name_tv = 2131296861;
    public static final int tt_app_privacy_back_tv = 2131296862;
    public static final int tt_app_privacy_title = 2131296863;
    public static final int tt_app_privacy_tv = 2131296864;
    public static final int tt_app_privacy_url_tv = 2131296865;
    public static final int tt_app_version_tv = 2131296866;
    public static final int tt_appdownloader_action = 2131296867;
    public static final int tt_appdownloader_desc = 2131296868;
    public static final int tt_appdownloader_download_progress = 2131296869;
    public static final int tt_appdownloader_download_progress_new = 2131296870;
    public static final int tt_appdownloader_download_size = 2131296871;
    public static final int tt_appdownloader_download_status = 2131296872;
    public static final int tt_appdownloader_download_success = 2131296873;
    public static final int tt_appdownloader_download_success_size = 2131296874;
    public static final int tt_appdownloader_download_success_status = 2131296875;
    public static final int tt_appdownloader_download_text = 2131296876;
    public static final int tt_appdownloader_icon = 2131296877;
    public static final int tt_appdownloader_root = 2131296878;
    public static final int tt_backup_draw_bg = 2131296879;
    public static final int tt_battery_time_layout = 2131296880;
    public static final int tt_browser_download_btn = 2131296881;
    public static final int tt_browser_download_btn_stub = 2131296882;
    public static final int tt_browser_progress = 2131296883;
    public static final int tt_browser_titlebar_dark_view_stub = 2131296884;
    public static final int tt_browser_titlebar_view_stub = 2131296885;
    public static final int tt_browser_webview = 2131296886;
    public static final int tt_browser_webview_loading = 2131296887;
    public static final int tt_bu_close = 2131296888;
    public static final int tt_bu_desc = 2131296889;
    public static final int tt_bu_dislike = 2131296890;
    public static final int tt_bu_download = 2131296891;
    public static final int tt_bu_icon = 2131296892;
    public static final int tt_bu_img = 2131296893;
    public static final int tt_bu_img_1 = 2131296894;
    public static final int tt_bu_img_2 = 2131296895;
    public static final int tt_bu_img_3 = 2131296896;
    public static final int tt_bu_img_container = 2131296897;
    public static final int tt_bu_img_content = 2131296898;
    public static final int tt_bu_name = 2131296899;
    public static final int tt_bu_score = 2131296900;
    public static final int tt_bu_score_bar = 2131296901;
    public static final int tt_bu_title = 2131296902;
    public static final int tt_bu_video_container = 2131296903;
    public static final int tt_bu_video_container_inner = 2131296904;
    public static final int tt_bu_video_icon = 2131296905;
    public static final int tt_bu_video_name1 = 2131296906;
    public static final int tt_bu_video_name2 = 2131296907;
    public static final int tt_bu_video_score = 2131296908;
    public static final int tt_bu_video_score_bar = 2131296909;
    public static final int tt_click_lower_non_content_layout = 2131296910;
    public static final int tt_click_upper_non_content_layout = 2131296911;
    public static final int tt_column_line = 2131296912;
    public static final int tt_comment_backup = 2131296913;
    public static final int tt_comment_close = 2131296914;
    public static final int tt_comment_commit = 2131296915;
    public static final int tt_comment_content = 2131296916;
    public static final int tt_comment_number = 2131296917;
    public static final int tt_comment_vertical = 2131296918;
    public static final int tt_dislike_dialog_linearlayout = 2131296919;
    public static final int tt_dislike_header_back = 2131296920;
    public static final int tt_dislike_header_tv = 2131296921;
    public static final int tt_dislike_line1 = 2131296922;
    public static final int tt_dislike_title_content = 2131296923;
    public static final int tt_download_app_btn = 2131296924;
    public static final int tt_download_app_detail = 2131296925;
    public static final int tt_download_app_developer = 2131296926;
    public static final int tt_download_app_privacy = 2131296927;
    public static final int tt_download_app_version = 2131296928;
    public static final int tt_download_btn = 2131296929;
    public static final int tt_download_cancel = 2131296930;
    public static final int tt_download_icon = 2131296931;
    public static final int tt_download_layout = 2131296932;
    public static final int tt_download_title = 2131296933;
    public static final int tt_edit_suggestion = 2131296934;
    public static final int tt_filer_words_lv = 2131296935;
    public static final int tt_filer_words_lv_second = 2131296936;
    public static final int tt_image = 2131296937;
    public static final int tt_insert_ad_img = 2131296938;
    public static final int tt_insert_ad_logo = 2131296939;
    public static final int tt_insert_ad_text = 2131296940;
    public static final int tt_insert_dislike_icon_img = 2131296941;
    public static final int tt_insert_express_ad_fl = 2131296942;
    public static final int tt_install_btn_no = 2131296943;
    public static final int tt_install_btn_yes = 2131296944;
    public static final int tt_install_content = 2131296945;
    public static final int tt_install_title = 2131296946;
    public static final int tt_item_desc_tv = 2131296947;
    public static final int tt_item_select_img = 2131296948;
    public static final int tt_item_title_tv = 2131296949;
    public static final int tt_item_tv = 2131296950;
    public static final int tt_item_tv_son = 2131296951;
    public static final int tt_lite_web_back = 2131296952;
    public static final int tt_lite_web_title = 2131296953;
    public static final int tt_lite_web_view = 2131296954;
    public static final int tt_message = 2131296955;
    public static final int tt_middle_page_layout = 2131296956;
    public static final int tt_native_video_container = 2131296957;
    public static final int tt_native_video_frame = 2131296958;
    public static final int tt_native_video_img_cover = 2131296959;
    public static final int tt_native_video_img_cover_viewStub = 2131296960;
    public static final int tt_native_video_img_id = 2131296961;
    public static final int tt_native_video_layout = 2131296962;
    public static final int tt_native_video_play = 2131296963;
    public static final int tt_native_video_titlebar = 2131296964;
    public static final int tt_negtive = 2131296965;
    public static final int tt_open_app_detail_layout = 2131296966;
    public static final int tt_personalization_layout = 2131296967;
    public static final int tt_personalization_name = 2131296968;
    public static final int tt_playable_ad_close = 2131296969;
    public static final int tt_playable_ad_close_layout = 2131296970;
    public static final int tt_playable_ad_dislike = 2131296971;
    public static final int tt_playable_loading = 2131296972;
    public static final int tt_playable_pb_view = 2131296973;
    public static final int tt_playable_play = 2131296974;
    public static final int tt_playable_progress_tip = 2131296975;
    public static final int tt_positive = 2131296976;
    public static final int tt_privacy_layout = 2131296977;
    public static final int tt_privacy_list = 2131296978;
    public static final int tt_privacy_webview = 2131296979;
    public static final int tt_rb_score = 2131296980;
    public static final int tt_rb_score_backup = 2131296981;
    public static final int tt_reward_ad_appname = 2131296982;
    public static final int tt_reward_ad_appname_backup = 2131296983;
    public static final int tt_reward_ad_download = 2131296984;
    public static final int tt_reward_ad_download_backup = 2131296985;
    public static final int tt_reward_ad_download_layout = 2131296986;
    public static final int tt_reward_ad_icon = 2131296987;
    public static final int tt_reward_ad_icon_backup = 2131296988;
    public static final int tt_reward_browser_webview = 2131296989;
    public static final int tt_reward_full_endcard_backup = 2131296990;
    public static final int tt_reward_playable_loading = 2131296991;
    public static final int tt_reward_root = 2131296992;
    public static final int tt_rl_download = 2131296993;
    public static final int tt_root_view = 2131296994;
    public static final int tt_scroll_view = 2131296995;
    public static final int tt_splash_ad_gif = 2131296996;
    public static final int tt_splash_express_container = 2131296997;
    public static final int tt_splash_skip_btn = 2131296998;
    public static final int tt_splash_video_ad_mute = 2131296999;
    public static final int tt_splash_video_container = 2131297000;
    public static final int tt_title = 2131297001;
    public static final int tt_titlebar_app_detail = 2131297002;
    public static final int tt_titlebar_app_name = 2131297003;
    public static final int tt_titlebar_app_privacy = 2131297004;
    public static final int tt_titlebar_back = 2131297005;
    public static final int tt_titlebar_close = 2131297006;
    public static final int tt_titlebar_detail_layout = 2131297007;
    public static final int tt_titlebar_developer = 2131297008;
    public static final int tt_titlebar_dislike = 2131297009;
    public static final int tt_titlebar_title = 2131297010;
    public static final int tt_top_countdown = 2131297011;
    public static final int tt_top_dislike = 2131297012;
    public static final int tt_top_layout_proxy = 2131297013;
    public static final int tt_top_mute = 2131297014;
    public static final int tt_top_skip = 2131297015;
    public static final int tt_video_ad_bottom_layout = 2131297016;
    public static final int tt_video_ad_button = 2131297017;
    public static final int tt_video_ad_button_draw = 2131297018;
    public static final int tt_video_ad_close = 2131297019;
    public static final int tt_video_ad_close_layout = 2131297020;
    public static final int tt_video_ad_cover = 2131297021;
    public static final int tt_video_ad_cover_center_layout = 2131297022;
    public static final int tt_video_ad_cover_center_layout_draw = 2131297023;
    public static final int tt_video_ad_covers = 2131297024;
    public static final int tt_video_ad_finish_cover_image = 2131297025;
    public static final int tt_video_ad_full_screen = 2131297026;
    public static final int tt_video_ad_logo_image = 2131297027;
    public static final int tt_video_ad_name = 2131297028;
    public static final int tt_video_ad_replay = 2131297029;
    public static final int tt_video_app_detail = 2131297030;
    public static final int tt_video_app_detail_layout = 2131297031;
    public static final int tt_video_app_name = 2131297032;
    public static final int tt_video_app_privacy = 2131297033;
    public static final int tt_video_back = 2131297034;
    public static final int tt_video_btn_ad_image_tv = 2131297035;
    public static final int tt_video_close = 2131297036;
    public static final int tt_video_current_time = 2131297037;
    public static final int tt_video_developer = 2131297038;
    public static final int tt_video_draw_layout_viewStub = 2131297039;
    public static final int tt_video_fullscreen_back = 2131297040;
    public static final int tt_video_loading_cover_image = 2131297041;
    public static final int tt_video_loading_progress = 2131297042;
    public static final int tt_video_loading_retry = 2131297043;
    public static final int tt_video_loading_retry_layout = 2131297044;
    public static final int tt_video_play = 2131297045;
    public static final int tt_video_progress = 2131297046;
    public static final int tt_video_retry = 2131297047;
    public static final int tt_video_retry_des = 2131297048;
    public static final int tt_video_reward_bar = 2131297049;
    public static final int tt_video_reward_container = 2131297050;
    public static final int tt_video_seekbar = 2131297051;
    public static final int tt_video_time_left_time = 2131297052;
    public static final int tt_video_time_play = 2131297053;
    public static final int tt_video_title = 2131297054;
    public static final int tt_video_top_layout = 2131297055;
    public static final int tt_video_top_title = 2131297056;
    public static final int tt_video_traffic_continue_play_btn = 2131297057;
    public static final int tt_video_traffic_continue_play_tv = 2131297058;
    public static final int tt_video_traffic_tip_layout = 2131297059;
    public static final int tt_video_traffic_tip_layout_viewStub = 2131297060;
    public static final int tt_video_traffic_tip_tv = 2131297061;
    /**
     * tvCancel, tvOK, tvPop and tvPrivacy (2131297062–2131297065) come before tv_app_detail
     * because their uppercase third characters sort below '_'.
     */
    public static final int tvCancel = 2131297062;
    public static final int tvOK = 2131297063;
    public static final int tvPop = 2131297064;
    public static final int tvPrivacy = 2131297065;
    public static final int tv_app_detail = 2131297066;
    public static final int tv_app_developer = 2131297067;
    public static final int tv_app_name = 2131297068;
    public static final int tv_app_privacy = 2131297069;
    public static final int tv_app_version = 2131297070;
    public static final int tv_empty = 2131297071;
    public static final int tv_give_up = 2131297072;
    public static final int tv_load = 2131297073;
    public static final int tv_permission_description = 2131297074;
    public static final int tv_permission_title = 2131297075;
    public static final int tv_resh = 2131297076;
    public static final int tv_title = 2131297077;
    public static final int txt_style_tab = 2131297078;
    public static final int unchecked = 2131297079;
    public static final int uniform = 2131297080;
    public static final int unlabeled = 2131297081;
    public static final int uodo_btn = 2131297082;
    public static final int up = 2131297083;
    public static final int useLogo = 2131297084;
    public static final int view_offset_helper = 2131297085;
    public static final int visible = 2131297086;
    public static final int vp_image_pager = 2131297087;
    /**
     * Blank final between vp_image_pager (2131297087) and wallpaper_views (2131297089), filled
     * with 2131297088. The static block's assignment to it is the last one run.
     */
    public static final int wallpaper_image;
    public static final int wallpaper_views = 2131297089;
    public static final int wallpapers = 2131297090;
    public static final int web_backs = 2131297091;
    public static final int web_frame = 2131297092;
    public static final int webview = 2131297093;
    /**
     * web_backs and web_frame come before webview and webviews, since '_' is lower than 'v'.
     * webviews follows webview because a name that is a prefix of another sorts first.
     */
    public static final int webviews = 2131297094;
    public static final int withText = 2131297095;
    public static final int withinBounds = 2131297096;
    public static final int wrap = 2131297097;
    public static final int wrap_content = 2131297098;
    public static final int wrap_layout = 2131297099;
    public static final int wrapper_settings = 2131297100;
    /**
     * Highest value, 2131296256 + 845, so the class holds 846 fields. A name that sorts after this
     * one and is appended here would take 2131297102 to extend the run.
     */
    public static final int zero_corner_chip = 2131297101;

    static {
        // Runs once, during class initialization, and gives each of the twenty blank finals its
        // only value. javac rejects the class if any one of them is left unassigned or assigned
        // twice. The order of these lines does not matter, since none reads another field. This
        // first assignment fills the slot between collapseActionView (2131296404) and
        // color_ful_view (2131296406).
        color_ful_recycle = 2131296405;
        color_wp_image = 2131296409;
        colorfunwallpaper = 2131296410;
        // Fills the slot between default_filter (2131296433) and delete_image (2131296435).
        default_text = 2131296434;
        // download and downprogressbar take 2131296453 and 2131296454, between do_rotateview
        // (2131296452) and dragDown (2131296455).
        download = 2131296453;
        downprogressbar = 2131296454;
        // Gives the two dy-prefixed fields 2131296467 and 2131296468, between dropdown_menu
        // (2131296466) and easeIn (2131296469).
        dynwallpaper = 2131296467;
        dywallpaper_surface = 2131296468;
        // Fills the slot between edit_txt_view (2131296483) and end (2131296485).
        edits = 2131296484;
        exitbtn = 2131296489;
        // Fills the slot between mainrootview (2131296599) and masked (2131296601).
        mainwallpaerpager = 2131296600;
        // These three assignments follow declaration order, giving 2131296650, 2131296651 and
        // 2131296652 in turn.
        ordinay_recycle_view = 2131296650;
        ordinwallpaper = 2131296651;
        oridnay_defaulttext = 2131296652;
        // Gives the three fields 2131296732 to 2131296734, between settings (2131296731) and
        // shell_image (2131296735).
        setwallpaerbtn = 2131296732;
        setwallpaper = 2131296733;
        sheareimage = 2131296734;
        // Fills the slot between submit_area (2131296782) and tabMode (2131296784).
        swipresh = 2131296783;
        // Fills the slot between titlelayouts (2131296834) and titleview (2131296836).
        titletxt = 2131296835;
        wallpaper_image = 2131297088;
    }
}
