package com.mivaro.mobile.yunxin.voip;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968931;
        public static final int fontProviderAuthority = 2130968933;
        public static final int fontProviderCerts = 2130968934;
        public static final int fontProviderFetchStrategy = 2130968935;
        public static final int fontProviderFetchTimeout = 2130968936;
        public static final int fontProviderPackage = 2130968937;
        public static final int fontProviderQuery = 2130968938;
        public static final int fontStyle = 2130968940;
        public static final int fontWeight = 2130968942;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099878;
        public static final int notification_icon_bg_color = 2131099879;
        public static final int notification_material_background_media_default_color = 2131099880;
        public static final int primary_text_default_material_dark = 2131099930;
        public static final int ripple_material_light = 2131099994;
        public static final int secondary_text_default_material_dark = 2131099995;
        public static final int secondary_text_default_material_light = 2131099996;
        public static final int voip_gray_bd = 2131100066;
        public static final int voip_gray_black = 2131100067;
        public static final int voip_primary_text_default_material_light = 2131100068;
        public static final int voip_secondary_text_default_material_light = 2131100069;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165371;
        public static final int compat_button_inset_vertical_material = 2131165372;
        public static final int compat_button_padding_horizontal_material = 2131165373;
        public static final int compat_button_padding_vertical_material = 2131165374;
        public static final int compat_control_corner_material = 2131165375;
        public static final int notification_action_icon_size = 2131165515;
        public static final int notification_action_text_size = 2131165516;
        public static final int notification_big_circle_margin = 2131165517;
        public static final int notification_content_margin_start = 2131165518;
        public static final int notification_large_icon_height = 2131165519;
        public static final int notification_large_icon_width = 2131165520;
        public static final int notification_main_column_padding_top = 2131165521;
        public static final int notification_media_narrow_margin = 2131165522;
        public static final int notification_right_icon_size = 2131165523;
        public static final int notification_right_side_padding_top = 2131165524;
        public static final int notification_small_icon_background_padding = 2131165525;
        public static final int notification_small_icon_size_as_large = 2131165526;
        public static final int notification_subtext_size = 2131165527;
        public static final int notification_top_pad = 2131165528;
        public static final int notification_top_pad_large_text = 2131165529;
        public static final int voip_av_call_avatar_margin_top = 2131165681;
        public static final int voip_av_call_avatar_side = 2131165682;
        public static final int voip_av_call_back_margin_left = 2131165683;
        public static final int voip_av_call_back_margin_top = 2131165684;
        public static final int voip_av_call_margin_bottom = 2131165685;
        public static final int voip_av_call_name_size = 2131165686;
        public static final int voip_av_call_trying_name_margin_top = 2131165687;
        public static final int voip_av_call_trying_state_size = 2131165688;
        public static final int voip_notification_subtext_size = 2131165689;
        public static final int voip_notification_title_text_size = 2131165690;
        public static final int voip_public_text_size_micro = 2131165691;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230952;
        public static final int notification_action_background = 2131231049;
        public static final int notification_bg = 2131231050;
        public static final int notification_bg_low = 2131231051;
        public static final int notification_bg_low_normal = 2131231052;
        public static final int notification_bg_low_pressed = 2131231053;
        public static final int notification_bg_normal = 2131231054;
        public static final int notification_bg_normal_pressed = 2131231055;
        public static final int notification_icon_background = 2131231056;
        public static final int notification_template_icon_bg = 2131231057;
        public static final int notification_template_icon_low_bg = 2131231058;
        public static final int notification_tile_bg = 2131231059;
        public static final int notify_panel_notification_icon_bg = 2131231060;
        public static final int voip_av_call_handup_bg = 2131231735;
        public static final int voip_av_call_mute_bg = 2131231736;
        public static final int voip_av_call_speaker_bg = 2131231737;
        public static final int voip_ic_back = 2131231738;
        public static final int voip_ic_float_view_bg = 2131231739;
        public static final int voip_ic_float_view_phone = 2131231740;
        public static final int voip_ic_foresight_hangup = 2131231741;
        public static final int voip_ic_foresight_hangup_pressed = 2131231742;
        public static final int voip_ic_foresight_phone_mute_normal = 2131231743;
        public static final int voip_ic_foresight_phone_mute_selected = 2131231744;
        public static final int voip_ic_foresight_phone_speaker_normal = 2131231745;
        public static final int voip_ic_foresight_phone_speaker_selected = 2131231746;
        public static final int voip_ic_foresight_portrait = 2131231747;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296329;
        public static final int action_container = 2131296338;
        public static final int action_divider = 2131296340;
        public static final int action_image = 2131296341;
        public static final int action_text = 2131296349;
        public static final int actions = 2131296351;
        public static final int async = 2131296376;
        public static final int av_call_actions_audio = 2131296380;
        public static final int av_call_actions_audio_handup = 2131296381;
        public static final int av_call_actions_audio_mute = 2131296382;
        public static final int av_call_actions_audio_speaker = 2131296383;
        public static final int av_call_avatar = 2131296384;
        public static final int av_call_back = 2131296385;
        public static final int av_call_name = 2131296386;
        public static final int av_call_proxy_view = 2131296387;
        public static final int av_call_root = 2131296388;
        public static final int av_call_state = 2131296389;
        public static final int big_icon = 2131296395;
        public static final int blocking = 2131296396;
        public static final int call_timer = 2131296449;
        public static final int cancel_action = 2131296451;
        public static final int chronometer = 2131296469;
        public static final int end = 2131296594;
        public static final int end_padder = 2131296595;
        public static final int forever = 2131296699;
        public static final int icon = 2131296779;
        public static final int icon_group = 2131296780;
        public static final int info = 2131296813;
        public static final int italic = 2131296824;
        public static final int line1 = 2131296986;
        public static final int line3 = 2131296987;
        public static final int media_actions = 2131297082;
        public static final int normal = 2131297162;
        public static final int notificationLine1 = 2131297169;
        public static final int notificationLine2 = 2131297170;
        public static final int notification_background = 2131297171;
        public static final int notification_main_column = 2131297172;
        public static final int notification_main_column_container = 2131297173;
        public static final int notify_content = 2131297174;
        public static final int notify_content_layout = 2131297175;
        public static final int notify_icon_layout = 2131297176;
        public static final int notify_time = 2131297177;
        public static final int notify_titile = 2131297178;
        public static final int right_icon = 2131297530;
        public static final int right_side = 2131297531;
        public static final int status_bar_latest_event_content = 2131297680;
        public static final int text = 2131297726;
        public static final int text2 = 2131297727;
        public static final int time = 2131297750;
        public static final int title = 2131297754;
        public static final int voip_float_time = 2131298055;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361832;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493099;
        public static final int notification_action_tombstone = 2131493100;
        public static final int notification_media_action = 2131493101;
        public static final int notification_media_cancel_action = 2131493102;
        public static final int notification_template_big_media = 2131493103;
        public static final int notification_template_big_media_custom = 2131493104;
        public static final int notification_template_big_media_narrow = 2131493105;
        public static final int notification_template_big_media_narrow_custom = 2131493106;
        public static final int notification_template_custom_big = 2131493107;
        public static final int notification_template_icon_group = 2131493108;
        public static final int notification_template_lines_media = 2131493109;
        public static final int notification_template_media = 2131493110;
        public static final int notification_template_media_custom = 2131493111;
        public static final int notification_template_part_chronometer = 2131493112;
        public static final int notification_template_part_time = 2131493113;
        public static final int voip_activity_voice_call = 2131493352;
        public static final int voip_layout_floating_view = 2131493353;
        public static final int voip_layout_notification_remoteview = 2131493354;

        private layout() {
        }
    }

    public static final class raw {
        public static final int ringtone = 2131755027;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820661;
        public static final int status_bar_notification_info_overflow = 2131821494;
        public static final int voip_av_call_connecting_state_outgoing = 2131821539;
        public static final int voip_av_calling_tips = 2131821540;
        public static final int voip_av_mobile_network_being_flow = 2131821541;
        public static final int voip_av_network_not_working = 2131821542;
        public static final int voip_av_voice_calling = 2131821543;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886414;
        public static final int TextAppearance_Compat_Notification_Info = 2131886415;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886416;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886417;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886418;
        public static final int TextAppearance_Compat_Notification_Media = 2131886419;
        public static final int TextAppearance_Compat_Notification_Time = 2131886420;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886421;
        public static final int TextAppearance_Compat_Notification_Title = 2131886422;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886423;
        public static final int VoipSysNotificationLine2 = 2131886537;
        public static final int VoipSysNotificationTitle = 2131886538;
        public static final int Widget_Compat_NotificationActionContainer = 2131886613;
        public static final int Widget_Compat_NotificationActionText = 2131886614;
        public static final int voip_fill_wrap_weight1 = 2131886699;
        public static final int voip_wrap_weight0 = 2131886700;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamily = {2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968931, 2130968940, 2130968941, 2130968942, 2130969658};

        private styleable() {
        }
    }
}
