package net.londatiga.android;

public final class R {
	public static final class attr {
        public static final int shadowDrawable=0x7f010006;
        public static final int shadowWidth=0x7f010007;
        public static final int behindFadeDegree=0x7f010009;
        public static final int behindFadeEnabled=0x7f010008;
        public static final int behindScrollScale=0x7f010003;
        public static final int behindOffset=0x7f010002;
        public static final int behindTouchMode=0x7f010005;
        public static final int viewAbove=0x7f010000;
        public static final int viewBehind=0x7f010001;
        public static final int aboveTouchMode=0x7f010004;

	}
	public static final class drawable {
		public static final int icon=0x7f02006a;

		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getDrawable(int id)
		 * Resources.getDrawable(int id)} to get the attribute value.
		 */
		public static final int bg_item = 0x7f02002f;

		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getDrawable(int id)
		 * Resources.getDrawable(int id)} to get the attribute value.
		 */
		public static final int header_background=0x7f020051;

		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getDrawable(int id)
		 * Resources.getDrawable(int id)} to get the attribute value.
		 */
		public static final int ic_back_thum = 0x7f020057;

        public static final int action_facebook=0x7f020019;
        public static final int ic_cancel=0x7f02005c;

        public static final int ic_addgroup=0x7f020054;

        public static final int action_twitter=0x7f020021;

        public static final int ic_bookmark_red=0x7f02005b;

        public static final int ic_link=0x7f020062;

        public static final int ic_nolink=0x7f020065;

        public static final int page_num=0x7f02007d;

        public static final int arrow_down=0x7f020024;

        public static final int menu_search=0x7f020072;
        public static final int menu_eraser=0x7f02006f;
        public static final int arrow_down_ii=0x7f020025;
        public static final int menu_info=0x7f020070;
        public static final int arrow_up=0x7f020026;
        public static final int ic_comment=0x7f02005e;
        public static final int arrow_up_ii=0x7f020027;
        public static final int menu_up_arrow=0x7f020073;
        public static final int menu_down_arrow=0x7f02006e;
        public static final int menu_ok=0x7f020071;
        public static final int popup=0x7f020083;
        public static final int content_edit=0x7f020043;
        public static final int social_reply_all=0x7f02008e;

        public static final int abs__btn_cab_done_default_holo_dark=0x7f020000;
        public static final int abs__btn_cab_done_default_holo_light=0x7f020001;
        public static final int abs__btn_cab_done_focused_holo_dark=0x7f020002;
        public static final int abs__btn_cab_done_focused_holo_light=0x7f020003;
        public static final int abs__btn_cab_done_holo_dark=0x7f020004;
        public static final int abs__btn_cab_done_holo_light=0x7f020005;
        public static final int abs__btn_cab_done_pressed_holo_dark=0x7f020006;
        public static final int abs__btn_cab_done_pressed_holo_light=0x7f020007;
        public static final int abs__list_activated_holo=0x7f020008;
        public static final int abs__list_divider_holo_dark=0x7f020009;
        public static final int abs__list_divider_holo_light=0x7f02000a;
        public static final int abs__list_focused_holo=0x7f02000b;
        public static final int abs__list_longpressed_holo=0x7f02000c;
        public static final int abs__list_pressed_holo_dark=0x7f02000d;
        public static final int abs__list_pressed_holo_light=0x7f02000e;
        public static final int abs__list_selector_background_transition_holo_dark=0x7f02000f;
        public static final int abs__list_selector_background_transition_holo_light=0x7f020010;
        public static final int abs__list_selector_disabled_holo_dark=0x7f020011;
        public static final int abs__list_selector_disabled_holo_light=0x7f020012;
        public static final int abs__list_selector_holo_dark=0x7f020013;
        public static final int abs__list_selector_holo_light=0x7f020014;
        public static final int abs__menu_dropdown_panel_holo_dark=0x7f020015;
        public static final int abs__menu_dropdown_panel_holo_light=0x7f020016;
        public static final int action_bookmark=0x7f020017;
        public static final int action_day=0x7f020018;
        public static final int action_hidden_comment=0x7f02001a;
        public static final int action_item_btn=0x7f02001b;
        public static final int action_item_selected=0x7f02001c;
        public static final int action_lockscreen=0x7f02001d;
        public static final int action_night=0x7f02001e;
        public static final int action_search=0x7f02001f;
        public static final int action_share=0x7f020020;
        public static final int action_unlockscreen=0x7f020022;
        public static final int actionbar_background_pattern_tile=0x7f020023;
        public static final int av_broadcast=0x7f020028;
        public static final int av_download=0x7f020029;
        public static final int av_full_screen=0x7f02002a;
        public static final int av_replay=0x7f02002b;
        public static final int bg_blue=0x7f02002c;
        public static final int bg_blue_selector_0=0x7f02002d;
        public static final int bg_gray_label=0x7f02002e;
        public static final int bg_item_red=0x7f020030;
        public static final int bg_menubar_black=0x7f020031;
        public static final int bg_read=0x7f020032;
        public static final int bg_selector_0=0x7f020033;
        public static final int bg_test=0x7f020034;
        public static final int broadcast=0x7f020035;
        public static final int busy=0x7f020036;
        public static final int collections_collection=0x7f020037;
        public static final int color_black=0x7f020038;
        public static final int color_blue=0x7f020039;
        public static final int color_gray=0x7f02003a;
        public static final int color_green=0x7f02003b;
        public static final int color_lime=0x7f02003c;
        public static final int color_orange=0x7f02003d;
        public static final int color_pink=0x7f02003e;
        public static final int color_red=0x7f02003f;
        public static final int color_white=0x7f020040;
        public static final int color_yellow=0x7f020041;
        public static final int comment_plus=0x7f020042;
        public static final int dark_background_pattern=0x7f020044;
        public static final int darkdenim3=0x7f020045;
        public static final int defaultshadow=0x7f020046;
        public static final int device_access_bightness_low=0x7f020047;
        public static final int device_access_brightness_medium=0x7f020048;
        public static final int device_access_screen_locked_to_portrait=0x7f020049;
        public static final int device_access_screen_rotation=0x7f02004a;
        public static final int device_access_storage=0x7f02004b;
        public static final int device_access_time=0x7f02004c;
        public static final int epub_mark=0x7f02004d;
        public static final int foot_gradient=0x7f02004e;
        public static final int gradient=0x7f02004f;
        public static final int gradient2=0x7f020050;
        public static final int ic_action_search=0x7f020052;
        public static final int ic_add_bookmark=0x7f020053;
        public static final int ic_arrow_left=0x7f020055;
        public static final int ic_arrow_right=0x7f020056;
        public static final int ic_bookmark=0x7f020058;
        public static final int ic_bookmark_blue=0x7f020059;
        public static final int ic_bookmark_hint=0x7f02005a;
        public static final int ic_chapter=0x7f02005d;
        public static final int ic_hl_link=0x7f02005f;
        public static final int ic_launcher=0x7f020060;
        public static final int ic_like=0x7f020061;
        public static final int ic_list=0x7f020063;
        public static final int ic_magnifying_glass=0x7f020064;
        public static final int ic_social_share=0x7f020066;
        public static final int ic_text_large=0x7f020067;
        public static final int ic_text_normal=0x7f020068;
        public static final int ic_text_small=0x7f020069;
        public static final int list_section_divider_holo_custom=0x7f02006b;
        public static final int logo=0x7f02006c;
        public static final int menu_cancel=0x7f02006d;
        public static final int navigation_accept=0x7f020074;
        public static final int navigation_back=0x7f020075;
        public static final int navigation_cancel=0x7f020076;
        public static final int navigation_forward=0x7f020077;
        public static final int navigation_next_item=0x7f020078;
        public static final int navigation_previous_item=0x7f020079;
        public static final int notification=0x7f02007a;
        public static final int on_page=0x7f02007b;
        public static final int page_free=0x7f02007c;
        public static final int pdf_cover=0x7f02007e;
        public static final int pdf_cover_white=0x7f02007f;
        public static final int pdf_mark=0x7f020080;
        public static final int point_seekbar=0x7f020081;
        public static final int point_seekbar_press=0x7f020082;
        public static final int seed_ic_add=0x7f020084;
        public static final int seed_ic_like=0x7f020085;
        public static final int seed_ic_share=0x7f020086;
        public static final int seed_ic_textsize=0x7f020087;
        public static final int seekbar_process=0x7f020088;
        public static final int seekbar_thum=0x7f020089;
        public static final int shadow=0x7f02008a;
        public static final int slider=0x7f02008b;
        public static final int social_cc_bcc=0x7f02008c;
        public static final int social_group_dropdown=0x7f02008d;
        public static final int social_reply_redo=0x7f02008f;
        public static final int social_reply_undo=0x7f020090;
        public static final int social_share=0x7f020091;
        public static final int social_share_dropdown=0x7f020092;
        public static final int switch_day=0x7f020093;
        public static final int switch_day_to_night=0x7f020094;
        public static final int switch_lock_to_unlock=0x7f020095;
        public static final int switch_night=0x7f020096;
        public static final int switch_night_to_day=0x7f020097;
        public static final int switch_off=0x7f020098;
        public static final int switch_on=0x7f020099;
        public static final int switch_unlock_to_lock=0x7f02009a;
        public static final int tiled_background=0x7f02009b;
        public static final int vck_logo=0x7f02009c;
        public static final int widget_off=0x7f02009d;
        public static final int widget_on=0x7f02009e;
	}
	
	
	public static final class id {

		public static final int SwitchDayNighe = 0x7f070051;

		public static final int SwitchLockScreen = 0x7f070052;

		public static final int actionBarswitcher = 0x7f07003c;

		public static final int actionModeTitle = 0x7f070043;

		public static final int arrow_down = 0x7f070050;

		public static final int arrow_up = 0x7f07004f;

		public static final int authorNameTable = 0x7f070065;

		public static final int bgPhoto = 0x7f07002c;

		public static final int blahblah = 0x7f07005e;

		public static final int bookMarkIcon = 0x7f070010;

		public static final int bookNameTable = 0x7f070064;

		public static final int bookPager = 0x7f070044;

		public static final int bookPagerGrid = 0x7f07004c;

		public static final int cancel = 0x7f070012;

		public static final int chooseColor = 0x7f070025;

		public static final int clearLine = 0x7f070027;

		public static final int clientMainArea = 0x7f07002b;

		public static final int clientMenuArea = 0x7f07002d;

		public static final int clientMuColor = 0x7f07002e;

		public static final int clientMuExit = 0x7f070032;

		public static final int clientMuOnline = 0x7f07002f;

		public static final int clientMuReDo = 0x7f070031;

		public static final int clientMuUnDo = 0x7f070030;

		public static final int docNameText = 0x7f07000e;

		public static final int frame = 0x7f070037;

		public static final int freeLineExit = 0x7f07002a;

		public static final int fullscreen = 0x7f070001;

		public static final int ground = 0x7f070053;

		public static final int headActionBar = 0x7f070009;

		public static final int headActionMode = 0x7f070041;

		public static final int horizontList = 0x7f070054;

		public static final int icCreateRoom = 0x7f070048;

		public static final int imageView1x = 0x7f070021;

		public static final int inputPassword = 0x7f070035;

		public static final int inputRoom = 0x7f070034;

		public static final int itemBookmarkImage = 0x7f070038;

		public static final int itemPage = 0x7f07003a;

		public static final int itemTitle = 0x7f070039;

		public static final int iv_icon = 0x7f070002;

		public static final int lableText = 0x7f070055;

		public static final int layoutMenu = 0x7f070018;

		public static final int layoutMenuFreeLine = 0x7f070024;

		public static final int layoutVckLogo = 0x7f070046;

		public static final int listFolder = 0x7f070036;

		public static final int listShelfBook = 0x7f070049;

		public static final int listTable = 0x7f070066;

		public static final int lowerButtons = 0x7f070016;

		public static final int margin = 0x7f070000;

		public static final int memberIconStatus = 0x7f070056;

		public static final int memberName = 0x7f070057;

		public static final int memberOnline = 0x7f070022;

		public static final int memberStatuc = 0x7f070058;

		public static final int menuPageLayout = 0x7f070008;

		public static final int muCheckOnline = 0x7f070020;

		public static final int muDayNight = 0x7f07001f;

		public static final int muDeviceScreen = 0x7f07001d;

		public static final int muFitPage = 0x7f07001e;

		public static final int muFolder = 0x7f07000d;

		public static final int muFreeLine = 0x7f070023;

		public static final int muGoto = 0x7f07001c;

		public static final int muTable = 0x7f07000c;

		public static final int nextPageButton = 0x7f07001b;

		public static final int page = 0x7f07004b;

		public static final int pageNumber = 0x7f070017;

		public static final int pageSlider = 0x7f07001a;

		public static final int pagerIcCreateRoom = 0x7f070040;

		public static final int pagerTitle = 0x7f07003d;

		public static final int pager_tab_strip = 0x7f070045;

		public static final int pdfCover = 0x7f070063;

		public static final int previousPageButton = 0x7f070019;

		public static final int quitActionMode = 0x7f070042;

		public static final int reDo = 0x7f070029;

		public static final int roomTitle = 0x7f070033;

		public static final int sBookName = 0x7f070004;

		public static final int sBookName2 = 0x7f070006;

		public static final int sBookThumbnail = 0x7f070005;

		public static final int sBookThumbnail2 = 0x7f070007;

		public static final int scroller = 0x7f07004d;

		public static final int searchBack = 0x7f070014;

		public static final int searchButton = 0x7f07000f;

		public static final int searchForward = 0x7f070015;

		public static final int searchText = 0x7f070013;

		public static final int searchingProgress = 0x7f07003e;

		public static final int shareDetail = 0x7f07005b;

		public static final int shareExit = 0x7f07005d;

		public static final int shareFile = 0x7f07003f;

		public static final int shareMemberList = 0x7f07005c;

		public static final int shareStatusIcon = 0x7f070059;

		public static final int sharefileName = 0x7f07005a;

		public static final int shelfTitle = 0x7f070047;

		public static final int slidingmenulayout = 0x7f070060;

		public static final int slidingmenumain = 0x7f07005f;

		public static final int slidingmenurowicon = 0x7f070061;

		public static final int slidingmenurowtitle = 0x7f070062;

		public static final int switcher = 0x7f07000a;

		public static final int textSection = 0x7f07003b;

		public static final int title = 0x7f07004a;

		public static final int topBar = 0x7f07000b;

		public static final int topBar2 = 0x7f070011;

		public static final int tracks = 0x7f07004e;

		public static final int tv_title = 0x7f070003;

		public static final int unDo = 0x7f070028;

		public static final int userOnline = 0x7f070026;

		public static final int widget_button_off = 0x7f070068;

		public static final int widget_button_on = 0x7f070067;

	}

	public static final class layout {

		public static final int action_item_horizontal = 0x7f030000;
		public static final int action_item_vertical = 0x7f030001;
		public static final int item_entry = 0x7f03000b;
		public static final int item_section = 0x7f03000c;
		public static final int popup_horizontal = 0x7f030014;
		public static final int popup_vertical = 0x7f030016;
		public static final int popup_page = 0x7f030015;

		public static final int main=0x7f03000e;

        public static final int folder_layout=0x7f030007;
        public static final int foot_shelf=0x7f030008;
        public static final int frame=0x7f030009;

        public static final int view_table=0x7f03001f;

        public static final int book_item=0x7f030002;
        public static final int book_item2=0x7f030003;
        public static final int buttons=0x7f030004;
        public static final int client_view=0x7f030005;
        public static final int dialog_create_join_room=0x7f030006;
        public static final int horiz_separator=0x7f03000a;
        public static final int list=0x7f03000d;
        public static final int main_book_pager=0x7f03000f;
        public static final int main_shelf=0x7f030010;
        public static final int outline_entry=0x7f030011;
        public static final int pager_book=0x7f030012;
        public static final int picker_entry=0x7f030013;
        public static final int row_shelf=0x7f030017;
        public static final int shadow=0x7f030018;
        public static final int share_member_item=0x7f030019;
        public static final int sharefile_server=0x7f03001a;
        public static final int slidingmenu=0x7f03001b;
        public static final int slidingmenumain=0x7f03001c;
        public static final int slidingmenumainlist=0x7f03001d;
        public static final int slidingmenurow=0x7f03001e;
        public static final int widget=0x7f030020;

	}

	public static final class string {

        public static final int advancedsettings_label=0x7f05005f;
        public static final int about_label=0x7f05006c;
		public static final int acceptwifi_label=0x7f050064;
		public static final int acceptproxy_label=0x7f050066;
		public static final int acceptproxy_default=0x7f050067;
		public static final int chroot_label=0x7f050062;
		public static final int chroot_default=0x7f050063;
		public static final int portnumber_label=0x7f050060;
		public static final int portnumber_default=0x7f050061;
		public static final int port_validation_error=0x7f050073;
		public static final int wakelock_label=0x7f050068;
		public static final int wakelock_default=0x7f050069;
		public static final int help_label=0x7f05006b;
		public static final int extra_label=0x7f05006a;
		public static final int help_dlg_title=0x7f05006d;


        public static final int password_default=0x7f05005c;
        public static final int password_label=0x7f05005b;

        /**
         * <p>
         * Use {@link android.content.res.Resources#getString(int id)
         * Resources.getString(int id)} to get the attribute value.
         */
        public static final int app_name = 0x7f050001;

		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getString(int id)
		 * Resources.getString(int id)} to get the attribute value.
		 */
		public static final int hello = 0x7f050000;

        public static final int comment_hint = 0x7f050025;
        public static final int goto_page = 0x7f050028;
        public static final int page = 0x7f050018;
        public static final int search_backwards = 0x7f050048;
        public static final int search_forwards = 0x7f050049;
        public static final int search_document = 0x7f05004a;
        public static final int password_validation_error = 0x7f050072;


        public static final int picker_title = 0x7f05004b;
        public static final int outline_title = 0x7f05004c;
        public static final int link_control = 0x7f050050;
        public static final int menu_settings = 0x7f050051;
        public static final int title_activity_epub_reader = 0x7f050052;


        public static final int running_label = 0x7f050054;

		public static final int running_summary_stopped = 0x7f050055;

		public static final int running_summary_started = 0x7f050056;

		public static final int running_summary_failed = 0x7f050057;
		public static final int notif_title =0x7f050076;
		public static final int notif_text =0x7f050077;



        /**
		 * <p>
		 * Use {@link android.content.res.Resources#getString(int id)
		 * Resources.getString(int id)} to get the attribute value.
		 */
        public static final int no_bookmark = 0x7f05001a;




        public static final int searching_ = 0x7f05004f;

        public static final int pst_connected = 0x7f050079;

		public static final int pst_connecting = 0x7f050078;

		public static final int pst_failed = 0x7f05007a;

        public static final int pst_unreachable = 0x7f05007b;

		public static final int pst_disconnected = 0x7f05007c;

        public static final int wifi_state_receiver_label = 0x7f050074;


        public static final int table = 0x7f05001b;

        public static final int no_table_item = 0x7f05001c;

        public static final int page_all = 0x7f050017;

        public static final int open_file = 0x7f050014;

        public static final int open_file_to_follow = 0x7f050015;

        public static final int open_file_to_share = 0x7f050016;
        public static final int share_dialog_title = 0x7f050013;
        public static final int please_choose_file_share = 0x7f050011;
        public static final int please_choose_file_telrovo = 0x7f050012;
        public static final int join_share_room = 0x7f05000f;
        public static final int join_telrovo_room = 0x7f050010;
        public static final int create_share_room_plus = 0x7f050004;
		public static final int create_telrovo_room_plus = 0x7f050002;
        public static final int create_telrovo_room = 0x7f050003;
		public static final int room_list = 0x7f050005;
		public static final int your_name = 0x7f050006;
		public static final int room_name = 0x7f050007;
		public static final int room_password = 0x7f050008;
        public static final int username_validation_error = 0x7f050071;
        public static final int acceptwifi_default=0x7f050065;
        public static final int activate = 0x7f050038;
        public static final int downloading_completed = 0x7f050031;
        public static final int downloading_failed = 0x7f050032;
        public static final int update_version_please_wait = 0x7f050033;
        public static final int invalid_key = 0x7f050034;
        public static final int key_is_exit = 0x7f050035;
        public static final int exit = 0x7f05002f;
        public static final int are_you_sure_to_exit = 0x7f050030;
        public static final int button_yes = 0x7f050009;
        public static final int button_no = 0x7f05000a;
        public static final int your_is_not_activate = 0x7f050039;
        public static final int checking_activation_key = 0x7f05003a;
        public static final int enter_your_key = 0x7f050036;
        public static final int key_hint = 0x7f050037;
        public static final int activate_done = 0x7f05003b;
        public static final int activate_error_101 = 0x7f05003c;
        public static final int activate_error_102 = 0x7f05003d;
        public static final int activate_error_103 = 0x7f05003e;
        public static final int activate_error_104 = 0x7f05003f;
        public static final int activate_error_202 = 0x7f050040;
        public static final int cancel = 0x7f050047;
        public static final int bookmark_and_comment = 0x7f050019;

        public static final int add = 0x7f05001f;
        public static final int add_bookmark = 0x7f05001d;
        public static final int add_comment = 0x7f050024;
        public static final int add_this_page_to_bookmark = 0x7f050020;
        public static final int bookmark_name = 0x7f05001e;
        public static final int button_cancle = 0x7f05000e;
        public static final int button_delete = 0x7f05000d;
        public static final int button_edit = 0x7f05000c;
        public static final int button_ok = 0x7f05000b;
        public static final int button_save = 0x7f050026;
        public static final int cant_get_url = 0x7f05006e;
        public static final int delete_bookmaek = 0x7f050021;
        public static final int do_you_wont_delete_bookmark = 0x7f050022;
        public static final int edit_comment = 0x7f050023;
        public static final int enter_password = 0x7f05004d;
        public static final int from_page = 0x7f050029;
        public static final int goto_first_page = 0x7f05002c;
        public static final int goto_last_page = 0x7f05002d;
        public static final int goto_this_page = 0x7f05002b;
        public static final int no_comment_text = 0x7f050027;
        public static final int no_media_hint = 0x7f050045;
        public static final int no_media_warning = 0x7f050044;
        public static final int notif_server_starting = 0x7f050075;
        public static final int ok = 0x7f050070;
        public static final int open_failed = 0x7f050046;
        public static final int page_number_out_of_length = 0x7f05002e;
        public static final int please_connect_internet = 0x7f050041;
        public static final int room_not_found = 0x7f050043;
        public static final int settings_label = 0x7f050058;
        public static final int show_password_default = 0x7f05005e;
        public static final int show_password_label = 0x7f05005d;
        public static final int storage_warning = 0x7f05007d;
        public static final int swiftp_name = 0x7f050053;
        public static final int text_not_found = 0x7f05004e;
        public static final int to_page = 0x7f05002a;
        public static final int unknown = 0x7f05006f;
        public static final int username_default = 0x7f05005a;
        public static final int username_label = 0x7f050059;
        public static final int widget_name = 0x7f05007e;
        public static final int wrong_password = 0x7f050042;

	}

    public static final class style {

        /* Pop up menu bar */
        public static final int Animations = 0x7f060000;
        public static final int Animations_PopDownMenu = 0x7f060001;
        public static final int Animations_PopDownMenu_Center = 0x7f060002;
        public static final int Animations_PopDownMenu_Left = 0x7f060003;
        public static final int Animations_PopDownMenu_Right = 0x7f060004;
        public static final int Animations_PopDownMenu_Reflect = 0x7f060005;
        public static final int Animations_PopUpMenu = 0x7f060006;
        public static final int Animations_PopUpMenu_Center = 0x7f060007;
        public static final int Animations_PopUpMenu_Left = 0x7f060008;
        public static final int Animations_PopUpMenu_Right = 0x7f060009;
        public static final int Animations_PopUpMenu_Reflect = 0x7f06000a;
        public static final int AppTheme = 0x7f06000b;
        public static final int Theme_NoBackground_NoTitle = 0x7f06000c;

    }

	public static final class dimen {

		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getDimension(int id)
		 * Resources.getDimension(int id)} to get the attribute value.
		 */
        public static final int list_padding = 0x7f090005;

        public static final int actionbar_home_width = 0x7f090004;
        public static final int menu_header_line = 0x7f090002;
        public static final int menu_header_padding_top = 0x7f090001;
        public static final int menu_icon_side = 0x7f090003;
        public static final int menu_item_padding = 0x7f090000;
        public static final int shadow_width = 0x7f090006;

	}

	/**
	 * Color resources
	 */
	public static final class color {

        /**
         * <p>
         * Use {@link android.content.res.Resources#getColor(int id)
         * Resources.getColor(int id)} to get the attribute value.
         */
        public static final int canvas = 0x7f080001;
        /**
		 * <p>
		 * Use {@link android.content.res.Resources#getColor(int id)
		 * Resources.getColor(int id)} to get the attribute value.
		 */
        public static final int bar = 0x7f080002;
		public static final int bar_seed_black = 0x7f080003;
		public static final int bar_seed_black_epub = 0x7f080004;

        public static final int bar_seed_red = 0x7f080005;



		public static final int bg_black = 0x7f080007;

		public static final int bg_white = 0x7f080006;


        public static final int bg_gray= 0x7f080009;


         public static final int gray_bar_background= 0x7f080008;
         public static final int bg_graybar= 0x7f08000a;


		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getColor(int id)
		 * Resources.getColor(int id)} to get the attribute value.
		 */
		public static final int holo_blue_bright = 0x7f080000;
	}

    public static final class anim {
        public static final int alpha_controler = 0x7f040000;
        public static final int grow_from_bottom = 0x7f040002;
        public static final int pump_bottom = 0x7f040008;
        public static final int shrink_from_bottom = 0x7f04000b;
        public static final int grow_from_top = 0x7f040005;
        public static final int pump_top = 0x7f040009;
        public static final int shrink_from_top = 0x7f04000e;
        public static final int grow_from_topleft_to_bottomright = 0x7f040006;
        public static final int shrink_from_topleft_to_bottomright = 0x7f04000f;
        public static final int grow_from_topright_to_bottomleft = 0x7f040007;
        public static final int shrink_from_topright_to_bottomleft = 0x7f040010;
        public static final int grow_from_bottomleft_to_topright = 0x7f040003;
        public static final int shrink_from_bottomleft_to_topright = 0x7f04000c;
        public static final int grow_from_bottomright_to_topleft = 0x7f040004;
        public static final int shrink_from_bottomright_to_topleft = 0x7f04000d;
        public static final int rail = 0x7f04000a;
        public static final int disappear = 0x7f040001;



	}
	
	public static final class integer {

		/**
		 * <p>
		 * Use {@link android.content.res.Resources#getInteger(int id)
		 * Resources.getInteger(int id)} to get the attribute value.
		 */
		public static final int padding_buttom_menu = 0x7f0a0000;
		
	}

	public static final class styleable {

        /**
         * Attributes that can be used with a SlidingMenu.
         * <p>Includes the following attributes:</p>
         * <table>
         * 	<tr><th>Attribute</th><th></th></tr>
         * <tr><td>{@link #SlidingMenu_aboveTouchMode net.londatiga.android:aboveTouchMode}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_behindFadeDegree net.londatiga.android:behindFadeDegree}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_behindFadeEnabled net.londatiga.android:behindFadeEnabled}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_behindOffset net.londatiga.android:behindOffset}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_behindScrollScale net.londatiga.android:behindScrollScale}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_behindTouchMode net.londatiga.android:behindTouchMode}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_shadowDrawable net.londatiga.android:shadowDrawable}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_shadowWidth net.londatiga.android:shadowWidth}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_viewAbove net.londatiga.android:viewAbove}</td><td></td></tr>
         * <tr><td>{@link #SlidingMenu_viewBehind net.londatiga.android:viewBehind}</td><td></td></tr>
         * </table>
         * @see #SlidingMenu_aboveTouchMode
         * @see #SlidingMenu_behindFadeDegree
         * @see #SlidingMenu_behindFadeEnabled
         * @see #SlidingMenu_behindOffset
         * @see #SlidingMenu_behindScrollScale
         * @see #SlidingMenu_behindTouchMode
         * @see #SlidingMenu_shadowDrawable
         * @see #SlidingMenu_shadowWidth
         * @see #SlidingMenu_viewAbove
         * @see #SlidingMenu_viewBehind
         */
        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int SlidingMenu_aboveTouchMode = 4;
        public static final int SlidingMenu_behindFadeDegree = 9;
        public static final int SlidingMenu_behindFadeEnabled = 8;
        public static final int SlidingMenu_behindOffset = 2;
        public static final int SlidingMenu_behindScrollScale = 3;
        public static final int SlidingMenu_behindTouchMode = 5;
        public static final int SlidingMenu_shadowDrawable = 6;
        public static final int SlidingMenu_shadowWidth = 7;
        public static final int SlidingMenu_viewAbove = 0;
        public static final int SlidingMenu_viewBehind = 1;
    }

}
