package com.renmera.common_resources;

public final class R {
  private R() {}

  public static final class color {
    public static final int alpha_black=0x7f06001e;
    public static final int background0=0x7f060026;
    public static final int background1=0x7f060027;
    public static final int background2=0x7f060028;
    public static final int background3=0x7f060029;
    public static final int background7=0x7f06002a;
    public static final int background_white60=0x7f060030;
    public static final int btn_login_black=0x7f06003c;
    public static final int color_bg_alpha90=0x7f06005e;
    public static final int color_black=0x7f06005f;
    public static final int color_black10=0x7f060060;
    public static final int color_black15=0x7f060061;
    public static final int color_black30=0x7f060062;
    public static final int color_black5=0x7f060063;
    public static final int color_black60=0x7f060064;
    public static final int color_black_alpha30=0x7f060065;
    public static final int color_dark_red=0x7f060067;
    public static final int color_main=0x7f06006c;
    public static final int color_main30=0x7f06006d;
    public static final int color_transparent=0x7f060074;
    public static final int color_warning=0x7f060075;
    public static final int color_white=0x7f060076;
    public static final int color_white1=0x7f060077;
    public static final int gradient_color_end=0x7f06009a;
    public static final int gradient_color_start=0x7f06009b;
    public static final int grey4=0x7f06009c;
    public static final int renmera_orange_normal=0x7f0600a2;
    public static final int light_grey=0x7f0600a6;
    public static final int line_grey=0x7f0600a7;
    public static final int possible_result_points=0x7f060115;
    public static final int result_view=0x7f060158;
    public static final int shadow=0x7f06015f;
    public static final int share_color_000000_50=0x7f060160;
    public static final int tab_bar_bg=0x7f060170;
    public static final int text_color_black=0x7f060173;
    public static final int text_color_black10=0x7f060174;
    public static final int text_color_black30=0x7f060175;
    public static final int text_color_black60=0x7f060178;
    public static final int text_color_black80=0x7f060179;
    public static final int text_color_grey=0x7f06017a;
    public static final int text_color_red=0x7f06017e;
    public static final int text_color_white10=0x7f060181;
    public static final int text_color_white30=0x7f060182;
    public static final int text_color_white60=0x7f060183;
    public static final int viewfinder_mask=0x7f0601a1;
    public static final int white=0x7f0601ab;
    public static final int white_10=0x7f0601ac;
    public static final int white_15=0x7f0601ad;
    public static final int white_30=0x7f0601af;
    public static final int white_60=0x7f0601b1;
    public static final int white_F2F7FE=0x7f0601b3;

    private color() {}
  }

  public static final class layout {
    public static final int common_resources_line_1px_no_margin=0x7f0c004e;

    private layout() {}
  }

  public static final class mipmap {
    public static final int common_resources_arrow_right=0x7f0e0008;
    public static final int common_resources_arrow_right_white=0x7f0e0009;
    public static final int common_resources_default_head_portrait=0x7f0e000a;
    public static final int common_resources_dotted_line=0x7f0e000b;
    public static final int common_resources_float_msg_bg=0x7f0e000c;
    public static final int common_resources_icon_delete=0x7f0e000d;
    public static final int common_resources_icon_selected=0x7f0e000e;
    public static final int common_resources_icon_unselected=0x7f0e000f;
    public static final int common_resources_navbar_back_black=0x7f0e0010;
    public static final int common_resources_navbar_back_white=0x7f0e0011;
    public static final int common_resources_no_content=0x7f0e0012;
    public static final int common_resources_no_search=0x7f0e0013;
    public static final int common_resources_semicircle=0x7f0e0014;
    public static final int common_resources_share_feed=0x7f0e0015;
    public static final int common_resources_share_save_pic=0x7f0e0016;
    public static final int common_resources_share_weixin=0x7f0e0017;
    public static final int common_resources_share_weixin_circle=0x7f0e0018;
    public static final int common_resources_triangle_up_white=0x7f0e0019;

    private mipmap() {}
  }
}
