/*
 * Holds named int constants that the rest of the program can use in place of raw numbers. The
 * class is final and has only public static final int fields, so there is nothing to construct and
 * nothing that changes at run time. Each initializer is a compile-time constant. The Java compiler
 * copies such constants into every class that reads them, so a changed value only reaches those
 * classes once they are recompiled. Because they are constant expressions, these fields can also
 * serve as case labels in a switch. The values rise strictly in declaration order and all begin
 * with 0x7f08, so no two names share a number.
 */
package de.talnolor.ticketing;

public final class R$drawable {
    
    /**
     * This is the smallest value in the class. Each later field is larger than the one before it,
     * so a reverse lookup from a number to a name finds at most one field. A new entry placed
     * between two others needs a value between theirs, or it must be checked against every
     * existing value to avoid a duplicate.
     */
    public static final int ab_solid_shadow_holo = 0x7f080006;
    
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    
    public static final int abc_btn_borderless_material = 0x7f080009;
    
    /**
     * The values are consecutive through this run, for example 0x7f08000a, 0x7f08000b, 0x7f08000c.
     * Nothing in the code depends on that spacing, only on each value being unique.
     */
    public static final int abc_btn_check_material = 0x7f08000a;
    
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
    
    /**
     * Code that compares an incoming int against these constants, for example in a switch, matches
     * by exact value only. A number not listed here falls through to whatever default branch the
     * caller has.
     */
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
    
    /**
     * The dark and light variants in these pairs differ by exactly one, as with 0x7f080034 and
     * 0x7f080035. Callers should still pick a variant by name and not by adding an offset to the
     * other.
     */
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
    
    /**
     * This field is followed by a step of two, from 0x7f080059 to 0x7f08005b. The constants need
     * not be consecutive, only distinct and in ascending order as declared here.
     */
    public static final int abc_vector_test = 0x7f080059;
    
    public static final int app_icon = 0x7f08005b;
    
    /**
     * The value jumps from 0x7f08005b on the line above to 0x7f08008c. This is the same kind of
     * non-consecutive step, and it does not affect any name that refers to it.
     */
    public static final int fallback_pixel = 0x7f08008c;
    
    /**
     * These three fingerprint constants sit next to each other at 0x7f080453, 0x7f080454 and
     * 0x7f080455. A caller that switches between them on a state still refers to each by name.
     */
    public static final int ic_fingerprint = 0x7f080453;
    
    public static final int ic_fingerprint_error = 0x7f080454;
    
    public static final int ic_fingerprint_success = 0x7f080455;
    
    public static final int invisible = 0x7f080458;
    
    /**
     * The step from 0x7f080458 on the line above to 0x7f08045a skips one value, so this constant
     * is not simply the previous one plus one.
     */
    public static final int nfc_logo = 0x7f08045a;
    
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
     * The two payment constants are consecutive, 0x7f080468 and 0x7f080469, and the purchase image
     * follows at 0x7f08046a.
     */
    public static final int payment_is_default = 0x7f080468;
    
    public static final int payment_logo_unknown = 0x7f080469;
    
    public static final int png_purchase_empty = 0x7f08046a;
    
    public static final int progress_medium_holo = 0x7f08046b;
    
    public static final int spinner_48_inner_holo = 0x7f08046c;
    
    public static final int spinner_48_outer_holo = 0x7f08046d;
    
    /**
     * The run of constants sharing this prefix starts here at 0x7f080475 and continues upward to
     * the end of the class, apart from a single skipped value further down.
     */
    public static final int tickeos_actionbar_item_background = 0x7f080475;
    
    public static final int tickeos_actionbar_shadow_holo = 0x7f080476;
    
    public static final int tickeos_bg_ticket_list_row_left = 0x7f080477;
    
    public static final int tickeos_bg_ticketrow_left = 0x7f080478;
    
    public static final int tickeos_bg_ticketrow_left_border = 0x7f080479;
    
    public static final int tickeos_bg_ticketrow_left_v = 0x7f08047a;
    
    public static final int tickeos_bg_ticketrow_medium = 0x7f08047b;
    
    public static final int tickeos_bg_ticketrow_right = 0x7f08047c;
    
    public static final int tickeos_bg_ticketrow_right_border = 0x7f08047d;
    
    public static final int tickeos_bg_ticketrow_right_medium_border = 0x7f08047e;
    
    public static final int tickeos_bg_ticketrow_right_medium_v = 0x7f08047f;
    
    public static final int tickeos_bg_ticketrow_right_v = 0x7f080480;
    
    public static final int tickeos_bg_ticketrow_separator = 0x7f080481;
    
    public static final int tickeos_bg_ticketrow_separator_rep = 0x7f080482;
    
    public static final int tickeos_bg_widget_list = 0x7f080483;
    
    public static final int tickeos_button_outline_selector = 0x7f080484;
    
    public static final int tickeos_button_primary_material = 0x7f080485;
    
    public static final int tickeos_button_secondary_material = 0x7f080486;
    
    /**
     * The dial and its three hand constants run from 0x7f080487 to 0x7f08048a. Code drawing a
     * clock face refers to each part through its own field.
     */
    public static final int tickeos_clock_dial = 0x7f080487;
    
    public static final int tickeos_clock_hand_hour = 0x7f080488;
    
    public static final int tickeos_clock_hand_minute = 0x7f080489;
    
    public static final int tickeos_clock_hand_second = 0x7f08048a;
    
    public static final int tickeos_custom_second_hand = 0x7f08048b;
    
    public static final int tickeos_default_user_image = 0x7f08048c;
    
    public static final int tickeos_drop_shadow = 0x7f08048d;
    
    public static final int tickeos_error_triangle = 0x7f08048e;
    
    public static final int tickeos_ic_action_about_dark = 0x7f08048f;
    
    public static final int tickeos_ic_action_about_light = 0x7f080490;
    
    public static final int tickeos_ic_action_accept_dark = 0x7f080491;
    
    public static final int tickeos_ic_action_accept_light = 0x7f080492;
    
    public static final int tickeos_ic_action_add_light = 0x7f080493;
    
    public static final int tickeos_ic_action_camera_dark = 0x7f080494;
    
    public static final int tickeos_ic_action_camera_light = 0x7f080495;
    
    public static final int tickeos_ic_action_cancel_dark = 0x7f080496;
    
    public static final int tickeos_ic_action_cancel_light = 0x7f080497;
    
    public static final int tickeos_ic_action_cart_add_dark = 0x7f080498;
    
    public static final int tickeos_ic_action_cart_add_light = 0x7f080499;
    
    public static final int tickeos_ic_action_cart_dark = 0x7f08049a;
    
    public static final int tickeos_ic_action_cart_light = 0x7f08049b;
    
    public static final int tickeos_ic_action_check = 0x7f08049c;
    
    public static final int tickeos_ic_action_delete_dark = 0x7f08049d;
    
    public static final int tickeos_ic_action_delete_light = 0x7f08049e;
    
    public static final int tickeos_ic_action_edit_dark = 0x7f08049f;
    
    public static final int tickeos_ic_action_edit_light = 0x7f0804a0;
    
    public static final int tickeos_ic_action_overflow_dark = 0x7f0804a1;
    
    public static final int tickeos_ic_action_overflow_light = 0x7f0804a2;
    
    /**
     * After 0x7f0804a3 the next field, below, is 0x7f0804a5. Inserting a new constant at
     * 0x7f0804a4 would keep the ascending order, but the value must be checked against every
     * existing field first.
     */
    public static final int tickeos_ic_action_overflow_light_horizontal = 0x7f0804a3;
    
    public static final int tickeos_ic_action_person_dark = 0x7f0804a5;
    
    public static final int tickeos_ic_action_person_light = 0x7f0804a6;
    
    public static final int tickeos_ic_action_place = 0x7f0804a7;
    
    public static final int tickeos_ic_action_receipt_dark = 0x7f0804a8;
    
    public static final int tickeos_ic_action_receipt_light = 0x7f0804a9;
    
    public static final int tickeos_ic_action_refresh_dark = 0x7f0804aa;
    
    public static final int tickeos_ic_action_refresh_light = 0x7f0804ab;
    
    public static final int tickeos_ic_action_secure_dark = 0x7f0804ac;
    
    public static final int tickeos_ic_action_secure_light = 0x7f0804ad;
    
    public static final int tickeos_ic_action_settings_dark = 0x7f0804ae;
    
    public static final int tickeos_ic_action_settings_light = 0x7f0804af;
    
    public static final int tickeos_ic_action_star_add_dark = 0x7f0804b0;
    
    public static final int tickeos_ic_action_star_add_light = 0x7f0804b1;
    
    public static final int tickeos_ic_action_star_dark = 0x7f0804b2;
    
    public static final int tickeos_ic_action_star_light = 0x7f0804b3;
    
    public static final int tickeos_ic_action_star_save_dark = 0x7f0804b4;
    
    public static final int tickeos_ic_action_star_save_light = 0x7f0804b5;
    
    public static final int tickeos_ic_action_user_add_dark = 0x7f0804b6;
    
    public static final int tickeos_ic_action_user_add_light = 0x7f0804b7;
    
    public static final int tickeos_ic_action_warning_dark = 0x7f0804b8;
    
    public static final int tickeos_ic_action_warning_light = 0x7f0804b9;
    
    public static final int tickeos_ic_badge_check_mask = 0x7f0804ba;
    
    public static final int tickeos_ic_badge_clock = 0x7f0804bb;
    
    public static final int tickeos_ic_badge_download = 0x7f0804bc;
    
    public static final int tickeos_ic_badge_info = 0x7f0804bd;
    
    public static final int tickeos_ic_credit_card_scan = 0x7f0804be;
    
    public static final int tickeos_ic_direction = 0x7f0804bf;
    
    public static final int tickeos_ic_fillwithcontactdata = 0x7f0804c0;
    
    public static final int tickeos_ic_future_ticket = 0x7f0804c1;
    
    public static final int tickeos_icon_buy = 0x7f0804c2;
    
    public static final int tickeos_icon_info = 0x7f0804c3;
    
    public static final int tickeos_icon_purchases = 0x7f0804c4;
    
    public static final int tickeos_icon_services = 0x7f0804c5;
    
    /**
     * The selector and list constants from here down to the divider and group entries are
     * consecutive. The order of declaration matches the order of the values.
     */
    public static final int tickeos_knight_rider_drawable = 0x7f0804c6;
    
    public static final int tickeos_list_selector = 0x7f0804c7;
    
    public static final int tickeos_list_selector_default = 0x7f0804c8;
    
    public static final int tickeos_list_selector_focused = 0x7f0804c9;
    
    public static final int tickeos_list_selector_pressed = 0x7f0804ca;
    
    public static final int tickeos_list_view_item_selector = 0x7f0804cb;
    
    public static final int tickeos_listview_divider = 0x7f0804cc;
    
    public static final int tickeos_listview_group = 0x7f0804cd;
    
    public static final int tickeos_ripple_drawable = 0x7f0804ce;
    
    public static final int tickeos_ticket_row_static_image = 0x7f0804cf;
    
    public static final int tickeos_ticketrow_right_arrow = 0x7f0804d0;
    
    public static final int tickeos_widget_button = 0x7f0804d1;
    
    /**
     * This name lacks the prefix shared by its neighbours, yet its value 0x7f0804d2 still follows
     * 0x7f0804d1 above. Ordering is by value, not by prefix.
     */
    public static final int ticket_widget_cell_purchase_static_image = 0x7f0804d2;
    
    public static final int tooltip_frame_dark = 0x7f0804d3;
    
    /**
     * This is the largest value in the class, 0x7f0804d4. A new field placed after it keeps the
     * ascending order only if its value is greater.
     */
    public static final int tooltip_frame_light = 0x7f0804d4;
}
