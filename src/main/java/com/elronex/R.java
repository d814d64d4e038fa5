package com.elronex;

public final class R {
    private R() {}

    public static final class anim {
        public static int banner_in_anim = 2130771980;
        public static int banner_out_anim = 2130771981;
        public static int slide_down = 2130772047;
        public static int translate_left_side = 2130772048;
        public static int translate_right_side = 2130772049;

        private anim() {}
    }

    public static final class attr {
        public static int background_color = 2130968673;
        public static int background_color_dark_mode = 2130968674;
        public static int border_color = 2130968715;
        public static int border_color_dark_mode = 2130968716;
        public static int border_color_loading = 2130968717;
        public static int border_color_loading_dark_mode = 2130968718;
        public static int border_margin = 2130968719;
        public static int border_visibility = 2130968720;
        public static int border_width = 2130968721;
        public static int close_button_position = 2130968841;
        public static int combine_with_api = 2130968915;
        public static int date_text_color = 2130968979;
        public static int date_text_font_family = 2130968980;
        public static int date_text_size = 2130968981;
        public static int divider_colour = 2130969007;
        public static int font_family = 2130969144;
        public static int notification_text_color = 2130969487;
        public static int notification_text_font_family = 2130969488;
        public static int notification_text_size = 2130969489;
        public static int read_color = 2130969574;
        public static int restrict_to_items = 2130969586;
        public static int sort_to_last_index = 2130969679;
        public static int story_icon_corner_radius = 2130969714;
        public static int story_icon_height = 2130969715;
        public static int story_icon_height_percentage = 2130969716;
        public static int story_icon_shadow = 2130969717;
        public static int story_icon_space = 2130969718;
        public static int story_icon_width = 2130969719;
        public static int story_view_height = 2130969720;
        public static int story_view_width = 2130969721;
        public static int sub_story_unread_count_background_color = 2130969725;
        public static int sub_story_unread_count_background_color_dark_mode = 2130969726;
        public static int sub_story_unread_count_badge_height = 2130969727;
        public static int sub_story_unread_count_badge_width = 2130969728;
        public static int sub_story_unread_count_text_color = 2130969729;
        public static int sub_story_unread_count_text_color_dark_mode = 2130969730;
        public static int sub_story_unread_count_visibility = 2130969731;
        public static int text_color = 2130969849;
        public static int text_color_dark_mode = 2130969850;
        public static int title_max_text_size = 2130969902;
        public static int title_min_text_size = 2130969903;
        public static int title_position = 2130969904;
        public static int title_text_size = 2130969905;
        public static int title_visibility = 2130969906;
        public static int unread_color = 2130969946;
        public static int widget_id = 2130969972;

        private attr() {}
    }

    public static final class color {
        public static int cp_bannerBackground = 2131099732;
        public static int cp_black = 2131099733;
        public static int cp_black_trans = 2131099734;
        public static int cp_in_app_close_button_background = 2131099735;
        public static int cp_notification_btn_bg = 2131099736;

        private color() {}
    }

    public static final class dimen {
        public static int cp_notification_big_pic_height = 2131165281;
        public static int cp_notification_min_height = 2131165282;

        private dimen() {}
    }

    public static final class drawable {
        public static int app_banner_default_image = 2131230839;
        public static int circle = 2131230858;
        public static int cp_appbanner_layout = 2131230880;
        public static int cp_carousel_next = 2131230881;
        public static int cp_carousel_previous = 2131230882;
        public static int default_notification_icon = 2131230883;
        public static int default_pager_dot = 2131230884;
        public static int drawable_circle_filled_dark_gray = 2131230890;
        public static int ic_close = 2131230986;
        public static int ic_story_placeholder = 2131230998;
        public static int selected_pager_dot = 2131231165;
        public static int tab_pager_selector = 2131231175;

        private drawable() {}
    }

    public static final class id {
        public static int bannerBackgroundImage = 2131361898;
        public static int bannerBody = 2131361899;
        public static int basic_layout = 2131361902;
        public static int big_picture = 2131361906;
        public static int borderLayout = 2131361908;
        public static int btnClose = 2131361919;
        public static int buttonClose = 2131361921;
        public static int buttonCloseOverlap = 2131361922;
        public static int cardViewShadow = 2131361929;
        public static int carouselBannerBody = 2131361930;
        public static int carousel_layout = 2131361931;
        public static int carousel_pager = 2131361932;
        public static int carousel_pager_tab_layout = 2131361933;
        public static int divider = 2131361993;
        public static int fill_parent = 2131362078;
        public static int frameLayout = 2131362098;
        public static int gone = 2131362104;
        public static int image = 2131362124;
        public static int imageLayout = 2131362125;
        public static int imageView = 2131362126;
        public static int inboxViewBannerBackgroundImage = 2131362129;
        public static int inboxViewBannerBody = 2131362130;
        public static int inboxViewCarousel_pager = 2131362131;
        public static int inboxViewCarousel_pager_tab_layout = 2131362132;
        public static int inboxViewFrameLayout = 2131362133;
        public static int invisible = 2131362140;
        public static int ivChallenge = 2131362145;
        public static int ivChallengeCardView = 2131362146;
        public static int ivClose = 2131362147;
        public static int ivCloseRight = 2131362148;
        public static int left = 2131362154;
        public static int llItemViewInBox = 2131362163;
        public static int match_parent = 2131362168;
        public static int next_button = 2131362237;
        public static int notification_image = 2131362244;
        public static int notification_main = 2131362245;
        public static int notification_text = 2131362248;
        public static int notification_title = 2131362249;
        public static int parent = 2131362273;
        public static int parentLayout = 2131362274;
        public static int position_default = 2131362287;
        public static int position_end = 2131362288;
        public static int position_inside_bottom = 2131362289;
        public static int position_inside_top = 2131362290;
        public static int prev_button = 2131362293;
        public static int progressBar = 2131362294;
        public static int ratingBar = 2131362298;
        public static int right = 2131362305;
        public static int rlMain = 2131362309;
        public static int rvNotifications = 2131362322;
        public static int rvStories = 2131362323;
        public static int scrollView = 2131362333;
        public static int shadowFrame = 2131362361;
        public static int storyLayout = 2131362400;
        public static int text_content = 2131362427;
        public static int titleInsideLayout = 2131362441;
        public static int tvDate = 2131362460;
        public static int tvNoPushAvailable = 2131362461;
        public static int tvTitle = 2131362462;
        public static int tvTitleInside = 2131362463;
        public static int tvUnreadCount = 2131362464;
        public static int unreadCountFrameLayout = 2131362468;
        public static int unreadCountLayout = 2131362469;
        public static int unreadCountRelativeLayout = 2131362470;
        public static int visible = 2131362485;
        public static int webView = 2131362487;
        public static int wrap_content = 2131362495;

        private id() {}
    }

    public static final class layout {
        public static int activity_inbox_detail = 2131558428;
        public static int activity_story_detail = 2131558429;
        public static int activity_web_view = 2131558430;
        public static int app_banner = 2131558435;
        public static int app_banner_button = 2131558436;
        public static int app_banner_carousel_item = 2131558437;
        public static int app_banner_html = 2131558438;
        public static int app_banner_html_block = 2131558439;
        public static int app_banner_image = 2131558440;
        public static int app_banner_text = 2131558441;
        public static int elronex_webview_dialog = 2131558445;
        public static int inbox_view = 2131558476;
        public static int item_view_inbox = 2131558477;
        public static int item_view_story = 2131558478;
        public static int item_view_story_detail = 2131558479;
        public static int notification_carousel_layout = 2131558541;
        public static int notification_text_image_layout = 2131558555;
        public static int stars = 2131558567;
        public static int story_view = 2131558568;

        private layout() {}
    }

    public static final class string {
        public static int big_picture = 2131886133;
        public static int cancel = 2131886147;
        public static int carousel_image = 2131886148;
        public static int carousel_next_button = 2131886149;
        public static int carousel_prev_button = 2131886150;
        public static int deselect_all = 2131886208;
        public static int dot = 2131886209;
        public static int geofence_transition_invalid_type = 2131886300;
        public static int large_icon = 2131886313;
        public static int no_notifications_available = 2131886427;
        public static int save = 2131886444;
        public static int small_icon = 2131886455;
        public static int topics_dialog_title = 2131886471;

        private string() {}
    }

    public static final class style {
        public static int Theme_Transparent = 2131952315;
        public static int banner_animation = 2131952820;
        public static int banner_body = 2131952821;
        public static int elronex_app_banner_theme = 2131952822;
        public static int elronex_topics_dialog_theme = 2131952823;
        public static int elronex_topics_dialog_theme_overlay = 2131952824;
        public static int notification = 2131952825;
        public static int notificationInfo = 2131952826;
        public static int notificationLine2 = 2131952827;
        public static int notificationTime = 2131952828;
        public static int notificationTitle = 2131952829;

        private style() {}
    }

    public static final class styleable {
        public static int[] InboxView = {2130968915, 2130968979, 2130968980, 2130968981, 2130969007, 2130969487, 2130969488, 2130969489, 2130969574, 2130969946};
        public static int InboxView_combine_with_api = 0;
        public static int InboxView_date_text_color = 1;
        public static int InboxView_date_text_font_family = 2;
        public static int InboxView_date_text_size = 3;
        public static int InboxView_divider_colour = 4;
        public static int InboxView_notification_text_color = 5;
        public static int InboxView_notification_text_font_family = 6;
        public static int InboxView_notification_text_size = 7;
        public static int InboxView_read_color = 8;
        public static int InboxView_unread_color = 9;
        public static int[] StoryView = {2130968673, 2130968674, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968841, 2130969144, 2130969586, 2130969679, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969849, 2130969850, 2130969902, 2130969903, 2130969904, 2130969905, 2130969906, 2130969972};
        public static int StoryView_background_color = 0;
        public static int StoryView_background_color_dark_mode = 1;
        public static int StoryView_border_color = 2;
        public static int StoryView_border_color_dark_mode = 3;
        public static int StoryView_border_color_loading = 4;
        public static int StoryView_border_color_loading_dark_mode = 5;
        public static int StoryView_border_margin = 6;
        public static int StoryView_border_visibility = 7;
        public static int StoryView_border_width = 8;
        public static int StoryView_close_button_position = 9;
        public static int StoryView_font_family = 10;
        public static int StoryView_restrict_to_items = 11;
        public static int StoryView_sort_to_last_index = 12;
        public static int StoryView_story_icon_corner_radius = 13;
        public static int StoryView_story_icon_height = 14;
        public static int StoryView_story_icon_height_percentage = 15;
        public static int StoryView_story_icon_shadow = 16;
        public static int StoryView_story_icon_space = 17;
        public static int StoryView_story_icon_width = 18;
        public static int StoryView_story_view_height = 19;
        public static int StoryView_story_view_width = 20;
        public static int StoryView_sub_story_unread_count_background_color = 21;
        public static int StoryView_sub_story_unread_count_background_color_dark_mode = 22;
        public static int StoryView_sub_story_unread_count_badge_height = 23;
        public static int StoryView_sub_story_unread_count_badge_width = 24;
        public static int StoryView_sub_story_unread_count_text_color = 25;
        public static int StoryView_sub_story_unread_count_text_color_dark_mode = 26;
        public static int StoryView_sub_story_unread_count_visibility = 27;
        public static int StoryView_text_color = 28;
        public static int StoryView_text_color_dark_mode = 29;
        public static int StoryView_title_max_text_size = 30;
        public static int StoryView_title_min_text_size = 31;
        public static int StoryView_title_position = 32;
        public static int StoryView_title_text_size = 33;
        public static int StoryView_title_visibility = 34;
        public static int StoryView_widget_id = 35;

        private styleable() {}
    }
}
