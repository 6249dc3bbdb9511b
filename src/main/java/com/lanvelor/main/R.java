package com.lanvelor.main;

public final class R {
    public static final class anim {
        /** @anim/base_slide_left_in */
        public static final int base_slide_left_in = 2130968576;
        /** @anim/base_slide_left_out */
        public static final int base_slide_left_out = 2130968577;
        /** @anim/base_slide_remain */
        public static final int base_slide_remain = 2130968578;
        /** @anim/base_slide_right_in */
        public static final int base_slide_right_in = 2130968579;
        /** @anim/base_slide_right_out */
        public static final int base_slide_right_out = 2130968580;
        /** @anim/bstore_progress */
        public static final int bstore_progress = 2130968581;
        /** @anim/btn_click_alpha_anim */
        public static final int btn_click_alpha_anim = 2130968582;
        /** @anim/btn_click_scale_anim */
        public static final int btn_click_scale_anim = 2130968583;
        /** @anim/custom_item_anim */
        public static final int custom_item_anim = 2130968584;
        /** @anim/layout_animation */
        public static final int layout_animation = 2130968585;
        /** @anim/pop_top_hideden_anim */
        public static final int pop_top_hideden_anim = 2130968586;
        /** @anim/pop_top_show_anim */
        public static final int pop_top_show_anim = 2130968587;
        /** @anim/pophidden_anim */
        public static final int pophidden_anim = 2130968588;
        /** @anim/popshow_anim */
        public static final int popshow_anim = 2130968589;
        /** @anim/push_up_in */
        public static final int push_up_in = 2130968590;
        /** @anim/shake_umeng_socialize_cycle_5 */
        public static final int shake_umeng_socialize_cycle_5 = 2130968591;
        /** @anim/shake_umeng_socialize_dlg_alpha */
        public static final int shake_umeng_socialize_dlg_alpha = 2130968592;
        /** @anim/shake_umeng_socialize_dlg_scale */
        public static final int shake_umeng_socialize_dlg_scale = 2130968593;
        /** @anim/shake_umeng_socialize_edit_anim */
        public static final int shake_umeng_socialize_edit_anim = 2130968594;
        /** @anim/shake_umeng_socialize_imageview_rotate */
        public static final int shake_umeng_socialize_imageview_rotate = 2130968595;
        /** @anim/shake_umeng_socialize_scrshot_dlg */
        public static final int shake_umeng_socialize_scrshot_dlg = 2130968596;
        /** @anim/umeng_socialize_fade_in */
        public static final int umeng_socialize_fade_in = 2130968597;
        /** @anim/umeng_socialize_fade_out */
        public static final int umeng_socialize_fade_out = 2130968598;
        /** @anim/umeng_socialize_shareboard_animation_in */
        public static final int umeng_socialize_shareboard_animation_in = 2130968599;
        /** @anim/umeng_socialize_shareboard_animation_out */
        public static final int umeng_socialize_shareboard_animation_out = 2130968600;
        /** @anim/umeng_socialize_slide_in_from_bottom */
        public static final int umeng_socialize_slide_in_from_bottom = 2130968601;
        /** @anim/umeng_socialize_slide_out_from_bottom */
        public static final int umeng_socialize_slide_out_from_bottom = 2130968602;
    }
    public static final class attr {
        /** com.lanvelor.main:animate
         */
        public static final int animate = 2130772006;
        /** com.lanvelor.main:borderWidth
         */
        public static final int borderWidth = 2130772001;
        /** com.lanvelor.main:border_color
         */
        public static final int border_color = 2130771988;
        /** com.lanvelor.main:border_width
         */
        public static final int border_width = 2130771987;
        /** com.lanvelor.main:buttonBarButtonStyle
         */
        public static final int buttonBarButtonStyle = 2130772000;
        /** com.lanvelor.main:buttonBarStyle
         */
        public static final int buttonBarStyle = 2130771999;
        /** com.lanvelor.main:centerBg
         */
        public static final int centerBg = 2130771995;
        /** com.lanvelor.main:checked
         */
        public static final int checked = 2130771997;
        /** com.lanvelor.main:checkmode
         */
        public static final int checkmode = 2130771998;
        /** com.lanvelor.main:content
         */
        public static final int content = 2130771989;
        /** com.lanvelor.main:index
         */
        public static final int index = 2130771990;
        /** com.lanvelor.main:layout_heightPercent
         */
        public static final int layout_heightPercent = 2130771969;
        /** com.lanvelor.main:layout_marginBottomPercent
         */
        public static final int layout_marginBottomPercent = 2130771974;
        /** com.lanvelor.main:layout_marginEndPercent
         */
        public static final int layout_marginEndPercent = 2130771976;
        /** com.lanvelor.main:layout_marginLeftPercent
         */
        public static final int layout_marginLeftPercent = 2130771971;
        /** com.lanvelor.main:layout_marginPercent
         */
        public static final int layout_marginPercent = 2130771970;
        /** com.lanvelor.main:layout_marginRightPercent
         */
        public static final int layout_marginRightPercent = 2130771973;
        /** com.lanvelor.main:layout_marginStartPercent
         */
        public static final int layout_marginStartPercent = 2130771975;
        /** com.lanvelor.main:layout_marginTopPercent
         */
        public static final int layout_marginTopPercent = 2130771972;
        /** com.lanvelor.main:layout_maxHeightPercent
         */
        public static final int layout_maxHeightPercent = 2130771979;
        /** com.lanvelor.main:layout_maxWidthPercent
         */
        public static final int layout_maxWidthPercent = 2130771978;
        /** com.lanvelor.main:layout_minHeightPercent
         */
        public static final int layout_minHeightPercent = 2130771981;
        /** com.lanvelor.main:layout_minWidthPercent
         */
        public static final int layout_minWidthPercent = 2130771980;
        /** com.lanvelor.main:layout_paddingBottomPercent
         */
        public static final int layout_paddingBottomPercent = 2130771984;
        /** com.lanvelor.main:layout_paddingLeftPercent
         */
        public static final int layout_paddingLeftPercent = 2130771985;
        /** com.lanvelor.main:layout_paddingPercent
         */
        public static final int layout_paddingPercent = 2130771982;
        /** com.lanvelor.main:layout_paddingRightPercent
         */
        public static final int layout_paddingRightPercent = 2130771986;
        /** com.lanvelor.main:layout_paddingTopPercent
         */
        public static final int layout_paddingTopPercent = 2130771983;
        /** com.lanvelor.main:layout_textSizePercent
         */
        public static final int layout_textSizePercent = 2130771977;
        /** com.lanvelor.main:layout_widthPercent
         */
        public static final int layout_widthPercent = 2130771968;
        /** com.lanvelor.main:leftBg
         */
        public static final int leftBg = 2130771994;
        /** com.lanvelor.main:offBorderColor
         */
        public static final int offBorderColor = 2130772002;
        /** com.lanvelor.main:offColor
         */
        public static final int offColor = 2130772003;
        /** com.lanvelor.main:onColor
         */
        public static final int onColor = 2130772004;
        /** com.lanvelor.main:rightBg
         */
        public static final int rightBg = 2130771996;
        /** com.lanvelor.main:spotColor
         */
        public static final int spotColor = 2130772005;
        /** com.lanvelor.main:textColorN
         */
        public static final int textColorN = 2130771992;
        /** com.lanvelor.main:textColorP
         */
        public static final int textColorP = 2130771993;
        /** com.lanvelor.main:textSize
         */
        public static final int textSize = 2130771991;
    }
    public static final class color {
        /** @color/accent_1 */
        public static final int accent_1 = 2131296261;
        /** @color/actionbar_background_end */
        public static final int actionbar_background_end = 2131296304;
        /** @color/actionbar_background_item_pressed_end */
        public static final int actionbar_background_item_pressed_end = 2131296307;
        /** @color/actionbar_background_item_pressed_start */
        public static final int actionbar_background_item_pressed_start = 2131296306;
        /** @color/actionbar_background_start */
        public static final int actionbar_background_start = 2131296303;
        /** @color/actionbar_separator */
        public static final int actionbar_separator = 2131296302;
        /** @color/actionbar_title */
        public static final int actionbar_title = 2131296305;
        /** @color/all_track_color */
        public static final int all_track_color = 2131296265;
        /** @color/background_1 */
        public static final int background_1 = 2131296263;
        /** @color/black */
        public static final int black = 2131296282;
        /** @color/black_overlay */
        public static final int black_overlay = 2131296301;
        /** @color/block_column_1 */
        public static final int block_column_1 = 2131296266;
        /** @color/block_column_2 */
        public static final int block_column_2 = 2131296267;
        /** @color/block_column_3 */
        public static final int block_column_3 = 2131296268;
        /** @color/blue */
        public static final int blue = 2131296284;
        /** @color/body_text_1 */
        public static final int body_text_1 = 2131296256;
        /** @color/body_text_1_inverse */
        public static final int body_text_1_inverse = 2131296259;
        /** @color/body_text_2 */
        public static final int body_text_2 = 2131296257;
        /** @color/body_text_2_inverse */
        public static final int body_text_2_inverse = 2131296260;
        /** @color/body_text_disabled */
        public static final int body_text_disabled = 2131296258;
        /** @color/lanvelor_g */
        public static final int lanvelor_g = 2131296294;
        /** @color/bookread_background */
        public static final int bookread_background = 2131296300;
        /** @color/bv_catatop_1 */
        public static final int bv_catatop_1 = 2131296271;
        /** @color/bv_catatop_2 */
        public static final int bv_catatop_2 = 2131296272;
        /** @color/content_background */
        public static final int content_background = 2131296277;
        /** @color/content_color */
        public static final int content_color = 2131296278;
        /** @color/darkgrey */
        public static final int darkgrey = 2131296286;
        /** @color/green */
        public static final int green = 2131296283;
        /** @color/grey */
        public static final int grey = 2131296285;
        /** @color/hyperlink */
        public static final int hyperlink = 2131296262;
        /** @color/item_background */
        public static final int item_background = 2131296280;
        /** @color/selector_background */
        public static final int selector_background = 2131296279;
        /** @color/lightgrey */
        public static final int lightgrey = 2131296288;
        /** @color/semitransparent */
        public static final int semitransparent = 2131296289;
        /** @color/lightransparent */
        public static final int lightransparent = 2131296290;
        /** @color/transparent */
        public static final int transparent = 2131296291;
        /** @color/line_1_nomal */
        public static final int line_1_nomal = 2131296270;
        /** @color/line_1_press */
        public static final int line_1_press = 2131296269;
        /** @color/mm_actbtn_text */
        public static final int mm_actbtn_text = 2131296321;
        /** @color/mm_btn_text */
        public static final int mm_btn_text = 2131296322;
        /** @color/mm_choice_text_color */
        public static final int mm_choice_text_color = 2131296323;
        /** @color/mm_hyper_text */
        public static final int mm_hyper_text = 2131296324;
        /** @color/mm_list_textcolor_one */
        public static final int mm_list_textcolor_one = 2131296325;
        /** @color/mm_list_textcolor_time */
        public static final int mm_list_textcolor_time = 2131296326;
        /** @color/mm_list_textcolor_two */
        public static final int mm_list_textcolor_two = 2131296327;
        /** @color/mm_pref_summary */
        public static final int mm_pref_summary = 2131296328;
        /** @color/mm_pref_title */
        public static final int mm_pref_title = 2131296329;
        /** @color/mm_style_one_btn_text */
        public static final int mm_style_one_btn_text = 2131296330;
        /** @color/mm_style_two_btn_text */
        public static final int mm_style_two_btn_text = 2131296331;
        /** @color/mm_title_btn_text */
        public static final int mm_title_btn_text = 2131296332;
        /** @color/navpage */
        public static final int navpage = 2131296292;
        /** @color/personal_txt_color */
        public static final int personal_txt_color = 2131296295;
        /** @color/possible_result_points */
        public static final int possible_result_points = 2131296276;
        /** @color/red */
        public static final int red = 2131296293;
        /** @color/result_view */
        public static final int result_view = 2131296274;
        /** @color/shelf_tool */
        public static final int shelf_tool = 2131296273;
        /** @color/title_backColor */
        public static final int title_backColor = 2131296299;
        /** @color/title_backgroundColor */
        public static final int title_backgroundColor = 2131296296;
        /** @color/title_backgroundborderColor */
        public static final int title_backgroundborderColor = 2131296297;
        /** @color/title_textColor */
        public static final int title_textColor = 2131296298;
        /** @color/toasterro */
        public static final int toasterro = 2131296287;
        /** @color/top_category_scroll_text_color_day */
        public static final int top_category_scroll_text_color_day = 2131296333;
        /** @color/umeng_socialize_color_group */
        public static final int umeng_socialize_color_group = 2131296309;
        /** @color/umeng_socialize_comments_bg */
        public static final int umeng_socialize_comments_bg = 2131296308;
        /** @color/umeng_socialize_divider */
        public static final int umeng_socialize_divider = 2131296312;
        /** @color/umeng_socialize_edit_bg */
        public static final int umeng_socialize_edit_bg = 2131296319;
        /** @color/umeng_socialize_grid_divider_line */
        public static final int umeng_socialize_grid_divider_line = 2131296320;
        /** @color/umeng_socialize_list_item_bgcolor */
        public static final int umeng_socialize_list_item_bgcolor = 2131296311;
        /** @color/umeng_socialize_list_item_textcolor */
        public static final int umeng_socialize_list_item_textcolor = 2131296310;
        /** @color/umeng_socialize_text_friends_list */
        public static final int umeng_socialize_text_friends_list = 2131296315;
        /** @color/umeng_socialize_text_share_content */
        public static final int umeng_socialize_text_share_content = 2131296316;
        /** @color/umeng_socialize_text_time */
        public static final int umeng_socialize_text_time = 2131296313;
        /** @color/umeng_socialize_text_title */
        public static final int umeng_socialize_text_title = 2131296314;
        /** @color/umeng_socialize_text_ucenter */
        public static final int umeng_socialize_text_ucenter = 2131296318;
        /** @color/umeng_socialize_ucenter_bg */
        public static final int umeng_socialize_ucenter_bg = 2131296317;
        /** @color/viewfinder_mask */
        public static final int viewfinder_mask = 2131296275;
        /** @color/whats_on_separator */
        public static final int whats_on_separator = 2131296264;
        /** @color/white */
        public static final int white = 2131296281;
    }
    public static final class dimen {
        /** @dimen/BasicTextSize */
        public static final int BasicTextSize = 2131099654;
        /** @dimen/ChattingTextSize */
        public static final int ChattingTextSize = 2131099659;
        /** @dimen/ChattingContentMinHeight */
        public static final int ChattingContentMinHeight = 2131099660;
        /** @dimen/ConversationItemHeight */
        public static final int ConversationItemHeight = 2131099662;
        /** @dimen/LargeAvatarSize */
        public static final int LargeAvatarSize = 2131099663;
        /** @dimen/LargeTextSize */
        public static final int LargeTextSize = 2131099653;
        /** @dimen/LargestTextSize */
        public static final int LargestTextSize = 2131099658;
        /** @dimen/PreferenceItemHeight */
        public static final int PreferenceItemHeight = 2131099661;
        /** @dimen/SmallTextSize */
        public static final int SmallTextSize = 2131099656;
        /** @dimen/SmallerTextSize */
        public static final int SmallerTextSize = 2131099657;
        /** @dimen/TitleTextSize */
        public static final int TitleTextSize = 2131099655;
        /** @dimen/activity_horizontal_margin */
        public static final int activity_horizontal_margin = 2131099648;
        /** @dimen/activity_vertical_margin */
        public static final int activity_vertical_margin = 2131099649;
        /** @dimen/alphabet_size */
        public static final int alphabet_size = 2131099669;
        /** @dimen/list_padding */
        public static final int list_padding = 2131099651;
        /** @dimen/personal_i_t_marginLeft */
        public static final int personal_i_t_marginLeft = 2131099667;
        /** @dimen/personal_ico_height */
        public static final int personal_ico_height = 2131099665;
        /** @dimen/personal_ico_width */
        public static final int personal_ico_width = 2131099664;
        /** @dimen/personal_txt_size */
        public static final int personal_txt_size = 2131099666;
        /** @dimen/shadow_width */
        public static final int shadow_width = 2131099652;
        /** @dimen/slidingmenu_offset */
        public static final int slidingmenu_offset = 2131099650;
        /** @dimen/title_textSize */
        public static final int title_textSize = 2131099668;
        /** @dimen/umeng_socialize_pad_window_height */
        public static final int umeng_socialize_pad_window_height = 2131099670;
        /** @dimen/umeng_socialize_pad_window_width */
        public static final int umeng_socialize_pad_window_width = 2131099671;
    }
    public static final class drawable {
        /** @drawable/_segment_center_n */
        public static final int _segment_center_n = 2130837504;
        /** @drawable/_segment_center_p */
        public static final int _segment_center_p = 2130837505;
        /** @drawable/_segment_left_n */
        public static final int _segment_left_n = 2130837506;
        /** @drawable/_segment_left_p */
        public static final int _segment_left_p = 2130837507;
        /** @drawable/_segment_right_n */
        public static final int _segment_right_n = 2130837508;
        /** @drawable/_segment_right_p */
        public static final int _segment_right_p = 2130837509;
        /** @drawable/action_item_btn */
        public static final int action_item_btn = 2130837510;
        /** @drawable/action_item_selected */
        public static final int action_item_selected = 2130837511;
        /** @drawable/addshelf */
        public static final int addshelf = 2130837512;
        /** @drawable/alert_bg */
        public static final int alert_bg = 2130837513;
        /** @drawable/alert_cancel */
        public static final int alert_cancel = 2130837514;
        /** @drawable/alert_ok */
        public static final int alert_ok = 2130837515;
        /** @drawable/alertico */
        public static final int alertico = 2130837516;
        /** @drawable/alertico11 */
        public static final int alertico11 = 2130837517;
        /** @drawable/arrow_down */
        public static final int arrow_down = 2130837518;
        /** @drawable/arrow_up */
        public static final int arrow_up = 2130837519;
        /** @drawable/audio_remind */
        public static final int audio_remind = 2130837520;
        /** @drawable/banner_dian_blur */
        public static final int banner_dian_blur = 2130837521;
        /** @drawable/banner_dian_blur1 */
        public static final int banner_dian_blur1 = 2130837522;
        /** @drawable/banner_dian_focus */
        public static final int banner_dian_focus = 2130837523;
        /** @drawable/banner_dian_focus1 */
        public static final int banner_dian_focus1 = 2130837524;
        /** @drawable/bar_dn */
        public static final int bar_dn = 2130837525;
        /** @drawable/bar_up */
        public static final int bar_up = 2130837526;
        /** @drawable/bg */
        public static final int bg = 2130837527;
        /** @drawable/bg_border */
        public static final int bg_border = 2130837528;
        /** @drawable/bgs1 */
        public static final int bgs1 = 2130837529;
        /** @drawable/bookview_seekbar */
        public static final int bookview_seekbar = 2130837530;
        /** @drawable/bss2 */
        public static final int bss2 = 2130837531;
        /** @drawable/btn_check_off_disable */
        public static final int btn_check_off_disable = 2130837532;
        /** @drawable/btn_check_off_normal */
        public static final int btn_check_off_normal = 2130837533;
        /** @drawable/btn_check_on_disable */
        public static final int btn_check_on_disable = 2130837534;
        /** @drawable/btn_check_on_normal */
        public static final int btn_check_on_normal = 2130837535;
        /** @drawable/btn_next */
        public static final int btn_next = 2130837536;
        /** @drawable/btn_pause */
        public static final int btn_pause = 2130837537;
        /** @drawable/btn_play */
        public static final int btn_play = 2130837538;
        /** @drawable/btn_prev */
        public static final int btn_prev = 2130837539;
        /** @drawable/buttom_shape */
        public static final int buttom_shape = 2130837540;
        /** @drawable/changdu */
        public static final int changdu = 2130837541;
        /** @drawable/channel_glide */
        public static final int channel_glide = 2130837542;
        /** @drawable/channel_glide_day_bg */
        public static final int channel_glide_day_bg = 2130837543;
        /** @drawable/channel_glide_press */
        public static final int channel_glide_press = 2130837544;
        /** @drawable/channel_leftblock */
        public static final int channel_leftblock = 2130837545;
        /** @drawable/channel_rightblock */
        public static final int channel_rightblock = 2130837546;
        /** @drawable/cli */
        public static final int cli = 2130837547;
        /** @drawable/cli1 */
        public static final int cli1 = 2130837548;
        /** @drawable/cli2 */
        public static final int cli2 = 2130837549;
        /** @drawable/common_btn_gray_bg_normal */
        public static final int common_btn_gray_bg_normal = 2130837550;
        /** @drawable/common_btn_gray_bg_pressed */
        public static final int common_btn_gray_bg_pressed = 2130837551;
        /** @drawable/common_btn_orange_bg_disabled */
        public static final int common_btn_orange_bg_disabled = 2130837552;
        /** @drawable/common_btn_orange_bg_normal */
        public static final int common_btn_orange_bg_normal = 2130837553;
        /** @drawable/common_btn_orange_bg_pressed */
        public static final int common_btn_orange_bg_pressed = 2130837554;
        /** @drawable/common_button */
        public static final int common_button = 2130837555;
        /** @drawable/content_discard */
        public static final int content_discard = 2130837556;
        /** @drawable/d56 */
        public static final int d56 = 2130837557;
        /** @drawable/decode_type_selected */
        public static final int decode_type_selected = 2130837558;
        /** @drawable/decode_type_unselected */
        public static final int decode_type_unselected = 2130837559;
        /** @drawable/delete */
        public static final int delete = 2130837560;
        /** @drawable/detail_icon_schedule_ball */
        public static final int detail_icon_schedule_ball = 2130837561;
        /** @drawable/dg1 */
        public static final int dg1 = 2130837562;
        /** @drawable/dg11 */
        public static final int dg11 = 2130837563;
        /** @drawable/dg2 */
        public static final int dg2 = 2130837564;
        /** @drawable/downloadingtxt */
        public static final int downloadingtxt = 2130837565;
        /** @drawable/four_bg */
        public static final int four_bg = 2130837566;
        /** @drawable/four_bg22 */
        public static final int four_bg22 = 2130837567;
        /** @drawable/four_bg223 */
        public static final int four_bg223 = 2130837568;
        /** @drawable/gengxin */
        public static final int gengxin = 2130837569;
        /** @drawable/gif1 */
        public static final int gif1 = 2130837570;
        /** @drawable/gqi */
        public static final int gqi = 2130837571;
        /** @drawable/gqi2 */
        public static final int gqi2 = 2130837572;
        /** @drawable/home */
        public static final int home = 2130837573;
        /** @drawable/home1 */
        public static final int home1 = 2130837574;
        /** @drawable/i_select_left */
        public static final int i_select_left = 2130837575;
        /** @drawable/i_select_right */
        public static final int i_select_right = 2130837576;
        /** @drawable/ic_action_search */
        public static final int ic_action_search = 2130837577;
        /** @drawable/ic_background_black */
        public static final int ic_background_black = 2130837578;
        /** @drawable/ic_background_gray */
        public static final int ic_background_gray = 2130837579;
        /** @drawable/ic_empty */
        public static final int ic_empty = 2130837580;
        /** @drawable/ic_error */
        public static final int ic_error = 2130837581;
        /** @drawable/ic_launcher */
        public static final int ic_launcher = 2130837582;
        /** @drawable/ic_menu_home */
        public static final int ic_menu_home = 2130837583;
        /** @drawable/ic_play_exit */
        public static final int ic_play_exit = 2130837584;
        /** @drawable/ic_pulltorefresh_arrow */
        public static final int ic_pulltorefresh_arrow = 2130837585;
        /** @drawable/ic_pulltorefresh_arrow_up */
        public static final int ic_pulltorefresh_arrow_up = 2130837586;
        /** @drawable/ic_start_play */
        public static final int ic_start_play = 2130837587;
        /** @drawable/ic_stub */
        public static final int ic_stub = 2130837588;
        /** @drawable/icondrag */
        public static final int icondrag = 2130837589;
        /** @drawable/insertpage */
        public static final int insertpage = 2130837590;
        /** @drawable/ju_detail_nm */
        public static final int ju_detail_nm = 2130837591;
        /** @drawable/line_click_bg */
        public static final int line_click_bg = 2130837592;
        /** @drawable/line_shape */
        public static final int line_shape = 2130837593;
        /** @drawable/list_item_selector */
        public static final int list_item_selector = 2130837594;
        /** @drawable/live_item_state_0 */
        public static final int live_item_state_0 = 2130837595;
        /** @drawable/live_item_state_1 */
        public static final int live_item_state_1 = 2130837596;
        /** @drawable/live_item_state_2 */
        public static final int live_item_state_2 = 2130837597;
        /** @drawable/loading */
        public static final int loading = 2130837598;
        /** @drawable/login_shelf */
        public static final int login_shelf = 2130837599;
        /** @drawable/login_weixin */
        public static final int login_weixin = 2130837600;
        /** @drawable/logo_buttom */
        public static final int logo_buttom = 2130837601;
        /** @drawable/media_type_selected */
        public static final int media_type_selected = 2130837602;
        /** @drawable/media_type_unselected */
        public static final int media_type_unselected = 2130837603;
        /** @drawable/menu_eraser */
        public static final int menu_eraser = 2130837604;
        /** @drawable/menu_info */
        public static final int menu_info = 2130837605;
        /** @drawable/menu_search */
        public static final int menu_search = 2130837606;
        /** @drawable/mm_checkbox_btn */
        public static final int mm_checkbox_btn = 2130837607;
        /** @drawable/mm_edit */
        public static final int mm_edit = 2130837608;
        /** @drawable/mm_edit_focused */
        public static final int mm_edit_focused = 2130837609;
        /** @drawable/mm_edit_normal */
        public static final int mm_edit_normal = 2130837610;
        /** @drawable/mm_title_back_btn */
        public static final int mm_title_back_btn = 2130837611;
        /** @drawable/mm_title_back_focused */
        public static final int mm_title_back_focused = 2130837612;
        /** @drawable/mm_title_back_normal */
        public static final int mm_title_back_normal = 2130837613;
        /** @drawable/mm_title_back_pressed */
        public static final int mm_title_back_pressed = 2130837614;
        /** @drawable/mm_title_btn_compose_normal */
        public static final int mm_title_btn_compose_normal = 2130837615;
        /** @drawable/mm_title_btn_focused */
        public static final int mm_title_btn_focused = 2130837616;
        /** @drawable/mm_title_btn_keyboard_normal */
        public static final int mm_title_btn_keyboard_normal = 2130837617;
        /** @drawable/mm_title_btn_normal */
        public static final int mm_title_btn_normal = 2130837618;
        /** @drawable/mm_title_btn_pressed */
        public static final int mm_title_btn_pressed = 2130837619;
        /** @drawable/mm_title_btn_qrcode_normal */
        public static final int mm_title_btn_qrcode_normal = 2130837620;
        /** @drawable/mm_title_btn_receiver_normal */
        public static final int mm_title_btn_receiver_normal = 2130837621;
        /** @drawable/mm_title_functionframe_line */
        public static final int mm_title_functionframe_line = 2130837622;
        /** @drawable/mm_title_functionframe_pressed */
        public static final int mm_title_functionframe_pressed = 2130837623;
        /** @drawable/mmtitle_bg_alpha */
        public static final int mmtitle_bg_alpha = 2130837624;
        /** @drawable/myborder */
        public static final int myborder = 2130837625;
        /** @drawable/nemediacontroller_bg */
        public static final int nemediacontroller_bg = 2130837626;
        /** @drawable/nemediacontroller_mute01 */
        public static final int nemediacontroller_mute01 = 2130837627;
        /** @drawable/nemediacontroller_mute02 */
        public static final int nemediacontroller_mute02 = 2130837628;
        /** @drawable/nemediacontroller_pause */
        public static final int nemediacontroller_pause = 2130837629;
        /** @drawable/nemediacontroller_play */
        public static final int nemediacontroller_play = 2130837630;
        /** @drawable/nemediacontroller_progressbar */
        public static final int nemediacontroller_progressbar = 2130837631;
        /** @drawable/nemediacontroller_progressbar_thumb */
        public static final int nemediacontroller_progressbar_thumb = 2130837632;
        /** @drawable/nemediacontroller_scale01 */
        public static final int nemediacontroller_scale01 = 2130837633;
        /** @drawable/nemediacontroller_scale02 */
        public static final int nemediacontroller_scale02 = 2130837634;
        /** @drawable/nemediacontroller_takesnap */
        public static final int nemediacontroller_takesnap = 2130837635;
        /** @drawable/nologin */
        public static final int nologin = 2130837636;
        /** @drawable/nopage */
        public static final int nopage = 2130837637;
        /** @drawable/nopage2 */
        public static final int nopage2 = 2130837638;
        /** @drawable/pause */
        public static final int pause = 2130837639;
        /** @drawable/pause1 */
        public static final int pause1 = 2130837640;
        /** @drawable/persion_buttomlogin */
        public static final int persion_buttomlogin = 2130837641;
        /** @drawable/personaltb */
        public static final int personaltb = 2130837642;
        /** @drawable/play */
        public static final int play = 2130837643;
        /** @drawable/play2 */
        public static final int play2 = 2130837644;
        /** @drawable/player_setting_bright_progressbar */
        public static final int player_setting_bright_progressbar = 2130837645;
        /** @drawable/player_settings_bright_thumb */
        public static final int player_settings_bright_thumb = 2130837646;
        /** @drawable/popup */
        public static final int popup = 2130837647;
        /** @drawable/progress_holo_light */
        public static final int progress_holo_light = 2130837648;
        /** @drawable/progressbar_background */
        public static final int progressbar_background = 2130837649;
        /** @drawable/progressbar_buffered */
        public static final int progressbar_buffered = 2130837650;
        /** @drawable/progressbar_current */
        public static final int progressbar_current = 2130837651;
        /** @drawable/progressbar_horizontal_1 */
        public static final int progressbar_horizontal_1 = 2130837652;
        /** @drawable/progressbar_sdcard */
        public static final int progressbar_sdcard = 2130837653;
        /** @drawable/progressbar_thumb_normal */
        public static final int progressbar_thumb_normal = 2130837654;
        /** @drawable/progressbar_track */
        public static final int progressbar_track = 2130837655;
        /** @drawable/progressbar_track_radius */
        public static final int progressbar_track_radius = 2130837656;
        /** @drawable/qr_code */
        public static final int qr_code = 2130837657;
        /** @drawable/radio_buttong_bg */
        public static final int radio_buttong_bg = 2130837658;
        /** @drawable/rating_good */
        public static final int rating_good = 2130837659;
        /** @drawable/readnopage */
        public static final int readnopage = 2130837660;
        /** @drawable/rect_border_circle */
        public static final int rect_border_circle = 2130837661;
        /** @drawable/round_check_fill */
        public static final int round_check_fill = 2130837662;
        /** @drawable/round_fill */
        public static final int round_fill = 2130837663;
        /** @drawable/round_rectangle */
        public static final int round_rectangle = 2130837664;
        /** @drawable/round_rectangle_gren */
        public static final int round_rectangle_gren = 2130837665;
        /** @drawable/s_bcatalogtop */
        public static final int s_bcatalogtop = 2130837666;
        /** @drawable/s_br_tabletool */
        public static final int s_br_tabletool = 2130837667;
        /** @drawable/search_btn_background */
        public static final int search_btn_background = 2130837668;
        /** @drawable/search_frame */
        public static final int search_frame = 2130837669;
        /** @drawable/search_top_background */
        public static final int search_top_background = 2130837670;
        /** @drawable/seekbar_bookread */
        public static final int seekbar_bookread = 2130837671;
        /** @drawable/seekbar_define_color_style */
        public static final int seekbar_define_color_style = 2130837672;
        /** @drawable/segment_center_selector */
        public static final int segment_center_selector = 2130837673;
        /** @drawable/segment_left_selector */
        public static final int segment_left_selector = 2130837674;
        /** @drawable/segment_right_selector */
        public static final int segment_right_selector = 2130837675;
        /** @drawable/selection_handle */
        public static final int selection_handle = 2130837676;
        /** @drawable/setting_bright_seekbar_background */
        public static final int setting_bright_seekbar_background = 2130837677;
        /** @drawable/setting_bright_seekbar_progress */
        public static final int setting_bright_seekbar_progress = 2130837678;
        /** @drawable/shadow */
        public static final int shadow = 2130837679;
        /** @drawable/shape */
        public static final int shape = 2130837680;
        /** @drawable/shape_bookread */
        public static final int shape_bookread = 2130837681;
        /** @drawable/shape_green */
        public static final int shape_green = 2130837682;
        /** @drawable/shape_red */
        public static final int shape_red = 2130837683;
        /** @drawable/shelf_border */
        public static final int shelf_border = 2130837684;
        /** @drawable/shelf_tool */
        public static final int shelf_tool = 2130837685;
        /** @drawable/shidu */
        public static final int shidu = 2130837686;
        /** @drawable/switch_circle */
        public static final int switch_circle = 2130837687;
        /** @drawable/switch_off_bg */
        public static final int switch_off_bg = 2130837688;
        /** @drawable/switch_on_bg */
        public static final int switch_on_bg = 2130837689;
        /** @drawable/thumb_bar */
        public static final int thumb_bar = 2130837690;
        /** @drawable/thumb_dn */
        public static final int thumb_dn = 2130837691;
        /** @drawable/thumb_up */
        public static final int thumb_up = 2130837692;
        /** @drawable/thumb_up1 */
        public static final int thumb_up1 = 2130837693;
        /** @drawable/title_background */
        public static final int title_background = 2130837694;
        /** @drawable/title_function_bg */
        public static final int title_function_bg = 2130837695;
        /** @drawable/title_list_selector */
        public static final int title_list_selector = 2130837696;
        /** @drawable/top_background */
        public static final int top_background = 2130837697;
        /** @drawable/tuiguangicon */
        public static final int tuiguangicon = 2130837698;
        /** @drawable/umeng_socialize_douban_off */
        public static final int umeng_socialize_douban_off = 2130837699;
        /** @drawable/umeng_socialize_douban_on */
        public static final int umeng_socialize_douban_on = 2130837700;
        /** @drawable/umeng_socialize_follow_off */
        public static final int umeng_socialize_follow_off = 2130837701;
        /** @drawable/umeng_socialize_follow_on */
        public static final int umeng_socialize_follow_on = 2130837702;
        /** @drawable/umeng_socialize_gmail_off */
        public static final int umeng_socialize_gmail_off = 2130837703;
        /** @drawable/umeng_socialize_gmail_on */
        public static final int umeng_socialize_gmail_on = 2130837704;
        /** @drawable/umeng_socialize_location_off */
        public static final int umeng_socialize_location_off = 2130837705;
        /** @drawable/umeng_socialize_location_on */
        public static final int umeng_socialize_location_on = 2130837706;
        /** @drawable/umeng_socialize_oauth_check */
        public static final int umeng_socialize_oauth_check = 2130837707;
        /** @drawable/umeng_socialize_oauth_check_off */
        public static final int umeng_socialize_oauth_check_off = 2130837708;
        /** @drawable/umeng_socialize_oauth_check_on */
        public static final int umeng_socialize_oauth_check_on = 2130837709;
        /** @drawable/umeng_socialize_qq_off */
        public static final int umeng_socialize_qq_off = 2130837710;
        /** @drawable/umeng_socialize_qq_on */
        public static final int umeng_socialize_qq_on = 2130837711;
        /** @drawable/umeng_socialize_qzone_off */
        public static final int umeng_socialize_qzone_off = 2130837712;
        /** @drawable/umeng_socialize_qzone_on */
        public static final int umeng_socialize_qzone_on = 2130837713;
        /** @drawable/umeng_socialize_renren_off */
        public static final int umeng_socialize_renren_off = 2130837714;
        /** @drawable/umeng_socialize_renren_on */
        public static final int umeng_socialize_renren_on = 2130837715;
        /** @drawable/umeng_socialize_shareboard_item_background */
        public static final int umeng_socialize_shareboard_item_background = 2130837716;
        /** @drawable/umeng_socialize_sina_off */
        public static final int umeng_socialize_sina_off = 2130837717;
        /** @drawable/umeng_socialize_sina_on */
        public static final int umeng_socialize_sina_on = 2130837718;
        /** @drawable/umeng_socialize_sms_off */
        public static final int umeng_socialize_sms_off = 2130837719;
        /** @drawable/umeng_socialize_sms_on */
        public static final int umeng_socialize_sms_on = 2130837720;
        /** @drawable/umeng_socialize_text_qq_key */
        public static final int umeng_socialize_text_qq_key = 2130837721;
        /** @drawable/umeng_socialize_title_back_bt */
        public static final int umeng_socialize_title_back_bt = 2130837722;
        /** @drawable/umeng_socialize_title_back_bt_normal */
        public static final int umeng_socialize_title_back_bt_normal = 2130837723;
        /** @drawable/umeng_socialize_title_back_bt_selected */
        public static final int umeng_socialize_title_back_bt_selected = 2130837724;
        /** @drawable/umeng_socialize_title_right_bt */
        public static final int umeng_socialize_title_right_bt = 2130837725;
        /** @drawable/umeng_socialize_title_right_bt_normal */
        public static final int umeng_socialize_title_right_bt_normal = 2130837726;
        /** @drawable/umeng_socialize_title_right_bt_selected */
        public static final int umeng_socialize_title_right_bt_selected = 2130837727;
        /** @drawable/umeng_socialize_title_tab_button_left */
        public static final int umeng_socialize_title_tab_button_left = 2130837728;
        /** @drawable/umeng_socialize_title_tab_button_right */
        public static final int umeng_socialize_title_tab_button_right = 2130837729;
        /** @drawable/umeng_socialize_title_tab_left_normal */
        public static final int umeng_socialize_title_tab_left_normal = 2130837730;
        /** @drawable/umeng_socialize_title_tab_left_pressed */
        public static final int umeng_socialize_title_tab_left_pressed = 2130837731;
        /** @drawable/umeng_socialize_title_tab_right_normal */
        public static final int umeng_socialize_title_tab_right_normal = 2130837732;
        /** @drawable/umeng_socialize_title_tab_right_pressed */
        public static final int umeng_socialize_title_tab_right_pressed = 2130837733;
        /** @drawable/umeng_socialize_tx_off */
        public static final int umeng_socialize_tx_off = 2130837734;
        /** @drawable/umeng_socialize_tx_on */
        public static final int umeng_socialize_tx_on = 2130837735;
        /** @drawable/umeng_socialize_wechat */
        public static final int umeng_socialize_wechat = 2130837736;
        /** @drawable/umeng_socialize_wechat_gray */
        public static final int umeng_socialize_wechat_gray = 2130837737;
        /** @drawable/umeng_socialize_wxcircle */
        public static final int umeng_socialize_wxcircle = 2130837738;
        /** @drawable/umeng_socialize_wxcircle_gray */
        public static final int umeng_socialize_wxcircle_gray = 2130837739;
        /** @drawable/view_bookread_bord */
        public static final int view_bookread_bord = 2130837740;
        /** @drawable/vipicon */
        public static final int vipicon = 2130837741;
        /** @drawable/volumn_bg */
        public static final int volumn_bg = 2130837742;
        /** @drawable/volumn_front */
        public static final int volumn_front = 2130837743;
        /** @drawable/volumn_primary */
        public static final int volumn_primary = 2130837744;
        /** @drawable/w */
        public static final int w = 2130837745;
        /** @drawable/w1 */
        public static final int w1 = 2130837746;
        /** @drawable/w7 */
        public static final int w7 = 2130837747;
        /** @drawable/weixinicon */
        public static final int weixinicon = 2130837748;
        /** @drawable/welcome */
        public static final int welcome = 2130837749;
        /** @drawable/welcome11 */
        public static final int welcome11 = 2130837750;
        /** @drawable/yu */
        public static final int yu = 2130837751;
    }
    public static final class id {
        /** @+id/R_webView */
        public static final int R_webView = 2131427533;
        /** @+id/StartStopAVBtn */
        public static final int StartStopAVBtn = 2131427521;
        /** @+id/SurfaceViewPlay */
        public static final int SurfaceViewPlay = 2131427469;
        /** @+id/about_version_code */
        public static final int about_version_code = 2131427342;
        /** @+id/action_settings */
        public static final int action_settings = 2131427810;
        /** @+id/ad_rl */
        public static final int ad_rl = 2131427675;
        /** @+id/ad_view */
        public static final int ad_view = 2131427594;
        /** @+id/adv_pager */
        public static final int adv_pager = 2131427676;
        /** @+id/alert_buttom_line */
        public static final int alert_buttom_line = 2131427749;
        /** @+id/alert_title */
        public static final int alert_title = 2131427577;
        /** @+id/alert_title_line */
        public static final int alert_title_line = 2131427748;
        /** @+id/app_icon */
        public static final int app_icon = 2131427537;
        /** @+id/app_name */
        public static final int app_name = 2131427538;
        /** @+id/appay_btn */
        public static final int appay_btn = 2131427746;
        /** @+id/appay_pre_btn */
        public static final int appay_pre_btn = 2131427745;
        /** @+id/arrow_down */
        public static final int arrow_down = 2131427757;
        /** @+id/arrow_up */
        public static final int arrow_up = 2131427756;
        /** @+id/auto_focus */
        public static final int auto_focus = 2131427328;
        /** @+id/b */
        public static final int b = 2131427526;
        /** @+id/b_t1 */
        public static final int b_t1 = 2131427664;
        /** @+id/b_t2 */
        public static final int b_t2 = 2131427665;
        /** @+id/b_t3 */
        public static final int b_t3 = 2131427666;
        /** @+id/b_title */
        public static final int b_title = 2131427667;
        /** @+id/bc_imageZoom */
        public static final int bc_imageZoom = 2131427362;
        /** @+id/bookShelf_edit_bottom */
        public static final int bookShelf_edit_bottom = 2131427553;
        /** @+id/book_edit_top */
        public static final int book_edit_top = 2131427556;
        /** @+id/book_webView */
        public static final int book_webView = 2131427407;
        /** @+id/bookread_bottom */
        public static final int bookread_bottom = 2131427412;
        /** @+id/bookread_top */
        public static final int bookread_top = 2131427346;
        /** @+id/br_bj */
        public static final int br_bj = 2131427410;
        /** @+id/br_createtime */
        public static final int br_createtime = 2131427562;
        /** @+id/br_hb */
        public static final int br_hb = 2131427409;
        /** @+id/br_nodes */
        public static final int br_nodes = 2131427563;
        /** @+id/br_pindex */
        public static final int br_pindex = 2131427561;
        /** @+id/br_root */
        public static final int br_root = 2131427404;
        /** @+id/br_tabletools */
        public static final int br_tabletools = 2131427408;
        /** @+id/br_tshase */
        public static final int br_tshase = 2131427411;
        /** @+id/br_vdragBar */
        public static final int br_vdragBar = 2131427406;
        /** @+id/br_view */
        public static final int br_view = 2131427564;
        /** @+id/bt_next */
        public static final int bt_next = 2131427424;
        /** @+id/bt_prev */
        public static final int bt_prev = 2131427423;
        /** @+id/btnScan */
        public static final int btnScan = 2131427486;
        /** @+id/btnSearch */
        public static final int btnSearch = 2131427381;
        /** @+id/btn_SCAN */
        public static final int btn_SCAN = 2131427589;
        /** @+id/btn_back */
        public static final int btn_back = 2131427365;
        /** @+id/btn_bbb */
        public static final int btn_bbb = 2131427446;
        /** @+id/btn_bj */
        public static final int btn_bj = 2131427587;
        /** @+id/btn_buy */
        public static final int btn_buy = 2131427683;
        /** @+id/btn_custom_play */
        public static final int btn_custom_play = 2131427741;
        /** @+id/btn_delete */
        public static final int btn_delete = 2131427704;
        /** @+id/btn_download */
        public static final int btn_download = 2131427703;
        /** @+id/btn_downloadfull */
        public static final int btn_downloadfull = 2131427573;
        /** @+id/btn_kankan */
        public static final int btn_kankan = 2131427809;
        /** @+id/btn_login */
        public static final int btn_login = 2131427586;
        /** @+id/btn_look */
        public static final int btn_look = 2131427702;
        /** @+id/btn_menu */
        public static final int btn_menu = 2131427390;
        /** @+id/btn_playpause */
        public static final int btn_playpause = 2131427612;
        /** @+id/btn_query */
        public static final int btn_query = 2131427590;
        /** @+id/btn_shape */
        public static final int btn_shape = 2131427419;
        /** @+id/btn_share */
        public static final int btn_share = 2131427685;
        /** @+id/btn_shelf_0 */
        public static final int btn_shelf_0 = 2131427714;
        /** @+id/btn_shelf_1 */
        public static final int btn_shelf_1 = 2131427715;
        /** @+id/btn_switch */
        public static final int btn_switch = 2131427474;
        /** @+id/btn_topRight */
        public static final int btn_topRight = 2131427623;
        /** @+id/buffering_prompt */
        public static final int buffering_prompt = 2131427517;
        /** @+id/button1 */
        public static final int button1 = 2131427522;
        /** @+id/button_back */
        public static final int button_back = 2131427528;
        /** @+id/button_more_columns */
        public static final int button_more_columns = 2131427602;
        /** @+id/buy_root */
        public static final int buy_root = 2131427682;
        /** @+id/bv_add */
        public static final int bv_add = 2131427349;
        /** @+id/bv_addsub */
        public static final int bv_addsub = 2131427572;
        /** @+id/bv_back */
        public static final int bv_back = 2131427347;
        /** @+id/bv_bjlistView */
        public static final int bv_bjlistView = 2131427568;
        /** @+id/bv_bookmarm1 */
        public static final int bv_bookmarm1 = 2131427352;
        /** @+id/bv_booktitle */
        public static final int bv_booktitle = 2131427348;
        /** @+id/bv_cata */
        public static final int bv_cata = 2131427566;
        /** @+id/bv_catalogue */
        public static final int bv_catalogue = 2131427415;
        /** @+id/bv_change */
        public static final int bv_change = 2131427416;
        /** @+id/bv_light */
        public static final int bv_light = 2131427417;
        /** @+id/bv_listView */
        public static final int bv_listView = 2131427567;
        /** @+id/bv_menu */
        public static final int bv_menu = 2131427366;
        /** @+id/bv_nodata1 */
        public static final int bv_nodata1 = 2131427569;
        /** @+id/bv_nodata2 */
        public static final int bv_nodata2 = 2131427570;
        /** @+id/bv_search */
        public static final int bv_search = 2131427351;
        /** @+id/bv_setting */
        public static final int bv_setting = 2131427418;
        /** @+id/bv_share */
        public static final int bv_share = 2131427350;
        /** @+id/bv_show */
        public static final int bv_show = 2131427571;
        /** @+id/bv_viewPage */
        public static final int bv_viewPage = 2131427405;
        /** @+id/cancel */
        public static final int cancel = 2131427372;
        /** @+id/cata_buttom */
        public static final int cata_buttom = 2131427361;
        /** @+id/cata_close */
        public static final int cata_close = 2131427541;
        /** @+id/cata_seekbar1 */
        public static final int cata_seekbar1 = 2131427363;
        /** @+id/cata_top */
        public static final int cata_top = 2131427355;
        /** @+id/chartWebView */
        public static final int chartWebView = 2131427434;
        /** @+id/check */
        public static final int check = 2131427344;
        /** @+id/checkbox */
        public static final int checkbox = 2131427370;
        /** @+id/circle_view */
        public static final int circle_view = 2131427784;
        /** @+id/container */
        public static final int container = 2131427427;
        /** @+id/content */
        public static final int content = 2131427730;
        /** @+id/content_icon */
        public static final int content_icon = 2131427729;
        /** @+id/custom_icon */
        public static final int custom_icon = 2131427799;
        /** @+id/cutback1 */
        public static final int cutback1 = 2131427371;
        /** @+id/cutpage */
        public static final int cutpage = 2131427368;
        /** @+id/cwebView1 */
        public static final int cwebView1 = 2131427397;
        /** @+id/decode */
        public static final int decode = 2131427329;
        /** @+id/decode_failed */
        public static final int decode_failed = 2131427330;
        /** @+id/decode_succeeded */
        public static final int decode_succeeded = 2131427331;
        /** @+id/decoder_hardware */
        public static final int decoder_hardware = 2131427490;
        /** @+id/decoder_software */
        public static final int decoder_software = 2131427488;
        /** @+id/decoder_type */
        public static final int decoder_type = 2131427487;
        /** @+id/dragLayer */
        public static final int dragLayer = 2131427777;
        /** @+id/drawer_layout */
        public static final int drawer_layout = 2131427401;
        /** @+id/dummy_button */
        public static final int dummy_button = 2131427532;
        /** @+id/editText */
        public static final int editText = 2131427763;
        /** @+id/editText_prepay_id */
        public static final int editText_prepay_id = 2131427747;
        /** @+id/encode_failed */
        public static final int encode_failed = 2131427332;
        /** @+id/encode_succeeded */
        public static final int encode_succeeded = 2131427333;
        /** @+id/endHandle */
        public static final int endHandle = 2131427779;
        /** @+id/et_input */
        public static final int et_input = 2131427383;
        /** @+id/exit */
        public static final int exit = 2131427812;
        /** @+id/file_name */
        public static final int file_name = 2131427516;
        /** @+id/filter */
        public static final int filter = 2131427520;
        /** @+id/fragment_RootshelfView */
        public static final int fragment_RootshelfView = 2131427467;
        /** @+id/fragment_shelfView */
        public static final int fragment_shelfView = 2131427468;
        /** @+id/fragment_topfView */
        public static final int fragment_topfView = 2131427464;
        /** @+id/fragment_welcomefView */
        public static final int fragment_welcomefView = 2131427471;
        /** @+id/fullscreen_content */
        public static final int fullscreen_content = 2131427530;
        /** @+id/fullscreen_content_controls */
        public static final int fullscreen_content_controls = 2131427531;
        /** @+id/g_bottom */
        public static final int g_bottom = 2131427761;
        /** @+id/g_editTitle */
        public static final int g_editTitle = 2131427759;
        /** @+id/g_lableTitle */
        public static final int g_lableTitle = 2131427760;
        /** @+id/g_split1 */
        public static final int g_split1 = 2131427758;
        /** @+id/g_split2 */
        public static final int g_split2 = 2131427762;
        /** @+id/g_top */
        public static final int g_top = 2131427387;
        /** @+id/gif1 */
        public static final int gif1 = 2131427619;
        /** @+id/gr_cancel */
        public static final int gr_cancel = 2131427388;
        /** @+id/gr_fragment */
        public static final int gr_fragment = 2131427400;
        /** @+id/gr_listView */
        public static final int gr_listView = 2131427727;
        /** @+id/gr_nodata */
        public static final int gr_nodata = 2131427728;
        /** @+id/gr_title */
        public static final int gr_title = 2131427389;
        /** @+id/gridView_move */
        public static final int gridView_move = 2131427592;
        /** @+id/grid_select */
        public static final int grid_select = 2131427689;
        /** @+id/grid_thumb */
        public static final int grid_thumb = 2131427430;
        /** @+id/grid_type */
        public static final int grid_type = 2131427696;
        /** @+id/grid_view */
        public static final int grid_view = 2131427360;
        /** @+id/gridview */
        public static final int gridview = 2131427340;
        /** @+id/gridview12a */
        public static final int gridview12a = 2131427458;
        /** @+id/gridview_color */
        public static final int gridview_color = 2131427690;
        /** @+id/gridview_img */
        public static final int gridview_img = 2131427574;
        /** @+id/gridview_text */
        public static final int gridview_text = 2131427575;
        /** @+id/gridview_tip */
        public static final int gridview_tip = 2131427691;
        /** @+id/hardware */
        public static final int hardware = 2131427491;
        /** @+id/hardware_reminder */
        public static final int hardware_reminder = 2131427493;
        /** @+id/home */
        public static final int home = 2131427811;
        /** @+id/id_alert_bg */
        public static final int id_alert_bg = 2131427576;
        /** @+id/img */
        public static final int img = 2131427698;
        /** @+id/img_account */
        public static final int img_account = 2131427630;
        /** @+id/img_bag */
        public static final int img_bag = 2131427639;
        /** @+id/img_book */
        public static final int img_book = 2131427709;
        /** @+id/img_bookmark */
        public static final int img_bookmark = 2131427641;
        /** @+id/img_buycard */
        public static final int img_buycard = 2131427626;
        /** @+id/img_collect */
        public static final int img_collect = 2131427647;
        /** @+id/img_comment */
        public static final int img_comment = 2131427643;
        /** @+id/img_download */
        public static final int img_download = 2131427653;
        /** @+id/img_heard */
        public static final int img_heard = 2131427435;
        /** @+id/img_history */
        public static final int img_history = 2131427649;
        /** @+id/img_img */
        public static final int img_img = 2131427605;
        /** @+id/img_item */
        public static final int img_item = 2131427680;
        /** @+id/img_msg */
        public static final int img_msg = 2131427632;
        /** @+id/img_page */
        public static final int img_page = 2131427367;
        /** @+id/img_search */
        public static final int img_search = 2131427651;
        /** @+id/img_seting */
        public static final int img_seting = 2131427655;
        /** @+id/img_share */
        public static final int img_share = 2131427645;
        /** @+id/img_shelf */
        public static final int img_shelf = 2131427636;
        /** @+id/img_shuku */
        public static final int img_shuku = 2131427633;
        /** @+id/img_thumb */
        public static final int img_thumb = 2131427694;
        /** @+id/img_vip */
        public static final int img_vip = 2131427628;
        /** @+id/img_vip_1 */
        public static final int img_vip_1 = 2131427624;
        /** @+id/include1 */
        public static final int include1 = 2131427433;
        /** @+id/item_bookshelf_0 */
        public static final int item_bookshelf_0 = 2131427686;
        /** @+id/item_bookshelf_1 */
        public static final int item_bookshelf_1 = 2131427687;
        /** @+id/item_bookshelf_2 */
        public static final int item_bookshelf_2 = 2131427688;
        /** @+id/item_image */
        public static final int item_image = 2131427807;
        /** @+id/item_img */
        public static final int item_img = 2131427692;
        /** @+id/item_in_1 */
        public static final int item_in_1 = 2131427717;
        /** @+id/item_in_2 */
        public static final int item_in_2 = 2131427718;
        /** @+id/item_in_3 */
        public static final int item_in_3 = 2131427719;
        /** @+id/item_in_4 */
        public static final int item_in_4 = 2131427720;
        /** @+id/item_layout_leftImage */
        public static final int item_layout_leftImage = 2131427544;
        /** @+id/item_layout_leftText */
        public static final int item_layout_leftText = 2131427542;
        /** @+id/item_layout_leftText_centent */
        public static final int item_layout_leftText_centent = 2131427543;
        /** @+id/item_layout_rightImage */
        public static final int item_layout_rightImage = 2131427547;
        /** @+id/item_layout_rightText */
        public static final int item_layout_rightText = 2131427545;
        /** @+id/item_layout_rightText_centent */
        public static final int item_layout_rightText_centent = 2131427546;
        /** @+id/item_sele */
        public static final int item_sele = 2131427693;
        /** @+id/item_webView */
        public static final int item_webView = 2131427681;
        /** @+id/ivDeleteText */
        public static final int ivDeleteText = 2131427384;
        /** @+id/iv_icon */
        public static final int iv_icon = 2131427353;
        /** @+id/launch_product_query */
        public static final int launch_product_query = 2131427334;
        /** @+id/layout */
        public static final int layout = 2131427525;
        /** @+id/lineLayout */
        public static final int lineLayout = 2131427663;
        /** @+id/line_12 */
        public static final int line_12 = 2131427554;
        /** @+id/line_btn */
        public static final int line_btn = 2131427459;
        /** @+id/line_buttom */
        public static final int line_buttom = 2131427701;
        /** @+id/line_heard */
        public static final int line_heard = 2131427673;
        /** @+id/line_sd */
        public static final int line_sd = 2131427375;
        /** @+id/linearLayout1 */
        public static final int linearLayout1 = 2131427457;
        /** @+id/lint_thurn */
        public static final int lint_thurn = 2131427394;
        /** @+id/listView */
        public static final int listView = 2131427658;
        /** @+id/listView1 */
        public static final int listView1 = 2131427540;
        /** @+id/listView_list */
        public static final int listView_list = 2131427604;
        /** @+id/list_display_view_container */
        public static final int list_display_view_container = 2131427560;
        /** @+id/list_dw */
        public static final int list_dw = 2131427378;
        /** @+id/live_parent */
        public static final int live_parent = 2131427449;
        /** @+id/live_pubstream_view */
        public static final int live_pubstream_view = 2131427454;
        /** @+id/live_video_view */
        public static final int live_video_view = 2131427448;
        /** @+id/livepubstream_fragment */
        public static final int livepubstream_fragment = 2131427455;
        /** @+id/livestreamBtn */
        public static final int livestreamBtn = 2131427480;
        /** @+id/ll_custom_button */
        public static final int ll_custom_button = 2131427740;
        /** @+id/ll_more_columns */
        public static final int ll_more_columns = 2131427601;
        /** @+id/login_on */
        public static final int login_on = 2131427659;
        /** @+id/mColumnHorizontalScrollView */
        public static final int mColumnHorizontalScrollView = 2131427597;
        /** @+id/mListView */
        public static final int mListView = 2131427385;
        /** @+id/mRadioGroup_content */
        public static final int mRadioGroup_content = 2131427598;
        /** @+id/main_Pages */
        public static final int main_Pages = 2131427476;
        /** @+id/main_bottom */
        public static final int main_bottom = 2131427465;
        /** @+id/main_content */
        public static final int main_content = 2131427466;
        /** @+id/main_content_root */
        public static final int main_content_root = 2131427463;
        /** @+id/main_loadErr */
        public static final int main_loadErr = 2131427617;
        /** @+id/main_pull_refresh_view */
        public static final int main_pull_refresh_view = 2131427584;
        /** @+id/main_root */
        public static final int main_root = 2131427462;
        /** @+id/main_web */
        public static final int main_web = 2131427616;
        /** @+id/mediaOption */
        public static final int mediaOption = 2131427478;
        /** @+id/mediaType */
        public static final int mediaType = 2131427479;
        /** @+id/mediaTypeSelected */
        public static final int mediaTypeSelected = 2131427483;
        /** @+id/mediaTypeUnselected */
        public static final int mediaTypeUnselected = 2131427482;
        /** @+id/mediaUrl */
        public static final int mediaUrl = 2131427484;
        /** @+id/mediacontroller_play_pause */
        public static final int mediacontroller_play_pause = 2131427731;
        /** @+id/mediacontroller_seekbar */
        public static final int mediacontroller_seekbar = 2131427733;
        /** @+id/mediacontroller_time_current */
        public static final int mediacontroller_time_current = 2131427732;
        /** @+id/mediacontroller_time_total */
        public static final int mediacontroller_time_total = 2131427734;
        /** @+id/menu_layout */
        public static final int menu_layout = 2131427565;
        /** @+id/menu_left */
        public static final int menu_left = 2131427421;
        /** @+id/message */
        public static final int message = 2131427708;
        /** @+id/more_btnRegistrationAgreement */
        public static final int more_btnRegistrationAgreement = 2131427356;
        /** @+id/more_btnserviceagreement */
        public static final int more_btnserviceagreement = 2131427582;
        /** @+id/my_progress */
        public static final int my_progress = 2131427377;
        /** @+id/negativeBtn */
        public static final int negativeBtn = 2131427766;
        /** @+id/netVideoUrl */
        public static final int netVideoUrl = 2131427485;
        /** @+id/noSmsData */
        public static final int noSmsData = 2131427379;
        /** @+id/notificationImage */
        public static final int notificationImage = 2131427738;
        /** @+id/notificationPercent */
        public static final int notificationPercent = 2131427739;
        /** @+id/notificationProgress */
        public static final int notificationProgress = 2131427743;
        /** @+id/notificationTitle */
        public static final int notificationTitle = 2131427742;
        /** @+id/off_bg_view */
        public static final int off_bg_view = 2131427783;
        /** @+id/on_bg_view */
        public static final int on_bg_view = 2131427782;
        /** @+id/ooook */
        public static final int ooook = 2131427373;
        /** @+id/page */
        public static final int page = 2131427678;
        /** @+id/payresultmsg */
        public static final int payresultmsg = 2131427536;
        /** @+id/pb */
        public static final int pb = 2131427495;
        /** @+id/pb_load_progress */
        public static final int pb_load_progress = 2131427725;
        /** @+id/pbb */
        public static final int pbb = 2131427620;
        /** @+id/personal_menu_left */
        public static final int personal_menu_left = 2131427472;
        /** @+id/pkg_name */
        public static final int pkg_name = 2131427539;
        /** @+id/play_button */
        public static final int play_button = 2131427492;
        /** @+id/play_seekbar */
        public static final int play_seekbar = 2131427615;
        /** @+id/play_toolbar */
        public static final int play_toolbar = 2131427514;
        /** @+id/play_tools */
        public static final int play_tools = 2131427611;
        /** @+id/player_exit */
        public static final int player_exit = 2131427515;
        /** @+id/popup_window */
        public static final int popup_window = 2131427764;
        /** @+id/positiveBtn */
        public static final int positiveBtn = 2131427767;
        /** @+id/preview_view */
        public static final int preview_view = 2131427431;
        /** @+id/pro_Progress */
        public static final int pro_Progress = 2131427700;
        /** @+id/pro_Progress2 */
        public static final int pro_Progress2 = 2131427610;
        /** @+id/progress */
        public static final int progress = 2131427697;
        /** @+id/progress1 */
        public static final int progress1 = 2131427386;
        /** @+id/progress_bar_parent */
        public static final int progress_bar_parent = 2131427789;
        /** @+id/projressbar1 */
        public static final int projressbar1 = 2131427452;
        /** @+id/pull_to_load_image */
        public static final int pull_to_load_image = 2131427771;
        /** @+id/pull_to_load_progress */
        public static final int pull_to_load_progress = 2131427770;
        /** @+id/pull_to_load_text */
        public static final int pull_to_load_text = 2131427772;
        /** @+id/pull_to_refresh_header */
        public static final int pull_to_refresh_header = 2131427555;
        /** @+id/pull_to_refresh_image */
        public static final int pull_to_refresh_image = 2131427774;
        /** @+id/pull_to_refresh_progress */
        public static final int pull_to_refresh_progress = 2131427773;
        /** @+id/pull_to_refresh_text */
        public static final int pull_to_refresh_text = 2131427775;
        /** @+id/pull_to_refresh_updated_at */
        public static final int pull_to_refresh_updated_at = 2131427776;
        /** @+id/qrcode_bitmap */
        public static final int qrcode_bitmap = 2131427524;
        /** @+id/quit */
        public static final int quit = 2131427335;
        /** @+id/radio */
        public static final int radio = 2131427345;
        /** @+id/radio1 */
        public static final int radio1 = 2131427357;
        /** @+id/radio2 */
        public static final int radio2 = 2131427358;
        /** @+id/radio3 */
        public static final int radio3 = 2131427359;
        /** @+id/radioFemale */
        public static final int radioFemale = 2131427753;
        /** @+id/radioGroup */
        public static final int radioGroup = 2131427751;
        /** @+id/radioMale */
        public static final int radioMale = 2131427752;
        /** @+id/readBT */
        public static final int readBT = 2131427443;
        /** @+id/readOver_root */
        public static final int readOver_root = 2131427684;
        /** @+id/readTV */
        public static final int readTV = 2131427445;
        /** @+id/restart_preview */
        public static final int restart_preview = 2131427336;
        /** @+id/result */
        public static final int result = 2131427523;
        /** @+id/return_scan_result */
        public static final int return_scan_result = 2131427337;
        /** @+id/rlSearchFrameDelete */
        public static final int rlSearchFrameDelete = 2131427382;
        /** @+id/rl_column */
        public static final int rl_column = 2131427596;
        /** @+id/root */
        public static final int root = 2131427496;
        /** @+id/root_login */
        public static final int root_login = 2131427808;
        /** @+id/root_relativeLayout */
        public static final int root_relativeLayout = 2131427583;
        /** @+id/root_welcome */
        public static final int root_welcome = 2131427668;
        /** @+id/row_about */
        public static final int row_about = 2131427505;
        /** @+id/row_account */
        public static final int row_account = 2131427629;
        /** @+id/row_bag */
        public static final int row_bag = 2131427638;
        /** @+id/row_bookmark */
        public static final int row_bookmark = 2131427640;
        /** @+id/row_buycard */
        public static final int row_buycard = 2131427625;
        /** @+id/row_collect */
        public static final int row_collect = 2131427646;
        /** @+id/row_comment */
        public static final int row_comment = 2131427642;
        /** @+id/row_download */
        public static final int row_download = 2131427652;
        /** @+id/row_editdownloadpath */
        public static final int row_editdownloadpath = 2131427499;
        /** @+id/row_history */
        public static final int row_history = 2131427648;
        /** @+id/row_loginout */
        public static final int row_loginout = 2131427513;
        /** @+id/row_msg */
        public static final int row_msg = 2131427631;
        /** @+id/row_myShelf */
        public static final int row_myShelf = 2131427635;
        /** @+id/row_myShuku */
        public static final int row_myShuku = 2131427437;
        /** @+id/row_search */
        public static final int row_search = 2131427650;
        /** @+id/row_seting */
        public static final int row_seting = 2131427654;
        /** @+id/row_share */
        public static final int row_share = 2131427644;
        /** @+id/row_tip */
        public static final int row_tip = 2131427497;
        /** @+id/row_vip */
        public static final int row_vip = 2131427627;
        /** @+id/row_yssm */
        public static final int row_yssm = 2131427507;
        /** @+id/rrrrumn */
        public static final int rrrrumn = 2131427595;
        /** @+id/s_eyeshield */
        public static final int s_eyeshield = 2131427551;
        /** @+id/s_group */
        public static final int s_group = 2131427591;
        /** @+id/s_lingth */
        public static final int s_lingth = 2131427549;
        /** @+id/s_scrolltype */
        public static final int s_scrolltype = 2131427548;
        /** @+id/s_syslingth */
        public static final int s_syslingth = 2131427550;
        /** @+id/scrollView */
        public static final int scrollView = 2131427456;
        /** @+id/scroller */
        public static final int scroller = 2131427754;
        /** @+id/search_book_contents_failed */
        public static final int search_book_contents_failed = 2131427338;
        /** @+id/search_book_contents_succeeded */
        public static final int search_book_contents_succeeded = 2131427339;
        /** @+id/seekBT */
        public static final int seekBT = 2131427444;
        /** @+id/seek_cTxt */
        public static final int seek_cTxt = 2131427414;
        /** @+id/seekbar1 */
        public static final int seekbar1 = 2131427425;
        /** @+id/seekbar1_bookread */
        public static final int seekbar1_bookread = 2131427413;
        /** @+id/seekbar1_bookread2 */
        public static final int seekbar1_bookread2 = 2131427396;
        /** @+id/segmentView1 */
        public static final int segmentView1 = 2131427399;
        /** @+id/shade_left */
        public static final int shade_left = 2131427599;
        /** @+id/shade_right */
        public static final int shade_right = 2131427600;
        /** @+id/shelf_progressBar1 */
        public static final int shelf_progressBar1 = 2131427593;
        /** @+id/shelf_tool */
        public static final int shelf_tool = 2131427585;
        /** @+id/snapShot */
        public static final int snapShot = 2131427736;
        /** @+id/software */
        public static final int software = 2131427489;
        /** @+id/split */
        public static final int split = 2131427343;
        /** @+id/sssss */
        public static final int sssss = 2131427527;
        /** @+id/startHandle */
        public static final int startHandle = 2131427778;
        /** @+id/surfaceView1 */
        public static final int surfaceView1 = 2131427518;
        /** @+id/svShow */
        public static final int svShow = 2131427447;
        /** @+id/sv_surfaceview */
        public static final int sv_surfaceview = 2131427473;
        /** @+id/swipeLayout */
        public static final int swipeLayout = 2131427603;
        /** @+id/swt_eyeshield */
        public static final int swt_eyeshield = 2131427552;
        /** @+id/swt_msgti */
        public static final int swt_msgti = 2131427440;
        /** @+id/swt_msgti22 */
        public static final int swt_msgti22 = 2131427461;
        /** @+id/t_cancel */
        public static final int t_cancel = 2131427557;
        /** @+id/t_selectAll */
        public static final int t_selectAll = 2131427558;
        /** @+id/t_title */
        public static final int t_title = 2131427559;
        /** @+id/take_button */
        public static final int take_button = 2131427460;
        /** @+id/text1 */
        public static final int text1 = 2131427780;
        /** @+id/textview1 */
        public static final int textview1 = 2131427403;
        /** @+id/textview_title */
        public static final int textview_title = 2131427529;
        /** @+id/time */
        public static final int time = 2131427706;
        /** @+id/title */
        public static final int title = 2131427707;
        /** @+id/title_divider */
        public static final int title_divider = 2131427765;
        /** @+id/title_list */
        public static final int title_list = 2131427785;
        /** @+id/title_xzpath */
        public static final int title_xzpath = 2131427500;
        /** @+id/tool */
        public static final int tool = 2131427369;
        /** @+id/top */
        public static final int top = 2131427380;
        /** @+id/top_headimg */
        public static final int top_headimg = 2131427660;
        /** @+id/top_menu */
        public static final int top_menu = 2131427662;
        /** @+id/top_s */
        public static final int top_s = 2131427475;
        /** @+id/tracks */
        public static final int tracks = 2131427755;
        /** @+id/turnview */
        public static final int turnview = 2131427395;
        /** @+id/tvText1 */
        public static final int tvText1 = 2131427721;
        /** @+id/tv_content */
        public static final int tv_content = 2131427711;
        /** @+id/tv_custom_content */
        public static final int tv_custom_content = 2131427802;
        /** @+id/tv_custom_time */
        public static final int tv_custom_time = 2131427801;
        /** @+id/tv_custom_title */
        public static final int tv_custom_title = 2131427800;
        /** @+id/tv_en */
        public static final int tv_en = 2131427723;
        /** @+id/tv_load_more */
        public static final int tv_load_more = 2131427726;
        /** @+id/tv_name */
        public static final int tv_name = 2131427722;
        /** @+id/tv_pindex */
        public static final int tv_pindex = 2131427710;
        /** @+id/tv_sen */
        public static final int tv_sen = 2131427724;
        /** @+id/tv_title */
        public static final int tv_title = 2131427354;
        /** @+id/txt_auther */
        public static final int txt_auther = 2131427608;
        /** @+id/txt_bookLoading */
        public static final int txt_bookLoading = 2131427420;
        /** @+id/txt_buttom */
        public static final int txt_buttom = 2131427613;
        /** @+id/txt_checkupdate */
        public static final int txt_checkupdate = 2131427511;
        /** @+id/txt_content */
        public static final int txt_content = 2131427768;
        /** @+id/txt_downloadPath */
        public static final int txt_downloadPath = 2131427501;
        /** @+id/txt_dqiShuku */
        public static final int txt_dqiShuku = 2131427634;
        /** @+id/txt_epage */
        public static final int txt_epage = 2131427393;
        /** @+id/txt_iconext1 */
        public static final int txt_iconext1 = 2131427498;
        /** @+id/txt_iconext2 */
        public static final int txt_iconext2 = 2131427502;
        /** @+id/txt_iconext3 */
        public static final int txt_iconext3 = 2131427503;
        /** @+id/txt_iconext4 */
        public static final int txt_iconext4 = 2131427504;
        /** @+id/txt_iconext5 */
        public static final int txt_iconext5 = 2131427506;
        /** @+id/txt_iconext6 */
        public static final int txt_iconext6 = 2131427508;
        /** @+id/txt_iconext7 */
        public static final int txt_iconext7 = 2131427509;
        /** @+id/txt_iconext8 */
        public static final int txt_iconext8 = 2131427510;
        /** @+id/txt_iconext9 */
        public static final int txt_iconext9 = 2131427512;
        /** @+id/txt_idnum */
        public static final int txt_idnum = 2131427622;
        /** @+id/txt_item */
        public static final int txt_item = 2131427679;
        /** @+id/txt_loading */
        public static final int txt_loading = 2131427671;
        /** @+id/txt_message */
        public static final int txt_message = 2131427477;
        /** @+id/txt_nickname */
        public static final int txt_nickname = 2131427436;
        /** @+id/txt_num */
        public static final int txt_num = 2131427705;
        /** @+id/txt_numtss */
        public static final int txt_numtss = 2131427661;
        /** @+id/txt_outdate */
        public static final int txt_outdate = 2131427712;
        /** @+id/txt_page */
        public static final int txt_page = 2131427695;
        /** @+id/txt_persion */
        public static final int txt_persion = 2131427609;
        /** @+id/txt_proess */
        public static final int txt_proess = 2131427699;
        /** @+id/txt_savePath */
        public static final int txt_savePath = 2131427674;
        /** @+id/txt_sd */
        public static final int txt_sd = 2131427750;
        /** @+id/txt_sdcard */
        public static final int txt_sdcard = 2131427376;
        /** @+id/txt_shelfNum */
        public static final int txt_shelfNum = 2131427637;
        /** @+id/txt_shelf_1_ico */
        public static final int txt_shelf_1_ico = 2131427716;
        /** @+id/txt_shuku */
        public static final int txt_shuku = 2131427438;
        /** @+id/txt_shukuNum */
        public static final int txt_shukuNum = 2131427439;
        /** @+id/txt_spage */
        public static final int txt_spage = 2131427391;
        /** @+id/txt_splite */
        public static final int txt_splite = 2131427713;
        /** @+id/txt_state */
        public static final int txt_state = 2131427606;
        /** @+id/txt_thurn */
        public static final int txt_thurn = 2131427392;
        /** @+id/txt_time */
        public static final int txt_time = 2131427607;
        /** @+id/txt_time_max */
        public static final int txt_time_max = 2131427614;
        /** @+id/txt_tip_tool */
        public static final int txt_tip_tool = 2131427588;
        /** @+id/txt_title */
        public static final int txt_title = 2131427429;
        /** @+id/txt_webviewLoading */
        public static final int txt_webviewLoading = 2131427657;
        /** @+id/umeng_socialize_follow */
        public static final int umeng_socialize_follow = 2131427787;
        /** @+id/umeng_socialize_follow_check */
        public static final int umeng_socialize_follow_check = 2131427788;
        /** @+id/umeng_socialize_shareboard_image */
        public static final int umeng_socialize_shareboard_image = 2131427790;
        /** @+id/umeng_socialize_shareboard_pltform_name */
        public static final int umeng_socialize_shareboard_pltform_name = 2131427791;
        /** @+id/umeng_socialize_title_bar_leftBt */
        public static final int umeng_socialize_title_bar_leftBt = 2131427792;
        /** @+id/umeng_socialize_title_bar_middleTv */
        public static final int umeng_socialize_title_bar_middleTv = 2131427793;
        /** @+id/umeng_socialize_title_bar_middle_tab */
        public static final int umeng_socialize_title_bar_middle_tab = 2131427794;
        /** @+id/umeng_socialize_title_bar_rightBt */
        public static final int umeng_socialize_title_bar_rightBt = 2131427797;
        /** @+id/umeng_socialize_title_bar_rightBt_progress */
        public static final int umeng_socialize_title_bar_rightBt_progress = 2131427798;
        /** @+id/umeng_socialize_title_middle_left */
        public static final int umeng_socialize_title_middle_left = 2131427795;
        /** @+id/umeng_socialize_title_middle_right */
        public static final int umeng_socialize_title_middle_right = 2131427796;
        /** @+id/umeng_socialize_titlebar */
        public static final int umeng_socialize_titlebar = 2131427786;
        /** @+id/unifiedorder_btn */
        public static final int unifiedorder_btn = 2131427744;
        /** @+id/update_progress */
        public static final int update_progress = 2131427781;
        /** @+id/version_alert_content */
        public static final int version_alert_content = 2131427579;
        /** @+id/version_alert_content_l1 */
        public static final int version_alert_content_l1 = 2131427580;
        /** @+id/version_btn_cancel */
        public static final int version_btn_cancel = 2131427581;
        /** @+id/version_btn_ok */
        public static final int version_btn_ok = 2131427578;
        /** @+id/videoOnDemandBtn */
        public static final int videoOnDemandBtn = 2131427481;
        /** @+id/video_player_mute */
        public static final int video_player_mute = 2131427735;
        /** @+id/video_player_scale */
        public static final int video_player_scale = 2131427737;
        /** @+id/video_view */
        public static final int video_view = 2131427402;
        /** @+id/videoview */
        public static final int videoview = 2131427519;
        /** @+id/videoviewABC */
        public static final int videoviewABC = 2131427769;
        /** @+id/viewGroup */
        public static final int viewGroup = 2131427677;
        /** @+id/viewPage_main */
        public static final int viewPage_main = 2131427470;
        /** @+id/view_bar */
        public static final int view_bar = 2131427428;
        /** @+id/view_bottom */
        public static final int view_bottom = 2131427803;
        /** @+id/view_icon */
        public static final int view_icon = 2131427805;
        /** @+id/view_pageframe */
        public static final int view_pageframe = 2131427426;
        /** @+id/view_rooticon */
        public static final int view_rooticon = 2131427804;
        /** @+id/view_title */
        public static final int view_title = 2131427806;
        /** @+id/view_top */
        public static final int view_top = 2131427364;
        /** @+id/view_top_paraent */
        public static final int view_top_paraent = 2131427398;
        /** @+id/view_top_parent */
        public static final int view_top_parent = 2131427374;
        /** @+id/view_touch */
        public static final int view_touch = 2131427451;
        /** @+id/viewfinder_view */
        public static final int viewfinder_view = 2131427432;
        /** @+id/webView */
        public static final int webView = 2131427494;
        /** @+id/webView1 */
        public static final int webView1 = 2131427422;
        /** @+id/webView3 */
        public static final int webView3 = 2131427656;
        /** @+id/webView_fragment */
        public static final int webView_fragment = 2131427534;
        /** @+id/web_loadbtn */
        public static final int web_loadbtn = 2131427621;
        /** @+id/web_loadtxt */
        public static final int web_loadtxt = 2131427618;
        /** @+id/webview */
        public static final int webview = 2131427341;
        /** @+id/wel_buttom */
        public static final int wel_buttom = 2131427669;
        /** @+id/wel_img */
        public static final int wel_img = 2131427670;
        /** @+id/wel_nojson */
        public static final int wel_nojson = 2131427672;
        /** @+id/welcome_view */
        public static final int welcome_view = 2131427535;
        /** @+id/writeBT */
        public static final int writeBT = 2131427442;
        /** @+id/writeET */
        public static final int writeET = 2131427441;
        /** @+id/x5webView */
        public static final int x5webView = 2131427453;
        /** @+id/x5webView2 */
        public static final int x5webView2 = 2131427450;
    }
    public static final class integer {
        /** @integer/num_cols */
        public static final int num_cols = 2131361792;
    }
    public static final class layout {
        /** @layout/aaaaa */
        public static final int aaaaa = 2130903040;
        /** @layout/action_item_horizontal */
        public static final int action_item_horizontal = 2130903041;
        /** @layout/action_item_vertical */
        public static final int action_item_vertical = 2130903042;
        /** @layout/activity_book_catalogue */
        public static final int activity_book_catalogue = 2130903043;
        /** @layout/activity_book_chat */
        public static final int activity_book_chat = 2130903044;
        /** @layout/activity_book_cut */
        public static final int activity_book_cut = 2130903045;
        /** @layout/activity_book_download_manage */
        public static final int activity_book_download_manage = 2130903046;
        /** @layout/activity_book_full_search */
        public static final int activity_book_full_search = 2130903047;
        /** @layout/activity_book_group */
        public static final int activity_book_group = 2130903048;
        /** @layout/activity_book_home */
        public static final int activity_book_home = 2130903049;
        /** @layout/activity_book_notes */
        public static final int activity_book_notes = 2130903050;
        /** @layout/activity_book_read */
        public static final int activity_book_read = 2130903051;
        /** @layout/activity_book_read_html */
        public static final int activity_book_read_html = 2130903052;
        /** @layout/activity_book_read_new */
        public static final int activity_book_read_new = 2130903053;
        /** @layout/activity_book_search */
        public static final int activity_book_search = 2130903054;
        /** @layout/activity_book_shelf */
        public static final int activity_book_shelf = 2130903055;
        /** @layout/activity_book_shelf_group */
        public static final int activity_book_shelf_group = 2130903056;
        /** @layout/activity_book_thunb */
        public static final int activity_book_thunb = 2130903057;
        /** @layout/activity_capture */
        public static final int activity_capture = 2130903058;
        /** @layout/activity_chat */
        public static final int activity_chat = 2130903059;
        /** @layout/activity_chat_setting */
        public static final int activity_chat_setting = 2130903060;
        /** @layout/activity_fs */
        public static final int activity_fs = 2130903061;
        /** @layout/activity_libjpeg */
        public static final int activity_libjpeg = 2130903062;
        /** @layout/activity_live_play */
        public static final int activity_live_play = 2130903063;
        /** @layout/activity_live_pub_stream */
        public static final int activity_live_pub_stream = 2130903064;
        /** @layout/activity_live_web_view */
        public static final int activity_live_web_view = 2130903065;
        /** @layout/activity_main */
        public static final int activity_main = 2130903066;
        /** @layout/activity_main22 */
        public static final int activity_main22 = 2130903067;
        /** @layout/activity_main222 */
        public static final int activity_main222 = 2130903068;
        /** @layout/activity_main_new */
        public static final int activity_main_new = 2130903069;
        /** @layout/activity_main_org */
        public static final int activity_main_org = 2130903070;
        /** @layout/activity_main_tab */
        public static final int activity_main_tab = 2130903071;
        /** @layout/activity_main_tool */
        public static final int activity_main_tool = 2130903072;
        /** @layout/activity_mainabc */
        public static final int activity_mainabc = 2130903073;
        /** @layout/activity_other_web_view */
        public static final int activity_other_web_view = 2130903074;
        /** @layout/activity_pay */
        public static final int activity_pay = 2130903075;
        /** @layout/activity_persional_setting */
        public static final int activity_persional_setting = 2130903076;
        /** @layout/activity_personal */
        public static final int activity_personal = 2130903077;
        /** @layout/activity_player */
        public static final int activity_player = 2130903078;
        /** @layout/activity_publisher_stream */
        public static final int activity_publisher_stream = 2130903079;
        /** @layout/activity_publisher_stream2 */
        public static final int activity_publisher_stream2 = 2130903080;
        /** @layout/activity_scode */
        public static final int activity_scode = 2130903081;
        /** @layout/activity_scroll_view */
        public static final int activity_scroll_view = 2130903082;
        /** @layout/activity_test */
        public static final int activity_test = 2130903083;
        /** @layout/activity_test_main */
        public static final int activity_test_main = 2130903084;
        /** @layout/activity_title */
        public static final int activity_title = 2130903085;
        /** @layout/activity_tool_main */
        public static final int activity_tool_main = 2130903086;
        /** @layout/activity_url_open */
        public static final int activity_url_open = 2130903087;
        /** @layout/activity_web */
        public static final int activity_web = 2130903088;
        /** @layout/activity_web_login */
        public static final int activity_web_login = 2130903089;
        /** @layout/activity_web_view */
        public static final int activity_web_view = 2130903090;
        /** @layout/activity_web_view_changhong */
        public static final int activity_web_view_changhong = 2130903091;
        /** @layout/activity_welcome */
        public static final int activity_welcome = 2130903092;
        /** @layout/activity_wxpay_entry */
        public static final int activity_wxpay_entry = 2130903093;
        /** @layout/activity_x5_web_view */
        public static final int activity_x5_web_view = 2130903094;
        /** @layout/app_item */
        public static final int app_item = 2130903095;
        /** @layout/app_select */
        public static final int app_select = 2130903096;
        /** @layout/bookread_catalog */
        public static final int bookread_catalog = 2130903097;
        /** @layout/bookread_itemturn */
        public static final int bookread_itemturn = 2130903098;
        /** @layout/bookread_setting */
        public static final int bookread_setting = 2130903099;
        /** @layout/bookshelf_buttom */
        public static final int bookshelf_buttom = 2130903100;
        /** @layout/bookshelf_header */
        public static final int bookshelf_header = 2130903101;
        /** @layout/bookshelf_top */
        public static final int bookshelf_top = 2130903102;
        /** @layout/br_bjitem */
        public static final int br_bjitem = 2130903103;
        /** @layout/br_catahtml */
        public static final int br_catahtml = 2130903104;
        /** @layout/br_catasliding */
        public static final int br_catasliding = 2130903105;
        /** @layout/cata_item */
        public static final int cata_item = 2130903106;
        /** @layout/cus_alert_version */
        public static final int cus_alert_version = 2130903107;
        /** @layout/demo */
        public static final int demo = 2130903108;
        /** @layout/fragment_bookshelf */
        public static final int fragment_bookshelf = 2130903109;
        /** @layout/fragment_imageplay */
        public static final int fragment_imageplay = 2130903110;
        /** @layout/fragment_live_home */
        public static final int fragment_live_home = 2130903111;
        /** @layout/fragment_live_home_item */
        public static final int fragment_live_home_item = 2130903112;
        /** @layout/fragment_live_play */
        public static final int fragment_live_play = 2130903113;
        /** @layout/fragment_mainwebview */
        public static final int fragment_mainwebview = 2130903114;
        /** @layout/fragment_personal */
        public static final int fragment_personal = 2130903115;
        /** @layout/fragment_personal_webview */
        public static final int fragment_personal_webview = 2130903116;
        /** @layout/fragment_shopmessage */
        public static final int fragment_shopmessage = 2130903117;
        /** @layout/fragment_tooltopmenu */
        public static final int fragment_tooltopmenu = 2130903118;
        /** @layout/fragment_welcomeview */
        public static final int fragment_welcomeview = 2130903119;
        /** @layout/fragment_welcomeview1 */
        public static final int fragment_welcomeview1 = 2130903120;
        /** @layout/heard_download */
        public static final int heard_download = 2130903121;
        /** @layout/horiz_separator */
        public static final int horiz_separator = 2130903122;
        /** @layout/image_cycle_view */
        public static final int image_cycle_view = 2130903123;
        /** @layout/item_bookread */
        public static final int item_bookread = 2130903124;
        /** @layout/item_bookread_imagview */
        public static final int item_bookread_imagview = 2130903125;
        /** @layout/item_bookreadbuy */
        public static final int item_bookreadbuy = 2130903126;
        /** @layout/item_bookreadend */
        public static final int item_bookreadend = 2130903127;
        /** @layout/item_bookshelf */
        public static final int item_bookshelf = 2130903128;
        /** @layout/item_grid_selectimg */
        public static final int item_grid_selectimg = 2130903129;
        /** @layout/item_gridthumb */
        public static final int item_gridthumb = 2130903130;
        /** @layout/item_in_shelf */
        public static final int item_in_shelf = 2130903131;
        /** @layout/item_layout222 */
        public static final int item_layout222 = 2130903132;
        /** @layout/item_listview_downlaod */
        public static final int item_listview_downlaod = 2130903133;
        /** @layout/item_lisview_shop */
        public static final int item_lisview_shop = 2130903134;
        /** @layout/item_search */
        public static final int item_search = 2130903135;
        /** @layout/item_shelf */
        public static final int item_shelf = 2130903136;
        /** @layout/item_shelf_0 */
        public static final int item_shelf_0 = 2130903137;
        /** @layout/item_shelfgroup */
        public static final int item_shelfgroup = 2130903138;
        /** @layout/item_shelfgroup1 */
        public static final int item_shelfgroup1 = 2130903139;
        /** @layout/line2 */
        public static final int line2 = 2130903140;
        /** @layout/linear */
        public static final int linear = 2130903141;
        /** @layout/list_item */
        public static final int list_item = 2130903142;
        /** @layout/listview_footer_more */
        public static final int listview_footer_more = 2130903143;
        /** @layout/listview_group */
        public static final int listview_group = 2130903144;
        /** @layout/listview_notes_item_group */
        public static final int listview_notes_item_group = 2130903145;
        /** @layout/listview_notes_item_mark */
        public static final int listview_notes_item_mark = 2130903146;
        /** @layout/mediacontroller */
        public static final int mediacontroller = 2130903147;
        /** @layout/notification_item */
        public static final int notification_item = 2130903148;
        /** @layout/notification_message */
        public static final int notification_message = 2130903149;
        /** @layout/page_bookshelf */
        public static final int page_bookshelf = 2130903150;
        /** @layout/page_mainweb */
        public static final int page_mainweb = 2130903151;
        /** @layout/pay */
        public static final int pay = 2130903152;
        /** @layout/play_fragment */
        public static final int play_fragment = 2130903153;
        /** @layout/popup */
        public static final int popup = 2130903154;
        /** @layout/popup_alert */
        public static final int popup_alert = 2130903155;
        /** @layout/popup_downloadalert */
        public static final int popup_downloadalert = 2130903156;
        /** @layout/popup_downloadpath */
        public static final int popup_downloadpath = 2130903157;
        /** @layout/popup_horizontal */
        public static final int popup_horizontal = 2130903158;
        /** @layout/popup_shelf */
        public static final int popup_shelf = 2130903159;
        /** @layout/popup_textinput */
        public static final int popup_textinput = 2130903160;
        /** @layout/popup_vertical */
        public static final int popup_vertical = 2130903161;
        /** @layout/popupwindow */
        public static final int popupwindow = 2130903162;
        /** @layout/poput_sharebg */
        public static final int poput_sharebg = 2130903163;
        /** @layout/pubstream_fragment */
        public static final int pubstream_fragment = 2130903164;
        /** @layout/refresh_footer */
        public static final int refresh_footer = 2130903165;
        /** @layout/refresh_header */
        public static final int refresh_header = 2130903166;
        /** @layout/selection_drag_layer */
        public static final int selection_drag_layer = 2130903167;
        /** @layout/simple_list_item_2 */
        public static final int simple_list_item_2 = 2130903168;
        /** @layout/softupdate_progress */
        public static final int softupdate_progress = 2130903169;
        /** @layout/switch_view */
        public static final int switch_view = 2130903170;
        /** @layout/table */
        public static final int table = 2130903171;
        /** @layout/title_popup */
        public static final int title_popup = 2130903172;
        /** @layout/toast_readhtml_catalog */
        public static final int toast_readhtml_catalog = 2130903173;
        /** @layout/umeng_socialize_oauth_dialog */
        public static final int umeng_socialize_oauth_dialog = 2130903174;
        /** @layout/umeng_socialize_shareboard_item */
        public static final int umeng_socialize_shareboard_item = 2130903175;
        /** @layout/umeng_socialize_titile_bar */
        public static final int umeng_socialize_titile_bar = 2130903176;
        /** @layout/view_custom */
        public static final int view_custom = 2130903177;
        /** @layout/view_mainbottom */
        public static final int view_mainbottom = 2130903178;
        /** @layout/view_readpage_item */
        public static final int view_readpage_item = 2130903179;
        /** @layout/welcome_login */
        public static final int welcome_login = 2130903180;
    }
    public static final class menu {
        /** @menu/book_catalogue */
        public static final int book_catalogue = 2131492864;
        /** @menu/book_chat */
        public static final int book_chat = 2131492865;
        /** @menu/book_cut */
        public static final int book_cut = 2131492866;
        /** @menu/book_download_manage */
        public static final int book_download_manage = 2131492867;
        /** @menu/book_full_search */
        public static final int book_full_search = 2131492868;
        /** @menu/book_group */
        public static final int book_group = 2131492869;
        /** @menu/book_notes */
        public static final int book_notes = 2131492870;
        /** @menu/book_read */
        public static final int book_read = 2131492871;
        /** @menu/book_read_html */
        public static final int book_read_html = 2131492872;
        /** @menu/book_read_new */
        public static final int book_read_new = 2131492873;
        /** @menu/book_search */
        public static final int book_search = 2131492874;
        /** @menu/book_shelf */
        public static final int book_shelf = 2131492875;
        /** @menu/book_shelf_group */
        public static final int book_shelf_group = 2131492876;
        /** @menu/book_thunb */
        public static final int book_thunb = 2131492877;
        /** @menu/chat */
        public static final int chat = 2131492878;
        /** @menu/chat_setting */
        public static final int chat_setting = 2131492879;
        /** @menu/fs */
        public static final int fs = 2131492880;
        /** @menu/libjpeg */
        public static final int libjpeg = 2131492881;
        /** @menu/live_play */
        public static final int live_play = 2131492882;
        /** @menu/live_pub_stream */
        public static final int live_pub_stream = 2131492883;
        /** @menu/live_web_view */
        public static final int live_web_view = 2131492884;
        /** @menu/main */
        public static final int main = 2131492885;
        /** @menu/main_new */
        public static final int main_new = 2131492886;
        /** @menu/main_tab */
        public static final int main_tab = 2131492887;
        /** @menu/main_tool */
        public static final int main_tool = 2131492888;
        /** @menu/mipca_activity_capture */
        public static final int mipca_activity_capture = 2131492889;
        /** @menu/other_web_view */
        public static final int other_web_view = 2131492890;
        /** @menu/pay */
        public static final int pay = 2131492891;
        /** @menu/persional_setting */
        public static final int persional_setting = 2131492892;
        /** @menu/personal */
        public static final int personal = 2131492893;
        /** @menu/publisher_stream */
        public static final int publisher_stream = 2131492894;
        /** @menu/scode */
        public static final int scode = 2131492895;
        /** @menu/scroll_view */
        public static final int scroll_view = 2131492896;
        /** @menu/test */
        public static final int test = 2131492897;
        /** @menu/test_main */
        public static final int test_main = 2131492898;
        /** @menu/tool_main */
        public static final int tool_main = 2131492899;
        /** @menu/web */
        public static final int web = 2131492900;
        /** @menu/web_login */
        public static final int web_login = 2131492901;
        /** @menu/web_view */
        public static final int web_view = 2131492902;
        /** @menu/welcome */
        public static final int welcome = 2131492903;
        /** @menu/wxpay_entry */
        public static final int wxpay_entry = 2131492904;
        /** @menu/x5_web_view */
        public static final int x5_web_view = 2131492905;
    }
    public static final class raw {
        /** @raw/beep */
        public static final int beep = 2131034112;
        /** @raw/realm_properties */
        public static final int realm_properties = 2131034113;
    }
    public static final class string {
        /** @string/Refresh405 */
        public static final int Refresh405 = 2131165298;
        /** @string/_drawable_mediacontroller_mute02 */
        public static final int _drawable_mediacontroller_mute02 = 2131165189;
        /** @string/action_settings */
        public static final int action_settings = 2131165186;
        /** @string/android_uid_system */
        public static final int android_uid_system = 2131165192;
        /** @string/app_name */
        public static final int app_name = 2131165184;
        /** @string/back */
        public static final int back = 2131165211;
        /** @string/basic_action_1 */
        public static final int basic_action_1 = 2131165240;
        /** @string/basic_action_2 */
        public static final int basic_action_2 = 2131165241;
        /** @string/basic_del */
        public static final int basic_del = 2131165234;
        /** @string/bookmark1 */
        public static final int bookmark1 = 2131165216;
        /** @string/bookmark2 */
        public static final int bookmark2 = 2131165217;
        /** @string/buffering */
        public static final int buffering = 2131165187;
        /** @string/catalogue */
        public static final int catalogue = 2131165207;
        /** @string/change */
        public static final int change = 2131165214;
        /** @string/change_1 */
        public static final int change_1 = 2131165215;
        /** @string/close */
        public static final int close = 2131165218;
        /** @string/com_facebook_loading */
        public static final int com_facebook_loading = 2131165361;
        /** @string/dummy_button */
        public static final int dummy_button = 2131165279;
        /** @string/dummy_content */
        public static final int dummy_content = 2131165280;
        /** @string/error_message */
        public static final int error_message = 2131165286;
        /** @string/f_popumenu */
        public static final int f_popumenu = 2131165221;
        /** @string/fd_font */
        public static final int fd_font = 2131165219;
        /** @string/hello */
        public static final int hello = 2131165193;
        /** @string/hello_world */
        public static final int hello_world = 2131165185;
        /** @string/ico_account */
        public static final int ico_account = 2131165252;
        /** @string/ico_add */
        public static final int ico_add = 2131165268;
        /** @string/ico_bag */
        public static final int ico_bag = 2131165256;
        /** @string/ico_bookmark */
        public static final int ico_bookmark = 2131165257;
        /** @string/ico_buycard */
        public static final int ico_buycard = 2131165266;
        /** @string/ico_check */
        public static final int ico_check = 2131165283;
        /** @string/ico_close */
        public static final int ico_close = 2131165284;
        /** @string/ico_collect */
        public static final int ico_collect = 2131165260;
        /** @string/ico_comment */
        public static final int ico_comment = 2131165258;
        /** @string/ico_delete */
        public static final int ico_delete = 2131165269;
        /** @string/ico_download */
        public static final int ico_download = 2131165265;
        /** @string/ico_extfull */
        public static final int ico_extfull = 2131165296;
        /** @string/ico_full */
        public static final int ico_full = 2131165295;
        /** @string/ico_history */
        public static final int ico_history = 2131165261;
        /** @string/ico_msg */
        public static final int ico_msg = 2131165253;
        /** @string/ico_next */
        public static final int ico_next = 2131165267;
        /** @string/ico_pasue */
        public static final int ico_pasue = 2131165294;
        /** @string/ico_play */
        public static final int ico_play = 2131165293;
        /** @string/ico_round_add */
        public static final int ico_round_add = 2131165271;
        /** @string/ico_search */
        public static final int ico_search = 2131165264;
        /** @string/ico_setting */
        public static final int ico_setting = 2131165262;
        /** @string/ico_share */
        public static final int ico_share = 2131165259;
        /** @string/ico_shelf */
        public static final int ico_shelf = 2131165255;
        /** @string/ico_shuku */
        public static final int ico_shuku = 2131165254;
        /** @string/ico_thurn */
        public static final int ico_thurn = 2131165270;
        /** @string/ico_vip */
        public static final int ico_vip = 2131165263;
        /** @string/light */
        public static final int light = 2131165209;
        /** @string/load_more_data */
        public static final int load_more_data = 2131165201;
        /** @string/mediacontroller_play_pause */
        public static final int mediacontroller_play_pause = 2131165188;
        /** @string/more */
        public static final int more = 2131165210;
        /** @string/pay_result_callback_msg */
        public static final int pay_result_callback_msg = 2131165244;
        /** @string/pay_result_tip */
        public static final int pay_result_tip = 2131165245;
        /** @string/player_option */
        public static final int player_option = 2131165190;
        /** @string/pull_to_refresh_footer_pull_label */
        public static final int pull_to_refresh_footer_pull_label = 2131165203;
        /** @string/pull_to_refresh_footer_refreshing_label */
        public static final int pull_to_refresh_footer_refreshing_label = 2131165204;
        /** @string/pull_to_refresh_footer_release_label */
        public static final int pull_to_refresh_footer_release_label = 2131165202;
        /** @string/pull_to_refresh_pull_label */
        public static final int pull_to_refresh_pull_label = 2131165302;
        /** @string/pull_to_refresh_refreshing_label */
        public static final int pull_to_refresh_refreshing_label = 2131165304;
        /** @string/pull_to_refresh_release_label */
        public static final int pull_to_refresh_release_label = 2131165303;
        /** @string/pull_to_refresh_tap_label */
        public static final int pull_to_refresh_tap_label = 2131165305;
        /** @string/scan_text */
        public static final int scan_text = 2131165229;
        /** @string/search */
        public static final int search = 2131165208;
        /** @string/setting */
        public static final int setting = 2131165212;
        /** @string/share */
        public static final int share = 2131165213;
        /** @string/soft_update_cancel */
        public static final int soft_update_cancel = 2131165200;
        /** @string/soft_update_info */
        public static final int soft_update_info = 2131165196;
        /** @string/soft_update_later */
        public static final int soft_update_later = 2131165198;
        /** @string/soft_update_no */
        public static final int soft_update_no = 2131165194;
        /** @string/soft_update_title */
        public static final int soft_update_title = 2131165195;
        /** @string/soft_update_updatebtn */
        public static final int soft_update_updatebtn = 2131165197;
        /** @string/soft_updating */
        public static final int soft_updating = 2131165199;
        /** @string/str_green */
        public static final int str_green = 2131165236;
        /** @string/str_orange */
        public static final int str_orange = 2131165235;
        /** @string/str_red */
        public static final int str_red = 2131165237;
        /** @string/str_sky_blue */
        public static final int str_sky_blue = 2131165239;
        /** @string/str_yellow */
        public static final int str_yellow = 2131165238;
        /** @string/sx_font */
        public static final int sx_font = 2131165220;
        /** @string/title_activity_book_catalogue */
        public static final int title_activity_book_catalogue = 2131165224;
        /** @string/title_activity_book_chat */
        public static final int title_activity_book_chat = 2131165301;
        /** @string/title_activity_book_cut */
        public static final int title_activity_book_cut = 2131165282;
        /** @string/title_activity_book_download_manage */
        public static final int title_activity_book_download_manage = 2131165249;
        /** @string/title_activity_book_full_search */
        public static final int title_activity_book_full_search = 2131165250;
        /** @string/title_activity_book_group */
        public static final int title_activity_book_group = 2131165232;
        /** @string/title_activity_book_home */
        public static final int title_activity_book_home = 2131165289;
        /** @string/title_activity_book_notes */
        public static final int title_activity_book_notes = 2131165233;
        /** @string/title_activity_book_read */
        public static final int title_activity_book_read = 2131165206;
        /** @string/title_activity_book_read_html */
        public static final int title_activity_book_read_html = 2131165246;
        /** @string/title_activity_book_read_new */
        public static final int title_activity_book_read_new = 2131165285;
        /** @string/title_activity_book_search */
        public static final int title_activity_book_search = 2131165226;
        /** @string/title_activity_book_shelf */
        public static final int title_activity_book_shelf = 2131165223;
        /** @string/title_activity_book_shelf_group */
        public static final int title_activity_book_shelf_group = 2131165291;
        /** @string/title_activity_book_thunb */
        public static final int title_activity_book_thunb = 2131165273;
        /** @string/title_activity_chat */
        public static final int title_activity_chat = 2131165276;
        /** @string/title_activity_chat_setting */
        public static final int title_activity_chat_setting = 2131165281;
        /** @string/title_activity_fs */
        public static final int title_activity_fs = 2131165247;
        /** @string/title_activity_libjpeg */
        public static final int title_activity_libjpeg = 2131165248;
        /** @string/title_activity_live_play */
        public static final int title_activity_live_play = 2131165287;
        /** @string/title_activity_live_pub_stream */
        public static final int title_activity_live_pub_stream = 2131165300;
        /** @string/title_activity_live_web_view */
        public static final int title_activity_live_web_view = 2131165292;
        /** @string/title_activity_main_new */
        public static final int title_activity_main_new = 2131165274;
        /** @string/title_activity_main_tab */
        public static final int title_activity_main_tab = 2131165231;
        /** @string/title_activity_main_tool */
        public static final int title_activity_main_tool = 2131165290;
        /** @string/title_activity_mipca_activity_capture */
        public static final int title_activity_mipca_activity_capture = 2131165230;
        /** @string/title_activity_other_web_view */
        public static final int title_activity_other_web_view = 2131165225;
        /** @string/title_activity_pay */
        public static final int title_activity_pay = 2131165242;
        /** @string/title_activity_persional_setting */
        public static final int title_activity_persional_setting = 2131165272;
        /** @string/title_activity_personal */
        public static final int title_activity_personal = 2131165251;
        /** @string/title_activity_publisher_stream */
        public static final int title_activity_publisher_stream = 2131165191;
        /** @string/title_activity_scode */
        public static final int title_activity_scode = 2131165277;
        /** @string/title_activity_scroll_view */
        public static final int title_activity_scroll_view = 2131165222;
        /** @string/title_activity_test */
        public static final int title_activity_test = 2131165275;
        /** @string/title_activity_test_main */
        public static final int title_activity_test_main = 2131165288;
        /** @string/title_activity_tool_main */
        public static final int title_activity_tool_main = 2131165297;
        /** @string/title_activity_url_open */
        public static final int title_activity_url_open = 2131165278;
        /** @string/title_activity_web */
        public static final int title_activity_web = 2131165205;
        /** @string/title_activity_web_login */
        public static final int title_activity_web_login = 2131165228;
        /** @string/title_activity_web_view */
        public static final int title_activity_web_view = 2131165227;
        /** @string/title_activity_wxpay_entry */
        public static final int title_activity_wxpay_entry = 2131165243;
        /** @string/title_activity_x5_web_view */
        public static final int title_activity_x5_web_view = 2131165299;
        /** @string/umeng_example_home_btn_plus */
        public static final int umeng_example_home_btn_plus = 2131165354;
        /** @string/umeng_socialize_back */
        public static final int umeng_socialize_back = 2131165309;
        /** @string/umeng_socialize_cancel_btn_str */
        public static final int umeng_socialize_cancel_btn_str = 2131165357;
        /** @string/umeng_socialize_comment */
        public static final int umeng_socialize_comment = 2131165307;
        /** @string/umeng_socialize_comment_detail */
        public static final int umeng_socialize_comment_detail = 2131165308;
        /** @string/umeng_socialize_content_hint */
        public static final int umeng_socialize_content_hint = 2131165356;
        /** @string/umeng_socialize_friends */
        public static final int umeng_socialize_friends = 2131165311;
        /** @string/umeng_socialize_img_des */
        public static final int umeng_socialize_img_des = 2131165359;
        /** @string/umeng_socialize_login */
        public static final int umeng_socialize_login = 2131165322;
        /** @string/umeng_socialize_login_qq */
        public static final int umeng_socialize_login_qq = 2131165321;
        /** @string/umeng_socialize_msg_hor */
        public static final int umeng_socialize_msg_hor = 2131165317;
        /** @string/umeng_socialize_msg_min */
        public static final int umeng_socialize_msg_min = 2131165316;
        /** @string/umeng_socialize_msg_sec */
        public static final int umeng_socialize_msg_sec = 2131165315;
        /** @string/umeng_socialize_near_At */
        public static final int umeng_socialize_near_At = 2131165310;
        /** @string/umeng_socialize_network_break_alert */
        public static final int umeng_socialize_network_break_alert = 2131165306;
        /** @string/umeng_socialize_send */
        public static final int umeng_socialize_send = 2131165312;
        /** @string/umeng_socialize_send_btn_str */
        public static final int umeng_socialize_send_btn_str = 2131165358;
        /** @string/umeng_socialize_share */
        public static final int umeng_socialize_share = 2131165360;
        /** @string/umeng_socialize_share_content */
        public static final int umeng_socialize_share_content = 2131165320;
        /** @string/umeng_socialize_text_add_custom_platform */
        public static final int umeng_socialize_text_add_custom_platform = 2131165353;
        /** @string/umeng_socialize_text_authorize */
        public static final int umeng_socialize_text_authorize = 2131165324;
        /** @string/umeng_socialize_text_choose_account */
        public static final int umeng_socialize_text_choose_account = 2131165323;
        /** @string/umeng_socialize_text_comment_hint */
        public static final int umeng_socialize_text_comment_hint = 2131165328;
        /** @string/umeng_socialize_text_douban_key */
        public static final int umeng_socialize_text_douban_key = 2131165350;
        /** @string/umeng_socialize_text_friend_list */
        public static final int umeng_socialize_text_friend_list = 2131165329;
        /** @string/umeng_socialize_text_login_fail */
        public static final int umeng_socialize_text_login_fail = 2131165327;
        /** @string/umeng_socialize_text_loading_message */
        public static final int umeng_socialize_text_loading_message = 2131165344;
        /** @string/umeng_socialize_text_qq_key */
        public static final int umeng_socialize_text_qq_key = 2131165347;
        /** @string/umeng_socialize_text_qq_zone_key */
        public static final int umeng_socialize_text_qq_zone_key = 2131165348;
        /** @string/umeng_socialize_text_renren_key */
        public static final int umeng_socialize_text_renren_key = 2131165349;
        /** @string/umeng_socialize_text_sina_key */
        public static final int umeng_socialize_text_sina_key = 2131165346;
        /** @string/umeng_socialize_text_tencent_key */
        public static final int umeng_socialize_text_tencent_key = 2131165345;
        /** @string/umeng_socialize_text_tencent_no_connection */
        public static final int umeng_socialize_text_tencent_no_connection = 2131165331;
        /** @string/umeng_socialize_text_tencent_no_install */
        public static final int umeng_socialize_text_tencent_no_install = 2131165334;
        /** @string/umeng_socialize_text_tencent_oauth_login_fail */
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131165332;
        /** @string/umeng_socialize_text_tencent_version_no_match */
        public static final int umeng_socialize_text_tencent_version_no_match = 2131165333;
        /** @string/umeng_socialize_text_ucenter */
        public static final int umeng_socialize_text_ucenter = 2131165326;
        /** @string/umeng_socialize_text_unauthorize */
        public static final int umeng_socialize_text_unauthorize = 2131165325;
        /** @string/umeng_socialize_text_visitor */
        public static final int umeng_socialize_text_visitor = 2131165330;
        /** @string/umeng_socialize_text_waitting */
        public static final int umeng_socialize_text_waitting = 2131165335;
        /** @string/umeng_socialize_text_waitting_message */
        public static final int umeng_socialize_text_waitting_message = 2131165343;
        /** @string/umeng_socialize_text_waitting_qq */
        public static final int umeng_socialize_text_waitting_qq = 2131165340;
        /** @string/umeng_socialize_text_waitting_qzone */
        public static final int umeng_socialize_text_waitting_qzone = 2131165341;
        /** @string/umeng_socialize_text_waitting_redirect */
        public static final int umeng_socialize_text_waitting_redirect = 2131165342;
        /** @string/umeng_socialize_text_waitting_share */
        public static final int umeng_socialize_text_waitting_share = 2131165355;
        /** @string/umeng_socialize_text_waitting_weixin */
        public static final int umeng_socialize_text_waitting_weixin = 2131165336;
        /** @string/umeng_socialize_text_waitting_weixin_circle */
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131165337;
        /** @string/umeng_socialize_text_waitting_yixin */
        public static final int umeng_socialize_text_waitting_yixin = 2131165338;
        /** @string/umeng_socialize_text_waitting_yixin_circle */
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131165339;
        /** @string/umeng_socialize_text_weixin_circle_key */
        public static final int umeng_socialize_text_weixin_circle_key = 2131165352;
        /** @string/umeng_socialize_text_weixin_key */
        public static final int umeng_socialize_text_weixin_key = 2131165351;
        /** @string/umeng_socialize_tip_blacklist */
        public static final int umeng_socialize_tip_blacklist = 2131165313;
        /** @string/umeng_socialize_tip_loginfailed */
        public static final int umeng_socialize_tip_loginfailed = 2131165314;
        /** @string/umeng_socialize_ucenter_login_title_guide */
        public static final int umeng_socialize_ucenter_login_title_guide = 2131165318;
        /** @string/umeng_socialize_ucenter_login_title_platform */
        public static final int umeng_socialize_ucenter_login_title_platform = 2131165319;
    }
    public static final class style {
        /** @style/AppBaseTheme

            base application theme.
         */
        public static final int AppBaseTheme = 2131230720;
        /** Application theme.
         */
        public static final int AppTheme = 2131230721;
        /** @style/ButtonBar */
        public static final int ButtonBar = 2131230736;
        /** @style/ButtonBarButton */
        public static final int ButtonBarButton = 2131230737;
        /** @style/ChattingUIContent */
        public static final int ChattingUIContent = 2131230784;
        /** @style/ChattingUIFMessageText */
        public static final int ChattingUIFMessageText = 2131230780;
        /** @style/ChattingUIMailSenderText */
        public static final int ChattingUIMailSenderText = 2131230782;
        /** @style/ChattingUISenderText */
        public static final int ChattingUISenderText = 2131230783;
        /** @style/ChattingUISplit */
        public static final int ChattingUISplit = 2131230778;
        /** @style/ChattingUISystem */
        public static final int ChattingUISystem = 2131230787;
        /** @style/ChattingUIText */
        public static final int ChattingUIText = 2131230779;
        /** @style/ChattingUIThumbnail */
        public static final int ChattingUIThumbnail = 2131230785;
        /** @style/ChattingUIVoiceLength */
        public static final int ChattingUIVoiceLength = 2131230781;
        /** @style/ChattingUIWordCount */
        public static final int ChattingUIWordCount = 2131230786;
        /** @style/ChoicePreferenceButton */
        public static final int ChoicePreferenceButton = 2131230767;
        /** @style/DataSheetAnimation */
        public static final int DataSheetAnimation = 2131230789;
        /** @style/FullscreenActionBarStyle */
        public static final int FullscreenActionBarStyle = 2131230739;
        /** @style/FullscreenTheme

            Full screen theme
         */
        public static final int FullscreenTheme = 2131230735;
        /** @style/HyperText */
        public static final int HyperText = 2131230788;
        /** @style/MMBlock */
        public static final int MMBlock = 2131230746;
        /** @style/MMBody */
        public static final int MMBody = 2131230744;
        /** @style/MMBriefText */
        public static final int MMBriefText = 2131230759;
        /** @style/MMButton */
        public static final int MMButton = 2131230754;
        /** @style/MMCheckBox */
        public static final int MMCheckBox = 2131230755;
        /** @style/MMDivider */
        public static final int MMDivider = 2131230763;
        /** @style/MMEditText */
        public static final int MMEditText = 2131230749;
        /** @style/MMFontEmptyMsgLarge */
        public static final int MMFontEmptyMsgLarge = 2131230775;
        /** @style/MMFontPreferenceLarge */
        public static final int MMFontPreferenceLarge = 2131230772;
        /** @style/MMFontPreferenceProfile */
        public static final int MMFontPreferenceProfile = 2131230771;
        /** @style/MMFontPreferenceSmall */
        public static final int MMFontPreferenceSmall = 2131230773;
        /** @style/MMFontPreferenceSummary */
        public static final int MMFontPreferenceSummary = 2131230774;
        /** @style/MMFontTimeInList */
        public static final int MMFontTimeInList = 2131230770;
        /** @style/MMFontTipInList */
        public static final int MMFontTipInList = 2131230769;
        /** @style/MMFontTitleInList */
        public static final int MMFontTitleInList = 2131230768;
        /** @style/MMFooter */
        public static final int MMFooter = 2131230743;
        /** @style/MMFriendListItem */
        public static final int MMFriendListItem = 2131230765;
        /** @style/MMLabel */
        public static final int MMLabel = 2131230760;
        /** @style/MMLabelSplit */
        public static final int MMLabelSplit = 2131230748;
        /** @style/MMLine */
        public static final int MMLine = 2131230750;
        /** @style/MMLineActionButton */
        public static final int MMLineActionButton = 2131230758;
        /** @style/MMLineButton */
        public static final int MMLineButton = 2131230756;
        /** @style/MMLineEditPass */
        public static final int MMLineEditPass = 2131230753;
        /** @style/MMLineEditText */
        public static final int MMLineEditText = 2131230751;
        /** @style/MMLineLabel */
        public static final int MMLineLabel = 2131230761;
        /** @style/MMListCatalog */
        public static final int MMListCatalog = 2131230766;
        /** @style/MMListItem */
        public static final int MMListItem = 2131230764;
        /** @style/MMLogin */
        public static final int MMLogin = 2131230762;
        /** @style/MMMultiLineEditText */
        public static final int MMMultiLineEditText = 2131230752;
        /** @style/MMPreferenceTextLarge */
        public static final int MMPreferenceTextLarge = 2131230776;
        /** @style/MMPreferenceTextSmall */
        public static final int MMPreferenceTextSmall = 2131230777;
        /** @style/MMScroll */
        public static final int MMScroll = 2131230745;
        /** @style/MMSplit */
        public static final int MMSplit = 2131230747;
        /** @style/MMTitle */
        public static final int MMTitle = 2131230741;
        /** @style/MMTitleButton */
        public static final int MMTitleButton = 2131230742;
        /** @style/MMToolbarButton */
        public static final int MMToolbarButton = 2131230757;
        /** @style/MediaController_SeekBar */
        public static final int MediaController_SeekBar = 2131230722;
        /** @style/MediaController_Text */
        public static final int MediaController_Text = 2131230723;
        /** @style/NavPage */
        public static final int NavPage = 2131230740;
        /** @style/NotificationContent */
        public static final int NotificationContent = 2131230728;
        /** @style/NotificationTitle */
        public static final int NotificationTitle = 2131230729;
        /** @style/Theme_Droidus */
        public static final int Theme_Droidus = 2131230725;
        /** @style/Theme_Droidus2 */
        public static final int Theme_Droidus2 = 2131230724;
        /** @style/Theme_UMDefault */
        public static final int Theme_UMDefault = 2131230800;
        /** @style/Theme_UMDialog */
        public static final int Theme_UMDialog = 2131230799;
        /** @style/TitleText */
        public static final int TitleText = 2131230790;
        /** @style/btn_custom_style */
        public static final int btn_custom_style = 2131230730;
        /** @style/btn_shelf_login */
        public static final int btn_shelf_login = 2131230733;
        /** @style/popwindow_bottom_anim_style */
        public static final int popwindow_bottom_anim_style = 2131230726;
        /** @style/popwindow_top_anim_style */
        public static final int popwindow_top_anim_style = 2131230727;
        /** @style/shelf_gridview */
        public static final int shelf_gridview = 2131230732;
        /** @style/shelf_tool */
        public static final int shelf_tool = 2131230731;
        /** @style/text_shelf_login_tip */
        public static final int text_shelf_login_tip = 2131230734;
        /** @style/top_category_scroll_view_item_text */
        public static final int top_category_scroll_view_item_text = 2131230738;
        /** @style/umeng_socialize_action_bar_item_im */
        public static final int umeng_socialize_action_bar_item_im = 2131230792;
        /** @style/umeng_socialize_action_bar_item_tv */
        public static final int umeng_socialize_action_bar_item_tv = 2131230793;
        /** @style/umeng_socialize_action_bar_itemlayout */
        public static final int umeng_socialize_action_bar_itemlayout = 2131230791;
        /** @style/umeng_socialize_dialog_anim_fade */
        public static final int umeng_socialize_dialog_anim_fade = 2131230797;
        /** @style/umeng_socialize_dialog_animations */
        public static final int umeng_socialize_dialog_animations = 2131230796;
        /** @style/umeng_socialize_divider */
        public static final int umeng_socialize_divider = 2131230801;
        /** @style/umeng_socialize_edit_padding */
        public static final int umeng_socialize_edit_padding = 2131230803;
        /** @style/umeng_socialize_list_item */
        public static final int umeng_socialize_list_item = 2131230802;
        /** @style/umeng_socialize_popup_dialog */
        public static final int umeng_socialize_popup_dialog = 2131230795;
        /** @style/umeng_socialize_popup_dialog_anim */
        public static final int umeng_socialize_popup_dialog_anim = 2131230794;
        /** @style/umeng_socialize_shareboard_animation */
        public static final int umeng_socialize_shareboard_animation = 2131230798;
    }
    public static final class styleable {
        /** Attributes that can be used with a ButtonBarContainerTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarButtonStyle com.lanvelor.main:buttonBarButtonStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarStyle com.lanvelor.main:buttonBarStyle}</code></td><td></td></tr>
           </table>
           @see #ButtonBarContainerTheme_buttonBarButtonStyle
           @see #ButtonBarContainerTheme_buttonBarStyle
         */
        public static final int[] ButtonBarContainerTheme = {
            0x7f01001f, 0x7f010020
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#buttonBarButtonStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
          @attr name com.lanvelor.main:buttonBarButtonStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#buttonBarStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
          @attr name com.lanvelor.main:buttonBarStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        /** Attributes that can be used with a CheckedRelativeLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CheckedRelativeLayout_checked com.lanvelor.main:checked}</code></td><td></td></tr>
           <tr><td><code>{@link #CheckedRelativeLayout_checkmode com.lanvelor.main:checkmode}</code></td><td></td></tr>
           </table>
           @see #CheckedRelativeLayout_checked
           @see #CheckedRelativeLayout_checkmode
         */
        public static final int[] CheckedRelativeLayout = {
            0x7f01001d, 0x7f01001e
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#checked}
          attribute's value can be found in the {@link #CheckedRelativeLayout} array.
          @attr name com.lanvelor.main:checked
        */
        public static final int CheckedRelativeLayout_checked = 0;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#checkmode}
          attribute's value can be found in the {@link #CheckedRelativeLayout} array.
          @attr name com.lanvelor.main:checkmode
        */
        public static final int CheckedRelativeLayout_checkmode = 1;
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.lanvelor.main:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.lanvelor.main:border_width}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f010013, 0x7f010014
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr name com.lanvelor.main:border_color
        */
        public static final int CircleImageView_border_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
          @attr name com.lanvelor.main:border_width
        */
        public static final int CircleImageView_border_width = 0;
        /** Attributes that can be used with a PercentLayout_Layout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_heightPercent com.lanvelor.main:layout_heightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginBottomPercent com.lanvelor.main:layout_marginBottomPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginEndPercent com.lanvelor.main:layout_marginEndPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginLeftPercent com.lanvelor.main:layout_marginLeftPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginPercent com.lanvelor.main:layout_marginPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginRightPercent com.lanvelor.main:layout_marginRightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginStartPercent com.lanvelor.main:layout_marginStartPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_marginTopPercent com.lanvelor.main:layout_marginTopPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_maxHeightPercent com.lanvelor.main:layout_maxHeightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_maxWidthPercent com.lanvelor.main:layout_maxWidthPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_minHeightPercent com.lanvelor.main:layout_minHeightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_minWidthPercent com.lanvelor.main:layout_minWidthPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_paddingBottomPercent com.lanvelor.main:layout_paddingBottomPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_paddingLeftPercent com.lanvelor.main:layout_paddingLeftPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_paddingPercent com.lanvelor.main:layout_paddingPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_paddingRightPercent com.lanvelor.main:layout_paddingRightPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_paddingTopPercent com.lanvelor.main:layout_paddingTopPercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_textSizePercent com.lanvelor.main:layout_textSizePercent}</code></td><td></td></tr>
           <tr><td><code>{@link #PercentLayout_Layout_layout_widthPercent com.lanvelor.main:layout_widthPercent}</code></td><td></td></tr>
           </table>
           @see #PercentLayout_Layout_layout_heightPercent
           @see #PercentLayout_Layout_layout_marginBottomPercent
           @see #PercentLayout_Layout_layout_marginEndPercent
           @see #PercentLayout_Layout_layout_marginLeftPercent
           @see #PercentLayout_Layout_layout_marginPercent
           @see #PercentLayout_Layout_layout_marginRightPercent
           @see #PercentLayout_Layout_layout_marginStartPercent
           @see #PercentLayout_Layout_layout_marginTopPercent
           @see #PercentLayout_Layout_layout_maxHeightPercent
           @see #PercentLayout_Layout_layout_maxWidthPercent
           @see #PercentLayout_Layout_layout_minHeightPercent
           @see #PercentLayout_Layout_layout_minWidthPercent
           @see #PercentLayout_Layout_layout_paddingBottomPercent
           @see #PercentLayout_Layout_layout_paddingLeftPercent
           @see #PercentLayout_Layout_layout_paddingPercent
           @see #PercentLayout_Layout_layout_paddingRightPercent
           @see #PercentLayout_Layout_layout_paddingTopPercent
           @see #PercentLayout_Layout_layout_textSizePercent
           @see #PercentLayout_Layout_layout_widthPercent
         */
        public static final int[] PercentLayout_Layout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_heightPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_heightPercent
        */
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginBottomPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginBottomPercent
        */
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginEndPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginEndPercent
        */
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginLeftPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginLeftPercent
        */
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginPercent
        */
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginRightPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginRightPercent
        */
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginStartPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginStartPercent
        */
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_marginTopPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_marginTopPercent
        */
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_maxHeightPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_maxHeightPercent
        */
        public static final int PercentLayout_Layout_layout_maxHeightPercent = 11;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_maxWidthPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_maxWidthPercent
        */
        public static final int PercentLayout_Layout_layout_maxWidthPercent = 10;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_minHeightPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_minHeightPercent
        */
        public static final int PercentLayout_Layout_layout_minHeightPercent = 13;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_minWidthPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_minWidthPercent
        */
        public static final int PercentLayout_Layout_layout_minWidthPercent = 12;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_paddingBottomPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_paddingBottomPercent
        */
        public static final int PercentLayout_Layout_layout_paddingBottomPercent = 16;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_paddingLeftPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_paddingLeftPercent
        */
        public static final int PercentLayout_Layout_layout_paddingLeftPercent = 17;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_paddingPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_paddingPercent
        */
        public static final int PercentLayout_Layout_layout_paddingPercent = 14;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_paddingRightPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_paddingRightPercent
        */
        public static final int PercentLayout_Layout_layout_paddingRightPercent = 18;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_paddingTopPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_paddingTopPercent
        */
        public static final int PercentLayout_Layout_layout_paddingTopPercent = 15;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_textSizePercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_textSizePercent
        */
        public static final int PercentLayout_Layout_layout_textSizePercent = 9;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#layout_widthPercent}
          attribute's value can be found in the {@link #PercentLayout_Layout} array.
          @attr name com.lanvelor.main:layout_widthPercent
        */
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        /** Attributes that can be used with a SegmentView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SegmentView_centerBg com.lanvelor.main:centerBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_content com.lanvelor.main:content}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_index com.lanvelor.main:index}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_leftBg com.lanvelor.main:leftBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_rightBg com.lanvelor.main:rightBg}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_textColorN com.lanvelor.main:textColorN}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_textColorP com.lanvelor.main:textColorP}</code></td><td></td></tr>
           <tr><td><code>{@link #SegmentView_textSize com.lanvelor.main:textSize}</code></td><td></td></tr>
           </table>
           @see #SegmentView_centerBg
           @see #SegmentView_content
           @see #SegmentView_index
           @see #SegmentView_leftBg
           @see #SegmentView_rightBg
           @see #SegmentView_textColorN
           @see #SegmentView_textColorP
           @see #SegmentView_textSize
         */
        public static final int[] SegmentView = {
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#centerBg}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:centerBg
        */
        public static final int SegmentView_centerBg = 6;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#content}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:content
        */
        public static final int SegmentView_content = 0;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#index}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:index
        */
        public static final int SegmentView_index = 1;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#leftBg}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:leftBg
        */
        public static final int SegmentView_leftBg = 5;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#rightBg}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:rightBg
        */
        public static final int SegmentView_rightBg = 7;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#textColorN}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:textColorN
        */
        public static final int SegmentView_textColorN = 3;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#textColorP}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:textColorP
        */
        public static final int SegmentView_textColorP = 4;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#textSize}
          attribute's value can be found in the {@link #SegmentView} array.
          @attr name com.lanvelor.main:textSize
        */
        public static final int SegmentView_textSize = 2;
        /** Attributes that can be used with a SwitchButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SwitchButton_animate com.lanvelor.main:animate}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_borderWidth com.lanvelor.main:borderWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_offBorderColor com.lanvelor.main:offBorderColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_offColor com.lanvelor.main:offColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_onColor com.lanvelor.main:onColor}</code></td><td></td></tr>
           <tr><td><code>{@link #SwitchButton_spotColor com.lanvelor.main:spotColor}</code></td><td></td></tr>
           </table>
           @see #SwitchButton_animate
           @see #SwitchButton_borderWidth
           @see #SwitchButton_offBorderColor
           @see #SwitchButton_offColor
           @see #SwitchButton_onColor
           @see #SwitchButton_spotColor
         */
        public static final int[] SwitchButton = {
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026
        };
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#animate}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.lanvelor.main:animate
        */
        public static final int SwitchButton_animate = 5;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#borderWidth}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.lanvelor.main:borderWidth
        */
        public static final int SwitchButton_borderWidth = 0;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#offBorderColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.lanvelor.main:offBorderColor
        */
        public static final int SwitchButton_offBorderColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#offColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.lanvelor.main:offColor
        */
        public static final int SwitchButton_offColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#onColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.lanvelor.main:onColor
        */
        public static final int SwitchButton_onColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.lanvelor.main.R.attr#spotColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.lanvelor.main:spotColor
        */
        public static final int SwitchButton_spotColor = 4;
    }
}
