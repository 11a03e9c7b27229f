/*
 * Holds integer resource IDs, grouped into nested drawable and string classes, so that code can
 * refer to bundled images and texts by name and pass the number to the Android resource APIs.
 * Nothing is computed here, and every value is fixed once the class is loaded.
 */
package com.google.android.gms.a;

public final class a {

    /**
     * Drawable IDs; each value is an ID to hand to the resource APIs, not an index into this
     * class, so code must look entries up by field name rather than by position.
     */
    public static final class drawable {
        /**
         * Declared without an initializer and set in the static block, so it is not a compile-time
         * constant: other classes read it from this field when they run. The initialized fields
         * beside it are copied into their callers at compile time, so changing one of those only
         * takes effect in callers that are recompiled.
         */
        public static final int common_full_open_on_phone;
        public static final int common_google_signin_btn_icon_dark = 2131099733;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099734;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099735;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099736;
        public static final int common_google_signin_btn_icon_disabled = 2131099737;
        public static final int common_google_signin_btn_icon_light = 2131099738;
        public static final int common_google_signin_btn_icon_light_focused = 2131099739;
        public static final int common_google_signin_btn_icon_light_normal = 2131099740;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099741;
        public static final int common_google_signin_btn_text_dark = 2131099742;
        public static final int common_google_signin_btn_text_dark_focused = 2131099743;
        public static final int common_google_signin_btn_text_dark_normal = 2131099744;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099745;
        public static final int common_google_signin_btn_text_disabled = 2131099746;
        public static final int common_google_signin_btn_text_light = 2131099747;
        public static final int common_google_signin_btn_text_light_focused = 2131099748;
        public static final int common_google_signin_btn_text_light_normal = 2131099749;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099750;
        public static final int googleg_disabled_color_18 = 2131099751;
        public static final int googleg_standard_color_18 = 2131099752;

        static {
            // Runs once, when the drawable class is first initialized, before any reader can
            // observe the field.
            common_full_open_on_phone = 2131099732;
        }
    }

    /**
     * String IDs; all but the last two are assigned in the static block and so are read at run
     * time, while those two are constant variables inlined into callers at compile time.
     */
    public static final class string {
        public static final int common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button;
        public static final int common_google_play_services_install_text;
        public static final int common_google_play_services_install_title;
        public static final int common_google_play_services_notification_channel_name;
        public static final int common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button;
        public static final int common_google_play_services_update_text;
        public static final int common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text;
        public static final int common_open_on_phone;
        public static final int common_signin_button_text = 2131492924;
        public static final int common_signin_button_text_long = 2131492925;

        static {
            common_google_play_services_enable_button = 2131492908;
            common_google_play_services_enable_text = 2131492909;
            common_google_play_services_enable_title = 2131492910;
            common_google_play_services_install_button = 2131492911;
            common_google_play_services_install_text = 2131492912;
            common_google_play_services_install_title = 2131492913;
            common_google_play_services_notification_channel_name = 2131492914;
            common_google_play_services_notification_ticker = 2131492915;
            // The value jumps by two after the ticker entry, so these IDs are not one contiguous
            // run and must not be derived by adding an offset to another field.
            common_google_play_services_unsupported_text = 2131492917;
            common_google_play_services_update_button = 2131492918;
            common_google_play_services_update_text = 2131492919;
            common_google_play_services_update_title = 2131492920;
            common_google_play_services_updating_text = 2131492921;
            common_google_play_services_wear_update_text = 2131492922;
            common_open_on_phone = 2131492923;
        }
    }
}
