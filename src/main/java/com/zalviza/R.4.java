package com.zalviza;

/**
 * Generated resource-identifier class.
 */
public final class R {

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

    public static final class id {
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
}
