package com.zalviza;

// Generated resource class: resource identifiers, each a fixed integer constant.
public final class R {

    public static final class drawable {
        public static final int bg_frame_r3_c46 = 0x7f02007e;
        public static final int bg_frame_r3_c47 = 0x7f02007f;
        public static final int bg_frame_r3_c5 = 0x7f020080;
        public static final int bg_frame_r3_c6 = 0x7f020081;
        public static final int bg_frame_r3_c7 = 0x7f020082;
        public static final int bg_frame_r3_c9 = 0x7f020083;
        public static final int bg_frame_r3_ct_s1 = 0x7f020084;
        public static final int bg_frame_r3_ct_s11 = 0x7f020085;
        public static final int bg_frame_r3_ct_s13 = 0x7f020086;
        public static final int bg_frame_r3_ct_s16 = 0x7f020087;
        public static final int bg_frame_r3_ct_s39 = 0x7f020088;
        public static final int bg_frame_r3_ct_s4 = 0x7f020089;
        public static final int bg_frame_r3_ct_s46 = 0x7f02008a;
        public static final int bg_frame_r3_ct_s7 = 0x7f02008b;
        public static final int bg_frame_r3_ct_s9 = 0x7f02008c;
        public static final int bg_frame_r3_cts5 = 0x7f02008d;
        public static final int bg_frame_r3_cw = 0x7f02008e;
        public static final int bg_frame_r3_cw_s1 = 0x7f02008f;
        public static final int bg_frame_r3_cw_s4 = 0x7f020090;
        public static final int bg_frame_r3_cw_s5 = 0x7f020091;
        public static final int bg_frame_r3_p5_cw_s1 = 0x7f020092;
        public static final int bg_frame_r4_c11 = 0x7f020093;
        public static final int bg_frame_r8_c1 = 0x7f020094;
        public static final int bg_frame_r8_c10 = 0x7f020095;
        public static final int bg_frame_r8_c11_s1 = 0x7f020096;
        public static final int bg_frame_r8_c11a80_s1 = 0x7f020097;
        public static final int bg_frame_r8_c16 = 0x7f020098;
        public static final int bg_frame_r8_c30 = 0x7f020099;
        public static final int bg_frame_r8_c42 = 0x7f02009a;
        public static final int bg_frame_r8_c5 = 0x7f02009b;
        public static final int bg_frame_r8_c5_pad10 = 0x7f02009c;
        public static final int bg_frame_r8_c6 = 0x7f02009d;
        public static final int bg_frame_r8_c7 = 0x7f02009e;
        public static final int bg_frame_r8_ct_s1 = 0x7f02009f;
        public static final int bg_frame_r8_cwhith_s5 = 0x7f0200a0;
        public static final int bg_frame_t0_b_3 = 0x7f0200a1;
        public static final int bg_gridview_rightbottom = 0x7f0200a2;
        public static final int bg_home_dividerline_left = 0x7f0200a3;
        public static final int bg_home_dividerline_right = 0x7f0200a4;
        public static final int bg_home_item_layout = 0x7f0200a5;
        public static final int bg_huabian = 0x7f0200a6;
        public static final int bg_huabian_left = 0x7f0200a7;
        public static final int bg_huabian_left_gray = 0x7f0200a8;
        public static final int bg_huabian_lv = 0x7f0200a9;
        public static final int bg_huabian_right = 0x7f0200aa;
        public static final int bg_huabian_shang = 0x7f0200ab;
        public static final int bg_huabian_xia = 0x7f0200ac;
        public static final int bg_huifu1 = 0x7f0200ad;
        public static final int bg_huifu2 = 0x7f0200ae;
        public static final int bg_huodong = 0x7f0200af;
        public static final int bg_huodongtiao = 0x7f0200b0;
        public static final int bg_icon_female = 0x7f0200b1;
        public static final int bg_icon_male = 0x7f0200b2;
        public static final int bg_jianbian = 0x7f0200b3;
        public static final int bg_l0_r3_c1 = 0x7f0200b4;
        public static final int bg_l0_r3_ct_sw = 0x7f0200b5;
        public static final int bg_l0_r3_cw_sw = 0x7f0200b6;
        public static final int bg_l0_r3_trans = 0x7f0200b7;
        public static final int bg_l3_r0_c1 = 0x7f0200b8;
        public static final int bg_l3_r0_ct_sw = 0x7f0200b9;
        public static final int bg_l3_r0_cw_sw = 0x7f0200ba;
        public static final int bg_l3_r0_trans = 0x7f0200bb;
        public static final int bg_lucky_draw_area = 0x7f0200bc;
        public static final int bg_luyin = 0x7f0200bd;
        public static final int bg_luyinhuabian = 0x7f0200be;
        public static final int bg_mapstore = 0x7f0200bf;
        public static final int bg_o2_c1 = 0x7f0200c0;
        public static final int bg_o2_c11 = 0x7f0200c1;
        public static final int bg_o2_c11a30 = 0x7f0200c2;
        public static final int bg_o2_c12a15 = 0x7f0200c3;
        public static final int bg_o2_c27 = 0x7f0200c4;
        public static final int bg_o2_c35 = 0x7f0200c5;
        public static final int bg_o2_c39 = 0x7f0200c6;
        public static final int bg_o2_c5 = 0x7f0200c7;
        public static final int bg_o2_cyellow = 0x7f0200c8;
        public static final int bg_o5_c11_s5 = 0x7f0200c9;
        public static final int bg_o5_c1_a70_s11 = 0x7f0200ca;
        public static final int bg_ov_promotion_c46 = 0x7f0200cb;
        public static final int bg_qianhui = 0x7f0200cc;
        public static final int bg_rank_nor = 0x7f0200cd;
        public static final int bg_redround = 0x7f0200ce;
        public static final int bg_renewal_3 = 0x7f0200cf;
        public static final int bg_rijitu = 0x7f0200d0;
        public static final int bg_shouhongbao = 0x7f0200d1;
        public static final int bg_subject = 0x7f0200d2;
        public static final int bg_time_c8 = 0x7f0200d3;
        public static final int bg_tupiankuang = 0x7f0200d4;
        public static final int bg_wccgallery_zoom = 0x7f0200d5;
        public static final int bg_wccgallery_zoomin = 0x7f0200d6;
        public static final int bg_wccgallery_zoomout = 0x7f0200d7;
        public static final int bg_xiangqing = 0x7f0200d8;
        public static final int bg_xinbao = 0x7f0200d9;
        public static final int bg_xinbaodao = 0x7f0200da;
        public static final int bg_xiuxiangqing = 0x7f0200db;
        public static final int bg_yuanhuabian = 0x7f0200dc;
        public static final int black_pull_to_refresh_arrow = 0x7f0200dd;
        public static final int btn_acclaim = 0x7f0200de;
        public static final int btn_account = 0x7f0200df;
        public static final int btn_add = 0x7f0200e0;
        public static final int btn_add_comment = 0x7f0200e1;
        public static final int btn_add_count = 0x7f0200e2;
        public static final int btn_add_gray = 0x7f0200e3;
        public static final int btn_add_pic = 0x7f0200e4;
        public static final int btn_alert = 0x7f0200e5;
        public static final int btn_blue30_hollowtosolid = 0x7f0200e6;
        public static final int btn_blue30_hollowtosolid_left = 0x7f0200e7;
        public static final int btn_blue30_hollowtosolid_right = 0x7f0200e8;
        public static final int btn_blue30_solid = 0x7f0200e9;
        public static final int btn_blue30_solid_right = 0x7f0200ea;
        public static final int btn_blue38_hollowtosolid = 0x7f0200eb;
        public static final int btn_blue38_hollowtosolid_left = 0x7f0200ec;
        public static final int btn_blue38_hollowtosolid_right = 0x7f0200ed;
        public static final int btn_blue38_solid = 0x7f0200ee;
        public static final int btn_blue38_solid_right = 0x7f0200ef;
        public static final int btn_blue_hollow_nopadding = 0x7f0200f0;
        public static final int btn_book = 0x7f0200f1;
        public static final int btn_captcha = 0x7f0200f2;
        public static final int btn_car = 0x7f0200f3;
        public static final int btn_close = 0x7f0200f4;
        public static final int btn_close_white = 0x7f0200f5;
        public static final int btn_collect = 0x7f0200f6;
        public static final int btn_color2toblue_hollow = 0x7f0200f7;
        public static final int btn_comment = 0x7f0200f8;
        public static final int btn_ct_c1 = 0x7f0200f9;
        public static final int btn_cts1_c1 = 0x7f0200fa;
        public static final int btn_cts6_c39 = 0x7f0200fb;
        public static final int btn_cusserver = 0x7f0200fc;
        public static final int btn_cusserver_title = 0x7f0200fd;
        public static final int btn_custom = 0x7f0200fe;
        public static final int btn_cws5_c5_cws4 = 0x7f0200ff;
        public static final int btn_delete = 0x7f020100;
        public static final int btn_delete_sell_pic = 0x7f020101;
        public static final int btn_dialog = 0x7f020102;
        public static final int btn_diary = 0x7f020103;
        public static final int btn_dinner = 0x7f020104;
        public static final int btn_edit = 0x7f020105;
        public static final int btn_edit_address = 0x7f020106;
        public static final int btn_edit_gray = 0x7f020107;
        public static final int btn_education = 0x7f020108;
        public static final int btn_evaluating = 0x7f020109;
        public static final int btn_expression = 0x7f02010a;
        public static final int btn_face = 0x7f02010b;
        public static final int btn_found = 0x7f02010c;
        public static final int btn_friend_add = 0x7f02010d;
        public static final int btn_gift = 0x7f02010e;
        public static final int btn_gps = 0x7f02010f;
        public static final int btn_health = 0x7f020110;
        public static final int btn_hospital = 0x7f020111;
        public static final int btn_keyboard = 0x7f020112;
        public static final int btn_know = 0x7f020113;
        public static final int btn_l0_r3_ct_c1 = 0x7f020114;
        public static final int btn_l0_r3_ct_sw_cw_sw = 0x7f020115;
        public static final int btn_l3_r0_ct_c1 = 0x7f020116;
        public static final int btn_l3_r0_ct_cw = 0x7f020117;
        public static final int btn_left_half = 0x7f020118;
        public static final int btn_listener = 0x7f020119;
        public static final int btn_load_pic = 0x7f02011a;
        public static final int btn_logistics = 0x7f02011b;
        public static final int btn_make_photo = 0x7f02011c;
        public static final int btn_mall = 0x7f02011d;
        public static final int btn_middle = 0x7f02011e;
        public static final int btn_milk = 0x7f02011f;
        public static final int btn_minus_count = 0x7f020120;
        public static final int btn_o_c39_c35 = 0x7f020121;
        public static final int btn_orange30_solid = 0x7f020122;
        public static final int btn_orange30_solid_right = 0x7f020123;
        public static final int btn_orange38_solid = 0x7f020124;
        public static final int btn_orange38_solid_right = 0x7f020125;
        public static final int btn_orange_hollow_nopadding = 0x7f020126;
        public static final int btn_party = 0x7f020127;
        public static final int btn_passwd = 0x7f020128;
        public static final int btn_play = 0x7f020129;
        public static final int btn_play_auto = 0x7f02012a;
        public static final int btn_r0_c15_c2 = 0x7f02012b;
        public static final int btn_r0_c2_c5 = 0x7f02012c;
        public static final int btn_r0_c46_c47 = 0x7f02012d;
        public static final int btn_r15_c46_c47_c4 = 0x7f02012e;
        public static final int btn_r22_c12_a60_a80 = 0x7f02012f;
        public static final int btn_r25_c11_ct = 0x7f020130;
        public static final int btn_r25_c11_s1_c1 = 0x7f020131;
        public static final int btn_r25_c11_s4_c4 = 0x7f020132;
        public static final int btn_r25_c13_c21_c4 = 0x7f020133;
        public static final int btn_r25_c16_c22_c4 = 0x7f020134;
        public static final int btn_r25_c19_c23 = 0x7f020135;
        public static final int btn_r25_c1_c20_c4 = 0x7f020136;
        public static final int btn_r25_ct_c16 = 0x7f020137;
        public static final int btn_r25_cts13_c13 = 0x7f020138;
        public static final int btn_r25_cts16_c16 = 0x7f020139;
        public static final int btn_r25_cts7_c7 = 0x7f02013a;
        public static final int btn_r3_c10_c1_ct = 0x7f02013b;
        public static final int btn_r3_c11_c4 = 0x7f02013c;
        public static final int btn_r3_c13_c21 = 0x7f02013d;
        public static final int btn_r3_c13_c21_c4 = 0x7f02013e;
        public static final int btn_r3_c13_c22_c4 = 0x7f02013f;
        public static final int btn_r3_c16_c22_c4 = 0x7f020140;
        public static final int btn_r3_c18_c21_c4 = 0x7f020141;
        public static final int btn_r3_c1_c20 = 0x7f020142;
        public static final int btn_r3_c29_c40 = 0x7f020143;
        public static final int btn_r3_c2_c46_c4 = 0x7f020144;
        public static final int btn_r3_c34_c16 = 0x7f020145;
        public static final int btn_r3_c39_c35 = 0x7f020146;
        public static final int btn_r3_c44_c42 = 0x7f020147;
        public static final int btn_r3_c46_c47_c4 = 0x7f020148;
        public static final int btn_r3_c6_c7 = 0x7f020149;
        public static final int btn_r3_ct_s13_c13 = 0x7f02014a;
        public static final int btn_r3_ct_s16_c16 = 0x7f02014b;
        public static final int btn_r3_ct_s39_c39 = 0x7f02014c;
        public static final int btn_r3_ct_s46_c46 = 0x7f02014d;
        public static final int btn_r3_ct_s7_c46 = 0x7f02014e;
        public static final int btn_r3_ct_s7_c7 = 0x7f02014f;
        public static final int btn_r3_ct_s7_ct_s46 = 0x7f020150;
        public static final int btn_r3_ct_s9_c9 = 0x7f020151;
        public static final int btn_r3_cw_s5_c1_s5 = 0x7f020152;
        public static final int btn_r3_cw_s5_s1 = 0x7f020153;
        public static final int btn_record = 0x7f020154;
        public static final int btn_record_audio = 0x7f020155;
        public static final int btn_record_comment = 0x7f020156;
        public static final int btn_record_video = 0x7f020157;
        public static final int btn_right = 0x7f020158;
        public static final int btn_right_half = 0x7f020159;
        public static final int btn_route_next = 0x7f02015a;
        public static final int btn_route_prev = 0x7f02015b;
        public static final int btn_satisty = 0x7f02015c;
        public static final int btn_selected = 0x7f02015d;
        public static final int btn_selected_button = 0x7f02015e;
        public static final int btn_selected_dot = 0x7f02015f;
        public static final int btn_seleted_dot = 0x7f020160;
        public static final int btn_settings = 0x7f020161;
        public static final int btn_share = 0x7f020162;
        public static final int btn_shopping = 0x7f020163;
        public static final int btn_show = 0x7f020164;
        public static final int btn_single_selected = 0x7f020165;
        public static final int btn_sport = 0x7f020166;
        public static final int btn_start = 0x7f020167;
        public static final int btn_tips = 0x7f020168;
        public static final int btn_travel = 0x7f020169;
        public static final int btn_user = 0x7f02016a;
        public static final int btn_visiable = 0x7f02016b;
        public static final int btn_voice = 0x7f02016c;
        public static final int btn_walk = 0x7f02016d;
        public static final int c10_c11 = 0x7f02016e;
        public static final int c10_c4 = 0x7f02016f;
        public static final int c11_c1 = 0x7f020170;
        public static final int c11_ct = 0x7f020171;
        public static final int c12_c1 = 0x7f020172;
        public static final int c12_c11 = 0x7f020173;
        public static final int c13_c1 = 0x7f020174;
        public static final int c13_c21 = 0x7f020175;
        public static final int c16_c11 = 0x7f020176;
        public static final int c18_c39 = 0x7f020177;
        public static final int c1_c11 = 0x7f020178;
        public static final int c39_c11 = 0x7f020179;
        public static final int c4_c11 = 0x7f02017a;
        public static final int c4_c11_c2 = 0x7f02017b;
        public static final int c5_c11_c4 = 0x7f02017c;
        public static final int c8_c1 = 0x7f02017d;
        public static final int c8_c11 = 0x7f02017e;
        public static final int c9_c1 = 0x7f02017f;
        public static final int c9_c11 = 0x7f020180;
        public static final int cancel_inputcontent = 0x7f020181;
        public static final int chat_add_button = 0x7f020182;
        public static final int chat_add_more_spilt_line = 0x7f020183;
        public static final int chat_del = 0x7f020184;
        public static final int chat_edittext_bg = 0x7f020185;
        public static final int chat_left_bg = 0x7f020186;
        public static final int chat_recode_rimer_bg = 0x7f020187;
        public static final int chat_record_icon = 0x7f020188;
        public static final int chat_right_bg = 0x7f020189;
        public static final int chat_send_button = 0x7f02018a;
        public static final int chat_sendfailed = 0x7f02018b;
        public static final int checkbox_muti_select = 0x7f02018c;
        public static final int checkbox_shoppingcart_select = 0x7f02018d;
        public static final int checkbox_single_select = 0x7f02018e;
        public static final int common_line11_hor = 0x7f02018f;
        public static final int composer_button = 0x7f020190;
        public static final int data = 0x7f020191;
        public static final int default_ptr_flip = 0x7f020192;
        public static final int default_ptr_rotate = 0x7f020193;
        public static final int dingdan = 0x7f020194;
        public static final int edit_box = 0x7f020195;
        public static final int f000 = 0x7f020196;
        public static final int f001 = 0x7f020197;
        public static final int f002 = 0x7f020198;
        public static final int f003 = 0x7f020199;
        public static final int f004 = 0x7f02019a;
        public static final int f005 = 0x7f02019b;
        public static final int f006 = 0x7f02019c;
        public static final int f007 = 0x7f02019d;
        public static final int f008 = 0x7f02019e;
        public static final int f009 = 0x7f02019f;
        public static final int f010 = 0x7f0201a0;
        public static final int f011 = 0x7f0201a1;
        public static final int f012 = 0x7f0201a2;
        public static final int f013 = 0x7f0201a3;
        public static final int f014 = 0x7f0201a4;
        public static final int f015 = 0x7f0201a5;
        public static final int f016 = 0x7f0201a6;
        public static final int f017 = 0x7f0201a7;
        public static final int f018 = 0x7f0201a8;
        public static final int f019 = 0x7f0201a9;
        public static final int f020 = 0x7f0201aa;
        public static final int f021 = 0x7f0201ab;
        public static final int f022 = 0x7f0201ac;
        public static final int f023 = 0x7f0201ad;
        public static final int f024 = 0x7f0201ae;
        public static final int f025 = 0x7f0201af;
        public static final int f026 = 0x7f0201b0;
        public static final int f027 = 0x7f0201b1;
        public static final int f028 = 0x7f0201b2;
        public static final int f029 = 0x7f0201b3;
        public static final int f030 = 0x7f0201b4;
        public static final int f031 = 0x7f0201b5;
        public static final int f032 = 0x7f0201b6;
        public static final int f033 = 0x7f0201b7;
        public static final int f034 = 0x7f0201b8;
        public static final int f035 = 0x7f0201b9;
        public static final int f036 = 0x7f0201ba;
        public static final int f037 = 0x7f0201bb;
        public static final int f038 = 0x7f0201bc;
        public static final int f039 = 0x7f0201bd;
        public static final int f040 = 0x7f0201be;
        public static final int f041 = 0x7f0201bf;
        public static final int f042 = 0x7f0201c0;
        public static final int f043 = 0x7f0201c1;
        public static final int f044 = 0x7f0201c2;
        public static final int f045 = 0x7f0201c3;
        public static final int f046 = 0x7f0201c4;
        public static final int f047 = 0x7f0201c5;
        public static final int f048 = 0x7f0201c6;
        public static final int f049 = 0x7f0201c7;
        public static final int f050 = 0x7f0201c8;
        public static final int f051 = 0x7f0201c9;
        public static final int f052 = 0x7f0201ca;
        public static final int f053 = 0x7f0201cb;
        public static final int f054 = 0x7f0201cc;
        public static final int f055 = 0x7f0201cd;
        public static final int f056 = 0x7f0201ce;
        public static final int f057 = 0x7f0201cf;
        public static final int f058 = 0x7f0201d0;
        public static final int f059 = 0x7f0201d1;
        public static final int f060 = 0x7f0201d2;
        public static final int f061 = 0x7f0201d3;
        public static final int f062 = 0x7f0201d4;
        public static final int f063 = 0x7f0201d5;
        public static final int f064 = 0x7f0201d6;
        public static final int f065 = 0x7f0201d7;
        public static final int f066 = 0x7f0201d8;
        public static final int f067 = 0x7f0201d9;
        public static final int f068 = 0x7f0201da;
        public static final int f069 = 0x7f0201db;
        public static final int f070 = 0x7f0201dc;
        public static final int f071 = 0x7f0201dd;
        public static final int help1 = 0x7f0201de;
        public static final int help2 = 0x7f0201df;
        public static final int help3 = 0x7f0201e0;
        public static final int help4 = 0x7f0201e1;
        public static final int hlv_overscroll_edge = 0x7f0201e2;
        public static final int hlv_overscroll_glow = 0x7f0201e3;
        public static final int i_dirup = 0x7f0201e4;
        public static final int i_file = 0x7f0201e5;
        public static final int i_filefolder = 0x7f0201e6;
        public static final int i_fileimg = 0x7f0201e7;
        public static final int ic_launcher = 0x7f0201e8;
        public static final int ic_pulltorefresh_arrow = 0x7f0201e9;
        public static final int ic_stickers = 0x7f0201ea;
        public static final int icon_1yuanduobao = 0x7f0201eb;
        public static final int icon_account_addressmg = 0x7f0201ec;
        public static final int icon_account_exposure = 0x7f0201ed;
        public static final int icon_account_martshedule = 0x7f0201ee;
        public static final int icon_account_ordermg = 0x7f0201ef;
        public static final int icon_arrow_blue_down = 0x7f0201f0;
        public static final int icon_arrow_blue_right = 0x7f0201f1;
        public static final int icon_arrow_blue_up = 0x7f0201f2;
        public static final int icon_arrow_darkgray_right = 0x7f0201f3;
        public static final int icon_arrow_gray_down = 0x7f0201f4;
        public static final int icon_arrow_gray_left = 0x7f0201f5;
        public static final int icon_arrow_gray_right = 0x7f0201f6;
        public static final int icon_arrow_gray_up = 0x7f0201f7;
        public static final int icon_arrow_white_down = 0x7f0201f8;
        public static final int icon_arrow_white_left = 0x7f0201f9;
        public static final int icon_arrow_white_right = 0x7f0201fa;
        public static final int icon_arrow_white_up = 0x7f0201fb;
        public static final int icon_baba = 0x7f0201fc;
        public static final int icon_baijiantou_right = 0x7f0201fd;
        public static final int icon_baikefu = 0x7f0201fe;
        public static final int icon_baikefu_sel = 0x7f0201ff;
        public static final int icon_bainian = 0x7f020200;
        public static final int icon_baobao = 0x7f020201;
        public static final int icon_baocuo = 0x7f020202;
        public static final int icon_baocuo_sel = 0x7f020203;
        public static final int icon_baodian = 0x7f020204;
        public static final int icon_baodian_sel = 0x7f020205;
        public static final int icon_baoxiu = 0x7f020206;
        public static final int icon_baoxiu_sel = 0x7f020207;
        public static final int icon_baoyue = 0x7f020208;
        public static final int icon_bianji = 0x7f020209;
        public static final int icon_bianji_cheng = 0x7f02020a;
        public static final int icon_bianji_sel = 0x7f02020b;
        public static final int icon_biaoqian = 0x7f02020c;
        public static final int icon_biaoqianxian = 0x7f02020d;
        public static final int icon_biaoqing = 0x7f02020e;
        public static final int icon_biaoqing_sel = 0x7f02020f;
        public static final int icon_bigger = 0x7f020210;
        public static final int icon_bofang = 0x7f020211;
        public static final int icon_bugongkai = 0x7f020212;
        public static final int icon_busmode_nor = 0x7f020213;
        public static final int icon_busmode_sel = 0x7f020214;
        public static final int icon_buxing = 0x7f020215;
        public static final int icon_buxing_sel = 0x7f020216;
        public static final int icon_caicuo = 0x7f020217;
        public static final int icon_caidui = 0x7f020218;
        public static final int icon_caixihuan = 0x7f020219;
        public static final int icon_chacha = 0x7f02021a;
        public static final int icon_chacha_chai = 0x7f02021b;
        public static final int icon_chazhao_da = 0x7f02021c;
        public static final int icon_chazhao_xiao = 0x7f02021d;
        public static final int icon_chenzhangxiangce = 0x7f02021e;
        public static final int icon_chifan = 0x7f02021f;
        public static final int icon_chifan_sel = 0x7f020220;
        public static final int icon_chuxiangji = 0x7f020221;
        public static final int icon_close = 0x7f020222;
        public static final int icon_dabiaoqing = 0x7f020223;
        public static final int icon_dadianhua = 0x7f020224;
        public static final int icon_daijinquan = 0x7f020225;
        public static final int icon_daijinquan1 = 0x7f020226;
        public static final int icon_daluyin = 0x7f020227;
        public static final int icon_daohang = 0x7f020228;
        public static final int icon_daohang_sel = 0x7f020229;
		public static final int icon_daohuo = 0x7f02022a;
		public static final int icon_daohuo_sel = 0x7f02022b;
		public static final int icon_daojishi = 0x7f02022c;
		public static final int icon_datianjia = 0x7f02022d;
		public static final int icon_dazan = 0x7f02022e;
		public static final int icon_dazan_sel = 0x7f02022f;
		public static final int icon_denglumima = 0x7f020230;
		public static final int icon_denglumima_sel = 0x7f020231;
		public static final int icon_denglutouxiang = 0x7f020232;
		public static final int icon_denglutouxiang_sel = 0x7f020233;
		public static final int icon_depiaoshu = 0x7f020234;
		public static final int icon_dezhu = 0x7f020235;
		public static final int icon_dianxuan = 0x7f020236;
		public static final int icon_dianxuan_dis = 0x7f020237;
		public static final int icon_dianxuan_sel = 0x7f020238;
		public static final int icon_dianzan = 0x7f020239;
		public static final int icon_dianzan_hong = 0x7f02023a;
		public static final int icon_dianzan_sel = 0x7f02023b;
		public static final int icon_dingdan = 0x7f02023c;
		public static final int icon_dingdan1 = 0x7f02023d;
		public static final int icon_dishi = 0x7f02023e;
		public static final int icon_dishi_sel = 0x7f02023f;
		public static final int icon_dizhi = 0x7f020240;
		public static final int icon_dizhi_faxian = 0x7f020241;
		public static final int icon_dizhi_qita = 0x7f020242;
		public static final int icon_dizhi_wo = 0x7f020243;
		public static final int icon_dot_c12d8 = 0x7f020244;
		public static final int icon_dot_c13d14 = 0x7f020245;
		public static final int icon_dot_c13d8 = 0x7f020246;
		public static final int icon_dot_c30d5 = 0x7f020247;
		public static final int icon_dot_c30d8 = 0x7f020248;
		public static final int icon_dot_c5d5 = 0x7f020249;
		public static final int icon_duigou1 = 0x7f02024a;
		public static final int icon_duobao = 0x7f02024b;
		public static final int icon_excompany_default = 0x7f02024c;
		public static final int icon_expressrecord_new = 0x7f02024d;
		public static final int icon_expressrecord_old = 0x7f02024e;
		public static final int icon_fabushangpin = 0x7f02024f;
		public static final int icon_fanhui = 0x7f020250;
		public static final int icon_fanhui1 = 0x7f020251;
		public static final int icon_fanhui_hui = 0x7f020252;
		public static final int icon_fatupian = 0x7f020253;
		public static final int icon_faxian = 0x7f020254;
		public static final int icon_faxian_sel = 0x7f020255;
		public static final int icon_fengli = 0x7f020256;
		public static final int icon_fengli_2 = 0x7f020257;
		public static final int icon_fengli_3 = 0x7f020258;
		public static final int icon_fenlei = 0x7f020259;
		public static final int icon_fenlei1 = 0x7f02025a;
		public static final int icon_fenxiang = 0x7f02025b;
		public static final int icon_fenxiang1 = 0x7f02025c;
		public static final int icon_fenxiang_1 = 0x7f02025d;
		public static final int icon_fenxiang_bai = 0x7f02025e;
		public static final int icon_fenxiang_sel = 0x7f02025f;
		public static final int icon_frame_fanghuabian = 0x7f020260;
		public static final int icon_franchiser_seckill = 0x7f020261;
		public static final int icon_freeshiyong = 0x7f020262;
		public static final int icon_gengduo = 0x7f020263;
		public static final int icon_gengduo_hui = 0x7f020264;
		public static final int icon_geren_sel = 0x7f020265;
		public static final int icon_gongjiao = 0x7f020266;
		public static final int icon_gongjiao_sel = 0x7f020267;
		public static final int icon_gongju = 0x7f020268;
		public static final int icon_gouwu = 0x7f020269;
		public static final int icon_gouwu1 = 0x7f02026a;
		public static final int icon_gouwu1_sel = 0x7f02026b;
		public static final int icon_gouwuche = 0x7f02026c;
		public static final int icon_gouwuche_da = 0x7f02026d;
		public static final int icon_gouwuche_hui = 0x7f02026e;
		public static final int icon_gouwuche_sel = 0x7f02026f;
		public static final int icon_gouxuan = 0x7f020270;
		public static final int icon_gouxuan_dis = 0x7f020271;
		public static final int icon_gouxuan_sel = 0x7f020272;
		public static final int icon_guanbi1 = 0x7f020273;
		public static final int icon_guanshengyin = 0x7f020274;
		public static final int icon_hand_down_small = 0x7f020275;
		public static final int icon_hand_up_small = 0x7f020276;
		public static final int icon_haoyou = 0x7f020277;
		public static final int icon_harmlevel_nor = 0x7f020278;
		public static final int icon_harmlevel_sel = 0x7f020279;
		public static final int icon_hongbao = 0x7f02027a;
		public static final int icon_hongbao1 = 0x7f02027b;
		public static final int icon_hongbao1_dis = 0x7f02027c;
		public static final int icon_hongbaojiaobiao = 0x7f02027d;
		public static final int icon_huabian_right = 0x7f02027e;
		public static final int icon_huibianji = 0x7f02027f;
		public static final int icon_huibianji_sel = 0x7f020280;
		public static final int icon_huidingbu = 0x7f020281;
		public static final int icon_huifu = 0x7f020282;
		public static final int icon_huigougou = 0x7f020283;
		public static final int icon_huitianjia = 0x7f020284;
		public static final int icon_huitianjia_sel = 0x7f020285;
		public static final int icon_img_cancel = 0x7f020286;
		public static final int icon_img_ok = 0x7f020287;
		public static final int icon_img_rotate = 0x7f020288;
		public static final int icon_indicator_nor = 0x7f020289;
		public static final int icon_indicator_sel = 0x7f02028a;
		public static final int icon_jia = 0x7f02028b;
		public static final int icon_jia_bai = 0x7f02028c;
		public static final int icon_jiabaobao = 0x7f02028d;
		public static final int icon_jiabi = 0x7f02028e;
		public static final int icon_jiahao = 0x7f02028f;
		public static final int icon_jiahao_dis = 0x7f020290;
		public static final int icon_jiahao_sel = 0x7f020291;
		public static final int icon_jialuyin = 0x7f020292;
		public static final int icon_jiancha = 0x7f020293;
		public static final int icon_jiang = 0x7f020294;
		public static final int icon_jianhao = 0x7f020295;
		public static final int icon_jianhao_dis = 0x7f020296;
		public static final int icon_jianhao_sel = 0x7f020297;
		public static final int icon_jianpan = 0x7f020298;
		public static final int icon_jianpan1 = 0x7f020299;
		public static final int icon_jianpan1_sel = 0x7f02029a;
		public static final int icon_jiantou1_right = 0x7f02029b;
		public static final int icon_jiantou_chai = 0x7f02029c;
		public static final int icon_jiantou_down = 0x7f02029d;
		public static final int icon_jiantou_hong = 0x7f02029e;
		public static final int icon_jiantou_huang = 0x7f02029f;
		public static final int icon_jiantou_left = 0x7f0202a0;
		public static final int icon_jiantou_right = 0x7f0202a1;
		public static final int icon_jiantou_up = 0x7f0202a2;
		public static final int icon_jiantoubai_right = 0x7f0202a3;
		public static final int icon_jiaobiao = 0x7f0202a4;
		public static final int icon_jiaobiao_boom = 0x7f0202a5;
		public static final int icon_jiaoyu = 0x7f0202a6;
		public static final int icon_jiaoyu_sel = 0x7f0202a7;
		public static final int icon_jiariji = 0x7f0202a8;
		public static final int icon_jiashipin = 0x7f0202a9;
		public static final int icon_jiatixing = 0x7f0202aa;
		public static final int icon_jiatu = 0x7f0202ab;
		public static final int icon_jiatutishi = 0x7f0202ac;
		public static final int icon_jiawoyaomai = 0x7f0202ad;
		public static final int icon_jiazhaopian = 0x7f0202ae;
		public static final int icon_jiazhaopian_da = 0x7f0202af;
		public static final int icon_jiazhaopian_da_sel = 0x7f0202b0;
		public static final int icon_jiazhaopian_sel = 0x7f0202b1;
		public static final int icon_jinbi = 0x7f0202b2;
		public static final int icon_jindu = 0x7f0202b3;
		public static final int icon_jindudian = 0x7f0202b4;
		public static final int icon_jinnang = 0x7f0202b5;
		public static final int icon_jinnang_sel = 0x7f0202b6;
		public static final int icon_jinru = 0x7f0202b7;
		public static final int icon_jinrugengduo = 0x7f0202b8;
		public static final int icon_kaishengyin = 0x7f0202b9;
		public static final int icon_kangengduo1 = 0x7f0202ba;
		public static final int icon_kebiyue = 0x7f0202bb;
		public static final int icon_kefu = 0x7f0202bc;
		public static final int icon_kefu_sel = 0x7f0202bd;
		public static final int icon_kouhao = 0x7f0202be;
		public static final int icon_kuaidi = 0x7f0202bf;
		public static final int icon_liulan = 0x7f0202c0;
		public static final int icon_liwu = 0x7f0202c1;
		public static final int icon_liwu_sel = 0x7f0202c2;
		public static final int icon_location_1 = 0x7f0202c3;
		public static final int icon_location_2 = 0x7f0202c4;
		public static final int icon_luyin = 0x7f0202c5;
		public static final int icon_luyin1 = 0x7f0202c6;
		public static final int icon_luyin_sel = 0x7f0202c7;
		public static final int icon_luyinkaishi = 0x7f0202c8;
		public static final int icon_luyinwancheng = 0x7f0202c9;
		public static final int icon_lvbianji = 0x7f0202ca;
		public static final int icon_lvbianji_sel = 0x7f0202cb;
		public static final int icon_lvcha = 0x7f0202cc;
		public static final int icon_lvcha_sel = 0x7f0202cd;
		public static final int icon_lvchacha = 0x7f0202ce;
		public static final int icon_lvgougou = 0x7f0202cf;
		public static final int icon_lvyou = 0x7f0202d0;
		public static final int icon_lvyou_sel = 0x7f0202d1;
		public static final int icon_maichushangpin = 0x7f0202d2;
		public static final int icon_mama = 0x7f0202d3;
		public static final int icon_meihua = 0x7f0202d4;
		public static final int icon_meihua_sel = 0x7f0202d5;
		public static final int icon_zalviza = 0x7f0202d6;
		public static final int icon_mengbaoshu = 0x7f0202d7;
		public static final int icon_mengbaoshu_sel = 0x7f0202d8;
		public static final int icon_mengjiankang = 0x7f0202d9;
		public static final int icon_mengjiankang_sel = 0x7f0202da;
		public static final int icon_miaosha = 0x7f0202db;
		public static final int icon_minci = 0x7f0202dc;
		public static final int icon_mingci1 = 0x7f0202dd;
		public static final int icon_mycomment_star_nor = 0x7f0202de;
		public static final int icon_mycomment_star_sel = 0x7f0202df;
		public static final int icon_one = 0x7f0202e0;
		public static final int icon_open = 0x7f0202e1;
		public static final int icon_paixu = 0x7f0202e2;
		public static final int icon_paizhao = 0x7f0202e3;
		public static final int icon_paizhao1 = 0x7f0202e4;
		public static final int icon_paizhao1_sel = 0x7f0202e5;
		public static final int icon_pathtianjia = 0x7f0202e6;
		public static final int icon_piaoshu = 0x7f0202e7;
		public static final int icon_pingfen_hui = 0x7f0202e8;
		public static final int icon_pingfen_liang = 0x7f0202e9;
		public static final int icon_pinglun = 0x7f0202ea;
		public static final int icon_pinglun_sel = 0x7f0202eb;
		public static final int icon_pinglunshu = 0x7f0202ec;
		public static final int icon_plvchacha = 0x7f0202ed;
		public static final int icon_qiandao = 0x7f0202ee;
		public static final int icon_quanbu = 0x7f0202ef;
		public static final int icon_quanbushangpin = 0x7f0202f0;
		public static final int icon_quanbushangpin1 = 0x7f0202f1;
		public static final int icon_quanwei = 0x7f0202f2;
		public static final int icon_qutoupiao = 0x7f0202f3;
		public static final int icon_quxiao = 0x7f0202f4;
		public static final int icon_quxiao_sel = 0x7f0202f5;
		public static final int icon_richu = 0x7f0202f6;
		public static final int icon_riji = 0x7f0202f7;
		public static final int icon_riji1 = 0x7f0202f8;
		public static final int icon_riji1_sel = 0x7f0202f9;
		public static final int icon_riji2 = 0x7f0202fa;
		public static final int icon_riji_sel = 0x7f0202fb;
		public static final int icon_riluo = 0x7f0202fc;
		public static final int icon_riqi = 0x7f0202fd;
		public static final int icon_ruanjian = 0x7f0202fe;
		public static final int icon_sanbu = 0x7f0202ff;
		public static final int icon_sanbu_sel = 0x7f020300;
		public static final int icon_shaixuan1 = 0x7f020301;
		public static final int icon_shaixuan_hui = 0x7f020302;
		public static final int icon_shaixuan_hui_sel = 0x7f020303;
		public static final int icon_shanbiaoqing = 0x7f020304;
		public static final int icon_shanchu = 0x7f020305;
		public static final int icon_shanchutixing = 0x7f020306;
		public static final int icon_shanchutong = 0x7f020307;
		public static final int icon_shanchutong_sel = 0x7f020308;
		public static final int icon_shangcheng = 0x7f020309;
		public static final int icon_shangcheng_sel = 0x7f02030a;
		public static final int icon_shanping = 0x7f02030b;
		public static final int icon_shantupian = 0x7f02030c;
		public static final int icon_shantupian1 = 0x7f02030d;
		public static final int icon_shantupian1_sel = 0x7f02030e;
		public static final int icon_share_pengyouquan = 0x7f02030f;
		public static final int icon_share_qqhaoyou = 0x7f020310;
		public static final int icon_share_qqkongjian = 0x7f020311;
		public static final int icon_share_shoucang = 0x7f020312;
		public static final int icon_share_weixin = 0x7f020313;
		public static final int icon_share_xiangce = 0x7f020314;
		public static final int icon_share_xinlang = 0x7f020315;
		public static final int icon_shezhi = 0x7f020316;
		public static final int icon_shezhi_da = 0x7f020317;
		public static final int icon_shezhi_sel = 0x7f020318;
		public static final int icon_shidu = 0x7f020319;
		public static final int icon_shidu_2 = 0x7f02031a;
		public static final int icon_shidu_3 = 0x7f02031b;
		public static final int icon_shijian = 0x7f02031c;
		public static final int icon_shipin = 0x7f02031d;
		public static final int icon_shipin1 = 0x7f02031e;
		public static final int icon_shipin1_sel = 0x7f02031f;
		public static final int icon_shipin2 = 0x7f020320;
		public static final int icon_shiting = 0x7f020321;
		public static final int icon_shiting_sel = 0x7f020322;
		public static final int icon_shiyong_tab = 0x7f020323;
		public static final int icon_shoucang = 0x7f020324;
		public static final int icon_shoucang2 = 0x7f020325;
		public static final int icon_shoucang2_sel = 0x7f020326;
		public static final int icon_shoucang_da = 0x7f020327;
		public static final int icon_shoucang_sel = 0x7f020328;
		public static final int icon_shouhuodizhi = 0x7f020329;
		public static final int icon_shouqing_da = 0x7f02032a;
		public static final int icon_shouqing_xiao = 0x7f02032b;
		public static final int icon_shouxing = 0x7f02032c;
		public static final int icon_shouzhi = 0x7f02032d;
		public static final int icon_shuaxin1 = 0x7f02032e;
		public static final int icon_shucheng = 0x7f02032f;
		public static final int icon_start_news = 0x7f020330;
		public static final int icon_success = 0x7f020331;
		public static final int icon_switch_off = 0x7f020332;
		public static final int icon_switch_on = 0x7f020333;
		public static final int icon_tehuixian = 0x7f020334;
		public static final int icon_tengxun = 0x7f020335;
		public static final int icon_three = 0x7f020336;
		public static final int icon_tianjia = 0x7f020337;
		public static final int icon_tianjia_sel = 0x7f020338;
		public static final int icon_tiezi = 0x7f020339;
		public static final int icon_tingluyin = 0x7f02033a;
		public static final int icon_tips = 0x7f02033b;
		public static final int icon_tixing = 0x7f02033c;
		public static final int icon_tixingxiaobiao = 0x7f02033d;
		public static final int icon_toupiao = 0x7f02033e;
		public static final int icon_toupiao_sel = 0x7f02033f;
		public static final int icon_triangle = 0x7f020340;
		public static final int icon_triangle_gray_down_nor = 0x7f020341;
		public static final int icon_triangle_gray_down_sel = 0x7f020342;
		public static final int icon_triangle_gray_up_nor = 0x7f020343;
		public static final int icon_triangle_gray_up_sel = 0x7f020344;
		public static final int icon_tupian = 0x7f020345;
		public static final int icon_two = 0x7f020346;
		public static final int icon_user_notify = 0x7f020347;
		public static final int icon_vip = 0x7f020348;
		public static final int icon_voice_pause = 0x7f020349;
		public static final int icon_voice_play = 0x7f02034a;
		public static final int icon_wait = 0x7f02034b;
		public static final int icon_weinai = 0x7f02034c;
		public static final int icon_weinai_sel = 0x7f02034d;
		public static final int icon_weixin1 = 0x7f02034e;
		public static final int icon_weixin1_dis = 0x7f02034f;
		public static final int icon_wodebao = 0x7f020350;
		public static final int icon_wodeduobao = 0x7f020351;
		public static final int icon_wodexiu = 0x7f020352;
		public static final int icon_wodingdan2 = 0x7f020353;
		public static final int icon_wohongbao = 0x7f020354;
		public static final int icon_woyaomai1 = 0x7f020355;
		public static final int icon_wuliu = 0x7f020356;
		public static final int icon_wuliu_sel = 0x7f020357;
		public static final int icon_xiajia = 0x7f020358;
		public static final int icon_xiandingdan = 0x7f020359;
		public static final int icon_xiangce = 0x7f02035a;
		public static final int icon_xiangce1 = 0x7f02035b;
		public static final int icon_xiangce1_sel = 0x7f02035c;
		public static final int icon_xiaotixing = 0x7f02035d;
		public static final int icon_xiaotixing_sel = 0x7f02035e;
		public static final int icon_xiaoxi1 = 0x7f02035f;
		public static final int icon_xiaoxiong1 = 0x7f020360;
		public static final int icon_xiazai = 0x7f020361;
		public static final int icon_xiazai_sel = 0x7f020362;
		public static final int icon_xieriji = 0x7f020363;
		public static final int icon_xinbao = 0x7f020364;
		public static final int icon_xinlang = 0x7f020365;
		public static final int icon_xiumengyin = 0x7f020366;
		public static final int icon_xiumengyin_da = 0x7f020367;
		public static final int icon_xiumengzhao = 0x7f020368;
		public static final int icon_xiumengzhao_da = 0x7f020369;
		public static final int icon_xiushi = 0x7f02036a;
		public static final int icon_xiuweishi = 0x7f02036b;
		public static final int icon_xiuweishi_da = 0x7f02036c;
		public static final int icon_xiuyin = 0x7f02036d;
		public static final int icon_xiuzhao = 0x7f02036e;
		public static final int icon_yanzheng = 0x7f02036f;
		public static final int icon_yanzheng_sel = 0x7f020370;
		public static final int icon_yaoxiu = 0x7f020371;
		public static final int icon_yidiyong = 0x7f020372;
		public static final int icon_yiguoqi = 0x7f020373;
		public static final int icon_yinlian1 = 0x7f020374;
		public static final int icon_yinlian1_dis = 0x7f020375;
		public static final int icon_yinpin = 0x7f020376;
		public static final int icon_yinpin1 = 0x7f020377;
		public static final int icon_yinpin1_sel = 0x7f020378;
		public static final int icon_yinshi = 0x7f020379;
		public static final int icon_yinye = 0x7f02037a;
		public static final int icon_yishiyong = 0x7f02037b;
		public static final int icon_yiyuan = 0x7f02037c;
		public static final int icon_yiyuan_sel = 0x7f02037d;
		public static final int icon_youlechang = 0x7f02037e;
		public static final int icon_youlechang_sel = 0x7f02037f;
		public static final int icon_yueduliang = 0x7f020380;
		public static final int icon_yundong = 0x7f020381;
		public static final int icon_yundong_sel = 0x7f020382;
		public static final int icon_zan = 0x7f020383;
		public static final int icon_zan2 = 0x7f020384;
		public static final int icon_zan2_sel = 0x7f020385;
		public static final int icon_zaojiao = 0x7f020386;
		public static final int icon_zhanting = 0x7f020387;
		public static final int icon_zhidao = 0x7f020388;
		public static final int icon_zhidao_sel = 0x7f020389;
		public static final int icon_zhiding = 0x7f02038a;
		public static final int icon_zhifubao1 = 0x7f02038b;
		public static final int icon_zhifubao1_dis = 0x7f02038c;
		public static final int icon_zhongxin = 0x7f02038d;
		public static final int icon_zhoubian = 0x7f02038e;
		public static final int icon_zidingyi = 0x7f02038f;
		public static final int icon_zidingyi_sel = 0x7f020390;
		public static final int icon_zidongfang = 0x7f020391;
		public static final int icon_zidongfang_sel = 0x7f020392;
		public static final int icon_ziwaixiang = 0x7f020393;
		public static final int icon_zuijia = 0x7f020394;
		public static final int icon_zuimanyi = 0x7f020395;
		public static final int icon_zuimanyi_sel = 0x7f020396;
		public static final int image_myprogressbar = 0x7f020397;
		public static final int img_cancel_supermarket = 0x7f020398;
		public static final int img_default_add = 0x7f020399;
		public static final int img_default_big = 0x7f02039a;
		public static final int img_default_mid = 0x7f02039b;
		public static final int img_default_pic = 0x7f02039c;
		public static final int img_default_small = 0x7f02039d;
		public static final int img_delete_black = 0x7f02039e;
		public static final int img_delete_white = 0x7f02039f;
		public static final int img_download_software = 0x7f0203a0;
		public static final int img_download_software_2xn = 0x7f0203a1;
		public static final int img_huanchongtouxiang = 0x7f0203a2;
		public static final int img_label_software = 0x7f0203a3;
		public static final int img_morentouxiang = 0x7f0203a4;
		public static final int img_morentupian = 0x7f0203a5;
		public static final int img_new_points = 0x7f0203a6;
		public static final int img_play_count = 0x7f0203a7;
		public static final int img_save_white = 0x7f0203a8;
		public static final int img_shouxingtou = 0x7f0203a9;
		public static final int img_shuaxin = 0x7f0203aa;
		public static final int img_zoomin_nor = 0x7f0203ab;
		public static final int img_zoomin_sel = 0x7f0203ac;
		public static final int img_zoomout_nor = 0x7f0203ad;
		public static final int img_zoomout_sel = 0x7f0203ae;
		public static final int indicator_arrow = 0x7f0203af;
		public static final int indicator_bg_bottom = 0x7f0203b0;
		public static final int indicator_bg_top = 0x7f0203b1;
		public static final int indicatornull = 0x7f0203b2;
		public static final int jiahaoyou = 0x7f0203b3;
		public static final int layout_bg = 0x7f0203b4;
		public static final int logo_360 = 0x7f0203b5;
		public static final int logo_360_special = 0x7f0203b6;
		public static final int logo_91 = 0x7f0203b7;
		public static final int logo_91_android = 0x7f0203b8;
		public static final int logo_android = 0x7f0203b9;
		public static final int logo_baidu = 0x7f0203ba;
		public static final int logo_sougou = 0x7f0203bb;
		public static final int mb_checkboxstyle = 0x7f0203bc;
		public static final int mb_comments_ratingbar = 0x7f0203bd;
		public static final int mb_selstyle = 0x7f0203be;
		public static final int mengbaoxiu = 0x7f0203bf;
		public static final int myprogressbar = 0x7f0203c0;
		public static final int next = 0x7f0203c1;
		public static final int next_disable = 0x7f0203c2;
		public static final int notify_icon = 0x7f0203c3;
		public static final int po_seekbar = 0x7f0203c4;
		public static final int prev = 0x7f0203c5;
		public static final int prev_disable = 0x7f0203c6;
		public static final int probar_c1 = 0x7f0203c7;
		public static final int probar_r5_c34_c4 = 0x7f0203c8;
		public static final int rijitu = 0x7f0203c9;
		public static final int seekbar_thumb = 0x7f0203ca;
		public static final int shape_bottom_r5_c2 = 0x7f0203cb;
		public static final int shape_left_r3_c11 = 0x7f0203cc;
		public static final int shape_left_r3_cts11 = 0x7f0203cd;
		public static final int shape_middle_c11 = 0x7f0203ce;
		public static final int shape_middle_cts11 = 0x7f0203cf;
		public static final int shape_ov_c25 = 0x7f0203d0;
    }

    public static final class id {
		public static final int view_spilt=0x7f0a0063;
		public static final int tv_time=0x7f0a0081;
		public static final int tv_date=0x7f0a009b;
		public static final int view_end=0x7f0a067c;
		public static final int wccimg_arrow_receiverinfo=0x7f0a006e;
		public static final int tv_receivername=0x7f0a0072;
		public static final int tv_receiverphone=0x7f0a0073;
		public static final int tv_receiveraddress=0x7f0a0074;
		public static final int tv_endTime=0x7f0a006a;
		public static final int tv_data=0x7f0a006b;
		public static final int tv_cause=0x7f0a0078;
		public static final int view_other_support=0x7f0a0421;
		public static final int tv_tips=0x7f0a003d;
		public static final int tv_prom_content=0x7f0a0039;
		public static final int tv_prom_title=0x7f0a0038;
		public static final int tv_companyname=0x7f0a0049;
		public static final int wccWebView=0x7f0a005a;
		public static final int tv_title=0x7f0a0056;
		public static final int tv_content=0x7f0a0057;
		public static final int tv_invoice=0x7f0a0051;
		public static final int tv_right=0x7f0a0050;
		public static final int visible=0x7f0a0004;
		public static final int vertical=0x7f0a0008;

		public static final int txt_title=0x7f0a00ce;
		public static final int txt_main_tip=0x7f0a00cf;
		public static final int txt_action_2=0x7f0a00d3;
		public static final int view_amount=0x7f0a0533;
		public static final int txt_minor_tip=0x7f0a00d0;
		public static final int txt_action_3=0x7f0a00d4;
		public static final int view_line=0x7f0a00d6;
		public static final int tv_username=0x7f0a00da;
		public static final int tv_playcount=0x7f0a00e0;
		public static final int tv_time_seconds=0x7f0a00de;
		public static final int tv_wati_message=0x7f0a010f;
		public static final int tv_number=0x7f0a0114;
		public static final int tv_weather=0x7f0a00a1;
		public static final int tv_temp_dur=0x7f0a009f;
		public static final int tv_fog=0x7f0a00a4;
		public static final int tv_haze=0x7f0a00a3;
		public static final int tv_freeze=0x7f0a00a5;
		public static final int tv_pm_value=0x7f0a00a8;
		public static final int tv_pm_content=0x7f0a00a9;
		public static final int tv_sunrise=0x7f0a00aa;
		public static final int tv_sunset=0x7f0a00ab;
		public static final int tv_wind=0x7f0a00ac;
		public static final int tv_wind_content=0x7f0a00ad;
		public static final int tv_wetness=0x7f0a00ae;
		public static final int tv_bottomoverlying_right1=0x7f0a0450;
		public static final int tv_bottomoverlying_right2=0x7f0a0451;
		public static final int view_bottom_line=0x7f0a0645;
		public static final int tv_price=0x7f0a0183;
		public static final int tv_price_old=0x7f0a027c;

		public static final int tv_num=0x7f0a026f;
		public static final int tv_share=0x7f0a06fb;
		public static final int view_top=0x7f0a03d0;
		public static final int view_bottom=0x7f0a03d3;
		public static final int tv_delete=0x7f0a0040;
		public static final int tv_filter=0x7f0a01a6;

		public static final int tv_sort=0x7f0a0592;
		public static final int tv_tip=0x7f0a01ab;
		public static final int tv_mark=0x7f0a0084;
		public static final int tv_intro=0x7f0a022d;
		public static final int tv_papers=0x7f0a012d;
		public static final int tv_expandable_content=0x7f0a02a3;

		public static final int vv_line=0x7f0a06e1;
		public static final int tv_msg=0x7f0a02b8;
		public static final int tv_context=0x7f0a048a;
		public static final int tv_status=0x7f0a04c8;

		public static final int tv_bottomoverlying=0x7f0a044f;
		public static final int tv_brand=0x7f0a0215;
		public static final int tv_brand_name=0x7f0a03e6;
		public static final int tv_browse=0x7f0a0512;
		public static final int tv_btn=0x7f0a01dd;
		public static final int tv_buy=0x7f0a0641;
		public static final int tv_buycount=0x7f0a00e1;
		public static final int tv_buypoint=0x7f0a00fe;
		public static final int tv_buyprice=0x7f0a00ff;
		public static final int tv_calculate=0x7f0a03a5;
		public static final int tv_can_witrhdraw_money=0x7f0a0120;
		public static final int tv_cancel=0x7f0a058b;
		public static final int tv_card_intro=0x7f0a040f;
		public static final int tv_cart_num=0x7f0a058f;
		public static final int tv_case=0x7f0a04c4;
		public static final int tv_cash_msg=0x7f0a05f4;
		public static final int tv_category=0x7f0a03f7;
		public static final int tv_category_name=0x7f0a0416;
		public static final int tv_chatcontent=0x7f0a0166;
		public static final int tv_choose=0x7f0a040d;
		public static final int tv_city=0x7f0a02c3;
		public static final int tv_clock=0x7f0a0249;
		public static final int tv_code=0x7f0a03cf;
		public static final int tv_collect=0x7f0a0291;
		public static final int tv_column=0x7f0a0500;
		public static final int tv_comapy=0x7f0a03ce;
		public static final int tv_comment=0x7f0a0239;
		public static final int tv_comment_content=0x7f0a00e3;
		public static final int tv_comment_count=0x7f0a0293;
		public static final int tv_comment_select=0x7f0a014c;
		public static final int tv_comment_title=0x7f0a0147;
		public static final int tv_commodity_name=0x7f0a0671;
		public static final int tv_commonsoftware_item_name=0x7f0a01e8;
		public static final int tv_commonsoftware_item_price=0x7f0a01ed;
		public static final int tv_commonsoftware_item_size=0x7f0a01ea;
		public static final int tv_commonsoftware_item_summary=0x7f0a01e9;
		public static final int tv_comparative=0x7f0a05ae;
		public static final int tv_complete=0x7f0a052f;
		public static final int tv_condition=0x7f0a04ef;
		public static final int tv_consignee=0x7f0a062c;
		public static final int tv_contact_addr_city=0x7f0a0202;
		public static final int tv_content_item=0x7f0a016d;
		public static final int tv_content_remind=0x7f0a024b;
		public static final int tv_count=0x7f0a01a9;
		public static final int tv_cprice=0x7f0a0665;
		public static final int tv_cprice_title=0x7f0a0666;
		public static final int tv_cur_host_title=0x7f0a0310;
		public static final int tv_current_price=0x7f0a0430;
		public static final int tv_cyclopedia_content=0x7f0a0459;
		public static final int tv_default=0x7f0a004d;
		public static final int tv_delivery=0x7f0a057b;
		public static final int tv_delivery_icon=0x7f0a05a6;
		public static final int tv_delivery_str=0x7f0a05a7;
		public static final int tv_describe=0x7f0a0590;
		public static final int tv_description=0x7f0a0144;
		public static final int tv_discount=0x7f0a027d;
		public static final int tv_discrip=0x7f0a0347;
		public static final int tv_distance=0x7f0a0195;
		public static final int tv_duty_free=0x7f0a0672;
		public static final int tv_dutyfree=0x7f0a05a2;
		public static final int tv_edit_title=0x7f0a06f8;
		public static final int tv_edittexttitle=0x7f0a055c;
		public static final int tv_end_time=0x7f0a04e5;
		public static final int tv_explain=0x7f0a0177;
		public static final int tv_express_name=0x7f0a02ab;
		public static final int tv_failView=0x7f0a00d7;
		public static final int tv_firstcomment=0x7f0a022a;
		public static final int tv_floor=0x7f0a02c2;
		public static final int tv_fold=0x7f0a050d;
		public static final int tv_frd_visiable=0x7f0a0237;
		public static final int tv_free=0x7f0a04c1;
		public static final int tv_freight=0x7f0a0079;
		public static final int tv_freight_tip=0x7f0a065e;
		public static final int tv_fruit_name=0x7f0a0143;
		public static final int tv_good=0x7f0a02c9;
		public static final int tv_grab_curhost=0x7f0a0311;
		public static final int tv_grab_needpoint=0x7f0a0313;
		public static final int tv_grab_needpoint_title=0x7f0a0312;
		public static final int tv_grab_remainpoint=0x7f0a0316;
		public static final int tv_grab_remainpoint_title=0x7f0a0315;
		public static final int tv_grabhost_commodityname=0x7f0a030f;
		public static final int tv_greeting_num=0x7f0a0318;
		public static final int tv_greeting_tip=0x7f0a05ee;
		public static final int tv_group=0x7f0a04aa;
		public static final int tv_have_sold=0x7f0a05a3;
		public static final int tv_highest=0x7f0a05cf;
		public static final int tv_hint=0x7f0a0132;
		public static final int tv_history=0x7f0a058a;
		public static final int tv_hor=0x7f0a0358;
		public static final int tv_hot=0x7f0a02c5;
		public static final int tv_hour=0x7f0a0442;
		public static final int tv_i_win=0x7f0a04d6;
		public static final int tv_icon=0x7f0a06d6;
		public static final int tv_idcard=0x7f0a0509;
		public static final int tv_indiana_rule=0x7f0a039b;
		public static final int tv_indicater=0x7f0a073e;
		public static final int tv_information=0x7f0a0532;
		public static final int tv_input_hint_info=0x7f0a0070;
		public static final int tv_input_voucher=0x7f0a0414;
		public static final int tv_inputpwd_title=0x7f0a00ef;
		public static final int tv_intoduce_top=0x7f0a0681;
		public static final int tv_intro_num=0x7f0a007c;
		public static final int tv_introduce=0x7f0a0689;
		public static final int tv_inventory=0x7f0a05a4;
		public static final int tv_join_detail=0x7f0a04db;
		public static final int tv_join_title=0x7f0a04d8;
		public static final int tv_joni=0x7f0a026d;
		public static final int tv_key_bad=0x7f0a06c6;
		public static final int tv_key_good=0x7f0a06c4;
		public static final int tv_latest_comments=0x7f0a0289;
		public static final int tv_latest_sort=0x7f0a0378;
		public static final int tv_leave_word=0x7f0a06b5;
		public static final int tv_left=0x7f0a019f;
		public static final int tv_left_key=0x7f0a05d3;
		public static final int tv_left_num=0x7f0a05d2;
		public static final int tv_level=0x7f0a02c1;
		public static final int tv_limited=0x7f0a0068;
		public static final int tv_limitnum=0x7f0a01f6;
		public static final int tv_line=0x7f0a00a6;
		public static final int tv_listen=0x7f0a04c2;
		public static final int tv_luck_code=0x7f0a04ca;
		public static final int tv_maintitle=0x7f0a01cb;
		public static final int tv_mall_price=0x7f0a0408;
		public static final int tv_market_name=0x7f0a01ae;
		public static final int tv_market_store_name=0x7f0a01af;
		public static final int tv_max=0x7f0a035f;
		public static final int tv_message=0x7f0a0465;
		public static final int tv_middle_key=0x7f0a05d5;
		public static final int tv_middle_num=0x7f0a05d4;
		public static final int tv_minute=0x7f0a0443;
		public static final int tv_money=0x7f0a04c5;
		public static final int tv_more=0x7f0a0174;
		public static final int tv_mutiple_sort=0x7f0a0375;
		public static final int tv_my_phone_number=0x7f0a0398;
		public static final int tv_mycity=0x7f0a061d;
		public static final int tv_name=0x7f0a004b;
		public static final int tv_need_time=0x7f0a0383;
		public static final int tv_need_total_time=0x7f0a0382;
		public static final int tv_needpoints=0x7f0a01f5;
		public static final int tv_negative=0x7f0a0491;
		public static final int tv_new=0x7f0a04df;
		public static final int tv_new_price=0x7f0a05bb;
		public static final int tv_newsreport_item_content=0x7f0a052b;
		public static final int tv_newsreport_item_source=0x7f0a052c;
		public static final int tv_next_msg=0x7f0a05fa;
		public static final int tv_next_turn=0x7f0a05e1;
		public static final int tv_nickname=0x7f0a00f9;
		public static final int tv_no_info_tip=0x7f0a0566;
		public static final int tv_nohistory=0x7f0a0609;
		public static final int tv_nor=0x7f0a034c;
		public static final int tv_not4sale_count=0x7f0a066c;
		public static final int tv_not4sale_price=0x7f0a066b;
		public static final int tv_not4sale_text=0x7f0a066a;
		public static final int tv_not4sell_name=0x7f0a0675;
		public static final int tv_not4sell_num=0x7f0a0677;
		public static final int tv_not4sell_price=0x7f0a0676;
		public static final int tv_note=0x7f0a01a2;
		public static final int tv_num1=0x7f0a0520;
		public static final int tv_num2=0x7f0a0521;
		public static final int tv_num3=0x7f0a0522;
		public static final int tv_num4=0x7f0a0523;
		public static final int tv_num5=0x7f0a0524;
		public static final int tv_num_intro=0x7f0a06e2;
		public static final int tv_official_content=0x7f0a0283;
		public static final int tv_official_name=0x7f0a0281;
		public static final int tv_official_time=0x7f0a0282;
		public static final int tv_old=0x7f0a04e0;
		public static final int tv_old_price=0x7f0a0647;
		public static final int tv_old_title=0x7f0a05a1;
		public static final int tv_open=0x7f0a03a0;
		public static final int tv_open_information=0x7f0a0531;
		public static final int tv_open_time=0x7f0a0370;
		public static final int tv_oprice=0x7f0a0667;
		public static final int tv_oprice_title=0x7f0a0668;
		public static final int tv_order_count=0x7f0a06fd;
		public static final int tv_order_number=0x7f0a0563;
		public static final int tv_order_time=0x7f0a0560;
		public static final int tv_orgin_price=0x7f0a05bc;
		public static final int tv_origin_price=0x7f0a039d;
		public static final int tv_original=0x7f0a0511;
		public static final int tv_original_yuan=0x7f0a0619;
		public static final int tv_parent_name=0x7f0a0277;
		public static final int tv_participant=0x7f0a04cc;
		public static final int tv_participation_info=0x7f0a0384;
		public static final int tv_pearl=0x7f0a0211;
		public static final int tv_permit=0x7f0a0321;
		public static final int tv_phone=0x7f0a004c;
		public static final int tv_phone_title=0x7f0a00ec;
		public static final int tv_pm_line=0x7f0a00a7;
		public static final int tv_point=0x7f0a02fc;
		public static final int tv_points=0x7f0a02fa;
		public static final int tv_positive=0x7f0a01f9;
		public static final int tv_press_speak=0x7f0a03ad;
		public static final int tv_price_high=0x7f0a063e;
		public static final int tv_price_low=0x7f0a063d;
		public static final int tv_price_now=0x7f0a05a0;
		public static final int tv_price_title=0x7f0a059f;
		public static final int tv_prod_name=0x7f0a042f;
		public static final int tv_produce=0x7f0a04a5;
		public static final int tv_product=0x7f0a0630;
		public static final int tv_product_class=0x7f0a061b;
		public static final int tv_product_intro=0x7f0a0381;
		public static final int tv_product_name=0x7f0a04de;
		public static final int tv_product_price=0x7f0a0625;
		public static final int tv_progress=0x7f0a0361;
		public static final int tv_progress_status=0x7f0a04d0;
		public static final int tv_progress_value=0x7f0a039e;
		public static final int tv_promotion=0x7f0a06b7;
		public static final int tv_provider=0x7f0a04b1;
		public static final int tv_public_date=0x7f0a00a0;
		public static final int tv_qualify_detection_news=0x7f0a05c1;
		public static final int tv_qualify_produce_name=0x7f0a05bf;
		public static final int tv_rank=0x7f0a033e;
		public static final int tv_rcmdprod=0x7f0a05b7;
		public static final int tv_re_audio=0x7f0a0260;
		public static final int tv_re_video=0x7f0a0269;
		public static final int tv_redenv_money=0x7f0a0393;
		public static final int tv_redenv_pay=0x7f0a0392;
		public static final int tv_redenvelope_tip=0x7f0a05e6;
		public static final int tv_redpoint=0x7f0a02ce;
		public static final int tv_redpoint_greeting=0x7f0a05f1;
		public static final int tv_redpoint_redenvelope=0x7f0a05e9;
		public static final int tv_reduce_icon=0x7f0a05a8;
		public static final int tv_reduce_str=0x7f0a05a9;
		public static final int tv_refresh=0x7f0a0352;
		public static final int tv_releasetime=0x7f0a0346;
		public static final int tv_remain=0x7f0a05cb;
		public static final int tv_remain_money=0x7f0a05cc;
		public static final int tv_remaining=0x7f0a02bc;
		public static final int tv_remarks=0x7f0a011d;
		public static final int tv_renew=0x7f0a02d6;
		public static final int tv_reply=0x7f0a02c7;
		public static final int tv_rest_count=0x7f0a0363;
		public static final int tv_rest_value=0x7f0a04cf;
		public static final int tv_rightOperation_righttext=0x7f0a046c;
		public static final int tv_right_key=0x7f0a05d7;
		public static final int tv_right_num=0x7f0a05d6;
		public static final int tv_rightbottom=0x7f0a019d;
		public static final int tv_satisfy=0x7f0a02c4;
		public static final int tv_save=0x7f0a04fe;
		public static final int tv_scan=0x7f0a0589;
		public static final int tv_score=0x7f0a05b1;
		public static final int tv_search=0x7f0a0170;
		public static final int tv_second=0x7f0a0444;
		public static final int tv_sel=0x7f0a034d;
		public static final int tv_sel2=0x7f0a034f;
		public static final int tv_select_input_phone=0x7f0a0397;
		public static final int tv_selected=0x7f0a02fd;
		public static final int tv_seller=0x7f0a062a;
		public static final int tv_seller_name=0x7f0a0624;
		public static final int tv_send=0x7f0a04b9;
		public static final int tv_send_num=0x7f0a05da;
		public static final int tv_send_time=0x7f0a067d;
		public static final int tv_send_title=0x7f0a05d9;
		public static final int tv_sendtime=0x7f0a0164;
		public static final int tv_service=0x7f0a0182;
		public static final int tv_setsatisty=0x7f0a0588;
		public static final int tv_share_msg=0x7f0a0187;
		public static final int tv_show_provider=0x7f0a048e;
		public static final int tv_show_title=0x7f0a048d;
		public static final int tv_showorhide=0x7f0a0570;
		public static final int tv_sign=0x7f0a02d5;
		public static final int tv_single_price=0x7f0a0673;
		public static final int tv_size=0x7f0a01aa;
		public static final int tv_softwareDescription=0x7f0a024d;
		public static final int tv_soon_sort=0x7f0a037b;
		public static final int tv_spec=0x7f0a0181;
		public static final int tv_spread=0x7f0a0342;
		public static final int tv_stage=0x7f0a04c6;
		public static final int tv_state=0x7f0a02a8;
		public static final int tv_state_msg=0x7f0a0371;
		public static final int tv_statement=0x7f0a0493;
		public static final int tv_status_newline=0x7f0a0503;
		public static final int tv_status_tips=0x7f0a04eb;
		public static final int tv_store_name=0x7f0a0501;
		public static final int tv_sub1content=0x7f0a01ce;
		public static final int tv_sub1title=0x7f0a01cd;
		public static final int tv_sub2content=0x7f0a01cf;
		public static final int tv_sub2title=0x7f0a03e0;
		public static final int tv_sub3content=0x7f0a01d0;
		public static final int tv_sub3icon=0x7f0a03e2;
		public static final int tv_sub3second=0x7f0a03e3;
		public static final int tv_sub4content=0x7f0a01d4;
		public static final int tv_sub5content=0x7f0a01d5;
		public static final int tv_sub6content=0x7f0a01d8;
		public static final int tv_sub6title=0x7f0a01d7;
		public static final int tv_sub7content=0x7f0a01dc;
		public static final int tv_sub7image=0x7f0a01db;
		public static final int tv_sub7title=0x7f0a01da;
		public static final int tv_sub_cate_name=0x7f0a0431;
		public static final int tv_sub_code=0x7f0a0502;
		public static final int tv_sub_description=0x7f0a0145;
		public static final int tv_sub_title=0x7f0a01fb;
		public static final int tv_subname=0x7f0a0199;
		public static final int tv_subtitle=0x7f0a05fd;
		public static final int tv_subtitle_activity=0x7f0a069b;
		public static final int tv_subtitle_ver=0x7f0a06d5;
		public static final int tv_subtotal_price=0x7f0a0628;
		public static final int tv_sum_num=0x7f0a0627;
		public static final int tv_sum_participant=0x7f0a04ce;
		public static final int tv_summary_info=0x7f0a0326;
		public static final int tv_tags=0x7f0a0270;
		public static final int tv_temp=0x7f0a009d;
		public static final int tv_tencent=0x7f0a0279;
		public static final int tv_term=0x7f0a04f1;
		public static final int tv_test=0x7f0a003b;
		public static final int tv_time_diary=0x7f0a0244;
		public static final int tv_time_remind=0x7f0a024a;
		public static final int tv_timeduration=0x7f0a0167;
		public static final int tv_timer=0x7f0a059e;
		public static final int tv_times=0x7f0a020d;
		public static final int tv_title_activity=0x7f0a069a;
		public static final int tv_title_ratingbar=0x7f0a01d3;
		public static final int tv_today_amount=0x7f0a05dc;
		public static final int tv_today_key=0x7f0a05f6;
		public static final int tv_today_pre=0x7f0a05db;
		public static final int tv_today_suffix=0x7f0a05dd;
		public static final int tv_today_val=0x7f0a05f7;
		public static final int tv_tomorrow_amount=0x7f0a05df;
		public static final int tv_tomorrow_key=0x7f0a05f8;
		public static final int tv_tomorrow_pre=0x7f0a05de;
		public static final int tv_tomorrow_suffix=0x7f0a05e0;
		public static final int tv_tomorrow_val=0x7f0a05f9;
		public static final int tv_top=0x7f0a044a;
		public static final int tv_total_count=0x7f0a0362;
		public static final int tv_total_point=0x7f0a04ae;
		public static final int tv_total_price=0x7f0a0380;
		public static final int tv_total_time=0x7f0a04ad;
		public static final int tv_tradetime=0x7f0a054b;
		public static final int tv_transfer_yuan=0x7f0a0617;
		public static final int tv_try_out_sub_title=0x7f0a029e;
		public static final int tv_try_out_title=0x7f0a029d;
		public static final int tv_tryout=0x7f0a0184;
		public static final int tv_type=0x7f0a00e2;
		public static final int tv_union_pay=0x7f0a038e;
		public static final int tv_update=0x7f0a01c5;
		public static final int tv_user=0x7f0a05fc;
		public static final int tv_user_name=0x7f0a036d;
		public static final int tv_uvrad=0x7f0a00b0;
		public static final int tv_uvrad_content=0x7f0a00b1;
		public static final int tv_value=0x7f0a0585;
		public static final int tv_value_bad=0x7f0a06c7;
		public static final int tv_value_good=0x7f0a06c5;
		public static final int tv_version=0x7f0a0334;
		public static final int tv_view=0x7f0a05d0;
		public static final int tv_view_count=0x7f0a0295;
		public static final int tv_view_detail=0x7f0a0536;
		public static final int tv_visiable=0x7f0a023c;
		public static final int tv_vote=0x7f0a0744;
		public static final int tv_voucher=0x7f0a0505;
		public static final int tv_voucher_code=0x7f0a0413;
		public static final int tv_voucher_tip=0x7f0a0412;
		public static final int tv_wear_title=0x7f0a0448;
		public static final int tv_weixin_pay=0x7f0a038a;
		public static final int tv_wetness_content=0x7f0a00af;
		public static final int tv_why1=0x7f0a06c1;
		public static final int tv_why2=0x7f0a06c2;
		public static final int tv_winner=0x7f0a04c9;
		public static final int tv_winner_count=0x7f0a036f;
		public static final int tv_xinlang=0x7f0a027a;
		public static final int tv_yuan=0x7f0a0121;
		public static final int tv_zan=0x7f0a0238;
		public static final int twolineName=0x7f0a06d8;
		public static final int viewEnd=0x7f0a0023;
		public static final int viewStart=0x7f0a0022;
		public static final int view_alipay=0x7f0a0387;
		public static final int view_bottomoverlying_left=0x7f0a044e;
		public static final int view_divide_line=0x7f0a0660;
		public static final int view_dividerline_type=0x7f0a0119;
		public static final int view_latest_sort=0x7f0a0379;
		public static final int view_linedown=0x7f0a070b;
		public static final int view_lineup=0x7f0a0709;
		public static final int view_mutiple_sort=0x7f0a0376;
		public static final int view_open=0x7f0a0538;
		public static final int view_open_amount=0x7f0a0537;
		public static final int view_redenv_pay=0x7f0a0394;
		public static final int view_search_left=0x7f0a0474;
		public static final int view_search_right=0x7f0a0477;
		public static final int view_self_support=0x7f0a041a;
		public static final int view_shade=0x7f0a06a2;
		public static final int view_soon_sort=0x7f0a037c;
		public static final int view_space=0x7f0a01b4;
		public static final int view_union_pay=0x7f0a038f;
		public static final int view_weixin_pay=0x7f0a038b;
		public static final int viewpager=0x7f0a015b;
		public static final int viewstub_1xn=0x7f0a01e5;
		public static final int voice_rcd_hint_loading=0x7f0a073f;
		public static final int voice_rcd_hint_rcding=0x7f0a073b;
		public static final int voice_rcd_hint_tooshort=0x7f0a0741;
		public static final int volume=0x7f0a073d;
		public static final int vv_line_bottom=0x7f0a043b;
		public static final int vv_line_title=0x7f0a043a;
		public static final int vv_video=0x7f0a0268;
		public static final int w_content1=0x7f0a0746;
		public static final int w_content2=0x7f0a0747;
		public static final int watermark=0x7f0a01a0;
		public static final int watermark_commonsoftware_item=0x7f0a01eb;
		public static final int webview=0x7f0a0030;

        public static final int webviewTitle=0x7f0a074e;

        public static final int webview_close=0x7f0a074b;

        public static final int webview_quit=0x7f0a074a;

        public static final int webview_share=0x7f0a074c;

        public static final int widget_layout_product_qualify=0x7f0a05c3;

        public static final int wmv_greeting=0x7f0a05ef;

        public static final int wmv_redenvelope=0x7f0a05e7;

        public static final int wv_join_msg=0x7f0a0364;

        public static final int wv_myrob_num=0x7f0a0365;

        public static final int yes=0x7f0a0024;
    }

    public static final class layout {
        public static final int aboutus=0x7f030000;

        public static final int act_prom_item=0x7f030001;

        public static final int activity_main=0x7f030002;

        public static final int add_picture=0x7f030003;

        public static final int add_picture_list=0x7f030004;

        public static final int add_trial_report_item=0x7f030005;

        public static final int address_edit=0x7f030006;

        public static final int address_item=0x7f030007;

        public static final int advpageadapter_fill_item=0x7f030008;

        public static final int advpageadapter_item=0x7f030009;

        public static final int album_detail=0x7f03000a;

        public static final int all_comment=0x7f03000b;

        public static final int applicantion_list=0x7f03000c;

        public static final int apply_address=0x7f03000d;

        public static final int applysale_editor=0x7f03000e;

        public static final int arc_menu=0x7f03000f;

        public static final int audio_recoder_simple=0x7f030010;

        public static final int audio_record_dialog=0x7f030011;

        public static final int audiorecordcontrol=0x7f030012;

        public static final int baby_diary=0x7f030013;

        public static final int baby_health_main=0x7f030014;

        public static final int baby_infomation=0x7f030015;

        public static final int babys_head=0x7f030016;

        public static final int bank_cert_item=0x7f030017;

        public static final int bannerbar_fillparent=0x7f030018;

        public static final int bdp_update_activity_confirm_dialog=0x7f030019;

        public static final int behavior_item=0x7f03001a;

        public static final int bill_list_content=0x7f03001b;

        public static final int bind_settings=0x7f03001c;

        public static final int bless_item=0x7f03001d;

        public static final int btn_r25_cts13_c13=0x7f03001e;

        public static final int button_selected=0x7f03001f;

        public static final int buypoints_item=0x7f030020;

        public static final int calendar_dialog=0x7f030021;

        public static final int cardcontent=0x7f030022;

        public static final int cash_activity=0x7f030023;

        public static final int cash_dialog=0x7f030024;

        public static final int change_dialog=0x7f030025;

        public static final int chat_item=0x7f030026;

        public static final int chat_singleexpression=0x7f030027;

        public static final int chatitemholder=0x7f030028;

        public static final int chatting=0x7f030029;

        public static final int chatting_item_left=0x7f03002a;

        public static final int chatting_item_msg_text_left=0x7f03002b;

        public static final int chatting_item_msg_text_right=0x7f03002c;

        public static final int chatting_item_right=0x7f03002d;

        public static final int chatting_main=0x7f03002e;

        public static final int check_tryout_report=0x7f03002f;

        public static final int checktrueorfalse=0x7f030030;

        public static final int choosewithcheckbox_item=0x7f030031;

        public static final int city_settings=0x7f030032;

        public static final int column_fragment=0x7f030033;

        public static final int column_item=0x7f030034;

        public static final int comment_item=0x7f030035;

        public static final int commentsfragment=0x7f030036;

        public static final int commit_apply_tryout_success=0x7f030037;

        public static final int common_comment_with_titlebar=0x7f030038;

        public static final int common_dialog=0x7f030039;

        public static final int common_dialog_list=0x7f03003a;

        public static final int common_divide_line_horizontal=0x7f03003b;

        public static final int common_divide_line_vertical=0x7f03003c;

        public static final int common_expandable_child_item=0x7f03003d;

        public static final int common_expandable_group_item=0x7f03003e;

        public static final int common_grid=0x7f03003f;

        public static final int common_gridview_item=0x7f030040;

        public static final int common_image=0x7f030041;

        public static final int common_line11_hor=0x7f030042;

        public static final int common_line4_hor=0x7f030043;

        public static final int common_line4_hor_l10=0x7f030044;

        public static final int common_line4_hor_l15=0x7f030045;

        public static final int common_line4_hor_l90=0x7f030046;

        public static final int common_linearlayout_in_scrollview=0x7f030047;

        public static final int common_list=0x7f030048;

        public static final int common_only_framelayout=0x7f030049;

        public static final int common_searchbar=0x7f03004a;

        public static final int common_software=0x7f03004b;

        public static final int common_textview=0x7f03004c;

        public static final int common_textview_bottom_line=0x7f03004d;

        public static final int common_used_market_item=0x7f03004e;

        public static final int common_wccflipper_image_items=0x7f03004f;

        public static final int common_wcclistview_failview=0x7f030050;

        public static final int commonfieldeditbar=0x7f030051;

        public static final int commonfieldviewbar=0x7f030052;

        public static final int commonfragment_with_tabbar=0x7f030053;

        public static final int commonfragment_with_title=0x7f030054;

        public static final int commonfragment_withbannerbar=0x7f030055;

        public static final int commonlayoutforholder=0x7f030056;

        public static final int commonlist_item=0x7f030057;

        public static final int commonsoftware=0x7f030058;

        public static final int commonsoftware_2xn_row=0x7f030059;

        public static final int commonsoftware_item=0x7f03005a;

        public static final int commonsoftware_item_right_1xn=0x7f03005b;

        public static final int commonsoftware_section=0x7f03005c;

        public static final int confirm_prize_dialog=0x7f03005d;

        public static final int consultation_comment=0x7f03005e;

        public static final int contact_addr_edit=0x7f03005f;

        public static final int controler=0x7f030060;

        public static final int current_record_item=0x7f030061;

        public static final int curve=0x7f030062;

        public static final int cutpicture=0x7f030063;

        public static final int date_time_picker=0x7f030064;

        public static final int date_time_wheel=0x7f030065;

        public static final int detailextracomment=0x7f030066;

        public static final int dialog_medal=0x7f030067;

        public static final int diary_cover=0x7f030068;

        public static final int diary_detail=0x7f030069;

        public static final int diary_editor=0x7f03006a;

        public static final int diary_item=0x7f03006b;

        public static final int diary_media_item=0x7f03006c;

        public static final int diary_remind_editor=0x7f03006d;

        public static final int diary_remind_item=0x7f03006e;

        public static final int download_alert_layout=0x7f03006f;

        public static final int downloadjob_item=0x7f030070;

        public static final int downloadmanage=0x7f030071;

        public static final int edit_comment=0x7f030072;

        public static final int edit_dialog=0x7f030073;

        public static final int edit_mtouch_pitcure=0x7f030074;

        public static final int edit_pitcure=0x7f030075;

        public static final int edit_show_audio=0x7f030076;

        public static final int edit_show_pitcure=0x7f030077;

        public static final int edit_show_video=0x7f030078;

        public static final int edu_activitiy_item=0x7f030079;

        public static final int education_detail=0x7f03007a;

        public static final int elem_flower_head=0x7f03007b;

        public static final int evaluat_free_item=0x7f03007c;

        public static final int evaluat_rcmd_item=0x7f03007d;

        public static final int evaluate_comment_item=0x7f03007e;

        public static final int evaluating_article_detail=0x7f03007f;

        public static final int evaluating_article_item=0x7f030080;

        public static final int evaluating_main=0x7f030081;

        public static final int evaluating_main_product_item=0x7f030082;

        public static final int expandabletextview=0x7f030083;

        public static final int exposure_redblack=0x7f030084;

        public static final int express_list=0x7f030085;

        public static final int express_list_item=0x7f030086;

        public static final int feedback=0x7f030087;

        public static final int filebrowser=0x7f030088;

        public static final int fileitem=0x7f030089;

        public static final int filter_dialog=0x7f03008a;

        public static final int filter_group_item=0x7f03008b;

        public static final int floordetail=0x7f03008c;

        public static final int found_item=0x7f03008d;

        public static final int fragment_indiana=0x7f03008e;

        public static final int fragment_width_titlebar=0x7f03008f;

        public static final int fragmentactivity_main=0x7f030090;

        public static final int friend_item=0x7f030091;

        public static final int gallery_searchfliter_item=0x7f030092;

        public static final int general_dialog_listview2=0x7f030093;

        public static final int general_layout_frame4=0x7f030094;

        public static final int general_line_hor_c5=0x7f030095;

        public static final int general_line_hor_c5_l10=0x7f030096;

        public static final int general_photoalbum=0x7f030097;

        public static final int general_photodirectory=0x7f030098;

        public static final int general_pullrefresh_foot=0x7f030099;

        public static final int general_pullrefresh_head=0x7f03009a;

        public static final int general_textview=0x7f03009b;

        public static final int getpoints=0x7f03009c;

        public static final int getpoints_footer=0x7f03009d;

        public static final int getpoints_header=0x7f03009e;

        public static final int getpoints_single=0x7f03009f;

        public static final int gift_item=0x7f0300a0;

        public static final int glorify_template_item=0x7f0300a1;

        public static final int goods_detail_info=0x7f0300a2;

        public static final int goodsbarcodecenter=0x7f0300a3;

        public static final int goodsbarcodedetailinfo=0x7f0300a4;

        public static final int goodscomment_item=0x7f0300a5;

        public static final int grabhost=0x7f0300a6;

        public static final int greeting_head=0x7f0300a7;

        public static final int grid1=0x7f0300a8;

        public static final int grid2=0x7f0300a9;

        public static final int grid3=0x7f0300aa;

        public static final int gridlist_in_pullview=0x7f0300ab;

        public static final int guess_result=0x7f0300ac;

        public static final int guide_pearls_n_columns=0x7f0300ad;

        public static final int head_organization_detail=0x7f0300ae;

        public static final int headimagetextview=0x7f0300af;

        public static final int helpactivity=0x7f0300b0;

        public static final int historyitem=0x7f0300b1;

        public static final int homedrawerfragment=0x7f0300b2;

        public static final int homelife=0x7f0300b3;

        public static final int homemain=0x7f0300b4;

        public static final int horoscopemain=0x7f0300b5;

        public static final int hot_sale_product_detail=0x7f0300b6;

        public static final int hot_sale_spread_item=0x7f0300b7;

        public static final int hottopic_item=0x7f0300b8;

        public static final int hscroll_tab_bar=0x7f0300b9;

        public static final int hscroll_tabbar_item=0x7f0300ba;

        public static final int identity_code_dialog=0x7f0300bb;

        public static final int imagedeleteview=0x7f0300bc;

        public static final int imagetextview=0x7f0300bd;

        public static final int imagetextviewhor=0x7f0300be;

        public static final int imageview_in_framelayout=0x7f0300bf;

        public static final int indefinite_column=0x7f0300c0;

        public static final int indiana_details_going=0x7f0300c1;

        public static final int indiana_details_gone=0x7f0300c2;

        public static final int indiana_intro=0x7f0300c3;

        public static final int indiana_main_fragment=0x7f0300c4;

        public static final int indiana_order_confirm=0x7f0300c5;

        public static final int indiana_product_item=0x7f0300c6;

        public static final int indiana_share_public_item=0x7f0300c7;

        public static final int indiana_shareorder_public=0x7f0300c8;

        public static final int infomationbar_expression_page=0x7f0300c9;

        public static final int input_intro=0x7f0300ca;

        public static final int inputinfomation=0x7f0300cb;

        public static final int know_mid_layout=0x7f0300cc;

        public static final int likeuser_item=0x7f0300cd;

        public static final int listfoldablebar=0x7f0300ce;

        public static final int listfoot=0x7f0300cf;

        public static final int listhead=0x7f0300d0;

        public static final int ll_like_list=0x7f0300d1;

        public static final int login_settings=0x7f0300d2;

        public static final int logistics_detail=0x7f0300d3;

        public static final int logistics_item=0x7f0300d4;

        public static final int logistics_title=0x7f0300d5;

        public static final int logisticsdetail_item=0x7f0300d6;

        public static final int main=0x7f0300d7;

        public static final int mainsearch_item=0x7f0300d8;

        public static final int mall_brand_expandable_child_item=0x7f0300d9;

        public static final int mall_brand_expandable_group_item=0x7f0300da;

        public static final int mall_brand_search=0x7f0300db;

        public static final int mall_category=0x7f0300dc;

        public static final int mall_category_acts=0x7f0300dd;

        public static final int mall_category_brand=0x7f0300de;

        public static final int mall_main=0x7f0300df;

        public static final int mall_main_indiana_grid_item=0x7f0300e0;

        public static final int mall_order_confirm=0x7f0300e1;

        public static final int mall_prod_type=0x7f0300e2;

        public static final int mall_prom_acts_item=0x7f0300e3;

        public static final int mall_search=0x7f0300e4;

        public static final int mall_search_history_item=0x7f0300e5;

        public static final int mall_seckill_item=0x7f0300e6;

        public static final int mall_sub_category_item=0x7f0300e7;

        public static final int mall_voucher_list=0x7f0300e8;

        public static final int mall_voucher_listitem=0x7f0300e9;

        public static final int mb_audio_player=0x7f0300ea;

        public static final int mb_image_rb_mark2_text2_text2_view=0x7f0300eb;

        public static final int mb_image_text_rb_image_view=0x7f0300ec;

        public static final int mb_image_text_view=0x7f0300ed;

        public static final int mb_show_player=0x7f0300ee;

        public static final int mb_subject_detail=0x7f0300ef;

        public static final int mb_timetextview=0x7f0300f0;

        public static final int mb_wear_item=0x7f0300f1;

        public static final int mbbannerbar=0x7f0300f2;

        public static final int mbbannerbar_item=0x7f0300f3;

        public static final int mbcategotybar=0x7f0300f4;

        public static final int mbcollectview=0x7f0300f5;

        public static final int mbcyclopediafragment=0x7f0300f6;

        public static final int mbeditcancelview=0x7f0300f7;

        public static final int mbgallery_zoom_item=0x7f0300f8;

        public static final int mbmap=0x7f0300f9;

        public static final int mbordergallery_item=0x7f0300fa;

        public static final int mbphotoalbum=0x7f0300fb;

        public static final int mbprogressdialog=0x7f0300fc;

        public static final int mbselectdialog=0x7f0300fd;

        public static final int mbselectdialog_item=0x7f0300fe;

        public static final int mbtitlebar=0x7f0300ff;

        public static final int mbtransfer=0x7f030100;

        public static final int mbviewpagerwithhtabbar=0x7f030101;

        public static final int medal_item=0x7f030102;

        public static final int messagecenter=0x7f030103;

        public static final int messagecenter_item=0x7f030104;

        public static final int mgd_group_item=0x7f030105;

        public static final int modify_remarks=0x7f030106;

        public static final int more_comment_footerview=0x7f030107;

        public static final int moredialog=0x7f030108;

        public static final int morelist=0x7f030109;

        public static final int mpoint_history=0x7f03010a;

        public static final int mtouch=0x7f03010b;

        public static final int mtouchpublish=0x7f03010c;

        public static final int multiplechoice=0x7f03010d;

        public static final int multiplechoice_item=0x7f03010e;

        public static final int music_item=0x7f03010f;

        public static final int mws_list_item=0x7f030110;

        public static final int mwsfragment=0x7f030111;

        public static final int my_bill_item=0x7f030112;

        public static final int my_indiana_item=0x7f030113;

        public static final int my_message_item=0x7f030114;

        public static final int my_publish_item=0x7f030115;

        public static final int my_tryout_item=0x7f030116;

        public static final int my_vouchers_item=0x7f030117;

        public static final int mycomment=0x7f030118;

        public static final int myconsultation=0x7f030119;

        public static final int mydialog4editinfo=0x7f03011a;

        public static final int myfav_item=0x7f03011b;

        public static final int mygift_item=0x7f03011c;

        public static final int myorder_group_item=0x7f03011d;

        public static final int myorder_item=0x7f03011e;

        public static final int myorder_suborder_fold_item=0x7f03011f;

        public static final int mypost_item=0x7f030120;

        public static final int myshow_item=0x7f030121;

        public static final int nettest=0x7f030122;

        public static final int network_trafficlist=0x7f030123;

        public static final int network_trafficlistitem=0x7f030124;

        public static final int newbabyborn=0x7f030125;

        public static final int newbabylist_item=0x7f030126;

        public static final int newsreport=0x7f030127;

        public static final int newsreport_item=0x7f030128;

        public static final int number_picker=0x7f030129;

        public static final int one_more_picture=0x7f03012a;

        public static final int online_support=0x7f03012b;

        public static final int open_red_envelope_dialog=0x7f03012c;

        public static final int order_acts_item=0x7f03012d;

        public static final int order_extra_option=0x7f03012e;

        public static final int ordercomment=0x7f03012f;

        public static final int ordercomment_item=0x7f030130;

        public static final int ordercommentbottom=0x7f030131;

        public static final int ordertrace=0x7f030132;

        public static final int orgaizationoverlay=0x7f030133;

        public static final int organizaion_item=0x7f030134;

        public static final int organization_detail=0x7f030135;

        public static final int origin_craft_item=0x7f030136;

        public static final int origin_material_detail_item=0x7f030137;

        public static final int otherconsultation=0x7f030138;

        public static final int otherconsultation_child_item=0x7f030139;

        public static final int otherconsultation_group_item=0x7f03013a;

        public static final int past_record_item=0x7f03013b;

        public static final int pay_button=0x7f03013c;

        public static final int pay_dialog=0x7f03013d;

        public static final int pay_result=0x7f03013e;

        public static final int photoalbum_item=0x7f03013f;

        public static final int photodirectory=0x7f030140;

        public static final int photodirectory_item=0x7f030141;

        public static final int picture_dialog_big=0x7f030142;

        public static final int picturedialog=0x7f030143;

        public static final int please_vote=0x7f030144;

        public static final int point_item=0x7f030145;

        public static final int popview=0x7f030146;

        public static final int post_detail=0x7f030147;

        public static final int post_detail_item=0x7f030148;

        public static final int price_trend_mode_dialog=0x7f030149;

        public static final int prod_list_activity=0x7f03014a;

        public static final int product_detail=0x7f03014b;

        public static final int product_grid_item=0x7f03014c;

        public static final int product_item=0x7f03014d;

        public static final int product_qualify_detection=0x7f03014e;

        public static final int productcomment_detail=0x7f03014f;

        public static final int promotion_product_item=0x7f030150;

        public static final int publishpost=0x7f030151;

        public static final int pull_to_refresh_header_horizontal=0x7f030152;

        public static final int pull_to_refresh_header_vertical=0x7f030153;

        public static final int ray_menu=0x7f030154;

        public static final int receive_message_dialog=0x7f030155;

        public static final int receive_red_envelop_bottom=0x7f030156;

        public static final int receive_red_envelop_item=0x7f030157;

        public static final int received_send_red_envelop_top=0x7f030158;

        public static final int red_envelope_amount_information=0x7f030159;

        public static final int red_envelope_detail_item=0x7f03015a;

        public static final int red_envelope_greeting_main=0x7f03015b;

        public static final int redenvelope_detail_bottom=0x7f03015c;

        public static final int redenvelope_detail_top=0x7f03015d;

        public static final int remind_button=0x7f03015e;

        public static final int remind_item=0x7f03015f;

        public static final int reply_item=0x7f030160;

        public static final int return_prod_cause=0x7f030161;

        public static final int return_prod_cause_item=0x7f030162;

        public static final int rightimage_item=0x7f030163;

        public static final int route_map=0x7f030164;

        public static final int search=0x7f030165;

        public static final int search_history=0x7f030166;

        public static final int searchfliter=0x7f030167;

        public static final int searchgoodsresult=0x7f030168;

        public static final int sell=0x7f030169;

        public static final int sell_deliver=0x7f03016a;

        public static final int sell_edit=0x7f03016b;

        public static final int sell_hotsale_item=0x7f03016c;

        public static final int sell_index_item=0x7f03016d;

        public static final int sell_index_pic_item=0x7f03016e;

        public static final int sell_modify_price=0x7f03016f;

        public static final int sell_more=0x7f030170;

        public static final int sell_more_item=0x7f030171;

        public static final int sell_more_top=0x7f030172;

        public static final int sell_order_confirm=0x7f030173;

        public static final int sell_order_item=0x7f030174;

        public static final int sell_other_fragment=0x7f030175;

        public static final int sell_other_top=0x7f030176;

        public static final int sell_product_class_list=0x7f030177;

        public static final int sell_product_detail=0x7f030178;

        public static final int send_item=0x7f030179;

        public static final int send_msg_alert_layout=0x7f03017a;

        public static final int settings=0x7f03017b;

        public static final int share_dialog=0x7f03017c;

        public static final int share_index_item=0x7f03017d;

        public static final int share_order_item=0x7f03017e;

        public static final int shopping_button=0x7f03017f;

        public static final int shopping_expandable_list=0x7f030180;

        public static final int shoppingcart_child_item=0x7f030181;

        public static final int shoppinglist_group_item=0x7f030182;

        public static final int shoppingorder_expandable_fragment=0x7f030183;

        public static final int shoppingorder_expandlist_child=0x7f030184;

        public static final int shoppingorder_expandlist_group=0x7f030185;

        public static final int show_detail=0x7f030186;

        public static final int show_editor=0x7f030187;

        public static final int showbigimage=0x7f030188;

        public static final int singlechoice=0x7f030189;

        public static final int singlechoice_item=0x7f03018a;

        public static final int singleexpression=0x7f03018b;

        public static final int singleframelayout=0x7f03018c;

        public static final int software_share=0x7f03018d;

        public static final int special_category_item=0x7f03018e;

        public static final int spinner_layout=0x7f03018f;

        public static final int startup=0x7f030190;

        public static final int startup_adv=0x7f030191;

        public static final int storemap=0x7f030192;

        public static final int sub_order_child_item=0x7f030193;

        public static final int suggest_item=0x7f030194;

        public static final int tab_bar_item=0x7f030195;

        public static final int tableunit_titleview=0x7f030196;

        public static final int takebyoneselfstore_item=0x7f030197;

        public static final int test=0x7f030198;

        public static final int text2_array_item=0x7f030199;

        public static final int text2_arrow=0x7f03019a;

        public static final int text2_arrow_left_right_10=0x7f03019b;

        public static final int text_arrow=0x7f03019c;

        public static final int textview=0x7f03019d;

        public static final int threelevel_twolinename_bigprice=0x7f03019e;

        public static final int tileditemview=0x7f03019f;

        public static final int time2_day=0x7f0301a0;

        public static final int time2_layout=0x7f0301a1;

        public static final int tipoff_gridview_item=0x7f0301a2;

        public static final int tips_item=0x7f0301a3;

        public static final int tips_list_detail=0x7f0301a4;

        public static final int title_wave_c1=0x7f0301a5;

        public static final int titleandcontent_1line_item=0x7f0301a6;

        public static final int toast_points=0x7f0301a7;

        public static final int topicdetail_contents=0x7f0301a8;

        public static final int topicsoftware=0x7f0301a9;

        public static final int trade_record=0x7f0301aa;

        public static final int trial_report=0x7f0301ab;

        public static final int tryout_detail=0x7f0301ac;

        public static final int tryout_intro=0x7f0301ad;

        public static final int tryout_report_item=0x7f0301ae;

        public static final int twolevel=0x7f0301af;

        public static final int undercarriage_item=0x7f0301b0;

        public static final int updateversion=0x7f0301b1;

        public static final int user_infomation=0x7f0301b2;

        public static final int user_main=0x7f0301b3;

        public static final int video_main=0x7f0301b4;

        public static final int video_record=0x7f0301b5;

        public static final int voice_rcd_hint_window=0x7f0301b6;

        public static final int vote_item=0x7f0301b7;

        public static final int vote_product_list_bottom=0x7f0301b8;

        public static final int vote_product_list_item=0x7f0301b9;

        public static final int vote_product_list_top=0x7f0301ba;

        public static final int warndialog=0x7f0301bb;

        public static final int webview=0x7f0301bc;

        public static final int webview_new=0x7f0301bd;

        public static final int weibosend=0x7f0301be;

        public static final int wheel_text_item=0x7f0301bf;
    }

    public static final class string {
        public static final int use_help=0x7f06020d;
        public static final int useless_voucher=0x7f060188;
        public static final int user_comment=0x7f0600ca;
        public static final int user_login=0x7f0601ea;
        public static final int user_logout_by_other=0x7f0601e9;
        public static final int user_regist=0x7f0601eb;
        public static final int user_voucher=0x7f060183;

        public static final int view_all_order_information=0x7f0602b3;
        public static final int view_count=0x7f0600a7;
        public static final int vote=0x7f060016;

        public static final int vote1=0x7f0601bf;
        public static final int  view_more=0x7f06010c;
        public static final int view_more1=0x7f06010d;
        public static final int view_my_report=0x7f060286;
        
        public static final int view_open_detail=0x7f0601fe;

        public static final int vote_count=0x7f0600a8;
        public static final int vote_count2=0x7f0600a9;
        public static final int vote_count_=0x7f0600ae;
        public static final int vote_other_product_hint=0x7f0601ff;
        public static final int vote_submit=0x7f0603f3;
        public static final int vote_to_learn=0x7f0600b9;
        public static final int vote_to_other_product=0x7f0602ef;
        public static final int vote_top_information=0x7f060246;
        public static final int voucher=0x7f060185;
        public static final int voucher_code=0x7f060184;
        public static final int voucher_deduction=0x7f0602ad;
        public static final int voucher_number=0x7f060186;
        public static final int voucher_term=0x7f060187;
        public static final int voucher_used=0x7f06018e;

        public static final int wait_4_handle_return=0x7f060230;
        public static final int wait_agree=0x7f060270;

        public static final int wait_for_send=0x7f0603de;
        public static final int wait_return_handling=0x7f060231;
        public static final int waiting_=0x7f0600a4;
        public static final int wald=0x7f060137;

        public static final int weixin_pay=0x7f06017f;
        
        public static final int welcome=0x7f0602c7;

        public static final int winner_=0x7f0603e3;
        public static final int witrhdraw_cash=0x7f0603cd;
        public static final int witrhdraw_money=0x7f0603d1;
        public static final int wx_not_install=0x7f060210;
        public static final int yes=0x7f060039;

        public static final int yourself=0x7f060113;
        public static final int yuan=0x7f06018a;

        public static final int yuan_delivery_free=0x7f060195;

        public static final int zan=0x7f0600ba;
        public static final int zanTitle=0x7f0600bf;
 
        public static final int zero_seconds=0x7f060060;
        public static final int zhifubao_pay=0x7f06017e;
    }

    public static final class style {
        public static final int Activity_MyDialog=0x7f07000f;
        public static final int AppBaseTheme=0x7f070039;

        public static final int DialogNoTitleBar=0x7f07000c;
        public static final int Dialog_Fullscreen=0x7f070011;
        public static final int Dialog_Fullscreen_bottom=0x7f070012;

        public static final int MbCheckboxTheme=0x7f070004;
        
        public static final int MbCommentsRatingBar=0x7f070008;
        public static final int MyAutoCompleteTextView=0x7f070010;
        public static final int NavPage=0x7f070038;
 
        public static final int NoTitleAppTheme=0x7f07003a;
        public static final int Theme_Transparent=0x7f070003;
        public static final int TickCheckboxTheme=0x7f070005;
 
        public static final int Transparent=0x7f07000b;
        public static final int WccHarmRatingBar=0x7f070007;
        public static final int WccMyCommentRatingBar=0x7f070009;
        public static final int WccProgressDialog=0x7f07000d;
        public static final int WccRadioButtonTheme=0x7f070006;
        
        public static final int upomp_bypay_MyDialog=0x7f07000e;

        public static final int  padding_l25_r25=0x7f070028;

        public static final int padding_l5_r5=0x7f07002c;

        public static final int padding_t15_b15=0x7f070030;

        public static final int audioRecording=0x7f07000a;
        public static final int bdp_update_dialog_style=0x7f070000;
        public static final int bdp_update_dialog_style_fullscreen=0x7f070001;
        public static final int bdp_update_progress_download=0x7f070002;
        public static final int btn_commoditydetail_bottom = 0x7f070015;
        public static final int chat_content_date_style=0x7f070014;
        public static final int chat_text_date_style=0x7f070013;
        public static final int classname_12_color10=0x7f07001a;
        public static final int classname_13_color9=0x7f070019;
        public static final int classname_15_color9=0x7f07001b; 
        public static final int classname_16_color9=0x7f07001c;
        public static final int edittext_14_c4toc1=0x7f070034;
        public static final int edittext_15_c10toc9=0x7f070033;
        public static final int edittext_15_c2toc9=0x7f070032;
        public static final int layout_bg_bottom=0x7f070036;
        public static final int layout_bg_bottom_l15_r15_t5_b5=0x7f070037;
        public static final int layout_commoditydetail_bluerect=0x7f070018;
        public static final int padding_l10_r10=0x7f070029;
        public static final int padding_l10_r10_t10_b10=0x7f070026;
        public static final int padding_l10_r10_t13_b13=0x7f07001f;
 
        public static final int padding_l10_r10_t15_b15=0x7f070020;
        public static final int padding_l10_r10_t5_b5=0x7f07002f;
        public static final int padding_l10_r10_t8_b8=0x7f070025;
        public static final int padding_l15_r15=0x7f070027;
        public static final int padding_l15_r15_t10_b10=0x7f07001e;
        public static final int padding_l15_r15_t15_b15=0x7f070031;
        public static final int padding_l15_r15_t20_b10=0x7f07001d;
        public static final int padding_l15_r15_t5_b5=0x7f070023;
        public static final int padding_l15_r15_t8_b8=0x7f070024;
        public static final int padding_l15_t10_b10=0x7f07002a;
        public static final int padding_l5_r5_t10_b10=0x7f070021;
        public static final int padding_l5_r5_t5_b5=0x7f070022;
        public static final int padding_l6_r6=0x7f07002b;
        public static final int padding_t10_b10=0x7f07002e;
        public static final int padding_t5_t5=0x7f07002d;
        public static final int topic_title_16_color9=0x7f070035;
        public static final int tv_commoditydetail_content=0x7f070017;
        public static final int tv_commoditydetail_title=0x7f070016;
    }

    public static final class styleable {
        public static final int[] AbsListView={0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012};
        public static final int AbsListView_cacheColorHint=5;

        public static final int AbsListView_choiceMode=8;
        public static final int AbsListView_drawSelectorOnTop=1;
        public static final int AbsListView_fastScrollAlwaysVisible=9;
        public static final int AbsListView_fastScrollEnabled=6;
        public static final int AbsListView_listSelector=0;
        public static final int AbsListView_scrollingCache=3;
        public static final int AbsListView_smoothScrollbar=7;
        public static final int AbsListView_stackFromBottom=2;
        public static final int AbsListView_textFilterEnabled=4;
        public static final int[] ArcLayout={0x7f010001, 0x7f010002, 0x7f010003};
        public static final int ArcLayout_childSize=2;
        public static final int ArcLayout_fromDegrees=0;
        public static final int ArcLayout_toDegrees=1;
        public static final int[] ArcMenu={0x7f010001, 0x7f010002, 0x7f010003};
        public static final int ArcMenu_childSize=2;
        public static final int ArcMenu_fromDegrees=0;
        public static final int ArcMenu_toDegrees=1;
 
        public static final int[] AutoSplitTextView = new int[] { android.R.attr.textSize, android.R.attr.textColor, android.R.attr.lineSpacingExtra };
        public static final int AutoSplitTextView_android_textSize = 0;
        public static final int AutoSplitTextView_android_textColor = 1; 
        public static final int AutoSplitTextView_android_lineSpacingExtra = 2;
        
        
        public static final int[] CommonFieldEditBar={android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, android.R.attr.hint, android.R.attr.singleLine, android.R.attr.maxLength, android.R.attr.inputType};
        public static final int CommonFieldEditBar_android_background=2;
        public static final int CommonFieldEditBar_android_hint=3;
        public static final int CommonFieldEditBar_android_inputType=6;
        public static final int CommonFieldEditBar_android_maxLength=5;
        public static final int CommonFieldEditBar_android_singleLine=4;
        public static final int CommonFieldEditBar_android_textColor=1;
        public static final int CommonFieldEditBar_android_textSize=0;
        public static final int[] HelloGallery={android.R.attr.galleryItemBackground};
        public static final int HelloGallery_android_galleryItemBackground=0;
        public static final int[] ImageTextView={android.R.attr.textColor, android.R.attr.background, android.R.attr.src, android.R.attr.text};
        public static final int ImageTextView_android_background=1;
        public static final int ImageTextView_android_src=2;
        public static final int ImageTextView_android_text=3;
        public static final int ImageTextView_android_textColor=0;
        public static final int[] InverseOrderTextView={android.R.attr.textSize, android.R.attr.textColor};
        public static final int InverseOrderTextView_android_textColor=1;
        public static final int InverseOrderTextView_android_textSize=0;

        public static final int[] ListView={0x7f010008};
        public static final int ListView_dividerHeight=0;

        public static final int[] MbEditCancelView={android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, android.R.attr.hint, android.R.attr.singleLine, android.R.attr.maxLength, android.R.attr.inputType};
        public static final int MbEditCancelView_android_background=2;
        public static final int MbEditCancelView_android_hint=3;
        public static final int MbEditCancelView_android_inputType=6;
        public static final int MbEditCancelView_android_maxLength=5;
        public static final int MbEditCancelView_android_singleLine=4;
        public static final int MbEditCancelView_android_textColor=1;
        public static final int MbEditCancelView_android_textSize=0;
        public static final int[] MbHorizontalScrollListView={0x010100e0, 0x01010129, 0x010103a5, 0x7f010005};
        public static final int MbHorizontalScrollListView_android_divider=1;
        public static final int MbHorizontalScrollListView_android_fadingEdgeLength=0;
        public static final int MbHorizontalScrollListView_android_requiresFadingEdge=2;
        public static final int MbHorizontalScrollListView_dividerWidth=3;
        public static final int[] PowerImageView={0x7f010000};
        public static final int PowerImageView_auto_play=0;
        public static final int[] PullToRefresh={0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068};
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int[] RayLayout={0x7f010004};
        public static final int RayLayout_leftHolderWidth=0;
  
        public static final int[] View={0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055};
        public static final int View_accessibilityFocusable=66;
        public static final int View_alpha=50;
        public static final int View_clickable=36;
        public static final int View_contentDescription=47;
        public static final int View_drawingCacheQuality=40;
        public static final int View_duplicateParentState=42;
        public static final int View_fadeScrollbars=18;
        public static final int View_fadingEdge=28;
        public static final int View_fadingEdgeLength=30;
        public static final int View_filterTouchesWhenObscured=39;
        public static final int View_fitsSystemWindows=14;
        public static final int View_focusable=11;
        public static final int View_focusableInTouchMode=12;
        public static final int View_hapticFeedbackEnabled=46;
        public static final int View_id=0;
        public static final int View_importantForAccessibility=65;
        public static final int View_isScrollContainer=17;
        public static final int View_keepScreenOn=41;
        public static final int View_layerType=61;
        public static final int View_layoutDirection=62;
        public static final int View_longClickable=37;
        public static final int View_minHeight=43;
        public static final int View_minWidth=44;
        public static final int View_nextFocusDown=34;
        public static final int View_nextFocusForward=35;
        public static final int View_nextFocusLeft=31;
        public static final int View_nextFocusRight=32;
        public static final int View_nextFocusUp=33;
        public static final int View_onClick=48;
        public static final int View_overScrollMode=49;
        public static final int View_padding=4;
        public static final int View_paddingBottom=8;
        public static final int View_paddingEnd=10;
        public static final int View_paddingLeft=5;
        public static final int View_paddingRight=7;
        public static final int View_paddingStart=9;
        public static final int View_paddingTop=6;
        public static final int View_requiresFadingEdge=29;
        public static final int View_rotation=55;
        public static final int View_rotationX=56;
        public static final int View_rotationY=57;
        public static final int View_saveEnabled=38;
        public static final int View_scaleX=58;
        public static final int View_scaleY=59;
        public static final int View_scrollX=2;
        public static final int View_scrollY=3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack=26;
        
        public static final int View_scrollbarAlwaysDrawVerticalTrack=27;
        public static final int View_scrollbarDefaultDelayBeforeFade=20;
        public static final int View_scrollbarFadeDuration=19;
        public static final int View_scrollbarSize=21;
        public static final int View_scrollbarStyle=16;
        public static final int View_scrollbarThumbHorizontal=22;
        public static final int View_scrollbarThumbVertical=23;
        public static final int View_scrollbarTrackHorizontal=24;
        public static final int View_scrollbarTrackVertical=25;
        public static final int View_scrollbars=15;
        public static final int View_soundEffectsEnabled=45;
        public static final int View_tag=1;
        public static final int View_textAlignment=64;
        public static final int View_textDirection=63;
        public static final int View_transformPivotX=53;
        public static final int View_transformPivotY=54;
        public static final int View_translationX=51;
        public static final int View_translationY=52;
        public static final int View_verticalScrollbarPosition=60;
        public static final int View_visibility=13;  
    }
}
