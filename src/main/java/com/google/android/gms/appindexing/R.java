package com.google.android.gms.appindexing;

public final class R {

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131623968;
        public static final int auth_google_play_services_client_google_display_name = 2131623969;
        public static final int common_google_play_services_api_unavailable_text = 2131623975;
        public static final int common_google_play_services_enable_button = 2131623976;
        public static final int common_google_play_services_enable_text = 2131623977;
        public static final int common_google_play_services_enable_title = 2131623978;
        public static final int common_google_play_services_install_button = 2131623979;
        public static final int common_google_play_services_install_text_phone = 2131623980;
        public static final int common_google_play_services_install_text_tablet = 2131623981;
        public static final int common_google_play_services_install_title = 2131623982;
        public static final int common_google_play_services_invalid_account_text = 2131623983;
        public static final int common_google_play_services_invalid_account_title = 2131623984;
        public static final int common_google_play_services_network_error_text = 2131623985;
        public static final int common_google_play_services_network_error_title = 2131623986;
        public static final int common_google_play_services_notification_ticker = 2131623987;
        public static final int common_google_play_services_restricted_profile_text = 2131623988;
        public static final int common_google_play_services_restricted_profile_title = 2131623989;
        public static final int common_google_play_services_sign_in_failed_text = 2131623990;
        public static final int common_google_play_services_sign_in_failed_title = 2131623991;
        public static final int common_google_play_services_unknown_issue = 2131623992;
        public static final int common_google_play_services_unsupported_text = 2131623993;
        public static final int common_google_play_services_unsupported_title = 2131623994;
        public static final int common_google_play_services_update_button = 2131623995;
        public static final int common_google_play_services_update_text = 2131623996;
        public static final int common_google_play_services_update_title = 2131623997;
        public static final int common_google_play_services_updating_text = 2131623998;
        public static final int common_google_play_services_updating_title = 2131623999;
        public static final int common_google_play_services_wear_update_text = 2131624000;
        public static final int common_open_on_phone = 2131624001;
        public static final int common_signin_button_text = 2131624002;
        public static final int common_signin_button_text_long = 2131624003;
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] LoadingImageView = {2130903104, 2130903154, 2130903155};
        public static final int[] SignInButton = {2130903097, 2130903118, 2130903201};
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296259;
    }

    public static final class id {
        public static final int adjust_height = 2131230742;
        public static final int adjust_width = 2131230743;
        public static final int auto = 2131230746;
        public static final int dark = 2131230794;
        public static final int icon_only = 2131230816;
        public static final int light = 2131230821;
        public static final int none = 2131230834;
        public static final int normal = 2131230835;
        public static final int standard = 2131230874;
        public static final int wide = 2131230968;
        public static final int wrap_content = 2131230970;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165268;
        public static final int common_google_signin_btn_icon_dark = 2131165269;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165270;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165271;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165272;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165273;
        public static final int common_google_signin_btn_icon_light = 2131165274;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165275;
        public static final int common_google_signin_btn_icon_light_focused = 2131165276;
        public static final int common_google_signin_btn_icon_light_normal = 2131165277;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165278;
        public static final int common_google_signin_btn_text_dark = 2131165279;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165280;
        public static final int common_google_signin_btn_text_dark_focused = 2131165281;
        public static final int common_google_signin_btn_text_dark_normal = 2131165282;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165283;
        public static final int common_google_signin_btn_text_light = 2131165284;
        public static final int common_google_signin_btn_text_light_disabled = 2131165285;
        public static final int common_google_signin_btn_text_light_focused = 2131165286;
        public static final int common_google_signin_btn_text_light_normal = 2131165287;
        public static final int common_google_signin_btn_text_light_pressed = 2131165288;
        public static final int common_ic_googleplayservices = 2131165289;
        public static final int common_plus_signin_btn_icon_dark = 2131165290;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165291;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165292;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165293;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165294;
        public static final int common_plus_signin_btn_icon_light = 2131165295;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165296;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165297;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165298;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165299;
        public static final int common_plus_signin_btn_text_dark = 2131165300;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165301;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165302;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165303;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165304;
        public static final int common_plus_signin_btn_text_light = 2131165305;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165306;
        public static final int common_plus_signin_btn_text_light_focused = 2131165307;
        public static final int common_plus_signin_btn_text_light_normal = 2131165308;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165309;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034154;
        public static final int common_google_signin_btn_text_dark = 2131034155;
        public static final int common_google_signin_btn_text_dark_default = 2131034156;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034157;
        public static final int common_google_signin_btn_text_dark_focused = 2131034158;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034159;
        public static final int common_google_signin_btn_text_light = 2131034160;
        public static final int common_google_signin_btn_text_light_default = 2131034161;
        public static final int common_google_signin_btn_text_light_disabled = 2131034162;
        public static final int common_google_signin_btn_text_light_focused = 2131034163;
        public static final int common_google_signin_btn_text_light_pressed = 2131034164;
        public static final int common_plus_signin_btn_text_dark = 2131034165;
        public static final int common_plus_signin_btn_text_dark_default = 2131034166;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034167;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034168;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034169;
        public static final int common_plus_signin_btn_text_light = 2131034170;
        public static final int common_plus_signin_btn_text_light_default = 2131034171;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034172;
        public static final int common_plus_signin_btn_text_light_focused = 2131034173;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034174;
    }

    public static final class attr {
        public static final int buttonSize = 2130903097;
        public static final int circleCrop = 2130903104;
        public static final int colorScheme = 2130903118;
        public static final int imageAspectRatio = 2130903154;
        public static final int imageAspectRatioAdjust = 2130903155;
        public static final int scopeUris = 2130903201;
    }
}
