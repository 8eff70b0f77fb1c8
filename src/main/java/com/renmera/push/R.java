package com.renmera.push;

public final class R {
  private R() {}

  public static final class color {
    public static final int emui_color_gray_1 = 0x7f060090;

    public static final int emui_color_gray_10 = 0x7f060091;

    public static final int emui_color_gray_7 = 0x7f060092;

    private color() {}
  }

  public static final class drawable {
    public static final int push_pure_close = 0x7f080159;

    public static final int stat_sys_third_app_notify = 0x7f08031e;

    private drawable() {}
  }

  public static final class id {
    public static final int enable_service_text = 0x7f09014f;

    public static final int getui_big_bigtext_defaultView = 0x7f0901c7;

    public static final int getui_big_bigview_defaultView = 0x7f0901c8;

    public static final int getui_big_defaultView = 0x7f0901c9;

    public static final int getui_big_default_Content = 0x7f0901ca;

    public static final int getui_big_imageView_headsup = 0x7f0901cb;

    public static final int getui_big_imageView_headsup2 = 0x7f0901cc;

    public static final int getui_big_notification = 0x7f0901cd;

    public static final int getui_big_notification_content = 0x7f0901ce;

    public static final int getui_big_notification_date = 0x7f0901cf;

    public static final int getui_big_notification_icon = 0x7f0901d0;

    public static final int getui_big_notification_icon2 = 0x7f0901d1;

    public static final int getui_big_notification_title = 0x7f0901d2;

    public static final int getui_big_notification_title_center = 0x7f0901d3;

    public static final int getui_big_text_headsup = 0x7f0901d4;

    public static final int getui_bigview_banner = 0x7f0901d5;

    public static final int getui_bigview_expanded = 0x7f0901d6;

    public static final int getui_headsup_banner = 0x7f0901d7;

    public static final int getui_icon_headsup = 0x7f0901d8;

    public static final int getui_message_headsup = 0x7f0901d9;

    public static final int getui_notification_L = 0x7f0901da;

    public static final int getui_notification_L_context = 0x7f0901db;

    public static final int getui_notification_L_icon = 0x7f0901dc;

    public static final int getui_notification_L_line1 = 0x7f0901dd;

    public static final int getui_notification_L_line2 = 0x7f0901de;

    public static final int getui_notification_L_line3 = 0x7f0901df;

    public static final int getui_notification_L_right_icon = 0x7f0901e0;

    public static final int getui_notification_L_time = 0x7f0901e1;

    public static final int getui_notification__style2_title = 0x7f0901e2;

    public static final int getui_notification_bg = 0x7f0901e3;

    public static final int getui_notification_date = 0x7f0901e4;

    public static final int getui_notification_download_L = 0x7f0901e5;

    public static final int getui_notification_download_content = 0x7f0901e6;

    public static final int getui_notification_download_content_L = 0x7f0901e7;

    public static final int getui_notification_download_info_L = 0x7f0901e8;

    public static final int getui_notification_download_progressBar_L = 0x7f0901e9;

    public static final int getui_notification_download_progressbar = 0x7f0901ea;

    public static final int getui_notification_download_title_L = 0x7f0901eb;

    public static final int getui_notification_headsup = 0x7f0901ec;

    public static final int getui_notification_icon = 0x7f0901ed;

    public static final int getui_notification_icon2 = 0x7f0901ee;

    public static final int getui_notification_l_layout = 0x7f0901ef;

    public static final int getui_notification_style1 = 0x7f0901f0;

    public static final int getui_notification_style1_content = 0x7f0901f1;

    public static final int getui_notification_style1_title = 0x7f0901f2;

    public static final int getui_notification_style2 = 0x7f0901f3;

    public static final int getui_notification_style3 = 0x7f0901f4;

    public static final int getui_notification_style3_content = 0x7f0901f5;

    public static final int getui_notification_style4 = 0x7f0901f6;

    public static final int getui_notification_title_L = 0x7f0901f7;

    public static final int getui_root_view = 0x7f0901f8;

    public static final int getui_time_headsup = 0x7f0901f9;

    public static final int getui_title_headsup = 0x7f0901fa;

    public static final int push_big_bigtext_defaultView = 0x7f090407;

    public static final int push_big_bigview_defaultView = 0x7f090408;

    public static final int push_big_defaultView = 0x7f090409;

    public static final int push_big_notification = 0x7f09040a;

    public static final int push_big_notification_content = 0x7f09040b;

    public static final int push_big_notification_date = 0x7f09040c;

    public static final int push_big_notification_icon = 0x7f09040d;

    public static final int push_big_notification_icon2 = 0x7f09040e;

    public static final int push_big_notification_title = 0x7f09040f;

    public static final int push_big_pic_default_Content = 0x7f090410;

    public static final int push_big_text_notification_area = 0x7f090411;

    public static final int push_pure_bigview_banner = 0x7f090412;

    public static final int push_pure_bigview_expanded = 0x7f090413;

    public static final int push_pure_close = 0x7f090414;

    private id() {}
  }

  public static final class layout {
    public static final int activity_endisable_service = 0x7f0c0035;

    public static final int getui_notification = 0x7f0c009f;

    public static final int hwpush_trans_activity = 0x7f0c00a0;

    public static final int push_expandable_big_image_notification = 0x7f0c0112;

    public static final int push_expandable_big_text_notification = 0x7f0c0113;

    public static final int push_pure_pic_notification_f6 = 0x7f0c0114;

    public static final int push_pure_pic_notification_f7 = 0x7f0c0115;

    public static final int push_pure_pic_notification_f8 = 0x7f0c0116;

    public static final int push_pure_pic_notification_f9 = 0x7f0c0117;

    public static final int push_pure_pic_notification_f9_275 = 0x7f0c0118;

    public static final int push_pure_pic_notification_f9_337 = 0x7f0c0119;

    private layout() {}
  }

  public static final class raw {
    public static final int keep = 0x7f100006;

    private raw() {}
  }

  public static final class string {
    public static final int add_tag = 0x7f110024;

    public static final int add_tag_error_black_list = 0x7f110025;

    public static final int add_tag_error_count = 0x7f110026;

    public static final int add_tag_error_exceed = 0x7f110027;

    public static final int add_tag_error_frequency = 0x7f110028;

    public static final int add_tag_error_not_online = 0x7f110029;

    public static final int add_tag_error_null = 0x7f11002a;

    public static final int add_tag_error_repeat = 0x7f11002b;

    public static final int add_tag_error_tagIllegal = 0x7f11002c;

    public static final int add_tag_error_unbind = 0x7f11002d;

    public static final int add_tag_sn_null = 0x7f11002e;

    public static final int add_tag_success = 0x7f11002f;

    public static final int add_tag_unknown_exception = 0x7f110030;

    public static final int app_name = 0x7f110075;

    public static final int bind_alias_error_alias_invalid = 0x7f110077;

    public static final int bind_alias_error_cid_lost = 0x7f110078;

    public static final int bind_alias_error_connect_lost = 0x7f110079;

    public static final int bind_alias_error_frequency = 0x7f11007a;

    public static final int bind_alias_error_param_error = 0x7f11007b;

    public static final int bind_alias_error_request_filter = 0x7f11007c;

    public static final int bind_alias_error_sn_invalid = 0x7f11007d;

    public static final int bind_alias_success = 0x7f11007e;

    public static final int bind_alias_unknown_exception = 0x7f11007f;

    public static final int hms_apk_not_installed_hints = 0x7f110107;

    public static final int hms_bindfaildlg_message = 0x7f110108;

    public static final int hms_bindfaildlg_title = 0x7f110109;

    public static final int hms_confirm = 0x7f11010a;

    public static final int hms_is_spoof = 0x7f11010b;

    public static final int hms_push_channel = 0x7f11010c;

    public static final int hms_spoof_hints = 0x7f11010d;

    public static final int lib_name = 0x7f110115;

    public static final int push_cat_body = 0x7f110163;

    public static final int push_cat_head = 0x7f110164;

    public static final int system_default_channel = 0x7f1103bc;

    public static final int unbind_alias = 0x7f1103d8;

    public static final int unbind_alias_error_alias_invalid = 0x7f1103d9;

    public static final int unbind_alias_error_cid_lost = 0x7f1103da;

    public static final int unbind_alias_error_connect_lost = 0x7f1103db;

    public static final int unbind_alias_error_frequency = 0x7f1103dc;

    public static final int unbind_alias_error_param_error = 0x7f1103dd;

    public static final int unbind_alias_error_request_filter = 0x7f1103de;

    public static final int unbind_alias_error_sn_invalid = 0x7f1103df;

    public static final int unbind_alias_success = 0x7f1103e0;

    public static final int unbind_alias_unknown_exception = 0x7f1103e1;

    private string() {}
  }

  public static final class style {
    public static final int Base_Translucent = 0x7f1200c9;

    private style() {}
  }
}
