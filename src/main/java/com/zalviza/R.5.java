package com.zalviza;

public final class R {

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
