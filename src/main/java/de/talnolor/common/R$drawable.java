/*
 * Maps drawable names to fixed int values that all begin with 0x7f08 and rise strictly in
 * declaration order, so no two fields share a value. Most fields are compile-time constants, and
 * javac copies their values into every class that reads them. A smaller set of blank finals has no
 * initializer and gets its values only in the static initializer at the end. Code that reads one
 * of those goes through the field at run time, and that first read forces this class to
 * initialize. Nothing here computes anything: callers only read the fields.
 */
package de.talnolor.common;

/**
 * Final and holding only static fields, so it cannot be subclassed, and callers use the values
 * directly without ever needing an instance.
 */
public final class R$drawable {
	/**
	 * The abc_ run starts at 0x7f080007, which is 2131230727 in decimal: 0x7f080000 is 127 ×
	 * 16777216 plus 8 × 65536, or 2131230720, and 7 more gives the value. Because the top byte is
	 * 0x7f, below 0x80, every value in this class is a positive int.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
	public static final int abc_action_bar_item_background_material = 0x7f080008;
	public static final int abc_btn_borderless_material = 0x7f080009;
	public static final int abc_btn_check_material = 0x7f08000a;
	/**
	 * Values in the abc_ run rise by exactly one per field from 0x7f080007 up to 0x7f080059, so no
	 * unused value lies between any two neighbors in this run.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
	public static final int abc_btn_colored_material = 0x7f08000d;
	public static final int abc_btn_default_mtrl_shape = 0x7f08000e;
	public static final int abc_btn_radio_material = 0x7f08000f;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;
	public static final int abc_cab_background_internal_bg = 0x7f080014;
	public static final int abc_cab_background_top_material = 0x7f080015;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;
	public static final int abc_control_background_material = 0x7f080017;
	public static final int abc_dialog_material_background = 0x7f080018;
	public static final int abc_edit_text_material = 0x7f080019;
	public static final int abc_ic_ab_back_material = 0x7f08001a;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;
	public static final int abc_ic_clear_material = 0x7f08001c;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;
	public static final int abc_ic_go_search_api_material = 0x7f08001e;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;
	public static final int abc_ic_menu_overflow_material = 0x7f080021;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;
	public static final int abc_ic_search_api_material = 0x7f080025;
	public static final int abc_ic_star_black_16dp = 0x7f080026;
	public static final int abc_ic_star_black_36dp = 0x7f080027;
	public static final int abc_ic_star_black_48dp = 0x7f080028;
	public static final int abc_ic_star_half_black_16dp = 0x7f080029;
	public static final int abc_ic_star_half_black_36dp = 0x7f08002a;
	public static final int abc_ic_star_half_black_48dp = 0x7f08002b;
	public static final int abc_ic_voice_search_api_material = 0x7f08002c;
	public static final int abc_item_background_holo_dark = 0x7f08002d;
	public static final int abc_item_background_holo_light = 0x7f08002e;
	public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;
	public static final int abc_list_focused_holo = 0x7f080030;
	public static final int abc_list_longpressed_holo = 0x7f080031;
	public static final int abc_list_pressed_holo_dark = 0x7f080032;
	public static final int abc_list_pressed_holo_light = 0x7f080033;
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;
	public static final int abc_list_selector_disabled_holo_light = 0x7f080037;
	public static final int abc_list_selector_holo_dark = 0x7f080038;
	public static final int abc_list_selector_holo_light = 0x7f080039;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;
	public static final int abc_popup_background_mtrl_mult = 0x7f08003b;
	public static final int abc_ratingbar_indicator_material = 0x7f08003c;
	public static final int abc_ratingbar_material = 0x7f08003d;
	public static final int abc_ratingbar_small_material = 0x7f08003e;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;
	public static final int abc_seekbar_thumb_material = 0x7f080044;
	public static final int abc_seekbar_tick_mark_material = 0x7f080045;
	public static final int abc_seekbar_track_material = 0x7f080046;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;
	public static final int abc_spinner_textfield_background_material = 0x7f080048;
	public static final int abc_switch_thumb_material = 0x7f080049;
	public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
	public static final int abc_tab_indicator_material = 0x7f08004b;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
	public static final int abc_text_cursor_material = 0x7f08004d;
	public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;
	public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;
	public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;
	public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;
	public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;
	public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;
	public static final int abc_textfield_search_material = 0x7f080058;
	public static final int abc_vector_test = 0x7f080059;
	/**
	 * The sequence jumps here from 0x7f080059 to 0x7f080071, so the 23 values 0x7f08005a through
	 * 0x7f080070 have no field in this class. Code that walks a numeric range of these ints must
	 * not assume every value in it names a field.
	 */
	public static final int common_full_open_on_phone = 0x7f080071;
	public static final int common_google_signin_btn_icon_dark = 0x7f080072;
	public static final int common_google_signin_btn_icon_dark_focused = 0x7f080073;
	public static final int common_google_signin_btn_icon_dark_normal = 0x7f080074;
	public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080075;
	public static final int common_google_signin_btn_icon_disabled = 0x7f080076;
	public static final int common_google_signin_btn_icon_light = 0x7f080077;
	public static final int common_google_signin_btn_icon_light_focused = 0x7f080078;
	public static final int common_google_signin_btn_icon_light_normal = 0x7f080079;
	public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08007a;
	public static final int common_google_signin_btn_text_dark = 0x7f08007b;
	public static final int common_google_signin_btn_text_dark_focused = 0x7f08007c;
	public static final int common_google_signin_btn_text_dark_normal = 0x7f08007d;
	public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08007e;
	public static final int common_google_signin_btn_text_disabled = 0x7f08007f;
	public static final int common_google_signin_btn_text_light = 0x7f080080;
	public static final int common_google_signin_btn_text_light_focused = 0x7f080081;
	public static final int common_google_signin_btn_text_light_normal = 0x7f080082;
	public static final int common_google_signin_btn_text_light_normal_background = 0x7f080083;
	/**
	 * These two sit at 0x7f08008d and 0x7f08008e, after a gap of nine values following 0x7f080083.
	 */
	public static final int googleg_disabled_color_18 = 0x7f08008d;
	public static final int googleg_standard_color_18 = 0x7f08008e;
	/**
	 * First of the blank finals. It has no initializer here and is assigned 0x7f0800be in the
	 * static block below, so it is not a constant expression. It therefore cannot be a switch case
	 * label, and other classes read its current value instead of a copy taken at compile time.
	 */
	public static final int haf_attr_no_wchair;
	public static final int haf_attribute_default;
	/**
	 * Back to initialized constants. javac inlines these into the classes that reference them, so
	 * a changed value reaches a caller only after that caller is recompiled.
	 */
	public static final int haf_background_card = 0x7f0800d5;
	public static final int haf_background_card_caption_home = 0x7f0800d6;
	public static final int haf_background_card_clickable = 0x7f0800d7;
	/**
	 * 0x7f0800d8 has no field, so the values step from 0x7f0800d7 straight to 0x7f0800d9 here.
	 */
	public static final int haf_background_card_ripple = 0x7f0800d9;
	public static final int haf_background_content = 0x7f0800da;
	public static final int haf_background_draganddrop_view = 0x7f0800db;
	public static final int haf_background_drawable = 0x7f0800dc;
	public static final int haf_background_map_buttons = 0x7f0800e3;
	public static final int haf_background_selectable = 0x7f0800e5;
	public static final int haf_background_selectable_draganddrop_view = 0x7f0800e6;
	public static final int haf_background_selectable_draganddrop_view_inverse = 0x7f0800e7;
	public static final int haf_background_selectable_ripple = 0x7f0800e8;
	public static final int haf_background_ticketweb = 0x7f0800eb;
	public static final int haf_background_ticketweb_hint = 0x7f0800ec;
	public static final int haf_background_toolbar = 0x7f0800ed;
	public static final int haf_background_window = 0x7f0800ee;
	public static final int haf_button_float = 0x7f08010c;
	/**
	 * haf_button_float at 0x7f08010c and this field at 0x7f08013a are 46 values apart, and none of
	 * the values between them is declared here.
	 */
	public static final int haf_button_primaer = 0x7f08013a;
	public static final int haf_button_primaer_ripple = 0x7f08013b;
	public static final int haf_button_sekundaer = 0x7f08013e;
	public static final int haf_button_sekundaer_ripple = 0x7f08013f;
	public static final int haf_button_sekundaer_settings = 0x7f080140;
	public static final int haf_clickable_background_primary = 0x7f080148;
	public static final int haf_clickable_background_primary_ripple = 0x7f080149;
	public static final int haf_divider = 0x7f080155;
	public static final int haf_divider_indent_big = 0x7f080158;
	public static final int haf_divider_selectable = 0x7f080159;
	public static final int haf_divider_selectable_inverse = 0x7f08015a;
	public static final int haf_draweritem_background = 0x7f08015b;
	public static final int haf_draweritem_background_default = 0x7f08015c;
	public static final int haf_draweritem_background_ripple = 0x7f08015d;
	/**
	 * Another pair of blank finals, set to 0x7f080169 and 0x7f08016d in the static block. They
	 * keep their place in the field order even though their values are supplied at the end, and
	 * both values still fall between their neighbors 0x7f08015d and 0x7f08019f.
	 */
	public static final int haf_emoji_home;
	public static final int haf_emoji_mask;
	public static final int haf_file_broken = 0x7f08019f;
	/**
	 * From here to haf_ic_rt_warn, blank finals are mixed with the initialized constant
	 * haf_ic_datetime_dummy. The values still rise in declaration order, from 0x7f0801ba up to
	 * 0x7f08024c.
	 */
	public static final int haf_ic_clear;
	public static final int haf_ic_currpos;
	public static final int haf_ic_datetime_dummy = 0x7f0801c6;
	public static final int haf_ic_direction_from;
	public static final int haf_ic_direction_to;
	public static final int haf_ic_mytrain;
	public static final int haf_ic_nearby;
	public static final int haf_ic_rt_warn;
	public static final int haf_ic_speak_now = 0x7f080253;
	/**
	 * Every field from haf_loc_adress through haf_push_info_icon is a blank final, eleven in a
	 * row, and each gets its value in the static block, from 0x7f080286 up to 0x7f0803db.
	 */
	public static final int haf_loc_adress;
	public static final int haf_loc_halt;
	public static final int haf_loc_poi;
	public static final int haf_map_halt;
	public static final int haf_map_map_inactive;
	public static final int haf_map_poi_indoor;
	public static final int haf_map_prod_gen;
	public static final int haf_msg_unknown;
	public static final int haf_poi_default;
	public static final int haf_prod_default;
	public static final int haf_push_info_icon;
	/**
	 * Twelve initialized constants with consecutive values from 0x7f0803fc to 0x7f080407, one per
	 * field with no gaps.
	 */
	public static final int haf_route_change = 0x7f0803fc;
	public static final int haf_route_change_normal = 0x7f0803fd;
	public static final int haf_route_line = 0x7f0803fe;
	public static final int haf_route_line_foot = 0x7f0803ff;
	public static final int haf_route_line_foot_normal = 0x7f080400;
	public static final int haf_route_line_normal = 0x7f080401;
	public static final int haf_route_start = 0x7f080402;
	public static final int haf_route_start_normal = 0x7f080403;
	public static final int haf_route_stop = 0x7f080404;
	public static final int haf_route_stop_normal = 0x7f080405;
	public static final int haf_route_target = 0x7f080406;
	public static final int haf_route_target_normal = 0x7f080407;
	/**
	 * A blank final whose value, 0x7f080408, continues the sequence directly after
	 * haf_route_target_normal at 0x7f080407.
	 */
	public static final int haf_rt_stboard;
	public static final int haf_search_button_compact = 0x7f080409;
	public static final int haf_selectable_item_background = 0x7f08040b;
	/**
	 * Five blank finals with the consecutive values 0x7f08040c to 0x7f080410. The value
	 * 0x7f08040a, between the two constants just above, has no field.
	 */
	public static final int haf_sot_change_guaranteed;
	public static final int haf_sot_change_impossible;
	public static final int haf_sot_change_noinfo;
	public static final int haf_sot_change_reachable;
	public static final int haf_sot_change_unlikely;
	public static final int haf_text_select_handle_left = 0x7f08042b;
	public static final int haf_text_select_handle_middle = 0x7f08042c;
	public static final int haf_text_select_handle_right = 0x7f08042d;
	public static final int haf_transparent_background_selectable = 0x7f080438;
	/**
	 * The last blank final in declaration order, set to 0x7f080452 in the static block.
	 */
	public static final int haf_widget_update_icon_small;
	/**
	 * Twelve consecutive constants from 0x7f08045c to 0x7f080467.
	 */
	public static final int notification_action_background = 0x7f08045c;
	public static final int notification_bg = 0x7f08045d;
	public static final int notification_bg_low = 0x7f08045e;
	public static final int notification_bg_low_normal = 0x7f08045f;
	public static final int notification_bg_low_pressed = 0x7f080460;
	public static final int notification_bg_normal = 0x7f080461;
	public static final int notification_bg_normal_pressed = 0x7f080462;
	public static final int notification_icon_background = 0x7f080463;
	public static final int notification_template_icon_bg = 0x7f080464;
	public static final int notification_template_icon_low_bg = 0x7f080465;
	public static final int notification_tile_bg = 0x7f080466;
	public static final int notify_panel_notification_icon_bg = 0x7f080467;
	/**
	 * These are the highest drawable values, 0x7f0804d3 and 0x7f0804d4. No value outside
	 * 0x7f080007 to 0x7f0804d4 is declared by this class.
	 */
	public static final int tooltip_frame_dark = 0x7f0804d3;
	public static final int tooltip_frame_light = 0x7f0804d4;

	static {
		// Runs once, when the class is first initialized, and assigns each blank final exactly
		// once, as Java's definite-assignment rule demands; a missing or repeated assignment here
		// fails to compile. Until this block finishes, these fields hold the default 0, which only
		// code running during this class's own initialization could observe.
		haf_attr_no_wchair = 0x7f0800be;
		haf_attribute_default = 0x7f0800cc;
		haf_emoji_home = 0x7f080169;
		haf_emoji_mask = 0x7f08016d;
		haf_ic_clear = 0x7f0801ba;
		haf_ic_currpos = 0x7f0801c2;
		haf_ic_direction_from = 0x7f0801cc;
		haf_ic_direction_to = 0x7f0801cd;
		haf_ic_mytrain = 0x7f080204;
		haf_ic_nearby = 0x7f080209;
		haf_ic_rt_warn = 0x7f08024c;
		haf_loc_adress = 0x7f080286;
		haf_loc_halt = 0x7f08028a;
		haf_loc_poi = 0x7f08028b;
		haf_map_halt = 0x7f080294;
		haf_map_map_inactive = 0x7f08029d;
		haf_map_poi_indoor = 0x7f08029f;
		haf_map_prod_gen = 0x7f0802a6;
		haf_msg_unknown = 0x7f080347;
		haf_poi_default = 0x7f0803b6;
		haf_prod_default = 0x7f0803c3;
		haf_push_info_icon = 0x7f0803db;
		haf_rt_stboard = 0x7f080408;
		haf_sot_change_guaranteed = 0x7f08040c;
		haf_sot_change_impossible = 0x7f08040d;
		haf_sot_change_noinfo = 0x7f08040e;
		haf_sot_change_reachable = 0x7f08040f;
		haf_sot_change_unlikely = 0x7f080410;
		// The assignments follow the same order as the declarations above, so a new blank final
		// needs both its declaration and exactly one assignment in this block.
		haf_widget_update_icon_small = 0x7f080452;
	}
}
