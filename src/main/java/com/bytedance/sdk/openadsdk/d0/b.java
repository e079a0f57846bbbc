/*
 * Holds a flat table of int identifiers: one public static final field per name, with no methods
 * and no state that changes at run time. Other code reads the fields by name. Each field is a
 * compile-time constant, so javac copies its value into every class that uses it, and a changed
 * value reaches only the callers that are recompiled. The fields fall into three runs: 206 tt_
 * names in alphabetical order whose values rise by exactly one per line, a single web_frame value
 * above all the others, and 23 shorter names whose values rise with gaps. No two fields share a
 * value.
 */
package com.bytedance.sdk.openadsdk.d0;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java gives it an
 * implicit public no-argument one, but an instance would carry no fields of its own because every
 * member is static. All values are positive and lie below Integer.MAX_VALUE (2147483647), with
 * about sixteen million to spare above the largest value, 2131297092.
 */
public final class b {
    /**
     * Start of the consecutive run. tt_ad_container holds the lowest value in the run, and each
     * following line adds exactly one, up to tt_video_traffic_tip_tv at 2131297061. Putting a new
     * name in the middle of this run with the next number would break the one-per-line pattern.
     * Reusing a number that is already taken would make two names equal, and callers could not
     * tell them apart in comparisons or switch labels.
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
    /**
     * The mixed-case suffix in tt_native_video_img_cover_viewStub is kept as written. Java field
     * names are case-sensitive, so callers must spell it exactly this way. Its place in the run
     * still follows the one-per-line step: it sits four lines after tt_native_video_container, and
     * 2131296957 + 3 = 2131296960.
     */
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
    /**
     * Worked check of the run: tt_splash_video_container is 144 lines after tt_ad_container, and
     * 2131296856 + 144 = 2131297000, the value shown. Any line in the run can be checked the same
     * way by counting its distance from the first entry.
     */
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
    /**
     * Last entry of the consecutive run. Its value, 2131297061, equals 2131296856 + 205, which
     * confirms 206 entries with no gap and no repeat.
     */
    public static final int tt_video_traffic_tip_tv = 2131297061;
    /**
     * web_frame breaks the alphabetical tt_ sequence and holds the largest value in the class. It
     * is 31 above the end of the tt_ run and 17 above the largest tv_ value, so it overlaps
     * neither range.
     */
    public static final int web_frame = 2131297092;
    /**
     * Start of the third run. Its values rise line by line but with uneven gaps; for example,
     * cancel_tv at 2131296380 is followed by confirm_tv at 2131296414, a step of 34. Every value
     * from here through title_bar is below 2131296856, so none of them can collide with the tt_
     * run.
     */
    public static final int cancel_tv = 2131296380;
    public static final int confirm_tv = 2131296414;
    public static final int dash_line = 2131296426;
    public static final int iv_app_icon = 2131296556;
    public static final int iv_detail_back = 2131296558;
    public static final int iv_privacy_back = 2131296560;
    public static final int line = 2131296576;
    public static final int ll_download = 2131296585;
    public static final int message_tv = 2131296603;
    public static final int permission_list = 2131296668;
    public static final int privacy_webview = 2131296675;
    /**
     * tag_ignore and tag_view_name are 5 apart, 2131296789 and 2131296794. As with the other gaps
     * in this run, the numbers between them are held by no field in this class.
     */
    public static final int tag_ignore = 2131296789;
    public static final int tag_view_name = 2131296794;
    public static final int title_bar = 2131296824;
    /**
     * The tv_ names form a tighter run, from 2131297066 to 2131297075. It sits entirely between
     * the end of the tt_ run (2131297061) and web_frame (2131297092), so it overlaps neither of
     * them.
     */
    public static final int tv_app_detail = 2131297066;
    public static final int tv_app_developer = 2131297067;
    public static final int tv_app_name = 2131297068;
    public static final int tv_app_privacy = 2131297069;
    public static final int tv_app_version = 2131297070;
    public static final int tv_empty = 2131297071;
    public static final int tv_give_up = 2131297072;
    /**
     * The step from tv_give_up (2131297072) to tv_permission_description (2131297074) skips
     * 2131297073. No field in this class holds that number, so the skip does not create a
     * duplicate.
     */
    public static final int tv_permission_description = 2131297074;
    /**
     * Final field. Its value, 2131297075, is the highest in the tv_ run. Callers that switch on
     * these constants can list any of them as case labels, because each is a constant expression
     * with a distinct value.
     */
    public static final int tv_permission_title = 2131297075;
}
