/*
 * Maps layout names to int values that all begin with 0x7f0b and rise strictly in declaration
 * order from 0x7f0b0000 to 0x7f0b027b, so no value repeats. All but one field are compile-time
 * constants that javac copies into referencing classes. haf_divider_horiz is a blank final
 * assigned in the static initializer, so it is read through the field at run time and cannot be a
 * switch case label.
 */
package de.talnolor.common;

/**
 * Final and holding only static fields, so callers read the values directly and never need an
 * instance.
 */
public final class R$layout {
	/**
	 * 0x7f0b0000 is 2131427328 in decimal: 127 × 16777216 plus 11 × 65536. The abc_ run rises by
	 * one per field up to 0x7f0b001a.
	 */
	public static final int abc_action_bar_title_item = 0x7f0b0000;
	public static final int abc_action_bar_up_container = 0x7f0b0001;
	public static final int abc_action_bar_view_list_nav_layout = 0x7f0b0002;
	public static final int abc_action_menu_item_layout = 0x7f0b0003;
	public static final int abc_action_menu_layout = 0x7f0b0004;
	public static final int abc_action_mode_bar = 0x7f0b0005;
	public static final int abc_action_mode_close_item_material = 0x7f0b0006;
	public static final int abc_activity_chooser_view = 0x7f0b0007;
	public static final int abc_activity_chooser_view_list_item = 0x7f0b0008;
	public static final int abc_alert_dialog_button_bar_material = 0x7f0b0009;
	public static final int abc_alert_dialog_material = 0x7f0b000a;
	public static final int abc_alert_dialog_title_material = 0x7f0b000b;
	public static final int abc_dialog_title_material = 0x7f0b000c;
	public static final int abc_expanded_menu_layout = 0x7f0b000d;
	public static final int abc_list_menu_item_checkbox = 0x7f0b000e;
	public static final int abc_list_menu_item_icon = 0x7f0b000f;
	public static final int abc_list_menu_item_layout = 0x7f0b0010;
	public static final int abc_list_menu_item_radio = 0x7f0b0011;
	public static final int abc_popup_menu_header_item_layout = 0x7f0b0012;
	public static final int abc_popup_menu_item_layout = 0x7f0b0013;
	public static final int abc_screen_content_include = 0x7f0b0014;
	public static final int abc_screen_simple = 0x7f0b0015;
	public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0016;
	public static final int abc_screen_toolbar = 0x7f0b0017;
	public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0018;
	public static final int abc_search_view = 0x7f0b0019;
	public static final int abc_select_dialog_material = 0x7f0b001a;
	/**
	 * Its position in the declarations, between 0x7f0b001a and 0x7f0b0217, matches the value
	 * 0x7f0b0075 that the static block sets.
	 */
	public static final int haf_divider_horiz;
	/**
	 * Eighteen consecutive values, 0x7f0b0217 through 0x7f0b0228, run from here to
	 * select_dialog_singlechoice_material.
	 */
	public static final int notification_action = 0x7f0b0217;
	public static final int notification_action_tombstone = 0x7f0b0218;
	public static final int notification_media_action = 0x7f0b0219;
	public static final int notification_media_cancel_action = 0x7f0b021a;
	public static final int notification_template_big_media = 0x7f0b021b;
	public static final int notification_template_big_media_custom = 0x7f0b021c;
	public static final int notification_template_big_media_narrow = 0x7f0b021d;
	public static final int notification_template_big_media_narrow_custom = 0x7f0b021e;
	public static final int notification_template_custom_big = 0x7f0b021f;
	public static final int notification_template_icon_group = 0x7f0b0220;
	public static final int notification_template_lines_media = 0x7f0b0221;
	public static final int notification_template_media = 0x7f0b0222;
	public static final int notification_template_media_custom = 0x7f0b0223;
	public static final int notification_template_part_chronometer = 0x7f0b0224;
	public static final int notification_template_part_time = 0x7f0b0225;
	public static final int select_dialog_item_material = 0x7f0b0226;
	public static final int select_dialog_multichoice_material = 0x7f0b0227;
	public static final int select_dialog_singlechoice_material = 0x7f0b0228;
	/**
	 * 0x7f0b0229 and 0x7f0b022a have no field, and tooltip then jumps ahead to 0x7f0b027b.
	 */
	public static final int support_simple_spinner_dropdown_item = 0x7f0b022b;
	public static final int tooltip = 0x7f0b027b;

	static {
		// Runs once during class initialization. Before it completes, haf_divider_horiz holds the
		// default 0.
		haf_divider_horiz = 0x7f0b0075;
	}
}
